/*
 * Lets the user pick an item from a category's online index, downloads that item's XML into local
 * storage and loads it through GlobalClass before finishing. onCreate starts two Timer tasks whose
 * bodies run on the UI thread through the handler: one keeps spawning threads that scrape links
 * into filelist, the other waits for that list and builds the ListView. A tap on a row starts a
 * download thread in loadContent and a third timer that polls GlobalClass's busy flag, then either
 * loads the new file and returns RESULT_OK or restores the previous content after 60 polls. A
 * banner ad and Insights analytics events run alongside, with the analytics session paused and
 * resumed with the activity.
 */
package com.valvifen.text;

import android.app.Activity;
import android.content.Context;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.util.ByteArrayBuffer;
import org.jsoup.Jsoup;
import org.jsoup.select.Elements;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class InternetContentActivity extends Activity implements AdListener {

	GlobalClass global = (GlobalClass) getApplication();
	
	private String sVersion;
	String sGoogleAdID, sInmobiAppID, sAmazonAppID, sInsightsAppID, sInsightsPrivateKey;
	String sConnecting, sSlowInternet, sEnableAd;
	
	SharedPreferences sPrefs;
	
	private AdView adView;
	private AdLayout amazonadView;
	
	/**
	 * Titles scraped by loadFileList; appended from background threads under its own lock and
	 * never cleared, so duplicates are filtered on insert.
	 */
	ArrayList<String> catlist = new ArrayList<String>();
	ArrayList<String> filelist = new ArrayList<String>();
	/**
	 * Sorted snapshot of filelist that backs the list adapter, so the scraping threads never touch
	 * the adapter's data.
	 */
	ArrayList<String> sortedFilelist = new ArrayList<String>();
	
	ListView categorylist, contentlist;
	/**
	 * Tick counters: nTry counts scrape attempts and nAttempt counts busy-flag polls; each gives
	 * up after 60 ticks.
	 */
	Integer nTry, nAttempt;
	
	String sCurrentCategory="";
	String sCurrentFile="";
	/**
	 * Category and item active before this screen opened, captured in onCreate so a timed-out
	 * download can fall back to them.
	 */
	String sPreviousCategory="";
	String sPreviousFile="";
	
	Timer lt = new Timer();
	Timer ft = new Timer();
	Timer st = new Timer();
	
	/**
	 * Set on the first setup tick that sees a non-empty list; the list is only built on a later
	 * tick, giving the scraper one more second to add links.
	 */
	Boolean bMadeItOnce;
	CheckedTextView cv;
	ByteArrayBuffer baf;
	
	// DOM Parse
	
	DocumentBuilderFactory docBuilderFactory;
	DocumentBuilder docBuilder;
	Document doc;
	NodeList nl;
	Element rootElement, listElement, itemElement, rootId, itemId;
	
	// Document
	org.jsoup.nodes.Document jdoc; 
	Elements jlinks;
	
	final Handler handler = new Handler();
	TimerTask loadFileTask;
	TimerTask onFileTask;
	TimerTask setupListTask;
	
	TextView tvSelectContent;
	RelativeLayout parent, internetContentLayout;
	
	Boolean bRemoveAds;
    
	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	AdRequest request = new AdRequest();
		
	String sAdNetwork;

	// Insights
	AmazonInsights originalInstance;
	InsightsCredentials credentials;
	Boolean bHangman;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Ads start off and are only switched on below when the enable_ad resource is exactly
		// "true".
		bRemoveAds = true;
		bMadeItOnce = false;
		nTry = 0;
		nAttempt = 0;
		// Only the "amazon" path of loadAds runs from here; AdMob is reached only through
		// onAdFailedToLoad.
		sAdNetwork = "amazon";
		bHangman = false;
		
		Utils.setThemeToActivity(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().requestFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.activity_internet_content);
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_launcher);
		
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		sVersion = getResources().getString(R.string.version);
		
		// String.matches needs the whole string to match, so only a version of exactly "standard"
		// uses the base preferences file; any other version gets a file suffixed with its name.
		if (sVersion.matches("standard")) {
			sPrefs = this.getSharedPreferences("com.valvifen", Context.MODE_PRIVATE);
		} else {
			sPrefs = this.getSharedPreferences("com.valvifen." + sVersion, Context.MODE_PRIVATE);
		}
		
		internetContentLayout = (RelativeLayout) findViewById(R.id.internetContentLayout);
		parent = (RelativeLayout) findViewById(R.id.relativeLayoutAd);
		sConnecting = getResources().getString(R.string.connecting);
		sSlowInternet = getResources().getString(R.string.slowinternet);
		tvSelectContent = (TextView) findViewById(R.id.textviewselectcontent);
		
		sEnableAd = getResources().getString(R.string.enable_ad);
		
		if (sEnableAd.matches("true")) {
			bRemoveAds = false;
		}
		
        if (!bRemoveAds) {
    		loadAds(sAdNetwork);
        }
        
        // The hangman preference switches the background, the text colour here and the row layout
        // used in setupListView.
        if (sPrefs.getString("hangman", "false").matches("true")) {
        	bHangman = true;
        }

        if (bHangman) {
    		internetContentLayout.setBackgroundResource(R.drawable.hangmanmainmenu);
        	tvSelectContent.setTextColor(this.getApplication().getResources().getColor(android.R.color.white));	
        }
        
        sInsightsAppID = sPrefs.getString("sInsightsAppID", "");
        sInsightsPrivateKey = sPrefs.getString("sInsightsPrivateKey", "");
        
        // Insights keys come from preferences and default to empty strings; the instance is
        // created once and then fetched again with the same credentials.
        InsightsCredentials credentials = AmazonInsights.newCredentials(sInsightsAppID, sInsightsPrivateKey);
    	InsightsOptions options = AmazonInsights.newOptions(true, true);
    	AmazonInsights.newInstance(credentials, getApplicationContext(), options);
        originalInstance = AmazonInsights.getInstance(credentials);     
        
		// Category to browse comes from GlobalClass's temp category, while the current category
		// and item are kept as the fallback pair.
		sPreviousCategory = GlobalClass.getCurrentCategory();
		sPreviousFile = GlobalClass.getCurrentContentName();
		contentlist = (ListView) findViewById(R.id.listviewcontent);
		sCurrentCategory = GlobalClass.getTempCategory();
		
		nTry = 0;
		ft.purge();
		// Runs at once and then every 1200 ms, so 60 tries allow about 72 seconds for the index to
		// arrive.
		onFileTask = new TimerTask()
		{
		@Override
		public void run()
		{
		handler.post(new Runnable()
		{
			public void run()
			{
				nTry +=1;
				// Network access happens off the UI thread; loadFileList is synchronized, so
				// threads started on later ticks wait for each other instead of scraping in
				// parallel.
				Thread thread = new Thread(new Runnable()
				{
					public void run(){
						loadFileList();
					}
				});
				
				thread.start();
				// Stops retrying once any title has arrived or the limit is passed; a thread
				// already started may still add titles afterwards.
				if ((nTry > 60) || (filelist.size()>0)) {
					if (onFileTask != null) { onFileTask.cancel(); }
				}
				if (nTry > 60) {
					makeToastCenter(sSlowInternet);
					finish();
				}
				// Shows the connecting toast every fifth tick, from 5 to 55, so a slow connection
				// gets about one message every six seconds.
				if (nTry==5 || nTry==10 || nTry==15 || nTry==20 || nTry==25 || nTry==30 || nTry==35 || nTry==40 || nTry==45 || nTry==50 || nTry==55) {
					makeToastCenter(sConnecting);
				}
			}
		});}};
		ft.schedule(onFileTask, 0, 1200);
		
		// After the file list has been loaded, set up the list
		st.purge();
		// Starts after one second and ticks every second; with a non-empty list the first such
		// tick only sets bMadeItOnce and the next builds the list. If nTry passes 60 the list is
		// built even when empty.
		setupListTask = new TimerTask()
		{
		@Override
		public void run()
		{
		handler.post(new Runnable()
		{
			public void run()
			{
				if ((filelist.size()>0) || (nTry > 60)) {
					// Wait until the file is REALLY loaded
					if (bMadeItOnce) {
						setupListView();
						if (setupListTask != null) { setupListTask.cancel(); }
						if (onFileTask != null) { onFileTask.cancel(); }
					} else {
						bMadeItOnce = true;
					}
				}
			}
		});}};
		st.schedule(setupListTask, 1000, 1000);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.internet_content, menu);
		return true;
	}

	/**
	 * Cancel button handler; stops all three tasks before finishing so no tick posts work to a
	 * finishing activity.
	 */
	public void onClick(View v) {
		if (v.getId()==R.id.buttoncontentcancel) {
			if (onFileTask != null) { onFileTask.cancel(); }
			if (setupListTask != null) { setupListTask.cancel(); }
			if (loadFileTask != null) { loadFileTask.cancel(); }
			finish();
		}
	}

	/**
	 * Marks GlobalClass's file as busy, then downloads sCurrentFile from sCurrentCategory on a new
	 * thread and writes it under the local content directory. The busy flag is cleared only after
	 * a complete write, so if the download fails the poller in setupListView keeps seeing it busy
	 * and falls back after 60 polls.
	 */
	public void loadContent() {

		GlobalClass.setFileBusy(true);
		GlobalClass.writeToFile(GlobalClass.getCurrentCategory(), GlobalClass.getCurrentContentName());
		GlobalClass.clear();
		Thread thread = new Thread(new Runnable()
		{
			public void run(){

		        try {
		            URL url;
		            
		            // Only names holding characters outside letters, digits and underscore are
		            // URL-encoded; for example "big cats" becomes "big+cats" in the URL. The local
		            // file path below always uses the raw names.
		            if (specialCharacters(sCurrentCategory) && specialCharacters(sCurrentFile)) {
		            	url = new URL(GlobalClass.getInternetXMLContentDir() + URLEncoder.encode(sCurrentCategory, "UTF-8") + "/" + URLEncoder.encode(sCurrentFile, "UTF-8") + ".xml");	
		            } else if (specialCharacters(sCurrentCategory)) {
		            	url = new URL(GlobalClass.getInternetXMLContentDir() + URLEncoder.encode(sCurrentCategory, "UTF-8") + "/" + sCurrentFile + ".xml");
		            } else if (specialCharacters(sCurrentFile)) {
		            	url = new URL(GlobalClass.getInternetXMLContentDir() + sCurrentCategory + "/" + URLEncoder.encode(sCurrentFile, "UTF-8") + ".xml");
		            } else {
		            	url = new URL(GlobalClass.getInternetXMLContentDir() + sCurrentCategory + "/" + sCurrentFile + ".xml");
		            }
		            
		            // create a urlconnection object
		            URLConnection ucon = url.openConnection();

		            HttpURLConnection huc = (HttpURLConnection)ucon; 
		            huc.connect();
		            InputStream is = huc.getInputStream();

		            int current = 0;
		            
		         // define the size of the ByteArrayBuffer
		            int baSize = 20480; // 20K default
		            int fileSize = is.available();
		            
		            // create a buffer...
		            byte[] buffer = new byte[baSize];

		            baf = new ByteArrayBuffer(baSize);
		            // Copies the response one byte at a time into baf until read returns -1; baf
		            // grows past its 20480-byte starting capacity as needed.
		            while (true) {
		                current = is.read();
		            	if(current == -1) {   
		            		break;   
		            	}  
		            	baf.append((byte) current);   
		            }
		            is.close();
		        } catch (IOException e) {
		            e.printStackTrace();
		            return;
		        }

		        // Creates the category folder, including missing parents, before the file inside
		        // it is opened.
		        boolean success = (new File(GlobalClass.getContentDirectory() + sCurrentCategory)).exists();
		        if (!success) {
		        	(new File(GlobalClass.getContentDirectory() + sCurrentCategory)).mkdirs();
		        }
		        
		        try {
					FileOutputStream fos = new FileOutputStream(GlobalClass.getContentDirectory() + sCurrentCategory + "/" + (sCurrentFile) + ".xml");
					fos.write(baf.toByteArray());
					fos.flush();
					fos.close();
					GlobalClass.setFileBusy(false);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}				
			}
		});
		
		thread.start();
	}
	
	/**
	 * Posts the toast to the UI thread, so it can be called from the timer tasks and background
	 * threads alike.
	 */
	public void makeToastCenter(final String s) {
        runOnUiThread(new Runnable() {
            public void run() {
        		Toast ts = Toast.makeText(getBaseContext(), s, Toast.LENGTH_LONG);
        		ts.setGravity(Gravity.CENTER, 0, 0);
        		ts.show();
            }
        });
	}
	
	/**
	 * Fetches the category's index page with Jsoup and collects every link whose href contains
	 * "content/" and ends in ".xml". Each is cut down to its file name and turned into a display
	 * title, so ".../content/animals/big_cats.xml" yields "big_cats" from group 5 and then "Big
	 * Cats".
	 */
	public synchronized void loadFileList() {
        try {
        	String sFilePattern = "(.*)(content/)(.*)(/)(.*)(.xml)";
        	String sTemp;
            // Connect to the web site
			if (specialCharacters(sCurrentCategory)) {
				jdoc = Jsoup.connect(GlobalClass.getInternetContentDir() + URLEncoder.encode(sCurrentCategory, "UTF-8")).get();
			} else {
				jdoc = Jsoup.connect(GlobalClass.getInternetContentDir() + sCurrentCategory).get();
			}
            // Get all links
            jlinks = jdoc.select("a[href]");

            for (org.jsoup.nodes.Element link : jlinks) {
            	sTemp = link.attr("href");
            	if (sTemp.matches(".*content/.*.xml"))	{
            		sTemp = sTemp.replaceAll(sFilePattern, "$5");
            		sTemp = convertToTitle(sTemp);
            		// contains is checked before the lock, but loadFileList is synchronized, so
            		// only one scraping thread adds at a time.
            		if (!filelist.contains(sTemp)) { synchronized (filelist) { filelist.add(sTemp); } }            		
            	}
            }
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true if the name has at least one character that is not an ASCII letter, digit or
	 * underscore; an empty name returns false.
	 */
	private Boolean specialCharacters(String sName) {
	    Pattern pattern = Pattern.compile("[^a-zA-Z_0-9]");
	    Matcher matcher = pattern.matcher(sName);
	    if (matcher.find()) return true;
		return false;
	}
	
	void setupListView()	{
    	// Copies filelist under the same lock the scraper uses for adding, then sorts only the
    	// copy.
    	synchronized (filelist) { sortedFilelist = (ArrayList<String>) filelist.clone(); }
		Collections.sort(sortedFilelist);
		
		if (bHangman) {
			contentlist.setAdapter(new ArrayAdapter(this, R.layout.simple_list_item_single_choice_hangman, sortedFilelist));			
		} else {
			contentlist.setAdapter(new ArrayAdapter(this, R.layout.simple_list_item_single_choice_st, sortedFilelist));
		}
		
		contentlist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		// Each row tap converts the shown title back to a file name, starts the download and
		// schedules a poll of GlobalClass's busy flag.
		contentlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Once a download has been scheduled, further taps are ignored for the rest of
				// this activity.
				if (loadFileTask != null) { return; }
				cv = (CheckedTextView)view;
				cv.setChecked(true);
				recordEvent("Internet Content Activity", sCurrentCategory, cv.getText().toString());
		        sCurrentFile = convertToFilename(cv.getText().toString());
				// convertToFilename returns an empty string only for an empty title, which gets a
				// prompt instead of a download.
				if (sCurrentFile.matches("")) {
	        		makeToastCenter("Please select a list");
				} else {
				// loadContent is called before GlobalClass's current category and item are
				// switched to the new selection below.
				loadContent();
				nAttempt = 0;
				GlobalClass.clear();
				GlobalClass.setCurrentCategory(sCurrentCategory);
				GlobalClass.setCurrentContentName(sCurrentFile);
				GlobalClass.clearWorkingSetArray();
				lt.purge();
				// Polls every second: when the busy flag clears, the downloaded file is loaded and
				// the activity finishes with RESULT_OK.
				loadFileTask = new TimerTask()
				{
				@Override
				public void run()
				{
				handler.post(new Runnable()
				{
					public void run()
					{
						nAttempt +=1;
						if (GlobalClass.FileBusy() == false) {
							GlobalClass.loadFromFile(GlobalClass.getCurrentCategory(), GlobalClass.getCurrentContentName());
							if (loadFileTask != null) { loadFileTask.cancel(); }
							setResult(RESULT_OK);
							finish();
						} else {
							// After more than 60 polls, about a minute, the previous category and
							// item are restored and reloaded, and the activity finishes without
							// setting a result.
							if (nAttempt > 60) {
								// Timed out, fall back to the previous content
								GlobalClass.clear();
								GlobalClass.setCurrentCategory(sPreviousCategory);
								GlobalClass.setCurrentContentName(sPreviousFile);
								GlobalClass.clearWorkingSetArray();
								GlobalClass.loadFromFile(GlobalClass.getCurrentCategory(), GlobalClass.getCurrentContentName());
								if (loadFileTask != null) { loadFileTask.cancel(); }
								makeToastCenter(sSlowInternet);
								recordEvent("Internet Content Activity", "Slow Internet", "Finish");
								finish();
							} else {
						    	if (nAttempt==5 || nAttempt==10 || nAttempt==15 || nAttempt==20 || nAttempt==25 || nAttempt==30 || nAttempt==35 || nAttempt==40 || nAttempt==45 || nAttempt==50 || nAttempt==55) {
						    		makeToastCenter(sConnecting);
						    	}
							}
						}
					}
				});}};
				lt.schedule(loadFileTask, 0, 1000);
				}
			}});
	}
	
	@Override
	protected void onPause() {
		// Tasks are cancelled here only when the activity is really finishing, so a rotation or
		// other pause keeps them running; the analytics session is paused every time.
		if (isFinishing() && onFileTask != null) { onFileTask.cancel(); }
		if (isFinishing() && setupListTask != null) { setupListTask.cancel(); }
		if (isFinishing() && loadFileTask != null) { loadFileTask.cancel(); }
		super.onPause();
		// Insights
		originalInstance.getSessionClient().pauseSession();        
	}	
	
    /**
     * Adds one banner to the ad container for the named network; a name that matches none of the
     * three adds nothing.
     */
    public void loadAds(String sNetwork) {
    	
    	sGoogleAdID = sPrefs.getString("sGoogleAdID", "");
    	
    	if (sNetwork.matches("inmobi")) {
            
    		final float scale = getResources().getDisplayMetrics().density;
            // Converts the 320x50 dp banner size to pixels with rounding; at density 2.0 this
            // gives 640x100.
            int width = (int) (320 * scale + 0.5f);
            int height = (int) (50 * scale + 0.5f);

    		sInmobiAppID = sPrefs.getString("sInmobiAppID", "");    		
            IMAdView adView = new IMAdView(this, IMAdView.INMOBI_AD_UNIT_320X50,
                    sInmobiAppID);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
            
            adView.setLayoutParams(params);
            // Add the ad to the view hierarchy
            parent.addView(adView);
            // Initiate a generic request to load it with an ad
            adView.loadNewAd();
    	}	
    	
    	if (sNetwork.matches("amazon")) {
    		sAmazonAppID = sPrefs.getString("sAmazonAppID", "");
    		AdRegistration.setAppKey(sAmazonAppID);
    		AdRegistration.registerApp(this);
    		amazonadView = new AdLayout(this);
    		// This activity is the listener, so a failed load reaches onAdFailedToLoad below.
    		amazonadView.setListener(this); // INTERFACE FOR CALL BACK 
    		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    		parent.addView(amazonadView, lp);
    		amazonadView.loadAd(new AdTargetingOptions()); // Load Ad with target option
    	}
    	
    	if (sNetwork.matches("admob")) {
	        adView = new AdView(this, AdSize.BANNER, sGoogleAdID);
	        parent.setGravity(Gravity.CENTER_HORIZONTAL);
	        parent.addView(adView, layoutParams);
	        // The standard version sends the current category and item as keywords; other versions
	        // send only the item.
	        if (GlobalClass.versionIs("standard")) {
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
    protected void onDestroy() {
    	// Cancels every task and then the three timers, so no scheduled tick can run after
    	// destruction; ad views are released when they were created.
    	super.onDestroy();
		if (onFileTask != null) { onFileTask.cancel(); }
		if (setupListTask != null) { setupListTask.cancel(); }
		if (loadFileTask != null) { loadFileTask.cancel(); }
		lt.cancel();
		ft.cancel();
		st.cancel();
    	if (adView != null) { adView.destroy(); }
    	if (amazonadView != null) { amazonadView.destroy(); }
    }

	@Override
	public void onAdCollapsed(AdLayout arg0) {
	}
	
	@Override
	public void onAdExpanded(AdLayout arg0) {
	}
	
	/**
	 * When the primary network fails, a Google banner is shown instead, with keywords taken from
	 * the current selection in the standard version and the version name otherwise.
	 */
	@Override
	public void onAdFailedToLoad(AdLayout view, AdError error) {
		if (sAdNetwork.matches("amazon")) {
	        adView = new AdView(this, AdSize.BANNER, sGoogleAdID);
	        parent.setGravity(Gravity.CENTER_HORIZONTAL);
	        parent.addView(adView, layoutParams);
	        if (GlobalClass.versionIs("standard")) {
	        	Set<String> adset = new HashSet<String>();
	        	adset.add(GlobalClass.getCurrentCategory());
	        	adset.add(GlobalClass.getCurrentContentName());
	        	request.addKeywords(adset);
	        } else {
	        	request.addKeyword(sVersion);
	        }
	        adView.loadAd(request);
		}

	}

	@Override
	public void onAdLoaded(AdLayout view, AdProperties adProperties) {
	}
	
	 /**
	  * Turns a file name into a display title: the first character and every character after an
	  * underscore are uppercased, underscores become spaces, and a '^' is dropped while
	  * uppercasing everything up to the next underscore. For example "^usa_flags" becomes "USA
	  * Flags".
	  */
	 public String convertToTitle(String sOriginal) {
	    	
	    	String sConverted = "";
	    	Boolean bToUpper = true;
	    	Boolean bAllToUpper = false;
	    	String sTemp;
	    	
	    	for (char c : sOriginal.toCharArray()) {
	    		sTemp = Character.toString(c);
		    	if(bToUpper || bAllToUpper) {
		    		sTemp = sTemp.toUpperCase();
		    		bToUpper = false;
		    	}
		    	if (sTemp.matches("_")) {
		    		bToUpper = true;
		    		bAllToUpper = false;
		    		sTemp = " ";
		    	}
		    	if (c=='^') {
		    		bAllToUpper = true;
		    		sTemp = "";
		    	}    			    		
	    		sConverted += sTemp;
	        }
	    	return sConverted;
	    }
	 
	 /**
	  * Inverts convertToTitle: spaces become underscores and letters are lowercased; an uppercase
	  * letter directly followed by another uppercase letter starts a run marked with '^', and the
	  * mark is written only once per word. For example "USA Flags" becomes "^usa_flags", and "Big
	  * Cats" becomes "big_cats".
	  */
	 public String convertToFilename(String sOriginal) {
	    	
	    	String sConverted = "";
	    	String sTemp;
	    	Boolean bIsUpper = false;
	    	
			// Index of every uppercase character, used to spot where two capitals stand side by
			// side.
			ArrayList<Integer> cUpperLocations = new ArrayList<Integer>();
	    	Integer i = 0, j = 0;
	    	
	    	for (char c : sOriginal.toCharArray()) {
	    		if (Character.isUpperCase(c)) {
	    			cUpperLocations.add(i);
	    		}
	    		i++;
	    	}	    	
	    	
	    	for (char c : sOriginal.toCharArray()) {
	    		sTemp = Character.toString(c);
	    		sTemp = sTemp.toLowerCase();
	    		if (Character.isUpperCase(c) && !bIsUpper) {
	    			if (cUpperLocations.contains(j+1)) {
	    				bIsUpper = true; 
	    				sTemp = "^" + sTemp;
	    			}
	    		}
	    		if (sTemp.matches(" ")) {
	    			bIsUpper = false; 
	    			sTemp = "_";
	    		}
	    		sConverted += sTemp;
	    		j++;
	        }
	    	return sConverted;
	    }
	 
	 @Override
		protected void onResume() {
		 super.onResume();
		// Resumes the analytics session that onPause paused.
		originalInstance.getSessionClient().resumeSession();
		}
		
		/**
		 * Creates an event holding one attribute, records it and submits the queue at once, so
		 * each call sends its event without waiting for a batch.
		 */
		private void recordEvent(String sEvent, String sAttribute, String sValue) {
		EventClient eventClient = originalInstance.getEventClient();
		// Create Event and Set attributes and metrics
		Event listEvent = eventClient.createEvent(sEvent)
		.withAttribute(sAttribute, sValue);
		// Record the event
		eventClient.recordEvent(listEvent);
		// Submit the event
		eventClient.submitEvents();
		}
		
}
