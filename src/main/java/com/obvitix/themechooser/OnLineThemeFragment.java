/*
 * Configures an online fragment for the "themepackage" category by overriding two hooks of its
 * base: one builds the request parameter, the other wraps the inherited themeBases list in a
 * package adapter.
 */
package com.obvitix.themechooser;

import com.obvitix.themechooser.adapters.online.OnlineThemePkgAdapter;
import com.obvitix.themechooser.adapters.online.ThumbnailOnlineAdapter;
import com.obvitix.themechooser.server.intf.NetBaseParam;
import com.obvitix.themechooser.server.intf.UrlParam;

public class OnLineThemeFragment extends OnLineBaseFragment
{
    @Override
    protected NetBaseParam initUrl ()
    {
        return UrlParam.newUrlParam("themepackage");
    }

    @Override
    protected ThumbnailOnlineAdapter onlineAdapterInstance ()
    {
        // getActivity() is null while the fragment is detached, so this hook must run only while
        // attached.
        return new OnlineThemePkgAdapter(getActivity() ,themeBases) ;
    }
}
