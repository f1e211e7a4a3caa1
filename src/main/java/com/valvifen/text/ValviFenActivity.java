/*
 * Runs a four-choice vocabulary quiz over the word list held in GlobalClass, where the same four
 * buttons serve either as menu items or as answer choices. runOnStart redraws the screen from a
 * group of mode flags, and onClick reads the tapped view in the light of those same flags, either
 * switching menus or scoring an answer and calling runOnStart again. A working set of list entries
 * is kept in play, and each entry carries a tally that rises on correct answers and falls on wrong
 * ones; entries whose tally passes nRemoveWord are retired and replaced from further down the
 * list. Game modes add Timer tasks that count down the answer time, blank wrong options or reveal
 * hidden letters, and every task posts its UI work back through one Handler. Speech, sound
 * effects, banner ads and analytics events follow the activity lifecycle: onCreate sets them up,
 * onPause saves the list and submits events, and onDestroy releases them.
 */
package com.valvifen.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class ValviFenActivity extends Activity implements TextToSpeech.OnInitListener, AdListener {

		/**
		 * Periodic task that reloads the Amazon banner; it is cancelled when onAdFailedToLoad
		 * swaps in the Google banner.
		 */
		TimerTask adTimerTask;

		/**
		 * Request codes passed to startActivityForResult; onActivityResult switches on them to
		 * decide what to do when each screen returns.
		 */
		public static final int GAME_ACTIVITY = 0;
		public static final int INVADER_ACTIVITY = 10;
		public static final int INTERNET_CONTENT = 20;
		public static final int LOCAL_CONTENT = 25;
		public static final int HANGMAN_ACTIVITY = 30;
		public static final int WORD_REFERENCE_ACTIVITY = 40;

		/**
		 * Selectors for setTextViewColor; only their being distinct matters, and each maps to one
		 * fixed colour there.
		 */
		private static int White = 0, Black = 1, Gray = 2, LightGray = 3, Yellow = 4;
	    /**
	     * Answer time limits in milliseconds. nTimeToAnswer is the active one and is copied from
	     * the others when a mode starts; it is both the delay of the timeout task and, divided by
	     * 20, the period of the progress tick.
	     */
	    private static int nLearnTime = 9000, nHiddenLetterTime = 10000, nTimedTime = 5000, nTimeToAnswer = 10000;

		InsightsCredentials credentials;
		AmazonInsights originalInstance;
		EventClient eventClient;
		
	    /**
	     * Index inside each String[] entry where that entry's tally is kept as a decimal string,
	     * parsed and rewritten on every answer.
	     */
	    int nTallyLocation;
	    /**
	     * Scan position into the full list while runOnStart refills the working set.
	     */
	    int nListIndex;
	    
	    /**
	     * practiceTallyArray holds a snapshot of every tally taken before a game mode; numberArray
	     * holds 0 to 3 and is shuffled each question to map button positions to working set
	     * entries.
	     */
	    ArrayList<Integer> 
	    	practiceTallyArray = new ArrayList<Integer>(),
	    	numberArray = new ArrayList<Integer>();

	    GlobalClass global = (GlobalClass) getApplication();
	    /**
	     * workingSetArray holds the entries in play and the question is taken from entry 0;
	     * matchingWorkingSetArray is a scratch list that setupWorkingSet fills and empties within
	     * one call.
	     */
	    ArrayList<String[]> 
	    	workingSetArray = new ArrayList<String[]>(),
	    	replaceSetArray = new ArrayList<String[]>(),
	    	matchingWorkingSetArray = new ArrayList<String[]>();
	    /**
	     * Button positions other than the correct one, shuffled each Learn mode question so the
	     * three removal timers blank the wrong options in random order.
	     */
	    ArrayList<Integer> 
	    	incorrectAnswerArray = new ArrayList<Integer>();
	    ArrayList<String> gameArray = new ArrayList<String>();
	    /**
	     * Filled with 1 to 24 in onCreate and shuffled once.
	     */
	    ArrayList<Integer> LockArray = new ArrayList<Integer>();

	    RelativeLayout.LayoutParams layoutParams=
	    		new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    /**
	     * Ads stay off unless the enable_ad string resource reads "true".
	     */
	    Boolean bRemoveAds = true;
	    /**
	     * One AdRequest is reused by loadAds and by the fallback in onAdFailedToLoad, so keywords
	     * added by both stay on it.
	     */
	    AdRequest request = new AdRequest();
	    /**
	     * Chooses which branch of loadAds runs; onAdFailedToLoad only swaps to the Google banner
	     * while this is "amazon".
	     */
	    String sAdNetwork = "amazon";
	    Timer at = new Timer();
	    Timer ciart = new Timer();
	    /**
	     * Period in milliseconds between Amazon banner reloads, with the first load at once.
	     */
	    Integer nAdRefreshTime = 30000;
	    private AdView adView;
	    private AdLayout amazonadView;

	    ImageView
	    	ivsound,
	    	incorrect1,
	    	incorrect2,
	    	incorrect3,
	    	incorrect4,
	    	incorrect5,
	    	pointmultiplier,
	    	hiddenpointmultiplier,
	    	centerscreen,
	    	correctinarow;
	    private TextToSpeech talker;
		RelativeLayout parent;
	    TextView
	    	question,
	    	contentbutton,
	    	restartbutton,
	    	contentname,
	    	optionbutton;
	    /**
	     * The four answer buttons a to d; a position in this array is what nCorrectAnswer is
	     * compared against.
	     */
	    TextView[] textanswer = new TextView[4];
		/**
		 * Set when the question was tapped to open a browser lookup.
		 */
		Boolean bLaunchedWordReference = false;
		/**
		 * Once set, runOnStart speaks the next question through a 1000 ms timer instead of at
		 * once, so the voice does not start on top of the wrong-answer sound and toast.
		 */
		Boolean bWrongAnswerDelay = false;
		/**
		 * bModeMode, bOptionMode, bContentMode and the three setting flags select which menu
		 * runOnStart draws; onClick clears the others before it sets one, and with none set the
		 * quiz itself is shown.
		 */
		Boolean bModeMode = false;
		Boolean bOptionMode = false;
		Boolean bContentMode = false;
		Boolean bAudioSettingMode = false;
		Boolean bTextSettingMode = false;
		Boolean bSpeechRateMode = false;
	    Boolean bResetLanguage = false;
	    Boolean loaded = false;
	    /**
	     * Set when the list has been completed; the next tap on an answer button then reshuffles
	     * and starts over.
	     */
	    Boolean bFinished = false;
	    Boolean bPracticeMode = true;
	    Boolean bGameMode = false;
		Boolean bCorrectAnswer = false;
		/**
		 * Set right after the game timers are scheduled, so the next runOnStart cancels them
		 * before it schedules new ones.
		 */
		Boolean bCancelTime = false;		
		Boolean bLearnMode = false;
		Boolean bHiddenLetterMode = false;
		Boolean bTimedMode = false;
		/**
		 * Suppresses the miss toast and sound once in the timeout task after the list has been
		 * completed.
		 */
		Boolean bSkipFinalToast = false;
		Boolean bInvaderGame = false;
		Boolean bHangmanGame = false;
		
	    /**
	     * Button position (0 to 3) that holds the right answer for the current question.
	     */
	    Integer nCorrectAnswer = 0;
	    /**
	     * Indexes into an entry for question and answer text; runOnStart sets them to 0 and 1 or
	     * to 1 and 0 according to GlobalClass.DirectionAtoB().
	     */
	    int nQuestionLocation = 0;
	    int nAnswerLocation = 1;
	    int nImageLocation = 2;
	    int nASoundLocation = 3;
	    int nBSoundLocation = 4;
	    int nSoundLocation = 3;
	    
	    /**
	     * Current streak of correct answers; IncrementCorrectAnswers turns milestones of it into
	     * nRowBonus, and any miss sets it back to zero.
	     */
	    Integer nCorrectAnswersInARow = 0;
	    int nIncorrectAnswers = 0;
		/**
		 * Misses allowed before a game ends; it matches the five miss marks incorrect1 to
		 * incorrect5.
		 */
		int nIncorrectMax = 5;
		int nLevel = 0;
		int nCorrectAnswers = 0;
		/**
		 * Game score; each correct answer adds (nLevel + 1) * nCorrectPoint * (nGameBonus +
		 * nRowBonus).
		 */
		int nTotalScore = 0;
		int nHiScore = 0;
		int nHangmanWins = 0;
		int nHangmanLosses = 0;
		int nHangmanResult = 0;
		/**
		 * Base points per answer. At level 0 with no bonus a correct answer adds 1 * 10 * (1 + 0)
		 * = 10; at level 1 after a five-answer streak it adds 2 * 10 * (1 + 1) = 40.
		 */
		int nCorrectPoint = 10;
		int nGameBonus = 1;
		Integer nRowBonus = 0;
		/**
		 * runOnStart raises nLevel once nCorrectAnswers passes (nLevel + 1) * 10, so at level 0
		 * the eleventh counted answer moves play to level 1.
		 */
		int nGotoNextLevel = 10;
		/**
		 * Countdown progress in percent; each tick adds 5, so 20 ticks of nTimeToAnswer / 20 reach
		 * 100 as the answer time runs out.
		 */
		int nTimerCount = 0;
		int nCurrentTally = 0;
		
		/**
		 * Sample IDs returned by SoundPool.load in setupSound and passed back to playSound.
		 */
		private Integer 
			nCorrectSoundID, 
			nIncorrectSoundID, 
			nCheerSoundID,
			nAchievementSoundID;
		private ProgressBar mProgress;
		private SoundPool soundPool;	    
	    /**
	     * Practice progress, derived from tallies as a percentage of the most the list can hold.
	     */
	    private Integer mProgressStatus = 0;
	    private float fProgressStatus = 0;
	    /**
	     * Playback volume for effects, set in setupSound from the stream's maximum volume.
	     */
	    private float fVolumeEffects;
		
		/**
		 * Ten entries are loaded into play at once and lists shorter than that are refused; an
		 * entry retires once its tally exceeds nRemoveWord, that is at 3; nNextWord is the list
		 * index of the next replacement to pull in.
		 */
		int nWorkingSet = 10;
		int nRemoveWord = 2;
		int nNextWord = nWorkingSet;
		
	    SharedPreferences sPrefs;
	    /**
	     * Each kind of TimerTask has its own Timer, and runOnStart purges a timer before
	     * scheduling on it so cancelled tasks are dropped from its queue.
	     */
	    Timer rat = new Timer(),
	    	rat1 = new Timer(),
	    	rat2 = new Timer(),
	    	st = new Timer(),
	    	t = new Timer(),
	    	tt = new Timer(),
	    	gt = new Timer(),
	    	gt1 = new Timer(); 
	    TimerTask 
	    	CorrectInARowTask,
	    	GameTimerTask,
	    	GameTimerTask1,
	    	onRemoveAnswerTask,
	    	onRemoveAnswerTask1,
	    	onRemoveAnswerTask2,
	    	onStartTask,
	    	onTimerTask,
	    	onSpeakTask;
	    
	    /**
	     * Created while the activity is constructed on the main thread; timer threads post through
	     * it because views may only be changed on that thread.
	     */
	    final Handler handler = new Handler();
	    
	    /*** Strings ***/
	    String sReview,
	    	sTextSettings,
	    	sAudioSettings,
	    	sCorrectAnswer,
	    	sDisableVoice,
	    	sEnableVoice,
	    	sEnableSoundEffects,
	    	sDisableSoundEffects,
	    	sChooseLanguage,
	    	sSpeechRate,
	    	sSetAtMinSpeechRate,
	    	sSetAtMaxSpeechRate,
	    	sSpeechRateSettings,
	    	sShowAnswers,
	    	sHideAnswers,
	    	sShowQuestion,
	    	sHideQuestion,
	    	sRepeatQuestion,
	    	sContentMenu1,
	    	sContentMenu2,
	    	sContentMenu3,
	    	sContentMenu4,
	    	sOptionMenu1,
	    	sOptionMenu2,
	    	sOptionMenu3,
	    	sOptionMenu4,
	    	sStartMenu1,
	    	sStartMenu2,
	    	sStartMenu3,
	    	sStartMenu4,
	    	sTheme,
	    	sGameOver,
	    	sCompleted,
	    	sConnecting,
	    	sInternetNotConnected,
	    	sMinListSize,
	    	sCongratulations,
	    	sYouWon,
	    	sFinished,
	    	sGoogleAdID,
	    	sInmobiAppID,
	    	sAmazonAppID,
	    	sCancel,
	    	sPlayAgain,
	    	sLoadAList,
	    	sLikeApp,
	    	sIncrease,
	    	sDecrease,
	    	sTotalScore,
	    	sHighScore,
	    	sContentMenuTitle,
	    	sOptionMenuTitle,
	    	sStartMenuTitle,
	    	sButtonRestart,
	    	sEnableAd,
	    	sVersionLanguage,
	    	sHideSpecialEffects,
	    	sShowSpecialEffects,
	    	sScore,
	    	sWins,
	    	sLosses,
	    	sHangmanAds,
	    	sEasy,
	    	sDay;
	    
	    /**
	     * Answer text of the current question, kept for the toast shown after a miss or a timeout.
	     */
	    String
	    	snCorrectAnswer,
			sInsightsAppID,
			sInsightsPrivateKey;	    
	    private String sVersion;
	    
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

			// Window features have to be requested before setContentView, which is why the theme,
			// orientation and icon feature come first and the icon drawable is only set
			// afterwards.
			Utils.setThemeToActivity(this);
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        requestWindowFeature(Window.FEATURE_LEFT_ICON);
	        setContentView(R.layout.activity_valvifen);
			this.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_launcher);
	        // Centring rule used when a Google banner is added to the ad container.
	        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);		

	        int i;

			// The launch counter lives in GlobalClass and goes up by one on each onCreate.
			if(GlobalClass.getNumberLaunches() > 4){

				sAdNetwork = "amazon";
				
			}
	        GlobalClass.setNumberLaunches(GlobalClass.getNumberLaunches() + 1);
	        
	        // Fills LockArray with 1 to 24 before shuffling it.
	        for(i = 1;i<25;i++){
	        	LockArray.add(i);
	        }
	        Collections.shuffle(LockArray);

	        incorrect1 = (ImageView) findViewById(R.id.incorrect1);
	        incorrect2 = (ImageView) findViewById(R.id.incorrect2);
	        incorrect3 = (ImageView) findViewById(R.id.incorrect3); 
	        incorrect4 = (ImageView) findViewById(R.id.incorrect4);
	        incorrect5 = (ImageView) findViewById(R.id.incorrect5);
	    	ivsound = (ImageView) findViewById(R.id.ivsound);
	    	correctinarow = (ImageView) findViewById(R.id.correctinarow);
	    	pointmultiplier = (ImageView) findViewById(R.id.pointmultiplier);
	    	hiddenpointmultiplier = (ImageView) findViewById(R.id.hiddenpointmultiplier);
	    	centerscreen = (ImageView) findViewById(R.id.centerscreen);
	    	parent = (RelativeLayout) findViewById(R.id.relativeLayoutAd);
	    	mProgress = (ProgressBar) findViewById(R.id.ProgressBar1);
	    	textanswer[0] = (TextView) findViewById(R.id.buttona);
	    	textanswer[1] = (TextView) findViewById(R.id.buttonb);
	    	textanswer[2] = (TextView) findViewById(R.id.buttonc);
	    	textanswer[3] = (TextView) findViewById(R.id.buttond);
	    	question = (TextView) findViewById(R.id.textViewQuestion);
	    	contentname = (TextView) findViewById(R.id.textViewCurrentContent);
	    	contentbutton = (TextView) findViewById(R.id.buttonmaincontent);
	    	optionbutton = (TextView) findViewById(R.id.button_options);
	    	restartbutton = (TextView) findViewById(R.id.buttonrestart);

	    	// Every user-facing string is read from resources once; the start menu labels are also
	    	// compared with GlobalClass.getMode() below, so mode matching follows the localized
	    	// text.
	    	sContentMenuTitle = getResources().getString(R.string.contentmenutitle);
	    	sOptionMenuTitle = getResources().getString(R.string.optionmenutitle);
	    	sStartMenuTitle = getResources().getString(R.string.startmenutitle);
	    	
			sCancel = getResources().getString(R.string.s_cancel);

			sContentMenu1 = getResources().getString(R.string.contentmenu1);
	    	sContentMenu2 = getResources().getString(R.string.contentmenu2);
	    	sContentMenu3 = getResources().getString(R.string.contentmenu3);
	    	sContentMenu4 = getResources().getString(R.string.contentmenu4);

	    	sOptionMenu1 = getResources().getString(R.string.optionmenu1);
	    	sOptionMenu2 = getResources().getString(R.string.optionmenu2);
	    	sOptionMenu3 = getResources().getString(R.string.optionmenu3);
	    	sOptionMenu4 = getResources().getString(R.string.optionmenu4);

	    	sStartMenu1 = getResources().getString(R.string.startmenu1);
	    	sStartMenu2 = getResources().getString(R.string.startmenu2);
	    	sStartMenu3 = getResources().getString(R.string.startmenu3);
	    	sStartMenu4 = getResources().getString(R.string.startmenu4);
	    	
	    	sReview = getResources().getString(R.string.buttonreview);
	    	sAudioSettings = getResources().getString(R.string.audiosettings);
	    	sTextSettings = getResources().getString(R.string.itemtextsettings);
	    	sCorrectAnswer = getResources().getString(R.string.correctanswer);
	    	sButtonRestart = getResources().getString(R.string.sButtonMode);
	    	sDisableVoice = getResources().getString(R.string.audiodisablevoice);
	    	sEnableVoice = getResources().getString(R.string.audioenablevoice);
	    	sEnableSoundEffects = getResources().getString(R.string.audioenablesoundeffects);
	    	sDisableSoundEffects = getResources().getString(R.string.audiodisablesoundeffects);
	    	sChooseLanguage = getResources().getString(R.string.itemchooselanguage);
	    	sSpeechRate = getResources().getString(R.string.speechrate);
	    	sShowAnswers = getResources().getString(R.string.showanswers);
	    	sHideAnswers = getResources().getString(R.string.hideanswers);
	    	sShowQuestion = getResources().getString(R.string.showquestion);
	    	sHideQuestion = getResources().getString(R.string.hidequestion);
	    	sRepeatQuestion = getResources().getString(R.string.repeatquestion);
	    	sGameOver = getResources().getString(R.string.gameover);
	    	sCompleted = getResources().getString(R.string.completed);
	    	sConnecting = getResources().getString(R.string.connecting);
	    	sInternetNotConnected = getResources().getString(R.string.internetnotconnected);
	    	sLikeApp = getResources().getString(R.string.likeapp);
	    	sVersion = getResources().getString(R.string.version);
	    	sIncrease = getResources().getString(R.string.increase);
	    	sDecrease = getResources().getString(R.string.decrease);
	    	sHighScore = getResources().getString(R.string.highscore);
	    	sTotalScore = getResources().getString(R.string.totalscore);
	    	sSetAtMinSpeechRate = getResources().getString(R.string.setatminspeechrate);
	    	sSetAtMaxSpeechRate = getResources().getString(R.string.setatmaxspeechrate);
	    	sSpeechRateSettings = getResources().getString(R.string.speechratesettings);
	    	sCongratulations = getResources().getString(R.string.congratulations);
	    	sFinished = getResources().getString(R.string.finished);
	    	sYouWon = getResources().getString(R.string.youwon);
	    	sPlayAgain = getResources().getString(R.string.playagain);
	    	sLoadAList = getResources().getString(R.string.loadalist);
	    	sMinListSize = getResources().getString(R.string.minlistsize);
	    	sEnableAd = getResources().getString(R.string.enable_ad);
	    	sVersionLanguage = getResources().getString(R.string.versionlanguage);
	    	sShowSpecialEffects = getResources().getString(R.string.showspecialeffects);
	    	sHideSpecialEffects = getResources().getString(R.string.hidespecialeffects);
	    	sScore = getResources().getString(R.string.score);
	    	sWins = getResources().getString(R.string.wins);
	    	sLosses = getResources().getString(R.string.losses);
	    	sHangmanAds = getResources().getString(R.string.hangmanads);
	    	sEasy = getResources().getString(R.string.easy);
	    	sDay = getResources().getString(R.string.day);
	
	    	// String.matches compares the whole string as a regular expression; the "standard"
	    	// build uses the base preferences file, and every other build uses a file suffixed
	    	// with its version string.
	    	if(sVersion.matches("standard")){
	    		sPrefs = getSharedPreferences("com.valvifen", MODE_PRIVATE);
	    	} else {
	    		sPrefs = getSharedPreferences("com.valvifen." + sVersion, MODE_PRIVATE);
	    	}

		   	// Sound must be set up before any playSound call, and playSound stays silent until a
		   	// sample reports it has loaded.
		   	setupSound();
	    	
		   	nTallyLocation = GlobalClass.getTallyLocation();

			// Credentials are read from preferences with empty defaults; the instance is created
			// and then looked up with the same credentials, and the event client taken from it
			// must exist before recordEvent or sendEvents run.
			sInsightsAppID = sPrefs.getString("sInsightsAppID", "");
			sInsightsPrivateKey = sPrefs.getString("sInsightsPrivateKey", "");
			InsightsCredentials credentials = AmazonInsights.newCredentials(sInsightsAppID, sInsightsPrivateKey);

			InsightsOptions options = AmazonInsights.newOptions(true, true);

			AmazonInsights.newInstance(credentials, this.getApplicationContext(), options);

			originalInstance = AmazonInsights.getInstance(credentials);

			eventClient = originalInstance.getEventClient();

	    	// Ads are loaded only when the enable_ad resource reads "true".
	    	if(sEnableAd.matches("true")){
	    		bRemoveAds = false;
	    	}

	    	if (!bRemoveAds){
				loadAds(sAdNetwork);
	    	}

	    	// The engine reports readiness later through onInit, where the locale and speech rate
	    	// are applied.
	    	this.talker = new TextToSpeech(this, this);

			// Positions 0 to 3 for the answer buttons, shuffled per question in runOnStart.
			for(i = 0;i<4;i++){
		    	numberArray.add(i);
			}

			say("Text To Speech Loaded");

	    	// With no list loaded the user is prompted to load one; runOnStart then opens the
	    	// content menu.
	    	if (GlobalClass.getCurrentContentName().matches("")){
	    		makeToastCenter(sLoadAList);
	    	}

	    	// The stored mode is matched against the localized start menu labels: the first starts
	    	// Learn with the beginner high score, the second Practice, the third Timed with the
	    	// expert high score, the fourth opens the game chooser, and the review label opens the
	    	// review list.
	    	if (GlobalClass.getMode().matches(sStartMenu1)) {
	    		bLearnMode = true;
	    		bPracticeMode = false;
	    		bGameMode = true;
	    		nTimeToAnswer = nLearnTime;
	    		nHiScore = GlobalClass.getBegHighScore();
	    	} else if (GlobalClass.getMode().matches(sStartMenu2)) {
	    		bPracticeMode = true;
	    		bGameMode = false;
	    	} else if (GlobalClass.getMode().matches(sStartMenu3)) {
				bGameMode = true;
				bTimedMode = true;
				bPracticeMode = false;
				nTimeToAnswer = nTimedTime;
				nHiScore = GlobalClass.getExpHighScore();
	    	} else if (GlobalClass.getMode().matches(sStartMenu4)) {
	    		bModeMode = true;
				Utils.THEME = GlobalClass.getListTheme();
				Utils.settingChanged = true;
				Intent gameintent = new Intent(this, ChooseGameActivity.class);
				startActivityForResult(gameintent, GAME_ACTIVITY);
	    	} else if (GlobalClass.getMode().matches(sReview)) {
				bModeMode = true;
				Intent reviewintent = new Intent(this, ReviewListActivity.class);
				startActivity(reviewintent);
	    	}
	    	// Each named theme picks text colours for the question and the list title; a theme not
	    	// named here keeps the colours from the layout.
	    	sTheme = GlobalClass.getCurrentTheme();
	    	if (sTheme.matches("Two")){
	    		setTextViewColor(question, White);
	    		setTextViewColor(contentname, LightGray);
	    	}
	    	if (sTheme.matches("Three")){
	    		setTextViewColor(question, White);
	    		setTextViewColor(contentname, LightGray);
	    	}
	    	if (sTheme.matches("Twelve")){
	    		setTextViewColor(question, White);
	    		setTextViewColor(contentname, LightGray);
	    	}
	    	if (sTheme.matches("Eleven")){
	    		setTextViewColor(question, White);
	    		setTextViewColor(contentname, LightGray);
	    	}
	    	if (sTheme.matches("Four")){
	    		setTextViewColor(contentname, White);
	    	}
	    	if (sTheme.matches("Five")){
				// Theme Five depends on the hangmanads resource: with it "true" both texts turn
				// white, otherwise only the title turns gray.
				if(sHangmanAds.matches("true")) {
					setTextViewColor(contentname, White);
					setTextViewColor(question, White);
				} else {
					setTextViewColor(contentname, Gray);
				}
	    	}
	    	if (sTheme.matches("Six")){
	    		setTextViewColor(contentname, LightGray);
	    		setTextViewColor(question, White);
	    	}
	    	if (sTheme.matches("Seven")){
	    		setTextViewColor(contentname, LightGray);
	    		setTextViewColor(question, LightGray);
	    	}
	    	if (sTheme.matches("Nine")){
	    		setTextViewColor(question, White);
	    	}
	    	if (sTheme.matches("Ten")){
	    		setTextViewColor(contentname, LightGray);
	    		setTextViewColor(question, White);
	    	}
	    	// The sound icon starts enabled; runOnStart disables it again on every menu screen.
	    	ivsound.setEnabled(true);
	    	ivsound.setClickable(true);
	    }// End of onCreate
	    
	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // Inflate the menu; this adds items to the action bar if it is present.
	        getMenuInflater().inflate(R.menu.main, menu);
	        return true;
	    }
	    
	    @Override
		protected void onPause() {
			//cancel tasks

			if (onStartTask != null){onStartTask.cancel();}
			// Every pending game task is cancelled so none fires while the activity is not in
			// front.
			if (onTimerTask != null){onTimerTask.cancel();}
			if (GameTimerTask != null){GameTimerTask.cancel();}
			if (GameTimerTask1 != null){GameTimerTask1.cancel();}
			if (onRemoveAnswerTask != null){onRemoveAnswerTask.cancel();}
			if (onRemoveAnswerTask1 != null){onRemoveAnswerTask1.cancel();}
			if (onRemoveAnswerTask2 != null){onRemoveAnswerTask2.cancel();}

			// Puts back the tallies saved before a game, if the snapshot still matches the list
			// size, so the stored list keeps practice progress rather than game progress.
			restorePracticeTally();

			/*** Insights Event ***/
			sendEvents();
			
			// The current list and user settings are written out on every pause, so they survive
			// if the process is ended while in the background.
			GlobalClass.writeToFile(GlobalClass.getCurrentCategory(), GlobalClass.getCurrentContentName());

	    	GlobalClass.storeUserData(true);

			// A file named crashdata in the app directory is deleted on each pause.
			File myFile = new File( GlobalClass.getAppDirectory() + "crashdata" + GlobalClass.getFileExtension());
			if (myFile.exists()) {
				myFile.delete();
			}
			
			if (talker != null){
				// Stops speech in progress; the engine itself is shut down only in onDestroy.
				talker.stop();
			}
	    	super.onPause();
			// Ends the analytics session for this pause; onResume resumes it.
			originalInstance.getSessionClient().pauseSession();
		}
		
		@Override
		public void finish() {
			super.finish();
		}
	    
		/**
		 * One handler for every tappable view: it first branches on the view ID and then, for the
		 * four answer buttons, on the menu flags in the order start menu, speech rate, content,
		 * text settings, audio settings, options, and last the quiz answer.
		 */
		public void onClick(View v) throws InterruptedException {
			// Tapping the list title opens the review list and leaves every menu closed.
			if (v.getId() == R.id.textViewCurrentContent){
				bTextSettingMode = false;
				bAudioSettingMode = false;
				bSpeechRateMode = false;
				bContentMode = false;
				bOptionMode = false;
				bModeMode = false;
				recordEvent("ValviFen", "Clicked Current Content", GlobalClass.getCurrentContentName());
				Utils.THEME = GlobalClass.getListTheme();
				Utils.settingChanged = true;
				Intent reviewlistintent = new Intent(this, ReviewListActivity.class);
				startActivity(reviewlistintent);
			} else {
		    	// The sound icon repeats the current question aloud when one is in play.
		    	if(v.getId() == R.id.ivsound){
					if (workingSetArray.size() > 0){
			    		say(workingSetArray.get(0)[nQuestionLocation]);
						recordEvent("ValviFen", "Text to Speech", workingSetArray.get(0)[nQuestionLocation]);
					}
		    	}
		    	// Tapping the question opens a browser lookup of the question text: a Wikipedia
		    	// article when both languages are English, otherwise a WordReference page whose
		    	// path prefix comes from GlobalClass.getWordReference().
		    	if (v.getId() == R.id.textViewQuestion && workingSetArray.size() > 0){
		    		
		    		bLaunchedWordReference = true;
					String sInternet;
					if(GlobalClass.getLanguageA().matches("English") && GlobalClass.getLanguageB().matches("English")) {
						sInternet = "http://en.wikipedia.org/wiki/" + workingSetArray.get(0)[nQuestionLocation];
					} else {
						sInternet = "http://www.wordreference.com/" + GlobalClass.getWordReference() + workingSetArray.get(0)[nQuestionLocation];
					}
		    		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(sInternet));
			    	startActivityForResult(i, WORD_REFERENCE_ACTIVITY);
			    	runOnStart();
		    	}
		    	// Stops speech and any game timers, clears the menus and opens the review list.
		    	if (v.getId() == R.id.button_mode){
		    		bModeMode = false;
		    		talker.stop();
					bTextSettingMode = false;
					bAudioSettingMode = false;
					bSpeechRateMode = false;
					bContentMode = false;
					bCancelTime = false;
					if(bGameMode){
						if(onStartTask != null){onStartTask.cancel();}
						if(onTimerTask != null){onTimerTask.cancel();}	
						if(GameTimerTask != null){GameTimerTask.cancel();}
						if(GameTimerTask1 != null){GameTimerTask1.cancel();}
						if(onRemoveAnswerTask != null){onRemoveAnswerTask.cancel();}
						if(onRemoveAnswerTask1 != null){onRemoveAnswerTask1.cancel();}
						if(onRemoveAnswerTask2 != null){onRemoveAnswerTask2.cancel();}
						nTimerCount = 0;
					}
					bOptionMode = false;
					recordEvent("ValviFen", "Review List", GlobalClass.getCurrentContentName());
					Utils.THEME = GlobalClass.getListTheme();
					Utils.settingChanged = true;
					Intent reviewlistintent = new Intent(this, ReviewListActivity.class);
					startActivity(reviewlistintent);
				} else if (v.getId() == R.id.buttonrestart){
					// override actions
					if (bOptionMode || bAudioSettingMode || bTextSettingMode || bContentMode || bSpeechRateMode || bModeMode) {
						bOptionMode = false;
						bModeMode = false;
						bAudioSettingMode = false;
						bTextSettingMode = false;
						bContentMode = false;
						bSpeechRateMode = false;
						restartbutton.setText(sButtonRestart);
						recordEvent("ValviFen", "Restart Button", GlobalClass.getCurrentContentName());
						runOnStart();
					} else {
						// With no menu showing, the button opens the start menu: game timers are
						// cancelled and every game flag is cleared, so a game in progress is
						// abandoned.
						bModeMode = true;
						talker.stop();
						bTextSettingMode = false;
						bAudioSettingMode = false;
						bSpeechRateMode = false;
						bContentMode = false;
						bCancelTime = false;
						if(bGameMode){
							if(onStartTask != null){onStartTask.cancel();}
							if(onTimerTask != null){onTimerTask.cancel();}	
							if(GameTimerTask != null){GameTimerTask.cancel();}
							if(GameTimerTask1 != null){GameTimerTask1.cancel();}
							if(onRemoveAnswerTask != null){onRemoveAnswerTask.cancel();}
							if(onRemoveAnswerTask1 != null){onRemoveAnswerTask1.cancel();}
							if(onRemoveAnswerTask2 != null){onRemoveAnswerTask2.cancel();}
							nTimerCount = 0;
						}
						bGameMode = false;
						bLearnMode = false;
						bHiddenLetterMode = false;
						bTimedMode = false;
						bOptionMode = false;
						runOnStart();
					}
		    	} else if (v.getId() == R.id.button_options){
		    		talker.stop();
		    		bAudioSettingMode = false;
		    		bTextSettingMode = false;
		    		bSpeechRateMode = false;
		    		bContentMode = false;
		    		bModeMode = false;
		    		bOptionMode = true;
		    		runOnStart();
		    	} else if (v.getId() == R.id.buttonmaincontent){
		    		talker.stop();
		    		storePracticeTally();
		    		bOptionMode = false;
		    		bAudioSettingMode = false;
		    		bTextSettingMode = false;
		    		bSpeechRateMode = false;
		    		bModeMode = false;
		    		bContentMode = true;
		    		runOnStart();
		    	} else if (v.getId() == R.id.buttona){
		    		// Starts Learn mode. storePracticeTally has to run before shuffleRestart,
		    		// because shuffleRestart resets every tally.
		    		if (bModeMode) {
		    			recordEvent("ValviFen", "Learn", GlobalClass.getCurrentContentName());
			    		storePracticeTally();
			    		bGameMode = true;
			    		nTimeToAnswer = nLearnTime;
			    		bPracticeMode = false;
			    		bModeMode = false;
			    		bLearnMode = true;
			    		bHiddenLetterMode = false;
			    		bTimedMode = false;
			    		nHiScore = GlobalClass.getBegHighScore();
			    		resetGame();
			    		shuffleRestart();
			    		runOnStart();
		    		} else if (bSpeechRateMode) {
		    			bSpeechRateMode = false;
		    			if(GlobalClass.SpeechRate() < 2f) {
		    				GlobalClass.setSpeechRate(GlobalClass.SpeechRate()+ 0.2f);
		    			} else {
		    				makeToastCenter(sSetAtMaxSpeechRate);
		    			}
						recordEvent("ValviFen", "Speech Rate", "Faster");
		        		talker.setSpeechRate(GlobalClass.SpeechRate());
		        		runOnStart();
		    		} else if (bContentMode) {
		    			this.talker.stop();
		    			bGameMode = false;
		    			bContentMode = false;
		    			bModeMode = true;
		    			GlobalClass.ContentMode(false);
		    			GlobalClass.ModeMode(true);
		    			restorePracticeTally();
						Utils.THEME = GlobalClass.getListTheme();
						Utils.settingChanged = true;
		    			if (GlobalClass.versionIs("standard")) {
							Intent localcategoryintent = new Intent(this, LocalCategoryActivity.class);
							startActivityForResult(localcategoryintent, LOCAL_CONTENT);
		    			} else {
		    				if (GlobalClass.versionIs(sVersion)) {
								GlobalClass.setTempCategory(sVersion);
								GlobalClass.setCurrentCategory(sVersion);
								Intent localcontentintent = new Intent(this, LocalContentActivity.class);
								startActivityForResult(localcontentintent, LOCAL_CONTENT);
		    				}
		    			}
		    			runOnStart();
		    		} else if (bTextSettingMode) {
		    			GlobalClass.EnableAnswer(!GlobalClass.EnableAnswer());
		        		if(!GlobalClass.EnableAnswer()){
							GlobalClass.ShowAnswer(false);
			    			recordEvent("ValviFen", "Show Answer", "False");
		        		} else {
			    			recordEvent("ValviFen", "Show Answer", "True");
			    			GlobalClass.ShowAnswer(true);
		        		}
		    			bTextSettingMode = false;
		    			runOnStart();
		    		} else if (bAudioSettingMode) {
	        			// Voice can be switched only while question text is shown, and question
	        			// text can be hidden only while voice is on, so the question is presented
	        			// in at least one way.
	        			if(GlobalClass.EnableQuestion()) {
							GlobalClass.PlayAudio(!GlobalClass.PlayAudio());
		        			if (GlobalClass.PlayAudio()) {
				    			recordEvent("ValviFen", "Text to Speech", "Enable");
								} else {
				    			recordEvent("ValviFen", "Text to Speech", "Disable");
								}
			    			bAudioSettingMode = false;
			    			runOnStart();
	        			}
	        		} else if (bOptionMode) {
		    			bAudioSettingMode = true;
		    			bOptionMode = false;
		    			runOnStart();
		    		} else if (bGameMode && nIncorrectAnswers == nIncorrectMax){
					} else {
			    		// With answers disabled, ShowAnswer is set back to false so the next
			    		// question starts with hidden answers again.
			    		if(!GlobalClass.EnableAnswer()){
			    			GlobalClass.ShowAnswer(false);
			    		}
			    		if (bFinished) {
			    			shuffleRestart();
			    			runOnStart();
			    		} else {
			    			// The tally goes up by one per correct answer but is never stored
			    			// above 3: a word already at 3 reaches 4 here, so the count just added
			    			// is taken back and the tally left at 3. For example, a tally of 2
			    			// becomes 3 and the word then retires.
			    			if(nCorrectAnswer == 0) {
			    				IncrementCorrectAnswers();
								nTotalScore = ((nLevel + 1) * nCorrectPoint * (nGameBonus + nRowBonus)) + nTotalScore;
			    				playSound(nCorrectSoundID, fVolumeEffects);
			    				Integer nTemp = Integer.valueOf(workingSetArray.get(0)[nTallyLocation]);
								nTemp++;
			    				if(nTemp > nRemoveWord +1){
			    					DecrementCorrectAnswers();
			    				} else {
			    					workingSetArray.get(0)[nTallyLocation] = nTemp.toString();
			    				}
			    				// A word retires only while more than four entries remain, so four
			    				// options can always be shown; its place goes to list entry
			    				// nNextWord while the list still has one.
			    				if(nTemp > nRemoveWord && workingSetArray.size() > 4){
				    				workingSetArray.remove(0);
									if(nNextWord < GlobalClass.size()){
					    				workingSetArray.add(GlobalClass.getContent(nNextWord));
					    				nNextWord ++;
									}
			    				}
			    			} else {
			    				// In Learn mode a miss takes back a correct answer instead of
			    				// adding a miss mark. The tally has no lower bound here, so
			    				// repeated misses take it below zero.
			    				if (!bLearnMode) {
				    				IncrementIncorrectAnswers();
			    				} else {
			    					DecrementCorrectAnswers();
			    				}
		    					if (bGameMode) {
		    						makeToastCenterGame(sCorrectAnswer + " " + snCorrectAnswer);
		    					} else {
		    						makeToastCenter(sCorrectAnswer + " " + snCorrectAnswer);
		    					}
		    					bWrongAnswerDelay = true;
			    				Integer nTemp = Integer.valueOf(workingSetArray.get(0)[nTallyLocation]);
				    			nTemp--;
			    				// The miss is taken back only when the lowered tally is still
			    				// above 3.
			    				if(nTemp > nRemoveWord +1){
				    				DecrementIncorrectAnswers();
			    				}
			    				workingSetArray.get(0)[nTallyLocation] = nTemp.toString();
			    				playSound(nIncorrectSoundID, fVolumeEffects);
		    				}
			    			// Draws the next question, which is chosen by the shuffle in
			    			// runOnStart.
			    			runOnStart();
			    		}
					}
				} else if (v.getId() == R.id.buttonb){
					// Starts Practice: scores are reset, the working set is emptied so runOnStart
					// refills it, and the tallies saved before the game are added back into
					// nCorrectAnswers.
					if (bModeMode) {
			    		recordEvent("ValviFen", "Practice", GlobalClass.getCurrentContentName());
	    				resetGame();
			    		workingSetArray.clear();
			    		restorePracticeTally();
			    		bGameMode = false;
			    		bPracticeMode = true;
			    		bModeMode = false;
			    		// Progress is (correct minus incorrect) over the most the list can hold;
			    		// for 20 words and 30 counted answers that is 30 / (20 * 3) * 100 = 50.
			    		fProgressStatus = ((float)(nCorrectAnswers-nIncorrectAnswers)/((float)GlobalClass.size()*(float)(nRemoveWord +1))) * 100;
			    		mProgressStatus = (int) fProgressStatus;
			    		runOnStart();
					} else if (bSpeechRateMode) {
		    			bSpeechRateMode = false;
		    			if(GlobalClass.SpeechRate() > 0.4f) {
		    				GlobalClass.setSpeechRate(GlobalClass.SpeechRate()- 0.2f);
		    			} else {
		    				makeToastCenter(sSetAtMinSpeechRate);
		    			}
						recordEvent("ValviFen", "Speech Rate", "Slower");
		        		talker.setSpeechRate(GlobalClass.SpeechRate());
		        		runOnStart();
		    		} else if (bContentMode) {
		    			bContentMode = false;
		    			bGameMode = false;
		    			bModeMode = true;
		    			GlobalClass.ContentMode(false);
		    			GlobalClass.ModeMode(true);
						if (isOnline()) {
							// Blanks the screen and shows a connecting message while the list
							// screen opens.
							question.setText(sConnecting + " ");
							contentname.setText("");
							textanswer[0].setText("");
							textanswer[1].setText("");
							textanswer[2].setText("");
							textanswer[3].setText("");
							restorePracticeTally();
							Utils.THEME = GlobalClass.getListTheme();
							Utils.settingChanged = true;
							if (GlobalClass.versionIs("standard")) {
								Intent loadinternetintent = new Intent(this, InternetCategoryActivity.class);
								startActivityForResult(loadinternetintent, INTERNET_CONTENT);
				    		} else {
			    				if (GlobalClass.versionIs(sVersion)) {
			    					GlobalClass.setTempCategory(sVersion);
			    					GlobalClass.setCurrentCategory(sVersion);
			    					Intent loadinternetcontent = new Intent(this, InternetContentActivity.class);
			    					startActivityForResult(loadinternetcontent, INTERNET_CONTENT);
			    				}
				    		}
						} else {
			    			bContentMode = true;
			    			bModeMode = false;
			    			GlobalClass.ModeMode(false);
			    			makeToastCenter(sInternetNotConnected);
						}
		    			runOnStart();
		    		} else if (bTextSettingMode) {
	        			// Toggles the question text only while voice is on, so one of the two
	        			// always presents the question.
	        			if(GlobalClass.PlayAudio()) {
							GlobalClass.EnableQuestion(!GlobalClass.EnableQuestion());
			    			if (GlobalClass.EnableQuestion()) {
				    			recordEvent("ValviFen", "Show Question", "True");
			    			} else {
				    			recordEvent("ValviFen", "Show Question", "False");
			    			}
			    			bTextSettingMode = false;
	        			}
		    			runOnStart();
		    		} else if (bAudioSettingMode) {
	        			GlobalClass.PlaySoundEffects(!GlobalClass.PlaySoundEffects());
		    			if (GlobalClass.PlaySoundEffects()) {
			    			recordEvent("ValviFen", "Sound Effects", "True");
		    			} else {
			    			recordEvent("ValviFen", "Sound Effects", "False");
		    			}
		    			bAudioSettingMode = false;
		    			runOnStart();
		    		} else if (bOptionMode) {
		    			bTextSettingMode = true;
		    			bOptionMode = false;
		    			runOnStart();
		    		} else if (!bGameMode || nIncorrectAnswers != nIncorrectMax){
			    		if(!GlobalClass.EnableAnswer()){
			    			GlobalClass.ShowAnswer(false);
			    		}
			    		if(!bFinished){
			    			if(nCorrectAnswer == 1) {
			    				IncrementCorrectAnswers();
								nTotalScore = ((nLevel + 1) * nCorrectPoint * (nGameBonus + nRowBonus)) + nTotalScore;
			    				playSound(nCorrectSoundID, fVolumeEffects);
			    				Integer nTemp = Integer.valueOf(workingSetArray.get(0)[nTallyLocation]);
			    				nTemp++;
			    				if(nTemp > nRemoveWord +1){
			    					DecrementCorrectAnswers();
			    				} else {
			    					workingSetArray.get(0)[nTallyLocation] = nTemp.toString();
			    				}
			    				if(nTemp > nRemoveWord && workingSetArray.size() > 4){
				    				workingSetArray.remove(0);
									if(nNextWord < GlobalClass.size()){
					    				workingSetArray.add(GlobalClass.getContent(nNextWord));
					    				nNextWord ++;
									}
			    				}
			    			} else {
			    				if (!bLearnMode) {
				    				IncrementIncorrectAnswers();
			    				} else {
			    					DecrementCorrectAnswers();
			    				}
		    					if (bGameMode) {
		    						makeToastCenterGame(sCorrectAnswer + " " + snCorrectAnswer);
		    					} else {
		    						makeToastCenter(sCorrectAnswer + " " + snCorrectAnswer);
		    					}
		    					bWrongAnswerDelay = true;
			    				Integer nTemp = Integer.valueOf(workingSetArray.get(0)[nTallyLocation]);
				    			nTemp--;
			    				if(nTemp > nRemoveWord +1){
				    				DecrementIncorrectAnswers();
			    				}
			    				workingSetArray.get(0)[nTallyLocation] = nTemp.toString();
			    				playSound(nIncorrectSoundID, fVolumeEffects);
		    				}
			    			runOnStart();
			    		}
		    		}
				} else if (v.getId() == R.id.buttonc){
					// Starts Timed mode with the expert high score, five gray miss marks from
					// setupGame and a freshly shuffled list.
					if (bModeMode) {
		    			recordEvent("ValviFen", "Timed", GlobalClass.getCurrentContentName());
			    		storePracticeTally();
			    		bGameMode = true;
			    		nTimeToAnswer = nTimedTime;
			    		bPracticeMode = false;
			    		bModeMode = false;
			    		bLearnMode = false;
			    		bHiddenLetterMode = false;
			    		bTimedMode = true;
			    		nHiScore = GlobalClass.getExpHighScore();
			    		resetGame();
			    		setupGame();
			    		shuffleRestart();
			    		runOnStart();
		    		} else if (bContentMode) {
		    			bContentMode = false;
		    			bGameMode = false;
		    			bModeMode = true;
		    			restorePracticeTally();
						Utils.THEME = GlobalClass.getListTheme();
						Utils.settingChanged = true;
		    			recordEvent("ValviFen", "Editor", GlobalClass.getCurrentContentName());
		    			if (GlobalClass.versionIs("standard")) {
		    				Intent editcategoryintent = new Intent(this, EditCategoryActivity.class);
							startActivity(editcategoryintent);
		    			} else {
		    				if (GlobalClass.versionIs(sVersion)) {
			    				GlobalClass.setTempCategory(sVersion);
			    				GlobalClass.setCurrentCategory(sVersion);
		    					Intent editcontentintent = new Intent(this, EditContentActivity.class);
		    					startActivity(editcontentintent);
		    				}
		    			}
		    			runOnStart();
		    		} else if (bSpeechRateMode) {
		    			//nothing
		    		} else if (bTextSettingMode) {
						recordEvent("ValviFen", "Show Special Effects", "True");
		    			GlobalClass.ShowSpecialEffects(true);
		    			bTextSettingMode = false;
		    			runOnStart();
		    		} else if (bAudioSettingMode) {
						recordEvent("ValviFen", "Choose Language", GlobalClass.getCurrentContentName());
	        			if (GlobalClass.PlayAudio()){
			    			bAudioSettingMode = !bAudioSettingMode;
			    			bResetLanguage = true;
							Utils.THEME = GlobalClass.getListTheme();
							Utils.settingChanged = true;
							Intent languageintent = new Intent(this, ChooseLanguageActivity.class);
							startActivity(languageintent);
	        			}
		    		} else if (bOptionMode) {
						recordEvent("ValviFen", "Swap Direction", GlobalClass.getCurrentContentName());
						GlobalClass.DirectionAtoB(!GlobalClass.DirectionAtoB());
						if(GlobalClass.DirectionAtoB()){
							GlobalClass.setLanguage(GlobalClass.getLanguageA());
						} else {
							GlobalClass.setLanguage(GlobalClass.getLanguageB());
						}
						bResetLanguage = true;
						bOptionMode = false;
						runOnStart();
		    		} else if (bGameMode && nIncorrectAnswers == nIncorrectMax){
					} else {
			    		// While answers are hidden, button c repeats the question: as text when
			    		// voice is off, otherwise aloud. Only when answers are shown does it score
			    		// as answer c.
			    		if(!GlobalClass.ShowAnswer() && !GlobalClass.PlayAudio()) {
			    			question.setText(workingSetArray.get(0)[nQuestionLocation] +" ");
			    		}else if(!GlobalClass.ShowAnswer()) {
		    				say(workingSetArray.get(0)[nQuestionLocation]);
		    				} else {
					    		if(!GlobalClass.EnableAnswer()){
					    			GlobalClass.ShowAnswer(false);
					    		}
					    		if(!bFinished){
					    			if(nCorrectAnswer == 2) {
					    				IncrementCorrectAnswers();
										nTotalScore = ((nLevel + 1) * nCorrectPoint * (nGameBonus + nRowBonus)) + nTotalScore;
					    				playSound(nCorrectSoundID, fVolumeEffects);
					    				Integer nTemp = Integer.valueOf(workingSetArray.get(0)[nTallyLocation]);
						    			nTemp++;
					    				if(nTemp > nRemoveWord +1){
					    					DecrementCorrectAnswers();
					    				} else {
					    					workingSetArray.get(0)[nTallyLocation] = nTemp.toString();
					    				}
					    				if(nTemp > nRemoveWord && workingSetArray.size() > 4){
						    				workingSetArray.remove(0);
											if(nNextWord < GlobalClass.size()){
							    				workingSetArray.add(GlobalClass.getContent(nNextWord));
							    				nNextWord ++;
											}
					    				}
					    			} else {
					    				if (!bLearnMode) {
						    				IncrementIncorrectAnswers();
					    				} else {
					    					DecrementCorrectAnswers();
					    				}
				    					if (bGameMode) {
				    						makeToastCenterGame(sCorrectAnswer + " " + snCorrectAnswer);
				    					} else {
				    						makeToastCenter(sCorrectAnswer + " " + snCorrectAnswer);
				    					}
				    					bWrongAnswerDelay = true;
					    				Integer nTemp = Integer.valueOf(workingSetArray.get(0)[nTallyLocation]);
						    			nTemp--;
					    				if(nTemp > nRemoveWord +1){
						    				DecrementIncorrectAnswers();
					    				}
					    				workingSetArray.get(0)[nTallyLocation] = nTemp.toString();
					    				playSound(nIncorrectSoundID, fVolumeEffects);
				    				}
					    			runOnStart();
					    		}
				    		}
					}
				} else if (v.getId() == R.id.buttond){
					// Opens the game chooser; its choice comes back through onActivityResult under
					// GAME_ACTIVITY.
					if (bModeMode){   
		    			recordEvent("ValviFen", "Game", GlobalClass.getCurrentContentName());
						storePracticeTally();
			    		bGameMode = true;
			    		bPracticeMode = false;
			    		bLearnMode = false;
			    		bTimedMode = false;
			    		bModeMode = false;
						Utils.THEME = GlobalClass.getListTheme();
						Utils.settingChanged = true;
						Intent gameintent = new Intent(this, ChooseGameActivity.class);
						startActivityForResult(gameintent, GAME_ACTIVITY);
					 } else if (bContentMode) {
			    			bModeMode = true;
			    			bContentMode = false;
			    			bGameMode = false;
		               sendContent();
		               runOnStart();
		    		} else if (bSpeechRateMode) {
		    			//nothing
		    		} else if (bTextSettingMode) {
						recordEvent("ValviFen", "Show Special Effects", "False");
		    			GlobalClass.ShowSpecialEffects(false);
		    			bTextSettingMode = false;
		    			runOnStart();
		    		} else if (bAudioSettingMode) {
		    			bAudioSettingMode = false;
		    			bSpeechRateMode = true;
		    			runOnStart();
		    		} else if (bOptionMode) {
						recordEvent("ValviFen", "Shuffle Restart", GlobalClass.getCurrentContentName());
		    			shuffleRestart();
		    			bOptionMode = false;
		    			runOnStart();
		    		} else {
			    		// While answers are hidden, button d reveals them: the four buttons are
			    		// filled, the correct position is found where numberArray holds 0, and the
			    		// method returns without scoring.
			    		if(!GlobalClass.ShowAnswer()) {
			    			for (int x = 0; x < 4; x++) {			    	
								textanswer[x].setText(workingSetArray.get((numberArray.get(x)))[nAnswerLocation]);
								if(numberArray.get(x) == 0) {
									nCorrectAnswer = x;
								}
							}
			    			GlobalClass.ShowAnswer(true);
			    			return;
			    		} else if(bGameMode && nIncorrectAnswers >= nIncorrectMax){
				    		if (bInvaderGame) {
				    			resetGame();
				    			setupGame();
				    			shuffleRestart();
								Utils.THEME = GlobalClass.getCurrentTheme();
				    			Utils.settingChanged = true;
				    			nIncorrectAnswers = nIncorrectMax;
								Intent invaderintent = new Intent(this, InvaderActivity.class);
				        		startActivityForResult(invaderintent, INVADER_ACTIVITY);
				    		} else if (bHangmanGame) {
				    			resetGame();
				    			setupGame();
				    			shuffleRestart();
				    			// Without hangman ads, Hangman uses theme Three unless a dark
				    			// theme (Two or Nine) is in use, and the choice is saved to
				    			// preferences.
				    			if(sHangmanAds.matches("false")) { // no ads, choose Hangman Theme
				    				if(!GlobalClass.getCurrentTheme().matches("Two") && !GlobalClass.getCurrentTheme().matches("Nine")) { //Two or Nine are dark themes
				    					Utils.THEME = "Three";
				    					Utils.settingChanged = true;
				    					sPrefs.edit().putString("theme", "Three").commit();
				    				}
				    			} else { // keep the current theme
					    			Utils.THEME = GlobalClass.getCurrentTheme();
					    			Utils.settingChanged = true;
				    			}
				    			nIncorrectAnswers = nIncorrectMax;
								Intent hangmanintent = new Intent(this, HangmanActivity.class);
				        		startActivityForResult(hangmanintent, HANGMAN_ACTIVITY);
				    		} else {
				    			// Any other game restarts here in place.
				    			resetGame();
				    			setupGame();
				    			shuffleRestart();
				    			runOnStart();
				    		}
			    		} else {
				    		if(!GlobalClass.EnableAnswer()){
				    			GlobalClass.ShowAnswer(false);
				    		}
				    		if(!bFinished){
				    			if(nCorrectAnswer == 3) {
				    				IncrementCorrectAnswers();
									nTotalScore = ((nLevel + 1) * nCorrectPoint * (nGameBonus + nRowBonus)) + nTotalScore;
				    				playSound(nCorrectSoundID, fVolumeEffects);
				    				Integer nTemp = Integer.valueOf(workingSetArray.get(0)[nTallyLocation]);
					    			nTemp++;
				    				if(nTemp > nRemoveWord +1){
				    					DecrementCorrectAnswers();
				    				} else {
				    					workingSetArray.get(0)[nTallyLocation] = nTemp.toString();
				    				}
				    				if(nTemp > nRemoveWord && workingSetArray.size() > 4){
					    				workingSetArray.remove(0);
										if(nNextWord < GlobalClass.size()){
						    				workingSetArray.add(GlobalClass.getContent(nNextWord));
						    				nNextWord ++;
										}
				    				}
				    			} else {
				    				if (!bLearnMode) {
					    				IncrementIncorrectAnswers();
				    				} else {
				    					DecrementCorrectAnswers();
				    				}
			    					if (bGameMode) {
			    						makeToastCenterGame(sCorrectAnswer + " " + snCorrectAnswer);
			    					} else {
			    						makeToastCenter(sCorrectAnswer + " " + snCorrectAnswer);
			    					}
				    				Integer nTemp = Integer.valueOf(workingSetArray.get(0)[nTallyLocation]);
					    			nTemp--;
				    				if(nTemp > nRemoveWord +1){
					    				DecrementIncorrectAnswers();
				    				}
				    				workingSetArray.get(0)[nTallyLocation] = nTemp.toString();
				    				bWrongAnswerDelay = true;
				    				playSound(nIncorrectSoundID, fVolumeEffects);
			    				}
				    			runOnStart();
				    		}
				        }
					}
				}
			}
		}
		
		/**
		 * Redraws the screen for the current flags and, for a quiz question, refills and shuffles
		 * the working set and schedules the game timers. It is called after nearly every action
		 * and from onStart, so it reads state rather than taking arguments.
		 */
		protected void runOnStart() {
			
    		// Another screen can ask for the working set to be dropped; it is cleared and
    		// nNextWord reset so the refill below starts over.
    		if (GlobalClass.checkClearWorkingSet(false)) {
    			workingSetArray.clear();
    			nNextWord = nWorkingSet;
    			question.setText("");
        		for(int x = 0;x<4;x++){
        			textanswer[x].setText("");
        		}
    		}
			restartbutton.setText(sButtonRestart);
			// The score is added to the title only in scored games, which excludes Learn and
			// Hangman.
			if(bGameMode && !bLearnMode && !bHangmanGame){
				contentname.setText(convertToTitle(GlobalClass.getCurrentCategory()) + " - " + convertToTitle(GlobalClass.getCurrentContentName()) + "      " + sScore + ": " + nTotalScore);
			}else{
				contentname.setText(convertToTitle(GlobalClass.getCurrentCategory()) + " - " + convertToTitle(GlobalClass.getCurrentContentName()));
			}
			// With no category and no list, the content menu is forced and the review list is not
			// opened.
			if(GlobalClass.getCurrentCategory().matches("") && GlobalClass.getCurrentContentName().matches("")){
				GlobalClass.ContentMode(true);
				GlobalClass.ModeMode(false);
				GlobalClass.StudyList(false);
			}
			enableIVSound();
			// These GlobalClass flags are one-shot requests from other screens: each is read once
			// and cleared.
			if (GlobalClass.ContentMode()){
				bContentMode = true;
				bModeMode = false;
				GlobalClass.ContentMode(false);
			}
			if (GlobalClass.ModeMode()){
				bModeMode = true;
				bContentMode = false;
				GlobalClass.ModeMode(false);
			}
			if (GlobalClass.StudyList()) {
				Utils.THEME = GlobalClass.getListTheme();
				Utils.settingChanged = true;
				Intent reviewlistintent = new Intent(this, ReviewListActivity.class);
				startActivity(reviewlistintent);
			} else {

				// Cancels the timers from the previous question before any new ones are scheduled,
				// and restarts the countdown.
				if(bCancelTime){
					if(onStartTask != null){onStartTask.cancel();}
					if(onTimerTask != null){onTimerTask.cancel();}		
					if(GameTimerTask != null){GameTimerTask.cancel();}
					if(GameTimerTask1 != null){GameTimerTask1.cancel();}
					if(onRemoveAnswerTask != null){onRemoveAnswerTask.cancel();}
					if(onRemoveAnswerTask1 != null){onRemoveAnswerTask1.cancel();}
					if(onRemoveAnswerTask2 != null){onRemoveAnswerTask2.cancel();}

					nTimerCount = 0;
				}

				int x;
				// Side A text is at index 0 of each entry and side B at index 1.
				int nALocation = 0;
				int nBLocation = 1;
				// Rebuilds the speech engine so onInit applies the current language.
				if (bResetLanguage) {
					startTalk(getCurrentFocus());
					bResetLanguage = false;
				}
				// Each menu screen disables the sound icon and gives restartbutton the Cancel
				// label.
				if (bSpeechRateMode) {
    				disableIVSound();
					question.setText(sSpeechRateSettings + " ");
					textanswer[0].setText(sIncrease);
					textanswer[1].setText(sDecrease);
					textanswer[2].setText("");
					textanswer[3].setText("");
					restartbutton.setText(sCancel);
				} else if (bAudioSettingMode) {
    				disableIVSound();
					question.setText(sAudioSettings + " ");
					if(GlobalClass.EnableQuestion()){
						if(GlobalClass.PlayAudio()){
							textanswer[0].setText(sDisableVoice);
						} else {
							textanswer[0].setText(sEnableVoice);
						}
					} else{
						textanswer[0].setText("");
					}
					if(GlobalClass.PlaySoundEffects()){	
						textanswer[1].setText(sDisableSoundEffects);
					} else {
						textanswer[1].setText(sEnableSoundEffects);
					}
					// Language choice appears only while voice is on, matching the guard in
					// onClick.
					if (GlobalClass.PlayAudio()){
						textanswer[2].setText(sChooseLanguage);
					}
					if (!GlobalClass.PlayAudio()){
						textanswer[2].setText("");
					}
					textanswer[3].setText(sSpeechRate);
					restartbutton.setText(sCancel);
				} else if (bTextSettingMode) {
    				disableIVSound();
					question.setText(sTextSettings + " ");
					if (GlobalClass.EnableAnswer()) {
						textanswer[0].setText(sHideAnswers);
					} else {
						textanswer[0].setText(sShowAnswers);
					}
					if (GlobalClass.EnableQuestion()) {
		        		if (GlobalClass.PlayAudio()) {
		        			textanswer[1].setText(sHideQuestion);
		        		} else {
		        			textanswer[1].setText(sShowQuestion);
		        		}
					} else {
		        		textanswer[1].setText(sShowQuestion);
					}
					// The question toggle is blanked while voice is off, since onClick ignores it
					// then.
					if (!GlobalClass.PlayAudio()){
		        		textanswer[1].setText("");
					}
					textanswer[2].setText(sShowSpecialEffects);
					textanswer[3].setText(sHideSpecialEffects);
					restartbutton.setText(sCancel);
				} else if (bModeMode) {
    				disableIVSound();
					question.setText(sStartMenuTitle + " ");
					textanswer[0].setText(sStartMenu1);
					textanswer[1].setText(sStartMenu2);
					textanswer[2].setText(sStartMenu3);
					textanswer[3].setText(sStartMenu4);
					restartbutton.setText(sCancel);
				} else if (bOptionMode) {
					question.setText(sOptionMenuTitle + " ");
    				disableIVSound();
					textanswer[0].setText(sOptionMenu1);
					textanswer[1].setText(sOptionMenu2);
					textanswer[2].setText(sOptionMenu3);
					textanswer[3].setText(sOptionMenu4);
					restartbutton.setText(sCancel);
				} else if (bContentMode) {
					question.setText(sContentMenuTitle + " ");
    				disableIVSound();
					textanswer[0].setText(sContentMenu1);
					textanswer[1].setText(sContentMenu2);
					textanswer[2].setText(sContentMenu3);
					textanswer[3].setText(sContentMenu4);
					restartbutton.setText(sCancel);
// Main Loop
				} else {
					if (bGameMode) {
						// Game over once the miss limit is reached. The Invaders score is read
						// from the "invaderscore" preference rather than from nTotalScore.
						if(nIncorrectAnswers >= nIncorrectMax) {
							if (bInvaderGame) {
								nTotalScore = sPrefs.getInt("invaderscore", 0);
							} else {
					    		fProgressStatus = ((float)(nCorrectAnswers-nIncorrectAnswers)/((float)GlobalClass.size()*(float)(nRemoveWord +1))) * 100;
					    		mProgressStatus = (int) fProgressStatus;
					    		mProgress.setProgress(mProgressStatus);
							}
							// A new high score is saved to the slot for the mode played; Hidden
							// Letters and Hangman share one slot.
							if (nHiScore < nTotalScore) {
								nHiScore = nTotalScore;
								if (bTimedMode) {
									GlobalClass.setExpHighScore(nHiScore);
								}
								if (bHiddenLetterMode || bHangmanGame) {
									GlobalClass.setModHighScore(nHiScore);
								}
								if (bLearnMode) {
									GlobalClass.setBegHighScore(nHiScore);
								}
								if (bInvaderGame) {
									GlobalClass.setInvaderHighScore(nHiScore);
								}
							}
		    				disableIVSound();
							question.setText(sGameOver + " ");
							if (bHangmanGame) {
								textanswer[0].setText(sWins + " = " + nHangmanWins);
								textanswer[1].setText(sLosses + " = " + nHangmanLosses);
							} else {
								textanswer[0].setText(sTotalScore + " " + nTotalScore);
								textanswer[1].setText(sHighScore + " " + nHiScore);
							}
							textanswer[2].setText("");
							textanswer[3].setText(sPlayAgain + "?");
							return;
						}
						// For example, at level 0 the level goes up once more than 10 answers are
						// counted, and at level 1 once more than 20.
						if((nLevel + 1) * nGotoNextLevel < nCorrectAnswers) {
							nLevel++;
						}
						// When the answer time expires: a miss is counted (or, in Learn mode, the
						// word's tally goes up and it may retire), the other timers are cancelled
						// and the next question is drawn.
						t.purge();
						onStartTask = new TimerTask() {
							@Override
							public void run() {
								handler.post(new Runnable() {        
									public void run() { 
										if (bSkipFinalToast) {
											bSkipFinalToast = false;
										} else {
											if (!bLearnMode) {
												makeToastCenterGame(sCorrectAnswer + " " +  snCorrectAnswer);
												playSound(nIncorrectSoundID, fVolumeEffects);
											}
										}
										bCancelTime = false;
										if (!bLearnMode) {
											// The miss count stops at nIncorrectMax, so a timeout
											// on the last life does not push it past the limit.
											if(nIncorrectAnswers < nIncorrectMax){
												IncrementIncorrectAnswers();
									    	}
										} else {
											Integer nTemp = Integer.valueOf(workingSetArray.get(0)[nTallyLocation]);
						    				nTemp++;
											workingSetArray.get(0)[nTallyLocation] = nTemp.toString();
						    				if(nTemp > nRemoveWord && workingSetArray.size() > 4){
												workingSetArray.remove(0);
												if (nNextWord < GlobalClass.size()) {
													workingSetArray.add(GlobalClass.getContent(nNextWord));
													nNextWord ++;
												}
					    					}
										}
										nTimerCount = 0;
						    			if(onTimerTask != null){onTimerTask.cancel();}
						    			if(GameTimerTask != null){GameTimerTask.cancel();}
						    			if(GameTimerTask1 != null){GameTimerTask1.cancel();}
						    			if(onRemoveAnswerTask != null){onRemoveAnswerTask.cancel();}
						    			if(onRemoveAnswerTask1 != null){onRemoveAnswerTask1.cancel();}
						    			if(onRemoveAnswerTask2 != null){onRemoveAnswerTask2.cancel();}
						    			runOnStart();
									}
								});
							}
						};
						t.schedule(onStartTask, nTimeToAnswer);						
						tt.purge();
						// Advances the countdown bar every nTimeToAnswer / 20 milliseconds by 5
						// percent. For example, Learn's 9000 ms gives a 450 ms tick and Timed's
						// 5000 ms a 250 ms tick, both reaching 100 as the answer time ends.
						onTimerTask = new TimerTask() {
							@Override
							public void run() {
								handler.post(new Runnable() {        
									public void run() {                	
										mProgress.setMax(100);		
										mProgress.setProgress(nTimerCount);		   
										nTimerCount = nTimerCount + 5;
									}
								});
							}
						};
						tt.schedule(onTimerTask , 0,  nTimeToAnswer/20);
						// Marks the timers as live so the next runOnStart cancels them first.
						bCancelTime = true;
					}
					// Fewer than four entries in play means the set must be rebuilt from the start
					// of the list. A list with no entries, or with fewer than nWorkingSet, sends
					// the user back to the content menu.
					if(workingSetArray.size() < 4) {
						bFinished = false;
						nListIndex = 0;
						boolean bEOL = false;
						startTalk(getCurrentFocus());
						if(GlobalClass.size() < nWorkingSet) {
							if(GlobalClass.size() == 0) {
								makeToastCenter(sLoadAList);
					    		bContentMode = true;
								runOnStart();
				    			return;
							}
				    		makeToastCenter(sMinListSize);
				    		bContentMode = true;
							runOnStart();
			    			return;
						}
			    		// nCorrectAnswers is rebuilt as the sum of all stored tallies, so progress
			    		// matches the list rather than this session.
			    		nCorrectAnswers = 0;
						nIncorrectAnswers = 0;
						for(int j = 0;j<GlobalClass.size();j++){
			    			nCorrectAnswers = GlobalClass.getTally(j) + nCorrectAnswers;
						}
			    		for(int i = 0;i<nWorkingSet;i++){
			    			// Each skipped word also moves nNextWord on, so replacements drawn
			    			// later continue after the words loaded here. bEOL stops the scan at
			    			// the last list entry, and nListIndex is then held on that index.
			    			while(GlobalClass.getTally(nListIndex) > nRemoveWord && !bEOL) {
			    				nListIndex++;
								nNextWord ++;
								if(nListIndex >= GlobalClass.size()){
		    						bEOL = true;
		    						nListIndex--;
		    					}
			    			}
							// Adds the first entry not yet retired and moves past it; at the last
							// entry bEOL stops any further additions.
							if(nListIndex < GlobalClass.size() && !bEOL) {
								workingSetArray.add(GlobalClass.getContent(nListIndex));
					    		nListIndex++;
			    				if(nListIndex >= GlobalClass.size()){
		    						bEOL = true;
		    						nListIndex--;
		    					}
							}
			    		}
			    		// Fewer than four entries left unretired means the list is done. Each
			    		// unused life is added to the correct count and the miss count is set to
			    		// the limit, so a game ends here. For example, 40 correct with 2 misses
			    		// becomes 43.
			    		if(workingSetArray.size() < 4){
			    			bSkipFinalToast = true;
							makeToastCenter(sFinished + "!!");
							disableIVSound();
							question.setText(sCompleted + " ");
							textanswer[0].setText(sOptionMenu4);
							textanswer[1].setText("");
							if (bGameMode){
								textanswer[2].setText(sCongratulations);
							} else {
								textanswer[2].setText("");	
							}
							if (bGameMode){
								textanswer[3].setText(sYouWon + "!!");
							} else {
								textanswer[3].setText("");	
							}
				    		fProgressStatus = ((float)(nCorrectAnswers-nIncorrectAnswers)/((float)GlobalClass.size()*(float)(nRemoveWord +1))) * 100;
				    		mProgressStatus = (int) fProgressStatus;
				    		mProgress.setProgress(mProgressStatus);
				    		nCorrectAnswers = nCorrectAnswers + nIncorrectMax - nIncorrectAnswers;
				    		nIncorrectAnswers = nIncorrectMax;
							bFinished = true;
							return;
						}
					}
					// With exactly four entries left and all of them retired, the list is
					// complete; listCompleted reads only entries 0 to 3.
					if(workingSetArray.size() == 4 && listCompleted()) {
						playSound(nCheerSoundID, fVolumeEffects);
						makeToastCenter(sFinished + "!!");
						question.setText(sCompleted + " ");
						disableIVSound();
						textanswer[0].setText(sOptionMenu4);
						textanswer[1].setText("");
						if (bGameMode){
							textanswer[2].setText(sCongratulations);
		    				playSound(nCheerSoundID, fVolumeEffects);
			    			bSkipFinalToast = true;
						} else {
							textanswer[2].setText("");	
						}
						if (bGameMode && !bLearnMode){
							textanswer[3].setText(sYouWon + "!!");
						} else {
							textanswer[3].setText("");	
						}
			    		fProgressStatus = ((float)(nCorrectAnswers-nIncorrectAnswers)/((float)GlobalClass.size()*(float)(nRemoveWord +1))) * 100;
			    		mProgressStatus = (int) fProgressStatus;
			    		mProgress.setProgress(mProgressStatus);
			    		nCorrectAnswers = nCorrectAnswers + nIncorrectMax - nIncorrectAnswers;
			    		nIncorrectAnswers = nIncorrectMax;
			    		bFinished = true;
					} else {
						// In Practice the bar shows tally progress; in games it shows the
						// countdown instead.
						if (!bGameMode) {
				    		fProgressStatus = ((float)(nCorrectAnswers-nIncorrectAnswers)/((float)GlobalClass.size()*(float)(nRemoveWord +1))) * 100;
				    		mProgressStatus = (int) fProgressStatus;
				    		mProgress.setProgress(mProgressStatus);
						}
						// Shuffling the working set picks the question (entry 0), and shuffling
						// numberArray picks the button for each of the first four entries.
						// setupWorkingSet then moves repeats out of those four.
						Collections.shuffle(numberArray);
						Collections.shuffle(workingSetArray);
						setupWorkingSet();
						if(GlobalClass.DirectionAtoB()) {
							nQuestionLocation = nALocation;
							nAnswerLocation = nBLocation;
						} else {
							nQuestionLocation = nBLocation;
							nAnswerLocation = nALocation;
						}
						// Speaks the question when voice is on. After a miss it waits 1000 ms;
						// otherwise it speaks at once and, if the engine returns ERROR, for
						// example while a new engine from startTalk is still starting, it tries
						// once more after 1000 ms.
						if (GlobalClass.PlayAudio()) {
							if(bWrongAnswerDelay) {
								onSpeakTask  = new TimerTask() {
									@Override
									public void run() {
										handler.post(new Runnable() {        
											public void run() {    
												say(workingSetArray.get(0)[nQuestionLocation]);
											}
										});
									}
								};
								st.schedule(onSpeakTask , 1000);
							} else {
								if (say(workingSetArray.get(0)[nQuestionLocation]) == TextToSpeech.ERROR) {
									onSpeakTask  = new TimerTask() {
		        						@Override
										public void run() {
											handler.post(new Runnable() {        
												public void run() {    
													say(workingSetArray.get(0)[nQuestionLocation]);
												}
											});
										}
									};
									st.schedule(onSpeakTask , 1000);										
								}
							}	
						}
						// With question text disabled, the question is presented by voice alone.
						if(!GlobalClass.EnableQuestion()) {
							question.setText("");
						} else {
							question.setText(workingSetArray.get(0)[nQuestionLocation] + " ");
						}
						snCorrectAnswer = workingSetArray.get(0)[nAnswerLocation];
						// With answers hidden, buttons a and b are blanked and c and d become
						// Repeat Question and Show Answers, which onClick handles.
						if(!GlobalClass.ShowAnswer()){
		            		for(x = 0; x < 2; x++){
								textanswer[x].setText("");
		            		}
							textanswer[2].setText(sRepeatQuestion);
							textanswer[3].setText(sShowAnswers);
						} else if (bHiddenLetterMode) {
							replaceletters();
						} else {
		            		// Button x shows the answer of entry numberArray[x], and the button
		            		// showing entry 0 is the correct one. For example, with numberArray
		            		// [2, 0, 3, 1] button b is correct and nCorrectAnswer becomes 1.
		            		for (x = 0; x < 4; x++) {
								textanswer[x].setText(workingSetArray.get((numberArray.get(x)))[nAnswerLocation]);
								if(numberArray.get(x) == 0) {
									nCorrectAnswer = x;
								}
							}
						}
						// In Learn mode the three wrong options are blanked one at a time at 400,
						// 800 and 5000 ms, in the shuffled order of incorrectAnswerArray. The last
						// removal also repeats the question, leaving only the right answer on
						// screen.
						if(bGameMode && bLearnMode){
							incorrectAnswerArray.clear();
							for(int i = 0;i<4;i++){
								if(i != nCorrectAnswer){
									incorrectAnswerArray.add(i);
								}
							}
							Collections.shuffle(incorrectAnswerArray);
							rat.purge();
							onRemoveAnswerTask = new TimerTask() {
								@Override
								public void run() {
									handler.post(new Runnable() {        
										public void run() {
											textanswer[(incorrectAnswerArray.get(0))].setText("");
											incorrectAnswerArray.remove(0);
										}
									});
								}
							};
							rat.schedule(onRemoveAnswerTask , 400);										
							rat1.purge();
							onRemoveAnswerTask1 = new TimerTask() {
								@Override
								public void run() {
									handler.post(new Runnable() {        
										public void run() {
											textanswer[(incorrectAnswerArray.get(0))].setText("");
											incorrectAnswerArray.remove(0);
										}
									});
								}
							};
							rat1.schedule(onRemoveAnswerTask1 , 800);										
							rat2.purge();
							onRemoveAnswerTask2 = new TimerTask() {
								@Override
								public void run() {
									handler.post(new Runnable() {        
										public void run() {
											textanswer[(incorrectAnswerArray.get(0))].setText("");
											incorrectAnswerArray.remove(0);
											ValviFenActivity.this.say(workingSetArray.get(0)[nQuestionLocation]);
										}
									});
								}
							};
							rat2.schedule(onRemoveAnswerTask2 , 5000);										
						}
					}
				}
			}
		} // end runOnStart

				/**
				 * Redraws on every start, including a return from another screen, so changes made
				 * there show at once.
				 */
				@Override
				protected void onStart() {
					super.onStart();
					runOnStart();
				}

				/**
				 * The icon's drawable, enabled state and clickable state change together, so a
				 * disabled icon does not react to taps.
				 */
				protected void enableIVSound() {
					ivsound.setBackgroundResource(R.drawable.sound);
					ivsound.setEnabled(true);
			     	ivsound.setClickable(true);
				}
							
				protected void disableIVSound() {
					ivsound.setBackgroundResource(R.drawable.soundtransparent);
					ivsound.setEnabled(false);
			     	ivsound.setClickable(false);
				}
				
			    /**
			     * Mirrors the on-screen settings. The answer item flips ShowAnswer and
			     * EnableAnswer together, and the redraw shows the result.
			     */
			    @Override
			    public boolean onOptionsItemSelected(MenuItem item) {
			        switch (item.getItemId()) {
			        case R.id.item_voicetts:
			        	GlobalClass.PlayAudio(!GlobalClass.PlayAudio());
			        	runOnStart();
			            break;
			        case R.id.item_sound_effects:
			        	GlobalClass.PlaySoundEffects(!GlobalClass.PlaySoundEffects());
			        	runOnStart();
			            break;
			        case R.id.item_choose_language:
						Intent languageintent = new Intent(this, ChooseLanguageActivity.class);
						startActivity(languageintent);
			            break;
			        case R.id.item_question_text:
			        	GlobalClass.EnableQuestion(!GlobalClass.EnableQuestion());
			        	runOnStart();
			            break;
			        case R.id.item_answer_text:
			        	GlobalClass.ShowAnswer(!GlobalClass.ShowAnswer());
			        	GlobalClass.EnableAnswer(!GlobalClass.EnableAnswer());
			        	runOnStart();
			            break;
			        case R.id.item_load_list:
			        	if (GlobalClass.versionIs("standard")) {
							Intent localcategoryintent = new Intent(this, LocalCategoryActivity.class);
							startActivity(localcategoryintent);
			        	} else {
			        		if (GlobalClass.versionIs(sVersion)) {
			        			GlobalClass.setTempCategory(sVersion);
			        			GlobalClass.setCurrentCategory(sVersion);
								Intent localcontentintent = new Intent(this, LocalContentActivity.class);
								startActivity(localcontentintent);
			        		}
			        	}
			            break;
			        case R.id.item_edit_content:
			        	if (GlobalClass.versionIs("standard")) {
							Intent editcategoryintent = new Intent(this, EditCategoryActivity.class);
							startActivity(editcategoryintent);
			        	} else {
			        		if (GlobalClass.versionIs(sVersion)){
			        			GlobalClass.setTempCategory(sVersion);
			        			GlobalClass.setCurrentCategory(sVersion);
								Intent editcontentintent = new Intent(this, EditContentActivity.class);
								startActivity(editcontentintent);
			        		}
			        	}
			            break;
			        case R.id.item_swap_direction:
			        	GlobalClass.DirectionAtoB(!GlobalClass.DirectionAtoB());
			        	bResetLanguage = true;
						runOnStart();
			            break;
			        case R.id.item_clear_content:
			        	shuffleRestart();
			            runOnStart();
			            break;
			        }
			        return super.onOptionsItemSelected(item);
			    }

			    @Override
			    public boolean onPrepareOptionsMenu(Menu menu) {
			    	// item_enableaudio and item_voice look up the same item, so the voice item's
			    	// title follows the voice state while its enabled state follows the question
			    	// state.
			    	MenuItem item_enableaudio = menu.findItem(R.id.item_voicetts);
			    	MenuItem item_disablequestion = menu.findItem(R.id.item_question_text);
			    	MenuItem item_choose_language = menu.findItem(R.id.item_choose_language);
			    	MenuItem item_voice = menu.findItem(R.id.item_voicetts);
			    	MenuItem item_soundeffects = menu.findItem(R.id.item_sound_effects);
			    	MenuItem item_disableanswer = menu.findItem(R.id.item_answer_text);
			    	if (GlobalClass.PlaySoundEffects()){
			    		item_soundeffects.setTitle(sDisableSoundEffects);
			    	} else {
			    		item_soundeffects.setTitle(sEnableSoundEffects);
			    	}
			    	// The question and voice items disable each other, keeping at least one way of
			    	// presenting the question on.
			    	if (GlobalClass.PlayAudio()){
			    		item_voice.setTitle(sDisableVoice);
			    		item_disablequestion.setEnabled(true);
			    		item_choose_language.setEnabled(true);
				    } else {
				    	item_voice.setTitle(sEnableVoice);
				    	item_choose_language.setEnabled(false);
				    	item_disablequestion.setEnabled(false);
				    }
			    	if (GlobalClass.EnableQuestion()) {
			    		item_enableaudio.setEnabled(true);
			    		item_disablequestion.setTitle(sHideQuestion);
			    	} else {
				    	item_disablequestion.setTitle(sShowQuestion);
				    	item_enableaudio.setEnabled(false);
			    	}
			    	if (GlobalClass.EnableAnswer()){
			    		item_disableanswer.setTitle(sHideAnswers);
			    	} else {
			    		item_disableanswer.setTitle(sShowAnswers);
			    	}
			        return super.onPrepareOptionsMenu(menu);
			    }
			    /**
			     * Posts through runOnUiThread, so timer callbacks can call it too; centred, long
			     * duration. makeToastCenterGame differs only in its short duration.
			     */
			    public void makeToastCenter(final String message) {
			        runOnUiThread(new Runnable() {
			            @Override
			            public void run() {
			            	Toast toast = Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG);
			            	toast.setGravity(Gravity.CENTER, 0, 0);
				            toast.show();
			            }
			        });
			    }
			    public void makeToastCenterGame(final String message) {
			        runOnUiThread(new Runnable() {
			            @Override
			            public void run() {
			            	Toast toast = Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT);
			            	toast.setGravity(Gravity.CENTER, 0, 0);
				            toast.show();
			            }
			        });
			    }

			    /**
			     * Plays nothing and returns 0 while effects are off or before any sample has
			     * loaded; otherwise it returns the stream ID from SoundPool.play at no loop and
			     * normal rate.
			     */
			    private int playSound(int sound, float fVolume){
			    	  return GlobalClass.PlaySoundEffects() && loaded ? soundPool.play(sound,fVolume, fVolume, 0, 0, 1f) : 0;
			    }

			    /**
			     * True only if each of the first four entries has a tally above nRemoveWord; it
			     * stops at the first entry that does not. The caller checks that exactly four
			     * entries remain.
			     */
			    private boolean listCompleted() {
			    	boolean bTemp = false;
		    		for (int x = 0; x < 4; x++) {			    	
		    			if (Integer.valueOf(workingSetArray.get(x)[nTallyLocation]) > nRemoveWord ) {
		    				bTemp = true;
		    			} else {
		    				bTemp = false;
		    				break;
		    			}
		    		}
		    		return bTemp;
			    }

			    /**
			     * Runs when the engine started by new TextToSpeech is ready. It picks a locale
			     * from the language of the question side; a name not listed keeps the engine's
			     * default. The names are regular expressions, which is why the parentheses are
			     * escaped.
			     */
			    public void onInit(int status) {
			        // check for successful instantiation
			        if (status == TextToSpeech.SUCCESS) {

			        	String sTemp;

						if(GlobalClass.DirectionAtoB()) {
			        		sTemp = GlobalClass.getLanguageA();
			        	} else {
			        		sTemp = GlobalClass.getLanguageB();
			        	}
			        	if(sTemp.matches("English")){
							talker.setLanguage(Locale.US);
						} else if(sTemp.matches("Spanish")){
			        		Locale loc = new Locale("spa", "ESP");
							talker.setLanguage(loc);
						} else if(sTemp.matches("French")){
							talker.setLanguage(Locale.FRENCH);
						} else if(sTemp.matches("German")){
							talker.setLanguage(Locale.GERMANY);
						} else if(sTemp.matches("Italian")){
							talker.setLanguage(Locale.ITALY);
						} else if(sTemp.matches("Russian")){
			        		Locale loc = new Locale("ru", "RU");
							talker.setLanguage(loc);
						} else if(sTemp.matches("Chinese \\(Simplified\\)")){
			        		Locale loc = new Locale("zh", "CN");
							talker.setLanguage(loc);
						} else if(sTemp.matches("Chinese \\(Traditional\\)")){
			        		Locale loc = new Locale("zh", "TW");
							talker.setLanguage(loc);
						} else if(sTemp.matches("Dutch")){
			        		Locale loc = new Locale("nl", "NL");
							talker.setLanguage(loc);
						} else if(sTemp.matches("Hebrew")){
			        		Locale loc = new Locale("iw", "IL");
							talker.setLanguage(loc);
						} else if(sTemp.matches("Hindi")){
			        		Locale loc = new Locale("hi", "IN");
							talker.setLanguage(loc);
						} else if(sTemp.matches("Hungarian")){
			        		Locale loc = new Locale("hu", "HU");
							talker.setLanguage(loc);
						} else if(sTemp.matches("Japanese")){
			        		Locale loc = new Locale("ja", "JP");
							talker.setLanguage(loc);
						} else if(sTemp.matches("Korean")){
			        		Locale loc = new Locale("ko", "KR");
							talker.setLanguage(loc);
						} else if(sTemp.matches("Norwegian")){
			        		Locale loc = new Locale("no", "NO");
							talker.setLanguage(loc);
						} else if(sTemp.matches("Swedish")){
			        		Locale loc = new Locale("sv", "SE");
							talker.setLanguage(loc);
						} else if(sTemp.matches("Thai")){
			        		Locale loc = new Locale("th", "TH");
							talker.setLanguage(loc);
						}

						// The stored speech rate is reapplied because a new engine starts at its
						// default rate.
						talker.setSpeechRate(GlobalClass.SpeechRate());
			        }
			    }
				/**
				 * Shuts down the current engine and creates a new one, whose onInit sets the
				 * locale later; speech asked for before then can fail, which the retry in
				 * runOnStart covers.
				 */
				public boolean startTalk(View v) {
					if (talker != null){talker.shutdown();}
					this.talker = new TextToSpeech(this, this);
					return true;
				}
	    			
			    /**
			     * QUEUE_FLUSH drops any speech still pending. The method returns the engine's
			     * result, or 0 without speaking while voice is off.
			     */
			    public int say(String text2say) {
			    	return GlobalClass.PlayAudio() ? this.talker.speak(text2say, TextToSpeech.QUEUE_FLUSH, null) : 0;
			    }
			    
				/**
				 * The speech engine, the sound pool and the timers are stopped and released before
				 * the activity goes away.
				 */
				@Override
				protected void onDestroy() {
					if (talker != null){
						talker.stop();
						talker.shutdown();
					}
					soundPool.release();
					// Timer.cancel ends each timer's thread and discards its scheduled tasks.
					at.cancel(); ciart.cancel(); rat.cancel(); rat1.cancel(); rat2.cancel();
					st.cancel(); t.cancel(); tt.cancel(); gt.cancel(); gt1.cancel();
					
					super.onDestroy();
					if(adView != null){
  				      adView.destroy();
  				    }
					if(amazonadView != null){
	  				    amazonadView.destroy();
	  				}

				}

			    /**
			     * True only when an active network exists and reports itself connected.
			     */
			    public boolean isOnline() {
			        ConnectivityManager cm =
			            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			        NetworkInfo netInfo = cm.getActiveNetworkInfo();
			        return netInfo != null && netInfo.isConnected();
			    }

			    /**
			     * Lists with fewer than 10 entries are refused. Otherwise an email is prepared
			     * with the list file attached, built from the content directory, category folder,
			     * list name and file extension, and the user picks the mail app.
			     */
			    public void sendContent() {
					if(GlobalClass.size() < 10){
						makeToastCenter(sMinListSize);
					} else {
						String to = "submissions@mail.example";
						Intent email = new Intent(Intent.ACTION_SEND);
						email.putExtra(Intent.EXTRA_EMAIL, new String[]{ to});
						email.putExtra(Intent.EXTRA_SUBJECT, GlobalClass.getCurrentCategory() + " " + GlobalClass.getCurrentContentName());
						email.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + GlobalClass.getContentDirectory() + GlobalClass.getCurrentCategory() + "/" +GlobalClass.getCurrentContentName() + GlobalClass.getFileExtension()));
						email.setType("application/xml");
						startActivity(Intent.createChooser(email, "Choose an Email client :"));
					}
			    }

			    /**
			     * Resets every tally, reshuffles the list and clears the scores. nNextWord is set
			     * to nWorkingSet so that, once runOnStart loads entries 0 to 9, replacements start
			     * at entry 10.
			     */
			    public void shuffleRestart(){
					workingSetArray.clear();
					GlobalClass.resetTally();
					GlobalClass.shuffle();
					nCorrectAnswers = 0;
					nIncorrectAnswers = 0;
					nNextWord = nWorkingSet;
					nCorrectAnswersInARow = 0;
			    }
						
				/**
				 * Allows up to 10 simultaneous streams on the music stream; loaded flips to true
				 * when a sample finishes loading.
				 */
				protected void setupSound() {
					soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
					soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
						public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
							loaded = true;
						}
					});
										
					nCorrectSoundID = soundPool.load(this, R.raw.correct, 1);
					nIncorrectSoundID = soundPool.load(this, R.raw.incorrect, 1);
					nCheerSoundID = soundPool.load(this, R.raw.cheer, 1);
					nAchievementSoundID = soundPool.load(this, R.raw.achievement, 1);

				      // Getting the user sound settings
				      AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
				      float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				      float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				      float fVolume = actualVolume / maxVolume;
				      // Effects play at a fixed share of the stream's maximum; for example, a
				      // maximum of 15 gives 3 / 15 = 0.2.
				      fVolumeEffects = 3f / maxVolume;
				}

				/**
				 * Entries that repeat the question text of entry 0, or the answer text of entries
				 * 0 to 2, are moved into matchingWorkingSetArray so the four options shown differ.
				 * The moved ones are then appended back at the end; if fewer than four entries
				 * remained, the answer buttons are cleared first and the options shown repeat.
				 */
				protected void setupWorkingSet(){
		    		int i;
			    	for(i = 1;i<workingSetArray.size();i++){
						if(workingSetArray.get(0)[nQuestionLocation].equals(workingSetArray.get(i)[nQuestionLocation])){
							matchingWorkingSetArray.add(workingSetArray.get(i));
			    			workingSetArray.remove(i);
			    			// recheck this index while the set still has spare words
			    			if(workingSetArray.size() > 4){
			    				i--;
			    			}
			    		} else if(workingSetArray.get(0)[nAnswerLocation].equals(workingSetArray.get(i)[nAnswerLocation])){
							matchingWorkingSetArray.add(workingSetArray.get(i));
			    			workingSetArray.remove(i);
			    			// recheck this index while the set still has spare words
			    			if(workingSetArray.size() > 4){
			    				i--;
			    			}
			    		} else if (i>1 && workingSetArray.get(1)[nAnswerLocation].equals(workingSetArray.get(i)[nAnswerLocation])){
							matchingWorkingSetArray.add(workingSetArray.get(i));
			    			workingSetArray.remove(i);
			    			// recheck this index while the set still has spare words
			    			if(workingSetArray.size() > 4){
			    				i--;
			    			}
						} else if (i>2 && workingSetArray.get(2)[nAnswerLocation].equals(workingSetArray.get(i)[nAnswerLocation])){
							matchingWorkingSetArray.add(workingSetArray.get(i));
			    			workingSetArray.remove(i);
			    			// recheck this index while the set still has spare words
			    			if(workingSetArray.size() > 4){
			    				i--;
			    			}
						}
			    	}
			    	// Fewer than four distinct entries remain; the moved ones below fill the options, so one repeats.
			    	if(workingSetArray.size() < 4){
			    		String sTemp = textanswer[0].getText().toString();
			    		Boolean bAllMatch = true;
			    		for(i = 1;i<4;i++){
			    			if(!textanswer[i].getText().toString().equals(sTemp)){
			    				bAllMatch = false;
			    			}
			    		}
			    		if(bAllMatch){
			    			for(i = 0;i<4;i++){
			    				textanswer[i].setText("");
			    			}
			    		} else {
				    		for(i = 0;i<4;i++){
			    				textanswer[i].setText("");
			    			}
			    		}
			    	}
			    		// The moved entries go back at the end of the set, so they stay in play
			    		// and can come up as later questions.
			    		for(i = 0;i<matchingWorkingSetArray.size();i++){
			    			workingSetArray.add(matchingWorkingSetArray.get(i));
			    		}
			    		matchingWorkingSetArray.clear();
				}

				/**
				 * Hidden-letter display: first every lowercase a to o becomes "_ " at a bonus of
				 * 3, after 4000 ms only a to e stay hidden at a bonus of 2, and after 8000 ms the
				 * full text shows at a bonus of 1. For example, "hello" starts as all gaps and
				 * then shows as "h_ llo". Uppercase and other characters are never hidden, and the
				 * bonus feeds the score formula, so faster answers score more.
				 */
				public void replaceletters() {
					for(int x = 0;x<4;x++){
						String stemp = workingSetArray.get(numberArray.get(x))[nAnswerLocation];
						stemp = stemp.replaceAll("[a-o]", "_ ");
						nGameBonus = 3;
						textanswer[x].setText(stemp);
						if(GlobalClass.ShowSpecialEffects()) {
							hiddenpointmultiplier.setImageResource(R.drawable.threestar);
						}
						if(numberArray.get(x) == 0) {
							nCorrectAnswer = x;
						}
					}
					gt.purge();
					GameTimerTask = new TimerTask() {
						@Override
						public void run() {
							handler.post(new Runnable() {        
								public void run() {                	
									for(int x = 0;x<4;x++){
										String stemp = workingSetArray.get(numberArray.get(x))[nAnswerLocation];
										stemp = stemp.replaceAll("[a-e]", "_ ");
										textanswer[x].setText(stemp);
										if(GlobalClass.ShowSpecialEffects()) {
											hiddenpointmultiplier.setImageResource(R.drawable.twostar);
										}
									}
									nGameBonus = 2;
								}
							});
						}
					};
					gt.schedule(GameTimerTask , 4000);										
					gt1.purge();
					GameTimerTask1 = new TimerTask() {
						@Override
						public void run() {
							handler.post(new Runnable() {        
								public void run() {                	
									for(int x = 0;x<4;x++){
										String stemp = workingSetArray.get(numberArray.get(x))[nAnswerLocation];
										textanswer[x].setText(stemp);
										if(GlobalClass.ShowSpecialEffects()) {
											hiddenpointmultiplier.setImageResource(R.drawable.transparent);
										}
									}
									nGameBonus = 1;
								}
							});
						}
					};
					gt1.schedule(GameTimerTask1 , 8000);										
				}
				/**
				 * Clears scores, level, bonuses and every streak and miss image; setupGame then
				 * shows the five lives as gray marks.
				 */
				public void resetGame() {
					nCorrectAnswers = 0;
					nIncorrectAnswers = 0;
					nLevel = 0;
					nGameBonus = 1;
					nTotalScore = 0;
				    nCorrectAnswersInARow = 0;
			    	pointmultiplier.setImageResource(R.drawable.transparent);
			    	hiddenpointmultiplier.setImageResource(R.drawable.transparent);
			    	incorrect1.setImageResource(R.drawable.transparentx);
			    	incorrect2.setImageResource(R.drawable.transparentx);
			    	incorrect3.setImageResource(R.drawable.transparentx);
			    	incorrect4.setImageResource(R.drawable.transparentx);
			    	incorrect5.setImageResource(R.drawable.transparentx);
				}
				
				public void setupGame() {
			    	incorrect1.setImageResource(R.drawable.grayx);
			    	incorrect2.setImageResource(R.drawable.grayx);
			    	incorrect3.setImageResource(R.drawable.grayx);
			    	incorrect4.setImageResource(R.drawable.grayx);
			    	incorrect5.setImageResource(R.drawable.grayx);
				}

				/**
				 * Builds the banner for the named network: inmobi, amazon or admob. Any other name
				 * adds no banner.
				 */
				public void loadAds(String sNetwork){
			    	sGoogleAdID = sPrefs.getString("sGoogleAdID", "");
			    	if (sNetwork.matches("inmobi")){
					    int width = 320;
					    int height = 50;
					    final float scale = getResources().getDisplayMetrics().density;
					    // Converts the 320 by 50 dp banner size to pixels with rounding; at
					    // density 2.0 it becomes 640 by 100.
					    width = (int) (width * scale + 0.5f);
					    height = (int) (height * scale + 0.5f);
	

				        sInmobiAppID = sPrefs.getString("sInmobiAppID", "");
				        IMAdView adView = new IMAdView(this, IMAdView.INMOBI_AD_UNIT_320X50,
				          sInmobiAppID);
				        LinearLayout.LayoutParams adViewParams = new LinearLayout.LayoutParams(
				          width, height);
				        adView.setLayoutParams(adViewParams);
				        parent.addView(adView);
				        adView.loadNewAd();
					}
			    	// Registers the app key, adds the banner across the full width, and reloads it
			    	// every nAdRefreshTime ms starting at once. The reload runs on the Timer
			    	// thread.
			    	if (sNetwork.matches("amazon")){
			    		at.purge();
				        sAmazonAppID = sPrefs.getString("sAmazonAppID", "");
				        AdRegistration.setAppKey(sAmazonAppID);
				        AdRegistration.registerApp(this);
				        amazonadView = new AdLayout(this);
				        amazonadView.setListener(this);
				        // Add the adView to it
				        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				        		LinearLayout.LayoutParams.WRAP_CONTENT);
				        parent.addView(amazonadView, lp);

//Refresh the Amazon ad periodically
						adTimerTask = new TimerTask() {
							@Override
							public void run() {
								amazonadView.loadAd(new AdTargetingOptions());
							}
						};
						at.schedule(adTimerTask, 0, nAdRefreshTime);
				        
			    	}

			    	// Targets the Google banner with the category and list names in the standard
			    	// build, or with the version string otherwise.
			    	if (sNetwork.matches("admob")){
				    	// Initiate the Google Ad Mob Ad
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
				public void onAdCollapsed(AdLayout adLayout) {
				}
				@Override
				public void onAdExpanded(AdLayout adLayout) {
				}

				/**
				 * When the Amazon banner fails, a Google banner takes its place in the container
				 * and the periodic Amazon reload is stopped.
				 */
				@Override
				public void onAdFailedToLoad(AdLayout view, AdError error) {
					//google ads to show if amazon not loading right away
			    	if (sAdNetwork.matches("amazon")){
						adView = new AdView(this, AdSize.BANNER, sGoogleAdID);
				    	parent.removeView(amazonadView);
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
						if(adTimerTask != null){adTimerTask.cancel();}
			    	}
				}

				@Override
				public void onAdLoaded(AdLayout adLayout, AdProperties adProperties) {
				}
				
				/**
				 * Writes the saved tallies back and adds each one to nCorrectAnswers, but only
				 * when the snapshot's size matches the current list; a size mismatch just discards
				 * the snapshot. sortOrder first puts the list back in load order so each index
				 * lines up with its saved tally.
				 */
				public void restorePracticeTally(){
					if(practiceTallyArray.size() != GlobalClass.size()) {
						practiceTallyArray.clear();
					} else {
						if(practiceTallyArray.size() > 0){
							GlobalClass.sortOrder();
							for(int i = 0;i<practiceTallyArray.size();i++){
								GlobalClass.setTally(i, practiceTallyArray.get(i));
								nCorrectAnswers = practiceTallyArray.get(i) + nCorrectAnswers;
							}
							practiceTallyArray.clear();
						}
					}
				}
				
				/**
				 * Snapshots every word's tally before a game mode changes them. A snapshot is
				 * taken only while none of the current list size is held, so repeated calls keep
				 * the first one until it is restored. Both sides work in load order (sortOrder),
				 * since shuffleRestart reorders the list in between.
				 */
				public void storePracticeTally(){
					if(practiceTallyArray.size() != GlobalClass.size()){
						practiceTallyArray.clear();
						GlobalClass.sortOrder();
						for(int i = 0;i<GlobalClass.size();i++){
							practiceTallyArray.add(GlobalClass.getTally(i));
						}
					}
				}
				
				/**
				 * Counts a correct answer and extends the streak. Outside Learn mode, streaks of
				 * 5, 10, 20, 50 and 100 set nRowBonus to 1 through 5 and play the achievement
				 * sound; below 5 the bonus is 0, and between milestones the last bonus stays. For
				 * example, a seventh answer in a row keeps a bonus of 1.
				 */
				private void IncrementCorrectAnswers(){
					nCorrectAnswers++;
				    nCorrectAnswersInARow++;
				    if(!bLearnMode){
//single
		    		    	if(nCorrectAnswersInARow < 5){
				    	    	pointmultiplier.setImageResource(R.drawable.transparent);
				    	    	nRowBonus = 0;
			    	    	}
//5
			    	    	if(nCorrectAnswersInARow == 5){
			    	    		playSound(nAchievementSoundID, fVolumeEffects);
			    	    		if(GlobalClass.ShowSpecialEffects()) {
			    	    			correctinarow.setImageResource(R.drawable.fiveorangestar);
			    	    			if(!bPracticeMode){
					    	    		pointmultiplier.setImageResource(R.drawable.twostar);
			    	    			}
			    	    		}
	    	    		    	ClearCorrectInARow();
				    	    	nRowBonus = 1;
			    	    	}			    	    		
//10
			    	    	if(nCorrectAnswersInARow == 10){
			    	    		playSound(nAchievementSoundID, fVolumeEffects);
			    	    		if(GlobalClass.ShowSpecialEffects()) {
			    	    			correctinarow.setImageResource(R.drawable.tenorangestar);
			    	    			if(!bPracticeMode){
					    	    		pointmultiplier.setImageResource(R.drawable.threestar);
			    	    			}
			    	    		}
	    	    		    	ClearCorrectInARow();
				    	    	nRowBonus = 2;
			    	    	}			    	    		
//20
			    	    	if(nCorrectAnswersInARow == 20){
			    	    		playSound(nAchievementSoundID, fVolumeEffects);
			    	    		if(GlobalClass.ShowSpecialEffects()) {
			    	    			correctinarow.setImageResource(R.drawable.twentyorangestar);
			    	    			if(!bPracticeMode){
					    	    		pointmultiplier.setImageResource(R.drawable.fourstar);
			    	    			}
			    	    		}
	    	    		    	ClearCorrectInARow();
				    	    	nRowBonus = 3;
			    	    	}			    	    		
//50
			    	    	if(nCorrectAnswersInARow == 50){
			    	    		playSound(nAchievementSoundID, fVolumeEffects);
			    	    		if(GlobalClass.ShowSpecialEffects()) {
			    	    			correctinarow.setImageResource(R.drawable.fiftyorangestar);
			    	    			if(!bPracticeMode){
					    	    		pointmultiplier.setImageResource(R.drawable.fivestar);
			    	    			}
			    	    		}
	    	    		    	ClearCorrectInARow();
				    	    	nRowBonus = 4;
			    	    	}			    	    		
//100
			    	    	if(nCorrectAnswersInARow == 100){
			    	    		playSound(nAchievementSoundID, fVolumeEffects);
			    	    		if(GlobalClass.ShowSpecialEffects()) {
			    	    			correctinarow.setImageResource(R.drawable.hundredorangestar);
			    	    			if(!bPracticeMode){
					    	    		pointmultiplier.setImageResource(R.drawable.sixstar);
			    	    			}
			    	    		}
			    	    		ClearCorrectInARow();
				    	    	nRowBonus = 5;
			    	    	}
			    		}
				    }

				/**
				 * With special effects on, the streak star is cleared after 1000 ms.
				 */
				private void ClearCorrectInARow(){
			    	if(GlobalClass.ShowSpecialEffects()) {
						CorrectInARowTask = new TimerTask() {
							@Override
							public void run() {
								handler.post(new Runnable() {        
									public void run() { 
				    	    			correctinarow.setImageResource(R.drawable.transparent);
									}
								});
							}
						};
						ciart.schedule(CorrectInARowTask, 1000);
			    	}

				}
				/**
				 * Counts a miss and ends the streak. In scored game modes it flashes a large mark
				 * for 1000 ms and turns the miss mark matching the new count red, from the first
				 * to the fifth.
				 */
				private void IncrementIncorrectAnswers(){
					pointmultiplier.setImageResource(R.drawable.transparent);
				    nIncorrectAnswers++;
		    		if(!bLearnMode && !bPracticeMode){
			    		centerscreen.setImageResource(R.drawable.bigredx);
						CorrectInARowTask = new TimerTask() {
							@Override
							public void run() {
								handler.post(new Runnable() {        
									public void run() { 
			    			    		centerscreen.setImageResource(R.drawable.transparent);
									}
								});
							}
						};
						ciart.schedule(CorrectInARowTask, 1000);
				    	if(nIncorrectAnswers == 1){
				    		incorrect1.setImageResource(R.drawable.redx);
			    		}
			    		if(nIncorrectAnswers == 2){
				    		incorrect2.setImageResource(R.drawable.redx);
			    		}
			    		if(nIncorrectAnswers == 3){
				    		incorrect3.setImageResource(R.drawable.redx);
			    		}
			    		if(nIncorrectAnswers == 4){
				    		incorrect4.setImageResource(R.drawable.redx);
			    		}
			    		if(nIncorrectAnswers == 5){
				    		incorrect5.setImageResource(R.drawable.redx);
			    		}
		    		}
				    nCorrectAnswersInARow = 0;
				}
				
				private void DecrementCorrectAnswers(){
					nCorrectAnswers--;
				}
				
				/**
				 * The first miss mark turns back to gray only when the count drops from 1 to 0.
				 */
				private void DecrementIncorrectAnswers(){
				    if(nIncorrectAnswers == 1){
			        	incorrect1.setImageResource(R.drawable.grayx);
		    		}
				    nIncorrectAnswers--;
				}
				
			    /**
			     * Turns a stored name into a title. The first character is uppercased, each
			     * underscore becomes a space and uppercases the next character, and a caret is
			     * dropped and uppercases every following character up to the next underscore. For
			     * example, "^abc_def" becomes "ABC Def".
			     */
			    public String convertToTitle(String sOriginal){
			        String sTemp;
			        String sTitle = "";
			        Boolean bToUpper = true, bAllToUpper = false;
			        for (Character c : sOriginal.toCharArray()) {
			        	sTemp = Character.toString(c);
			        	if (bToUpper || bAllToUpper) {
			        		sTemp = sTemp.toUpperCase();
			        		bToUpper = false;
			        	}
			        	if(sTemp.matches("_")){
			        		bToUpper = true;	
			        		bAllToUpper = false;
			        		sTemp = " ";
			        	}
			        	if(c == '^'){
			        		bAllToUpper = true;
			        		sTemp = "";
			        	}
			        	sTitle += sTemp;
			    	}
			    	return sTitle;
			    }
			    
			    /**
			     * Inverse of convertToTitle: lowercases everything, turns spaces into underscores,
			     * and puts a caret before an uppercase letter that starts a run of two or more
			     * capitals, once per word. For example, "ABC Def" becomes "^abc_def".
			     */
			    public String convertToFilename(String sOriginal){
			        String sTemp;
			        String sFilename = "";
			        Boolean bIsUpper = false;
			        Integer i=0, j=0;
			        ArrayList<Integer> cUpperLocations = new ArrayList<Integer>();

			        for (Character c : sOriginal.toCharArray()) {
			        	if (Character.isUpperCase(c)){
			        		cUpperLocations.add(i);
			        	}
			        	i++;
			        }
			        for (Character c : sOriginal.toCharArray()) {
			        	sTemp = Character.toString(c);
			        	sTemp = sTemp.toLowerCase();
			        	if(Character.isUpperCase(c) && !bIsUpper 
			        			&& cUpperLocations.contains(j+1)) {
			        		bIsUpper = true;
			        		sTemp = "^" + sTemp;
			        	}
			        	if(sTemp.matches(" ")){
			        		bIsUpper = false;
			        		sTemp = "_";
			        	}
			        	sFilename += sTemp;
			        	j++;
			    	}
			    	return sFilename;
			    }

			    /**
			     * Leaves the colour unchanged for a selector that matches none of the five.
			     */
			    private void setTextViewColor(TextView tvTemp, int nColor){
			    	if (nColor == White){
				    	tvTemp.setTextColor(getApplication().getResources().getColor(android.R.color.white));
			    	}
			    	if (nColor == Black){
				    	tvTemp.setTextColor(getApplication().getResources().getColor(android.R.color.black));
			    	}
			    	if (nColor == Gray){
				    	tvTemp.setTextColor(Color.parseColor("#808080"));
			    	}
			    	if (nColor == LightGray){
				    	tvTemp.setTextColor(Color.parseColor("#e5e5e5"));
			    	}
			    	if (nColor == Yellow){
				    	tvTemp.setTextColor(Color.parseColor("#ffff00"));
			    	}
				}

				/**
				 * Handles results by request code. The game choice is read from the "sGameChoice"
				 * preference rather than from the returned Intent.
				 */
				protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
					switch (requestCode) {
						case GAME_ACTIVITY: {
							String sGameChoice = sPrefs.getString("sGameChoice", "");
							if (sGameChoice.matches("game1")) {
								bGameMode = true;
								bModeMode = false;
								// Invaders and Hangman need at least 5 words; with fewer, the
								// content menu is shown instead.
								if (GlobalClass.size() < 5) {
									bContentMode = true;
									runOnStart();
									return;
								} else {
									recordEvent("ValviFen", "Start Game", "Invaders");
									nHiScore = GlobalClass.getInvaderHighScore();
									Utils.THEME = GlobalClass.getCurrentTheme();
									Utils.settingChanged = true;
									// The miss count is set to the limit so that, when Invaders
									// returns, runOnStart shows the game-over screen with its
									// score.
									nIncorrectAnswers = nIncorrectMax;
									bInvaderGame = true;
									bHangmanGame = false;
									Intent invaderintent = new Intent(this, InvaderActivity.class);
									startActivityForResult(invaderintent, INVADER_ACTIVITY);
								}
							}
							if (sGameChoice.matches("game2")) {
								recordEvent("ValviFen", "Start Game", "Hidden Letters");
								bGameMode = true;
								bModeMode = false;
								bInvaderGame = false;
								bHangmanGame = false;
								nTimeToAnswer = nHiddenLetterTime;
								bHiddenLetterMode = true;
								nHiScore = GlobalClass.getModHighScore();
								resetGame();
								setupGame();
								shuffleRestart();
								runOnStart();
								return;
							} else if (sGameChoice.matches("game3")) {
								bGameMode = true;
								bModeMode = false;
								if (GlobalClass.size() < 5) {
									bContentMode = true;
									runOnStart();
									return;
								} else {
									recordEvent("ValviFen", "Start Game", "Hangman");
									// Hangman is started in the easy mode, and the current theme
									// is saved first so Hangman can read it.
									sPrefs.edit().putString("mode", sEasy).commit();
									nIncorrectAnswers = nIncorrectMax;
									nHangmanWins = GlobalClass.getHangmanWins();
									nHangmanLosses = GlobalClass.getHangmanLosses();
									bInvaderGame = false;
									sPrefs.edit().putString("theme", GlobalClass.getCurrentTheme()).commit();
									bHangmanGame = true;
									if (sHangmanAds.matches("false")) { // no ads, choose Hangman Theme
										// Themes two and nine are for dark screens
										if (!GlobalClass.getCurrentTheme().matches("Two") && !GlobalClass.getCurrentTheme().matches("Nine")) {
											Utils.THEME = "Three";
											Utils.settingChanged = true;
											sPrefs.edit().putString("theme", "Three").commit();
										}
									}
									Intent hangmanintent = new Intent(this, HangmanActivity.class);
									startActivityForResult(hangmanintent, HANGMAN_ACTIVITY);
								}
							}
							break;
						}
						// Returning from Invaders only needs a redraw to show the game-over
						// screen.
						case INVADER_ACTIVITY: {
							runOnStart();
							break;
						}
						// After an internet list is loaded the start menu is shown, and builds
						// without hangman ads also open the review list.
						case INTERNET_CONTENT: {
							GlobalClass.ContentMode(false);
							GlobalClass.ModeMode(true);
							bModeMode = true;
							bContentMode = false;
							if(sHangmanAds.matches("false")) {
	    						Utils.THEME = GlobalClass.getListTheme();
	    						Utils.settingChanged = true;
								Intent reviewlistintent = new Intent(this, ReviewListActivity.class);
								startActivity(reviewlistintent);    						
							}
							runOnStart();
							break;
						}
						case LOCAL_CONTENT: {
							if(sHangmanAds.matches("false")) {
	    						Utils.THEME = GlobalClass.getListTheme();
	    						Utils.settingChanged = true;
	    						Intent reviewlistintent = new Intent(this, ReviewListActivity.class);
	    						startActivity(reviewlistintent);
							}
							break;
						}
						// Hangman reports its outcome through the "hangmanresult" preference: 1
						// counts a win, -1 a loss, and any other value neither.
						case HANGMAN_ACTIVITY: {
							nHangmanResult = sPrefs.getInt("hangmanresult", 0);
							if (nHangmanResult == 1) {
								nHangmanWins++;
							}
							if (nHangmanResult == -1) {
								nHangmanLosses++;
							}
							GlobalClass.setHangmanWins(nHangmanWins);
							GlobalClass.setHangmanLosses(nHangmanLosses);
							runOnStart();
							break;
						}
					}
					super.onActivityResult(requestCode, resultCode, data);
				}

		@Override
		protected void onResume()
		{
			super.onResume();
			// Resumes the analytics session that onPause paused.
			originalInstance.getSessionClient().resumeSession();
		}

		/** Event recording **/
		private void recordEvent(String sEvent, String sAttribute, String sValue) {
			Event listEvent = eventClient.createEvent(sEvent)
					.withAttribute(sAttribute, sValue);
			eventClient.recordEvent(listEvent);
		}

		private void sendEvents() {
			eventClient.submitEvents();
		}

	}
