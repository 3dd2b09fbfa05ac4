/*
 * Drives EditThemesActivity through its buttons and dialogs and checks what it writes: the
 * '#'-separated theme names in the default preferences and each theme's '#'-separated colours in a
 * preferences file named after the theme, then shows the wallpaper drawing with them.
 */
package com.pelbelix.nexusrippleslive.preferences;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.pelbelix.nexusrippleslive.Color4f;
import com.pelbelix.nexusrippleslive.R;
import com.pelbelix.nexusrippleslive.host.WallpaperHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class EditThemesTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	private final EditThemesActivity activity = Robolectric.buildActivity(EditThemesActivity.class).setup().get();

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private static void ok() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A dialog button reaches its listener through a posted message, so the main looper is
		// idled before results are checked.
		ShadowLooper.idleMainLooper();
	}

	private void addTheme(String name) {
		click(R.id.add_theme);
		((EditText) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).setText(name);
		ok();
	}

	private void clickInRow(int position, int id) {
		ListView list = (ListView) activity.findViewById(R.id.colorList);
		// Clicks a widget in a row view built by the adapter for that position, not one found
		// among the list's children.
		list.getAdapter().getView(position, null, list).findViewById(id).performClick();
	}

	private String colors() {
		return context.getSharedPreferences("dusk", 0).getString("colors", null);
	}

	@Test
	public void addsANamedThemeIgnoresAnEmptyNameAndDeletesIt() {
		addTheme("dusk");
		// An empty name is ignored: the stored list below still holds only dusk.
		addTheme("");
		assertEquals("dusk", prefs.getString("themes", null));
		assertEquals("dusk", ((Spinner) activity.findViewById(R.id.theme_spinner)).getSelectedItem());

		click(R.id.delete_theme);
		assertEquals("", prefs.getString("themes", null));
	}

	@Test
	public void colourEditsAreSavedToTheThemeAndTheWallpaperUsesThem() {
		addTheme("dusk");
		click(R.id.add_color);
		click(R.id.add_color);
		// Each added colour starts opaque black, and the ints are stored signed, so this reads
		// -16777216#-16777216.
		assertEquals(0xFF000000 + "#" + 0xFF000000, colors());

		clickInRow(0, R.id.color_view);
		ShadowDialog.getLatestDialog().findViewById(R.id.red_panel).performClick();
		ok();
		int red = 0xFFFF4444;
		assertEquals(red + "#" + 0xFF000000, colors());

		clickInRow(1, R.id.delete_color);
		// Deleting the second row leaves one colour, with no separator.
		assertEquals(String.valueOf(red), colors());

		// Selecting the theme and then starting a wallpaper shows the saved red as the only ripple
		// colour drawn.
		prefs.edit().putString("colorTheme", "dusk").commit();
		WallpaperHost host = new WallpaperHost();
		host.start(1080, 1920);
		host.drawFrame();
		Color4f c = new Color4f(red);
		assertEquals(Collections.singleton(c.r + "," + c.g + "," + c.b), WallpaperHost.colours());
	}
}
