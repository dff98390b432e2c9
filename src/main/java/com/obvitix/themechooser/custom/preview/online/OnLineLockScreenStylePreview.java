/*
 * Online preview screen for lock-screen styles, built on the icon-preview base with theme type 3.
 * Applying works in one of two ways. If the provider has no entry for the theme, the downloaded
 * package is handed to the install service. Otherwise, while some theme is applied, it sends a
 * change-theme intent carrying this theme's lock-screen and optional lock-wallpaper URIs. It then
 * records the package as applied under type 3 and clears type 2.
 */
package com.obvitix.themechooser.custom.preview.online;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.obvitix.themechooser.R;
import com.obvitix.themechooser.ThemeAppliction;
import com.obvitix.themechooser.ThemeConstants;
import com.obvitix.themechooser.newmechanism.ApplyThemeHelp;
import com.obvitix.themechooser.pojos.ThemeBase;
import com.obvitix.themechooser.preview.slide.adapter.OnlinePreviewIcons;
import com.obvitix.themechooser.receiver.ThemeInstallService;
import com.obvitix.themes.provider.ThemeItem;
import com.obvitix.themes.provider.Themes;

import java.io.File;

public class OnLineLockScreenStylePreview extends OnlinePreviewIcons {
	
	public OnLineLockScreenStylePreview(){
		// Same 3 that setAppliedPkgName receives after a successful apply.
		mThemeType = 3;
	}

	@Override
	protected OnlinePreviewIcons.ImageAdapter initAdapter() {
		return new ImageAdapter(this,mThemeBase);
	}

	@Override
	protected void applyTheme() {
        // Null means the provider holds no entry for this package and theme id.
        ThemeItem mTheme = Themes.getTheme(this, mThemeBase.getPackageName(), mThemeBase.getThemeId());
        if(mTheme == null){
        	// Not installed yet: install the downloaded package and apply it afterwards
        	File f = new File(ThemeConstants.THEME_LWT+"/"+mThemeBase.getPkg());
            // If the downloaded file is absent, nothing happens and no message is shown.
            if(f.exists()){
            	Intent intent = new Intent(this,ThemeInstallService.class);
    			intent.putExtra("THEME_PACKAGE", ThemeConstants.THEME_LWT+"/"+mThemeBase.getPkg());
    			intent.putExtra("APPLY", true);
    			startService(intent);
    			Toast.makeText(this, getString(R.string.init_install_theme),Toast.LENGTH_SHORT).show();
            }
        } else {
        	// Used only as a presence check, so it is closed at once; the theme is queried again
        	// below for its URIs.
        	mTheme.close();
        	ThemeItem applyingTheme = Themes.getAppliedTheme(this);

            // With no applied theme, no change is sent and the applied status stays as it was.
            if (applyingTheme != null) {
                // The intent's data URI is the currently applied theme; only the extras below
                // carry the new theme's lock-screen parts.
                Uri newTheme = Themes.getThemeUri(this, applyingTheme.getPackageName(), applyingTheme.getThemeId());
                applyingTheme.close();
                Intent intent = new Intent("com.obvitix.intent.action.CHANGE_THEME", newTheme);
                ThemeItem applyTheme = Themes.getTheme(this, mThemeBase.getPackageName(), mThemeBase.getThemeId());
	            intent.putExtra("com.obvitix.intent.extra.theme.EXTENDED_THEME_CHANGE", true);
	            intent.putExtra("com.obvitix.intent.extra.theme.LOCKSCREEN_URI", applyTheme.getLockscreenUri());
	            if(applyTheme.getLockWallpaperUri(this)!=null){
	            	intent.putExtra("com.obvitix.intent.extra.theme.LOCK_WALLPAPER_URI", applyTheme.getLockWallpaperUri(this));
	            }
                // Type 7 here, while the system-app preview sends 8.
                intent.putExtra("type", 7);
                mChangeHelper.beginChange(mThemeBase.getName());
                ApplyThemeHelp.changeTheme(this, intent);
                applyTheme.close();
                // Stores this package under type 3 and empties the entry for type 2.
                ThemeAppliction.sThemeStatus.setAppliedPkgName(mThemeBase.getPackageName(),3);
            ThemeAppliction.sThemeStatus.setAppliedPkgName("",2);
            }
        }
	}

	@Override
	protected String getLoadPath(ThemeBase mThemeBase, Context context) {
		// Fixed path; both parameters are ignored.
		return "/LEWA/theme/lwt/";
	}

}
