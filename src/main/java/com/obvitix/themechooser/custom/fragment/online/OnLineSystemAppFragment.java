/*
 * Supplies the online system application style listing. Requests are built from the
 * "system_application" key with 3, and OnlineStyleAdapter renders the themeBases list inherited
 * from OnLineBaseFragment.
 */
package com.obvitix.themechooser.custom.fragment.online;

import com.obvitix.themechooser.OnLineBaseFragment;
import com.obvitix.themechooser.adapters.online.OnlineStyleAdapter;
import com.obvitix.themechooser.adapters.online.ThumbnailOnlineAdapter;
import com.obvitix.themechooser.server.intf.NetBaseParam;
import com.obvitix.themechooser.server.intf.UrlParam;

public class OnLineSystemAppFragment extends OnLineBaseFragment{

    @Override
    protected NetBaseParam initUrl() {
        return UrlParam.newUrlParam("system_application", 3);
    }

    @Override
    protected ThumbnailOnlineAdapter onlineAdapterInstance() {
        return new OnlineStyleAdapter(getActivity(), themeBases);
    }


}
