/*
 * Settings screen built directly on PreferenceActivity, which itself satisfies
 * PreferenceActivityCallbacks and forwards create, resume and destroy to PreferenceCommon.
 */
package com.pelbelix.nexusrippleslive.preferences;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Window;

@TargetApi(7)
public class PreferenceActivityOld extends PreferenceActivity implements PreferenceActivityCallbacks {

	private PreferenceCommon prefCommon;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate, as window features require, so PreferenceCommon can
		// later hide the progress indicator.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
        prefCommon = new PreferenceCommon(this);
        prefCommon.onCreate();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the theme choices on every return, so themes added in EditThemesActivity
		// appear.
		prefCommon.buildThemeList();
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        prefCommon.onDestroy();
    }

	@Override
	public Activity getActivity() {
		return this;
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PreferenceCommon.IAP_REQ_CODE) {
        	// Any result for the purchase request closes the screen, whatever its outcome.
        	finish();
        }
    }

	@Override
	public Preference findPreference(String key) {
		return findPreference((CharSequence)key);
	}
}
