/*
 * Shows the settings as a PreferenceFragment inside a PreferenceActivity. The fragment forwards
 * its create, resume and destroy steps to PreferenceCommon, and the activity closes when a
 * purchase request returns.
 */
package com.pelbelix.nexusrippleslive.preferences;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.Window;

@TargetApi(11)
public class PreferenceActivityNew extends PreferenceActivity {
	
	private static final String TAG = PreferenceActivityNew.class.getSimpleName();
	private SettingsFragment fragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before super.onCreate sets up the content;
		// PreferenceCommon later hides this progress indicator.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		fragment = new SettingsFragment();
		getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PreferenceCommon.IAP_REQ_CODE) {
        	finish();
        }
    }
	
	/**
	 * The framework fragment already supplies the other interface methods, so only findPreference
	 * needs an adapter here.
	 */
	public static class SettingsFragment extends PreferenceFragment implements PreferenceActivityCallbacks{

		private PreferenceCommon prefCommon;

		@Override
	    public void onCreate(Bundle savedInstanceState) {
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
		public Preference findPreference(String key) {
			// The cast selects the framework's CharSequence overload instead of recursing into
			// this method.
			return findPreference((CharSequence)key);
		}
	}
}
