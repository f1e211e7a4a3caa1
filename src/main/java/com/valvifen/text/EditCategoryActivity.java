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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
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

/**
 * Lists the category folders under the content directory, shown as titles. The picked or typed
 * category goes to EditContentActivity through GlobalClass.setTempCategory.
 */
public class EditCategoryActivity extends Activity implements
		AdListener {
	String sPleaseSelectorCreateNewCategory;
	// Get Global Class
	GlobalClass global = (GlobalClass) this.getApplication();
	CheckedTextView cv;
	ArrayList<String> catlist = new ArrayList<String>();
	ListView categorylist;
	EditText editcategory;
	String sCurrentCategory = "";
	String sCurrentFile = "";
	// X-Ad Stuff
	String sInmobiAppID;
	String sGoogleAdID;
	String sAmazonAppID;
	SharedPreferences sPrefs;
	String sEnableAd;
	// X-AD Stuff
	Boolean bRemoveAds = true;
	AdRequest request = new AdRequest();// ad request for google's ad
	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
	ViewGroup.LayoutParams.WRAP_CONTENT,
	ViewGroup.LayoutParams.WRAP_CONTENT);
	/**
	 * onCreate passes only this value to loadAds, so the "admob" branch is the one that runs. The
	 * fallback in onAdFailedToLoad runs only when this is "amazon".
	 */
	String sAdNetwork = "admob";
	RelativeLayout parent;
	private AdView adView;
	private AdLayout amazonadView;
	// XML Stuff
	DocumentBuilderFactory docBuilderFactory;
	DocumentBuilder docBuilder;
	Document doc;
	Element rootElement;
	Element rootId;
	Element listElement;
	Element itemElement;
	Element itemId;
	NodeList nl;
	// Insights
    String sInsightsAppID;
    String sInsightsPrivateKey;
    AmazonInsights originalInstance;
    InsightsCredentials credentials;
	private String sVersion;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.setThemeToActivity(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Window features must be requested before setContentView, and the left icon can only be
		// set after it.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.activity_edit_category);
		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.ic_launcher);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		sVersion = getResources().getString(R.string.version);
		// The standard build uses the "com.valvifen" preferences file. Other builds add "." and
		// the version string, so each keeps its own ad and Insights keys.
		if (sVersion.matches("standard")) {
			sPrefs = getSharedPreferences("com.valvifen", Context.MODE_PRIVATE);
		} else {

			sPrefs = getSharedPreferences("com.valvifen." +sVersion, Context.MODE_PRIVATE);
		}
		// Load Ads
		parent = (RelativeLayout) findViewById(R.id.relativeLayoutAd);

		categorylist = (ListView) findViewById(R.id.editlistviewcategory);
		editcategory = (EditText) findViewById(R.id.edittexteditcategory);
		sPleaseSelectorCreateNewCategory = getResources().getString(
				R.string.pleaseselectorcreatenewcategory);
		sEnableAd = getResources().getString(R.string.enable_ad);
		if (sEnableAd.matches("true")) {
			bRemoveAds = false;
		}
		// loadAds reads its IDs from sPrefs and adds views to parent, so both must be set before
		// this call.
		if (!bRemoveAds) {
			loadAds(sAdNetwork);
		}
		// Insights
        // Insights app specific keys
        sInsightsAppID = sPrefs.getString("sInsightsAppID", "");
        sInsightsPrivateKey = sPrefs.getString("sInsightsPrivateKey", "");
        InsightsCredentials credentials = AmazonInsights.newCredentials(sInsightsAppID, sInsightsPrivateKey);
        InsightsOptions options = AmazonInsights.newOptions(true, true);
        AmazonInsights.newInstance(credentials, getApplicationContext(), options);
        originalInstance = AmazonInsights.getInstance(credentials);
		// Check for Data Directory and if not exists create it
		boolean bExists = (new File(GlobalClass.getContentDirectory()).exists());
		// loadCategories walks listFiles(), which gives null for a missing directory, so the
		// folder is created first.
		if (!bExists) {
			(new File(GlobalClass.getContentDirectory())).mkdirs();
		}
		File contentDir = new File(GlobalClass.getContentDirectory()); // lists the
																// category
																// folders
		sCurrentCategory = "";
		loadCategories(contentDir);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.edit_category, menu);
		return true;
	}

	/**
	 * Loads the array of categories into the list with only the name of the
	 * category, user can then click the desired category to load all the files
	 * in that directory
	 * 
	 * @param parent
	 *            - directory of where to retrieve the categories
	 */
	public void loadCategories(File parent) {
		// Only subdirectories count as categories; plain files at this level are skipped.
		for (File child : parent.listFiles()) {
			if (child.isDirectory()) {
				catlist.add(convertToTitle(child.getName()));
			}
		}
		// The list is sorted by display title, so the order follows the shown text, not the folder
		// names.
		Collections.sort(catlist);
		categorylist.setAdapter(new ArrayAdapter(this,
				R.layout.simple_list_item_single_choice_st, catlist));
		categorylist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		categorylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> a, View v, int i,
						long id) {
					// The row text is a title, so it is turned back into a filename. This relies
					// on convertToFilename undoing convertToTitle.
					cv = (CheckedTextView) v;
					cv.setChecked(true);
					sCurrentCategory = convertToFilename(cv.getText().toString());
					editcategory.setText(sCurrentCategory);

					GlobalClass.setTempCategory(sCurrentCategory);
					Intent editcontent = new Intent(EditCategoryActivity.this,
							com.valvifen.text.EditContentActivity.class);
					startActivity(editcontent);

					// Finishing here means Back from the content screen skips this screen.
					finish();

				}
		});

	}

	/**
	 * The load button uses the text box, so a new category name can be typed as well as picked.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.buttonloadeditcategory) {
			sCurrentCategory = convertToFilename(editcategory.getText().toString());
			// Empty text converts to an empty name, so the prompt toast is shown and the screen
			// stays open.
			if (sCurrentCategory.matches("")) {
				makeToastCenter(sPleaseSelectorCreateNewCategory);
			} else {

				GlobalClass.setTempCategory(sCurrentCategory);
				Intent editcontent = new Intent(EditCategoryActivity.this,
						com.valvifen.text.EditContentActivity.class);
				startActivity(editcontent);

				finish();
			}
		} else if (v.getId() == R.id.editcategorycancel) {
			finish();
		}

	}

	/**
	 * Makes a customized toast message at center of screen
	 * 
	 * @param message
	 *            - toast message to be displayed
	 */
	public void makeToastCenter(final String message) {
		// Posting to the UI thread lets this be called from any thread.
		runOnUiThread(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(getBaseContext(), message,
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});

	}

	public void loadAds(String sNetwork) {
		sGoogleAdID = sPrefs.getString("sGoogleAdID", "");
		if (sNetwork.matches("inmobi")) {
			// Determine the density to figure out how big to display the ad
			final float scale = (getResources().getDisplayMetrics().density);
			// This converts the 320x50 dp banner to pixels, rounded to nearest. At density 1.5,
			// 320*1.5+0.5 = 480.5 gives 480 px, and 50*1.5+0.5 = 75.5 gives 75 px.
			int width = (int) (320 * scale + 0.5f);
			int height = (int) (50 * scale + 0.5f);
			sInmobiAppID = sPrefs.getString("sInmobiAppID", "");
			IMAdView adView = new IMAdView(this,
					com.inmobi.androidsdk.IMAdView.INMOBI_AD_UNIT_320X50,
					sInmobiAppID);
			adView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			parent.addView(adView);
			adView.loadNewAd();
		}
		if (sNetwork.matches("amazon")) {
			sAmazonAppID = sPrefs.getString("sAmazonAppID", "");
			AdRegistration.setAppKey(sAmazonAppID);
			// Register the ads in this application. This will enable the
			// application to load ads from Amazon.
			AdRegistration.registerApp(this);
			// Create a new ad layout. This layout will be used to load the ad.
			amazonadView = new AdLayout(this);
			// Register this class to be notified when the ad loads. This class
			// will implement all the methods necessary to capture
			// ad load and failure events
			amazonadView.setListener(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			parent.addView(amazonadView, lp);
			// Make a targeting options object to store any targeting options
			// that you want to pass along while making an ad request
			AdTargetingOptions targetingOptions = new AdTargetingOptions();
			// This is where the ad is actually fetched.
			amazonadView.loadAd(targetingOptions);
		}
		if (sNetwork.matches("admob")) {
			adView = new AdView(this, AdSize.BANNER, sGoogleAdID);
			parent.setGravity(Gravity.CENTER_HORIZONTAL);
			parent.addView(adView, layoutParams);
			// Standard builds target on both category and list name, and other builds on the list
			// name only. The set keeps one copy if the two are equal.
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

		// Destroy the AdViews to make sure there are no leaks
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
	/**
	 * If the Amazon ad fails to load, Google's AdView is instantiated
	 * and loaded in its place.
	 */
	@Override
	public void onAdFailedToLoad(AdLayout view, AdError error) {

		// Fall back to Google's AdView when Amazon is the active network
		if (sAdNetwork.matches("amazon")) {

			// This runs only when Amazon was the chosen network. The Google banner goes into the
			// same parent with the same centered params. Non-standard builds use sVersion as the
			// keyword here.
			adView = new AdView(this, AdSize.BANNER,sGoogleAdID);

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
	/**
	 * A "^" is dropped and upper-cases every letter up to the next "_". Example: "my_^coconut"
	 * gives "My COCONUT".
	 */
	public String convertToTitle(String sOriginal) {
    	// Converts original text to FRONT END view. ^ marks letters shown in CAPS so different files can have the same name.
    	// ie. may need to use Coconut and COCONUT as separate lists
    	// Ex. ^caps => CAPS; file_name => [f, i, l, e, _, n, a, m, e] => File Name
    	Boolean bToUpper = true;
		String sTemp;
		String sConverted = "";
		Boolean bAllToUpper = false;
		for (char c : sOriginal.toCharArray()) {
			sTemp = Character.toString(c);

			// The first character clears the flag even when it is "^"; the all-caps flag then
			// covers the next letters.
			if (bToUpper || bAllToUpper) {
				sTemp = sTemp.toUpperCase();
				bToUpper = false;
			}
			// This check comes after upper-casing, so an underscore inside an all-caps run still
			// becomes a space and ends the run.
			if (sTemp.matches("_") ) {
				bToUpper = true;
				bAllToUpper = false;
				sTemp = " ";
			}
			if (c == '^') {
				bAllToUpper = true;
				sTemp = "";
			}
			sConverted += sTemp;
		}

		return sConverted;
    }
    /**
     * A single capital is only lower-cased, because convertToTitle restores capitals at word
     * starts. Two or more adjacent capitals get a "^". Example: "My COCONUT" gives "my_^coconut".
     */
    public String convertToFilename(String sOriginal) {
    	// Converts original text to BACK END data. Lower cases the text, marks a run of capitals with ^
    	// and replaces spaces with _
    	// Ex. CAPS => ^caps; File Name => file_name
    	String sTemp;
    	String sConverted = "";
    	Boolean bIsUpper = false;
    	Integer j = 0;
    	ArrayList<Integer> cUpperLocations = new ArrayList<Integer>();
    	Integer i =0 ;
    	for (char c : sOriginal.toCharArray()) {
    		
    		// The first pass records where the capitals are, so the second pass can look one
    		// character ahead.
    		if (Character.isUpperCase(c) ) {
    			cUpperLocations.add(i);
    		}
    		i = i+1;
    	}
    	
    	for (char c : sOriginal.toCharArray()) {
    		sTemp = Character.toString(c);
    		 
			sTemp = sTemp.toLowerCase();
			// The "^" is written only at the start of a run, and the run stays open until the next
			// space.
			if (Character.isUpperCase(c) && !bIsUpper && cUpperLocations.contains(j+1)) {
				bIsUpper = true;
				// convertToTitle capitalises a word's first letter, so a run from a word's second
				// letter takes in a lower-case first letter: "aBC" gives "^abc", shown as "ABC".
				if (j > 0 && Character.isLowerCase(sOriginal.charAt(j-1)) && (j == 1 || sConverted.endsWith("_" + sOriginal.charAt(j-1)))) {
					sConverted = sConverted.substring(0, sConverted.length() - 1);
					sTemp = sOriginal.charAt(j-1) + sTemp;
				}
				sTemp = "^" + sTemp;

			}
			// A space closes the run, which matches convertToTitle ending all-caps at "_".
			if (sTemp.matches(" ")) {
				bIsUpper = false;
				sTemp = "_";
			}
    		sConverted += sTemp;
    		j= j+1;
    	}
    	return sConverted;
    }
	
	

}
