/*
 * isPreview is always false here, even where the system would mark the engine a preview.
 */
package com.pelbelix.nexusrippleslive.host;

import android.service.wallpaper.WallpaperService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the system's side of a wallpaper engine: isPreview() reads state that only the
 * system sets when it attaches an engine; this host shows the wallpaper itself, not a preview.
 */
@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {
	@Implementation
	protected boolean isPreview() {
		return false;
	}
}
