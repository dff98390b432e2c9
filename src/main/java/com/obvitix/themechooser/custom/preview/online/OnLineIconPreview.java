/*
 * Previews an online icon theme and applies it. The constructor sets mThemeType, initAdapter
 * builds the image adapter over mThemeBase, and getLoadPath returns a fixed directory. applyTheme
 * chooses its route from whether the theme provider already holds the theme. If it does not, a
 * downloaded package is handed to ThemeInstallService. If it does, a theme-change intent carrying
 * only this theme's icons is sent on top of the currently applied theme.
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

import util.ThemeUtil;

public class OnLineIconPreview extends OnlinePreviewIcons {
	
	public OnLineIconPreview(){
		mThemeType= 4;
	}
	
	@Override
	protected ImageAdapter initAdapter() {
		return new ImageAdapter(this, mThemeBase);

	}

	@Override
	protected void applyTheme() {
		ThemeItem mThemeBean = Themes.getTheme(this, mThemeBase.getPackageName(), mThemeBase.getThemeId());
		// The theme is not in the provider yet, so it is installed only if its package file exists
		// under THEME_LWT. That file is named by getPkg, not getPackageName. If the file is
		// missing, the method does nothing.
		if(mThemeBean ==null){
			File downloadFile = new File(ThemeConstants.THEME_LWT + "/" + mThemeBase.getPkg());
			if (downloadFile.exists()) {
				Intent intent = new Intent(this, ThemeInstallService.class);
				intent.putExtra("THEME_PACKAGE", ThemeConstants.THEME_LWT + "/" + mThemeBase.getPkg());
				intent.putExtra("APPLY", true);
				startService(intent);
				Toast.makeText(this, getString(R.string.init_install_theme),Toast.LENGTH_SHORT).show();
			}
		}else{
			// Looked up again below when a theme is applied, so this item is closed here.
			mThemeBean.close();
			ThemeItem mThemeBeanLast = Themes.getAppliedTheme(this);
			// When no theme is currently applied, no intent is sent and nothing is recorded.
			if(mThemeBeanLast !=null){
				Uri last = Themes.getThemeUri(this, mThemeBeanLast.getPackageName(), mThemeBeanLast.getThemeId());
				mThemeBeanLast.close();
                // The data URI names the currently applied theme, while the selected theme
                // contributes only its icons URI as an extra.
                Intent intent = new Intent("com.obvitix.intent.action.CHANGE_THEME", last);

				mThemeBean = Themes.getTheme(this, mThemeBase.getPackageName(), mThemeBase.getThemeId());
				intent.putExtra("com.obvitix.intent.extra.theme.EXTENDED_THEME_CHANGE", true);
				intent.putExtra("com.obvitix.intent.extra.theme.ICONS_URI", mThemeBean.getIconsUri());
				intent.putExtra("type", 2);
				mChangeHelper.beginChange(mThemeBean.getName());
				// The static icon flag is set before changeTheme runs. The applied package is
				// recorded under 4 only after that call returns.
				ThemeUtil.isChangeIcon = true;
				ApplyThemeHelp.changeTheme(this, intent);
				ThemeAppliction.sThemeStatus.setAppliedPkgName(mThemeBase.getPackageName(),4);
				mThemeBean.close();
            }
        }
	
	}
	@Override
	protected String getLoadPath(ThemeBase themeBase , Context context) {
		return "/LEWA/theme/lwt/";
	}

}
