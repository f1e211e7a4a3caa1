/*
 * Shows a single-choice list of numbered themes, leaving out the one now active, and applies the
 * tapped theme through GlobalClass and Utils before closing. onCreate picks a preference file from
 * the version string. It may add a banner from one of three ad libraries into the relativeLayoutAd
 * container. It also starts an analytics instance whose event and session clients are used by the
 * click handler, onResume and onPause. Every ad and analytics key is read from sPrefs, so sPrefs
 * must be assigned before loadAds runs.
 */
package com.valvifen.text;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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
import com.amazon.insights.Event;
import com.amazon.insights.EventClient;
import com.amazon.insights.InsightsCredentials;
import com.amazon.insights.InsightsOptions;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.inmobi.androidsdk.IMAdView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SelectThemeActivity extends Activity implements TextToSpeech.OnInitListener, AdListener {
	GlobalClass global = (GlobalClass) getApplication();
	ListView themelist;
	ArrayList<String> themearray = new ArrayList<String>();
	/**
	 * These are the rows actually shown, and list positions index straight into it, so its order
	 * must match what the adapter received.
	 */
	ArrayList<RowItem> rowArray = new ArrayList<RowItem>();
	SharedPreferences sPrefs;
	CheckedTextView cv;
	String sCurrentTheme = "";
	String sBlackTheme = "";
	String sWhiteTheme = "";
	String sGrayTheme = "";
	String sRedTheme = "";
	String sGreenTheme = "";
	String sBlueTheme = "";
	String sSunBurstTheme = "";
	String sBlueGirlTheme = "";
	String sKittyTheme = "";
	String sStarFishTheme = "";
	String sPoolTheme = "";
	String sGiraffeTheme = "";
	String sOceanViewTheme = "";
	String sFlowerTheme = "";
	String sHomeTheme = "";
	/**
	 * onCreate replaces this with the hangmanads resource; any value other than exactly "true"
	 * also offers themes Six to Twelve.
	 */
	String sHangmanAds = "false";
	
	InsightsCredentials credentials;
	AmazonInsights originalInstance;
	private AdView adView;
	private AdLayout amazonadView;
	
	/**
	 * Both AdMob paths share these params; the horizontal-centering rule is added in onCreate.
	 */
	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	RelativeLayout parent;
	/**
	 * Ads stay off unless the enable_ad resource is exactly "true".
	 */
	Boolean bRemoveAds = true;
	String sEnableAd;
	/**
	 * A single request object is reused, so keywords added by loadAds and by the failure fallback
	 * build up on the same request.
	 */
	AdRequest request = new AdRequest();
	/**
	 * This is the network passed to loadAds; the onAdFailedToLoad fallback acts only when it is
	 * "amazon".
	 */
	String sAdNetwork = "admob";
	String sInmobiAppID;
	String sGoogleAdID;
	String sAmazonAppID;
	String sInsightsAppID;
	String sInsightsPrivateKey;
	private String sVersion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.setThemeToActivity(this); 
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The window feature has to be requested before setContentView, and the icon drawable can
		// only be set after the feature is requested.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		
		setContentView(R.layout.activity_select_theme);
		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_launcher);
		
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		sVersion = this.getResources().getString(R.string.version);
		// matches() must match the whole string, so only exactly "standard" uses the bare
		// preference file; any other version gets its own file, e.g. "com.valvifen.pro" for
		// "pro".
		if(sVersion.matches("standard")){
			sPrefs = getSharedPreferences("com.valvifen", Context.MODE_PRIVATE);
		}else{
			sPrefs = getSharedPreferences("com.valvifen." + sVersion, Context.MODE_PRIVATE);
		}
		themelist = (ListView) findViewById(R.id.listviewselecttheme);
		// The ad container must be found before loadAds runs, because every network branch adds
		// its view to it.
		parent = (RelativeLayout) findViewById(R.id.relativeLayoutAd);
		
		sCurrentTheme = this.getResources().getString(R.string.theme);
		sBlackTheme = this.getResources().getString(R.string.theme_black);
		sWhiteTheme = this.getResources().getString(R.string.theme_white);
		sGrayTheme = this.getResources().getString(R.string.theme_gray);
		sRedTheme = this.getResources().getString(R.string.theme_red);
		sBlueTheme = this.getResources().getString(R.string.theme_blue);
		sGreenTheme = this.getResources().getString(R.string.theme_green);
		sSunBurstTheme = this.getResources().getString(R.string.theme_sunburst);
		sBlueGirlTheme = this.getResources().getString(R.string.theme_bluegirl);
		sKittyTheme = this.getResources().getString(R.string.theme_kitty);
		sStarFishTheme = this.getResources().getString(R.string.theme_starfish);
		sPoolTheme = this.getResources().getString(R.string.theme_pool);
		sGiraffeTheme = this.getResources().getString(R.string.theme_giraffe);
		sOceanViewTheme = this.getResources().getString(R.string.theme_oceanview);
		sFlowerTheme = this.getResources().getString(R.string.theme_flower);
		sHomeTheme = this.getResources().getString(R.string.theme_home);
	
		sHangmanAds = this.getResources().getString(R.string.hangmanads);
		
		sEnableAd = this.getResources().getString(R.string.enable_ad);
		
		if(sEnableAd.matches("true")) bRemoveAds = false;
		
		if(!bRemoveAds){
			
			  loadAds(sAdNetwork);
			
		}
		
		// read keys from shared preferences
		sInsightsAppID = sPrefs.getString("sInsightsAppID", "");
		sInsightsPrivateKey = sPrefs.getString("sInsightsPrivateKey", "");

		// Create instance of insights
		InsightsCredentials credentials = AmazonInsights.newCredentials(sInsightsAppID, sInsightsPrivateKey);
		InsightsOptions options = AmazonInsights.newOptions(true, true);
		AmazonInsights.newInstance(credentials, getApplicationContext(), options);
		// Later calls reach analytics only through originalInstance, so onResume, onPause and
		// recordEvent all depend on this line having run.
		originalInstance = AmazonInsights.getInstance(credentials);
		
		RowItem RowOne = new RowItem("One", R.drawable.themeone);
		RowItem RowTwo = new RowItem("Two", R.drawable.themetwo);
		RowItem RowThree = new RowItem("Three", R.drawable.themethree);
		RowItem RowFour = new RowItem("Four", R.drawable.themefour);
		RowItem RowFive = new RowItem("Five", R.drawable.themefive);
		
		// The active theme is skipped, so positions shift: if the current theme is "Three",
		// position 2 holds Four rather than Three.
		if(!GlobalClass.getCurrentTheme().matches("One"))rowArray.add(RowOne);
		if(!GlobalClass.getCurrentTheme().matches("Two"))rowArray.add(RowTwo);
		if(!GlobalClass.getCurrentTheme().matches("Three"))rowArray.add(RowThree);
		if(!GlobalClass.getCurrentTheme().matches("Four"))rowArray.add(RowFour);
		if(!GlobalClass.getCurrentTheme().matches("Five"))rowArray.add(RowFive);		

		// Themes Six to Twelve are added only when hangmanads is not exactly "true". That gives up
		// to twelve rows, or five otherwise, less one when the active theme is among them.
		if(!sHangmanAds.matches("true")){
			
			RowItem RowSix = new RowItem("Six", R.drawable.themesix);
			RowItem RowSeven = new RowItem("Seven", R.drawable.themeseven);
			RowItem RowEight = new RowItem("Eight", R.drawable.themeeight);
			RowItem RowNine = new RowItem("Nine", R.drawable.themenine);
			RowItem RowTen = new RowItem("Ten", R.drawable.themeten);
			RowItem RowEleven = new RowItem("Eleven", R.drawable.themeeleven);
			RowItem RowTwelve = new RowItem("Twelve", R.drawable.themetwelve);
			
			if(!GlobalClass.getCurrentTheme().matches("Six"))rowArray.add(RowSix);
			if(!GlobalClass.getCurrentTheme().matches("Seven"))rowArray.add(RowSeven);
			if(!GlobalClass.getCurrentTheme().matches("Eight"))rowArray.add(RowEight);
			if(!GlobalClass.getCurrentTheme().matches("Nine"))rowArray.add(RowNine);
			if(!GlobalClass.getCurrentTheme().matches("Ten"))rowArray.add(RowTen);
			if(!GlobalClass.getCurrentTheme().matches("Eleven"))rowArray.add(RowEleven);		
			if(!GlobalClass.getCurrentTheme().matches("Twelve"))rowArray.add(RowTwelve);		
			
		}
		CustomListViewAdapter adapter = new CustomListViewAdapter(this, R.layout.simple_list_item_single_choice_with_image, rowArray);
		themelist.setAdapter(adapter);
	
		themelist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		themelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// The name is read from rowArray by position rather than from the view, which
				// stays correct even though the active theme was removed from the list.
				sCurrentTheme =  rowArray.get(position).toString();
				// The event is logged before GlobalClass changes, so its attribute is the old
				// theme: switching from Two to Five records attribute "Two" with value "Five".
				recordEvent("Select Theme Activity", GlobalClass.getCurrentTheme(), sCurrentTheme);
				if(sCurrentTheme == "One"){
					GlobalClass.setCurrentTheme("One");
					GlobalClass.setListTheme("One");
				}
				if(sCurrentTheme == "Two"){
					GlobalClass.setCurrentTheme("Two");
					GlobalClass.setListTheme("Two");
				}
				if(sCurrentTheme == "Three"){
					GlobalClass.setCurrentTheme("Three");
					GlobalClass.setListTheme("Three");
				}
				if(sCurrentTheme == "Four"){
					GlobalClass.setCurrentTheme("Four");
					GlobalClass.setListTheme("Four");
				}
				if(sCurrentTheme == "Five"){
					GlobalClass.setCurrentTheme("Five");
					GlobalClass.setListTheme("Five");
				}
				
				if(sCurrentTheme == "Six"){
					GlobalClass.setCurrentTheme("Six");
					GlobalClass.setListTheme("Six");
				}
				if(sCurrentTheme == "Seven"){
					GlobalClass.setCurrentTheme("Seven");
					GlobalClass.setListTheme("Seven");
				}
				if(sCurrentTheme == "Eight"){
					GlobalClass.setCurrentTheme("Eight");
					GlobalClass.setListTheme("Eight");
				}
				if(sCurrentTheme == "Nine"){
					GlobalClass.setCurrentTheme("Nine");
					GlobalClass.setListTheme("Nine");
				}
				if(sCurrentTheme == "Ten"){
					GlobalClass.setCurrentTheme("Ten");
					GlobalClass.setListTheme("Ten");
				}
				if(sCurrentTheme == "Eleven"){
					GlobalClass.setCurrentTheme("Eleven");
					GlobalClass.setListTheme("Eleven");
				}
				if(sCurrentTheme == "Twelve"){
					GlobalClass.setCurrentTheme("Twelve");
					GlobalClass.setListTheme("Twelve");
				}

				// The chosen theme is copied into Utils and settingChanged is raised before the
				// screen closes; this handler itself writes nothing to sPrefs.
				Utils.THEME = GlobalClass.getCurrentTheme();
				Utils.settingChanged = true;
				finish();
			}
				
		});		
		
	}
	@Override
	public void onInit(int status) {
		
	}
	
	/**
	 * Closes the screen only for the buttonselectthemedone id; any other view is ignored.
	 */
	public void onClick(View v)
	{
		if(v.getId() == R.id.buttonselectthemedone) finish();
	}
	
	@Override
	protected void onDestroy() {
 	   super.onDestroy();
 	   // Only the network that loadAds or the fallback used has a view, so each one is
 	   // null-checked before destroy.
 	   if (adView != null)
 	       adView.destroy();
 	   if (amazonadView != null)
 		   amazonadView.destroy();
 	}
	
	public void makeToastCenter(final String message) {
	       // Posting to the UI thread lets a caller on any thread show the centered long toast.
	       runOnUiThread(new Runnable() {
	                public void run() {
	                     Toast toast = Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG);
	                     toast.setGravity(Gravity.CENTER, 0, 0);
	                     toast.show();
	                }
	           });     
		}
	
	public void loadAds(String sNetwork){
		// The AdMob ID is read for every network, because the Amazon failure fallback builds an
		// AdMob banner with it.
		sGoogleAdID = sPrefs.getString("sGoogleAdID", "");
        if(sNetwork.matches("inmobi")){
        	final float scale = getResources().getDisplayMetrics().density;
        	// Dip measurements
        	final int adWidthDip = 320;
        	final int adHeightDip = 50;
        	// Width and height in pixels
        	final int adWidthPixels = (int) (adWidthDip * scale + 0.5f);
        	final int adHeightPixels = (int) (adHeightDip * scale + 0.5f);
        	
        	sInmobiAppID = sPrefs.getString("sInmobiAppID", "");

        	IMAdView imAdView = new IMAdView(this, IMAdView.INMOBI_AD_UNIT_320X50,
        	    sInmobiAppID);
        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(adWidthPixels, adHeightPixels);
        	imAdView.setLayoutParams(params);
        	parent.addView(imAdView);
        	imAdView.loadNewAd();
        	
        }
        if(sNetwork.matches("amazon")){
			sAmazonAppID = sPrefs.getString("sAmazonAppID", "");
			// The app key is set and the app registered before the AdLayout is created and asked
			// to load.
			AdRegistration.setAppKey(sAmazonAppID);
			AdRegistration.registerApp(this);
			amazonadView = new AdLayout(this);
			// Registering this activity as listener sends Amazon load failures to
			// onAdFailedToLoad.
			amazonadView.setListener(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			parent.addView(amazonadView,lp);
			amazonadView.loadAd(new AdTargetingOptions());
		}
		if(sNetwork.matches("admob")){
			adView = new AdView(this, AdSize.BANNER,
					sGoogleAdID);
			parent.setGravity(Gravity.CENTER_HORIZONTAL);
			parent.addView(adView,layoutParams);
			// Standard builds target both the current category and content name; other versions
			// add only the content name.
			if(GlobalClass.versionIs("standard")){
				Set<String> adset = new HashSet<String>();
				adset.add(GlobalClass.getCurrentCategory());
				adset.add(GlobalClass.getCurrentContentName());
				 request.addKeywords(adset);				
			}else{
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
		// fall back to an AdMob banner when the Amazon ad fails
		if(sAdNetwork.matches("amazon")){
			adView = new AdView(this, AdSize.BANNER,
					sGoogleAdID);
			parent.setGravity(Gravity.CENTER_HORIZONTAL);
			parent.addView(adView,layoutParams);
			if(GlobalClass.versionIs("standard")){
				Set<String> adset = new HashSet<String>();
				adset.add(GlobalClass.getCurrentCategory());
				adset.add(GlobalClass.getCurrentContentName());
				 request.addKeywords(adset);				
			}else{
				request.addKeyword(this.sVersion);
			}
			adView.loadAd(request);
		}
	}
	@Override
	public void onAdLoaded(AdLayout arg0, AdProperties arg1) {
		
	}
	
	/**
	 * This needs originalInstance from onCreate. Each call builds one event with a single
	 * attribute named by sAttribute and submits it immediately after recording.
	 */
	private void recordEvent(String sEvent, String sAttribute, String sValue){
        EventClient eventClient = originalInstance.getEventClient();
        Event listEvent = eventClient.createEvent(sEvent).withAttribute(sAttribute, sValue);
        eventClient.recordEvent(listEvent);
        eventClient.submitEvents();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session is resumed and paused in step with the activity lifecycle, using
		// the instance created in onCreate.
		originalInstance.getSessionClient().resumeSession();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pausing here pairs with the resume in onResume, so the session is only active while this
		// screen is in the foreground.
		originalInstance.getSessionClient().pauseSession();
	}
}
