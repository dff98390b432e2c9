/*
 * Online preview screen for system-app theming, built on the icon-preview base with theme type 6.
 * If the provider has no entry for the theme, the downloaded package is handed to the install
 * service. Otherwise, while some theme is applied, it sends a change-theme intent with type 8
 * whose data URI is the new theme. It sets ThemeUtil.isKillProcess before the change and stores a
 * framework-apps thumbnail under type 6.
 */
package com.obvitix.themechooser.custom.preview.online;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.obvitix.themechooser.R;
import com.obvitix.themechooser.ThemeAppliction;
import com.obvitix.themechooser.ThemeConstants;
import com.obvitix.themechooser.newmechanism.ApplyThemeHelp;
import com.obvitix.themechooser.newmechanism.NewMechanismHelp;
import com.obvitix.themechooser.pojos.ThemeBase;
import com.obvitix.themechooser.preview.slide.adapter.OnlinePreviewIcons;
import com.obvitix.themechooser.receiver.ThemeInstallService;
import com.obvitix.themes.provider.ThemeItem;
import com.obvitix.themes.provider.Themes;

import java.io.File;

import util.ThemeUtil;

public class OnLineSystemAppPreivew extends OnlinePreviewIcons {
	
	public OnLineSystemAppPreivew(){
		// Same 6 that setAppliedThumbnail receives after applying.
		mThemeType = 6;
	}

	@Override
	protected ImageAdapter initAdapter() {
		return new ImageAdapter(this, mThemeBase);
	}

	@Override
	protected void applyTheme() {
		ThemeItem mTheme = Themes.getTheme(this, mThemeBase.getPackageName(), mThemeBase.getThemeId());
        if(mTheme == null){
        	// Not installed yet: install the downloaded package and apply it afterwards
        	File f = new File(ThemeConstants.THEME_LWT+"/"+mThemeBase.getPkg());
            if(f.exists()){
            	Intent intent = new Intent(this,ThemeInstallService.class);
    			intent.putExtra("THEME_PACKAGE", ThemeConstants.THEME_LWT+"/"+mThemeBase.getPkg());
    			intent.putExtra("APPLY", true);
    			startService(intent);
    			Toast.makeText(this, getString(R.string.init_install_theme),Toast.LENGTH_SHORT).show();
            }
        }else{
            // Presence check only; the item is opened again further down.
            mTheme.close();
            ThemeItem mAppliedTheme = Themes.getAppliedTheme(this);

            if (mAppliedTheme != null) {
                String theme_pkg = mAppliedTheme.getPackageName();
                String theme_id = mAppliedTheme.getThemeId();

                Themes.getThemeUri(this, theme_pkg, theme_id);

                mAppliedTheme.getWallpaperUri(this);
                mAppliedTheme.getFontUril();
                mAppliedTheme.getIconsUri();
                mAppliedTheme.getLockWallpaperUri(this);
                mAppliedTheme.close();
                
                // Reopened to read the URI and name the change needs.
                ThemeItem applyingTheme = Themes.getTheme(this, mThemeBase.getPackageName(), mThemeBase.getThemeId());
                
                Intent intent = new Intent("com.obvitix.intent.action.CHANGE_THEME", applyingTheme.getUri(this));
                intent.putExtra("com.obvitix.intent.extra.theme.EXTENDED_THEME_CHANGE", true);
                intent.putExtra("type", 8);
                mChangeHelper.beginChange(applyingTheme.getName());
                // Set before changeTheme so the flag is already in place when the change runs.
                ThemeUtil.isKillProcess = true;
                ApplyThemeHelp.changeTheme(this, intent);
                applyingTheme.close();
                ThemeAppliction.sThemeStatus.setAppliedThumbnail(NewMechanismHelp.getThumbnails(this,mAppliedTheme,ThemeItem.PreviewsType.FRAMEWORK_APPS),6);
            }
        }
	}

	@Override
	protected String getLoadPath(ThemeBase mThemeBase, Context context) {
		// Same fixed path as the lock-screen preview; parameters are ignored.
		return "/LEWA/theme/lwt/";
	}

}
