/*
 * Supplies the online desktop wallpaper listing. Requests are built from the "wallpaper" key with
 * 4, and OnlineWallPaperAdapter renders the themeBases list inherited from OnLineBaseFragment. The
 * lock screen wallpaper fragment uses the same key with a different number.
 */
package com.obvitix.themechooser.custom.fragment.online;

import com.obvitix.themechooser.OnLineBaseFragment;
import com.obvitix.themechooser.adapters.online.OnlineWallPaperAdapter;
import com.obvitix.themechooser.adapters.online.ThumbnailOnlineAdapter;
import com.obvitix.themechooser.server.intf.NetBaseParam;
import com.obvitix.themechooser.server.intf.UrlParam;

public class OnLineDeskTopWallpaperFragment extends OnLineBaseFragment{

    @Override
    protected NetBaseParam initUrl() {
        return UrlParam.newUrlParam("wallpaper", 4);
    }

    @Override
    protected ThumbnailOnlineAdapter onlineAdapterInstance() {
        return new OnlineWallPaperAdapter(getActivity(), themeBases);
    }

}
