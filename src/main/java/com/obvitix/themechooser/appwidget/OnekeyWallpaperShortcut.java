/*
 * Activity with no screen of its own that plays two roles. When a launcher asks it to create a
 * shortcut, it returns a shortcut whose name, icon and target intent point back at this same
 * activity. Any other launch, such as a tap on that shortcut, starts the wallpaper service.
 */
package com.obvitix.themechooser.appwidget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.obvitix.themechooser.R;
import com.obvitix.themechooser.appwidget.util.WallpaperUtils;

public class OnekeyWallpaperShortcut extends Activity {	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Intent.ACTION_CREATE_SHORTCUT.equals(getIntent().getAction())){
			generateShortcut();
		} else {
			WallpaperUtils.startWallpaperService(this);
		}	
		// Finishes right away in both cases, so nothing is shown.
		finish();
	}
	
	private void generateShortcut(){	
		Intent intent = new Intent();
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.onekey_wallpaper));
		Parcelable icon = Intent.ShortcutIconResource.fromContext(this,
				R.drawable.onekey_wallpaper_normal);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		Intent shortcutIntent = new Intent(this, OnekeyWallpaperShortcut.class);
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		// The caller reads the shortcut name, icon and target from this result.
		setResult(Activity.RESULT_OK, intent);
	}	
}
