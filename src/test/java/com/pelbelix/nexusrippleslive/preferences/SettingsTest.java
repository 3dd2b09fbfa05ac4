/*
 * Opens the settings on both the older activity and the fragment-based one and checks what each
 * preference does: which settings stay disabled without the upgrade, the links, the launcher-icon
 * switch, the about summary and theme list, the three ways to unlock pro settings and a seek bar's
 * bounds. The billing helper used here answers every purchase flow unpaid.
 */
package com.pelbelix.nexusrippleslive.preferences;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.pelbelix.nexusrippleslive.NexusRipplesLauncherActivity;
import com.pelbelix.nexusrippleslive.R;
import com.pelbelix.nexusrippleslive.util.IabHelper;
import com.pelbelix.nexusrippleslive.util.Inventory;
import com.pelbelix.nexusrippleslive.util.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Every key both screens must hold; PRO lists those enabled only with the upgrade.
	 */
	private static final String[] KEYS = { "thanks", "gotorate", "gotodev", "about", "edit_themes", "colorTheme", "size",
			"rings", "speed", "idleAnim", "rippleAnim", "reverseRipple", "scrollAnim", "hexagons", "iconDisabled" };
	private static final String[] PRO = { "edit_themes", "rings", "idleAnim", "rippleAnim", "reverseRipple", "scrollAnim",
			"hexagons" };

	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

	private PreferenceActivityOld open() {
		return Robolectric.buildActivity(PreferenceActivityOld.class).setup().get();
	}

	private static void click(Preference pref) {
		// Calls the click listener directly rather than through the screen, so each clicked
		// preference must have one set.
		pref.getOnPreferenceClickListener().onPreferenceClick(pref);
	}

	private static void assertPro(PreferenceActivityCallbacks screen, boolean enabled) {
		for (String key : KEYS)
			assertNotNull(key, screen.findPreference(key));
		for (String key : PRO)
			assertEquals(key, enabled, screen.findPreference(key).isEnabled());
	}

	@Test
	public void bothScreensOpenWithTheProSettingsDisabledAndBillingUnpaid() {
		assertPro(open(), false);
		assertFalse(prefs.getBoolean("premium", false));

		PreferenceActivityNew activity = Robolectric.buildActivity(PreferenceActivityNew.class).setup().get();
		// The fragment is added by a transaction that commits on the main looper, so the looper is
		// idled before the fragment is looked up.
		ShadowLooper.idleMainLooper();
		assertPro((PreferenceActivityCallbacks) activity.getFragmentManager().findFragmentById(android.R.id.content), false);
	}

	@Test
	public void thanksStartsThePurchaseFlowAndItsUnpaidAnswerFinishes() {
		PreferenceActivityOld activity = open();
		click(activity.findPreference("thanks"));
		// The purchase flow answers unpaid, and the activity finishes without storing the premium
		// flag.
		assertTrue(activity.isFinishing());
		assertFalse(prefs.getBoolean("premium", false));
	}

	@Test
	public void linksAndTheThemeEditorOpen() {
		PreferenceActivityOld activity = open();
		click(activity.findPreference("gotorate"));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse(context.getString(R.string.url)), intent.getData());

		click(activity.findPreference("gotodev"));
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The developer link is checked only by its market scheme.
		assertEquals("market", intent.getData().getScheme());

		click(activity.findPreference("edit_themes"));
		assertEquals(EditThemesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void iconDisabledHidesAndShowsTheLauncherEntry() {
		Preference icon = open().findPreference("iconDisabled");
		ComponentName launcher = new ComponentName(context, NexusRipplesLauncherActivity.class);
		// The change listener is called directly: true disables the launcher activity's component
		// and false enables it again.
		icon.getOnPreferenceChangeListener().onPreferenceChange(icon, true);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, context.getPackageManager().getComponentEnabledSetting(launcher));
		icon.getOnPreferenceChangeListener().onPreferenceChange(icon, false);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.getPackageManager().getComponentEnabledSetting(launcher));
	}

	@Test
	public void aboutShowsEditionAndVersionAndTheThemeListHoldsCustomThemes() {
		prefs.edit().putString("themes", "dusk#sea").commit();
		PreferenceActivityOld activity = open();
		// The summary is the edition string, three spaces and the version in brackets.
		assertEquals(context.getString(R.string.edition) + "   [v1.0]", activity.findPreference("about").getSummary());
		ListPreference themes = (ListPreference) activity.findPreference("colorTheme");
		// Custom names from the '#'-separated themes value follow the three built-in themes, and
		// each entry shows the name itself.
		assertArrayEquals(new CharSequence[] { "original", "holo", "random", "dusk", "sea" }, themes.getEntryValues());
		assertEquals("sea", themes.getEntries()[4]);
	}

	@Test
	public void aStoredPremiumFlagAPurchaseOrThePartnerAppEnablesTheProSettings() {
		prefs.edit().putBoolean("premium", true).commit();
		assertPro(open(), true);

		// Each unlock path starts from cleared preferences, so the flag stored by the path before
		// cannot enable the settings.
		prefs.edit().clear().commit();
		// A premium_upgrade purchase in the inventory both enables the pro settings and stores the
		// flag.
		IabHelper.inventory.addPurchase(new Purchase("premium_upgrade"));
		try {
			assertPro(open(), true);
			assertTrue(prefs.getBoolean("premium", false));
		} finally {
			// The inventory is static, so it is reset even when an assertion fails, or the
			// purchase would unlock the settings in later tests.
			IabHelper.inventory = new Inventory();
		}

		prefs.edit().clear().commit();
		PackageInfo partner = new PackageInfo();
		partner.packageName = "com.imediapp.appgratisv3";
		// Installing a package with this name is the third way in, and it too stores the flag.
		shadowOf(context.getPackageManager()).installPackage(partner);
		assertPro(open(), true);
		assertTrue(prefs.getBoolean("premium", false));
	}

	@Test
	public void theIntSettingsStoreTheirSeekBarValueWithinTheirBounds() {
		PreferenceActivityOld activity = open();
		Preference rings = activity.findPreference("rings");
		// getView with no view to reuse inflates and binds the preference, which wires its seek
		// bar to it.
		SeekBar seekBar = (SeekBar) rings.getView(null, new FrameLayout(activity)).findViewById(R.id.seekBar);
		seekBar.setProgress(0);
		assertEquals(1, prefs.getInt("rings", 0));
		// For rings the stored value spans 1 to 20: progress 0 stores 1, and a progress past the
		// bar's max of 19 is clamped to 19, storing 20.
		seekBar.setProgress(seekBar.getMax() + 5);
		assertEquals(20, prefs.getInt("rings", 0));
	}
}
