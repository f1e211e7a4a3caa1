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
 * Lists the .xml files in the category held by GlobalClass.getTempCategory(). Picking or typing
 * one loads it into GlobalClass and opens EditListActivity.
 */
public class EditContentActivity extends Activity implements
		AdListener {
	// Get Global Class
	GlobalClass global = (GlobalClass) this.getApplication();
	ArrayList<String> filelist = new ArrayList<String>();
	CheckedTextView cv;
	String sCurrentFile = "";
	ListView contentlist;
	EditText editcontent;
	String sPleaseSelectorCreateNewList;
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
	String sAdNetwork = "admob";
	RelativeLayout parent;
	private AdView adView;
	private AdLayout amazonadView;
	// End X-AD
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
		setContentView(R.layout.activity_edit_content);
		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.ic_launcher);
		contentlist = (ListView) findViewById(R.id.editlistviewcontent);
		editcontent = (EditText) findViewById(R.id.edittexteditcontent);
		// Load Ads
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		sVersion = getResources().getString(R.string.version);
		// The standard build uses the "com.valvifen" preferences file. Other builds add "." and
		// the version string.
		if (sVersion.matches("standard")) {
			sPrefs = getSharedPreferences("com.valvifen", Context.MODE_PRIVATE);
		} else {
			sPrefs = getSharedPreferences("com.valvifen." + sVersion, Context.MODE_PRIVATE);
		}
		parent = (RelativeLayout) findViewById(R.id.relativeLayoutAd);
		sPleaseSelectorCreateNewList = getResources().getString(
				R.string.pleaseselectorcreatenewlist);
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
		if (!bExists) {
			(new File(GlobalClass.getContentDirectory())).mkdirs();
		}
		// The category folder may still be missing for a newly typed category; loadFiles checks
		// for that.
		loadFiles();
	}

	/**
	 * The typed name path saves the current list, clears GlobalClass and loads the named list,
	 * like a list click.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.buttonloadeditcontent) {
			sCurrentFile = convertToFilename(editcontent.getText().toString());
			if (sCurrentFile.matches("")) {
				makeToastCenter(sPleaseSelectorCreateNewList);
			} else {
				GlobalClass.writeToFile(GlobalClass.getCurrentCategory(),
						GlobalClass.getCurrentContentName());
				GlobalClass.clear();
				GlobalClass.clearWorkingSetArray();
				GlobalClass.setCurrentContentName(sCurrentFile);
				// The category comes from the temp value set by EditCategoryActivity. Name and
				// category must be set before loadFromFile, which is called with their getters.
				GlobalClass.setCurrentCategory(GlobalClass.getTempCategory());
				GlobalClass.loadFromFile(GlobalClass.getCurrentCategory(),
						GlobalClass.getCurrentContentName());
				Intent editlist = new Intent(EditContentActivity.this,
						com.valvifen.text.EditListActivity.class);
				startActivity(editlist);

				finish();
			}
		}
		if (v.getId() == R.id.editcontentcancel) {
			finish();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.edit_content, menu);
		return true;
	}
	/**
	 * Loads the all the file names and displays them in a list.
	 */
	public void loadFiles() {
		// The path is built by plain string joining, so getContentDirectory() has to end in a
		// separator. The category is in filename form.
		File categoryDir = new File(GlobalClass.getContentDirectory()
				+ GlobalClass.getTempCategory() + "/");
		// A category without a folder gives an empty list here instead of a null listFiles().
		if (categoryDir.exists()) {
			for (File f : categoryDir.listFiles()) {
				// Only regular files whose text after the last dot is exactly "xml" count. The
				// base name must be non-empty, so a file named ".xml" is skipped. "a.b.xml" shows
				// as "A.b".
				if (f.isFile() && isXMLfile(f.getName())
						&& !stripExtension(f.getName()).matches("")) {
					filelist.add(convertToTitle(stripExtension(f.getName())));
				}
			}
		}
		Collections.sort(filelist);
		contentlist.setAdapter(new ArrayAdapter(this,
				R.layout.simple_list_item_single_choice_st, filelist));
		contentlist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		contentlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> a, View v, int i, long id) {
				cv = (CheckedTextView) v;
				cv.setChecked(true);
				sCurrentFile = convertToFilename(cv.getText().toString());
				editcontent.setText(sCurrentFile);

				// The list loaded now is written before clear(), or its edits would be lost. This
				// uses the category and name from before this click.
				GlobalClass.writeToFile(GlobalClass.getCurrentCategory(),
						GlobalClass.getCurrentContentName());
				GlobalClass.clear();
				GlobalClass.clearWorkingSetArray();
				GlobalClass.setCurrentContentName(sCurrentFile);
				GlobalClass.setCurrentCategory(GlobalClass.getTempCategory());
				GlobalClass.loadFromFile(GlobalClass.getCurrentCategory(),
						GlobalClass.getCurrentContentName());

				// Finishing here means Back from the list screen does not return to this picker.
				Intent editlist = new Intent(EditContentActivity.this,
						com.valvifen.text.EditListActivity.class);
				startActivity(editlist);

				finish();

			}
		});

	}

	/**
	 * checks a string to see if it is an xml file based on last occurrence of .
	 * and if the text after it is xml or not.
	 */
	public Boolean isXMLfile(String str) {
		// A null name is not an XML file.
		if (str == null) {
			return false;

		} else {
			int iDot = str.lastIndexOf(".");// find last occurrence of .

			if (iDot == -1) {
				return false;
			} else {

				// The match is case-sensitive: "list.xml" gives true, while "list.XML",
				// "list.xml.bak" and "xml" give false.
				String sTmp = str.substring(iDot + 1, str.length()); // parse
																		// out
																		// only
																		// the
																		// text
																		// after
																		// the
																		// last
																		// dot

				if (sTmp.matches("xml")) {
					return true;
				} else {
					return false;
				}

			}
		}
	}

	/**
	 * removes the extension of a file
	 */
	static String stripExtension(String str) {
		// Handle null case specially.

		if (str == null)
			return null;

		// Get position of last '.'.

		int pos = str.lastIndexOf(".");

		// If there wasn't any '.' just return the string as is.

		if (pos == -1)
			return str;

		// Otherwise return the string, up to the dot.

		return str.substring(0, pos);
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

	/**
	 * Loads an ad from the given ad network.
	 * @param sNetwork - name of the ad network
	 */
	public void loadAds(String sNetwork) {
		sGoogleAdID = sPrefs.getString("sGoogleAdID", "");
		if (sNetwork.matches("inmobi")) {
			// Determine the density to figure out how big to display the ad
			final float scale = (getResources().getDisplayMetrics().density);
			// This converts the 320x50 dp banner to pixels, rounded to nearest. At density 2.0,
			// 320*2+0.5 = 640.5 gives 640 px, and 50*2+0.5 = 100.5 gives 100 px.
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

		// Only the ad views held in fields are destroyed here.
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

		// This runs only when Amazon was the chosen network. The Google banner goes into the same
		// parent with the same centered params. Non-standard builds use sVersion as the keyword.
		if (sAdNetwork.matches("amazon")) {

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
