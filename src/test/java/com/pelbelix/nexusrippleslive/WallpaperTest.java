/*
 * Drives the wallpaper through WallpaperHost on a 1080 by 1920 surface and judges each frame by
 * its recorded GL calls: the first glTranslatef is the scroll translation, each later one a drawn
 * ripple, and glDrawArrays runs once per ring. Preferences are written before start or between
 * frames, and private renderer fields are read by reflection.
 */
package com.pelbelix.nexusrippleslive;

import static com.pelbelix.nexusrippleslive.host.WallpaperHost.args;
import static com.pelbelix.nexusrippleslive.host.WallpaperHost.colours;
import static com.pelbelix.nexusrippleslive.host.WallpaperHost.count;
import static com.pelbelix.nexusrippleslive.host.WallpaperHost.first;
import static com.pelbelix.nexusrippleslive.host.WallpaperHost.ripplesDrawn;
import static com.pelbelix.nexusrippleslive.host.WallpaperHost.translation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.utils.Array;
import com.pelbelix.nexusrippleslive.host.WallpaperHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	private final WallpaperHost host = new WallpaperHost();

	@Test
	public void startDrawsAnAnimatedRippleFieldWithoutTheRipplesOffScreen() {
		// Small ripples, so that the canvas beyond the screen surely holds some.
		prefs.edit().putInt("size", 20).commit();
		host.start(1080, 1920);
		host.drawFrame();
		int drawn = ripplesDrawn();
		assertTrue(drawn > 0);
		List<?> ripples = ReflectionHelpers.getField(host.service.getLiveWallpaper().getApplicationListener(), "_ripples");
		// More ripples in the field than were translated in the frame means those off the screen
		// are skipped.
		assertTrue(drawn < ripples.size());
		// Ten draws per drawn ripple, one per ring at the default ring count, as the five-ring
		// test shows.
		assertEquals(drawn * 10, count("glDrawArrays"));
		List<Object> before = args("glScalef", 0);
		host.drawFrame();
		// The first glScalef argument changes between two frames, so the ripples animate with no
		// touch.
		assertNotEquals(before, args("glScalef", 0));
	}

	@Test
	public void dragMovesTheCanvasSlowsItAndSpringsBackPastAnEdge() {
		prefs.edit().putBoolean("scrollAnim", true).commit();
		host.start(1080, 1920);
		host.drawFrame();
		// At rest the scroll translation is half the 1080-pixel width, 540.
		assertEquals(540f, translation(), 0.01f);

		// Dragging 400 pixels left moves the canvas left, and the next frame moves it again by
		// less than that first step.
		host.drag(540, 140);
		host.drawFrame();
		float step = 540 - translation();
		assertTrue(step > 0);
		float last = translation();
		host.drawFrame();
		assertTrue(last - translation() < step);

		// A 900-pixel drag right pushes the translation past 540, which acts as an edge: after 100
		// more frames it is back at 540 or below.
		host.drag(100, 1000);
		host.drawFrame();
		assertTrue(translation() > 540);
		for (int i = 0; i < 100; i++)
			host.drawFrame();
		assertTrue(translation() <= 540);
	}

	@Test
	public void aLauncherOffsetOffAQuarterStepTakesOverTheScroll() {
		prefs.edit().putBoolean("scrollAnim", true).commit();
		host.start(1080, 1920);
		// 0.5 lies on a 0.25 step, so the translation stays at 540; 0.3 lies between steps, and
		// from then on the offset sets the translation and a drag no longer moves it.
		host.engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, 0, 0);
		host.drawFrame();
		assertEquals(540f, translation(), 0.01f);

		host.engine.onOffsetsChanged(0.3f, 0, 0.25f, 0, 0, 0);
		host.drawFrame();
		assertEquals(216f, translation(), 0.01f);
		host.drag(540, 140);
		host.drawFrame();
		assertEquals(216f, translation(), 0.01f);
	}

	@Test
	public void aPreferenceChangeRebuildsTheFieldOnTheNextFrame() {
		host.start(1080, 1920);
		prefs.edit().putInt("rings", 5).commit();
		host.drawFrame();
		assertEquals(ripplesDrawn() * 5, count("glDrawArrays"));
		// Argument 2 of glDrawArrays is the vertex count: several distinct counts mean rings
		// differ in vertices, while hexagons give every ring one count.
		assertTrue(new LinkedHashSet<Object>(args("glDrawArrays", 2)).size() > 1);

		prefs.edit().putBoolean("hexagons", true).commit();
		host.drawFrame();
		assertEquals(1, new LinkedHashSet<Object>(args("glDrawArrays", 2)).size());
	}

	@Test
	public void rebuildsAndDisposeReleaseTheMeshesTheyLeave() {
		host.start(1080, 1920);
		host.drawFrame();
		Map<Application, Array<Mesh>> managed = ReflectionHelpers.getStaticField(Mesh.class, "meshes");
		// Mesh.meshes holds the meshes libGDX manages per application; an unchanged count after a
		// rebuild means the old field's meshes were disposed.
		int meshes = managed.get(Gdx.app).size;
		prefs.edit().putInt("rings", 5).commit();
		host.drawFrame();
		assertEquals(meshes, managed.get(Gdx.app).size);

		ApplicationListener renderer = host.service.getLiveWallpaper().getApplicationListener();
		renderer.dispose();
		assertEquals(0, managed.get(Gdx.app).size);
		prefs.edit().putInt("rings", 6).commit();
		// After dispose, a preference change leaves the private _initFlag false, so the released
		// renderer is not flagged for a rebuild.
		assertFalse((Boolean) ReflectionHelpers.getField(renderer, "_initFlag"));
	}

	@Test
	public void themesGiveTheirColours() {
		prefs.edit().putString("colorTheme", "holo").commit();
		host.start(1080, 1920);
		host.drawFrame();
		List<String> holo = Arrays.asList(context.getResources().getStringArray(R.array.holo));
		assertTrue(holo.containsAll(colours()));
		Object[] clear = first("glClearColor").args();
		// The clear colour doubled must be a holo entry, so the background is a theme colour at
		// half its components.
		assertTrue(holo.contains((Float) clear[0] * 2 + "," + (Float) clear[1] * 2 + "," + (Float) clear[2] * 2));

		// A custom theme keeps '#'-separated int colours in a preferences file of its own name:
		// 16711680 is 0xFF0000 and 255 is 0x0000FF, read back as red and blue.
		context.getSharedPreferences("mine", 0).edit().putString("colors", "16711680#255").commit();
		prefs.edit().putString("colorTheme", "mine").commit();
		host.drawFrame();
		assertEquals(new LinkedHashSet<String>(Arrays.asList("1.0,0.0,0.0", "0.0,0.0,1.0")), colours());

		context.getSharedPreferences("mine", 0).edit().putString("colors", "").commit();
		// colorTheme already holds mine and an unchanged value notifies no listener, so the dummy
		// key makes the commit a change.
		prefs.edit().putString("colorTheme", "mine").putInt("dummy", 1).commit();
		host.drawFrame();
		// With no stored colours the theme falls back to random components, each at least
		// ColorTheme.RAND_MIN.
		for (int i = 0; i < 3; i++)
			for (Object component : args("glColor4f", i))
				assertTrue((Float) component >= ColorTheme.RAND_MIN);
	}

	@Test
	public void antialiasingIsUnsafeOnlyOnListedDevices() {
		ShadowBuild.setDevice("MAKO");
		assertFalse(NexusRipplesLiveService.deviceAASafe());
		ShadowBuild.setDevice("hammerhead");
		assertTrue(NexusRipplesLiveService.deviceAASafe());
	}
}
