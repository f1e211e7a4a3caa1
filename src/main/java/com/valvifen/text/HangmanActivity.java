/*
 * Runs a hangman round over the current word list and tracks which of its terms are won or lost.
 * onCreate reads the mode and theme from shared preferences and picks the question and answer
 * columns from the direction. loadWorkingSetArray gathers the unplayed rows, and setupHangman
 * masks the answer of row 0. Letter clicks go through onClick to charExists, which reveals matches
 * or advances the gallows. A finished round stores a tally, then showMenu drops row 0 and slides
 * in the Play Again and Reset controls, which hideMenu slides away again. Zero-distance
 * TranslateAnimations act as random timers whose ends, handled in onAnimationEnd, drive blinking,
 * sweating and crow sounds, while Timer tasks post back to Handlers to restore the face.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class HangmanActivity extends Activity  implements TextToSpeech.OnInitListener, Animation.AnimationListener, AdListener {
	/**
	 * Tally values written into a row's tally column; loadWorkingSetArray counts rows holding 1 as
	 * wins and -1 as losses and keeps any other value as unplayed.
	 */
	private static int Win = 1;
	private static int Loss = -1;

	/**
	 * Colour codes understood by setTextViewColor and setButtonTextColor; any other int leaves the
	 * colour unchanged.
	 */
	private static int White=0;
	private static int Black=1;
	private static int Gray=2;
	private static int LightGray=3;
	private static int Yellow=4;

	/**
	 * Chosen in onCreate from the theme: White on themes "Two" and "Nine", otherwise Black, with
	 * Gray for used letters in every theme.
	 */
	int nButtonColorEnabled;
	int nButtonColorDisabled;

	/**
	 * Gallows stage and miss count: 1 head, 2 body, 3 leg, 4 legs, 5 foot, 6 dead. Hard mode
	 * starts a round at 1, so it allows one miss fewer before the round is lost.
	 */
	int nIncorrectCount=0;
	/**
	 * Stacked overlays on the gallows image; each is set to hangmantransparent when its part
	 * should not show.
	 */
	ImageView hangman;
	ImageView hangmanvultures;
	ImageView hangmaneyes;
	ImageView hangmanmouth;
	ImageView hangmansweatleft;
	ImageView hangmansweatright;
	ImageView hangmanblush;

	Button buttonA;
	Button buttonB;
	Button buttonC;
	Button buttonD;
	Button buttonE;
	Button buttonF;
	Button buttonG;
	Button buttonH;
	Button buttonI;
	Button buttonJ;
	Button buttonK;	
	Button buttonL;	
	Button buttonM;	
	Button buttonN;	
	Button buttonO;	
	Button buttonP;	
	Button buttonQ;	
	Button buttonR;	
	Button buttonS;	
	Button buttonT;	
	Button buttonU;	
	Button buttonV;	
	Button buttonW;	
	Button buttonX;	
	Button buttonY;	
	Button buttonZ;	
	Button buttonPlus;

	ImageView ivPlayAgain;
	TextView tvPlayAgain;
	TextView tvplus;
	TextView tvminus;

	ImageView ivWordsCompleted;
	TextView tvWordsCompleted;
	ImageView ivWordsCompletedTop;
	TextView tvWordsCompletedTop;
	ImageView ivSound;

	TextView title;
	TextView answer;

	TextView tvHint;

	/**
	 * Column indexes into a content row (String[]), swapped by GlobalClass.DirectionAtoB so the
	 * same rows can be played in either direction.
	 */
	Integer nQuestionLocation;
	Integer nAnswerLocation;

	/**
	 * Row columns holding the term's order number and, in nTallyLocation, the tally for the
	 * current mode (copied from the easy, moderate or hard column).
	 */
	int nOrderLocation;
	int nTallyLocation;
	Integer nEasyTallyLocation;
	Integer nModerateTallyLocation;
	Integer nHardTallyLocation;

	String sVersion;	

	String sEasy;
	String sModerate;
	String sHard;
	String sDay;
	String sNight;
	String sHangmanHint;
	String sOf;
	String sReset;

	/**
	 * Playback volume for every effect, set in setupSound to 3 divided by the music stream's
	 * maximum volume.
	 */
	private float fVolumeEffects;

	private SoundPool soundPool;
	private Integer nCorrectSoundID;
	private Integer nIncorrectSoundID;
	private Integer nCheerSoundID;
	private Integer nAchievementSoundID; //unused
	private Integer nLaserShotSoundID; //unused
	private Integer nExplosionSoundID; //unused
	private Integer nLightningSoundID; //unused
	private Integer nGameOverSoundID;
	private Integer nCrowSoundID;
	/**
	 * Set by the SoundPool load listener once a sample finishes loading; playSound stays silent
	 * until then.
	 */
	boolean loaded=false;

	SharedPreferences sPrefs;
	String sOptions;
	String sEnableSoundEffects;
	String sDisableSoundEffects;	
	String sEnableAd;
	String sGoogleAdID;
	String sInmobiAppID;
	String sAmazonAppID;
	String sTheme;
	RelativeLayout hangmanlayout;
	private TextToSpeech talker;

	private AdView adView;
	/**
	 * Shared wrap-content params, centred horizontally, used for every AdMob banner added to
	 * parent.
	 */
	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

	RelativeLayout parent;
	TimerTask adTimerTask;
	private AdLayout amazonadView;
	/**
	 * Whether faces, vultures, sweat and crow effects run, read from GlobalClass in onCreate; the
	 * gallows stages show either way.
	 */
	Boolean bEffects=true;
	String sMode;	
	String sEnableVisualEffects;
	String sDisableVisualEffects;
	/**
	 * Set by onAnimationEnd when the current vulture slide ends, so stages 4 and 5 stop
	 * recomputing a slide that is already over.
	 */
	Boolean bVulturesDone=false;
	TranslateAnimation mPlayAgainAnimation;
	TranslateAnimation mResetAnimation;
	/**
	 * True until the first hideMenu call, which then moves the end-of-round controls off-screen
	 * without a visible slide.
	 */
	Boolean bLaunch=true;
	TranslateAnimation mEndGameAnimation;
	TranslateAnimation mCrowAnimation;
	TranslateAnimation mBlinkAnimation;
	TranslateAnimation mSweatRightAnimation;
	TranslateAnimation mSweatLeftAnimation;
	TranslateAnimation mStartSweatRightAnimation;
	TranslateAnimation mStartSweatLeftAnimation;
	TranslateAnimation mVultureAnimation;
	TimerTask blinkTimerTask;
	TimerTask mouthTimerTask;
	/**
	 * Answer of the round just ended, captured by showMenu before the row is removed, used by the
	 * sound icon and the lookup link.
	 */
	String sWordToSay = "";

	/**
	 * Ads are loaded only when the enable_ad string resource is "true", which clears this flag.
	 */
	Boolean bRemoveAds = true;
	AdRequest request = new AdRequest();
	String sAdNetwork="admob";
	/**
	 * Timer refreshing Amazon ads every nAdRefreshTime milliseconds (30000) from loadAds.
	 */
	Timer at = new Timer();
	Integer nAdRefreshTime=30000;

	InsightsCredentials credentials;
	AmazonInsights originalInstance;
	String sInsightsAppID;
	String sInsightsPrivateKey;	
	EventClient eventClient;
	/**
	 * True when an analytics event was recorded since the last submit; sendEvents checks it to
	 * skip empty submissions.
	 */
	Boolean bRecordedEvent = false;

	/**
	 * Timers run their tasks off the UI thread, so the face-reset tasks post to these Handlers,
	 * created on the UI thread with the activity, to change the ImageViews there.
	 */
	Timer mt = new Timer();
	Timer bt = new Timer();
	final Handler handler = new Handler();
	final Handler mhandler = new Handler();

	int nScore=0;//unused

	/**
	 * How long a sweat drop takes to fall the full screen height, in milliseconds.
	 */
	int nSweatRightDuration=3000;
	int nSweatLeftDuration=3000;

	int nScreenHeight=0;
	int nScreenWidth=0;

	/**
	 * Letters the plus button may still reveal this round: 2 in easy, 1 in moderate, 0 in hard,
	 * reset by setupButtons.
	 */
	int nFreeLetters=2;

	/**
	 * Vultures start this many pixels right of their resting place and slide in over 30000 ms;
	 * stages 4 and 5 shrink both values so they arrive sooner.
	 */
	int nVultureOriginalPosition=140;
	int nVulturePosition=nVultureOriginalPosition;
	int nVultureOriginalMoveTime=30000;
	int nVultureMoveTime=nVultureOriginalMoveTime;
	long nVultureStartTime;

	Integer nWins=0;
	Integer nLosses=0;

	/**
	 * True from the end of a round until Play Again; while set, onClick ignores hint, letter and
	 * plus clicks.
	 */
	Boolean bResetGame=false;
	String sCurrentAnswer="";

	String sAnswer;

	Integer nALocation=0; //0
	Integer nBLocation=1; //1

	/**
	 * Rows still to play for the current mode, shuffled once in onCreate; index 0 is the row being
	 * guessed until showMenu removes it.
	 */
	ArrayList<String[]> workingSetArray = new ArrayList<String[]>();
	/**
	 * Parallel lists over the upper-cased answer: the real characters and what is shown, with '_'
	 * for each unguessed A–Z letter.
	 */
	ArrayList<Character> cAnswerArray = new ArrayList<Character>();
	ArrayList<Character> cCurrentAnswerArray = new ArrayList<Character>();
	ArrayList<Integer> cVultureTimesArray = new ArrayList<Integer>();
	ArrayList<Integer> cMissingLetterArray = new ArrayList<Integer>();
	ArrayList<Integer> cBlinkTimesArray = new ArrayList<Integer>();
	ArrayList<Integer> cSlowSweatTimesArray = new ArrayList<Integer>();
	ArrayList<Integer> cFastSweatTimesArray = new ArrayList<Integer>();

	String sLoadAList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.setThemeToActivity(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_hangman);	
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);


		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		if(GlobalClass.getNumberLaunches()>6){sAdNetwork="amazon";}

		hangmanlayout = new RelativeLayout(this);
		GlobalClass.setNumberLaunches(GlobalClass.getNumberLaunches()+1);
		bEffects=GlobalClass.ShowSpecialEffects();

		hangman = (ImageView) findViewById(R.id.hangmanimage);

		hangmanvultures = (ImageView) findViewById(R.id.hangmanvultures);
		hangmaneyes = (ImageView) findViewById(R.id.hangmaneyes);
		hangmanmouth = (ImageView) findViewById(R.id.hangmanmouth);
		hangmansweatleft = (ImageView) findViewById(R.id.hangmansweatleft);
		hangmansweatright = (ImageView) findViewById(R.id.hangmansweatright);
		hangmanblush = (ImageView) findViewById(R.id.hangmanblush);

		ivPlayAgain = (ImageView) findViewById(R.id.playagain);
		tvPlayAgain = (TextView) findViewById(R.id.textviewplayagain);
		tvplus = (TextView) findViewById(R.id.tvplus);
		tvminus = (TextView) findViewById(R.id.tvminus);

		ivWordsCompleted = (ImageView) findViewById(R.id.ivwordscompleted);
		tvWordsCompleted = (TextView) findViewById(R.id.tvwordscompleted);
		ivWordsCompletedTop = (ImageView) findViewById(R.id.ivwordscompletedtop);
		tvWordsCompletedTop = (TextView) findViewById(R.id.tvwordscompletedtop);

		ivSound = (ImageView) findViewById(R.id.ivsound);
		hangmanlayout=(RelativeLayout) findViewById(R.id.hangmanrelativelayout);

		title = (TextView) findViewById(R.id.TextViewCurrentContent);
		answer = (TextView) findViewById(R.id.answer);

		buttonA = (Button) findViewById(R.id.ButtonA);
		buttonB = (Button) findViewById(R.id.ButtonB);
		buttonC = (Button) findViewById(R.id.ButtonC);
		buttonD = (Button) findViewById(R.id.ButtonD);
		buttonE = (Button) findViewById(R.id.ButtonE);
		buttonF = (Button) findViewById(R.id.ButtonF);
		buttonG = (Button) findViewById(R.id.ButtonG);
		buttonH = (Button) findViewById(R.id.ButtonH);
		buttonI = (Button) findViewById(R.id.ButtonI);
		buttonJ = (Button) findViewById(R.id.ButtonJ);
		buttonK = (Button) findViewById(R.id.ButtonK);
		buttonL = (Button) findViewById(R.id.ButtonL);
		buttonM = (Button) findViewById(R.id.ButtonM);
		buttonN = (Button) findViewById(R.id.ButtonN);
		buttonO = (Button) findViewById(R.id.ButtonO);
		buttonP = (Button) findViewById(R.id.ButtonP);
		buttonQ = (Button) findViewById(R.id.ButtonQ);
		buttonR = (Button) findViewById(R.id.ButtonR);
		buttonS = (Button) findViewById(R.id.ButtonS);
		buttonT = (Button) findViewById(R.id.ButtonT);
		buttonU = (Button) findViewById(R.id.ButtonU);
		buttonV = (Button) findViewById(R.id.ButtonV);
		buttonW = (Button) findViewById(R.id.ButtonW);
		buttonX = (Button) findViewById(R.id.ButtonX);
		buttonY = (Button) findViewById(R.id.ButtonY);
		buttonZ = (Button) findViewById(R.id.ButtonZ);	
		buttonPlus = (Button) findViewById(R.id.ButtonPlus);		

		parent = (RelativeLayout) findViewById(R.id.relativeLayoutAd);


		sEnableAd=getResources().getString(R.string.enable_ad);

		tvHint = (TextView) findViewById(R.id.hint);
		sVersion =getResources().getString(R.string.version);

		sEasy=getResources().getString(R.string.easy);
		sModerate=getResources().getString(R.string.moderate);
		sHard=getResources().getString(R.string.hard);
		sDay=getResources().getString(R.string.day);
		sNight=getResources().getString(R.string.night);
		sHangmanHint=getResources().getString(R.string.hangmanhint);
		sOf=getResources().getString(R.string.of);
		sReset=getResources().getString(R.string.reset);
		sLoadAList=getResources().getString(R.string.loadalist);

		// Screen size in pixels sets how far sweat drops fall and how far right the Play Again
		// control starts its slide.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		nScreenHeight = displaymetrics.heightPixels;
		nScreenWidth = displaymetrics.widthPixels;

		// The preferences file depends on the version string, so each version keeps its own mode,
		// theme and keys.
		if(sVersion.matches("standard")){
			sPrefs = HangmanActivity.this.getSharedPreferences("com.valvifen", Context.MODE_PRIVATE);
		}else{
			sPrefs = HangmanActivity.this.getSharedPreferences("com.valvifen." + sVersion, Context.MODE_PRIVATE);
		}
		// A stored result of 0 means no round has ended yet; charExists overwrites it with Win or
		// Loss.
		sPrefs.edit().putInt("hangmanresult", 0).commit();

		// Mode names come from string resources and are compared with String.matches, a
		// full-string regex match.
		sMode=sPrefs.getString("mode", sEasy);
		sTheme=sPrefs.getString("theme", "One");

		nHardTallyLocation=GlobalClass.getHangmanHardTallyLocation();
		nEasyTallyLocation=GlobalClass.getHangmanEasyTallyLocation();
		nModerateTallyLocation=GlobalClass.getHangmanModerateTallyLocation();
		nOrderLocation=GlobalClass.getOrderLocation();

		// Mode setup: easy gives a clickable hint and two free letters, moderate one free letter
		// and no hint, hard neither, and hard starts with the head drawn.
		if(sMode.matches(sEasy)){
			buttonPlus.setText("+2");
			nTallyLocation=nEasyTallyLocation;
			tvHint.setClickable(true);
			buttonPlus.setEnabled(true);
			buttonPlus.setClickable(true);
		}else if(sMode.matches(sModerate)){
			nFreeLetters=1;
			nTallyLocation=nModerateTallyLocation;
			buttonPlus.setText("+");
			buttonPlus.setEnabled(true);
			buttonPlus.setClickable(true);
			tvHint.setText("");
			tvHint.setClickable(false);
		}else if(sMode.matches(sHard)){
			nFreeLetters=0;
			nTallyLocation=nHardTallyLocation;
			buttonPlus.setText("");
			buttonPlus.setEnabled(false);
			buttonPlus.setClickable(false);	
			tvHint.setText("");
			tvHint.setClickable(false);
			hangman.setImageResource(R.drawable.hangmanhead);
			nIncorrectCount=1;			
			// In hard mode the face shows at once, so the 1000 ms zero-distance blink animation
			// starts the blink chain that onAnimationEnd keeps going.
			if(bEffects){	
				hangmaneyes.setImageResource(R.drawable.hangmaneyes);
				hangmanmouth.setImageResource(R.drawable.hangmanmouth);
				mBlinkAnimation = new TranslateAnimation( 0, 0, 0, 0);
				mBlinkAnimation.setDuration(1000);
				mBlinkAnimation.setFillAfter( true );
				mBlinkAnimation.setRepeatCount(0);
				hangmaneyes.setAnimation(mBlinkAnimation);
				mBlinkAnimation.setAnimationListener(this);
				ClearMouth(1000);

			}
		}	

		if(sEnableAd.matches("true")){
			bRemoveAds=false;
		}

		// Only the network chosen above is loaded; Amazon failures fall back to AdMob in
		// onAdFailedToLoad.
		if(!bRemoveAds){
			loadAds(sAdNetwork);
		}

		// Analytics credentials come from preferences; the session client from this instance is
		// paused in onPause and resumed in onResume.
		sInsightsAppID=sPrefs.getString("sInsightsAppID", "");	
		sInsightsPrivateKey=sPrefs.getString("sInsightsPrivateKey", "");
		InsightsCredentials credentials = AmazonInsights.newCredentials(sInsightsAppID, sInsightsPrivateKey);
		InsightsOptions options=AmazonInsights.newOptions(true, true);
		AmazonInsights.newInstance(credentials, getApplicationContext(), options);
		originalInstance = AmazonInsights.getInstance(credentials);
		eventClient=originalInstance.getEventClient();

		// Category and list names are stored with '_' and '^' markers that convertToTitle turns
		// into display text.
		title.setText(convertToTitle(GlobalClass.getCurrentCategory())+" - "+convertToTitle(GlobalClass.getCurrentContentName()));	

		if(GlobalClass.DirectionAtoB()){
			nQuestionLocation=nBLocation;
			nAnswerLocation = nALocation;
		}else{
			nQuestionLocation=nALocation;
			nAnswerLocation = nBLocation;	
		}

		// Sounds load before any guess can be made; if no unplayed rows remain, the round screen
		// is skipped and the controls slide in so the player can reset.
		setupSound();
		if(loadWorkingSetArray()){
			Collections.shuffle(workingSetArray);
			setupHangman();
			hideMenu();
		}else{
			showMenu();
		}

		tvplus.setText(" "+nWins);
		tvminus.setText(" "+nLosses);
		tvWordsCompleted.setText(sReset+" ");

		// Delay pools in milliseconds: each user shuffles the list and takes element 0, giving a
		// random pick per cycle.
		cVultureTimesArray.add(3000);
		cVultureTimesArray.add(4000);
		cVultureTimesArray.add(5000);
		cVultureTimesArray.add(6000);
		cVultureTimesArray.add(7000);

		cBlinkTimesArray.add(500);
		cBlinkTimesArray.add(1000);
		cBlinkTimesArray.add(3000);
		cBlinkTimesArray.add(8000);
		cBlinkTimesArray.add(10000);
		cBlinkTimesArray.add(12000);

		cSlowSweatTimesArray.add(5000);
		cSlowSweatTimesArray.add(6000);
		cSlowSweatTimesArray.add(7000);

		cFastSweatTimesArray.add(3000);
		cFastSweatTimesArray.add(2000);
		cFastSweatTimesArray.add(1000);

		// Theme "Two" or "Nine" gets white text, any other theme black.
		if(sTheme.matches("Two") || sTheme.matches("Nine")){

			nButtonColorEnabled=White;
			nButtonColorDisabled=Gray;

			setTextViewColor(answer,White);	
			setTextViewColor(tvHint,White);
			tvplus.setTextColor(getApplication().getResources().getColor(android.R.color.white));
			tvminus.setTextColor(getApplication().getResources().getColor(android.R.color.white));
		}else{			

			nButtonColorEnabled=Black;
			nButtonColorDisabled=Gray;

			setTextViewColor(answer,Black);	
			setTextViewColor(tvHint,Black);	
			tvplus.setTextColor(getApplication().getResources().getColor(android.R.color.black));
			tvminus.setTextColor(getApplication().getResources().getColor(android.R.color.black));
		}

		// Runs after the colours are chosen, since it paints every letter button with
		// nButtonColorEnabled.
		setupButtons();

		// Placeholder animations so the equals checks in onAnimationEnd and the cancel calls in
		// charExists have an object before a stage creates the real one; a blink animation made
		// for hard mode is kept.
		mEndGameAnimation = new TranslateAnimation(0, 0, 0, 0);
		mCrowAnimation = new TranslateAnimation(0, 0, 0, 0);
		if(mBlinkAnimation==null){mBlinkAnimation = new TranslateAnimation(0, 0, 0, 0);}
		mSweatRightAnimation = new TranslateAnimation(0, 0, 0, 0);
		mSweatLeftAnimation = new TranslateAnimation(0, 0, 0, 0);
		mStartSweatRightAnimation = new TranslateAnimation(0, 0, 0, 0);
		mStartSweatLeftAnimation = new TranslateAnimation(0, 0, 0, 0);
		mVultureAnimation = new TranslateAnimation(0, 0, 0, 0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Builds display text: the first character and each character after '_' are upper-cased, '_'
	 * becomes a space, and '^' is dropped and upper-cases everything up to the next '_'. For
	 * example "^abc_def" gives "ABC Def". A null input gives an empty string.
	 */
	public String convertToTitle(String sOriginal){
		String sConverted="";
		Boolean bToUpper=true;
		Boolean bAllToUpper=false;

		String sTemp;
		char c;

		if(sOriginal != null ){	
			for(char cTemp : sOriginal.toCharArray()){
				c=cTemp;
				sTemp = Character.toString(c);

				if(bToUpper || bAllToUpper) {
					sTemp=sTemp.toUpperCase();
					bToUpper=false;
				}

				// matches("_") is a full-string regex match, so it is true only for the
				// one-character string "_".
				if(sTemp.matches("_")) {
					bToUpper=true;
					bAllToUpper=false;
					sTemp=" ";
				}

				if(c=='^'){
					bAllToUpper=true;
					sTemp="";
				}

				sConverted+=sTemp;

			}		
		}
		return sConverted;
	}

	/**
	 * Handles every clickable view in the layout by comparing view ids: the two end-of-round
	 * controls first, then the answer link, the sound icon, and, while a round is active, the
	 * hint, the letters and the plus button.
	 */
	public void onClick(View view) {
		if(view.getId()== ivPlayAgain.getId()){	
			recordEvent("Hangman","Play Again", GlobalClass.getCurrentContentName());
			
			// Once every row has a tally, Play Again clears this mode's tallies and reloads, so
			// the whole list becomes playable again and the counter restarts.
			if(workingSetArray.size()==0){
				if(sMode.matches(sEasy)){
					GlobalClass.resetHangmanEasyTally();
				}else if(sMode.matches(sModerate)){	
					GlobalClass.resetHangmanModerateTally();
				}else if(sMode.matches(sHard)){
					GlobalClass.resetHangmanHardTally();
				}
				loadWorkingSetArray();	
				tvplus.setText(" "+nWins);
				tvminus.setText(" "+nLosses);
				int nCompleted=nWins+nLosses;
				int nTotal=workingSetArray.size()+nCompleted;

				tvWordsCompletedTop.setText(nCompleted+" "+sOf+" "+nTotal+" ");

			}

			// Hard mode starts each round with the head and face already showing; other modes
			// clear the face overlays and start from the bare rope.
			if(sMode.matches(sHard)){
				nIncorrectCount=1;
				if(bEffects){
					hangmaneyes.setImageResource(R.drawable.hangmaneyes);
					hangmanmouth.setImageResource(R.drawable.hangmanmouth);
					mBlinkAnimation = new TranslateAnimation( 0, 0, 0, 0);
					mBlinkAnimation.setDuration(1000);
					mBlinkAnimation.setFillAfter( true );
					mBlinkAnimation.setRepeatCount(0);
					hangmaneyes.setAnimation(mBlinkAnimation);
					mBlinkAnimation.setAnimationListener(this);

					ClearMouth(1000);

				}
			}else{
				nIncorrectCount=0;
				hangmaneyes.setImageResource(R.drawable.hangmantransparent);
				hangmanmouth.setImageResource(R.drawable.hangmantransparent);	
			}	 

			hangman.setImageResource(R.drawable.hangmanrope);	
			hangmanvultures.setImageResource(R.drawable.hangmantransparent);
			hangmansweatleft.setImageResource(R.drawable.hangmantransparent);
			hangmansweatright.setImageResource(R.drawable.hangmantransparent);
			hangmanblush.setImageResource(R.drawable.hangmantransparent);

			// enableButtons resets colours and mode settings before setupHangman masks the new row
			// 0, so the next word starts with every letter available.
			enableButtons();
			setupHangman();	
			bResetGame=false;
			hideMenu();

		}

		// Reset clears this mode's tallies whether or not the list is finished; the event holds
		// the progress text as it was before the reset.
		if(view.getId()== ivWordsCompleted.getId()){	
			
			if(sMode.matches(sEasy)){
				GlobalClass.resetHangmanEasyTally();
			}else if(sMode.matches(sModerate)){	
				GlobalClass.resetHangmanModerateTally();
			}else if(sMode.matches(sHard)){
				GlobalClass.resetHangmanHardTally();
			}

			recordEvent("Hangman","Reset",nWins+nLosses+" "+sOf+" "+(workingSetArray.size()+nWins+nLosses));			
			loadWorkingSetArray();	
			tvplus.setText(" "+nWins);
			tvminus.setText(" "+nLosses);


			int nCompleted=nWins+nLosses;
			int nTotal=workingSetArray.size()+nCompleted;

			tvWordsCompletedTop.setText(nCompleted+" "+sOf+" "+nTotal+" ");
		}

		// Tapping the revealed answer opens it in a browser: an encyclopedia article when both
		// languages are English, otherwise a dictionary page whose path prefix comes from
		// GlobalClass.getWordReference.
		if (view.getId() == answer.getId()) {
			String sInternet;
			if(GlobalClass.getLanguageA().matches("English") && GlobalClass.getLanguageB().matches("English")){
				sInternet="http://en.wikipedia.org/wiki/" + sWordToSay;
				recordEvent("Hangman","Wikipedia", sWordToSay);
			}else{
				recordEvent("Hangman","Word Reference", sWordToSay);
				sInternet="http://www.wordreference.com/" + GlobalClass.getWordReference() + sWordToSay;
			} 
			
            Intent i = new Intent(Intent.ACTION_VIEW, 
            Uri.parse(sInternet));
            startActivity(i);  

		}else{
			if(view.getId()== ivSound.getId()){	
				recordEvent("Hangman","Text to Speech", sWordToSay);
				say(sWordToSay);
			}

			if(!bResetGame){

				if (view.getId() == tvHint.getId()) {

					// Only easy mode shows the question text as a hint; in the other modes the
					// hint view is also made unclickable.
					if(sMode.matches(sEasy)){
						tvHint.setText(workingSetArray.get(0)[nQuestionLocation]);	
						recordEvent("Hangman","Hint", workingSetArray.get(0)[nQuestionLocation]);
					}
				}

				else if(view.getId()== buttonA.getId()){
					// Each letter is checked against the answer first, then its button is greyed
					// out and disabled so it cannot be guessed twice.
					charExists('A');
					disableButton('A');
				}

				else if(view.getId()== buttonB.getId()){
					charExists('B');
					disableButton('B');
				}

				else if(view.getId()== buttonC.getId()){
					charExists('C');
					disableButton('C');
				}

				else if(view.getId()== buttonD.getId()){
					charExists('D');
					disableButton('D');
				}

				else if(view.getId()== buttonE.getId()){
					charExists('E');
					disableButton('E');
				}

				else if(view.getId()== buttonF.getId()){
					charExists('F');
					disableButton('F');
				}

				else if(view.getId()== buttonG.getId()){
					charExists('G');
					disableButton('G');
				}

				else if(view.getId()== buttonH.getId()){
					charExists('H');
					disableButton('H');
				}

				else if(view.getId()== buttonI.getId()){
					charExists('I');
					disableButton('I');
				}
				else if(view.getId()== buttonJ.getId()){
					charExists('J');
					disableButton('J');
				}
				else if(view.getId()== buttonK.getId()){
					charExists('K');
					disableButton('K');
				}
				else if(view.getId()== buttonL.getId()){
					charExists('L');
					disableButton('L');
				}
				else if(view.getId()== buttonM.getId()){
					charExists('M');
					disableButton('M');
				}
				else if(view.getId()== buttonN.getId()){
					charExists('N');
					disableButton('N');
				}
				else if(view.getId()== buttonO.getId()){
					charExists('O');
					disableButton('O');
				}
				else if(view.getId()== buttonP.getId()){
					charExists('P');
					disableButton('P');
				}
				else if(view.getId()== buttonQ.getId()){
					charExists('Q');
					disableButton('Q');
				}
				else if(view.getId()== buttonR.getId()){
					charExists('R');
					disableButton('R');
				}
				else if(view.getId()== buttonS.getId()){
					charExists('S');
					disableButton('S');
				}
				else if(view.getId()== buttonT.getId()){
					charExists('T');
					disableButton('T');
				}	
				else if(view.getId()== buttonU.getId()){
					charExists('U');
					disableButton('U');
				}
				else if(view.getId()== buttonV.getId()){
					charExists('V');
					disableButton('V');
				}
				else if(view.getId()== buttonW.getId()){
					charExists('W');
					disableButton('W');
				}
				else if(view.getId()== buttonX.getId()){
					charExists('X');
					disableButton('X');
				}
				else if(view.getId()== buttonY.getId()){
					charExists('Y');
					disableButton('Y');
				}
				else if(view.getId()== buttonZ.getId()){
					charExists('Z');
					disableButton('Z');
				}

				else if(view.getId()== buttonPlus.getId()){

					recordEvent("Hangman","Plus Button", GlobalClass.getCurrentContentName());

					for(int i=0;i<cCurrentAnswerArray.size();i++){
						if(cCurrentAnswerArray.get(i)=='_'){
							cMissingLetterArray.add(i);
						}
					}				

					Collections.shuffle(cMissingLetterArray);

					nFreeLetters--;
					if(nFreeLetters==1){
						buttonPlus.setText("+");
					}else{	
						buttonPlus.setText("");
						buttonPlus.setClickable(false);
						buttonPlus.setEnabled(false);	
					}

					charExists(cAnswerArray.get(cMissingLetterArray.get(0)));
					disableButton(cAnswerArray.get(cMissingLetterArray.get(0)));

					// The index list is shared with setupHangman and must be empty before the next
					// use, since both callers add to it.
					cMissingLetterArray.clear();

				}
			}
		}
	}

	/**
	 * Disables the button for one letter A–Z and paints it in the disabled colour; any other
	 * character, such as a revealed hyphen, changes nothing.
	 */
	private void disableButton(char c){
		if (c=='A') {
			buttonA.setClickable(false);
			buttonA.setEnabled(false);
			setButtonTextColor(buttonA,nButtonColorDisabled);
		}

		if (c=='B') {
			buttonB.setClickable(false);
			buttonB.setEnabled(false);
			setButtonTextColor(buttonB,nButtonColorDisabled);
		}

		if (c=='C') {
			buttonC.setClickable(false);
			buttonC.setEnabled(false);
			setButtonTextColor(buttonC,nButtonColorDisabled);
		}
		if (c=='D') {
			buttonD.setClickable(false);
			buttonD.setEnabled(false);
			setButtonTextColor(buttonD,nButtonColorDisabled);
		}
		if (c=='E') {
			buttonE.setClickable(false);
			buttonE.setEnabled(false);
			setButtonTextColor(buttonE,nButtonColorDisabled);
		}
		if (c=='F') {
			buttonF.setClickable(false);
			buttonF.setEnabled(false);
			setButtonTextColor(buttonF,nButtonColorDisabled);
		}
		if (c=='G') {
			buttonG.setClickable(false);
			buttonG.setEnabled(false);
			setButtonTextColor(buttonG,nButtonColorDisabled);
		}
		if (c=='H') {
			buttonH.setClickable(false);
			buttonH.setEnabled(false);
			setButtonTextColor(buttonH,nButtonColorDisabled);
		}
		if (c=='I') {
			buttonI.setClickable(false);
			buttonI.setEnabled(false);
			setButtonTextColor(buttonI,nButtonColorDisabled);
		}
		if (c=='J') {
			buttonJ.setClickable(false);
			buttonJ.setEnabled(false);
			setButtonTextColor(buttonJ,nButtonColorDisabled);
		}

		if (c=='K') {
			buttonK.setClickable(false);
			buttonK.setEnabled(false);
			setButtonTextColor(buttonK,nButtonColorDisabled);
		}
		if (c=='L') {
			buttonL.setClickable(false);
			buttonL.setEnabled(false);
			setButtonTextColor(buttonL,nButtonColorDisabled);
		}
		if (c=='M') {
			buttonM.setClickable(false);
			buttonM.setEnabled(false);
			setButtonTextColor(buttonM,nButtonColorDisabled);
		}
		if (c=='N') {
			buttonN.setClickable(false);
			buttonN.setEnabled(false);
			setButtonTextColor(buttonN,nButtonColorDisabled);
		}
		if (c=='O') {
			buttonO.setClickable(false);
			buttonO.setEnabled(false);
			setButtonTextColor(buttonO,nButtonColorDisabled);
		}
		if (c=='P') {
			buttonP.setClickable(false);
			buttonP.setEnabled(false);
			setButtonTextColor(buttonP,nButtonColorDisabled);
		}

		if (c=='Q') {
			buttonQ.setClickable(false);
			buttonQ.setEnabled(false);
			setButtonTextColor(buttonQ,nButtonColorDisabled);
		}
		if (c=='R') {
			buttonR.setClickable(false);
			buttonR.setEnabled(false);
			setButtonTextColor(buttonR,nButtonColorDisabled);
		}
		if (c=='S') {
			buttonS.setClickable(false);
			buttonS.setEnabled(false);
			setButtonTextColor(buttonS,nButtonColorDisabled);
		}
		if (c=='T') {
			buttonT.setClickable(false);
			buttonT.setEnabled(false);
			setButtonTextColor(buttonT,nButtonColorDisabled);
		}
		if (c=='U') {
			buttonU.setClickable(false);
			buttonU.setEnabled(false);
			setButtonTextColor(buttonU,nButtonColorDisabled);
		}
		if (c=='V') {
			buttonV.setClickable(false);
			buttonV.setEnabled(false);
			setButtonTextColor(buttonV,nButtonColorDisabled);
		}
		if (c=='W') {
			buttonW.setClickable(false);
			buttonW.setEnabled(false);
			setButtonTextColor(buttonW,nButtonColorDisabled);
		}
		if (c=='X') {
			buttonX.setClickable(false);
			buttonX.setEnabled(false);
			setButtonTextColor(buttonX,nButtonColorDisabled);
		}
		if (c=='Y') {
			buttonY.setClickable(false);
			buttonY.setEnabled(false);
			setButtonTextColor(buttonY,nButtonColorDisabled);
		}
		if (c=='Z') {
			buttonZ.setClickable(false);
			buttonZ.setEnabled(false);	
			setButtonTextColor(buttonZ,nButtonColorDisabled);
		}
	}


	/**
	 * Maps one of the five colour codes to a text colour, using platform white and black and
	 * parsed hex values for the others.
	 */
	private void setTextViewColor(TextView tvTemp, int nColor){
		if(nColor==White){
			tvTemp.setTextColor(getApplication().getResources().getColor(android.R.color.white));
		}
		if(nColor==Black){
			tvTemp.setTextColor(getApplication().getResources().getColor(android.R.color.black));
		}
		if(nColor==Gray){
			tvTemp.setTextColor(Color.parseColor("#808080"));
		}
		if(nColor==LightGray){
			tvTemp.setTextColor(Color.parseColor("#e5e5e5"));
		}
		if(nColor==Yellow){
			tvTemp.setTextColor(Color.parseColor("#ffff00"));
		}
	}

	private void setButtonTextColor(Button btnTemp, int nColor){
		if(nColor==White){
			btnTemp.setTextColor(getApplication().getResources().getColor(android.R.color.white));
		}
		if(nColor==Black){
			btnTemp.setTextColor(getApplication().getResources().getColor(android.R.color.black));
		}
		if(nColor==Gray){
			btnTemp.setTextColor(Color.parseColor("#808080"));
		}
		if(nColor==LightGray){
			btnTemp.setTextColor(Color.parseColor("#e5e5e5"));
		}
		if(nColor==Yellow){
			btnTemp.setTextColor(Color.parseColor("#ffff00"));
		}
	}

	/**
	 * Repaints every letter and the plus button in the enabled colour and restores the mode's
	 * hint, plus button and free-letter count. Hard mode also redraws the head and sets the miss
	 * count to 1. It does not re-enable the letter buttons; enableButtons does that after calling
	 * it.
	 */
	private void setupButtons(){


		setButtonTextColor(buttonA,nButtonColorEnabled);
		setButtonTextColor(buttonB,nButtonColorEnabled);
		setButtonTextColor(buttonC,nButtonColorEnabled);
		setButtonTextColor(buttonD,nButtonColorEnabled);
		setButtonTextColor(buttonE,nButtonColorEnabled);
		setButtonTextColor(buttonF,nButtonColorEnabled);
		setButtonTextColor(buttonG,nButtonColorEnabled);
		setButtonTextColor(buttonH,nButtonColorEnabled);
		setButtonTextColor(buttonI,nButtonColorEnabled);
		setButtonTextColor(buttonJ,nButtonColorEnabled);
		setButtonTextColor(buttonK,nButtonColorEnabled);
		setButtonTextColor(buttonL,nButtonColorEnabled);
		setButtonTextColor(buttonM,nButtonColorEnabled);
		setButtonTextColor(buttonN,nButtonColorEnabled);
		setButtonTextColor(buttonO,nButtonColorEnabled);
		setButtonTextColor(buttonP,nButtonColorEnabled);
		setButtonTextColor(buttonQ,nButtonColorEnabled);
		setButtonTextColor(buttonR,nButtonColorEnabled);
		setButtonTextColor(buttonS,nButtonColorEnabled);
		setButtonTextColor(buttonT,nButtonColorEnabled);
		setButtonTextColor(buttonU,nButtonColorEnabled);
		setButtonTextColor(buttonV,nButtonColorEnabled);
		setButtonTextColor(buttonW,nButtonColorEnabled);
		setButtonTextColor(buttonX,nButtonColorEnabled);
		setButtonTextColor(buttonY,nButtonColorEnabled);
		setButtonTextColor(buttonZ,nButtonColorEnabled);

		setButtonTextColor(buttonPlus,nButtonColorEnabled);


		if(sMode.matches(sEasy)){
			buttonPlus.setText("+2");
			tvHint.setClickable(true);
			buttonPlus.setEnabled(true);
			buttonPlus.setClickable(true);
			nFreeLetters=2;
		}else if(sMode.matches(sModerate)){
			nFreeLetters=1;
			buttonPlus.setText("+");
			buttonPlus.setEnabled(true);
			buttonPlus.setClickable(true);
			tvHint.setText("");
			tvHint.setClickable(false);
		}else if(sMode.matches(sHard)){
			nFreeLetters=0;
			buttonPlus.setText("");
			buttonPlus.setEnabled(false);
			buttonPlus.setClickable(false);	
			tvHint.setText("");
			tvHint.setClickable(false);
			hangman.setImageResource(R.drawable.hangmanhead);
			nIncorrectCount=1;		
		}	
	}

	/**
	 * Prepares the buttons for a new round by calling setupButtons and then making every letter
	 * button clickable and enabled again.
	 */
	private void enableButtons(){
		setupButtons();

		buttonA.setClickable(true);
		buttonA.setEnabled(true);
		buttonB.setClickable(true);
		buttonB.setEnabled(true);
		buttonC.setClickable(true);
		buttonC.setEnabled(true);
		buttonD.setClickable(true);
		buttonD.setEnabled(true);
		buttonE.setClickable(true);
		buttonE.setEnabled(true);
		buttonF.setClickable(true);
		buttonF.setEnabled(true);
		buttonG.setClickable(true);
		buttonG.setEnabled(true);
		buttonH.setClickable(true);
		buttonH.setEnabled(true);
		buttonI.setClickable(true);
		buttonI.setEnabled(true);
		buttonJ.setClickable(true);
		buttonJ.setEnabled(true);
		buttonK.setClickable(true);
		buttonK.setEnabled(true);	
		buttonL.setClickable(true);
		buttonL.setEnabled(true);
		buttonM.setClickable(true);
		buttonM.setEnabled(true);
		buttonN.setClickable(true);
		buttonN.setEnabled(true);
		buttonO.setClickable(true);
		buttonO.setEnabled(true);
		buttonP.setClickable(true);
		buttonP.setEnabled(true);
		buttonQ.setClickable(true);
		buttonQ.setEnabled(true);
		buttonR.setClickable(true);
		buttonR.setEnabled(true);
		buttonS.setClickable(true);
		buttonS.setEnabled(true);
		buttonT.setClickable(true);
		buttonT.setEnabled(true);
		buttonU.setClickable(true);
		buttonU.setEnabled(true);
		buttonV.setClickable(true);
		buttonV.setEnabled(true);
		buttonW.setClickable(true);
		buttonW.setEnabled(true);
		buttonX.setClickable(true);
		buttonX.setEnabled(true);
		buttonY.setClickable(true);
		buttonY.setEnabled(true);
		buttonZ.setClickable(true);
		buttonZ.setEnabled(true);

	}


	/**
	 * Reveals every position whose answer character equals c, since cAnswerArray is upper-cased
	 * and buttons send capitals. A hit redraws the spaced display and either ends the round as a
	 * win or plays the correct sound. A miss advances the gallows one stage. Returns whether c was
	 * found.
	 */
	private boolean charExists(char c) {
		boolean match=false;

		for(int i = 0;i < cAnswerArray.size(); i++){
			if (cAnswerArray.get(i) == c){
				cCurrentAnswerArray.set(i, c);
				match=true;
			}
		}

		// The display is rebuilt from scratch: each character is followed by a space, so "CAT"
		// with only A found shows "_ A _ ".
		sCurrentAnswer="";
		if(match){

			for(int i=0;i<cCurrentAnswerArray.size();i++){
				sCurrentAnswer+="" + cCurrentAnswerArray.get(i) + " ";
			}	

			// No '_' left means every letter is found and the round is won.
			if(cCurrentAnswerArray.indexOf('_')==-1){	

				bResetGame=true;

				// Stops the blink, crow and sweat chains and any pending face resets, so no timer
				// changes the face after the grin is set.
				mBlinkAnimation.cancel();
				
				if(blinkTimerTask!=null){
					blinkTimerTask.cancel();
				}

				if(mouthTimerTask!=null){
					mouthTimerTask.cancel();
				}

				playSound(nCheerSoundID, fVolumeEffects);
				nWins++;
				// The tally and the hint text read row 0, so both must run before showMenu removes
				// that row.
				updateGlobalTally(Win);
				sPrefs.edit().putInt("hangmanresult", Win).commit();

				mBlinkAnimation.cancel();	
				mCrowAnimation.cancel();

				mStartSweatLeftAnimation.cancel();	
				mStartSweatRightAnimation.cancel();

				tvHint.setText(workingSetArray.get(0)[nQuestionLocation]);
				showMenu();

				tvplus.setText(" "+nWins);
				tvminus.setText(" "+nLosses);

				if(nIncorrectCount>0 && bEffects){
					hangmanmouth.setImageResource(R.drawable.hangmanmouthgrin);
				}
			}else{

				// A partial hit briefly shows a smile, then ClearMouth closes the mouth after 1000
				// ms; with no face drawn yet, nothing changes.
				if(nIncorrectCount>0 && bEffects){
					hangmanmouth.setImageResource(R.drawable.hangmanmouthsmile);
					ClearMouth(1000);

				}

				playSound(nCorrectSoundID, fVolumeEffects);
			}
			answer.setText(sCurrentAnswer);
		}else{
			playSound(nIncorrectSoundID, fVolumeEffects);
			nIncorrectCount++;
			// First miss: the head appears and the blink chain starts with a 1000 ms delay.
			if(nIncorrectCount==1){
				hangman.setImageResource(R.drawable.hangmanhead);
				if(bEffects){	
					hangmaneyes.setImageResource(R.drawable.hangmaneyes);	
					hangmanmouth.setImageResource(R.drawable.hangmanmouth);

					mBlinkAnimation = new TranslateAnimation( 0, 0, 0, 0);
					mBlinkAnimation.setDuration(1000);
					mBlinkAnimation.setFillAfter( true );
					mBlinkAnimation.setRepeatCount(0);
					hangmaneyes.setAnimation(mBlinkAnimation);
					mBlinkAnimation.setAnimationListener(this);

					ClearMouth(1000);
				}

			}
			if(nIncorrectCount==2){
				hangman.setImageResource(R.drawable.hangmanbody);
				if(bEffects){
					hangmaneyes.setImageResource(R.drawable.hangmaneyeslookdown);
					hangmanmouth.setImageResource(R.drawable.hangmanmouth);
					ClearMouth(1000);
					ClearEyes(1000);
				}
			}
			// Third miss: vultures slide in from nVulturePosition pixels to the right over
			// nVultureMoveTime, and a 2000 ms crow timer on the sound icon starts the crow chain
			// in onAnimationEnd.
			if(nIncorrectCount==3){
				hangman.setImageResource(R.drawable.hangmanleg);
				if(bEffects){	
					hangmaneyes.setImageResource(R.drawable.hangmaneyeslookdown);
					hangmanmouth.setImageResource(R.drawable.hangmanmouth);
					hangmanvultures.setImageResource(R.drawable.hangmanvultures);

					mCrowAnimation = new TranslateAnimation( 0, 0, 0, 0);
					mCrowAnimation.setDuration(2000);
					mCrowAnimation.setFillAfter( true );
					mCrowAnimation.setRepeatCount(0);
					ivSound.setAnimation(mCrowAnimation);
					mCrowAnimation.setAnimationListener(this);

					mVultureAnimation = new TranslateAnimation(nVulturePosition, 0, 0, 0);
					mVultureAnimation.setDuration(nVultureMoveTime);
					mVultureAnimation.setInterpolator(new LinearInterpolator());
					mVultureAnimation.setFillAfter( true );
					mVultureAnimation.setRepeatCount(0);
					hangmanvultures.setAnimation(mVultureAnimation);		
					mVultureAnimation.setAnimationListener(this);

					nVultureStartTime=System.currentTimeMillis();

					ClearMouth(1000);
					ClearEyes(1000);			
				}
			}
			// Fourth miss: blush appears and two timers start the sweat chains, with the right
			// drop after 1500 ms and the left after 3000 ms.
			if(nIncorrectCount==4){
				hangman.setImageResource(R.drawable.hangmanlegs);
				if(bEffects){
					hangmanblush.setImageResource(R.drawable.hangmanheadblusha);

					mStartSweatRightAnimation = new TranslateAnimation( 0, 0, 0, 0);
					mStartSweatRightAnimation.setDuration(1500);
					mStartSweatRightAnimation.setFillAfter( true );
					mStartSweatRightAnimation.setRepeatCount(0);
					title.startAnimation(mStartSweatRightAnimation);
					mStartSweatRightAnimation.setAnimationListener(this);

					mStartSweatLeftAnimation = new TranslateAnimation( 0, 0, 0, 0);
					mStartSweatLeftAnimation.setDuration(3000);
					mStartSweatLeftAnimation.setFillAfter( true );
					mStartSweatLeftAnimation.setRepeatCount(0);
					answer.startAnimation(mStartSweatLeftAnimation);
					mStartSweatLeftAnimation.setAnimationListener(this);

					// Restarts the vultures from where they are and halves the time left. Example:
					// 140 px over 30000 ms with 10000 ms gone gives fraction 0.667, position 93
					// and a new duration of 10000 ms instead of the 20000 remaining. A negative
					// duration is clamped to 0.
					if(!bVulturesDone){

						float fTemp=System.currentTimeMillis()-nVultureStartTime;
						fTemp=nVultureMoveTime-fTemp;
						fTemp/=nVultureMoveTime;
						nVulturePosition=(int)(nVulturePosition*fTemp);

						fTemp=(float)(fTemp*.5);
						nVultureMoveTime=(int)(nVultureMoveTime*fTemp);

						if(nVultureMoveTime<0) nVultureMoveTime=0;

						mVultureAnimation = new TranslateAnimation(nVulturePosition, 0, 0, 0);
						mVultureAnimation.setDuration(nVultureMoveTime);
						mVultureAnimation.setInterpolator(new LinearInterpolator());
						mVultureAnimation.setFillAfter( true );
						mVultureAnimation.setRepeatCount(0);
						hangmanvultures.setAnimation(mVultureAnimation);	
						mVultureAnimation.setAnimationListener(this);	

						nVultureStartTime=System.currentTimeMillis();
					}

					hangmaneyes.setImageResource(R.drawable.hangmaneyeslookdown);
					ClearEyes(1000);
					hangmanmouth.setImageResource(R.drawable.hangmanmouth);
					ClearMouth(1000);

				}
			}
			// Fifth miss: the foot is drawn, a darker blush replaces the first, and the vultures
			// are sped up again the same way.
			if(nIncorrectCount==5){
				hangman.setImageResource(R.drawable.hangmanfoot);
				if(bEffects){
					hangmanblush.setImageResource(R.drawable.hangmanheadblushb);
					hangmaneyes.setImageResource(R.drawable.hangmaneyeslookdown);
					ClearEyes(1000);
					hangmanmouth.setImageResource(R.drawable.hangmanmouth);
					ClearMouth(1000);

					if(!bVulturesDone){

						float fTemp=System.currentTimeMillis()-nVultureStartTime;
						fTemp=nVultureMoveTime-fTemp;
						fTemp/=nVultureMoveTime;
						nVulturePosition=(int)(nVulturePosition*fTemp);

						fTemp=(float)(fTemp*.5);
						nVultureMoveTime=(int)(nVultureMoveTime*fTemp);

						if(nVultureMoveTime<0) nVultureMoveTime=0;

						mVultureAnimation = new TranslateAnimation(nVulturePosition, 0, 0, 0);
						mVultureAnimation.setDuration(nVultureMoveTime);
						mVultureAnimation.setInterpolator(new LinearInterpolator());
						mVultureAnimation.setFillAfter( true );
						mVultureAnimation.setRepeatCount(0);
						hangmanvultures.setAnimation(mVultureAnimation);	
						mVultureAnimation.setAnimationListener(this);	
						nVultureStartTime=System.currentTimeMillis();
					}
				}
			}

			// Sixth miss loses the round: the face and pending resets are cleared, and the full
			// answer is shown.
			if(nIncorrectCount==6){
				if(bEffects){
					hangmanblush.setImageResource(R.drawable.hangmantransparent);
					mBlinkAnimation.cancel();
					if(blinkTimerTask!=null){blinkTimerTask.cancel();}	
					if(mouthTimerTask!=null){mouthTimerTask.cancel();}
					hangmaneyes.setImageResource(R.drawable.hangmantransparent);
					hangmanmouth.setImageResource(R.drawable.hangmantransparent);
				}
				
				bResetGame=true;

				mBlinkAnimation.cancel();
				mCrowAnimation.cancel();

				mStartSweatLeftAnimation.cancel();	
				mStartSweatRightAnimation.cancel();

				hangman.setImageResource(R.drawable.hangmandead);

				playSound(nGameOverSoundID, fVolumeEffects);
				nLosses++;
				updateGlobalTally(Loss);
				sPrefs.edit().putInt("hangmanresult", Loss).commit();

				// sCurrentAnswer was emptied at the top of this call, so this builds the spaced
				// full answer from cAnswerArray.
				for(int i=0;i<cCurrentAnswerArray.size();i++){
					sCurrentAnswer+="" + cAnswerArray.get(i) + " ";
				}	
				answer.setText(sCurrentAnswer);

				// As on a win, the tally and hint read row 0 before showMenu removes it.
				tvHint.setText(workingSetArray.get(0)[nQuestionLocation]);
				showMenu();

				tvplus.setText(" "+nWins);
				tvminus.setText(" "+nLosses);
			}

			if(nIncorrectCount==7){
				hangman.setImageResource(R.drawable.hangmanrope);
				nIncorrectCount=0;
			}
		}
		return match;
	}

	/**
	 * Rebuilds workingSetArray from GlobalClass and recounts nWins and nLosses from the current
	 * mode's tally column. A row whose question or answer text was already seen is skipped
	 * entirely. Example: rows with tallies 1, -1, 0 and 0 give one win, one loss and two playable
	 * rows. Returns false when no playable row remains.
	 */
	private boolean loadWorkingSetArray(){
		Set<String> hsQuestion = new HashSet<String>();
		Set<String> hsAnswer = new HashSet<String>();
		Integer nTempTally;
		nWins=0;
		nLosses=0;
		workingSetArray.clear();

		for(int i=0;i<GlobalClass.size();i++){

			//Add only if neither the question nor the answer was seen before
			int nSizeOfQuestions=hsQuestion.size();
			int nSizeOfAnswers=hsAnswer.size();		
			hsQuestion.add(GlobalClass.getContent(i)[nQuestionLocation]);
			hsAnswer.add(GlobalClass.getContent(i)[nAnswerLocation]);		

			if(hsQuestion.size()>nSizeOfQuestions && hsAnswer.size()>nSizeOfAnswers){

				//Count finished terms, keep the unplayed ones
				nTempTally=Integer.valueOf(GlobalClass.getContent(i)[nTallyLocation]);

				if (nTempTally==Win){	
					nWins++;
				}else if(nTempTally==Loss){
					nLosses++;
				}else{	
					workingSetArray.add(GlobalClass.getContent(i));						
				}
			}
		}

		if(workingSetArray.size()==0){
			return false;
		}else{
			return true;
		}  
	}

	/**
	 * Creates a pool of up to 10 simultaneous streams on the music stream and starts loading every
	 * sample. The returned ids are kept for playSound. The effect volume is 3 steps of the
	 * device's music scale; for example, a maximum of 15 gives 0.2.
	 */
	protected void setupSound(){
		// Load the sound
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId,
					int status) {
				loaded = true;
			}
		});
		nCorrectSoundID = soundPool.load(this, R.raw.correct, 1);
		nIncorrectSoundID= soundPool.load(this, R.raw.incorrect, 1);
		nCheerSoundID = soundPool.load(this, R.raw.cheer, 1);
		nAchievementSoundID = soundPool.load(this, R.raw.achievement, 1);
		nLaserShotSoundID = soundPool.load(this, R.raw.lasershot, 1);
		nExplosionSoundID = soundPool.load(this, R.raw.explosion, 1);
		nLightningSoundID = soundPool.load(this, R.raw.lightning, 1);
		nGameOverSoundID = soundPool.load(this, R.raw.gameover, 1);		
		nCrowSoundID = soundPool.load(this, R.raw.crow, 1);		

		AudioManager mgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		float actualVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		float maxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float fNormal=actualVolume/maxVolume;
		fVolumeEffects=3/maxVolume;
	}


	// Play a given sound in the soundPool
	private int playSound(int sound, float fVolume){
		// Returns the stream id from SoundPool.play, or 0 when sound effects are turned off or no
		// sample has finished loading.
		if(GlobalClass.PlaySoundEffects() && loaded){ 
			return soundPool.play(sound, fVolume, fVolume, 0, 0, 1f);
		} 

		return 0;
	}

	/**
	 * Shows a long toast centred on screen; the work is posted with runOnUiThread so the method
	 * may be called from any thread.
	 */
	public void makeToastCenter (final String message) {    
		runOnUiThread(new Runnable() {
			@Override    
			public void run() {
				Toast toastMessage;
				toastMessage = Toast.makeText(getBaseContext(), 
						message, 
						Toast.LENGTH_LONG);
				toastMessage.setGravity(Gravity.CENTER, 0, 0);
				toastMessage.show();
			} 
		});
	}

	/**
	 * Each chained animation is recognised by comparing it with the field holding its latest
	 * instance. Every handler stores a fresh instance before starting it, so only the newest timer
	 * of each chain matches. Returning when bResetGame is set ends that chain after a round.
	 */
	@Override
	public void onAnimationEnd(Animation anim) {
		if(!mEndGameAnimation.equals(anim)){

			if(mVultureAnimation.equals(anim)){
				bVulturesDone=true;
			}

			// The right sweat timer ended: a drop falls the screen height in 3000 ms, and the next
			// delay is 1000–3000 ms at five misses, otherwise 5000–7000 ms.
			if(mStartSweatRightAnimation.equals(anim)){	
				
				if(bResetGame){return;}
				
				hangmansweatright.setImageResource(R.drawable.hangmansweatright);

				mSweatRightAnimation = new TranslateAnimation(0, 0, 0, nScreenHeight);
				mSweatRightAnimation.setDuration(nSweatRightDuration);
				mSweatRightAnimation.setFillAfter( true );
				mSweatRightAnimation.setRepeatCount(0);
				hangmansweatright.startAnimation(mSweatRightAnimation);

				// The next timer runs on the title view, whose zero translation leaves it in
				// place; its end brings the next drop.
				mStartSweatRightAnimation = new TranslateAnimation( 0, 0, 0, 0);
				if(nIncorrectCount==5){
					Collections.shuffle(cFastSweatTimesArray);
					mStartSweatRightAnimation.setDuration(cFastSweatTimesArray.get(0));
				}else{
					Collections.shuffle(cSlowSweatTimesArray);
					mStartSweatRightAnimation.setDuration(cSlowSweatTimesArray.get(0));
				}
				mStartSweatRightAnimation.setFillAfter( true );
				mStartSweatRightAnimation.setRepeatCount(0);
				title.startAnimation(mStartSweatRightAnimation);
				mStartSweatRightAnimation.setAnimationListener(this);
			}

			// Same cycle for the left drop, timed on the answer view.
			if(mStartSweatLeftAnimation.equals(anim)){		
				
				if(bResetGame){return;}
				
				hangmansweatleft.setImageResource(R.drawable.hangmansweatleft);

				mSweatLeftAnimation = new TranslateAnimation(0, 0, 0, nScreenHeight);
				mSweatLeftAnimation.setDuration(nSweatLeftDuration);
				mSweatLeftAnimation.setFillAfter( true );
				mSweatLeftAnimation.setRepeatCount(0);
				hangmansweatleft.startAnimation(mSweatLeftAnimation);

				mStartSweatLeftAnimation = new TranslateAnimation( 0, 0, 0, 0);
				if(nIncorrectCount==5){
					Collections.shuffle(cFastSweatTimesArray);
					mStartSweatLeftAnimation.setDuration(cFastSweatTimesArray.get(0));
				}else{
					Collections.shuffle(cSlowSweatTimesArray);
					mStartSweatLeftAnimation.setDuration(cSlowSweatTimesArray.get(0));
				}
				mStartSweatLeftAnimation.setFillAfter( true );
				mStartSweatLeftAnimation.setRepeatCount(0);
				answer.startAnimation(mStartSweatLeftAnimation);
				mStartSweatLeftAnimation.setAnimationListener(this);
			}

			// The crow timer ended: the crow sound plays, the eyes turn right with a crossed
			// mouth, and both reset after 1000 ms. The next crow comes in 3000–7000 ms.
			if(mCrowAnimation.equals(anim)){	
				Collections.shuffle(cVultureTimesArray);
				
				if(bResetGame){return;}


				playSound(nCrowSoundID, fVolumeEffects);
				
				
				mCrowAnimation = new TranslateAnimation( 0, 0, 0, 0);
				mCrowAnimation.setDuration(cVultureTimesArray.get(0));
				mCrowAnimation.setFillAfter( true );
				mCrowAnimation.setRepeatCount(0);
				ivSound.setAnimation(mCrowAnimation);
				mCrowAnimation.setAnimationListener(this);

				hangmaneyes.setImageResource(R.drawable.hangmaneyesright);
				hangmanmouth.setImageResource(R.drawable.hangmanmouthcrossed);

				ClearMouth(1000);
				ClearEyes(1000);
			}

			// The blink timer ended: the eyes close for 200 ms, and the next blink comes after a
			// random 500–12000 ms.
			if(mBlinkAnimation.equals(anim)){	
				if(bResetGame){return;}

				Collections.shuffle(cBlinkTimesArray);

				hangmaneyes.setImageResource(R.drawable.hangmanblink);

				mBlinkAnimation = new TranslateAnimation( 0, 0, 0, 0);
				mBlinkAnimation.setDuration(cBlinkTimesArray.get(0));
				mBlinkAnimation.setFillAfter( true );
				mBlinkAnimation.setRepeatCount(0);
				hangmaneyes.startAnimation(mBlinkAnimation);
				mBlinkAnimation.setAnimationListener(this);

				ClearEyes(200);		
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}	

	@Override
	public void onAnimationStart(Animation anim) {
	}  

	/**
	 * Adds one banner to the ad container for the named network; an unknown name adds nothing.
	 */
	public void loadAds(String sNetwork){

		sGoogleAdID=sPrefs.getString("sGoogleAdID", "");

		if(sNetwork.matches("inmobi")){
			// The 320x50 dp slot is converted to pixels with rounding; at density 2.0 this gives
			// 640x100.
			final float scale = getResources().getDisplayMetrics().density;
			int width = (int) (320 * scale + 0.5f);
			int height = (int) (50 * scale + 0.5f);

			sInmobiAppID=sPrefs.getString("sInmobiAppID", "");
			IMAdView adView = new IMAdView(this, IMAdView.INMOBI_AD_UNIT_320X50, sInmobiAppID);
			adView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			parent.addView(adView);
			adView.loadNewAd();
		}


		if(sNetwork.matches("amazon")){
			// The Amazon view reloads on the timer every nAdRefreshTime ms, starting at once;
			// loadAd is called from the timer thread.
			at.purge();

			sAmazonAppID=sPrefs.getString("sAmazonAppID", "");
			AdRegistration.setAppKey(sAmazonAppID); 
			AdRegistration.registerApp(this);

			amazonadView = new AdLayout(this);
			amazonadView.setListener(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			parent.addView(amazonadView, lp);

			adTimerTask = new TimerTask() {
				@Override
				public void run() {
					amazonadView.loadAd(new AdTargetingOptions());
				}
			};

			at.schedule(adTimerTask, 0, nAdRefreshTime);
		}

		// AdMob requests carry the category and list names as keywords in the standard version,
		// and the version string otherwise.
		if(sNetwork.matches("admob")){

			adView = new AdView(this, AdSize.BANNER, sGoogleAdID);
			parent.setGravity(Gravity.CENTER_HORIZONTAL);
			parent.addView(adView, layoutParams);

			// Initiate a generic request to load it with an ad
			if(GlobalClass.versionIs("standard")){
				Set<String> adset = new HashSet<String>();
				adset.add(GlobalClass.getCurrentCategory());
				adset.add(GlobalClass.getCurrentContentName());
				request.addKeywords(adset);
			}else{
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

	@Override
	public void onAdFailedToLoad(AdLayout adLayout, AdError error) {  

		// When an Amazon ad fails, the Amazon view is swapped for an AdMob banner and its refresh
		// task is cancelled so it stops requesting.
		if(sAdNetwork.matches("amazon")){

			adView = new AdView(this, AdSize.BANNER, sGoogleAdID); 

			parent.removeView(amazonadView);

			parent.setGravity(Gravity.CENTER_HORIZONTAL);
			parent.addView(adView, layoutParams);

			// Initiate a generic request to load it with an ad
			if(GlobalClass.versionIs("standard")){
				Set<String> adset = new HashSet<String>();
				adset.add(GlobalClass.getCurrentCategory());
				adset.add(GlobalClass.getCurrentContentName());
				request.addKeywords(adset);
			}else{
				request.addKeyword(sVersion);
			}

			adView.loadAd(request);
			if(adTimerTask!=null){adTimerTask.cancel();}
		}
	}

	@Override
	public void onAdLoaded(AdLayout adLayout, AdProperties adProperties) { 
	}

	/**
	 * Schedules the open-eyes image after nClearTime ms. The task posts to the UI thread and does
	 * nothing once the round is lost, so the dead face stays blank. Each call replaces
	 * blinkTimerTask, so a later cancel stops only the newest task.
	 */
	private void ClearEyes(int nClearTime){
		blinkTimerTask = new TimerTask(){
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						if(nIncorrectCount<6){
							hangmaneyes.setImageResource(R.drawable.hangmaneyes);
						}
					}
				});
			}
		};

		bt.schedule(blinkTimerTask, nClearTime);
	}

	/**
	 * Same pattern for the mouth: after nClearTime ms the closed mouth is shown unless six misses
	 * have ended the round.
	 */
	private void ClearMouth(int nClearTime){
		mouthTimerTask = new TimerTask(){
			public void run() {
				mhandler.post(new Runnable() {
					public void run() {
						if(nIncorrectCount<6){
							hangmanmouth.setImageResource(R.drawable.hangmanmouthclosed);
						}
						
					}
				});
			}
		};

		mt.schedule(mouthTimerTask, nClearTime);
	}

	/**
	 * Stores Win or Loss for row 0 under its order number in the current mode's tally, which
	 * loadWorkingSetArray reads back to skip finished terms.
	 */
	private void updateGlobalTally(int nTally){
		int nOrderNumber=Integer.valueOf(workingSetArray.get(0)[nOrderLocation]);

		if(sMode.matches(sEasy)){
			GlobalClass.setHangmanEasyTally(nOrderNumber,nTally);
		}else if(sMode.matches(sModerate)){	
			GlobalClass.setHangmanModerateTally(nOrderNumber,nTally);
		}else if(sMode.matches(sHard)){
			GlobalClass.setHangmanHardTally(nOrderNumber,nTally);
		}
	}

	/**
	 * Starts a round on row 0: it clears the letter lists, puts the vultures back at their start,
	 * and masks the upper-cased answer. With no rows left it shows the load-a-list message and
	 * closes the activity.
	 */
	private void setupHangman(){	
		cAnswerArray.clear();
		cCurrentAnswerArray.clear();
		cMissingLetterArray.clear();

		sCurrentAnswer="";

		nVulturePosition=nVultureOriginalPosition;
		nVultureMoveTime=nVultureOriginalMoveTime;
		bVulturesDone=false;
		mVultureAnimation = new TranslateAnimation(0, 0, 0, 0);

		if(workingSetArray.size()==0 ){
			makeToastCenter(sLoadAList);
			finish();
			return;
		}

		sAnswer = workingSetArray.get(0)[nAnswerLocation];
		sAnswer=sAnswer.toUpperCase();

		//mask every letter of the answer with an underscore
		for(char c : sAnswer.toCharArray()) {
			cAnswerArray.add(c);
			String sTemp=Character.toString(c);
			sTemp=sTemp.replaceAll("[A-Z]", "_");
			c=sTemp.charAt(0);
			cCurrentAnswerArray.add(c);
		}

		//detect if there are no letters to guess
		for(int i=0;i<cCurrentAnswerArray.size();i++){
			if(cCurrentAnswerArray.get(i)=='_'){
				cMissingLetterArray.add(i);
			}
		}

		// An answer with no A–Z letters cannot be guessed, so the activity is closed with a
		// message.
		if(cMissingLetterArray.size()==0){
			makeToastCenter("Hangman will not work for this list. Try swapping the direction");
			finish();
		}
		cMissingLetterArray.clear();


		for(int i=0;i<cCurrentAnswerArray.size();i++){
			sCurrentAnswer+="" + cCurrentAnswerArray.get(i) + " ";
		}	

		answer.setText(sCurrentAnswer);
		//clear hint button
		if(sMode.matches(sEasy)){
			tvHint.setText(sHangmanHint);
		}else{
			tvHint.setText("");
		}
	}


	/**
	 * Saves the current list to file through GlobalClass, submits pending analytics and flags the
	 * theme setting. It also stops any speech in progress and pauses the analytics session.
	 */
	@Override
	protected void onPause() {
		GlobalClass.writeToFile(GlobalClass.getCurrentCategory(), GlobalClass.getCurrentContentName());
		sendEvents();
		bRecordedEvent=false;
		Utils.THEME=GlobalClass.getCurrentTheme();
		Utils.settingChanged=true;
		
		if (talker != null){	
			talker.stop();							
		}
		super.onPause();

		originalInstance.getSessionClient().pauseSession();
	}

	/**
	 * Moves the end-of-round controls off-screen: Play Again to the right by 250 px and the Reset
	 * group to the left. After that it disables their clicks, hides the sound icon and re-enables
	 * the hint. On the first call start and end are equal, so the controls jump there at once
	 * instead of sliding.
	 */
	protected void hideMenu(){

		if(bLaunch){
			mPlayAgainAnimation = new TranslateAnimation(250, 250, 0, 0);			
		}else{
			mPlayAgainAnimation = new TranslateAnimation(0, 250, 0, 0);
		}
		mPlayAgainAnimation.setDuration(1000);
		mPlayAgainAnimation.setFillAfter( true );
		mPlayAgainAnimation.setRepeatCount(0);
		ivPlayAgain.startAnimation(mPlayAgainAnimation);
		tvPlayAgain.startAnimation(mPlayAgainAnimation);

		if(bLaunch){
			mResetAnimation = new TranslateAnimation(-250, -250, 0, 0);
			bLaunch=false;
		}else{
			mResetAnimation = new TranslateAnimation(0, -250, 0, 0);
		}
		mResetAnimation.setDuration(1000);
		mResetAnimation.setFillAfter( true );
		mResetAnimation.setRepeatCount(0);
		ivWordsCompleted.startAnimation(mResetAnimation);
		tvWordsCompleted.startAnimation(mResetAnimation);
		ivWordsCompletedTop.startAnimation(mResetAnimation);
		tvWordsCompletedTop.startAnimation(mResetAnimation);
		tvplus.startAnimation(mResetAnimation);
		tvminus.startAnimation(mResetAnimation);

		ivPlayAgain.setClickable(false);
		ivWordsCompleted.setClickable(false);
		answer.setClickable(false);

		ivSound.setImageResource(R.drawable.soundtransparent);
		ivSound.setClickable(false);
		tvHint.setClickable(true);
	}

	/**
	 * Ends the round's use of row 0: the answer is kept for speech and lookup, then the row is
	 * removed, so the counter counts it as completed. With 3 wins, 2 losses and 10 rows left it
	 * shows "5 of 15". The controls then slide in over 1000 ms.
	 */
	protected void showMenu(){	
		
		if(workingSetArray .size()!=0){
			sWordToSay=workingSetArray.get(0)[nAnswerLocation];
			ivSound.setClickable(true);
			answer.setClickable(true);
			ivSound.setImageResource(R.drawable.sound);
			workingSetArray.remove(0);		
		}

		ivPlayAgain.setClickable(true);
		tvHint.setClickable(false);

		tvWordsCompletedTop.setText(nWins+nLosses+" "+sOf+" "+(workingSetArray.size()+nWins+nLosses)+" ");

		// Play Again starts 250 px beyond the screen's right edge so it slides in from out of
		// view.
		mPlayAgainAnimation = new TranslateAnimation(nScreenWidth+250, 0, 0, 0);			

		mPlayAgainAnimation.setDuration(1000);
		mPlayAgainAnimation.setFillAfter( true );
		mPlayAgainAnimation.setRepeatCount(0);
		ivPlayAgain.startAnimation(mPlayAgainAnimation);
		tvPlayAgain.startAnimation(mPlayAgainAnimation);

		mResetAnimation = new TranslateAnimation(-250, 0, 0, 0);
		mResetAnimation.setDuration(1000);
		mResetAnimation.setFillAfter( true );
		mResetAnimation.setRepeatCount(0);
		ivWordsCompleted.startAnimation(mResetAnimation);
		tvWordsCompleted.startAnimation(mResetAnimation);
		ivWordsCompletedTop.startAnimation(mResetAnimation);
		tvWordsCompletedTop.startAnimation(mResetAnimation);
		tvplus.startAnimation(mResetAnimation);
		tvminus.startAnimation(mResetAnimation);

		ivWordsCompleted.setClickable(true);
	}



	/**
	 * Once the speech engine is ready, it picks the answer's language from the direction and maps
	 * it to a Locale, then sets the speech rate. A name not in the list leaves the engine's
	 * default language.
	 */
	@Override
	public void onInit(int status) {

		if(status == TextToSpeech.SUCCESS){
			if (talker != null){	
				String sTemp;	

				if(GlobalClass.DirectionAtoB()){
					sTemp=GlobalClass.getLanguageA();
				}else{
					sTemp=GlobalClass.getLanguageB();
				}

				if(sTemp.matches("English")){
					talker.setLanguage(Locale.US);
				}else if(sTemp.matches("Spanish")){
					Locale loc = new Locale("spa", "ESP");
					talker.setLanguage(loc);
				}else if(sTemp.matches("French")){	
					talker.setLanguage(Locale.FRENCH);
				}else if(sTemp.matches("German")){
					talker.setLanguage(Locale.GERMANY);
				}else if(sTemp.matches("Italian")){
					talker.setLanguage(Locale.ITALY);
				}else if(sTemp.matches("Russian")){
					Locale loc = new Locale("ru", "RU");
					talker.setLanguage(loc);			
				}else if(sTemp.matches("Chinese \\(Simplified\\)")){
					Locale loc = new Locale("zh", "CN");
					talker.setLanguage(loc);
				}else if(sTemp.matches("Chinese \\(Traditional\\)")){
					Locale loc = new Locale("zh", "TW");
					talker.setLanguage(loc);
				}else if(sTemp.matches("Dutch")){
					Locale loc = new Locale("nl", "NL");
					talker.setLanguage(loc);
				}else if(sTemp.matches("Hebrew")){
					Locale loc = new Locale("iw", "IL");
					talker.setLanguage(loc);
				}else if(sTemp.matches("Hindi")){
					Locale loc = new Locale("hi", "IN");
					talker.setLanguage(loc);
				}else if(sTemp.matches("Hungarian")){
					Locale loc = new Locale("hu", "HU");
					talker.setLanguage(loc);
				}else if(sTemp.matches("Japanese")){
					Locale loc = new Locale("ja", "JP");
					talker.setLanguage(loc);
				}else if(sTemp.matches("Korean")){
					Locale loc = new Locale("ko", "KR");
					talker.setLanguage(loc);
				}else if(sTemp.matches("Norwegian")){
					Locale loc = new Locale("no", "NO");
					talker.setLanguage(loc);
				}else if(sTemp.matches("Swedish")){
					Locale loc = new Locale("sv", "SE");
					talker.setLanguage(loc);
				}else if(sTemp.matches("Thai")){
					Locale loc = new Locale("th", "TH");
					talker.setLanguage(loc);						
				}

				talker.setSpeechRate(GlobalClass.SpeechRate());
			}
		}
	}

	/**
	 * Same name-to-Locale mapping for a given language name; talker must already exist.
	 */
	void setLanguage(String sTemp){
		if(sTemp.matches("English")){
			talker.setLanguage(Locale.US);
		}else if(sTemp.matches("Spanish")){
			Locale loc = new Locale("spa", "ESP");
			talker.setLanguage(loc);
		}else if(sTemp.matches("French")){	
			talker.setLanguage(Locale.FRENCH);
		}else if(sTemp.matches("German")){
			talker.setLanguage(Locale.GERMANY);
		}else if(sTemp.matches("Italian")){
			talker.setLanguage(Locale.ITALY);
		}else if(sTemp.matches("Russian")){
			Locale loc = new Locale("ru", "RU");
			talker.setLanguage(loc);			
		}else if(sTemp.matches("Chinese \\(Simplified\\)")){
			Locale loc = new Locale("zh", "CN");
			talker.setLanguage(loc);
		}else if(sTemp.matches("Chinese \\(Traditional\\)")){
			Locale loc = new Locale("zh", "TW");
			talker.setLanguage(loc);
		}else if(sTemp.matches("Dutch")){
			Locale loc = new Locale("nl", "NL");
			talker.setLanguage(loc);
		}else if(sTemp.matches("Hebrew")){
			Locale loc = new Locale("iw", "IL");
			talker.setLanguage(loc);
		}else if(sTemp.matches("Hindi")){
			Locale loc = new Locale("hi", "IN");
			talker.setLanguage(loc);
		}else if(sTemp.matches("Hungarian")){
			Locale loc = new Locale("hu", "HU");
			talker.setLanguage(loc);
		}else if(sTemp.matches("Japanese")){
			Locale loc = new Locale("ja", "JP");
			talker.setLanguage(loc);
		}else if(sTemp.matches("Korean")){
			Locale loc = new Locale("ko", "KR");
			talker.setLanguage(loc);
		}else if(sTemp.matches("Norwegian")){
			Locale loc = new Locale("no", "NO");
			talker.setLanguage(loc);
		}else if(sTemp.matches("Swedish")){
			Locale loc = new Locale("sv", "SE");
			talker.setLanguage(loc);
		}else if(sTemp.matches("Thai")){
			Locale loc = new Locale("th", "TH");
			talker.setLanguage(loc);						
		}

		talker.setSpeechRate(GlobalClass.SpeechRate());
	}	

	/**
	 * Shuts down any existing engine and creates a new one; onInit sets its language when it is
	 * ready.
	 */
	public boolean startTalk(View v)
	{		
		if (talker != null){talker.shutdown();}
		talker = new TextToSpeech(this, this);
		return true;
	}



	/**
	 * Speaks the lower-cased text, dropping anything still queued; returns 0 without speaking when
	 * audio is turned off.
	 */
	public int say(String text2say)
	{
		if(GlobalClass.PlayAudio()){
			return talker.speak(text2say.toLowerCase(), TextToSpeech.QUEUE_FLUSH, null);									 
		}
		return 0;
	}	


	@Override
	protected void onResume() {
		// Each resume shuts down the old speech engine and creates a new one; onInit sets its language once it is ready.
		if (talker != null){talker.shutdown();}
		talker = new TextToSpeech(this, this);
		super.onResume();
		// Pairs with pauseSession in onPause, resuming the analytics session.
		originalInstance.getSessionClient().resumeSession();
	}



	/**
	 * Queues one analytics event with a single attribute and marks events as pending for
	 * sendEvents.
	 */
	private void recordEvent(String sEvent, String sAttribute, String sValue){
		bRecordedEvent=true;
		Event listEvent = eventClient.createEvent(sEvent).withAttribute(sAttribute, sValue);
		eventClient.recordEvent(listEvent);
	}

	/**
	 * Submits queued events only when something was recorded, then clears the pending flag.
	 */
	private void sendEvents(){
		if(bRecordedEvent){
			eventClient.submitEvents();
		}
		bRecordedEvent=false;
	}

	/**
	 * Releases the speech engine and sound pool and cancels all three timers, so no scheduled task
	 * runs after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		talker.shutdown();
		soundPool.release();
		at.cancel(); mt.cancel(); bt.cancel();
		super.onDestroy();
	}
}
