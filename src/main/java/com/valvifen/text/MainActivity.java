/*
 * Builds and runs the start menu: spinners for category, word list, mode and options, plus buttons
 * that open the theme, feedback and download screens or start a session. onCreate reads string
 * resources and ad, analytics and Tapjoy keys, sets up the layout for the standard,
 * single-category or hangman variant, and restores saved state through the static GlobalClass
 * store. onResume calls setupMenu to rebuild every spinner from that store and from the folders on
 * external storage. Spinner choices are acted on in onWindowFocusChanged, and onActivityResult
 * refreshes the lists after a download screen closes. The fields sCurrentCategory and
 * sCurrentContent hold the current category and list, in file-name form.
 */
package com.valvifen.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.tapjoy.TapjoyConnect;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * Menu screen that also receives Amazon ad callbacks and animation callbacks. The animation
 * callbacks drive the repeating crow sound in the hangman variant.
 */
public class MainActivity extends Activity implements AdListener, AnimationListener{

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 * HANGMAN_ACTIVITY is declared, but HangmanActivity is started with plain startActivity.
	 */
	public static final int INTERNET_CONTENT = 20;
	public static final int INTERNET_CATEGORY = 30;
	public static final int VALVIFEN_ACTIVITY = 50;
	public static final int HANGMAN_ACTIVITY = 40;
	public static final int SELECT_THEME_ACTIVITY = 60;
	
	/**
	 * Analytics and Tapjoy keys, read from sPrefs in onCreate after admanager.setupAdIds has been
	 * given the same preferences.
	 */
	String sInsightsAppID ;
	String sInsightsPrivateKey ;
	String sTapjoyAppID;
	String sTapjoySecretKey;
	String sGoogleAdID;
	String sInmobiAppID;
	String sAmazonAppID;
	/**
	 * Ad network used by loadAds and checked in onAdFailedToLoad. The value "amazon" makes
	 * onAdFailedToLoad fall back to AdMob.
	 */
	String sAdNetwork = "amazon";
	/**
	 * True while a start request from the blue arrow is waiting for a category or list to be
	 * chosen. onActivityResult then calls launchProgram.
	 */
	Boolean bLaunchedValvifen = false;	
	
	EventClient eventClient;
	
    InsightsCredentials credentials;
    AmazonInsights originalInstance;
    
	String sMode;
	String sStartMode1;
	String sStartMode2;
	String sStartMode3;
	String sStartMode4;
	String sShowSpecialEffects;
	String sHideSpecialEffects;
	String sDisableSoundEffects;
	String sEnableSoundEffects;
	String sOptions;
	String sSelectMode;
	String sSelectTheme;
	String sReview;
	String sDay;
	String sNight;
	String sEasy;
	String sModerate;
	String sHard;
	String sNone;
	String sNoneSelected;
	/**
	 * Set by the SoundPool load listener; playSound plays nothing until it is true.
	 */
	boolean loaded = false;
	String sCrash;
	String sRecovery;
	/**
	 * True when the crash marker file was found at start-up. In that case saved user data is
	 * neither loaded nor restored.
	 */
	Boolean bCrashed = false;
	/**
	 * Ads are shown only when the enable_ad string resource is "true", which clears this flag.
	 */
	Boolean bRemoveAds = true;
	String sVersion;
	String sVersionLanguage;
	String sInvader;
	String sInvaderAds;
	String sHangmanAds;
	String sEnableAd;
	/**
	 * Colour codes for setTextViewColor and setButtonTextColor. Any other value leaves the colour
	 * unchanged.
	 */
	private static int White = 0;
	private static int Black = 1;
	private static int Gray = 2;
	Boolean bInvaderVersion = false;
	String sTheme;
	String sSwapDirection;	
    /**
     * Created only in the hangman variant by setupSound, so every use of it is guarded by the
     * hangman check.
     */
    private SoundPool soundPool;
    int nBirdsTakingOffSoundID;
    int nCrowandMagpieSoundID;
    int nCrowStreamID;
    /**
     * Volume for both left and right channels of each effect, computed in setupSound.
     */
    private float fVolumeEffects;
    String sAddNewCategory;
    String sAddNewList;
    String sCurrentCategory;
    String sCurrentContent;
    String sChooseCategory;
    String sChooseList;
    String sFeedback;
    
    /**
     * Zero-distance animation on the blue arrow, used as a timer whose end plays the crow sound.
     */
    TranslateAnimation mAnimation;
    RelativeLayout parent;
    
	ImageView imLogo;
	AdRequest request = new AdRequest();
	private AdView adView;
	private AdLayout amazonadView;
	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
	/**
	 * Receives the version strings and sPrefs in onCreate.
	 */
	AdManager admanager = new AdManager();
	
    SharedPreferences sPrefs;
    
    RelativeLayout mainLayout;
    private Spinner categoryspinner;
    private Spinner contentspinner;
    private Spinner modespinner;
    private Spinner optionspinner;
	private TextView tvselectcategory;
	private TextView tvselectcontent;
	private TextView tvselectmode;
	private TextView tvselectoptions;
	private TextView tvselecttheme;
	
    /**
     * Backing lists for the spinner adapters. They are cleared and refilled each time the menu is
     * rebuilt.
     */
    ArrayList<String> catlist = new ArrayList<String>();
    ArrayList<String> filelist = new ArrayList<String>();
    ArrayList<String> modelist = new ArrayList<String>();
    ArrayList<String> optionlist = new ArrayList<String>();
    ArrayList<String> selectthemearray = new ArrayList<String>();
    
    /**
     * The listeners record what the user picked; onWindowFocusChanged reads and acts on their
     * results.
     */
    CategoryOnItemSelectedListener categoryListener;
    ContentOnItemSelectedListener contentListener;
    ModeOnItemSelectedListener modeListener;
    OptionOnItemSelectedListener optionListener;

    /**
     * Item and dropdown layouts for the category, list and mode spinners, chosen in onCreate per
     * variant.
     */
    int spinnerLayout;
    int spinnerDropdownLayout;
    
    /**
     * Mirror of GlobalClass sound and effects settings. loadFiles and onActivityResult write them
     * back after a list is loaded.
     */
    Boolean bEnableSoundEffects = true;
    Boolean bShowSpecialEffects = true;
    
	ImageView ivtheme;
	ImageView ivoption;
	ImageView mainicon;
	ImageView blueButton;
	ImageView spotlight;
	ImageView ivpole;
	
	/**
	 * True only for the "standard" version, which shows the category spinner. Other versions use
	 * the version name as the single category.
	 */
	Boolean bShowCategory = false;
	Boolean bNewFileLaunched = false;
	/**
	 * Each of these flags alternates, so that a second selection of the same add-new or none entry
	 * does not open the download screen again.
	 */
	Boolean bNewCategoryLaunched = false;
	/**
	 * Set by recordEvent so that sendEvents submits only when something was recorded.
	 */
	Boolean bRecordedEvent = false;
	Boolean bLaunchedContent = false;
	Boolean bLaunchedCategory = false;
	
	/**
	 * Only at is used, and onDestroy cancels it; no task is scheduled on it in this class.
	 */
	TimerTask adTimerTask;
	Timer at = new Timer();
	Integer nAdRefreshTime = 30000;
	
	GlobalClass global = (GlobalClass)getApplication();
	
	TextView st;
	/**
	 * Set while launching or destroying, so that onAnimationEnd no longer starts the crow sound.
	 */
	Boolean bStopSound = false;

	/**
	 * Order matters here: resources and preferences first, then analytics and ads, then
	 * GlobalClass set-up and crash recovery, and finally layout tweaks that depend on the variant.
	 */
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
		
		super.onCreate(savedInstanceState);  
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_main);   
		
		sVersion =  getResources().getString(R.string.version);
		// matches is a full regular-expression match, so this is true only when the version string
		// is exactly "standard".
		if(sVersion.matches("standard"))
		{
		   	bShowCategory = true;
            sPrefs = getSharedPreferences("com.valvifen", Context.MODE_PRIVATE); 
		}
		else
		{
         // Each non-standard version keeps its own preferences file, named after the version.
         sPrefs = getSharedPreferences("com.valvifen." + sVersion, Context.MODE_PRIVATE); 		
		}

		 mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		 parent = (RelativeLayout) findViewById(R.id.relativeLayoutAd);
		 	 
		 sVersionLanguage =  getResources().getString(R.string.versionlanguage);
		 sInvader = getResources().getString(R.string.invader_version);
		 sInvaderAds = getResources().getString(R.string.invaderads);

		 sHangmanAds = getResources().getString(R.string.hangmanads);
	     sEnableAd = getResources().getString(R.string.enable_ad);
	     sCrash = getResources().getString(R.string.crash);          
	     sRecovery = getResources().getString(R.string.recovery);    
	     sNone = getResources().getString(R.string.none);  
	     sFeedback = getResources().getString(R.string.buttonfeedback);
	     imLogo = (ImageView) findViewById(R.id.immemwalkerspheres);
	     sSwapDirection = getResources().getString(R.string.swap_direction);	   	     
	     
	     // Must run before the Tapjoy and analytics keys are read back from sPrefs below.
	     admanager.setupAdIds(sVersion, sInvader, sInvaderAds, sHangmanAds, sPrefs);
	     
		sTapjoyAppID = sPrefs.getString("sTapjoyAppID", "");
		sTapjoySecretKey = sPrefs.getString("sTapjoySecretKey", "");
		sInsightsAppID = sPrefs.getString("sInsightsAppID", "");
		sInsightsPrivateKey = sPrefs.getString("sInsightsPrivateKey", "");
		
	     categoryspinner = (Spinner) findViewById(R.id.categoryspinner);
	     contentspinner = (Spinner) findViewById(R.id.contentspinner);
	     ivtheme = (ImageView) findViewById(R.id.ivtheme);
	     modespinner = (Spinner) findViewById(R.id.modespinner);
	     optionspinner = (Spinner) findViewById(R.id.optionspinner);
	     
	     categoryListener = new CategoryOnItemSelectedListener();
	     contentListener = new ContentOnItemSelectedListener();
	     modeListener = new ModeOnItemSelectedListener();
	     optionListener = new OptionOnItemSelectedListener();

	     sAddNewList = getResources().getString(R.string.getnewlist);
	     sAddNewCategory = getResources().getString(R.string.addcategory);
	     sChooseCategory = getResources().getString(R.string.textviewselectcategory);
	     sChooseList = getResources().getString(R.string.textviewselectcontent);
	        
	     sDay = getResources().getString(R.string.day);
	     sNight = getResources().getString(R.string.night);
	     sEasy = getResources().getString(R.string.easy);
	     sModerate= getResources().getString(R.string.moderate);
	     sHard = getResources().getString(R.string.hard);
	     sSelectTheme = getResources().getString(R.string.selecttheme);
	     sSelectMode = getResources().getString(R.string.selectmode);

	     sOptions =  getResources().getString(R.string.sButtonOptions);
	     sShowSpecialEffects =  getResources().getString(R.string.showspecialeffects);
	     sHideSpecialEffects =  getResources().getString(R.string.hidespecialeffects);
	     sEnableSoundEffects =  getResources().getString(R.string.audioenablesoundeffects);
	     sDisableSoundEffects =  getResources().getString(R.string.audiodisablesoundeffects);

	     tvselectcategory = (TextView) findViewById(R.id.tvselectcategory);
	     sStartMode1 = getResources().getString(R.string.startmenu1);
	     sStartMode2 = getResources().getString(R.string.startmenu2);
	     sStartMode3 = getResources().getString(R.string.startmenu3);
	     sStartMode4 = getResources().getString(R.string.startmenu4);
	     sReview = getResources().getString(R.string.buttonreview);
	     
	     ivoption = (ImageView) findViewById(R.id.ivoption);
	     
	     tvselectcategory = (TextView) findViewById(R.id.tvselectcategory);
	     tvselectcontent = (TextView) findViewById(R.id.tvselectcontent);
	     tvselectmode = (TextView) findViewById(R.id.tvselectmode);
	     tvselecttheme = (TextView) findViewById(R.id.tvselecttheme);
	     tvselectoptions = (TextView) findViewById(R.id.tvselectoptions);
	     
	     blueButton = (ImageView) findViewById(R.id.ivbluearrow);
	     ivpole = (ImageView) findViewById(R.id.woodpole);
	     
	         // The analytics session is paused in onPause and resumed in onResume through
	         // originalInstance, so this must succeed before either runs.
	         InsightsCredentials credentials = AmazonInsights.newCredentials(sInsightsAppID, sInsightsPrivateKey);
	
	        //initialize the SDK using the credentials and an application context.
	        InsightsOptions options = AmazonInsights.newOptions(true, true);
	        AmazonInsights.newInstance(credentials, getApplicationContext(), options);
	             originalInstance =  AmazonInsights.getInstance(credentials);
	            eventClient = originalInstance.getEventClient();
	     
	    	// The stored "hangman" flag is refreshed on every start and in onResume. launchProgram
	    	// sets it to "false" when a non-hangman mode starts.
	    	if(sHangmanAds.matches("true"))
	    	{
	    		setupSound();	
	       		 sPrefs.edit().putString("hangman", "true").commit();
	    	}
	    	else
	    	{
	    		sPrefs.edit().putString("hangman", "false").commit();
	    	}
	    	// Placeholder shown when a folder holds no categories or lists. It is the none
	    	// resource in angle brackets.
	    	sNoneSelected = "<" + sNone + ">";

	    	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)ivpole.getLayoutParams ();
	    	RelativeLayout.LayoutParams ivthemeparams = (RelativeLayout.LayoutParams)ivtheme.getLayoutParams ();
	    	RelativeLayout.LayoutParams ivmodeparams = (RelativeLayout.LayoutParams)modespinner.getLayoutParams ();
	    	RelativeLayout.LayoutParams tvthemeparams = (RelativeLayout.LayoutParams)tvselecttheme.getLayoutParams ();

	    	// Layout rules are added to the existing params, so the pole, theme and mode views are
	    	// re-anchored around whether the category row is shown.
	    	if(bShowCategory)
	    	{
	    		categoryspinner.setVisibility(View.VISIBLE);
	    		categoryspinner.setClickable(true);

	    		tvselectcategory.setVisibility(View.VISIBLE);

	    		ivmodeparams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
	    		params.addRule(RelativeLayout.ALIGN_TOP, R.id.tvselectcategory);

	    		tvthemeparams.addRule(RelativeLayout.BELOW, R.id.modespinner);
	    		ivthemeparams.addRule(RelativeLayout.BELOW, R.id.tvselecttheme);

	    	}
	    	else
	    	{
	    		params.addRule(RelativeLayout.ALIGN_TOP, R.id.tvselectcontent);

	    		tvthemeparams.addRule(RelativeLayout.ABOVE, R.id.ivtheme);
	    		ivmodeparams.addRule(RelativeLayout.ABOVE, R.id.tvselecttheme);

	    		ivthemeparams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
	    	}

	    	ivpole.setLayoutParams(params);
	    	ivtheme.setLayoutParams(ivthemeparams);
	    	modespinner.setLayoutParams(ivmodeparams);
	    	tvselecttheme.setLayoutParams(tvthemeparams);

	    	// Ads load only when enabled, and always through the network in sAdNetwork.
	    	if(sEnableAd.matches("true"))
	    	{
	    		bRemoveAds = false;
	    	}
	    	
	    	if (!bRemoveAds)
	    	{		
	    		loadAds(sAdNetwork);
	    	}
	    	
	    	// The hangman variant uses its own background, images and white labels, a hidden
	    	// spinner item layout, and the three difficulty levels before two start modes.
	    	if(sHangmanAds.matches("true"))
	    	{
	    		mainLayout.setBackgroundResource(R.drawable.hangmanmainmenu);
	    		ivpole.setImageResource(R.drawable.woodpole);
	    		ivtheme.setImageResource(R.drawable.woodonehundredrope);
	    		ivoption.setImageResource(R.drawable.woodonehundredrope);
	    		imLogo.setImageResource(R.drawable.memwalkerhangmanchrome);
	    		categoryspinner.setBackgroundResource(R.drawable.woodonehundredrope);
	    		contentspinner.setBackgroundResource(R.drawable.woodonehundredrope);
				modespinner.setBackgroundResource(R.drawable.woodonehundredrope);

				   setTextViewColor(tvselectcategory, White);
				   setTextViewColor(tvselectcontent, White);
				   setTextViewColor(tvselectmode, White);
				   setTextViewColor(tvselecttheme, White);
				   setTextViewColor(tvselectoptions, White);	

	    		// In this variant, modelist reads easy, moderate, hard, start mode 1, start mode
	    		// 2.
	    		spinnerLayout =  R.layout.simple_spinner_item_invisible_st;
	    		spinnerDropdownLayout =  R.layout.simple_spinner_dropdown_item_hangman;

	    		modelist.add(sEasy);
	    		modelist.add(sModerate);
	    		modelist.add(sHard);
			    modelist.add(sStartMode1);
			    modelist.add(sStartMode2);
	    	}
	    	else
	    	{
	    		spinnerLayout =  R.layout.simple_spinner_item_st;
	    		spinnerDropdownLayout =  R.layout.simple_spinner_dropdown_item_st;

	    		// In other variants, modelist reads review, then start modes 1 to 4.
	    		modelist.add(sReview);
			    modelist.add(sStartMode1);
			    modelist.add(sStartMode2);
			    modelist.add(sStartMode3);
			    modelist.add(sStartMode4);
	    	}
	    	
			// Tapjoy Connect Call
			TapjoyConnect.requestTapjoyConnect(getBaseContext(),sTapjoyAppID,sTapjoySecretKey);
	    	
		   // GlobalClass is reset to crash-recovery defaults before the crash check. If saved data
		   // loads below, it replaces these values.
		   GlobalClass.setup(Environment.getExternalStorageDirectory().getAbsolutePath(), sVersionLanguage);
		   GlobalClass.setCurrentCategory(sCrash);
		   GlobalClass.setCurrentContentName(sRecovery);
		   GlobalClass.setCurrentTheme("One");
		   GlobalClass.setListTheme("One");
		   GlobalClass.setVersion(sVersion);
		   GlobalClass.setShortcutExists(false);
		   GlobalClass.setNumberLaunches(0);
	
		   // onPause deletes this marker after a normal save. Finding it here is therefore treated
		   // as a crash: an event is recorded and saved data is skipped.
		   File myFile = new File(GlobalClass.getAppDirectory() + "crashdata" + GlobalClass.getFileExtension());
		   if(myFile.exists())
		   {				
			   recordEvent("Main Activity","Crash","Recovery");
			   bCrashed = true;
		   }
		   // The clear is done after this store call, so the next step starts from an empty list
		   // and loads the saved user data into it.
		   GlobalClass.storeUserData(false);
		   GlobalClass.clear();
		   
		   // After a crash, GlobalClass keeps the crash and recovery names set above.
		   if(!bCrashed)
		   {
			   GlobalClass.loadUserData();	
		   }

		   //load default category and content
		   if ((!bCrashed) && (!GlobalClass.loadFromFile(GlobalClass.getCurrentCategory(), GlobalClass.getCurrentContentName())))
		   {
			   // Reached when there was no crash but the saved category and list could not be
			   // loaded. Both names are emptied, the default theme for the variant is set (Five
			   // for hangman, One otherwise), and the mode is set to review.
			   GlobalClass.setCurrentCategory("");
			   GlobalClass.setCurrentContentName("");
			   if(sHangmanAds.matches("true"))
			   		{
			    			GlobalClass.setCurrentTheme("Five");			    			
							GlobalClass.setListTheme("Five");			    			

			   		}
			   		else
			   		{
			    			GlobalClass.setCurrentTheme("One");			    			
							GlobalClass.setListTheme("One");			    			
			   		}
		   
			   GlobalClass.setMode(sReview);		   
		   }
		   
			// Utils carries the theme to other screens, and settingChanged tells them to apply it.
			sTheme =  GlobalClass.getCurrentTheme();
		   Utils.THEME = sTheme;
		   Utils.settingChanged = true;
  	
		   selectthemearray.add("One");
		   selectthemearray.add("Two");
		   selectthemearray.add("Three");
		   selectthemearray.add("Four");	
		   
		    // Runs once; GlobalClass.setShortcutExists(true) then prevents a second broadcast.
		    createShortCut();

			// Downloaded categories and lists live under this folder, so it is created if absent
			// before any listing.
			boolean exists = (new File(GlobalClass.getContentDirectory())).exists();
			if (!exists){
				new File(GlobalClass.getContentDirectory()).mkdirs();
			}
			// Without the category spinner, the version name is the fixed category.
			if(!bShowCategory)
			{
				GlobalClass.setCurrentCategory(sVersion);
			}
			
			ivtheme.setClickable(true);
			ivtheme.setEnabled(true);
			ivoption.setClickable(true);
			ivoption.setEnabled(true);
			
	    	// A 1000 ms animation that does not move anything. When it ends, onAnimationEnd plays
	    	// the crow sound and re-arms the animation.
	    	if(sHangmanAds.matches("true"))
			{
				mAnimation =  new TranslateAnimation(0, 0, 0, 0);
		        mAnimation.setDuration(1000); 
		        mAnimation.setFillAfter(true); 
		        mAnimation.setRepeatCount(0);
		        blueButton.setAnimation(mAnimation);
		        mAnimation.setAnimationListener(this);

			}

	}  

	/**
	 * Saves the current list and user data first. It then deletes the crash marker, so that only
	 * an exit that skips this method leaves the marker behind.
	 */
	@Override  
	protected void onPause() {  
		
    	GlobalClass.writeToFile(GlobalClass.getCurrentCategory(),
				GlobalClass.getCurrentContentName());
		
	   GlobalClass.storeUserData(true);
              File myFile = new File(GlobalClass.getAppDirectory() + "crashdata" + GlobalClass.getFileExtension());
	
              if(myFile.exists())
              {
              myFile.delete();
              }
		super.onPause();  

		// Pauses the analytics session and Tapjoy, matching the resume done in onResume.
		originalInstance.getSessionClient().pauseSession();

		TapjoyConnect.getTapjoyConnectInstance().appPause();
	}  
	
	 /**
	  * Rebuilds all spinners from GlobalClass, which holds the current category, list, mode, theme
	  * and effect settings. It is called from onResume, so it runs on first display and after
	  * every return from another screen.
	  */
	 public void setupMenu()
	    {

		
		 File contentDir = new File(GlobalClass.getContentDirectory());

		 sCurrentCategory = "";
		 sCurrentContent = "";
		 
		 sCurrentCategory = GlobalClass.getCurrentCategory();
	     sCurrentContent = GlobalClass.getCurrentContentName();

	     // The option list starts with an empty entry so that the spinner can rest on position 0.
	     // A real choice is then a change of selection, and after each one onWindowFocusChanged
	     // resets the spinner to 0.
	     optionlist.clear();

	     catlist.clear();
	     filelist.clear();
	     
	       // With categories hidden, sCurrentCategory stays as set in onCreate, which is the
	       // version name.
	       if(bShowCategory)
	       {
		     // update categories
		     loadCategories(contentDir);
	       }
	    
	     // update options	    	
	    	
	    	optionlist.add("");

		     // Each toggle entry offers the opposite of the current setting. For example, with
		     // effects shown the entry reads as the hide text.
		     if(GlobalClass.ShowSpecialEffects())
		     {
		    	 optionlist.add(sHideSpecialEffects);
		    	 bShowSpecialEffects = true;
		     }
		     else
		     {
		    	 optionlist.add(sShowSpecialEffects);
		    	 bShowSpecialEffects = false;

		     }

		     if(GlobalClass.PlaySoundEffects())
		     {
		    	 optionlist.add(sDisableSoundEffects);
		    	 bEnableSoundEffects = true;

		     }
		     else
		     {
		    	 optionlist.add(sEnableSoundEffects);
		    	 bEnableSoundEffects = false;
		     }
		     
		     optionlist.add(sSwapDirection);
		     optionlist.add(sFeedback);
   	   
   	   sMode = GlobalClass.getMode();
   	   sTheme =  GlobalClass.getCurrentTheme();
   	   
   	   // An empty mode defaults to easy in the hangman variant and to start mode 1 otherwise, and
   	   // the default is saved back to GlobalClass.
   	   if(sMode.matches(""))
   	   {
   		   if(sHangmanAds.matches("true"))
   			{
   			sMode = sEasy; 
   			 		}
   		   		else
   		   		{
   		  sMode = sStartMode1; 
   		   		}
   		   GlobalClass.setMode(sMode);
   	   }
   	   
   	   // Defaults to position 1 if no entry matches. The loop keeps the last entry that matches,
   	   // and matches treats each list entry as a regular expression.
   	   int modeposition = 1;

	   ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(this, spinnerLayout,modelist);  
	   modeAdapter.setDropDownViewResource(spinnerDropdownLayout);  
	   modespinner.setAdapter(modeAdapter);			
       modespinner.setOnItemSelectedListener(modeListener);

       for (int i = 0; i < modelist.size(); i++) 
       {
		   if(sMode.matches(modelist.get(i)))
           {
           		modeposition = i;
           }
       }

	   setModeFlag(sMode);
       modespinner.setSelection(modeposition);
       
	   // The option spinner always uses the hidden item layout; the options show only in its
	   // dropdown.
	   ArrayAdapter<String> optionAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_invisible_st,optionlist);  
	   optionAdapter.setDropDownViewResource(spinnerDropdownLayout);  
	   optionspinner.setAdapter(optionAdapter);			
       optionspinner.setOnItemSelectedListener(optionListener);
       
       // Lists are loaded only when a category is set. Otherwise the content spinner keeps its
       // previous adapter.
       if(!sCurrentCategory.matches(""))
       {
    	  //load files
			try {
				loadFiles();
			} catch (IOException e) {
				e.printStackTrace();
			}
				
       }
       
       }
	 
	 /**
	  * Asks the launcher to add a home-screen shortcut to this activity, once per stored
	  * shortcutExists flag.
	  */
	 public void createShortCut()
		{
		 if(!GlobalClass.shortcutExists())
		 {
		 Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

		 //set to false if you do not want the shortcut to be duplicated if it has already been created once.
		 shortcutintent.putExtra("duplicate", false);
		 //Set name of shortcut as it will appear in your Application's tray:
		 shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		 //If you don't set an icon it will appear as invisible in your Application's tray:
		 Parcelable icon = Intent.ShortcutIconResource.fromContext(this.getBaseContext(),R.drawable.ic_launcher);
		 shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		 shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(this.getBaseContext(),MainActivity.class));
		
		 //broadcast the shortcut intent so that it is handled by the Launcher:
		 sendBroadcast(shortcutintent);
		 
		 GlobalClass.setShortcutExists(true);
		 }	
		}

	 @Override
	 public void finish() {
	 super.finish();
	 }

/**
 * Click handler for the option image, theme image, logo and blue arrow; all other views fall
 * through with no effect.
 */
public void onClick(View vclick) throws InterruptedException {

	// The option image opens the option spinner's dropdown, because the spinner itself is drawn
	// with the hidden item layout.
	if (vclick.getId() == R.id.ivoption) {
		
		optionspinner.performClick();		
 	}
	else if(vclick.getId() == R.id.ivtheme)
	{
	     // Utils gets the current theme before the theme picker opens. onActivityResult reads the
	     // chosen theme back from GlobalClass.
	     Utils.THEME = GlobalClass.getCurrentTheme();
	     Utils.settingChanged = true;
		Intent selectthemeintent = new Intent(this, SelectThemeActivity.class);
				
		startActivityForResult(selectthemeintent,SELECT_THEME_ACTIVITY);			

	}
	else if(vclick.getId() == R.id.immemwalkerspheres)
	{
		
		Intent feedbackintent = new Intent(this, FeedbackActivity.class);
		startActivity(feedbackintent);		

	}
	else if (vclick.getId() == R.id.ivbluearrow) {

		// Marks a start as pending. If a download screen opens instead, onActivityResult finishes
		// the launch once a choice is made.
		bLaunchedValvifen = true;
		
		// Routing for the start button. With no category, the category screen opens. With no list,
		// which is convertToFilename("") = "", the list screen opens for this category. Each
		// add-new entry opens its screen. Only a real category and list start the program.
		if(sCurrentCategory.matches(""))
		{
			//internet category screen
			  Intent loadinternetintent = new Intent(this, InternetCategoryActivity.class);
			  startActivityForResult(loadinternetintent,INTERNET_CATEGORY);			

		}
		else if(sCurrentContent.matches(convertToFilename("")))
		{
			//internet content screen
			GlobalClass.setTempCategory(sCurrentCategory);
			
		      // The category is stored as the temp category before the list screen opens, so that
		      // screen knows where to download into.
		      Intent loadinternetcontentintent = new Intent(this, InternetContentActivity.class);
			  startActivityForResult(loadinternetcontentintent,INTERNET_CONTENT);			

		}
		else if(sCurrentCategory.matches(convertToFilename(sAddNewCategory)))
		{
			  Intent loadinternetintent = new Intent(this, InternetCategoryActivity.class);
			  startActivityForResult(loadinternetintent,INTERNET_CATEGORY);			
			
		}
		else if(sCurrentContent.matches(convertToFilename(sAddNewList)))
		{
		      Intent loadinternetcontentintent = new Intent(this, InternetContentActivity.class);
			  startActivityForResult(loadinternetcontentintent,INTERNET_CONTENT);	
			
		}
		else
		{		
			// Both a category and a list are real entries here, so the session starts directly.
			launchProgram();

		}
	}	
}


	/**
	 * Starts a session in the current mode. The pending-launch flag is cleared first, and
	 * bStopSound keeps onAnimationEnd from starting the crow sound again while the next screen
	 * opens.
	 */
	protected void launchProgram() {
		bLaunchedValvifen = false;

       bStopSound = true;

		
			// In the hangman variant, stops the crow loop, plays the take-off sound and shows the
			// background with the crows.
			if(sHangmanAds.matches("true"))
			{
				soundPool.stop(nCrowStreamID);
				mAnimation.cancel();
	            playSound(nBirdsTakingOffSoundID,fVolumeEffects);    
	            mainLayout.setBackgroundResource(R.drawable.hangmanmainmenucrows);

			} 
			
		 	 // "mode" is first written as easy. It is overwritten with sMode only for the three
		 	 // hangman levels below.
		 	 sPrefs.edit().putString("mode", sEasy).commit();
			GlobalClass.setMode(sMode);
	           
	//reset theme here
	           
	           	if((sHangmanAds.matches("true") && GlobalClass.getCurrentTheme().matches("Five")))
	           	{
	           		 // With theme Five in the hangman variant, one of the four themes is picked at
	           		 // random for the list, while the current theme stays Five.
	           		 Collections.shuffle(selectthemearray);
	           		 Utils.THEME = selectthemearray.get(0);
	           		GlobalClass.setListTheme(selectthemearray.get(0));
	           		 sPrefs.edit().putString("theme", selectthemearray.get(0)).commit();

	           	}
	           	else
	           	{
	           		Utils.THEME = GlobalClass.getCurrentTheme();
	       		 sPrefs.edit().putString("theme", GlobalClass.getCurrentTheme()).commit();
	           		GlobalClass.setListTheme(GlobalClass.getCurrentTheme());
	           	}
	           	// Signals other screens to apply the theme just set in Utils.THEME.
	           	Utils.settingChanged = true;

			// Only the three hangman levels start HangmanActivity. Any other mode starts
			// ValviFenActivity, and the stored "hangman" flag is set to "false".
			if(sMode.matches(sEasy) || sMode.matches(sModerate) || sMode.matches(sHard))
				  {
					  sPrefs.edit().putString("mode", sMode).commit();

			 	 recordEvent("Main Activity","Start","Hangman");

					  sendEvents();
				
				  Intent hangmanintent = new Intent(this, HangmanActivity.class);
				  startActivity(hangmanintent);
				  }
			else
			{
				 sPrefs.edit().putString("hangman", "false").commit();

			 	 recordEvent("Main Activity","Start","ValviFen");

				  sendEvents();				

				  Intent memwalkerintent = new Intent(this, ValviFenActivity.class);
				  startActivityForResult(memwalkerintent,VALVIFEN_ACTIVITY);			
			  }

	}


			/**
			 * Adds nothing to the default start; state is rebuilt in onResume.
			 */
			@Override
		    protected void onStart() {
		        super.onStart();
		    }
	
	/**
	 * Fills the category spinner with the sub-folders of file, shown as titles and sorted. The
	 * entry matching sCurrentCategory is selected, and its file-name form becomes the current
	 * category.
	 */
	public void loadCategories(File file) {
		int position = 0;
		catlist.clear();
		boolean bContainsCategories = false;

		// Only directories count as categories; plain files in the content folder are skipped.
		if (file.exists()) {
			for (File f : file.listFiles()) {
				if (f.isDirectory())
					catlist.add(convertToTitle(f.getName()));

			}
		}

		// With no folders, the list shows only the none placeholder and the current category is
		// emptied.
		if (catlist.size() == 0) {
			catlist.add(sNoneSelected);
			bContainsCategories = false;
			sCurrentCategory = "";
		}
		else
		{
		     bContainsCategories = true;
			Collections.sort(catlist);
		}
		// The add-new entry is always last, so with n folders it sits at index n.
		catlist.add(sAddNewCategory);

		categoryspinner.invalidate();	
	       
	       ArrayAdapter<String> catAdapter = new ArrayAdapter<String>(this, spinnerLayout,catlist);  
	       catAdapter.setDropDownViewResource(spinnerDropdownLayout);  
	       categoryspinner .setAdapter(catAdapter);			

	       // Titles are converted back to file names and compared literally via Pattern.quote. For
	       // example, a folder "^nfl_teams" is shown as "NFL Teams" and matches the current
	       // category "^nfl_teams".
	       for (int i = 0; i < catlist.size(); i++) 
	       {
			   // If nothing matches, position stays 0, the first sorted category or the none
			   // placeholder.
			   if(sCurrentCategory.matches(Pattern.quote(convertToFilename(catlist.get(i)))))
	           {
	           		position = i;
	           }
	       }

	       categoryspinner.setSelection(position);	       
	           
		   setCategoryFlag(sCurrentCategory);

	       // The current category is read back from the spinner, so a stale saved category falls
	       // back to the first folder.
	       if(bContainsCategories)
	       {
	    	   	bLaunchedCategory = false;
	    	   	sCurrentCategory = convertToFilename(String.valueOf(categoryspinner.getSelectedItem()));
	    	   	
				GlobalClass.setCurrentCategory(sCurrentCategory);
	       }
	       else
	       {
    		   sCurrentCategory = "";
	       }
		       
		       categoryspinner.setOnItemSelectedListener(categoryListener);

	}
	
	
	
	/**
	 * Fills the content spinner with the XML lists in the current category's folder, shown as
	 * titles and sorted. The matching list is selected and loaded into GlobalClass. IOException is
	 * declared but is not thrown by the code shown.
	 */
	public void loadFiles() throws IOException {
		int position = 0;
	       boolean bContainsFiles = false;
		
		// The folder path is the content directory plus the category's file-name form, such as
		// "^nfl_teams/".
		File file = new File(GlobalClass.getContentDirectory() + sCurrentCategory + "/");

		filelist.clear();
		if (file.exists()) {
			for (File f : file.listFiles()) {
				if (f.isFile()) {
					// Only files ending in lower-case ".xml" count. A bare ".xml" strips to an
					// empty name and is left out.
					if(isXMLfile(f.getName())) {
						if(!stripExtension(f.getName()).matches(""))
						{
							filelist.add(convertToTitle(stripExtension(f.getName())));
						}
					}
				}

			}
		}

		// An empty folder shows only the none placeholder, and the current list is emptied further
		// below.
		if (filelist.size() == 0) {
			filelist.add(sNoneSelected);
			bContainsFiles = false;
		}
		else
		{
		     bContainsFiles = true;
			Collections.sort(filelist);
		}
		// As with categories, the add-new entry is always last.
		filelist.add(sAddNewList);
		

	       ArrayAdapter<String> contentAdapter = new ArrayAdapter<String>(this, spinnerLayout,filelist);  
	       contentAdapter.setDropDownViewResource(spinnerDropdownLayout);  
	       contentspinner.setAdapter(contentAdapter);

	       // The saved list name is converted to its title and matched literally against each
	       // entry; with no match the first entry is selected.
	       for (int i = 0; i < filelist.size(); i++) 
	       {
	           if(filelist.get(i).matches(Pattern.quote(convertToTitle(sCurrentContent))))
	           {
	           		position = i;
	           }
	       }
	 
	       contentspinner.setSelection(position);    
	       
	    	       
	       // The chosen list is loaded into GlobalClass, and then the effect settings kept by this
	       // screen are written back.
	       if(bContainsFiles)
	       {
	    	   	bLaunchedContent = false;
	    	   sCurrentContent = convertToFilename(String.valueOf(contentspinner.getSelectedItem()));
	    	    GlobalClass.setCurrentContentName(sCurrentContent); 
	    	    GlobalClass.setCurrentCategory(sCurrentCategory);
				// Loading a list can change GlobalClass settings, so the two effect flags are set
				// again right after the load.
				GlobalClass.loadFromFile(GlobalClass.getCurrentCategory(), GlobalClass.getCurrentContentName());
	    	    
	    	    GlobalClass.ShowSpecialEffects(bShowSpecialEffects);
	    	    GlobalClass.PlaySoundEffects(bEnableSoundEffects);
	       }
	       else
	       {
	    	   sCurrentContent = "";
	       }

				   		contentspinner.setOnItemSelectedListener(contentListener);

		
	}
	
	
	/**
	 * Turns a file name into a display title. The first letter and each letter after an underscore
	 * become upper case, underscores become spaces, and a "^" makes the rest of the word upper
	 * case. For example, "^nfl_teams" becomes "NFL Teams" and "my_list" becomes "My List".
	 */
	public String convertToTitle(String sOriginal)
    {
    	String sConverted = "";
    	Boolean bToUpper = true;
    	Boolean bAllToUpper = false;
    	
    	// Characters are handled one at a time, and the two flags carry state to the next
    	// character.
    	for(char cTemp:sOriginal.toCharArray()){	    		
    		String sTemp = Character.toString(cTemp);
    		if(bToUpper || bAllToUpper)
    	    {
    			sTemp = sTemp.toUpperCase();
    			bToUpper = false;
    	    }
    		if(sTemp.matches("_"))
    		{
        		bToUpper = true;
        		bAllToUpper = false;
    			sTemp = " ";
    		}
    		// The "^" is dropped from the output; it only switches on full upper case until the
    		// next underscore.
    		if(cTemp=='^')
    		{
         		bAllToUpper = true;
        		sTemp = "";
    		}
    		sConverted = sConverted + sTemp;
    	}
    	return sConverted;
    	
    }
    
	/**
	 * Inverse of convertToTitle. Letters are lowered, spaces become underscores, and a run of two
	 * or more capitals is prefixed with "^". For example, "NFL Teams" becomes "^nfl_teams" and "My
	 * List" becomes "my_list". An empty string gives "".
	 */
	public String convertToFilename(String sOriginal)
    {
    	String sConverted = "";
    	Boolean bIsUpper = false;
    	
    	    // Records the positions of capitals, so the loop below can see whether the next
    	    // character is also a capital.
    	    ArrayList<Integer> cUpperLocations = new ArrayList<Integer>();

    	
    	Integer i = 0;
     	for(char cTemp:sOriginal.toCharArray()){
     		if(Character.isUpperCase(cTemp))
     		{
     			cUpperLocations.add(i);
     		}
     		i++;
     	}
    	
    	Integer j = 0;
    	// A capital starts a run only if the one after it is also a capital. A single capital such
    	// as the T in "Teams" is simply lowered.
    	for(char cTemp:sOriginal.toCharArray()){
    		String sTemp = Character.toString(cTemp);
    		sTemp = sTemp.toLowerCase();
    		// mark the start of a run of capitals with '^'
    		if((Character.isUpperCase(cTemp)) && (!bIsUpper) && (cUpperLocations.contains(j+1)))
    		{
    			bIsUpper = true;
    			sTemp =  "^" + sTemp;
    		}
    		// A space ends the run, so the next word can begin a new "^" run.
    		if(sTemp.matches(" "))
    		{
    			bIsUpper = false;
    			sTemp = "_";
    		}
    		sConverted = sConverted + sTemp;
    		j++;
    	}
    	return sConverted;
    	
    }


	/**
	 * Acts on the picks made in the spinners, reading each listener's result in turn: mode, then
	 * options, then category, then list. A pick can open another screen, reload lists, or rebuild
	 * the option spinner.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// A changed mode is recorded. If the select-mode prompt comes back, easy is used and
		// position 1 is selected.
		if (modeListener.modeSelected()) 
		{
			if(!sMode.matches(modeListener.newMode()))
			{
                 recordEvent("Main Activity", "New Mode", modeListener.newMode());
			}
			
			sMode = modeListener.newMode();
			
			// In the hangman variant, position 1 is moderate, while sMode is set to easy.
			if(sMode.matches(sSelectMode))
			{
			sMode = sEasy; 
			modespinner.setSelection(1);			
			}
			setModeFlag(sMode);
			GlobalClass.setMode(sMode);

		}

		// Options act through GlobalClass and the local mirror flags. Whenever something changes,
		// the list is rebuilt so the toggle texts match the new state.
		if (optionListener.optionSelected()) 
		{
			Boolean bOptionsChanged = false;
						
			// The empty first entry counts as no choice and is not recorded.
			if(!optionListener.newOption().matches(""))
			{
              recordEvent("Main Activity", "Option Selected", optionListener.newOption());
			}
			
			if(optionListener.newOption().matches(sEnableSoundEffects))
		    {
		    	GlobalClass.PlaySoundEffects(true);
		    	bEnableSoundEffects = true;
				bOptionsChanged = true;
		    }
			else if(optionListener.newOption().matches(sDisableSoundEffects))
		    {
				bEnableSoundEffects = false;
		    	GlobalClass.PlaySoundEffects(false);
				bOptionsChanged = true;
		    	
		    }
			 else if(optionListener.newOption().matches(sShowSpecialEffects))
		    {
		    	bShowSpecialEffects = true;
		    	GlobalClass.ShowSpecialEffects(true);
				bOptionsChanged = true;
		    }	 			
			   else if(optionListener.newOption().matches(sHideSpecialEffects))
		    {
				bShowSpecialEffects = false;
				bOptionsChanged = true;
				GlobalClass.ShowSpecialEffects(false);
		    }

			   // Swapping the direction also switches the active language to language A or B, to
			   // match.
			   if(optionListener.newOption().matches(sSwapDirection))
		    {
			   GlobalClass.DirectionAtoB(!GlobalClass.DirectionAtoB());
			   
				   if(GlobalClass.DirectionAtoB())
				   {
					   GlobalClass.setLanguage(GlobalClass.getLanguageA());
				   }
				   else
				   {
					   GlobalClass.setLanguage(GlobalClass.getLanguageB());
				   }
					bOptionsChanged = true;
		    }

			   if(optionListener.newOption().matches(sFeedback))
		    {
			   Intent feedbackintent = new Intent(this, FeedbackActivity.class);
				startActivity(feedbackintent);		

				bOptionsChanged = true;


		    }

			   			   
		     // The spinner gets a new adapter and returns to the empty entry, so the same option
		     // can be picked again.
		     if(bOptionsChanged)
		     {
		    	 optionlist.clear();
		    	 optionlist.add("");
		    	 
		    	  if(GlobalClass.ShowSpecialEffects())
				     {
				    	 optionlist.add(sHideSpecialEffects);
				     }
				     else
				     {
				    	 optionlist.add(sShowSpecialEffects);
				     }

				     if(GlobalClass.PlaySoundEffects())
				     {
				    	 optionlist.add(sDisableSoundEffects);
				     }
				     else
				     {
				    	 optionlist.add(sEnableSoundEffects);
				     }
		    	 optionlist.add(sSwapDirection);
		    	 optionlist.add(sFeedback);
				optionspinner.invalidate();	
			       
			       ArrayAdapter<String> optionAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_invisible_st,optionlist);  
			       optionAdapter.setDropDownViewResource(spinnerDropdownLayout);  
			       
			       optionspinner.setAdapter(optionAdapter);			
			       optionspinner.setSelection(0); 

			       bOptionsChanged = false;
			       
		     }

		}
		 

		// Acts only when the category differs from the current one, which is kept in file-name
		// form.
		if (categoryListener.categorySelected()) 
		{
			if(!categoryListener.newCategory().matches(sCurrentCategory))
			{
				sCurrentCategory = categoryListener.newCategory();

				// The add-new entry and the none placeholder both open the category download
				// screen. The flag lets only every other such pick open it.
				if((sCurrentCategory.matches(convertToFilename(sAddNewCategory))) || (sCurrentCategory.matches(convertToFilename(sNoneSelected))))
				{
					// After the screen has opened, the next qualifying pick just clears the flag
					// instead of opening it again.
					if(!bLaunchedCategory)
					{
			    	      Intent loadinternetintent = new Intent(this, InternetCategoryActivity.class);
					      startActivityForResult(loadinternetintent,INTERNET_CATEGORY);			
					      bLaunchedCategory = true;
					}
					else
					{
						bLaunchedCategory = false;
					}
				}
				else
				{						
					setCategoryFlag(sCurrentCategory);					
					try {
						loadFiles();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				
			}
			
		}

		// A different list is recorded. It then opens a download screen or reloads the spinner,
		// which selects and loads the list.
		if (contentListener.contentSelected()) 
		{
			if(!contentListener.newContent().matches(sCurrentContent))
			{
				
                	  recordEvent("Main Activity", "New Content", contentListener.newContent());

			sCurrentContent = contentListener.newContent();				  

			// A category that is still the add-new entry or the choose prompt sends the user to
			// pick a category before any list.
			if((sCurrentCategory.matches(convertToFilename(sAddNewCategory))) || (sCurrentCategory.matches(convertToFilename(sChooseCategory))))
			{
				Intent loadinternetintent = new Intent(this, InternetCategoryActivity.class);
				startActivityForResult(loadinternetintent,INTERNET_CATEGORY);			

			}
			else
			{
				// The add-new entry or the none placeholder opens the list download screen for
				// this category. The flag alternates in the same way as for categories.
				if((sCurrentContent.matches(convertToFilename(sAddNewList))) || (sCurrentContent.matches(convertToFilename(sNoneSelected))))
				{
					if(!bLaunchedContent)
					{
					GlobalClass.setTempCategory(sCurrentCategory);
					sCurrentContent = "";
				      Intent loadinternetcontentintent = new Intent(this, InternetContentActivity.class);
					  startActivityForResult(loadinternetcontentintent,INTERNET_CONTENT);	
					  bLaunchedContent = true;
					}
					else
					{
						bLaunchedContent = false;
					}
				}

				else
				{

					try {
						loadFiles();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			}
			
		}
		 
	    // The base call comes after all selection handling.
	    super.onWindowFocusChanged(hasFocus);
	}




	/**
	 * Test if the given file name is a xml file by checking the suffix of the 
	 * file name.
	 * @param fileName
	 * @return  True if the given file name is a xml file, false if not.
	 */
	public Boolean isXMLfile(String fileName) 
	{
		// Cases: null and names without a dot give false. "a.xml" gives true. "a.XML" and
		// "a.xml.bak" give false, because only the text after the last dot is compared, with exact
		// case.
		Boolean isXml;
		
		if (fileName == null) 
		{
			isXml = false;
		}
		else
		{
			int pos = fileName.lastIndexOf(".");
			if (pos == -1)
			{
				isXml = false;
			}
			else
			{
				String temp = fileName.substring(pos + 1, fileName.length());
				if(temp.matches("xml")) 
				{
					isXml = true;
				}
				else
				{
					isXml = false;
				}
			}
		}

		return isXml;
	}



	/**
	 * Strip the extension from a file name		
	 * @param fileName
	 * @return    The file name stripped of its extension
	 */
	public String stripExtension(String fileName) 
	{
		// Only the last extension is cut. For example, "list.backup.xml" gives "list.backup",
		// "list" is returned unchanged, and null stays null.
		if (fileName == null) 
		{
			fileName = null;
		}
		else
		{
			int pos = fileName.lastIndexOf(".");
			if (pos != -1)
			{
				fileName = fileName.substring(0, pos);
			}
		}
		return fileName;
	}




	/**
	 * Displays a toast with the supplied message
	 * @param msg The toast message
	 */
	public void makeToastCenter(final String msg) {
		// The toast is posted to the UI thread, so this method may be called from any thread.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				{
				      Toast toast = Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG);
				      toast.setGravity(Gravity.CENTER, 0, 0);
				      toast.show();
				}
			}
		});
	}


	/**
	 * Adds a banner for the named network to the ad container. Names other than "inmobi", "amazon"
	 * and "admob" add nothing.
	 */
	public void loadAds(String sNetwork)
	{
		sGoogleAdID = sPrefs.getString("sGoogleAdID", "");    
		if(sNetwork.matches("inmobi"))
		{
			// Converts the 320×50 dp banner to pixels, rounding to nearest. At density 2.0 this
			// gives 640 × 100 px.
			final float scale = getResources().getDisplayMetrics().density;
			int width = (int) (320 * scale + 0.5f);
			int height =  (int) (50 * scale + 0.5f);	
			sInmobiAppID =  sPrefs.getString("sInmobiAppID", "");    
			// ad unit 15: 320x50 banner
			IMAdView adView = new IMAdView(this, IMAdView.INMOBI_AD_UNIT_320X50, sInmobiAppID);
			adView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			parent.addView(adView);
			adView.loadNewAd();
		}
		
		   // The Amazon app key is registered before the AdLayout is created. A failed load
		   // reaches onAdFailedToLoad, which falls back to AdMob.
		   if(sNetwork.matches("amazon"))
		   {
			   sAmazonAppID =  sPrefs.getString("sAmazonAppID", ""); 
		   
		     AdRegistration.setAppKey(sAmazonAppID);	     
		     AdRegistration.registerApp(this);	

		      amazonadView = new AdLayout(this);
		      amazonadView.setListener(this);
		      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		      parent.addView(amazonadView, lp);
		      amazonadView.loadAd(new AdTargetingOptions());
		   }
		
		// AdMob requests are targeted with keywords: the current category and list names in the
		// standard version, or the version name otherwise.
		if(sNetwork.matches("admob"))
		{

		adView = new AdView(this, AdSize.BANNER, sGoogleAdID); 
		parent.setGravity(Gravity.CENTER_HORIZONTAL);
		parent.addView(adView, layoutParams);
		
		// The keywords are added to the shared request field, so every request built on it keeps
		// the earlier keywords too.
		if(GlobalClass.versionIs("standard"))
		{
			Set<String> adset = new HashSet<String>();	
			adset.add(GlobalClass.getCurrentCategory());
			adset.add(GlobalClass.getCurrentContentName());
			request.addKeywords(adset);
		}
		else
		{
			request.addKeyword(sVersion);			
		}

		// Initiate a generic request to load it with an ad  
		adView.loadAd(request);

		

		}
	}


	
	/**
	 * Stops and releases the hangman sounds and animation, cancels the timer, and destroys any ad
	 * views that were created.
	 */
	@Override
    protected void onDestroy() {
		bStopSound = true;

		// The sound pool and animation exist only in the hangman variant, so they are released
		// only there.
		if(sHangmanAds.matches("true"))
		{
	         soundPool.stop(nCrowStreamID);
	         soundPool.release();
	         mAnimation.cancel();
		} 
		// Cancelling the timer ends its thread; it cannot be scheduled again afterwards.
		at.cancel();

         super.onDestroy();    
	        if (adView != null) {
	          adView.destroy();
	        }

		   if(amazonadView != null)
		   {
		    amazonadView.destroy();
		   }
	  }


	@Override
	public void onAdCollapsed(AdLayout view) {
       
	}


	@Override
	public void onAdExpanded(AdLayout view) {
		
	}


	@Override
	public void onAdFailedToLoad(AdLayout view, AdError error) {

		// When an Amazon banner fails, an AdMob banner is added in its place using the same
		// keyword rules as loadAds.
		if(sAdNetwork.matches("amazon"))
		{
			// fall back to an AdMob banner
			adView = new AdView(this, AdSize.BANNER, sGoogleAdID); 
			parent.setGravity(Gravity.CENTER_HORIZONTAL);
			parent.addView(adView, layoutParams);
			
			if(GlobalClass.versionIs("standard"))
			{
				Set<String> adset = new HashSet<String>();	
				adset.add(GlobalClass.getCurrentCategory());
				adset.add(GlobalClass.getCurrentContentName());
				request.addKeywords(adset);
			}
			else
			{
				request.addKeyword(sVersion);			
			}

			// Initiate a generic request to load it with an ad  
			adView.loadAd(request);
		}	
		
	}


	@Override
	public void onAdLoaded(AdLayout view, AdProperties properties) {
		
	}
	
    /**
     * Refreshes the menu after a child screen returns. A start that is still pending goes ahead
     * once a category or list has been chosen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       switch(requestCode) {
			case(SELECT_THEME_ACTIVITY):
			{
				sTheme =  GlobalClass.getCurrentTheme();
				break;
			}
        	case (INTERNET_CATEGORY):
          {   
                  // The category screen may have downloaded or chosen a category, so it is read
                  // back from GlobalClass and the folders are listed again.
                  sCurrentCategory = GlobalClass.getCurrentCategory();
            	   File contentDir = new File(GlobalClass.getContentDirectory());
          	   catlist.clear();

          	     // update categories
        	  		loadCategories(contentDir);
        	  		
        	  		// A pending start goes ahead only when a category was set. The break inside
        	  		// leaves the switch, which skips the flag and settings steps below.
        	  		if(!sCurrentCategory.matches(""))
        	  		{
						//load files
						try {
							loadFiles();
						} catch (IOException e) {
							e.printStackTrace();
						}
							
						if(bLaunchedValvifen)
        	  		{
            			launchProgram();	
            			bLaunchedValvifen = false;
						break;
        	  		
        	  		}
					
        	  		}
        	  
        	  // Without a pending start, the effect flags kept by this screen are written back, in
        	  // case the other screen changed them.
        	  bLaunchedValvifen = false;
      		GlobalClass.ShowSpecialEffects(bShowSpecialEffects);
    		GlobalClass.PlaySoundEffects(bEnableSoundEffects);
            break;
          } 
        	case (INTERNET_CONTENT):
                {   
                        // When a launch is pending and a list was chosen, the program starts without
                        // reloading the list. launchProgram clears bLaunchedValvifen itself.
                        if(bLaunchedValvifen && resultCode == RESULT_OK)
                        {
                        launchProgram();
                        break;
                        }
                        // Past this point no start is pending; the list spinner is rebuilt from
                        // the folder.
                        bLaunchedValvifen = false;

                        	// If the current list is still the add-new entry or the none
                        	// placeholder, it is emptied. Otherwise the name is taken from
                        	// GlobalClass, so loadFiles can select a newly downloaded list.
                        	if((sCurrentContent.matches(convertToFilename(sAddNewList))) || (sCurrentContent.matches(convertToFilename(sNoneSelected))))
                        	{
                                sCurrentContent = "";

                        	}
                        	else
                        	{
                        		sCurrentContent = GlobalClass.getCurrentContentName();
                        	}

							try {
								loadFiles();
							} catch (IOException e) {
								e.printStackTrace();
							}
                                 
                                GlobalClass.ShowSpecialEffects(bShowSpecialEffects);
                                GlobalClass.PlaySoundEffects(bEnableSoundEffects);
            break;
                } 
        	default:
        		break;
        }
    }

    	/**
    	 * Records an analytics event named sEvent with one attribute. Nothing is sent until
    	 * sendEvents runs.
    	 */
    	private void recordEvent(String sEvent, String sAttribute, String sValue) 
    	{
    		bRecordedEvent = true;
    	    Event listEvent = eventClient.createEvent(sEvent).withAttribute(sAttribute, sValue);
    	    eventClient.recordEvent(listEvent);
    	}
    	
    	/**
    	 * Submits recorded events only if at least one was recorded since the last submit, then
    	 * clears the flag.
    	 */
    	private void sendEvents() 
    	{
    		if(bRecordedEvent)
    		{
    	      eventClient.submitEvents();
    		}
    		bRecordedEvent = false;
    	}
    	
    /**
     * Allows the crow sound again, restores the hangman background and flag, and rebuilds the
     * spinners before the base resume. The analytics session is resumed last.
     */
    @Override
    protected void onResume() 
    {
 	   bStopSound = false;

    	if(sHangmanAds.matches("true"))
		{
    		mainLayout.setBackgroundResource(R.drawable.hangmanmainmenu);    	
		}

	       if(sHangmanAds.matches("true"))
	        {
	       		 sPrefs.edit().putString("hangman", "true").commit();

	        }
	       
	       // Rebuilds every spinner from GlobalClass. Returning from any screen therefore shows
	       // current data even without onActivityResult.
	       setupMenu();
	     		
    	super.onResume();     	

	       // Pairs with pauseSession in onPause.
	       originalInstance.getSessionClient().resumeSession();
  
    }
    
    /**
     * Sets the text colour from a platform colour chosen by the White, Black or Gray code.
     */
    private void setTextViewColor(TextView tvTemp, int nColor)
    {
    	if(nColor == White)
    	{
    		   tvTemp.setTextColor(getApplication().getResources().getColor(android.R.color.white));    			
    	}
    	if(nColor == Black)
    	{
    		   tvTemp.setTextColor(getApplication().getResources().getColor(android.R.color.black));    			
    	}
    	if(nColor == Gray)
    	{
    		   tvTemp.setTextColor(getApplication().getResources().getColor(android.R.color.darker_gray));    			
    	}
    	
    }
    
    /**
     * Same colour mapping as setTextViewColor, for buttons.
     */
    private void setButtonTextColor(Button btnTemp, int nColor)
    {
    	if(nColor == White)
    	{
    		   btnTemp.setTextColor(getApplication().getResources().getColor(android.R.color.white));    			
    	}
    	if(nColor == Black)
    	{
    		   btnTemp.setTextColor(getApplication().getResources().getColor(android.R.color.black));    			
    	}
    	if(nColor == Gray)
    	{
    		   btnTemp.setTextColor(getApplication().getResources().getColor(android.R.color.darker_gray));    			
    	}
    	
    }
    
    /**
     * Creates a pool for up to 10 music-stream sounds and starts loading both bird sounds. The
     * effect volume is taken from the device's stream range.
     */
    protected void setupSound()
    {
    	
    	///load sound effects
         // Load the sound
         soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
         // Loading is asynchronous. loaded becomes true when any one sample finishes, and
         // playSound checks only this flag.
         soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
                 @Override
                 public void onLoadComplete(SoundPool soundPool, int sampleId,int status) {
                         loaded = true;
                 }
         });
         nCrowandMagpieSoundID = soundPool.load(this, R.raw.crowsandmagpie, 1);         
         nBirdsTakingOffSoundID = soundPool.load(this, R.raw.birdstakingoff, 1);         
         
         // Getting the user sound settings
         AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
         float actualVolume = audioManager
                         .getStreamVolume(AudioManager.STREAM_MUSIC);
         float maxVolume = audioManager
                         .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
         float volumeRatio = actualVolume / maxVolume;
         
         // Volume is 3 divided by the maximum stream volume. With a maximum of 15, for example,
         // each sound plays at 0.2.
         fVolumeEffects = 3f / maxVolume;
    	
    }
    
    /**
     * Plays a loaded sound once at normal rate if sound effects are on. It returns the stream ID
     * from SoundPool, or 0 when nothing was played.
     */
    private int playSound(int sound, float volume)
    {
    	int nTemp = 0;
    	
    if(GlobalClass.PlaySoundEffects())
    {
        	if (loaded) {
            
            nTemp = soundPool.play(sound, volume, volume, 0, 0, 1f);
	    }
    }	
        return nTemp;
    }
    

	/**
	 * Each time the timer animation ends, the crow sound plays (unless stopped) and a fresh 15000
	 * ms animation is set. The first crow call thus comes about one second after start, and later
	 * calls about every 15 seconds.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		
		 if (mAnimation.equals(animation))
		 {
			 if(!bStopSound)
				 nCrowStreamID = playSound(nCrowandMagpieSoundID,fVolumeEffects);    		
			      // A new animation replaces mAnimation, so the equals check above matches only
			      // the animation currently set.
			      mAnimation =  new TranslateAnimation(0, 0, 0, 0);
			         mAnimation.setDuration(15000); 
			         mAnimation.setFillAfter(true); 
			         mAnimation.setRepeatCount(0);
			         blueButton.setAnimation(mAnimation);
			         mAnimation.setAnimationListener(this);
		 }
		
	}


	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}


	@Override
	public void onAnimationStart(Animation animation) {
		
	}
	
	/**
	 * Sets the category spinner background from the category's file-name form. Any name not in the
	 * table gets the default flag.
	 */
	public void setCategoryFlag(String sTemp)
	{ 
		if(sTemp.matches("spanish"))
		{
			   categoryspinner.setBackgroundResource(R.drawable.spanishflag);
		}
		else if((sTemp.matches("french")) || (sTemp.matches("francese")))
		{
			   categoryspinner.setBackgroundResource(R.drawable.frenchflag);
		}
		else if(sTemp.matches("german"))
		{
			   categoryspinner.setBackgroundResource(R.drawable.germanflag);
		}
		else if((sTemp.matches("italian")) || (sTemp.matches("italien")))
		{
			   categoryspinner.setBackgroundResource(R.drawable.italianflag);
		}
		else if(sTemp.matches("text"))
		{
			   categoryspinner.setBackgroundResource(R.drawable.textflag);
		}
		else if(sTemp.matches("movies"))
		{
			   categoryspinner.setBackgroundResource(R.drawable.movieflag);
		}
		
		else if(sTemp.matches("chinese_s"))
		{
			   categoryspinner.setBackgroundResource(R.drawable.chineseflag);
		}
		else if(sTemp.matches("russian"))
		{
			   categoryspinner.setBackgroundResource(R.drawable.russianflag);
		}
		else if(sTemp.matches("nfl"))
		{
			   categoryspinner.setBackgroundResource(R.drawable.footballflag);
		}
		else if(sTemp.matches("geography"))
		{
			   categoryspinner.setBackgroundResource(R.drawable.geographyflag);
		}
		else if((sTemp.matches("phobia")) || (sTemp.matches("fobia")))
		{
			   categoryspinner.setBackgroundResource(R.drawable.phobiaflag);
		}
		else if(sTemp.matches("music"))
		{
			   categoryspinner.setBackgroundResource(R.drawable.musicflag);
		}
		else if(sTemp.matches("shortcuts"))
		{
			   categoryspinner.setBackgroundResource(R.drawable.shortcutflag);
		}
		else
		{
         categoryspinner.setBackgroundResource(R.drawable.britishflag);				
		}
	}
	
	
	/**
	 * Colours the mode spinner by level: easy or start mode 1 green, moderate or 2 yellow, hard or
	 * 3 red, 4 blue. Any other mode, such as review, gets white.
	 */
	public void setModeFlag(String sTemp)
	{
		if((sTemp.matches(sEasy)) || (sTemp.matches(sStartMode1)))
		{
			modespinner.setBackgroundResource(R.drawable.greenflag);
		}
		else if((sTemp.matches(sModerate)) || (sTemp.matches(sStartMode2)))
		{
			modespinner.setBackgroundResource(R.drawable.yellowflag);
		}
		else if((sTemp.matches(sHard)) || (sTemp.matches(sStartMode3)))
		{
			modespinner.setBackgroundResource(R.drawable.redflag);
		}
		else if(sTemp.matches(sStartMode4))
		{
			modespinner.setBackgroundResource(R.drawable.blueflag);
		}
		else
		{
			modespinner.setBackgroundResource(R.drawable.whiteflag);
		}
	}
	
}
