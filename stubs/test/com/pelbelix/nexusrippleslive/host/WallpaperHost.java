/*
 * Plays the system by calling the engine's callbacks in order itself, skipping the attach step
 * through which the system hands an engine its connection before onCreate.
 */
package com.pelbelix.nexusrippleslive.host;

import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.badlogic.gdx.backends.android.AndroidGraphicsLiveWallpaper;
import com.pelbelix.nexusrippleslive.NexusRipplesLiveService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the home screen that hosts the wallpaper: it does the system's part (service,
 * engine, surface, visibility, touches, launcher offsets, frames) and reads each frame off the
 * recording GL. run() is the start command; the tests drive the wallpaper through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperHost {

	public NexusRipplesLiveService service;
	public WallpaperService.Engine engine;

	public void start(int width, int height) {
		service = Robolectric.setupService(NexusRipplesLiveService.class);
		engine = service.onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
		// The system marks an engine visible before it tells it so.
		ReflectionHelpers.setField(engine, "mVisible", true);
		engine.onVisibilityChanged(true);
	}

	/** Draws one frame; the GL calls it made stay in ShadowGLSurfaceView.calls. */
	public void drawFrame() {
		AndroidGraphicsLiveWallpaper graphics = (AndroidGraphicsLiveWallpaper) service.getLiveWallpaper().getGraphics();
		((ShadowGLSurfaceView) Shadow.extract(graphics.getView())).drawFrame();
	}

	public void touch(int action, float x) {
		// Every touch has down time and event time 0 and y 500, so only the action and x differ
		// between events.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, action, x, 500, 0));
	}

	public void drag(float fromX, float toX) {
		touch(MotionEvent.ACTION_DOWN, fromX);
		drawFrame();
		touch(MotionEvent.ACTION_MOVE, toX);
		drawFrame();
		// Lifting ends the drag without drawing a frame; callers draw the next one.
		touch(MotionEvent.ACTION_UP, toX);
	}

	public static ShadowGLSurfaceView.Call first(String name) {
		for (ShadowGLSurfaceView.Call call : ShadowGLSurfaceView.calls)
			if (call.name().equals(name))
				return call;
		return null;
	}

	public static int count(String name) {
		int n = 0;
		for (ShadowGLSurfaceView.Call call : ShadowGLSurfaceView.calls)
			if (call.name().equals(name))
				n++;
		return n;
	}

	/** One argument of each call of a GL function, in order. */
	public static List<Object> args(String name, int index) {
		List<Object> args = new ArrayList<Object>();
		for (ShadowGLSurfaceView.Call call : ShadowGLSurfaceView.calls)
			if (call.name().equals(name))
				args.add(call.args()[index]);
		return args;
	}

	/** The ripple colours drawn, as "r,g,b". */
	public static Set<String> colours() {
		Set<String> colours = new LinkedHashSet<String>();
		for (ShadowGLSurfaceView.Call call : ShadowGLSurfaceView.calls)
			if (call.name().equals("glColor4f"))
				colours.add(call.args()[0] + "," + call.args()[1] + "," + call.args()[2]);
		return colours;
	}

	/** The scroll translation: the frame's first translate, before any ripple's own. */
	public static float translation() {
		return (Float) first("glTranslatef").args()[0];
	}

	/** Each drawn ripple translates to its centre once. */
	public static int ripplesDrawn() {
		return count("glTranslatef") - 1;
	}

	private void print(String label, int frames) {
		for (int i = 0; i < frames; i++) {
			drawFrame();
			Object[] clear = first("glClearColor").args();
			System.out.printf("%s frame %d: clear=(%.2f, %.2f, %.2f) ripples=%d rings=%d translation=%.1f%n", label, i,
					clear[0], clear[1], clear[2], ripplesDrawn(), count("glDrawArrays"), translation());
		}
	}

	@Test
	public void run() {
		start(1080, 1920);
		print("idle", 3);
		drag(540, 140);
		print("after drag", 5);
		engine.onOffsetsChanged(0.3f, 0, 0.25f, 0, 0, 0);
		print("after offset 0.3", 3);
	}
}
