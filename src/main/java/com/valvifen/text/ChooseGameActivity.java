/*
 * Shows the three game names from string resources as a sorted single-choice list and, when one is
 * tapped, stores "game1", "game2" or "game3" under the key "sGameChoice" in this build's
 * preferences and closes. onCreate clears that key first, so a reader of it after this activity
 * ends sees an empty string unless a game was tapped. When the enable_ad resource is "true",
 * loadAds adds a banner for the network named in sAdNetwork, and onAdFailedToLoad can replace a
 * failed Amazon banner with an AdMob one. onCreate also starts Amazon Insights with an app ID and
 * key read from the same preferences.
 */
package com.valvifen.text;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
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
import java.util.Set;

public class ChooseGameActivity extends Activity implements AdListener  {
	
	// global class is for shared variables
	GlobalClass global = ((GlobalClass)getApplication());
	
	/**
	 * Chosen in onCreate from the build version; it holds the game choice as well as the ad
	 * network and Insights IDs.
	 */
	SharedPreferences sPrefs;
	
	ArrayList<String> gamearray =  new ArrayList<String>();
	
	ListView gamelist;
	
	CheckedTextView cv;
	
	String sGameChoice = "";
	
	RelativeLayout parent;
	/**
	 * Centred horizontally once in onCreate and shared by the AdMob banner in loadAds and in the
	 * failover path.
	 */
	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	
	private AdView adView;
	private AdLayout amazonadView;
	
	String sEnableAd, sGoogleAdID, sGame1, sGame2, sGame3, sInmobiAppID, sAmazonAppID;
	private String sVersion;
	
	/**
	 * Starts true, so ads stay off unless the enable_ad resource is exactly "true".
	 */
	Boolean bRemoveAds = true;
	
	/**
	 * One request object serves both loadAds and onAdFailedToLoad, so keywords from both calls go
	 * onto the same request.
	 */
	AdRequest request = new AdRequest();
	/**
	 * Fixed at "admob"; it selects the branch in loadAds, and onAdFailedToLoad acts only when it
	 * is "amazon".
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
        
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.activity_choose_game);
        setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,com.valvifen.text.R.drawable.ic_launcher);
        
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        
        // build version
        sVersion = getResources().getString(com.valvifen.text.R.string.version);

		// SharedPreferences use version if necessary
		if (sVersion.matches("standard")) {
			// The standard build keeps the unsuffixed preferences file and every other build gets
			// its own; for example, version "pro" reads "com.valvifen.pro". String.matches needs
			// the whole string to equal "standard".
			sPrefs = getSharedPreferences("com.valvifen", Context.MODE_PRIVATE);
		} else {
			sPrefs = getSharedPreferences("com.valvifen." + sVersion, Context.MODE_PRIVATE);
		}
        
        // Container that every ad view created in loadAds or the failover is added to.
        parent = ((RelativeLayout) findViewById(R.id.relativeLayoutAd));
        
        gamelist = (ListView)findViewById(R.id.listviewchoosegame);
        
		// get adds enabled status
        sEnableAd = getResources().getString(com.valvifen.text.R.string.enable_ad);
        
     // get game names
        sGame1 = getResources().getString(com.valvifen.text.R.string.game1);
        sGame2 = getResources().getString(com.valvifen.text.R.string.game2);
        sGame3 = getResources().getString(com.valvifen.text.R.string.game3);
        
        //reset choice (otherwise will remember if pressed cancel)
        sPrefs.edit().putString("sGameChoice","").commit();
        
		// set Enable Ad
		if (sEnableAd.matches("true")) {
			// String.matches needs the whole resource text to be "true"; any other value leaves
			// ads off.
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
	     
	    // Keeps the Insights instance that belongs to the credentials just registered.
	    originalInstance = AmazonInsights.getInstance(credentials);
    
		//add games to array
		gamearray.add(sGame1);
		gamearray.add(sGame2);
		gamearray.add(sGame3);
		
		// sort gamearray
		Collections.sort(gamearray);
		
		// The list is sorted by display name, so a row's position says nothing about which of
		// game1 to game3 it is; the click handler maps by text instead.
		gamelist.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_single_choice_st, gamearray));
		gamelist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		 gamelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		    	cv = (CheckedTextView)view;
		    	cv.setChecked(true);
		    	sGameChoice = cv.getText().toString();
		    	
		    	// String.matches treats the game name as a regular expression over the whole text;
		    	// if no branch matches, the key keeps the empty value set in onCreate.
		    	if (sGameChoice.matches(sGame1)) {
		    	 sPrefs.edit().putString("sGameChoice", "game1").commit();
		    	} else if (sGameChoice.matches(sGame2)) {
		    		sPrefs.edit().putString("sGameChoice", "game2").commit();
		    	} else if (sGameChoice.matches(sGame3)) {
		    		sPrefs.edit().putString("sGameChoice", "game3").commit();
		    	}
		    	
		    	// Closes right after saving, so one tap both records the choice and returns.
		    	finish();
		    	
		    }
		 });
    }
    
    /**
     * Only the cancel button acts here, and it finishes without writing, leaving the choice empty.
     */
    public void onClick(View view) {
		if (view.getId() == R.id.buttonchoosegamecancel) {
			finish();
		}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.choose_game, menu);
        return true;
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();  
    	// Each ad view exists only if its network branch ran, hence the null checks.
    	if (adView != null) adView.destroy();
    	if (amazonadView != null) amazonadView.destroy();
    }
    
    public void makeToastCenter(final String message) {
        // Posting to the UI thread lets this be called from any thread.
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
     * The Google ad ID is read on every call because the AdMob failover also needs it; the three
     * if-blocks are independent, and a given network name matches at most one.
     */
    public void loadAds(String sNetwork) {
    	
    	sGoogleAdID = sPrefs.getString("sGoogleAdID", "");
		
		if (sNetwork.matches("inmobi")) {
			/**
	         * Inmobi code
	         */
	        float scale = getResources().getDisplayMetrics().density;
	        // Converts 320x50 dp to pixels with rounding; at density 1.5 this gives (int)480.5 =
	        // 480 by (int)75.5 = 75.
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
			AdRegistration.setAppKey(sAmazonAppID);
			
			// The app key is set before registering, so registration uses the stored Amazon ID.
			AdRegistration.registerApp(this);
			
			//Create the AdLayout
			amazonadView = new AdLayout(this);
			// Registering this activity as listener is what routes a load failure to
			// onAdFailedToLoad.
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
			
			// A set drops the duplicate when the category and content name are equal.
			Set<String> adset = new HashSet<String>(); 
				
			adset.add(GlobalClass.getCurrentCategory());
			adset.add(GlobalClass.getCurrentContentName());
				        
			request.addKeywords(adset);
			
			} else {
				request.addKeyword(GlobalClass.getCurrentContentName());
			}
			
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
		
		// Replaces a failed Amazon banner with AdMob, using the Google ID that loadAds already
		// read.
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
				// For non-standard builds the keyword here is the build version, not the content
				// name that loadAds uses.
				request.addKeyword(sVersion);
			}
			
			adView.loadAd(request);
		}
	}

	@Override
	public void onAdLoaded(AdLayout arg0, AdProperties arg1) {
		
	}
}
