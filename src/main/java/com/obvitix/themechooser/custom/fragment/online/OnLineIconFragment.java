/*
 * Supplies the online icon style listing. It pairs a request built from the "ICONSTYLE" key and 5
 * with an OnlineIconsAdapter that renders the themeBases list inherited from OnLineBaseFragment.
 */
package com.obvitix.themechooser.custom.fragment.online;

import com.obvitix.themechooser.OnLineBaseFragment;
import com.obvitix.themechooser.adapters.online.OnlineIconsAdapter;
import com.obvitix.themechooser.adapters.online.ThumbnailOnlineAdapter;
import com.obvitix.themechooser.server.intf.NetBaseParam;
import com.obvitix.themechooser.server.intf.UrlParam;

public class OnLineIconFragment extends OnLineBaseFragment{

    @Override
    protected NetBaseParam initUrl() {
        return UrlParam.newUrlParam("ICONSTYLE", 5);
    }

    @Override
    protected ThumbnailOnlineAdapter onlineAdapterInstance() {
        return new OnlineIconsAdapter(getActivity(), themeBases);
    }

}
