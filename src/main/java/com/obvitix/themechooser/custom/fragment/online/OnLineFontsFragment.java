/*
 * Supplies the online font listing. Requests use the "font" key with 10, OnlineFontsAdapter
 * renders the inherited themeBases list, and onCreate swaps in a layout specific to fonts.
 */
package com.obvitix.themechooser.custom.fragment.online;

import android.os.Bundle;

import com.obvitix.themechooser.OnLineBaseFragment;
import com.obvitix.themechooser.R;
import com.obvitix.themechooser.adapters.online.OnlineFontsAdapter;
import com.obvitix.themechooser.adapters.online.ThumbnailOnlineAdapter;
import com.obvitix.themechooser.server.intf.NetBaseParam;
import com.obvitix.themechooser.server.intf.UrlParam;

public class OnLineFontsFragment extends OnLineBaseFragment{

    @Override
    protected NetBaseParam initUrl() {
        return UrlParam.newUrlParam("font", 10);
    }

    @Override
    protected ThumbnailOnlineAdapter onlineAdapterInstance() {
        return new OnlineFontsAdapter(getActivity(), themeBases);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned after super.onCreate returns, so any value the base onCreate stored in
        // mLayoutRes is overwritten by this layout.
        mLayoutRes = R.layout.online_fonts;
    }
}
