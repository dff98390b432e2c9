/*
 * Supplies the online lock screen wallpaper listing. Requests use the same "wallpaper" key as the
 * desktop wallpaper fragment, but with 2 instead of 4. OnlineLockScreenWallPaperAdapter renders
 * the inherited themeBases list.
 */
package com.obvitix.themechooser.custom.fragment.online;

import com.obvitix.themechooser.OnLineBaseFragment;
import com.obvitix.themechooser.adapters.online.OnlineLockScreenWallPaperAdapter;
import com.obvitix.themechooser.adapters.online.ThumbnailOnlineAdapter;
import com.obvitix.themechooser.server.intf.NetBaseParam;
import com.obvitix.themechooser.server.intf.UrlParam;

public class OnLineLockScreenWallpaperFragment extends OnLineBaseFragment{

    @Override
    protected NetBaseParam initUrl() {
        return UrlParam.newUrlParam("wallpaper", 2);
    }

    @Override
    protected ThumbnailOnlineAdapter onlineAdapterInstance() {
        return new OnlineLockScreenWallPaperAdapter(getActivity(), themeBases);
    }

}
