/*
 * Exists only to hand off: onCreate builds a live-wallpaper change intent whose component extra
 * names NexusRipplesLiveService, starts it and finishes at once, so the activity never shows a
 * view of its own.
 */
package com.pelbelix.nexusrippleslive;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

/**
 * The app-drawer entry: opens the system's live wallpaper preview for this wallpaper.
 */
public class NexusRipplesLauncherActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
		intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, NexusRipplesLiveService.class));
		startActivity(intent);
		finish();
	}
}
