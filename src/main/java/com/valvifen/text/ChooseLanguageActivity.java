/*
 * Lists seventeen language names, sorted alphabetically, in a single-choice list. Tapping one
 * stores it in GlobalClass as the current language and as language A or B depending on
 * GlobalClass.DirectionAtoB, then rebuilds the text-to-speech engine; the new engine's onInit
 * reads GlobalClass's language flags and sets the matching Locale. The screen stays open after a
 * choice: the test button speaks the selected name with that engine, and the cancel button closes
 * it. As in game selection, the build version picks the preferences file, enable_ad gates the
 * banner, and Amazon Insights starts with IDs from preferences.
 */
package com.valvifen.text;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.insights.AmazonInsights;
import com.amazon.insights.InsightsCredentials;
import com.amazon.insights.InsightsOptions;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.inmobi.androidsdk.IMAdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class ChooseLanguageActivity extends Activity implements TextToSpeech.OnInitListener, AdListener  {

	// SharedPreferences for this build version
	SharedPreferences sPrefs;
	
	// global class is for shared variables
	GlobalClass global = ((GlobalClass)getApplication());
	
	/**
	 * Filled with fixed English names in onCreate and sorted before it backs the list adapter.
	 */
	ArrayList<String> languagearray =  new ArrayList<String>();
	
	ListView languagelist;
	
	CheckedTextView cv;
	
	/**
	 * Empty until a row is tapped, so the test button speaks an empty string before any choice.
	 */
	String sCurrentLanguage = "";
	
	RelativeLayout parent;
	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	
	private AdView adView;
	private AdLayout amazonadView;
	
	//Text to speech
	private TextToSpeech talker;
	
	String sEnableAd, sGoogleAdID, sInmobiAppID, sAmazonAppID;
	private String sVersion;
	
	/**
	 * Only an enable_ad value of exactly "true" clears this and lets loadAds run.
	 */
	Boolean bRemoveAds = true;
	
	/**
	 * Shared by loadAds and the AdMob failover, so both add keywords to this one request.
	 */
	AdRequest request = new AdRequest();
	/**
	 * Always "admob" here, which means the Amazon branch and its failover only run if this value
	 * is changed.
	 */
	String sAdNetwork = "admob";
	
	String sInsightsAppID, sInsightsPrivateKey;
	
	AmazonInsights originalInstance;
	
	InsightsCredentials credentials;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        
        // set theme
        Utils.setThemeToActivity(this);
        
        // portrait orientation only
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        // Must come before setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.activity_choose_language);
        setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,com.valvifen.text.R.drawable.ic_launcher);
        
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        
        // build version
        sVersion = getResources().getString(com.valvifen.text.R.string.version);   	
        
		// SharedPreferences use version if necessary
		if (sVersion.matches("standard")) {
			// The standard build keeps the unsuffixed preferences file; every other build uses
			// "com.valvifen." plus its version.
			sPrefs = getSharedPreferences("com.valvifen", Context.MODE_PRIVATE);
		} else {
			sPrefs = getSharedPreferences("com.valvifen." + sVersion, Context.MODE_PRIVATE);
		}
		
        // Ad views from loadAds and the failover are all added to this container.
        parent = ((RelativeLayout) findViewById(com.valvifen.text.R.id.relativeLayoutAd));
        
        languagelist = (ListView)findViewById(com.valvifen.text.R.id.listviewchooselanguage);
        	
		// get adds enabled status
        sEnableAd = getResources().getString(com.valvifen.text.R.string.enable_ad);
        
		// set Enable Ad
		if (sEnableAd.matches("true")) {
			bRemoveAds = false;
		}
		
		if (!bRemoveAds) {
			loadAds(sAdNetwork);
		}
		
		// get AmazonInsight Credentials
		sInsightsAppID = sPrefs.getString("sInsightsAppID", "");
		sInsightsPrivateKey = sPrefs.getString("sInsightsPrivateKey", "");
		
		//Enable AmazonInsight logging
	    final InsightsCredentials credentials  = AmazonInsights.newCredentials(sInsightsAppID, sInsightsPrivateKey);
	     
	    final InsightsOptions insightsOptions = AmazonInsights.newOptions (true, true);        
	     
	    AmazonInsights.newInstance(credentials, getApplicationContext(), insightsOptions);
	     
	    // Holds the Insights instance tied to the credentials built just above.
	    originalInstance = AmazonInsights.getInstance(credentials);
		
		//add languages to array
		languagearray.add("English");
		languagearray.add("Spanish");
		languagearray.add("French");
		languagearray.add("German");
		languagearray.add("Italian");
		languagearray.add("Russian");
		languagearray.add("Chinese (Simplified)");
		languagearray.add("Chinese (Traditional)");
		languagearray.add("Dutch");
		languagearray.add("Hebrew");
		languagearray.add("Hindi");
		languagearray.add("Hungarian");
		languagearray.add("Japanese");
		languagearray.add("Korean");
		languagearray.add("Norwegian");
		languagearray.add("Swedish");
		languagearray.add("Thai");
		
		// sort languages
		Collections.sort(languagearray);
		
		// start text to speech
		talker = new TextToSpeech(this, this);
		
		// Rows are sorted, so the click handler reads the row's text instead of relying on its
		// position.
		languagelist.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_single_choice_st, languagearray));
		languagelist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		languagelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		    	cv = (CheckedTextView)view;
		    	cv.setChecked(true);
		    	sCurrentLanguage = cv.getText().toString();
		    	// The current language and exactly one of language A or B are set per tap; which
		    	// one depends on the direction flag at that moment.
		    	GlobalClass.setLanguage(sCurrentLanguage);
		    	
		    	// set direction A or B
		    	if (GlobalClass.DirectionAtoB()) {
		    		GlobalClass.setLanguageA(sCurrentLanguage);
		    	} else {
		    		GlobalClass.setLanguageB(sCurrentLanguage);
		    	}
		    	// startTalk ignores its view argument; the call only rebuilds the engine so onInit
		    	// applies the language just stored.
		    	startTalk(getCurrentFocus());
		    }
		 });
    }
    
    public void onClick(View view) {
    	
		// Speaks the selected language's name through the engine whose locale onInit last set.
		if (view.getId() == com.valvifen.text.R.id.buttontestvolume) {	
			say(sCurrentLanguage);
		}
		if (view.getId() == com.valvifen.text.R.id.buttonchooselanguagecancel) {	
			finish();
		}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.valvifen.text.R.menu.choose_language, menu);
        return true;
    }


	@Override
	public void onInit(int status) {
		// Runs asynchronously after each engine is built; on any status other than SUCCESS the
		// engine's locale and rate stay unchanged.
		if (status == TextToSpeech.SUCCESS) {
               	
                // The first GlobalClass flag that is true decides the locale; if none is, the
                // engine keeps its default locale.
                if (GlobalClass.EnglishLanguage()) {
                    talker.setLanguage(Locale.US);
                    // Only the English, Spanish, French, German and Italian branches set the
                    // speech rate; the others leave the engine's own rate.
                    talker.setSpeechRate(GlobalClass.SpeechRate());
                } else if (GlobalClass.SpanishLanguage()) {
                    // Uses three-letter ISO codes for Spanish in Spain, unlike the two-letter
                    // codes in the later branches.
                    Locale locs = new Locale("spa","ESP");
                    talker.setLanguage(locs);
                    talker.setSpeechRate(GlobalClass.SpeechRate());
                } else if (GlobalClass.FrenchLanguage()) {
                    talker.setLanguage(Locale.FRENCH);
                    talker.setSpeechRate(GlobalClass.SpeechRate());
                } else if (GlobalClass.GermanLanguage()) {
                    talker.setLanguage(Locale.GERMANY);
                    talker.setSpeechRate(GlobalClass.SpeechRate());
                } else if (GlobalClass.ItalianLanguage()) {
                    talker.setLanguage(Locale.ITALY);
                    talker.setSpeechRate(GlobalClass.SpeechRate());
                // Languages without a Locale constant...
                } else if (GlobalClass.RussianLanguage()) {
                	// The branches from here build their Locale from a language and country code
                	// pair.
                	Locale locr = new Locale("ru", "RU");
                    talker.setLanguage(locr);
                    
                } else if (GlobalClass.ChineseSLanguage()) {
                	Locale loccs = new Locale("zh", "CN");
                    talker.setLanguage(loccs);
                    
                } else if (GlobalClass.ChineseTLanguage()) {
                	Locale locct = new Locale("zh", "TW");
                    talker.setLanguage(locct);
                } else if (GlobalClass.DutchLanguage()) {
                	Locale locd = new Locale("nl", "NL");
                    talker.setLanguage(locd);
                    
                } else if (GlobalClass.HebrewLanguage()) {
                	// "iw" is Java's legacy language code for Hebrew.
                	Locale loch = new Locale("iw", "IL");
                    talker.setLanguage(loch);
                    
                } else if (GlobalClass.HindiLanguage()) {
                	Locale lochi = new Locale("hi", "IN");
                    talker.setLanguage(lochi);
                    
                } else if (GlobalClass.HungarianLanguage()) {
                	Locale lochu = new Locale("hu", "HU");
                    talker.setLanguage(lochu);
                    
                } else if (GlobalClass.JapaneseLanguage()) {
                	Locale locj = new Locale("ja", "JP");
                    talker.setLanguage(locj);
                    
                } else if (GlobalClass.KoreanLanguage()) {
                	Locale lock = new Locale("ko", "KR");
                    talker.setLanguage(lock);
                    
                } else if (GlobalClass.NorwegianLanguage()) {
                	Locale locn = new Locale("no", "NO");
                    talker.setLanguage(locn);
                    
                } else if (GlobalClass.SwedishLanguage()) {
                	Locale locs = new Locale("sv", "SE");
                    talker.setLanguage(locs);
                    
                } else if (GlobalClass.ThaiLanguage()) {
                	Locale loct = new Locale("th", "TH");
                    talker.setLanguage(loct);
                }
        	}
	}
		
    /**
     * Releases the old engine before making a new one, and always returns true.
     */
    public boolean startTalk(View v) {
        // Each call builds a new engine whose onInit applies the current GlobalClass language. The
        // old engine is released first.
        talker.shutdown();
        talker = new TextToSpeech(this, this);
        return true;
    }
    
    public void say(String text2say) {
            // QUEUE_FLUSH drops anything still queued, so only the latest text is spoken.
            talker.speak(text2say,TextToSpeech.QUEUE_FLUSH, null);
    }
	
	
    @Override
    protected void onDestroy() {
        // The engine is stopped and shut down before the activity is torn down; talker is set in
        // onCreate, so the null check covers the case where onCreate did not reach it.
        if (talker != null) {
            talker.stop();
            talker.shutdown();
        }
        super.onDestroy();
    	// Only ad views that a loadAds branch or the failover created need destroying.
    	if (adView != null) adView.destroy();
    	if (amazonadView != null) amazonadView.destroy();
    }
    
    public void makeToastCenter(final String message) {
        // Runs the toast on the UI thread, so callers on other threads can use it.
        runOnUiThread(new Runnable() {
               public void run() 
                {
                   Toast toast =  Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG); 
                   toast.setGravity(Gravity.CENTER, 0, 0);
                   toast.show();
                }
         });
    } 
    
    /**
     * The Google ID is loaded up front because both the AdMob branch and the Amazon failover use
     * it; each if-block checks the network name separately.
     */
    public void loadAds(String sNetwork) {
    	
    	sGoogleAdID = sPrefs.getString("sGoogleAdID", "");
		
		if (sNetwork.matches("inmobi")) {
			/**
	         * Inmobi code
	         */
	        float scale = getResources().getDisplayMetrics().density;
	        // Rounds dp to pixels; at density 2.0 the unit is (int)640.5 = 640 by (int)100.5 =
	        // 100.
	        int adUnitWidth = (int) (320 * scale + 0.5f);
	        int adUnitHeight = (int) (50 * scale + 0.5f);
	
			/** Creating an Adview */
	        sInmobiAppID = sPrefs.getString("sInmobiAppID", "");
			IMAdView imAdView = new IMAdView(this, IMAdView.INMOBI_AD_UNIT_320X50, sInmobiAppID);
	
			//adding the imadView to a layout
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(adUnitWidth, adUnitHeight);
			imAdView.setLayoutParams(params);
			parent.addView(imAdView);
			imAdView.loadNewAd();
		}
		
		if (sNetwork.matches("amazon")) {
			/**
	         * Amazon code
	         */
	        sAmazonAppID = sPrefs.getString("sAmazonAppID", "");
			// The key must be set before registerApp so registration uses it.
			AdRegistration.setAppKey(sAmazonAppID);
			
			AdRegistration.registerApp(this);
			
			//Create the AdLayout
			amazonadView = new AdLayout(this);
			// With this activity as listener, a failed Amazon load ends up in onAdFailedToLoad.
			amazonadView.setListener(this);
			
			//Add the AdLayout to the RelativeLayout
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			parent.addView(amazonadView, params);
			
			//request a generic ad
			amazonadView.loadAd(new AdTargetingOptions());
		}
		
		if (sNetwork.matches("admob")) {	
	    	/**
	         * Google Admob code
	         */
	    	// setup google admob ad
			adView = new AdView(this, AdSize.BANNER, sGoogleAdID);
			parent.setGravity(Gravity.CENTER_HORIZONTAL);

	        // Add the ad to the layout rules
	        parent.addView(adView, layoutParams);
	        
	        // standard version uses category and content name as keywords, otherwise just content name
			if (GlobalClass.versionIs("standard")) {
			
			// The set keeps one entry when the category and content name are the same string.
			Set<String> adset = new HashSet<String>(); 
				
			adset.add(GlobalClass.getCurrentCategory());
			adset.add(GlobalClass.getCurrentContentName());
				        
			request.addKeywords(adset);
			
			} else {
				request.addKeyword(GlobalClass.getCurrentContentName());
			}
			
			// Sends the request with whatever keywords it has gathered so far.
			adView.loadAd(request);					 
		}
    }

	@Override
	public void onAdCollapsed(AdLayout arg0) {
		
	}

	@Override
	public void onAdExpanded(AdLayout arg0) {
		
	}

	@Override
	public void onAdFailedToLoad(AdLayout view, AdError error) {
		
		// Runs only when the configured network is "amazon"; it builds an AdMob banner in the same
		// container.
		if (sAdNetwork.matches("amazon")) {
			//failover to Google adview
				/**
		         * Google Admob code
		         */
				adView = new AdView(this, AdSize.BANNER, sGoogleAdID);
				
				parent.setGravity(Gravity.CENTER_HORIZONTAL);

		        // Add the ad to the layout rules
				parent.addView(adView, layoutParams);
				 
		        if (GlobalClass.versionIs("standard")) {
					
				Set<String> adset = new HashSet<String>(); 
					
				adset.add(GlobalClass.getCurrentCategory());
				adset.add(GlobalClass.getCurrentContentName());
				request.addKeywords(adset);
				
				} else {
					// Non-standard builds use the version string as the keyword here, not the
					// content name used in loadAds.
					request.addKeyword(sVersion);
				}
				
				adView.loadAd(request);
			}
	}

	@Override
	public void onAdLoaded(AdLayout arg0, AdProperties arg1) {
		
	}

}
