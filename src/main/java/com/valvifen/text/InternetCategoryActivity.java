/*
 * Shows a list of content categories scraped from a web directory page and opens the content
 * screen for the one the user taps. onCreate starts two one-second timers. The first launches a
 * background fetch into catlist on each tick and gives up with a message after 60 ticks. The
 * second waits until catlist has entries, lets one more tick pass, then puts a sorted copy into
 * the list view. A tap turns the shown title back into its directory name, stores it in
 * GlobalClass and starts InternetContentActivity. A banner ad may be added to a container, and an
 * analytics session is paused and resumed with the screen.
 */
package com.valvifen.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.TextView;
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

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Implements the Amazon ad listener so that a failed Amazon banner can be replaced by an AdMob
 * banner in onAdFailedToLoad.
 */
public class InternetCategoryActivity extends Activity implements AdListener {
	GlobalClass global = ((GlobalClass)this.getApplication());
	ListView categorylist;
	/**
	 * Written by background fetch threads and read on the UI thread. Each add and the copy in
	 * setupListView lock on the list itself.
	 */
	protected ArrayList<String> catlist = new ArrayList<String>();
	/**
	 * A sorted snapshot that backs the adapter. A fresh clone is taken each time, so later
	 * additions to catlist do not reach the adapter.
	 */
	protected ArrayList<String> sortedCatlist = new ArrayList<String>();
	String sCurrentCategory = "";
	Timer ft = new Timer();
	Timer st = new Timer();
	final Handler handler = new Handler();
	/**
	 * Counts the fetch task's ticks. It is changed and read only inside runnables posted to
	 * handler, so only the UI thread touches it.
	 */
	Integer nTry = 0;
	Document jdoc;
	Elements jlinks;
	SharedPreferences sPrefs;
	String sConnecting;
	String sSlowInternet;
	TimerTask onCategoryTask;
	TimerTask setupListTask;
	TextView tvSelectCategory;
	CheckedTextView cv;
	private AdView adView;
	private AdLayout amazonadView;
	RelativeLayout parent;
	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	String sEnableAd;
	RelativeLayout internetCategoryLayout;
	/**
	 * Holds the hangmanads resource string, which decides which exclusion list loadCategoryList
	 * applies.
	 */
	String sHangmanAds = "false";
	Boolean bRemoveAds = true;
	
	
	InsightsCredentials credentials;
	AmazonInsights originalInstance;

	AdRequest request = new AdRequest();
	private String sVersion;
	String sInmobiAppID;
	String sGoogleAdID;
	String sAmazonAppID;
	/**
	 * Passed to loadAds in onCreate and checked in onAdFailedToLoad to decide whether the AdMob
	 * fallback runs.
	 */
	String sAdNetwork = "admob";
	String sInsightsAppID;
	String sInsightsPrivateKey;
	Boolean bHangman = false;
	/**
	 * Makes setupListTask skip the first tick on which data is present, so a running fetch gets
	 * one more second to add links before the list is built.
	 */
	Boolean bMadeItOnce = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// check theme
		Utils.setThemeToActivity(this);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.activity_internet_category);
		this.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.ic_launcher);
		
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		sVersion = this.getResources().getString(R.string.version);
		// String.matches compares the whole string, so only exactly "standard" uses the base
		// preferences file. Any other version x reads "com.valvifen.x".
		if (sVersion.matches("standard"))
		{
			sPrefs = getSharedPreferences("com.valvifen", Context.MODE_PRIVATE); 

		}
		else
		{
			sPrefs = getSharedPreferences("com.valvifen." + sVersion, Context.MODE_PRIVATE); 
		}

		internetCategoryLayout = (RelativeLayout) findViewById(R.id.internetCategoryLayout);
		parent = (RelativeLayout) findViewById(R.id.relativeLayoutAd);
		sConnecting = this.getResources().getString(R.string.connecting);
		sSlowInternet = this.getResources().getString(R.string.slowinternet);
		sHangmanAds = this.getResources().getString(R.string.hangmanads);
		sEnableAd = this.getResources().getString(R.string.enable_ad);
		
		tvSelectCategory = (TextView) findViewById(R.id.textviewselectcategory);

		// Ads load only when the enable_ad resource is exactly "true"; otherwise bRemoveAds stays
		// true.
		if (sEnableAd.matches("true"))
		{
			bRemoveAds = false;
		}
		if (!bRemoveAds)
		{
			loadAds(sAdNetwork);
		}
		
		if (sPrefs.getString("hangman", "false").matches("true"))
		{
			bHangman = true;
		}

		if (bHangman)
		{
			tvSelectCategory.setTextColor(getApplication().getResources().getColor(android.R.color.white));
			internetCategoryLayout.setBackgroundResource(R.drawable.hangmanmainmenu);
		}

		sInsightsAppID = sPrefs.getString("sInsightsAppID", "");
		sInsightsPrivateKey = sPrefs.getString("sInsightsPrivateKey", "");
		
		 InsightsCredentials credentials = AmazonInsights.newCredentials(sInsightsAppID, sInsightsPrivateKey); 
		 InsightsOptions options = AmazonInsights.newOptions(true, true); 
		AmazonInsights.newInstance(credentials, this.getApplicationContext(), options); 
		// This instance is kept for the session pause and resume calls and for recordEvent.
		originalInstance = AmazonInsights.getInstance(credentials);

		categorylist = (ListView) findViewById(R.id.listviewcategory);
		sCurrentCategory = "";
		nTry = 0;
		onCategoryTask = new TimerTask() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						
						// The counter goes up before the fetch starts, so tick n is attempt n.
						nTry = nTry + 1;

						// The fetch runs on its own thread because Android does not allow network
						// access on the main thread.
						Thread t = new Thread(new Runnable() {
							public void run() {
								loadCategoryList();
							}
						});
						t.start();
						// Fetching stops once any category is present, or on tick 61, about 60
						// seconds after the first tick at time zero. Only the time-out case shows
						// sSlowInternet and closes the screen. This tick's thread has already been
						// started either way.
						if (nTry > 60 || catlist.size() > 0) { // 1 minute
							if (onCategoryTask != null) {
								onCategoryTask.cancel();
							}
							if (nTry > 60) {
								makeToastCenter(sSlowInternet);
								finish();
							}
						}
						// Shows the connecting message every fifth tick from 5 to 55, which is
						// eleven reminders before the time-out.
						if (nTry == 5 || nTry == 10 || nTry == 15 || nTry == 20
								|| nTry == 25 || nTry == 30 || nTry == 35
								|| nTry == 40 || nTry == 45 || nTry == 50
								|| nTry == 55) {
							makeToastCenter(sConnecting);
						}
					}
				});
			}
		};
		// Delay 0 and period 1000 ms, so the first attempt starts at once.
		ft.schedule(onCategoryTask, 0, 1000);

		setupListTask = new TimerTask() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						// Example: the fetch fills catlist before the 2 s check. That check only
						// sets bMadeItOnce. At 3 s the list is built and this task cancels itself.
						if (catlist.size() > 0 || nTry > 60) {
							if (bMadeItOnce)
							{
								setupListView();
								if (setupListTask != null)
								{
									setupListTask.cancel();
								}
							}
							else
							{
								bMadeItOnce = true;
							}
						}
					}
				});
			}
		};
		// Starts one second later so that the first check comes after the first fetch attempt.
		st.schedule(setupListTask, 1000, 1000);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.buttoncategorycancel:
			 // Both tasks are cancelled before finish so that no further fetch threads or list
			 // rebuilds are queued.
			 if (onCategoryTask != null) { onCategoryTask.cancel(); }
			 if (setupListTask != null) { setupListTask.cancel(); }

			finish();
			break;
		
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.internet_category, menu);
		return true;
	}

	/**
	 * Fetches the content directory page and adds one title per category link to catlist. This
	 * runs on a new thread every tick until the list fills, so the same link can be seen many
	 * times, and on a slow connection two fetches can overlap: synchronized, so they take turns.
	 */
	public synchronized void loadCategoryList() {
		String sCatPattern = "(.*)(content/)(.*)(/)";
		StringBuffer stringBuffer = new StringBuffer();
		try {
			try {
			jdoc = Jsoup.connect(GlobalClass.getInternetContentDir()).get();
			jlinks = jdoc.select("a[href]");

			for (Element jlink : jlinks) {
				String sTemp = jlink.attr("href");
				// matches needs the whole href to fit, so only links that contain "content/" and
				// end in "/" count.
				if (sTemp.matches(".*content/.*/")) {
					sTemp = sTemp.replaceAll(sCatPattern, "$3");
					sTemp = convertToTitle(sTemp);
					// Repeated fetches revisit the same links, so titles already in the list are
					// skipped.
					if (!catlist.contains(sTemp)) {
						// When hangmanads is "true", the hangman exclusions apply. When it is
						// "false", the valvifen exclusions apply. Any other value excludes
						// nothing.
						if (!(excludeFromHangman(sTemp) && sHangmanAds.matches("true"))) {
							if (!(excludeFromValvifen(sTemp) && sHangmanAds.matches("false"))) {
								synchronized (catlist) { catlist.add(sTemp); }
							}
						}
					}
				}
			}
		} catch (MalformedURLException e) {
		}
		} catch (IOException e) {
			// A failed fetch leaves catlist unchanged, so the next tick simply tries again.
			e.printStackTrace();

		}
	}

	public void setupListView() {
		// The clone is taken under the list lock and then sorted outside it, so fetch threads are
		// blocked only for the copy.
		synchronized (catlist) { sortedCatlist = (ArrayList<String>) catlist.clone(); }
		Collections.sort(sortedCatlist);
			// The hangman theme uses its own row layout; both layouts use single-choice rows.
			if (bHangman)
				categorylist.setAdapter(new ArrayAdapter<String>(this,
						R.layout.simple_list_item_single_choice_hangman, sortedCatlist));
			else
				categorylist.setAdapter(new ArrayAdapter<String>(this,
						R.layout.simple_list_item_single_choice_st, sortedCatlist));
			categorylist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			categorylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					cv = (CheckedTextView) view;
					cv.setChecked(true);
					// convertToFilename reverses convertToTitle. For example, "USA States" becomes
					// "^usa_states", which is the directory segment the title came from.
					sCurrentCategory = convertToFilename(cv.getText()
							.toString());
					GlobalClass.setTempCategory(sCurrentCategory);
					Intent internetcontent = new Intent(
							InternetCategoryActivity.this,
							InternetContentActivity.class);
					startActivity(internetcontent);
					// finish removes this picker from the back stack, so going back from the
					// content screen skips it.
					finish();
				}
			});
	}

	public void makeToastCenter(final String message) {
		// The toast is posted to the UI thread, so callers on any thread can use this method.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(getBaseContext(), message,
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}
	
	  @Override
	  protected void onPause() 
	  {
		  // Both tasks stop here only when the screen is closing; a paused screen keeps loading.
		  if (isFinishing() && onCategoryTask != null) { onCategoryTask.cancel(); }
		  if (isFinishing() && setupListTask != null) { setupListTask.cancel(); }
	    super.onPause();
	    // The analytics session is paused after super.onPause; onResume resumes it.
	    originalInstance.getSessionClient().pauseSession();
	   }

	  public void loadAds(String sNetwork)
	  {
		  sGoogleAdID = sPrefs.getString("sGoogleAdID", "");

		  if (sNetwork.matches("inmobi"))
	  {
	    IMAdView imAdview;
	    float mDensity = getResources().getDisplayMetrics().density;
	    // Converts dp to pixels, rounding to the nearest whole pixel. At density 2.0, 320 * 2 +
	    // 0.5 = 640.5, which truncates to 640.
	    int ad_width = (int)(320 * mDensity + 0.5f);
	    int ad_height = (int)(50 * mDensity + 0.5f);
	    
	    sInmobiAppID = sPrefs.getString("sInmobiAppID", "");
	    
	    // 15: 320x50 banner ad unit
	    imAdview = new IMAdView(this, 
	      IMAdView.INMOBI_AD_UNIT_320X50, sInmobiAppID); 
	    imAdview.setLayoutParams(new LinearLayout.LayoutParams(ad_width, ad_height));
	    parent.addView(imAdview); 
	    imAdview.loadNewAd();
	}
	  // The three checks are separate ifs, but each compares the whole string, so at most one
	  // network is set up.
	  if (sNetwork.matches("amazon"))
	  {
		  sAmazonAppID = sPrefs.getString("sAmazonAppID", "");
		  AdRegistration.setAppKey(sAmazonAppID);
		  AdRegistration.registerApp(this);
		  amazonadView = new AdLayout(this);
		  amazonadView.setListener(this);
		  LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		  parent.addView(amazonadView,layoutParams);
		  amazonadView.loadAd(new AdTargetingOptions());
	  }

	  if (sNetwork.matches("admob"))
	      	{
	    	  	adView = new AdView(this,AdSize.BANNER, sGoogleAdID);
				parent.setGravity(Gravity.CENTER_HORIZONTAL);
				parent.addView(adView, layoutParams);

	            // The standard version targets the ad on both the current category and the content
	            // name. Other versions use only the content name.
	            if (GlobalClass.versionIs("standard"))
	        	{
	        		Set<String> keywords = new HashSet<String>();
	        		keywords.add(GlobalClass.getCurrentCategory());
	        		keywords.add(GlobalClass.getCurrentContentName());
	        		request.addKeywords(keywords);
	        	}
	        	else
	        	{
	        		request.addKeyword(GlobalClass.getCurrentContentName());
	        	}

	            adView.loadAd(request);
	      	}
	}
	
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Cancelling the timers as well as the tasks ends the timer threads. Any created ad
			// views are then destroyed.
			if (onCategoryTask != null) { onCategoryTask.cancel(); }
			 if (setupListTask != null) { setupListTask.cancel(); }
			ft.cancel();
			st.cancel();
			if (adView != null) {
				adView.destroy();
				}
			if (amazonadView != null) {
				amazonadView.destroy();
				}
		} 

		@Override public void onAdCollapsed(AdLayout arg0) {}
		@Override public void onAdExpanded(AdLayout arg0) {}
		
		@Override
		public void onAdFailedToLoad(AdLayout view, AdError error) {
			// When the Amazon banner fails, an AdMob banner goes into the same container. Here
			// non-standard versions send sVersion as the keyword.
			if (sAdNetwork.matches("amazon"))
			{
			  	adView = new AdView(this,AdSize.BANNER, sGoogleAdID);
				parent.setGravity(Gravity.CENTER_HORIZONTAL);
				parent.addView(adView, layoutParams);

	            if (GlobalClass.versionIs("standard"))
	        	{
	        		Set<String> keywords = new HashSet<String>();
	        		keywords.add(GlobalClass.getCurrentCategory());
	        		keywords.add(GlobalClass.getCurrentContentName());
	        		request.addKeywords(keywords);
	        	}
	        	else
	        	{
	        		request.addKeyword(sVersion);
	        	}
	            adView.loadAd(request);
			}
		}

		@Override public void onAdLoaded(AdLayout arg0, AdProperties arg1) {}
		
		/**
		 * Each check is an exact match against a title as produced by convertToTitle.
		 */
		public boolean excludeFromHangman(String sTemp)
		{
			if (sTemp.matches("Chinese S")) return true;
			if (sTemp.matches("Shortcuts")) return true;
			if (sTemp.matches("Russian")) return true;
			return false;
		}


		public boolean excludeFromValvifen(String sTemp)
		{
			if (sTemp.matches("Actresses")) return true;
			if (sTemp.matches("Actors")) return true;
			if (sTemp.matches("Best Lists")) return true;
			if (sTemp.matches("Popular Lists")) return true;
			if (sTemp.matches("Most Popular")) return true;
			if (sTemp.matches("Common Words")) return true;
			if (sTemp.matches("Phrases")) return true;
			if (sTemp.matches("Common Phrases")) return true;

			return false;
		}
		
		public String convertToTitle(String sOriginal)
		{
		    String sConverted = "";
		    String sTemp = "";
		    Boolean bToUpper = true;
		    Boolean bAllToUpper = false;
		    // The first character and each character after "_" become uppercase, and "_" becomes a
		    // space. A "^" is dropped and makes every following character uppercase until the next
		    // "_". For example, "^usa_states" becomes "USA States".
		    for(char c : sOriginal.toCharArray()) {
		        sTemp = Character.toString (c);
		        if (bToUpper || bAllToUpper)
		        {
		        	sTemp = sTemp.toUpperCase();
		        	bToUpper = false;
		        }	
			    if (sTemp.matches("_"))
			    {
			    	bToUpper = true;
			    	bAllToUpper = false;
			    	sTemp = " ";
			    }
			    if (c == '^')
			    {
			    	bAllToUpper = true;
			    	sTemp = "";
			    }
			    sConverted = sConverted + sTemp;
		    }
			return sConverted;
		}
		
		/**
		 * The first pass records the positions of uppercase letters. In the second pass, an
		 * uppercase letter followed directly by another one starts a "^" run, and bIsUpper holds
		 * that run until the next space.
		 */
		public String convertToFilename(String sOriginal)
		{
		    String sConverted = "";
		    String sTemp = "";
		    Boolean bIsUpper = false;
		    ArrayList<Integer> cUpperLocations = new ArrayList<Integer>();

			Integer i=0;
		    for(char c : sOriginal.toCharArray()) {
		    	if(Character.isUpperCase(c)){
		    		cUpperLocations.add(i);
		    	}
		    	i = i+1;
		    }

			i = 0;
			
		    for(char c : sOriginal.toCharArray()) {
		        sTemp = Character.toString (c);
			    sTemp = sTemp.toLowerCase();
		    	// For example, in "USA States" the U gets "^" because position 1 is also
		    	// uppercase. The S of "States" gets none because position 5 is lowercase.
		    	if(Character.isUpperCase(c) && bIsUpper == false && cUpperLocations.contains(i+1)){
		    			sTemp = "^" + sTemp;
		    			bIsUpper = true;
		    		}
			    if (sTemp.matches(" "))
			    {
			    	sTemp = "_";
			    	bIsUpper = false;
			    }
			    sConverted = sConverted + sTemp;
			    i = i+1;
		    }
			return sConverted;
		}


	  @Override
	  protected void onResume() {
	    super.onResume();
	    // Resumes the analytics session that onPause paused.
	    originalInstance.getSessionClient().resumeSession();
	    	}

	  private void recordEvent(String sEvent, String sAttribute, String sValue) {
		    EventClient eventClient = originalInstance.getEventClient();
		    Event listEvent = eventClient.createEvent(sEvent).withAttribute(sAttribute, sValue);
		    eventClient.recordEvent(listEvent);
		    // submitEvents is called after each recordEvent, so each event is sent on its own
		    // rather than waiting for a batch.
		    eventClient.submitEvents();

		  } 		          
}
