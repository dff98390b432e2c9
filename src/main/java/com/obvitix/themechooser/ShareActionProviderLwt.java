/*
 * Subclasses the platform ShareActionProvider without changing it: each of the three overrides
 * forwards straight to the superclass, so the share button, submenu and default action keep stock
 * behaviour.
 */
package com.obvitix.themechooser;

import android.content.Context;
import android.view.SubMenu;
import android.view.View;
import android.widget.ShareActionProvider;

public class ShareActionProviderLwt extends ShareActionProvider
{
    private final static  Boolean DBG = true;
    private static final String  TAG  = "ShareActionProviderLwt";

    /**
     * The context goes unchanged to ShareActionProvider, which uses it to build its views and look
     * up share targets.
     */
    public ShareActionProviderLwt (Context context)
    {
        super(context);
    }

    @Override
    public View onCreateActionView()
    {
        return super.onCreateActionView();
    }

    @Override
    public void onPrepareSubMenu(SubMenu subMenu)
    {
        super.onPrepareSubMenu(subMenu);
    }

    @Override
    public boolean onPerformDefaultAction()
    {
        return super.onPerformDefaultAction();
    }
}
