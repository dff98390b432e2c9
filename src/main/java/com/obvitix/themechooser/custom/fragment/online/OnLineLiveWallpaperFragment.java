/*
 * Supplies the online live wallpaper listing. Requests are built from the "liveWallpapr" key with
 * 12, and OnlineLiveWallpaperAdapter renders the themeBases list inherited from
 * OnLineBaseFragment.
 */
package com.obvitix.themechooser.custom.fragment.online;

import com.obvitix.themechooser.OnLineBaseFragment;
import com.obvitix.themechooser.adapters.online.OnlineLiveWallpaperAdapter;
import com.obvitix.themechooser.adapters.online.ThumbnailOnlineAdapter;
import com.obvitix.themechooser.server.intf.NetBaseParam;
import com.obvitix.themechooser.server.intf.UrlParam;

public class OnLineLiveWallpaperFragment extends OnLineBaseFragment{

    @Override
    protected NetBaseParam initUrl() {
        return UrlParam.newUrlParam("liveWallpapr", 12);
    }

    @Override
    protected ThumbnailOnlineAdapter onlineAdapterInstance() {
        return new OnlineLiveWallpaperAdapter(getActivity(), themeBases);
    }

}
