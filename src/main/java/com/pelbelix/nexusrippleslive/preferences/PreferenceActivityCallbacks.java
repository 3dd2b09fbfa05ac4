/*
 * The preference-screen operations PreferenceCommon needs, so the same setup code can drive both
 * the activity-based and the fragment-based settings screens.
 */
package com.pelbelix.nexusrippleslive.preferences;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.preference.Preference;

public interface PreferenceActivityCallbacks {
	void addPreferencesFromResource(int preferencesResId);
	Preference findPreference(String key);
	Activity getActivity();
	void startActivity(Intent intent);
	Resources getResources();
}
