/*
 * Shows the category folders found in the app's content directory as a single-choice list and
 * hands the chosen one to the content screen. onCreate picks a preferences file from the version
 * string, optionally adds an ad banner, starts an analytics session, makes sure the content
 * directory exists and then calls loadCategories. Folder names become display titles through
 * convertToTitle, and a tapped title is turned back into a folder name by convertToFilename before
 * being stored in GlobalClass. The analytics instance created in onCreate is reused by onPause,
 * onResume and recordEvent.
 */
package com.valvifen.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.amazon.insights.Event;
import com.amazon.insights.EventClient;
import com.amazon.insights.InsightsCredentials;
import com.amazon.insights.InsightsOptions;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.inmobi.androidsdk.IMAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LocalCategoryActivity extends Activity implements AdListener {
	GlobalClass global = (GlobalClass) this.getApplication();
	ListView categorylist;
	ArrayList<String> catlist = new ArrayList<String>();
	CheckedTextView cv;
	DocumentBuilderFactory docBuilderFactory;
	DocumentBuilder docBuilder;
	Document doc;
	Element rootElement, listElement, itemElement, rootId, itemId;
	NodeList nl;
	/**
	 * sCurrentCategory holds the folder name, not the display title, of the last tapped row.
	 */
	String sCurrentCategory = "", sCurrentFile = "";
	private AdLayout amazonadView;
	private AdView adView;
	SharedPreferences sPrefs;
	String sEnableAd, sInsightsAppID, sInsightsPrivateKey, sAmazonAppID,
			sGoogleAdID, sInmobiAppID;
	RelativeLayout parent;
	/**
	 * Shared by the AdMob banner in loadAds and the one in onAdFailedToLoad; onCreate adds
	 * horizontal centering before either can use it.
	 */
	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT);
	private String sVersion;
	InsightsCredentials credentials;
	AmazonInsights originalInstance;
	/**
	 * Ads stay off unless the enable_ad resource is exactly "true".
	 */
	Boolean bRemoveAds = true;
	/**
	 * One request object serves both banner paths, so keywords added by one path stay on it for
	 * the other.
	 */
	AdRequest request = new AdRequest();
	/**
	 * Selects which branch of loadAds runs and whether onAdFailedToLoad adds a fallback banner.
	 */
	String sAdNetwork = "admob";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.setThemeToActivity(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.activity_local_category);
		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.ic_launcher);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		sVersion = getResources().getString(R.string.version);

		// matches takes a regular expression over the whole string, so only a version of exactly
		// "standard" uses the base preferences name; any other gets its own file with the version
		// appended.
		if (sVersion.matches("standard")) {
			sPrefs = getSharedPreferences("com.valvifen", Context.MODE_PRIVATE);
		} else {
			sPrefs = getSharedPreferences("com.valvifen." + sVersion, Context.MODE_PRIVATE);
		}

		parent = (RelativeLayout) findViewById(R.id.relativeLayoutAd);

		categorylist = (ListView) findViewById(R.id.locallistviewcategory);

		sEnableAd = getResources().getString(R.string.enable_ad);

		if (sEnableAd.matches("true")) {
			bRemoveAds = false;
		}

		if (!bRemoveAds) {
			loadAds(sAdNetwork);
		}

		// Missing keys fall back to empty strings, so the credentials are still built on a fresh
		// install.
		sInsightsAppID = sPrefs.getString("sInsightsAppID", "");
		sInsightsPrivateKey = sPrefs.getString("sInsightsPrivateKey", "");

		InsightsCredentials credentials = AmazonInsights.newCredentials(
				sInsightsAppID, sInsightsPrivateKey);
		InsightsOptions options = AmazonInsights.newOptions(true, true);

		AmazonInsights.newInstance(credentials, this.getApplicationContext(),
				options);

		originalInstance = AmazonInsights.getInstance(credentials);

		// The directory is created first so listFiles in loadCategories has a directory to read.
		boolean exists = (new File(GlobalClass.getContentDirectory())).exists();
		if (!exists) {
			new File(GlobalClass.getContentDirectory()).mkdirs();
		}
		File contentDir = new File(GlobalClass.getContentDirectory());
		sCurrentCategory = "";
		loadCategories(contentDir);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.local_category, menu);
		return true;
	}

	public void loadCategories(File file) {
		// Only subdirectories become categories; plain files are skipped. Titles are appended to
		// catlist, which starts empty when onCreate runs.
		for (File f : file.listFiles()) {
			if (f.isDirectory()) {
				catlist.add(convertToTitle(f.getName()));
			}
		}

		// Sorting is by display title, so it follows the converted names rather than the raw
		// folder names.
		Collections.sort(catlist);

		final ArrayAdapter adapter = new ArrayAdapter(this,
				R.layout.simple_list_item_single_choice_st, catlist);

		categorylist.setAdapter(adapter);

		categorylist
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						cv = (CheckedTextView) view;
						cv.setChecked(true);

						// The row text is a title, so it is turned back into the folder name
						// before being published through GlobalClass.
						sCurrentCategory = convertToFilename(cv.getText()
								.toString());

						GlobalClass.setTempCategory(sCurrentCategory);

						Intent loadlocalcontent = new Intent(
								LocalCategoryActivity.this,
								LocalContentActivity.class);
						startActivity(loadlocalcontent);

						// Finishing here keeps this picker out of the back stack once the content
						// screen is open.
						finish();

					}
				});

	}

	public void onClick(View view) {
		// Only the cancel button closes the screen; any other view id is ignored.
		if (view.getId() == R.id.buttonlocalcategorycancel) {
			finish();
		}
	}

	public void makeToastCenter(final String message) {
		// Posting to the UI thread lets callers on background threads show the toast too.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast toast = Toast.makeText(getBaseContext(), message,
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}

	/**
	 * Turns a directory name into a display title: '_' becomes a space and
	 * starts a capitalized word, '^' upper-cases everything up to the next '_'.
	 */
	public String convertToTitle(String sOriginal) {

		String sTemp, sConverted = "";
		// bToUpper capitalizes just the next character; bAllToUpper keeps capitalizing until an
		// underscore. Example: "^abc_def" gives "ABC Def", and "my_book" gives "My Book".
		Boolean bToUpper = true, bAllToUpper = false;

		for (char c : sOriginal.toCharArray()) {

			sTemp = Character.toString(c);

			if (bToUpper || bAllToUpper) {

				sTemp = sTemp.toUpperCase();
				bToUpper = false;

			}

			if (sTemp.matches("_")) {

				bToUpper = true;
				bAllToUpper = false;
				sTemp = " ";

			}

			// The caret only switches on full upper-casing and is dropped from the output.
			if (c == '^') {

				bAllToUpper = true;
				sTemp = "";

			}

			sConverted += sTemp;

		}

		return sConverted;

	}

	/**
	 * Reverses convertToTitle: lower-cases the title, turns spaces into '_'
	 * and marks a run of upper-case letters with a leading '^'.
	 */
	public String convertToFilename(String sOriginal) {

		String sTemp, sConverted = "";
		Boolean bIsUpper = false;
		// Positions of every upper-case character are collected first so the second pass can look
		// one character ahead.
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

			// A caret is written only when the next character is also upper case, since
			// convertToTitle already capitalizes a word's first letter. Tracing "ABC Def": 'A' is
			// followed by 'B', so "^a" starts the run, 'B' and 'C' add nothing more, the space
			// becomes "_" and ends the run, and 'D' has no upper-case successor, giving
			// "^abc_def".
			if (Character.isUpperCase(c) && !bIsUpper) {

				if (cUpperLocations.contains(j + 1)) {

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

	public void loadAds(String sNetwork) {
		// Read before the network check so the AdMob ID is also ready for the fallback in
		// onAdFailedToLoad.
		sGoogleAdID = sPrefs.getString("sGoogleAdID", "");

		if (sNetwork.matches("inmobi")) {
			float scale = getResources().getDisplayMetrics().density;
			// Converts 320x50 density-independent units to pixels with rounding; at density 2.0
			// the width is 640.5, truncated to 640.
			int width = (int) (320 * scale + 0.5f);
			int height = (int) (50 * scale + 0.5f);

			sInmobiAppID = sPrefs.getString("sInmobiAppID", "");

			IMAdView adView = new IMAdView(this, IMAdView.INMOBI_AD_UNIT_320X50, sInmobiAppID);

			adView.setLayoutParams(new LinearLayout.LayoutParams(width, height));

			parent.addView(adView);

			adView.loadNewAd();

		}

		if (sNetwork.matches("amazon")) {
			sAmazonAppID = sPrefs.getString("sAmazonAppID", "");

			// The key is set and the app registered before the ad view is created and loaded.
			AdRegistration.setAppKey(sAmazonAppID);
			AdRegistration.registerApp(this);

			// Create the adView
			amazonadView = new AdLayout(this);

			// Set the listener
			amazonadView.setListener(this);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			parent.addView(amazonadView, lp);

			// Load a banner with default targeting options
			AdTargetingOptions adOptions = new AdTargetingOptions();

			amazonadView.loadAd(adOptions);

		}

		if (sNetwork.matches("admob")) {

			adView = new AdView(this, AdSize.BANNER, sGoogleAdID);
			parent.setGravity(Gravity.CENTER_HORIZONTAL);
			parent.addView(adView, layoutParams);
			
			// The standard version targets the banner with both the current category and content
			// name; other versions use the content name alone.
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
		super.onDestroy();
		// Only the view for the chosen network exists, so each destroy call is guarded.
		if (adView != null) {
			adView.destroy();
		}
		if (amazonadView != null) {
			amazonadView.destroy();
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
		// When the configured network is amazon, a failed load is answered by adding an AdMob
		// banner in the same parent; here non-standard versions use the version string as the
		// keyword.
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
	public void onAdLoaded(AdLayout arg0, AdProperties arg1) {

	}

	@Override
	protected void onPause() {
		// Pause the session when entering the background.
		super.onPause();
		// originalInstance is set in onCreate, which always runs before this screen can pause or
		// resume.
		originalInstance.getSessionClient().pauseSession();
	}

	@Override
	protected void onResume() {
		// Always resume when back in the foreground.
		super.onResume();
		originalInstance.getSessionClient().resumeSession();
	}

	/** Records an event with a single attribute */
	private void recordEvent(String sEvent, String sAttribute, String sValue) {
		// Each call builds one event with one attribute, queues it and submits the queue at once
		// rather than batching.
		EventClient eventClient = originalInstance.getEventClient();

		// Create the event
		Event listEvent = eventClient.createEvent(sEvent).withAttribute(
				sAttribute, sValue);

		// Queue the event for eventual submission to Amazon Insights
		eventClient.recordEvent(listEvent);

		// Submit the stored events to Amazon Insights
		eventClient.submitEvents();
	}
}
