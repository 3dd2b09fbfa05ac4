/*
 * Starts the wallpaper's libGDX application: it enables touch events, asks for 8 bits per RGBA
 * channel and hands a new renderer the base context and resources.
 */
package com.pelbelix.nexusrippleslive;

import android.os.Build;
import android.util.Log;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

public class NexusRipplesLiveService extends AndroidLiveWallpaperService {

	private static final String TAG = NexusRipplesLiveService.class.getSimpleName();

	// Devices that should not use antialiasing
	private static final String[] noAADevice = { "mako" };

	@Override
	public void onCreateApplication() {
		super.onCreateApplication();

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

		// Lets touches reach the renderer's input handlers.
		config.getTouchEventsForLiveWallpaper = true;

		deviceAASafe();
		config.a = 8;
		config.b = 8;
		config.g = 8;
		config.r = 8;
		
		ApplicationListener listener = new NexusRipplesLiveRenderer(getBaseContext(), getResources());
		initialize(listener, config);

	}

	/**
	 * Returns false when Build.DEVICE matches a noAADevice entry, ignoring case, and true
	 * otherwise, and logs both the device and a match.
	 */
	public static boolean deviceAASafe() {
		String device = Build.DEVICE;
		Log.d(TAG, "detected device: " + device);
		for (int i = 0; i < noAADevice.length; i++) {
			if (device.equalsIgnoreCase(noAADevice[i])) {
				Log.d(TAG, "AA disabled");
				return false;
			}
		}
		return true;
	}
}
