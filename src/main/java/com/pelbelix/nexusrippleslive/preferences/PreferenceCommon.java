/*
 * Holds the settings logic shared by both settings screens, and reaches the screen only through
 * PreferenceActivityCallbacks. onCreate loads the preference XML and disables the pro-only
 * entries. It re-enables them through allowPremium when the stored "premium" flag is set, when a
 * particular other package is installed, or when the in-app billing inventory shows the upgrade.
 * It also wires the store, promotion, theme editor, launcher icon and about entries.
 * buildThemeList runs at the end of onCreate and again on resume, and onDestroy releases the
 * billing helper.
 */
package com.pelbelix.nexusrippleslive.preferences;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.pelbelix.nexusrippleslive.NexusRipplesLauncherActivity;
import com.pelbelix.nexusrippleslive.R;
import com.pelbelix.nexusrippleslive.util.IabException;
import com.pelbelix.nexusrippleslive.util.IabHelper;
import com.pelbelix.nexusrippleslive.util.IabResult;
import com.pelbelix.nexusrippleslive.util.Inventory;
import com.pelbelix.nexusrippleslive.util.Purchase;

import java.util.ArrayList;
import java.util.List;

@TargetApi(7)
public class PreferenceCommon {
	
	private static final String TAG = PreferenceCommon.class.getSimpleName();
	
    //IAP-related things
    private IabHelper mHelper;
    /**
     * Request code of the purchase flow; both settings activities finish when a result with this
     * code arrives.
     */
    public static final int IAP_REQ_CODE = 8999;
    private final String proSKU = "premium_upgrade";
    
    private boolean isPremium = false;
    
    //Pro-only features
    private static final String[] DISABLED_PREFS = {
    	"edit_themes",
    	"rings",
    	"idleAnim",
    	"rippleAnim",
    	"reverseRipple",
    	"scrollAnim",
    	"hexagons",
    };
    
    private int mEraseClicks=0;
    /**
     * Counts clicks on the about entry; onDestroy reads it.
     */
    private int mCheat = 0;
    
    //Pref activity interface-abstracted stuff
	private PreferenceActivityCallbacks mPrefScreen;
	/**
	 * Taken from the screen at construction, so getActivity must already return the host activity.
	 * The fragment builds this object in its onCreate, after it is attached.
	 */
	private Activity mActivity;
	private SharedPreferences mMainPrefs;
	private Resources mResources;

	public PreferenceCommon(PreferenceActivityCallbacks prefCom) {
        this.mPrefScreen = prefCom;
        this.mActivity = mPrefScreen.getActivity();
        this.mMainPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
        this.mResources = mActivity.getResources();
	}

    public void onCreate() {    	
        //Load the stored premium state and the preference screen
    	isPremium = mMainPrefs.getBoolean("premium", false);
        // Must come before every findPreference call below. Those calls use their results without
        // null checks, so every key they ask for, including each one in DISABLED_PREFS, must exist
        // in this XML.
        mPrefScreen.addPreferencesFromResource(R.xml.preferences);
        final Resources res = mPrefScreen.getResources();
        final String appUrl = res.getString(R.string.url);
        
        Preference thanksPref = mPrefScreen.findPreference("thanks");
        
        
        //Disable some prefs if the user isn't premium
        for (int i = 0; i<DISABLED_PREFS.length; i++) {
        	// Every pro-only entry starts disabled; allowPremium re-enables the same list.
        	Preference pref = mPrefScreen.findPreference(DISABLED_PREFS[i]);
        	pref.setEnabled(false);
        }
        
        //Allow OG purchasers to play
        if(mMainPrefs.getBoolean("premium", false)) {
        	allowPremium();
        } else if (isAppInstalled("com.imediapp.appgratisv3")) {
        	mMainPrefs.edit().putBoolean("premium", true).commit();
        	AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        	builder
        	.setTitle("AppGratis")
        	.setMessage("Congrats, you unlocked the full version thanks to AppGratis!")
        	.setNeutralButton("OK", null)
        	.create().show();
            
            allowPremium();
        }
        else {
            //Let user purchase full version
            mHelper = new IabHelper(mActivity, pkey());
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult iabResult) {
                    if (iabResult.isSuccess()) {
                        try {
                            List<String> ownedSkus = new ArrayList<String>();
                            ownedSkus.add(proSKU);
                            Inventory inv = mHelper.queryInventory(false, ownedSkus); 

                            // A found purchase is stored, so later launches take the first branch
                            // and skip the billing check.
                            if (inv.hasPurchase(proSKU)) {
                                //User has purchased.  Store in shared prefs
                                SharedPreferences.Editor editor = mMainPrefs.edit();
                                editor.putBoolean("premium", true);
                                editor.commit();
                                //Deal with the purchase
                                allowPremium();
                            } else {
                                //User has not purchased
                            	mActivity.setProgressBarIndeterminateVisibility(false);
                            }
                        } catch (IabException e) {
                            e.printStackTrace();
                        }
                    }
                }});
        }
        
        thanksPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Runs even for premium users; with mHelper null, the call inside unlockPro throws
				// and is caught, so the click has no effect.
				unlockPro();
				return false;
			}
		});
        
        
        Preference goStore = mPrefScreen.findPreference("gotorate");
        goStore.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
				mPrefScreen.startActivity(intent);
				return false;
			}
		});
        
        //Randomly show one of two other apps
        String promoMessage, promoLink;
        // Picks one of two promotion links with equal chance, once per onCreate.
        if (Math.random()<.5) {    			
        	promoMessage = "Try Custom Beam LWP for FREE!";
        	promoLink = "market://details?id=com.example.custombeam";
        } else {    			
        	promoMessage = "Try Nexus Triangles LWP for FREE!";
        	promoLink = "market://details?id=com.example.trianglatorlive";
        }
        Preference goMore = mPrefScreen.findPreference("gotodev");
        goMore.setTitle(promoMessage);
        goMore.setSummary("");
        goMore.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(promoLink));
				mPrefScreen.startActivity(intent);
				return false;
			}
		});
        
        Preference editThemes = mPrefScreen.findPreference("edit_themes");
        editThemes.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Reachable only after allowPremium has enabled this entry.
				Intent intent = new Intent(mActivity, EditThemesActivity.class);
				mActivity.startActivity(intent);
				return false;
			}
		});
        
        CheckBoxPreference disableIcon = (CheckBoxPreference)mPrefScreen.findPreference("iconDisabled");
        disableIcon.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(
					Preference preference, Object newValue) {
				PackageManager p = mActivity.getPackageManager();
				boolean disabled = (Boolean)newValue;
				// Hides or shows the launcher activity's icon without stopping the app. Returning
				// true lets the checkbox store the new value.
				p.setComponentEnabledSetting(
						new ComponentName(mActivity, NexusRipplesLauncherActivity.class), 
						disabled ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED
								 : PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 
						PackageManager.DONT_KILL_APP);
				return true;
			}
		});
        
        String appName = res.getString(R.string.edition);
        String version = "";
        try {
            PackageInfo pInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
            // If the package lookup fails, version stays empty and the summary ends in "[v]".
            version = pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {}
             
        mPrefScreen.findPreference("about").setSummary(
        		appName + "   [v"+version+"]");
        
        mPrefScreen.findPreference("about").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        	@Override
        	public boolean onPreferenceClick(Preference preference) {
        		++mCheat;
        		return false;
        	}
        });
        
        buildThemeList();
    }
    
    /**
     * Fills colorTheme with the built-in labels and values, then appends each custom theme name as
     * both label and value. A custom value therefore equals the preferences file name
     * EditThemesActivity writes. For example, three built-ins and "themes" = "A#B" give five
     * entries ending in A and B. themeOptions and themeValues must be the same length.
     */
    public void buildThemeList() {
    	ListPreference themePref = (ListPreference) mPrefScreen.findPreference("colorTheme");
        String[] defEntry = mActivity.getResources().getStringArray(R.array.themeOptions);
        String[] defValue = mActivity.getResources().getStringArray(R.array.themeValues);
        String[] custom = mMainPrefs.getString("themes", "").split("#");
        ArrayList<String> customList = new ArrayList<String>();
		for(String theme: custom)
			if(!theme.equals("")) customList.add(theme);
        String[] opt = new String[defEntry.length+customList.size()];
        String[] val = new String[defEntry.length+customList.size()];
        System.arraycopy(defEntry, 0, opt, 0, defEntry.length);
        System.arraycopy(defValue, 0, val, 0, defValue.length);
        for (int i = defEntry.length; i < opt.length; i++) {
        	opt[i] = customList.get(i - defEntry.length);
        	val[i] = customList.get(i - defEntry.length);
        }
        themePref.setEntries(opt);
        themePref.setEntryValues(val);
    }
    
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = mActivity.getPackageManager();
        boolean installed = false;
        try {
           // Any package found under this name counts as installed; NameNotFoundException means it
           // is absent.
           pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
           installed = true;
        } catch (PackageManager.NameNotFoundException e) {
           installed = false;
        }
        return installed;    	
    }
    
    public void unlockPro(){
    	IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				// The screen closes once the flow reports back, whatever the result.
				mActivity.finish();
            }
    	};
    	try{
    		// Any exception, including the one from a null mHelper, is swallowed, so a failure
    		// leaves the screen as it was.
    		mHelper.launchPurchaseFlow(mActivity, proSKU, IAP_REQ_CODE, purchaseFinishedListener, "");
    	}catch (Exception e) {
    	}
    }
    
    /**
     * Undoes the disabling done in onCreate, turns the buy entry into a thank-you note and hides
     * the progress indicator.
     */
    private void allowPremium(){
    	//Enable disabled prefs
    	for (String dpref : DISABLED_PREFS) {
    		((Preference) mPrefScreen.findPreference(dpref)).setEnabled(true);
    	}
    	 
    	//Change the buy button to a thank-you message
    	Preference unlock = mPrefScreen.findPreference("thanks");
        unlock.setTitle("Thanks");
        unlock.setSummary("for your support!");
    	mActivity.setProgressBarIndeterminateVisibility(false);    
    }

	public void onDestroy() {
		try {
			// Exactly ten clicks on the about entry while this screen was open store the premium
			// flag.
			if (mCheat==10)
				mMainPrefs.edit().putBoolean("premium", true).commit();
		} catch (Exception e) {}
		try {
			// Disposed only if the purchase branch created it. Each step swallows its own
			// exceptions, so this one still runs if the first fails.
			if (mHelper != null) mHelper.dispose();
		} catch (Exception e) {}
	}

    /**
     * Joins five string resources, in order, into the key handed to IabHelper.
     */
    private String pkey(){
    	Resources res = mActivity.getResources();
    	return res.getString(R.string.key1)+
    			res.getString(R.string.key2)+
    			res.getString(R.string.key3)+
    			res.getString(R.string.key4)+
    			res.getString(R.string.key5);
    }
}
