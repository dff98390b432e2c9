/*
 * Supplies the online lock screen style listing. Requests are built from the "lockscreen" key with
 * 1, and OnlineLockScreenStyleAdapter renders the themeBases list inherited from
 * OnLineBaseFragment.
 */
package com.obvitix.themechooser.custom.fragment.online;

import com.obvitix.themechooser.OnLineBaseFragment;
import com.obvitix.themechooser.adapters.online.OnlineLockScreenStyleAdapter;
import com.obvitix.themechooser.adapters.online.ThumbnailOnlineAdapter;
import com.obvitix.themechooser.server.intf.NetBaseParam;
import com.obvitix.themechooser.server.intf.UrlParam;

public class OnLineLockScreenStyleFragment extends OnLineBaseFragment{

    @Override
    protected NetBaseParam initUrl() {
        return UrlParam.newUrlParam("lockscreen", 1);
    }

    @Override
    protected ThumbnailOnlineAdapter onlineAdapterInstance() {
        return new OnlineLockScreenStyleAdapter(getActivity(), themeBases);
    }

}
