/*
 * Runs a vocabulary shooting game in which answer words hang from parachutes and zig-zag down the
 * screen, while the player steers a bullet that carries the current question along with it and
 * fires upward. fireButton asks activeTargets for a collision. onAnimationEnd, the single callback
 * for every animation, scores a hit when the fired question matches the hit target's question, and
 * moves words into and out of the answer pool by their hit tallies. Zero-distance
 * TranslateAnimations on views act as timers, so release, zig-zag, lightning mode, state clearing
 * and game end run as a chain of animation-end callbacks told apart by identity. Play starts only
 * in onWindowFocusChanged, once views have sizes. It ends as a loss when an answer drops into the
 * band above the question, or as a win when a word passes nRemoveWord hits while every pool word
 * has at least nRemoveWord.
 */
package com.valvifen.text;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as its own listener for view animations, speech-engine start-up and ad callbacks. Every
 * animation that needs a follow-up registers this activity and is recognised in onAnimationEnd by
 * which field holds it.
 */
@SuppressWarnings("deprecation")
public class InvaderActivity extends Activity implements
		Animation.AnimationListener, TextToSpeech.OnInitListener, AdListener  {

	/**
	 * Label for the question currently being aimed. It is translated sideways together with the
	 * bullet, and its text is compared with the hit target's question when the bullet lands.
	 */
	TextView question;
	/**
	 * Neighbouring labels that show activeTargets' past and future questions on either side of the
	 * current one.
	 */
	TextView prevquestion;
	TextView nextquestion;
	/**
	 * Star images: pointmultiplier shows the streak bonus level, hiddenpointmultiplier the
	 * lightning-mode streak, and correctinarow a short-lived streak badge.
	 */
	ImageView hiddenpointmultiplier;
	ImageView pointmultiplier;
	ImageView correctinarow;
	/**
	 * Per-slot views indexed 0 to PMAX-1. Slot i pairs answer[i] with parachute[i], with index i
	 * in every per-slot array below, and with target index i in activeTargets.
	 */
	TextView answer[] = new TextView[PMAX];
	ImageView parachute[] = new ImageView[PMAX];
	private ProgressBar mProgress;
	AutoRepeatButton nextbutton;
	TextView title;
	ImageView bullet;
	ImageView centerscreen;
	/**
	 * Slot count; the 30 answer and parachute ids looked up in onCreate must match it.
	 */
	private static int PMAX = 30;
	/**
	 * Rows kept by loadWorkingSetArray. Each row is read at nQuestionLocation, nAnswerLocation and
	 * nTallyLocation, and the tally column holds the hit count as a decimal string.
	 */
	ArrayList<String[]> workingSetArray = new ArrayList<String[]>();
	/**
	 * Row indices of words that may be asked. It starts as 0 to 3, appends answerPoolIndex as
	 * words pass nAddNewWord hits, and drops a word that passes nRemoveWord while it holds more
	 * than nAnswerPoolMinimum entries.
	 */
	ArrayList<Integer> answerPoolArray = new ArrayList<Integer>();
	/**
	 * Row indices of upcoming words. Element 0 is the word being released now; it is removed once
	 * its repeats finish, and fillQuestionQueue refills the list from the pool when it is empty.
	 */
	ArrayList<Integer> answerPoolQueue = new ArrayList<Integer>();
	/**
	 * Lightning-mode slot indices, shuffled to choose which slots strike. lightningTimeArray holds
	 * the three strike durations, shuffled to choose each strike's speed.
	 */
	ArrayList<Integer> lightningPoolArray = new ArrayList<Integer>();
	ArrayList<Integer> lightningTimeArray = new ArrayList<Integer>();
	/**
	 * Next row index to unlock into answerPoolArray.
	 */
	Integer answerPoolIndex;
	AmazonInsights originalInstance;
	InsightsCredentials credentials;
	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	/**
	 * Ads are shown only when the enable_ad string resource reads true.
	 */
	Boolean bRemoveAds = true;
	AdRequest request = new AdRequest();
	/**
	 * Network used by loadAds; onAdFailedToLoad falls back to AdMob only when this is amazon.
	 */
	String sAdNetwork = "admob";
	String sInmobiAppID;
	String sAmazonAppID;
	String sGoogleAdID;
	long currenttime;
	long questionstarttime;
	Timer at = new Timer();
	TimerTask adTimerTask;
	/**
	 * Amazon ad reload interval in ms.
	 */
	Integer nAdRefreshTime = 30000;
	/**
	 * Created with the activity on the UI thread, so runnables posted here from Timer threads run
	 * where views may be touched.
	 */
	final Handler handler = new Handler();
	private AdLayout amazonadView;
	private AdView adView;
	private TextToSpeech talker;
	/**
	 * Total correct hits; used together with nOverCorrect for the progress bar.
	 */
	private Integer nCorrectAnswers = 0;
	/**
	 * Streak length. Streaks of 5, 10, 20, 50 and 100 raise nRowBonus and change speeds, a streak
	 * of 30 starts lightning mode, and any wrong hit resets it to 0.
	 */
	private Integer nCorrectAnswersInARow = 0;
	/**
	 * Multiplier for the streak part of the score; it is reset to 0 while the streak is under 5.
	 */
	private Integer nRowBonus = 1;
	private Integer nScore = 0;
	String sScore;
	/**
	 * Column indices into a word row. Which column is shown as the question and which as the
	 * answer depends on the translation direction chosen in onCreate.
	 */
	Integer nQuestionLocation = 0;
	Integer nAnswerLocation = 1;
	/**
	 * Column of a row that holds its hit tally, taken from GlobalClass.
	 */
	int nTallyLocation;
	Integer nAnswerXLocation = 0;
	Integer nAnswerYLocation = 0;
	Integer nScreenHeight = 0;
	Integer nScreenWidth = 0;

	/**
	 * Length of one question countdown; each of its 20 ticks lasts one twentieth of it.
	 */
	private static int nNextQuestionTime = 15000;
	int nPoolIndexLocation = 0;
	int nPoolCorrectAnswersLocation = 1;
	/**
	 * Release repeat state. A word is released nRepeatTimes + 1 times in a row; nRepeatCount
	 * counts the repeats, and bRepeat tells releaseAnswer not to advance the queue.
	 */
	Integer nRepeatCount = 0;
	Integer nRepeatTimes = 2;
	Boolean bRepeat = false;
	/**
	 * Sample ids returned by soundPool.load and passed to playSound.
	 */
	private Integer nCorrectSoundID;
	private Integer nIncorrectSoundID;
	private Integer nCheerSoundID;
	private Integer nAchievementSoundID;
	private Integer nLaserShotSoundID;
	private Integer nExplosionSoundID;
	private Integer nLightningSoundID;
	private Integer nGameOverSoundID;
	private SoundPool soundPool;
	/**
	 * Volume for every effect, set in setupSound.
	 */
	private float fVolumeEffects;
	Boolean bReleaseParachute = false;
	/**
	 * Strikes done in the current lightning mode, capped by nMaxLightningModeTurns.
	 * nLightningCorrectInARow counts lightning hits, is reset only when a lightning round is
	 * built, and adds 10 points per count to every later hit.
	 */
	Integer nLightningModeTurns = 0;
	Integer nMaxLightningModeTurns = 3;
	Integer nLightningCorrectInARow = 0;
	/**
	 * Hits that do not advance progress: each hit on a word after its sixth, and every
	 * lightning-mode hit.
	 */
	Integer nOverCorrect = 0;
	/**
	 * Bounds for the next random repeat count, drawn from nMin inclusive to nMax exclusive, so it
	 * is 0 or 1.
	 */
	int nMin = 0;
	int nMax = 2;
	/**
	 * Grid rows in the current lightning round; slots 0 to 2*nLightningRows-1 take part.
	 */
	int nLightningRows = 0;
	/**
	 * Set once the first window focus has placed the bullet and started the first release.
	 */
	boolean bGameStarted = false;
	/**
	 * Set by the first completed sound load; until then playSound stays silent.
	 */
	Boolean loaded = false;
	RelativeLayout parent;
	/**
	 * Initial pool size. Words are removed only while the pool is larger than this, so the pool
	 * never shrinks below it.
	 */
	Integer nAnswerPoolMinimum = 4;
	/**
	 * Tally thresholds: a word hit more than nAddNewWord times unlocks another row, and a word hit
	 * more than nRemoveWord times may leave the pool.
	 */
	Integer nRemoveWord = 4;
	Integer nAddNewWord = 2;
	/**
	 * Slot hit by the current bullet, or -1. clearState skips this slot so that a falling hit word
	 * stays on screen.
	 */
	Integer nHitIndex = 0;
	Boolean bHit = false;
	/**
	 * True while the bullet is in flight; it blocks moves and further shots.
	 */
	Boolean bActiveBullet;
	/**
	 * Per slot: true when the slot is free, false while its answer moves or waits to be released.
	 */
	Boolean[] bFinished = new Boolean[PMAX];
	Boolean bEndOfGame = false;
	/**
	 * While true, the release timer and the zig-zag moves ignore animation ends.
	 */
	Boolean bClearState = false;
	Boolean bLightningMode = false;
	/**
	 * Learning progress as a whole percentage, shown on mProgress.
	 */
	private Integer mProgressStatus = 0;
	private float fProgressStatus = 0;
	/**
	 * Question text at the moment of firing. Scoring compares it with the hit target's question,
	 * so changing the question mid-flight does not change the outcome.
	 */
	String sQuestionFired = "";
	Integer nALocation = 0;
	Integer nBLocation = 1;
	/**
	 * Durations in ms. nBulletDuration is a full-height shot, nBulletMoveDuration with
	 * nBulletMoveDistance is one step of a move button, and nAnswerXDuration and nAnswerYDuration
	 * are one horizontal and one vertical zig-zag leg; misses and streaks shrink or stretch
	 * several of them.
	 */
	Integer nQuestionDuration = 3000;
	Integer nBulletDuration = 500;
	Integer nBulletMoveDuration = 50;
	Integer nBulletMoveDistance = 10;
	/**
	 * Lightning strike durations; one is picked at random for each striking slot.
	 */
	Integer nLightningAnswerDuration1 = 4000;
	Integer nLightningAnswerDuration2 = 5000;
	Integer nLightningAnswerDuration3 = 6000;
	Integer nAnswerXDuration = 10000;
	Integer nAnswerYDuration = 5000;
	Integer nFallDuration = 1000;
	/**
	 * Wait between non-repeat releases; it also times the lightning grid slide and the wait before
	 * lightning parachutes appear.
	 */
	Integer nReleaseNextAnswerDuration = 5000;
	/**
	 * Parachute slide-in time for a repeated release.
	 */
	Integer nRepeatAnswerDuration = 1500;
	Boolean bInitialRelease; // determines if the answer is the first in a row
	
	/**
	 * Animation fields compared by identity in onAnimationEnd. mAnimation paces releases, and the
	 * zero-distance ones on title, centerscreen and lightningcloud only mark time.
	 */
	TranslateAnimation mAnimation;
	TranslateAnimation mBulletAnimation;
	TranslateAnimation mQuestionAnimation;
	/**
	 * Per-slot animations: the L variants drive lightning-mode movement, the others normal zig-zag
	 * movement, and mBurstAnimation moves a popped parachute.
	 */
	TranslateAnimation[] mAnswerAnimation = new TranslateAnimation[PMAX];
	TranslateAnimation[] mLAnswerAnimation = new TranslateAnimation[PMAX];
	TranslateAnimation[] mParachuteAnimation = new TranslateAnimation[PMAX];
	TranslateAnimation[] mLParachuteAnimation = new TranslateAnimation[PMAX];
	TranslateAnimation[] mBurstAnimation = new TranslateAnimation[PMAX];
	TranslateAnimation mLightningAnswerAnimation;
	TranslateAnimation mLightningParachuteAnimation;
	TranslateAnimation mClearStateAnimation;
	TranslateAnimation mReleaseParachutesAnimation;
	TranslateAnimation mEndGameAnimation;
	TranslateAnimation mCloudAnimation;
	TranslateAnimation mSetupAnswerAnimation;
	ImageView lightning;
	ImageView lightningcloud;
	/**
	 * Zig-zag state per slot, read by answerControl. bMoveHorizontal says whether the next leg is
	 * horizontal, and bReverseDirection whether the coming horizontal leg runs leftward.
	 */
	Boolean[] bMoveHorizontal = new Boolean[PMAX];
	Boolean[] bReverseDirection = new Boolean[PMAX];
	Integer nCurrentQuestionIndex;
	Integer nCurrentAnswerIndex;
	Integer nCurrentParachuteIndex;
	/**
	 * Bullet position. After start-up the x value is a translation from the bullet's laid-out
	 * position, and it is also the x passed to collision; the y value is the window y.
	 */
	Integer nBulletXLocation;
	Integer nBulletYLocation;
	Integer nNextAnswer = 0;
	/**
	 * Per slot, the x shift that centres a parachute over its answer: half the width difference.
	 */
	Integer[] nParachuteOffset = new Integer[PMAX];
	/**
	 * Shared model of on-screen targets and of the question carousel; every slot index used here
	 * is also a target index there.
	 */
	Target activeTargets = new Target();
	String sVersion;
	String sEnableAd;
	SharedPreferences sPrefs;
	/**
	 * Timer shared by the delayed image-clearing tasks.
	 */
	Timer ciart = new Timer();
	TimerTask CorrectInARowTask;
	String sInsightsPrivateKey;
	String sInsightsAppID;
	Boolean bSetupLightningMode = false;
	Random random = new Random();
	/**
	 * Bullet centre in window x, taken once at start; the question's offset is measured against
	 * it.
	 */
	int nBulletXCenter;
	int nQuestionXCenter;
	int nTimerCount = 0;
	/**
	 * Timer for the question countdown in startQuestionTime.
	 */
	Timer qt = new Timer();
	TimerTask onQuestionTask;
	/**
	 * Scratch array that receives the question's window location.
	 */
	int[] nQLocation = new int[2];
	Boolean bUpdateQuestionLocation = false;
	String sInvaderVersion;

	/**
	 * Builds the game before any view has been measured. It loads and shuffles the words, queues
	 * the first question, and prepares sound, ads and analytics, leaving all positioning to
	 * onWindowFocusChanged.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Utils.setThemeToActivity(this);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		requestWindowFeature(Window.FEATURE_LEFT_ICON);

		setContentView(R.layout.activity_invader);

		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);		

		GlobalClass.getNumberLaunches();

		// Get reference to the TTS engine
		talker = new TextToSpeech(this, this);

		// Seeds the pool with rows 0 to 3 and leaves answerPoolIndex at 4, the next row to unlock;
		// this expects at least four kept rows.
		for (int i = 0; i < nAnswerPoolMinimum; i++) {
			answerPoolArray.add(i);
			answerPoolIndex = i + 1;
		}

		question = (TextView) findViewById(R.id.invaderQuestion);
		prevquestion = (AutoRepeatButton) findViewById(R.id.prevbutton);
		nextquestion = (AutoRepeatButton) findViewById(R.id.nextbutton);

		sVersion = getResources().getString(R.string.version);

		title = (TextView) findViewById(R.id.title);

		answer[0] = (TextView) findViewById(R.id.answer0);
		answer[1] = (TextView) findViewById(R.id.answer1);
		answer[2] = (TextView) findViewById(R.id.answer2);
		answer[3] = (TextView) findViewById(R.id.answer3);
		answer[4] = (TextView) findViewById(R.id.answer4);
		answer[5] = (TextView) findViewById(R.id.answer5);
		answer[6] = (TextView) findViewById(R.id.answer6);
		answer[7] = (TextView) findViewById(R.id.answer7);
		answer[8] = (TextView) findViewById(R.id.answer8);
		answer[9] = (TextView) findViewById(R.id.answer9);
		answer[10] = (TextView) findViewById(R.id.answer10);
		answer[11] = (TextView) findViewById(R.id.answer11);
		answer[12] = (TextView) findViewById(R.id.answer12);
		answer[13] = (TextView) findViewById(R.id.answer13);
		answer[14] = (TextView) findViewById(R.id.answer14);
		answer[15] = (TextView) findViewById(R.id.answer15);
		answer[16] = (TextView) findViewById(R.id.answer16);
		answer[17] = (TextView) findViewById(R.id.answer17);
		answer[18] = (TextView) findViewById(R.id.answer18);
		answer[19] = (TextView) findViewById(R.id.answer19);
		answer[20] = (TextView) findViewById(R.id.answer20);
		answer[21] = (TextView) findViewById(R.id.answer21);
		answer[22] = (TextView) findViewById(R.id.answer22);
		answer[23] = (TextView) findViewById(R.id.answer23);
		answer[24] = (TextView) findViewById(R.id.answer24);
		answer[25] = (TextView) findViewById(R.id.answer25);
		answer[26] = (TextView) findViewById(R.id.answer26);
		answer[27] = (TextView) findViewById(R.id.answer27);
		answer[28] = (TextView) findViewById(R.id.answer28);
		answer[29] = (TextView) findViewById(R.id.answer29);

		parachute[0] = (ImageView) findViewById(R.id.parachute0);
		parachute[1] = (ImageView) findViewById(R.id.parachute1);
		parachute[2] = (ImageView) findViewById(R.id.parachute2);
		parachute[3] = (ImageView) findViewById(R.id.parachute3);
		parachute[4] = (ImageView) findViewById(R.id.parachute4);
		parachute[5] = (ImageView) findViewById(R.id.parachute5);
		parachute[6] = (ImageView) findViewById(R.id.parachute6);
		parachute[7] = (ImageView) findViewById(R.id.parachute7);
		parachute[8] = (ImageView) findViewById(R.id.parachute8);
		parachute[9] = (ImageView) findViewById(R.id.parachute9);
		parachute[10] = (ImageView) findViewById(R.id.parachute10);
		parachute[11] = (ImageView) findViewById(R.id.parachute11);
		parachute[12] = (ImageView) findViewById(R.id.parachute12);
		parachute[13] = (ImageView) findViewById(R.id.parachute13);
		parachute[14] = (ImageView) findViewById(R.id.parachute14);
		parachute[15] = (ImageView) findViewById(R.id.parachute15);
		parachute[16] = (ImageView) findViewById(R.id.parachute16);
		parachute[17] = (ImageView) findViewById(R.id.parachute17);
		parachute[18] = (ImageView) findViewById(R.id.parachute18);
		parachute[19] = (ImageView) findViewById(R.id.parachute19);
		parachute[20] = (ImageView) findViewById(R.id.parachute20);
		parachute[21] = (ImageView) findViewById(R.id.parachute21);
		parachute[22] = (ImageView) findViewById(R.id.parachute22);
		parachute[23] = (ImageView) findViewById(R.id.parachute23);
		parachute[24] = (ImageView) findViewById(R.id.parachute24);
		parachute[25] = (ImageView) findViewById(R.id.parachute25);
		parachute[26] = (ImageView) findViewById(R.id.parachute26);
		parachute[27] = (ImageView) findViewById(R.id.parachute27);
		parachute[28] = (ImageView) findViewById(R.id.parachute28);
		parachute[29] = (ImageView) findViewById(R.id.parachute29);

		centerscreen = (ImageView) findViewById(R.id.centerscreen);
		mProgress = (ProgressBar) findViewById(R.id.questionprogressBar);
		parent = (RelativeLayout) findViewById(R.id.relativeLayoutAd);

		sEnableAd = getResources().getString(R.string.enable_ad);
		sScore = getResources().getString(R.string.score);
		lightning = (ImageView) findViewById(R.id.lightning);
		lightningcloud = (ImageView) findViewById(R.id.lightningcloud);
		sInvaderVersion = getResources().getString(R.string.invader_version);

		// Each app version keeps its own preferences file, and the ad and analytics keys are read
		// from it.
		if (sVersion.matches("standard")) {
			sPrefs = getSharedPreferences("com.valvifen",
					Context.MODE_PRIVATE);
		} else {
			sPrefs = getSharedPreferences(
					"com.valvifen." + sVersion, Context.MODE_PRIVATE);
		}
		
		sInsightsAppID = sPrefs.getString("sInsightsAppID", "");
		sInsightsPrivateKey = sPrefs.getString("sInsightsPrivateKey", "");

		if (sEnableAd.matches("true")) {
			bRemoveAds = false;
		}

		if (!bRemoveAds) {
				loadAds(sAdNetwork);
		}

		// Initialize Insights
		InsightsCredentials credentials = AmazonInsights.newCredentials(
				sInsightsAppID, sInsightsPrivateKey);
		// Insights is started here so that onResume can resume its session.
		InsightsOptions options = AmazonInsights.newOptions(true, true);
		AmazonInsights.newInstance(credentials, getApplicationContext(), options);
		originalInstance = AmazonInsights.getInstance(credentials);

		lightningTimeArray.add(nLightningAnswerDuration1);
		lightningTimeArray.add(nLightningAnswerDuration2);
		lightningTimeArray.add(nLightningAnswerDuration3);

		bullet = (ImageView) findViewById(R.id.bullet);

		hiddenpointmultiplier = (ImageView) findViewById(R.id.hiddenpointmultiplier);
		pointmultiplier = (ImageView) findViewById(R.id.pointmultiplier);
		hiddenpointmultiplier = (ImageView) findViewById(R.id.hiddenpointmultiplier);
		correctinarow = (ImageView) findViewById(R.id.correctinarow);

		// Screen size in pixels feeds the bullet bounds, the answer legs and the fall distance of
		// hit answers.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		nScreenHeight = displaymetrics.heightPixels;
		nScreenWidth = displaymetrics.widthPixels;

		activeTargets.setScreenWidthHeight(nScreenWidth,nScreenHeight); 

		nTallyLocation = GlobalClass.getTallyLocation();
		// The translation direction decides the columns: A to B shows column B as the question and
		// column A as the answer. The speech language follows the answer column because say()
		// speaks answers.
		String sLanguageTemp;

		// LANGUAGEA TO LANGUAGEB
		if (GlobalClass.DirectionAtoB()) {
			nQuestionLocation = nBLocation;
			nAnswerLocation = nALocation;
			sLanguageTemp = GlobalClass.getLanguageA();
		}

		else {
			nQuestionLocation = nALocation;
			nAnswerLocation = nBLocation;
			sLanguageTemp = GlobalClass.getLanguageB();
		}
		
		setLanguage(sLanguageTemp);
		
		activeTargets.setQuestionAnswerLocation(nQuestionLocation,nAnswerLocation);

		// Rows must be loaded after the column indices are set, because duplicates are judged on
		// those columns.
		loadWorkingSetArray();
		
		
		for (int i = 0; i < workingSetArray.size(); i ++) {
			activeTargets.addInactiveTargets(workingSetArray.get(i));
		}

		// Set Up the Page
		title.setText(GlobalClass.getCurrentContentName() + " - "+ sScore + " = " + nScore);
		
		// Shuffling before fillQuestionQueue makes the first four pool rows a random choice of
		// words.
		Collections.shuffle(workingSetArray);
		fillQuestionQueue();
		
		question.setText(workingSetArray.get(answerPoolQueue.get(0))[nQuestionLocation]);
		
		activeTargets.addActiveQuestion(workingSetArray.get(answerPoolQueue.get(0))[nQuestionLocation]);
		activeTargets.updateActualQuestions();
		nextquestion.setText(activeTargets.getFutureQuestion());
		// Each GONE then VISIBLE pair forces the label to be laid out again for its new text.
		nextquestion.setVisibility(View.GONE);
		nextquestion.setVisibility(View.VISIBLE);
		prevquestion.setText(activeTargets.getPastQuestion());
		prevquestion.setVisibility(View.GONE);
		prevquestion.setVisibility(View.VISIBLE);
		question.setText(activeTargets.getCurrentQuestion());
		question.setVisibility(View.GONE);
		question.setVisibility(View.VISIBLE);
		
		// Placeholder animations. onAnimationEnd calls equals on every one of these fields, so
		// none of them may be null when the first animation ends.
		mBulletAnimation = new TranslateAnimation(0, 0, 0, 0);
		bActiveBullet = false;
		answer[0].setText(workingSetArray.get(answerPoolQueue.get(0))[nAnswerLocation]);

		setupSound();

		mAnimation = new TranslateAnimation(0, 0, 0, 0);

		
		for (int i = 0; i < PMAX; i++) {
			mParachuteAnimation[i] = new TranslateAnimation(0, 0, 0, 0);
			mLParachuteAnimation[i] = new TranslateAnimation(0, 0, 0, 0);
			mAnswerAnimation[i] = new TranslateAnimation(0, 0, 0, 0);
			mLAnswerAnimation[i] = new TranslateAnimation(0, 0, 0, 0);
			mBurstAnimation[i] = new TranslateAnimation(0, 0, 0, 0);
			// All slots start free.
			bFinished[i] = true;
		}
		
		mLightningAnswerAnimation = new TranslateAnimation(0, 0, 0, 0);
		mLightningParachuteAnimation = new TranslateAnimation(0, 0, 0, 0);
		mClearStateAnimation = new TranslateAnimation(0, 0, 0, 0);
		mReleaseParachutesAnimation = new TranslateAnimation(0, 0, 0, 0);
		mCloudAnimation = new TranslateAnimation(0, 0, 0, 0);
		mSetupAnswerAnimation = new TranslateAnimation(0, 0, 0, 0);
		mEndGameAnimation = new TranslateAnimation(0, 0, 0, 0);
		// Full progress needs nRemoveWord + 1 = 5 counted hits for each GlobalClass row; with 20
		// rows the bar reaches 100 after 100 hits.
		fProgressStatus = ((float) nCorrectAnswers / (GlobalClass.size()*(nRemoveWord+1)))*100;
		mProgressStatus = (int) fProgressStatus;
		mProgress.setProgress(mProgressStatus);

	}

	// DEFINE MAKETOAST
		public void makeToastCenter(final String message) {
			// Toasts must be shown from the UI thread, so the message is posted there.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast toast = Toast.makeText(getBaseContext(), message,
							Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			});
		} // end to message

		/**
		 * Rebuilds activeTargets' question list from the queue and stops at the first question for
		 * which addActiveQuestion returns true. If none does, it keeps appending a random pool row
		 * to the queue until one does. With an empty queue, as in onCreate, only the second part
		 * runs.
		 */
		public void fillQuestionQueue() {
			activeTargets.clearActiveQuestions();
			
			for (int i = 0; i < answerPoolQueue.size();i++) {
				if (activeTargets.addActiveQuestion(workingSetArray.get(answerPoolQueue.get(i))[nQuestionLocation])){
					return;
				}
			}
			// Each pick shuffles the pool and takes its head, so the same row can be queued more
			// than once.
			Collections.shuffle(answerPoolArray);
			answerPoolQueue.add(answerPoolArray.get(0));
			
			while (!activeTargets.addActiveQuestion(workingSetArray.get(answerPoolArray.get(0))[nQuestionLocation])){
				Collections.shuffle(answerPoolArray);
				answerPoolQueue.add(answerPoolArray.get(0));
			}
		}
		
		
	// Define behavior for onclick events
	public void onClick(View v) throws InterruptedException {
		// Handler for the layout's buttons. The left and right buttons come in two pairs with the
		// same behaviour, and moves are ignored while a shot is in flight.
		if(v.getId() == R.id.firebutton) {
			fireButton();
		}
		
		
		// RIGHT BUTTON
		if (v.getId() == R.id.lrightbutton || v.getId() == R.id.rrightbutton) {
			//ALLOW ONE MOVE AT A TIME
			if(bActiveBullet) {
				return;
			}
		
			question.getLocationInWindow(nQLocation);
			nQuestionXCenter = question.getWidth() / 2 + nQLocation[0];
			
			// decrease to change how close the bullet can be to the wall
			int nBulletFraction = bullet.getWidth() * 5/8;
			
			// Offset from the question's laid-out centre to the bullet's starting centre. Adding
			// it to the bullet translation keeps the question centred over the bullet as its width
			// changes with its text. Example: bullet centre 360 and question centre 300 give 60.
			int nNewQuestionOffset = nBulletXCenter - nQuestionXCenter;
			
			//MAKE SURE BULLET DOESN'T GO OFF RIGHT OF SCREEN
			if (nBulletXLocation + nBulletMoveDistance > nScreenWidth - nBulletFraction) {
				// Stops the bullet when a further 10 px step would pass the screen width minus 5/8
				// of the bullet width. Example: width 720 and an 80 px bullet give a limit of 670,
				// so 660 may step to 670 but 670 cannot step on.
				return;
			}

			Integer newBulletLocation = nBulletXLocation + nBulletMoveDistance;

			// MOVE BULLET
			mBulletAnimation = new TranslateAnimation(nBulletXLocation, newBulletLocation, 0, 0);
			// Each step is a 50 ms animation from the old translation to the new one; fill-after
			// keeps the bullet where the step ends.
			mBulletAnimation.setDuration(nBulletMoveDuration);// duration	in ms
			mBulletAnimation.setFillAfter(true);
			mBulletAnimation.setRepeatCount(0);
			mBulletAnimation.setInterpolator(new LinearInterpolator());
			bullet.setAnimation(mBulletAnimation);
			
			
			// MOVE QUESTION
			mQuestionAnimation = new TranslateAnimation(nBulletXLocation + nNewQuestionOffset, newBulletLocation + nNewQuestionOffset, 0, 0);
			mQuestionAnimation.setDuration(nBulletMoveDuration);// duration	in ms
			mQuestionAnimation.setFillAfter(true);
			mQuestionAnimation.setRepeatCount(0);
			mQuestionAnimation.setInterpolator(new LinearInterpolator());
			question.setAnimation(mQuestionAnimation);
			question.setVisibility(View.GONE);
			question.setVisibility(View.VISIBLE);
			
			// Stored only after both animations are built, because both start from the old
			// translation.
			nBulletXLocation = newBulletLocation;
		}

		// LEFT BUTTON
		if (v.getId() == R.id.lleftbutton || v.getId() == R.id.rleftbutton) {

			//ALLOW ONE MOVE AT A TIME
			if(bActiveBullet) {
				return;
			}

			question.getLocationInWindow(nQLocation);
			nQuestionXCenter = question.getWidth() / 2 + nQLocation[0];
			int nNewQuestionOffset = nBulletXCenter - nQuestionXCenter; 
			
			// MAKE SURE BULLET DOESN'T GO OFF LEFT OF SCREEN
			if (nBulletXLocation - nBulletMoveDistance < -bullet.getWidth()/2) {
				// The left bound lets the bullet go half its width past the left edge: with an 80
				// px bullet the translation may reach -40 but not -50.
				return;
			}
			Integer newBulletLocation = nBulletXLocation - nBulletMoveDistance;

			// MOVE BULLET
			mBulletAnimation = new TranslateAnimation(nBulletXLocation, newBulletLocation, 0, 0);
			mBulletAnimation.setDuration(nBulletMoveDuration);// duration	in ms
			mBulletAnimation.setFillAfter(true);
			mBulletAnimation.setRepeatCount(0);
			mBulletAnimation.setInterpolator(new LinearInterpolator());
			bullet.setAnimation(mBulletAnimation);
			
			// MOVE QUESTION
			mQuestionAnimation = new TranslateAnimation(nBulletXLocation + nNewQuestionOffset, newBulletLocation + nNewQuestionOffset, 0, 0);
			mQuestionAnimation.setDuration(nBulletMoveDuration);// duration	in ms
			mQuestionAnimation.setFillAfter(true);
			mQuestionAnimation.setRepeatCount(0);
			mQuestionAnimation.setInterpolator(new LinearInterpolator());
			question.setAnimation(mQuestionAnimation);
			question.setVisibility(View.GONE);
			question.setVisibility(View.VISIBLE);
			
			
			nBulletXLocation = newBulletLocation;
		}

		// NEXT BUTTON
		if (v.getId() == R.id.nextbutton) {
			// Next and previous step the question carousel in activeTargets and refresh all three
			// labels. They then re-centre the question over the bullet with a 20 ms animation,
			// because its width may have changed.
			question.setText(activeTargets.getNextQuestion());			
			activeTargets.updateActualQuestions();
			nextquestion.setText(activeTargets.getFutureQuestion());
			prevquestion.setText(activeTargets.getPastQuestion());
			prevquestion.setVisibility(View.GONE);
			prevquestion.setVisibility(View.VISIBLE);
			question.setVisibility(View.GONE);
			question.setVisibility(View.VISIBLE);
			nextquestion.setVisibility(View.GONE);
			nextquestion.setVisibility(View.VISIBLE);
		
	
			
			// MOVE QUESTION
			question.getLocationInWindow(nQLocation);
			nQuestionXCenter = question.getWidth() / 2 + nQLocation[0];
			int nNewQuestionOffset = nBulletXCenter - nQuestionXCenter; 
			
			mQuestionAnimation = new TranslateAnimation(nBulletXLocation + nNewQuestionOffset, nBulletXLocation + nNewQuestionOffset, 0, 0);
			mQuestionAnimation.setDuration(20);
			mQuestionAnimation.setFillAfter(true);
			mQuestionAnimation.setRepeatCount(0);
			mQuestionAnimation.setInterpolator(new LinearInterpolator());
			question.setAnimation(mQuestionAnimation);
			activeTargets.updateActualQuestions();
			
		}
		
		// PREV BUTTON
	if (v.getId() == R.id.prevbutton) {
		// Same as the next button, stepping backward.
		question.setText(activeTargets.getPrevQuestion());			
		activeTargets.updateActualQuestions();
		nextquestion.setText(activeTargets.getFutureQuestion());
		prevquestion.setText(activeTargets.getPastQuestion());
		prevquestion.setVisibility(View.GONE);
		prevquestion.setVisibility(View.VISIBLE);
		question.setVisibility(View.GONE);
		question.setVisibility(View.VISIBLE);
		nextquestion.setVisibility(View.GONE);
		nextquestion.setVisibility(View.VISIBLE);

		
		
		// MOVE QUESTION
		question.getLocationInWindow(nQLocation);
		nQuestionXCenter = question.getWidth() / 2 + nQLocation[0];
		int nNewQuestionOffset = nBulletXCenter - nQuestionXCenter; 
		
		
		mQuestionAnimation = new TranslateAnimation(nBulletXLocation + nNewQuestionOffset, nBulletXLocation + nNewQuestionOffset, 0, 0);
		mQuestionAnimation.setDuration(20);
		mQuestionAnimation.setFillAfter(true);
		mQuestionAnimation.setRepeatCount(0);
		mQuestionAnimation.setInterpolator(new LinearInterpolator());
		question.setAnimation(mQuestionAnimation);
		
	}
		
	}
	
	/**
	 * Fires only when no bullet is in flight. It asks activeTargets which slot the shot would hit,
	 * shortens the flight so it ends at that target, and leaves scoring to onAnimationEnd.
	 */
	public void fireButton() {
		if (!bActiveBullet) {
		
			long nNewBulletDuration = 1000;
			int nHitYLocation = 0;
			int location[] = new int[2];
			nHitIndex = -1;
			bActiveBullet = true;
			playSound(nLaserShotSoundID, fVolumeEffects);
			location[0] = nBulletXLocation;
			location[1] = nBulletYLocation;
			
			// collision receives the bullet's translation x and window y plus the full flight
			// time; a negative result means a miss.
			nHitIndex = activeTargets.collision(location, nBulletDuration);
			
			if (nHitIndex >= 0) {
				
				bHit = true;
				sQuestionFired = question.getText().toString();
				
				nHitYLocation = activeTargets.getYLocation(nHitIndex); 
				
				float tempfloat = 0;
				
				// Flight time scales with the distance actually covered. Example: bullet y 1000,
				// target y 400 and nBulletDuration 500 give (1000 - 400) / 1000 * 500 = 300 ms.
				tempfloat = ((float) (nBulletYLocation - nHitYLocation) / nBulletYLocation);
				nNewBulletDuration = (long) (tempfloat * nBulletDuration);
				
				
			}
			
			// The bullet's top stops at the target's y plus one bullet height. With no hit,
			// nHitYLocation stays 0 and it stops one bullet height below the window top.
			mBulletAnimation = new TranslateAnimation(nBulletXLocation, nBulletXLocation,0,0 - nBulletYLocation + bullet.getHeight() + nHitYLocation);
			
			// Only a hit uses the shortened time; a miss flies for the full nBulletDuration.
			if (bHit) {
				mBulletAnimation.setDuration(nNewBulletDuration);
			}
			else {
				mBulletAnimation.setDuration(nBulletDuration);
			}
			// duration		in ms
			mBulletAnimation.setFillAfter(true);
			mBulletAnimation.setRepeatCount(0);
			mBulletAnimation.setInterpolator(new LinearInterpolator());
			bullet.setAnimation(mBulletAnimation);
			// The listener is attached last; the end of this flight drives scoring.
			mBulletAnimation.setAnimationListener(this);
		}
		
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.invader, menu);
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}

	/**
	 * Runs its body once, on the first focus change, because view sizes and window positions exist
	 * only after layout. It records the bullet's position, slides bullet and question to the
	 * screen centre over 2 s, and slides answer 0 with its parachute in from 100 px to the left.
	 * The end of that slide starts the release chain.
	 */
	@Override
	public void onWindowFocusChanged (boolean hasFocus) {
		int[] nBulletLocation = new int[2];

		if (!bGameStarted) {
			question.getLocationInWindow(nQLocation);
			bullet.getLocationInWindow(nBulletLocation);
			
			nBulletXLocation = nBulletLocation[0];
			nBulletYLocation = nBulletLocation[1];
			
			nBulletXCenter = bullet.getWidth()/2 + nBulletLocation[0];
			nQuestionXCenter = question.getWidth()/2 + nQLocation[0];
			
			activeTargets.setBulletWidthHeight(bullet.getWidth(), bullet.getHeight());
			
			int nNewQuestionOffset = nBulletXCenter - nQuestionXCenter;
			// Centring translation: with width 720 and an 80 px bullet this is 320.
			int newBulletLocation = (nScreenWidth/2) - (bullet.getWidth()/2);
		

			mQuestionAnimation = new TranslateAnimation(0, nNewQuestionOffset + newBulletLocation, 0, 0);
			mQuestionAnimation.setDuration(2000);// duration		in ms
			mQuestionAnimation.setFillAfter(true);
			mQuestionAnimation.setRepeatCount(0);
			 question.setAnimation(mQuestionAnimation);
			 
			 mBulletAnimation = new TranslateAnimation(0, newBulletLocation, 0, 0);
				// duration		in ms
			 mBulletAnimation.setDuration(2000);
			 mBulletAnimation.setFillAfter(true);
			 mBulletAnimation.setRepeatCount(0);
			 bullet.setAnimation(mBulletAnimation);
			 // From here on nBulletXLocation is a translation from the bullet's laid-out position,
			 // not a window x.
			 nBulletXLocation = newBulletLocation;
				
			 activeTargets.addParachuteWidth(parachute[0].getWidth());
			// Centres the parachute over the answer. Example: a 200 px answer and a 120 px
			// parachute give (200 - 120) / 2 = 40.
			nParachuteOffset[0] = answer[0].getWidth() - parachute[0].getWidth(); 
			float fTemp = (float) nParachuteOffset[0] / 2;
			nParachuteOffset[0] = (int) fTemp;
			mParachuteAnimation[0] = new TranslateAnimation(nParachuteOffset[0] - 100, nParachuteOffset[0], 0, 0);
			mParachuteAnimation[0].setDuration(1000);
			mParachuteAnimation[0].setFillAfter(true);
			mParachuteAnimation[0].setRepeatCount(0);
			parachute[0].setAnimation(mParachuteAnimation[0]);
			
			mAnimation = new TranslateAnimation(-100, 0, 0, 0);
			mAnimation.setDuration(1000);
			mAnimation.setFillAfter(true);
			mAnimation.setRepeatCount(0);
			answer[0].setAnimation(mAnimation);

			bFinished[0] = false; // bFinished just means that
			// one of the answers is animating 	
			mAnimation.setAnimationListener(this);
			bGameStarted = true;
		}

	}

	/**
	 * Resumes the analytics session that onPause paused.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		originalInstance.getSessionClient().resumeSession();
	}

	/**
	 * Starts or continues a lightning round. It fills every grid slot with the current word,
	 * speaks it, and starts two timers: the 1 s one on title lays out the grid, and the
	 * nReleaseNextAnswerDuration one on centerscreen leads, through a further 1 s timer, to the
	 * parachutes appearing. nTurns carries the strike count from one round to the next.
	 */
	protected void setupLightningMode (int nTurns) {


		nLightningCorrectInARow = 0;
		hiddenpointmultiplier.setImageResource(R.drawable.transparent);
		int nRows;
		// number of rows that fit between the top and the question
		int nActiveSize = nBulletYLocation - bullet.getHeight()
				- question.getHeight();
		// Rows of answer plus parachute that fit above the question. Example: bullet y 1000,
		// bullet 80, question 60, answer 40 and parachute 60 give 860 / 140 = 6 rows, so 12 slots.
		// The slot count indexes answer[] directly and must stay within PMAX.
		nRows = nActiveSize / ((answer[0].getHeight() * 2) + parachute[0].getHeight());
		nLightningRows = nRows;
		
		lightningPoolArray.clear();
		// All 2*nRows slots show the queue head's answer, and each slot becomes a candidate for
		// striking.
		for (int i = 0; i < nRows*2; i++) {
			answer[i].setText(workingSetArray.get(answerPoolQueue.get(0))[nAnswerLocation]);
			lightningPoolArray.add(i);
		}
		
		// Spoken once per round, while the grid is being laid out.
		say(workingSetArray.get(answerPoolQueue.get(0))[nAnswerLocation]);
		
		bLightningMode = true;
		nLightningModeTurns = nTurns;
		nCurrentParachuteIndex = 0;
		nCurrentAnswerIndex = 0;

		mLightningAnswerAnimation = new TranslateAnimation(0, 0, 0, 0);
		mLightningAnswerAnimation.setDuration(1000);
		mLightningAnswerAnimation.setFillAfter(true);
		mLightningAnswerAnimation.setRepeatCount(0);
		mLightningAnswerAnimation.setInterpolator(new LinearInterpolator());
		title.setAnimation(mLightningAnswerAnimation);
		mLightningAnswerAnimation.setAnimationListener(this);
		

		mReleaseParachutesAnimation = new TranslateAnimation(0, 0, 0, 0);
		mReleaseParachutesAnimation.setDuration(nReleaseNextAnswerDuration);
		mReleaseParachutesAnimation.setFillAfter(true);
		mReleaseParachutesAnimation.setRepeatCount(0);
		mReleaseParachutesAnimation.setInterpolator(new LinearInterpolator());
		centerscreen.setAnimation(mReleaseParachutesAnimation);
		mReleaseParachutesAnimation.setAnimationListener(this);
		

	}
	
	/**
	 * Strikes three slots, one for each entry in lightningTimeArray. The slot order is shuffled,
	 * each of the first three slots gets a random 4, 5 or 6 s duration, and activeTargets is given
	 * the slot's stored deltas before the answer animates from its current to its end location.
	 * This needs at least three slots, so at least two rows.
	 */
	public void releaseLightningAnswers() {
		int nMaxTime = 0;
		Collections.shuffle(lightningPoolArray);
		for (int i = 0; i < lightningTimeArray.size(); i++) {
			Collections.shuffle(lightningTimeArray);
			
			// nMaxTime ends as the longest duration picked, so the timer below outlasts every
			// strike. Example: picks of 5000, 4000 and 6000 give 6000 and a 6200 ms timer.
			if (lightningTimeArray.get(0) > nMaxTime) {
				nMaxTime = lightningTimeArray.get(0);
			}
			activeTargets.updateendlocation(lightningPoolArray.get(i), activeTargets.getDeltaX(lightningPoolArray.get(i)), activeTargets.getDeltaY(lightningPoolArray.get(i)), lightningTimeArray.get(0));
			
			mLAnswerAnimation[lightningPoolArray.get(i)] = new TranslateAnimation(activeTargets.getXLocation(lightningPoolArray.get(i)), activeTargets.getEndXLocation(lightningPoolArray.get(i)), activeTargets.getYLocation(lightningPoolArray.get(i)), activeTargets.getEndYLocation(lightningPoolArray.get(i)));
			mLAnswerAnimation[lightningPoolArray.get(i)].setDuration(lightningTimeArray.get(0));
			mLAnswerAnimation[lightningPoolArray.get(i)].setFillAfter(true);
			mLAnswerAnimation[lightningPoolArray.get(i)].setRepeatCount(0);
			mLAnswerAnimation[lightningPoolArray.get(i)].setInterpolator(new LinearInterpolator());
			answer[lightningPoolArray.get(i)].setAnimation(mLAnswerAnimation[lightningPoolArray.get(i)]);
			mLAnswerAnimation[lightningPoolArray.get(i)].setAnimationListener(this);
			
			// The parachute follows the same path, shifted by its centring offset.
			mLParachuteAnimation[lightningPoolArray.get(i)] = new TranslateAnimation(activeTargets.getXLocation(lightningPoolArray.get(i)) + nParachuteOffset[lightningPoolArray.get(i)], activeTargets.getEndXLocation(lightningPoolArray.get(i)) + nParachuteOffset[lightningPoolArray.get(i)], activeTargets.getYLocation(lightningPoolArray.get(i)), activeTargets.getEndYLocation(lightningPoolArray.get(i)));
			mLParachuteAnimation[lightningPoolArray.get(i)].setDuration(lightningTimeArray.get(0));
			mLParachuteAnimation[lightningPoolArray.get(i)].setFillAfter(true);
			mLParachuteAnimation[lightningPoolArray.get(i)].setRepeatCount(0);
			mLParachuteAnimation[lightningPoolArray.get(i)].setInterpolator(new LinearInterpolator());
			parachute[lightningPoolArray.get(i)].setAnimation(mLParachuteAnimation[lightningPoolArray.get(i)]);
			
			
		}
		
		mSetupAnswerAnimation = new TranslateAnimation(0, 0, 0, 0);
		mSetupAnswerAnimation.setDuration(nMaxTime + 200);
		mSetupAnswerAnimation.setFillAfter(true);
		mSetupAnswerAnimation.setRepeatCount(0);
		mSetupAnswerAnimation.setInterpolator(new LinearInterpolator());
		centerscreen.setAnimation(mSetupAnswerAnimation);
		mSetupAnswerAnimation.setAnimationListener(this);
	}
	
	
	/**
	 * Puts the queue head's word into play in slot index. It registers the word as a target,
	 * speaks it on the word's first release, and starts its first horizontal leg with the
	 * parachute. It then advances the queue unless this release is a repeat, and picks the first
	 * free slot among 0 to 19 as nNextAnswer, setting that slot's text and hiding its parachute.
	 */
	public void releaseAnswer (int index) {
		int tempstartlocation[] = new int[2];
		int tempendlocation[] = new int[2];
		
		//LOAD LOCATION OF CURRENT ANSWER
		answer[index].getLocationInWindow(tempstartlocation);
		answer[index].getLocationInWindow(tempendlocation);
		// Both arrays start from the answer's window position. The start keeps the window x, the
		// end x becomes the leg length, and both y values are zeroed.
		nAnswerXLocation = tempstartlocation[0];
		nAnswerYLocation = tempstartlocation[1];
		
		//CALCULATE NEW XY LOCATION
		tempendlocation[0] = (nScreenWidth - answer[index].getWidth()) - nAnswerXLocation * 2;
		tempstartlocation[1] = 0;
		
		tempendlocation[1] = 0;
		
		nParachuteOffset[index] = answer[index].getWidth() - parachute[index].getWidth();
		
		float fTemp = (float) nParachuteOffset[index] / 2;
		nParachuteOffset[index] = (int) fTemp;
		
		//UPDATE TARGET WITH LOCATION INFORMATION
		activeTargets.add(workingSetArray.get(answerPoolQueue.get(0)), index, tempstartlocation, tempendlocation, answer[index].getWidth(), nAnswerXDuration);
		
		// Only a word's first release is spoken.
		if(bInitialRelease) {
			say(workingSetArray.get(answerPoolQueue.get(0))[nAnswerLocation]);	
		}
		
		//SET DX DY
		activeTargets.setDeltaX(index, (nScreenWidth - answer[index].getWidth()) - nAnswerXLocation * 2);
		// One vertical step drops by two answer heights plus one parachute height. Example: 40 * 2
		// + 60 = 140 px.
		activeTargets.setDeltaY(index, (answer[index].getHeight() * 2) + parachute[index].getHeight());
		

		
		// SET PARACHUTE
		setParachute(index);
		
		
		mParachuteAnimation[index] = new TranslateAnimation(nParachuteOffset[index], activeTargets.getDeltaX(index) + nParachuteOffset[index], 0, 0);
		mParachuteAnimation[index].setDuration(nAnswerXDuration);// duration	in ms
		mParachuteAnimation[index].setFillAfter(true);
		mParachuteAnimation[index].setRepeatCount(0);
		mParachuteAnimation[index].setInterpolator(new LinearInterpolator());
		parachute[index].setAnimation(mParachuteAnimation[index]);

			
		mAnswerAnimation[index] = new TranslateAnimation(0, activeTargets.getDeltaX(index), 0, 0);
		mAnswerAnimation[index].setDuration(nAnswerXDuration);// duration	in ms
		mAnswerAnimation[index].setFillAfter(true);
		mAnswerAnimation[index].setRepeatCount(0);
		mAnswerAnimation[index].setInterpolator(new LinearInterpolator());
		answer[index].setAnimation(mAnswerAnimation[index]);
		mAnswerAnimation[index].setAnimationListener(this);

		// These flags make the next leg a drop and the horizontal leg after it run leftward, so
		// answerControl walks right, down, left, down, right and so on.
		bMoveHorizontal[index] = false; // initially, move up / down
		bReverseDirection[index] = true; // 	initially, answers move down
		
		// IF THIS WASN'T A REPEAT ANSWER, THEN CREATE A NEW QUESTION
		if (!bRepeat) {
			// A repeat keeps the same head, so the next slot shows the same word.
			answerPoolQueue.remove(0);
			if(answerPoolQueue.size() == 0) {
				fillQuestionQueue();
			}

		}			

			// prepare the first free answer slot for the next release
			for (int i = 0; i < 20; i++) {
				if (!bFinished[i]) {
					// move to next answer
				}

				else {
					// The scan stops without choosing when the index reaches the number of kept
					// rows; nNextAnswer then keeps its old value.
					if (i == workingSetArray.size()) {
						break;
					}
					answer[i]
							.setText(workingSetArray.get(answerPoolQueue.get(0))[nAnswerLocation]);
					setTransparentParachute(i);
					nNextAnswer = i;
					break;
				}
			}

		
	}

	
	/**
	 * The one callback for every animation that registered this activity. It checks in order the
	 * bullet, the lightning timers, the clear-state timer, the cloud, the end-game animation and
	 * the release timer, then the per-slot animations. Each check compares the ended animation
	 * with the current field, so an animation that was replaced before it ended is no longer
	 * recognised.
	 */
	@Override
	public void onAnimationEnd(Animation endAnimation) {

		if (mBulletAnimation.equals(endAnimation)) {
			
			// Parks the bullet back at its starting height with a 10 ms animation at its current
			// x.
			mBulletAnimation = new TranslateAnimation(nBulletXLocation, nBulletXLocation, 0, 0);
			mBulletAnimation.setDuration(10);// duration		in ms
			mBulletAnimation.setFillAfter(true);
			mBulletAnimation.setRepeatCount(0);
			bullet.setAnimation(mBulletAnimation);
			bActiveBullet = false;

			
			if (bHit && nHitIndex >= 0) {
			
			// Scoring compares the question shown when the shot was fired with the question of the
			// hit target.
			if (sQuestionFired.equals(activeTargets.getQuestion(nHitIndex))){
				
				playSound(nExplosionSoundID, fVolumeEffects);
				if (!bLightningMode) {

					// Frees the slot at once so that releaseAnswer can reuse it.
					bFinished[nHitIndex] = true;
					mAnswerAnimation[nHitIndex].cancel();
					mParachuteAnimation[nHitIndex].cancel();
					
					// The hit answer drops from its position to the screen height over
					// nFallDuration. If clearState runs meanwhile it skips this slot, because
					// nHitIndex still names it.
					mAnswerAnimation[nHitIndex] = new TranslateAnimation(activeTargets.getXLocation(nHitIndex), activeTargets.getXLocation(nHitIndex), activeTargets.getYLocation(nHitIndex), nScreenHeight);
					mAnswerAnimation[nHitIndex].setDuration(nFallDuration);
					mAnswerAnimation[nHitIndex].setFillAfter(true);
					mAnswerAnimation[nHitIndex].setRepeatCount(0);
					mAnswerAnimation[nHitIndex].setInterpolator(new LinearInterpolator());
					answer[nHitIndex].setAnimation(mAnswerAnimation[nHitIndex]);
					
					setBurstParachute(nHitIndex);
					
					// The burst parachute jumps 15 px up in 100 ms; the end of that jump, handled
					// in the per-slot loop below, hides it.
					mBurstAnimation[nHitIndex] = new TranslateAnimation((activeTargets.getXLocation(nHitIndex) + nParachuteOffset[nHitIndex]), (activeTargets.getXLocation(nHitIndex) + nParachuteOffset[nHitIndex]), activeTargets.getYLocation(nHitIndex), activeTargets.getYLocation(nHitIndex) - 15);
					mBurstAnimation[nHitIndex].setDuration(100);
					mBurstAnimation[nHitIndex].setFillAfter(true);
					mBurstAnimation[nHitIndex].setRepeatCount(0);
					parachute[nHitIndex].setAnimation(mBurstAnimation[nHitIndex]);
					mBurstAnimation[nHitIndex].setAnimationListener(this);
					

					
					// When removing the target returns true, the question labels are refreshed
					// from activeTargets.
					if (activeTargets.remove(nHitIndex)) {

						question.setText(activeTargets.getCurrentQuestion());
						prevquestion.setText(activeTargets.getPastQuestion());
						nextquestion.setText(activeTargets.getFutureQuestion());
						prevquestion.setVisibility(View.GONE);
						prevquestion.setVisibility(View.VISIBLE);
						question.setVisibility(View.GONE);
						question.setVisibility(View.VISIBLE);
						nextquestion.setVisibility(View.GONE);
						nextquestion.setVisibility(View.VISIBLE);
					}
										
					// Finds the row of the fired question and adds one to its tally string.
					for (int i = 0; i < workingSetArray.size(); i++ ) {
						if (sQuestionFired.equals(workingSetArray.get(i)[nQuestionLocation])) {

							Integer nTemp = Integer.valueOf(workingSetArray.get(i)[nTallyLocation]) + 1;
							workingSetArray.get(i)[nTallyLocation]= nTemp.toString();
							
							// Example: a word's third hit (tally 3 > 2) unlocks the next row while
							// rows remain, and every further hit on that word unlocks one more.
							if (nTemp > nAddNewWord && answerPoolIndex < workingSetArray.size()) {
								answerPoolArray.add(answerPoolIndex);
								answerPoolIndex += 1;
							}
							
							// make sure all words in pool are correct
							if (nTemp > nRemoveWord) {

								// Win check: the scan breaks at the first pool word with fewer
								// than nRemoveWord hits, and reaching the last word without a
								// break ends the game as a win.
								for (int k = 0; k < answerPoolArray.size(); k++) {

									int nPoolTally = Integer.valueOf(workingSetArray.get(answerPoolArray.get(k))[nTallyLocation]); 

									if (nPoolTally < nRemoveWord) {
										break;
									}
									if (k == answerPoolArray.size() - 1){
										endOfGame(true);
									}

								}
								
								// From a word's sixth hit on, its hits no longer count toward
								// progress.
								if (nTemp > nRemoveWord + 1) {
									nOverCorrect += 1;
								}
								
								// The row leaves the pool only while the pool holds more than
								// nAnswerPoolMinimum rows. indexOf finds the row by value, and
								// remove then drops that position.
								if (answerPoolArray.size() > nAnswerPoolMinimum) {
									if (answerPoolArray.indexOf(i) >= 0) {
										answerPoolArray.remove(answerPoolArray.indexOf(i));

									}																	
								}		
							}
							break;
						}
					}		
			
				}
				else 	{
					// Lightning hits never count toward progress, and the struck slot's moving
					// animations are stopped.
					nOverCorrect += 1;
					mLParachuteAnimation[nHitIndex].cancel();
					mLAnswerAnimation[nHitIndex].cancel();
				}

				// In both modes the hit counts for streak and score.
				IncrementCorrectAnswers();
				
			}
			else {
				// Hitting a target whose question differs from the fired one counts as a wrong
				// answer; a shot that hits nothing changes nothing.
				IncorrectAnswer();
			}
			bHit = false;
		}
		}

		else if (mSetupAnswerAnimation.equals(endAnimation)) {
			
			
			// After the last strike the lightning grid is emptied, and a 1 s clear-state timer
			// hands play back to normal mode. nHitIndex is set to -1 first so that clearState
			// clears every slot.
			if (nLightningModeTurns >= nMaxLightningModeTurns)
			{

				for (int i =0; i < nLightningRows*2; i++) {
					answer[i].setText("");
					setTransparentParachute(i);
				}
				
				lightningcloud.setImageResource(R.drawable.transparent);
				nHitIndex = -1;
				clearState();
				mClearStateAnimation = new TranslateAnimation(0, 0, 0, 0);
				mClearStateAnimation.setDuration(1000);
				mClearStateAnimation.setFillAfter(true);
				mClearStateAnimation.setRepeatCount(0);
				mClearStateAnimation.setInterpolator(new LinearInterpolator());
				centerscreen.setAnimation(mClearStateAnimation);
				mClearStateAnimation.setAnimationListener(this);
				return;
			}
			
			
			
			// Otherwise every grid slot is reset to its laid-out spot, and a new round begins with
			// the next queued word, keeping the strike count.
			for (int i =0; i < nLightningRows*2; i++) {
				answer[i].setText("");
				
				mAnswerAnimation[i] = new TranslateAnimation(0, 0, 0, 0);
				mAnswerAnimation[i].setDuration(10);
				mAnswerAnimation[i].setFillAfter(true);
				mAnswerAnimation[i].setRepeatCount(0);
				mAnswerAnimation[i].setInterpolator(new LinearInterpolator());
				answer[i].setAnimation(mAnswerAnimation[i]);
				setTransparentParachute(i);
			}
			
			activeTargets.clear();
			setupLightningMode(nLightningModeTurns);
		}
		
		
		else if (mClearStateAnimation.equals(endAnimation)) {
			// Clear-state timer end: every slot is freed. Leaving lightning mode restarts the
			// release chain at slot 0; entering it builds the grid and starts a 12 s gray cloud
			// whose end brings the first strike.
			activeTargets.clear();
			
			// set all answers to finished!
			for (int i = 0; i < PMAX; i++) {
				bFinished[i] = true;
			}
			
			
			if (bLightningMode) {
				hiddenpointmultiplier.setImageResource(R.drawable.transparent);			
				bLightningMode = false;
				nRepeatCount = 0;
	
				// Animate First Answer
				for (int i = 0; i < PMAX; i++) {
					// Every slot was just marked free, so the loop stops at slot 0 unless no rows
					// were kept.
					if (bFinished[i]) {
						if (i == workingSetArray.size()) {
							return;
						}
						
						answer[i].setText(workingSetArray.get(answerPoolQueue.get(0))[nAnswerLocation]);
						nNextAnswer = i;
						mAnimation = new TranslateAnimation(-100, 0, 0, 0);
						mAnimation.setDuration(1000);
						mAnimation.setFillAfter(true);
						mAnimation.setRepeatCount(0);
						answer[0].setAnimation(mAnimation);

						bFinished[0] = false; // bFinished just means that
						// one of the answers is animating 	
						mAnimation.setAnimationListener(this);
						bClearState = false;
						break;
					}
				}
			}
			else {
				// Start Lightning Mode
				setupLightningMode(0);
				lightningcloud.setImageResource(R.drawable.graylightningcloud);
				mCloudAnimation = new TranslateAnimation(0, 0, 0, 0);
				mCloudAnimation.setDuration(12000);
				mCloudAnimation.setFillAfter(true);
				mCloudAnimation.setRepeatCount(0);
				mCloudAnimation.setInterpolator(new LinearInterpolator());
				lightningcloud.setAnimation(mCloudAnimation);
				mCloudAnimation.setAnimationListener(this);
			}
			bClearState = false;
			
		}
		else if (mCloudAnimation.equals(endAnimation) && bLightningMode && nLightningModeTurns < nMaxLightningModeTurns) {
			// Each cloud end while strikes remain counts one strike, turns the cloud yellow (back
			// to gray after 1.2 s when special effects are on), restarts a 15 s cloud and releases
			// the strikes. The first strike thus comes 12 s after lightning starts, and later ones
			// every 15 s.
			nLightningModeTurns += 1;
			lightningcloud.setImageResource(R.drawable.yellowlightningcloud);
			ClearLightningCloud();
			playSound(nLightningSoundID, fVolumeEffects);
			mCloudAnimation = new TranslateAnimation(0, 0, 0, 0);
			mCloudAnimation.setDuration(15000);
			mCloudAnimation.setFillAfter(true);
			mCloudAnimation.setRepeatCount(0);
			mCloudAnimation.setInterpolator(new LinearInterpolator());
			lightningcloud.setAnimation(mCloudAnimation);
			mCloudAnimation.setAnimationListener(this);
			
			releaseLightningAnswers();
			
			
		}
		else if (mReleaseParachutesAnimation.equals(endAnimation)) {
			
			

			// Ends the nReleaseNextAnswerDuration wait begun in setupLightningMode and starts a 1
			// s wait before the parachutes appear.
			mLightningParachuteAnimation = new TranslateAnimation(0, 0, 0, 0);
			mLightningParachuteAnimation.setDuration(1000);
			mLightningParachuteAnimation.setFillAfter(true);
			mLightningParachuteAnimation.setRepeatCount(0);
			mLightningParachuteAnimation.setInterpolator(new LinearInterpolator());
			centerscreen.setAnimation(mLightningParachuteAnimation);
			mLightningParachuteAnimation.setAnimationListener(this);

		}
		else if (mLightningAnswerAnimation.equals(endAnimation)) {
			
			
			// Lays out the lightning grid. It recomputes the row count as setupLightningMode did,
			// registers each slot as a target at its grid spot with no vertical delta, and slides
			// the answers there over nReleaseNextAnswerDuration, handling slots from the last down
			// to 0.
			int tempstartlocation[] = new int[2];
			int tempendlocation[] = new int[2];
			
			int nRows;
			// number of rows that fit between the top and the question
			int nActiveSize = nBulletYLocation - bullet.getHeight()
					- question.getHeight();
			nRows = nActiveSize / ((answer[0].getHeight() * 2) + parachute[0].getHeight());

			
				nCurrentAnswerIndex = nRows*2 - 1;
				while (nCurrentAnswerIndex >= 0) {
					
					answer[nCurrentAnswerIndex].getLocationInWindow(tempstartlocation);
					answer[nCurrentAnswerIndex].getLocationInWindow(tempendlocation);
					
					nAnswerXLocation = tempstartlocation[0];
					nAnswerYLocation = tempstartlocation[1];
					
					//CALCULATE NEW XY LOCATION
			

					
					tempendlocation[0] = 0;
					
					tempstartlocation[1] = 0;
					
					tempstartlocation[0] =0;
					
					tempendlocation[1] = 0;
					
					
					nParachuteOffset[nCurrentAnswerIndex] = answer[nCurrentAnswerIndex].getWidth() - parachute[nCurrentAnswerIndex].getWidth();
					
					float fTemp = (float) nParachuteOffset[nCurrentAnswerIndex] / 2;
					nParachuteOffset[nCurrentAnswerIndex] = (int) fTemp;
					
					int nColumn = nCurrentAnswerIndex % 2;
					int nRow;
					int nNewY;
					int nNewX;
					int deltaX;

					// Odd indexes sit on the right and even indexes on the left, so row k holds 2k
					// and 2k+1. Example with a row height of 160: index 4 gives 160*4/2 = 320, and
					// index 5 gives nRow = (int)(2.5 - 0.5) = 2, also 320.
					if (nColumn == 1) { //IF THE ANSWER IS ON THE RIGHT SIDE
						
						// CALCULATE OFFSET FOR END X AND TEMP END X
						tempendlocation[0] = (nScreenWidth - answer[nCurrentAnswerIndex].getWidth()) - nAnswerXLocation * 2; 

						// CALCULATE HEIGHT NEEDED FOR DISTANCE CALCULATION 
						nRow = (int) ((float) nCurrentAnswerIndex/2 - 0.5);
						nNewY = (answer[nCurrentAnswerIndex].getHeight() * 2 + parachute[nCurrentAnswerIndex].getHeight()) * nRow;
						nNewX = (nScreenWidth - answer[nCurrentAnswerIndex].getWidth()) - nAnswerXLocation * 2;
						// The two columns store deltas of opposite sign: right-column slots point
						// left and left-column slots point right.
						deltaX = -nNewX;
					}
					else {
						// CALCULATE HEIGHT NEEDED FOR DISTANCE CALCULATION 
						nNewY =  ((answer[nCurrentAnswerIndex].getHeight() * 2 + parachute[nCurrentAnswerIndex].getHeight()) * nCurrentAnswerIndex) / 2;
						nNewX = 0;
						deltaX = (nScreenWidth - answer[nCurrentAnswerIndex].getWidth()) - nAnswerXLocation * 2;
					}
					
					tempendlocation[0] = nNewX;
					tempstartlocation[0] = nNewX;
					tempendlocation[1] = nNewY;
					tempstartlocation[1] = nNewY;
					
					
				activeTargets.add(workingSetArray.get(answerPoolQueue.get(0)), nCurrentAnswerIndex, tempstartlocation, tempendlocation, answer[nCurrentAnswerIndex].getWidth(), nAnswerXDuration);

					
					
					activeTargets.setDeltaY(nCurrentAnswerIndex, 0);
					activeTargets.setDeltaX(nCurrentAnswerIndex, deltaX);
					answer[nCurrentAnswerIndex].setText(workingSetArray.get(answerPoolQueue.get(0))[nAnswerLocation]);
					
					
					// Only right-column answers move sideways; left-column answers only drop to
					// their row.
					if (nColumn == 1) {
					mLAnswerAnimation[nCurrentAnswerIndex] = new TranslateAnimation(0, activeTargets.getEndXLocation(nCurrentAnswerIndex), 0, activeTargets.getEndYLocation(nCurrentAnswerIndex));
					}
					else {
						mLAnswerAnimation[nCurrentAnswerIndex] = new TranslateAnimation(0, 0, 0, activeTargets.getEndYLocation(nCurrentAnswerIndex));
					}

					
					mLAnswerAnimation[nCurrentAnswerIndex].setDuration(nReleaseNextAnswerDuration);// duration	in ms
					mLAnswerAnimation[nCurrentAnswerIndex].setFillAfter(true);
					mLAnswerAnimation[nCurrentAnswerIndex].setRepeatCount(0);
					answer[nCurrentAnswerIndex].setAnimation(mLAnswerAnimation[nCurrentAnswerIndex]);
					
					
					nCurrentAnswerIndex -= 1;
									}
				
				
				
				
				// The word now on the grid leaves the queue.
				answerPoolQueue.remove(0);
				if(answerPoolQueue.size() == 0) {
					fillQuestionQueue();
				}
			
		}
		
		else if (mLightningParachuteAnimation.equals(endAnimation)) {

			// Ends the 1 s wait and starts the jiggling parachute on every grid slot.
			int nRows;
			// number of rows that fit between the top and the question
			int nActiveSize = nBulletYLocation - bullet.getHeight()
					- question.getHeight();
			nRows = nActiveSize / ((answer[0].getHeight() * 2) + parachute[0].getHeight());
	
			nCurrentParachuteIndex = 0;
			
			while (nCurrentParachuteIndex <  nRows*2) {
				parachuteControl(nCurrentParachuteIndex);
				nCurrentParachuteIndex += 1;
			}	
		}
		else if (mEndGameAnimation.equals(endAnimation)) {
			// The end-game animation closes the activity.
			finish();
		}
		else if (mAnimation.equals(endAnimation) && !bClearState) {

			// Release timer end. It decides whether this release repeats the same word, sets the
			// wait before the next release, and releases slot nNextAnswer. It then starts the
			// slide-in of the slot that releaseAnswer picked next, and the end of that slide
			// repeats this branch.
			mAnimation = new TranslateAnimation(-100, 0, 0, 0);
			
			// Trace with nRepeatTimes 2: the first two releases are repeats and only the first is
			// spoken. The third clears bRepeat, draws a new nRepeatTimes of 0 or 1, and lets
			// releaseAnswer advance the queue. A word drawn 0 is released once and spoken; a word
			// drawn 1 is released twice and spoken on the first release.
			if (nRepeatCount < nRepeatTimes) {
				if (nRepeatCount == 0) {
					bInitialRelease = true;
				}
				else {
					bInitialRelease = false;
				}
				
				bRepeat = true;
				nRepeatCount += 1;
			}
			else
			{
				// bInitialRelease reads nRepeatTimes before it is redrawn: when it is 0, this
				// single release is the word's first, so it is spoken.
				bRepeat = false;
				if (nRepeatTimes == 0) {
					bInitialRelease = true;
				}
				else {
					bInitialRelease = false;
				}
				nRepeatTimes = random.nextInt(nMax - nMin) + nMin;
				nRepeatCount = 0;
			}
			
			
			
			if (bRepeat) {
				float fTemp;
				
				if (answer[nNextAnswer].getWidth() > parachute[nNextAnswer].getWidth()) {
				fTemp = (float) answer[nNextAnswer].getWidth() / nScreenWidth;
				}
				else {
				fTemp = (float) parachute[nNextAnswer].getWidth() / nScreenWidth;
				}
				// A repeat waits in proportion to the wider of answer and parachute. Example:
				// 10000 ms * 180 / 720 * 2 = 5000 ms.
				int nTemp = (int) (nAnswerXDuration * fTemp * 2);
				mAnimation.setDuration(nTemp);
			}
			else {
				mAnimation.setDuration(nReleaseNextAnswerDuration);// duration		in ms	
			}
			
	
			mAnimation.setFillAfter(true);
			mAnimation.setRepeatCount(0);
			
			// releaseAnswer changes nNextAnswer, so the animations below belong to the next slot,
			// while the width used above was the released slot's.
			releaseAnswer(nNextAnswer);
			
			
			
		
			
			// The next slot's parachute slides in over nRepeatAnswerDuration for a repeat and over
			// nReleaseNextAnswerDuration otherwise, separately from the answer's timer.
			mParachuteAnimation[nNextAnswer] = new TranslateAnimation(-100, 0, 0, 0);
			if (bRepeat) {
				mParachuteAnimation[nNextAnswer].setDuration(nRepeatAnswerDuration);// duration		in ms
			}
			else {
				mParachuteAnimation[nNextAnswer].setDuration(nReleaseNextAnswerDuration);
			}
			mParachuteAnimation[nNextAnswer].setFillAfter(true);
			mParachuteAnimation[nNextAnswer].setRepeatCount(0);
			parachute[nNextAnswer].setAnimation(mParachuteAnimation[nNextAnswer]);
			answer[nNextAnswer].setAnimation(mAnimation);
				
			bFinished[nNextAnswer] = false; // bFinished means that
			// an answer is animating or another answer is waiting.
			mAnimation.setAnimationListener(this);

		}

		else {
			
			// MOVE ANSWERS THAT ALREADY EXIST
			for (int i = 0; i < PMAX; i++) {

				// Per-slot events. A finished zig-zag leg starts the next one unless the slot was
				// freed or state is being cleared; a finished lightning strike resets its slot; a
				// finished burst hides the parachute.
				if (mAnswerAnimation[i].equals(endAnimation)) {
					if ((!bFinished[i]) && (!bClearState)) {
						
						answerControl(i);
						
					} // we have a word moving
					
					break;
				}
				
				
				if (mLAnswerAnimation[i].equals(endAnimation)) {
					
					lightningAnswerControl(i);

				} 

				
				if (mLParachuteAnimation[i].equals(endAnimation)) {

					parachuteControl(i);
				}
				
				if (mBurstAnimation[i].equals(endAnimation)) {

					setTransparentParachute(i);
					break;
				}
				
				
			}
		

		}
		
		
	} // end onAnimationEnd
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	/**
	 * Plays only when sound effects are enabled and the first sample has loaded; returns the
	 * stream id, or 0 when it plays nothing.
	 */
	private int playSound(int sound, float volume) {
		if (GlobalClass.PlaySoundEffects() && loaded)
			return soundPool.play(sound, volume, volume, 0, 0, 1);
		return 0;
	}
	
	/**
	 * End of a strike: activeTargets' end location is updated with the negated deltas, the answer
	 * is parked at the target's start in 10 ms, and the parachute jiggle restarts.
	 */
	protected void lightningAnswerControl (Integer i) {
		

		activeTargets.updateendlocation(i, -(activeTargets.getDeltaX(i)), -(activeTargets.getDeltaY(i)), 0);
		
		mLAnswerAnimation[i] = new TranslateAnimation(activeTargets.getStartXLocation(i), activeTargets.getStartXLocation(i), activeTargets.getStartYLocation(i), activeTargets.getStartYLocation(i));

		mLAnswerAnimation[i].setDuration(10);// duration	in ms
		mLAnswerAnimation[i].setFillAfter(true);
		mLAnswerAnimation[i].setRepeatCount(0);
		mLAnswerAnimation[i].setInterpolator(new LinearInterpolator());
		answer[i].setAnimation(mLAnswerAnimation[i]);
		
		parachuteControl(i);
	}
	
	
	/**
	 * Shows the slot's parachute and jiggles it 1 px each way around the target's position plus
	 * the centring offset, every 100 ms, reversing forever; it is replaced rather than ended.
	 */
	protected void parachuteControl(Integer index) {
		
	
			setParachute(index);
		
			
			mLParachuteAnimation[index] = new TranslateAnimation((activeTargets.getXLocation(index) + nParachuteOffset[index] + 1), (activeTargets.getXLocation(index) + nParachuteOffset[index] - 1), activeTargets.getYLocation(index) + 1, activeTargets.getYLocation(index) - 1);
			mLParachuteAnimation[index].setDuration(100);
			mLParachuteAnimation[index].setFillAfter(true);
			mLParachuteAnimation[index].setRepeatCount(Animation.INFINITE);
			mLParachuteAnimation[index].setRepeatMode(Animation.REVERSE);
			parachute[index].setAnimation(mLParachuteAnimation[index]);

			
	}
	
	/**
	 * Starts the next zig-zag leg of slot index from its two flags. It first updates the target
	 * through activeTargets.updatelocation with the leg's delta and duration, then reads start and
	 * end back from it for the animations. Horizontal legs take nAnswerXDuration and drops take
	 * nAnswerYDuration, and each new leg registers this activity so its end calls back here.
	 */
	protected void answerControl(Integer index) {
		
		if (bMoveHorizontal[index]) { 								
			if (bReverseDirection[index]) { 

				// Leftward leg; afterwards the next leg drops and the one after runs right.
				activeTargets.updatelocation(index, -(activeTargets.getDeltaX(index)), 0, nAnswerXDuration);
				
				mParachuteAnimation[index] = new TranslateAnimation(activeTargets.getStartXLocation(index) + nParachuteOffset[index], activeTargets.getEndXLocation(index) + nParachuteOffset[index], activeTargets.getStartYLocation(index), activeTargets.getStartYLocation(index));
				mParachuteAnimation[index].setDuration(nAnswerXDuration);
				mParachuteAnimation[index].setFillAfter(true);
				mParachuteAnimation[index].setRepeatCount(0);
				mParachuteAnimation[index].setInterpolator(new LinearInterpolator());
				parachute[index].setAnimation(mParachuteAnimation[index]);
				
				mAnswerAnimation[index] = new TranslateAnimation(activeTargets.getStartXLocation(index), activeTargets.getEndXLocation(index), activeTargets.getStartYLocation(index),activeTargets.getStartYLocation(index));
				
				mAnswerAnimation[index].setDuration(nAnswerXDuration);// duration			in ms
				mAnswerAnimation[index].setFillAfter(true);
				mAnswerAnimation[index].setRepeatCount(0);
				mAnswerAnimation[index].setInterpolator(new LinearInterpolator());
				answer[index].setAnimation(mAnswerAnimation[index]);
				
				bMoveHorizontal[index] = false;
				bReverseDirection[index] = false;
				mAnswerAnimation[index].setAnimationListener(this);	
				
			}
			else { 

				// Rightward leg; afterwards the next leg drops and the one after runs left.
				activeTargets.updatelocation(index, (activeTargets.getDeltaX(index)), 0, nAnswerXDuration);
				
				mParachuteAnimation[index] = new TranslateAnimation(activeTargets.getStartXLocation(index) + nParachuteOffset[index], activeTargets.getEndXLocation(index) + nParachuteOffset[index], activeTargets.getStartYLocation(index), activeTargets.getStartYLocation(index));
				mParachuteAnimation[index].setDuration(nAnswerXDuration);
				mParachuteAnimation[index].setFillAfter(true);
				mParachuteAnimation[index].setRepeatCount(0);
				mParachuteAnimation[index].setInterpolator(new LinearInterpolator());
				parachute[index].setAnimation(mParachuteAnimation[index]);
				
				mAnswerAnimation[index]  = new TranslateAnimation(activeTargets.getStartXLocation(index), activeTargets.getEndXLocation(index), activeTargets.getStartYLocation(index), activeTargets.getStartYLocation(index));
				mAnswerAnimation[index] .setDuration(nAnswerXDuration);// duration			in ms
				mAnswerAnimation[index] .setFillAfter(true);
				mAnswerAnimation[index] .setRepeatCount(0);
				mAnswerAnimation[index] .setInterpolator(new LinearInterpolator());
				
				answer[index].setAnimation(mAnswerAnimation[index]);
				
				bMoveHorizontal[index] = false;
				bReverseDirection[index] = true;
				mAnswerAnimation[index].setAnimationListener(this);	
				
				
			}
			
		}																									
																										
		else {
			
			
			if (bReverseDirection[index]) { 
								
				
				activeTargets.updatelocation(index, 0, activeTargets.getDeltaY(index), nAnswerYDuration);

				

				mParachuteAnimation[index] = new TranslateAnimation(activeTargets.getStartXLocation(index) + nParachuteOffset[index], activeTargets.getStartXLocation(index) + nParachuteOffset[index], activeTargets.getStartYLocation(index),activeTargets.getEndYLocation(index));
				mParachuteAnimation[index].setDuration(nAnswerYDuration);
				mParachuteAnimation[index].setFillAfter(true);
				mParachuteAnimation[index].setRepeatCount(0);
				mParachuteAnimation[index].setInterpolator(new LinearInterpolator());

				parachute[index].setAnimation(mParachuteAnimation[index]);
				
				mAnswerAnimation[index] = new TranslateAnimation(activeTargets.getStartXLocation(index), activeTargets.getStartXLocation(index), activeTargets.getStartYLocation(index),activeTargets.getEndYLocation(index));
				mAnswerAnimation[index].setDuration(nAnswerYDuration);// duration			in ms
				mAnswerAnimation[index].setFillAfter(true);
				mAnswerAnimation[index].setRepeatCount(0);
				mAnswerAnimation[index].setInterpolator(new LinearInterpolator());
				answer[index].setAnimation(mAnswerAnimation[index]);

				
				// Loss check: once a drop brings the target's end y plus the answer height to
				// nBulletYLocation minus bullet and question heights, the game ends and no
				// listener is attached, so the slot moves no further. Example: bullet y 1000,
				// bullet 80 and question 60 give 860, which an end y of 820 with a 40 px answer
				// reaches.
				if (activeTargets.getEndYLocation(index) + answer[index].getHeight() >= nBulletYLocation - bullet.getHeight() - question.getHeight()){
					endOfGame(false);
				}
				else{

				bMoveHorizontal[index] = true;
				bReverseDirection[index] = true;
				mAnswerAnimation[index].setAnimationListener(this);	
				}
			}
			else {

				
				activeTargets.updatelocation(index, 0, activeTargets.getDeltaY(index), nAnswerYDuration);


				
				mParachuteAnimation[index] = new TranslateAnimation(activeTargets.getStartXLocation(index)+ nParachuteOffset[index], activeTargets.getStartXLocation(index)+ nParachuteOffset[index], activeTargets.getStartYLocation(index),activeTargets.getEndYLocation(index));
				mParachuteAnimation[index].setDuration(nAnswerYDuration);
				mParachuteAnimation[index].setFillAfter(true);
				mParachuteAnimation[index].setRepeatCount(0);
				mParachuteAnimation[index].setInterpolator(new LinearInterpolator());
				parachute[index].setAnimation(mParachuteAnimation[index]);

				
				mAnswerAnimation[index]  = new TranslateAnimation(activeTargets.getXLocation(index), activeTargets.getStartXLocation(index), activeTargets.getStartYLocation(index),activeTargets.getEndYLocation(index));
				mAnswerAnimation[index]  .setDuration(nAnswerYDuration);// duration			in ms
				mAnswerAnimation[index] .setFillAfter(true);
				mAnswerAnimation[index]  .setRepeatCount(0);
				mAnswerAnimation[index] .setInterpolator(new LinearInterpolator());
				answer[index].setAnimation(mAnswerAnimation[index]);
				
				if (activeTargets.getEndYLocation(index) + answer[index].getHeight() >= nBulletYLocation - bullet.getHeight() - question.getHeight()){
					
					endOfGame(false);
				}
				else {
				
				
				bMoveHorizontal[index] = true;
				bReverseDirection[index] = false;
				mAnswerAnimation[index].setAnimationListener(this);	
				
			}
			}
			
		}
		
	}
	
	/**
	 * Stops the release chain and wipes every slot except nHitIndex. It blanks the texts, snaps
	 * answers back with an instant animation and hides parachutes; for busy slots it also stops
	 * their animations, resets the zig-zag flags, frees them and removes their targets.
	 * bClearState is reset only when mClearStateAnimation ends.
	 */
	protected void clearState() {
		
		//Reset All The Values
		bClearState = true;
		// bClearState is set first because cancelling can report an end to onAnimationEnd, and the
		// release branch ignores that while bClearState is true.
		mAnimation.cancel();
		

		// Reset The Screen
		for (int i = 0; i < PMAX; i++) {
			
			// The slot just hit keeps its falling animation.
			if (i == nHitIndex) {
				continue;
			}
			
			if (onQuestionTask != null) {
				onQuestionTask.cancel();
			}
			answer[i].setText("");
			mAnswerAnimation[i] = new TranslateAnimation(0, 0, 0, 0);
			mAnswerAnimation[i].setDuration(0);
			mAnswerAnimation[i].setFillAfter(true);
			mAnswerAnimation[i].setRepeatCount(0);
			answer[i].setAnimation(mAnswerAnimation[i]);
			setTransparentParachute(i);
			
			if (!bFinished[i]) {
				mAnswerAnimation[i].cancel();
				mParachuteAnimation[i].cancel();
				bMoveHorizontal[i] = false;
				bReverseDirection[i] = true;
				bFinished[i] = true;
				activeTargets.remove(i);
			}
		
			
		} // end for
	}

	/**
	 * Clears every slot, plays a 3 s loss or win ending and saves the score; the end of the ending
	 * animation finishes the activity. A loss moves parachute 0, with its loss image, down to just
	 * above the bullet, and a win raises the winner image 200 px.
	 */
	protected void endOfGame(Boolean bWin) {
		
		
		nHitIndex = -1;
		clearState();
		
		if(!bWin){
			
			parachute[0].setImageResource(R.drawable.memwalkerparachute);

			playSound(nGameOverSoundID, fVolumeEffects);
			

			
			mEndGameAnimation = new TranslateAnimation(0,nBulletXLocation,0,nBulletYLocation - bullet.getHeight() - parachute[0].getHeight());
			mEndGameAnimation.setDuration(3000);
			mEndGameAnimation.setFillAfter(true);
			mEndGameAnimation.setRepeatCount(0);
			parachute[0].setAnimation(mEndGameAnimation);
			mEndGameAnimation.setAnimationListener(this);
		}
		else {
			
			centerscreen.setImageResource(R.drawable.winner);
			
			mEndGameAnimation = new TranslateAnimation(0,0,0,-200);
			mEndGameAnimation.setDuration(3000);
			mEndGameAnimation.setFillAfter(true);
			mEndGameAnimation.setRepeatCount(0);
			centerscreen.setAnimation(mEndGameAnimation);
			mEndGameAnimation.setAnimationListener(this);
			
			
			playSound(nCheerSoundID, fVolumeEffects);
		}


		// The score is written synchronously under invaderscore, replacing any earlier value.
		sPrefs.edit().putInt("invaderscore", nScore).commit();
		bEndOfGame = true;
		
		
	}


	/**
	 * Loads every effect sample into a pool of up to 10 streams and keeps their ids for playSound.
	 */
	protected void setupSound() {

		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

		// When Sound Pool load complete
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			public void onLoadComplete(SoundPool soundPool, int sampleId,
					int status) {
				loaded = true;
			}
		});

		nCorrectSoundID = soundPool.load(this, R.raw.correct, 1);
		nIncorrectSoundID = soundPool.load(this, R.raw.incorrect, 1);
		nCheerSoundID = soundPool.load(this, R.raw.cheer, 1);
		nAchievementSoundID = soundPool.load(this, R.raw.achievement, 1);
		nLaserShotSoundID = soundPool.load(this, R.raw.lasershot, 1);
		nExplosionSoundID = soundPool.load(this, R.raw.explosion, 1);
		nLightningSoundID = soundPool.load(this, R.raw.lightning, 1);
		nGameOverSoundID = soundPool.load(this, R.raw.gameover, 1);
		// Getting the user sound settings
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		float actualVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		float maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float ratio = actualVolume / maxVolume;
		// Effects play at a fixed three steps of the music stream's scale, regardless of the
		// current volume setting: with a maximum of 15 this gives 0.2.
		fVolumeEffects = 3F/maxVolume;		
	}
	
	/**
	 * This method returns 0 both for the first row and when nothing matches.
	 */
	protected Integer findQuestionIndex(String question) {
		
		for (int i = 0; i < workingSetArray.size(); i ++) {
			if (workingSetArray.get(i)[nQuestionLocation].equals(question)){
				return i;
			}
		}
		
		return 0;
	}

	/**
	 * A wrong hit ends the streak, hides the multiplier, makes answer legs 10% shorter (10000 ms
	 * becomes 9000 ms), and shows a red X that a timer clears after 1 s.
	 */
	private void IncorrectAnswer() {

		float fTempX = (float) (nAnswerXDuration * 0.90);
		float fTempY = (float) (nAnswerYDuration * 0.90);
		
		pointmultiplier.setImageResource(R.drawable.transparent);
		nCorrectAnswersInARow = 0;
		nAnswerXDuration = (int) fTempX;
		nAnswerYDuration = (int) fTempY;
		playSound(nIncorrectSoundID, fVolumeEffects);
		centerscreen.setImageResource(R.drawable.bigredx);
		// Timer tasks run off the UI thread, so the image change is posted through handler.
		CorrectInARowTask = new TimerTask() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						// Clear Incorrect Board
						centerscreen.setImageResource(R.drawable.transparent);
					}
				});
			}
		};
		ciart.schedule(CorrectInARowTask, 1000); // Start Timer



	}
	
	/**
	 * With special effects on, clears the streak badge after 1 s; ClearLightning and
	 * ClearLightningCloud do the same for the lightning image and the cloud after 1.2 s.
	 */
	private void ClearCorrectInARow() {

		if (GlobalClass.ShowSpecialEffects()) {
					

		CorrectInARowTask = new TimerTask() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						// Clear Correct In A Row Board
						correctinarow.setImageResource(R.drawable.transparent);
					}
				});
			}
		};
		ciart.schedule(CorrectInARowTask, 1000); // Start Timer
		}


	}
	
	private void ClearLightning() {

		if (GlobalClass.ShowSpecialEffects()) {
		


		CorrectInARowTask = new TimerTask() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						lightning.setImageResource(R.drawable.transparent);
					}
				});
			}
		};
		ciart.schedule(CorrectInARowTask, 1200); // Start Timer
		}


	}
	
	/**
	 * Sets the cloud back to gray, not transparent, because lightning mode continues after a
	 * strike.
	 */
	private void ClearLightningCloud() {

		if (GlobalClass.ShowSpecialEffects()) {
		


		CorrectInARowTask = new TimerTask() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						lightningcloud.setImageResource(R.drawable.graylightningcloud);
					}
				});
			}
		};
		ciart.schedule(CorrectInARowTask, 1200); // Start Timer
		}


	}

	/**
	 * Counts a correct hit. It updates progress, the lightning stars, and the streak milestones
	 * with their speed changes and bonus, then adds to the score and shows it. It always returns
	 * true.
	 */
	private boolean IncrementCorrectAnswers() {

		nCorrectAnswers += 1;
		nCorrectAnswersInARow += 1;
		// Over-correct hits are subtracted. Example: 30 hits, 3 of them over-correct, on 20 rows
		// give 27 / 100 * 100 = 27%.
		fProgressStatus = ((float) (nCorrectAnswers - nOverCorrect) / (GlobalClass.size()*(nRemoveWord+1)))*100;
		mProgressStatus = (int) fProgressStatus;
		mProgress.setProgress(mProgressStatus);
		
		
		if (bLightningMode) {
			nLightningCorrectInARow += 1;
			if (nLightningCorrectInARow == 1) {
				hiddenpointmultiplier.setImageResource(R.drawable.twostar);		
			}
			
			if (nLightningCorrectInARow == 2) {
				hiddenpointmultiplier.setImageResource(R.drawable.threestar);		
			}
		}
		
		// Below a streak of 5 the streak bonus is 0, so a hit scores 10 plus any lightning bonus.
		if (nCorrectAnswersInARow < 5) {
			pointmultiplier.setImageResource(R.drawable.transparent);
			nRowBonus = 0;
		}
		
		
		// BEGIN LIGHTNING MODE
		if (nCorrectAnswersInARow == 30) {

			// A streak of exactly 30 starts lightning mode: the board is cleared now, and the 1 s
			// clear-state timer then builds the lightning grid. The streak keeps counting
			// afterwards, so this happens only once per streak.
			lightning.setImageResource(R.drawable.lightning);
			clearState();
			
			float fTempX = (float) (nAnswerXDuration * 1.20);
			float fTempY = (float) (nAnswerYDuration * 1.20);
			float fTempZ = (float) (nReleaseNextAnswerDuration * 0.90);

			mClearStateAnimation = new TranslateAnimation(0, 0, 0, 0);
			mClearStateAnimation.setDuration(1000);
			mClearStateAnimation.setFillAfter(true);
			mClearStateAnimation.setRepeatCount(0);
			mClearStateAnimation.setInterpolator(new LinearInterpolator());
			centerscreen.setAnimation(mClearStateAnimation);
			mClearStateAnimation.setAnimationListener(this);
				
			ClearLightning();
			
			playSound(nLightningSoundID, fVolumeEffects);

		}
		
		// 5 IN A ROW
		if (nCorrectAnswersInARow == 5) {

			// Streak of 5: bonus 2, and all three durations become 5% shorter; for example 10000
			// ms legs become 9500 ms.
			playSound(nAchievementSoundID, fVolumeEffects);
			
			if (GlobalClass.ShowSpecialEffects()) {
				correctinarow.setImageResource(R.drawable.fiveorangestar);
			pointmultiplier.setImageResource(R.drawable.twostar);
			
			}
			
			ClearCorrectInARow();

			nRowBonus = 2;

			float fTempX = (float) (nAnswerXDuration * .95);
			float fTempY = (float) (nAnswerYDuration * .95);
			float fTempZ = (float) (nReleaseNextAnswerDuration * .95);
			nReleaseNextAnswerDuration = (int) fTempZ;
			nAnswerXDuration = (int) fTempX;
			nAnswerYDuration = (int) fTempY;
		}
		// 10 IN A ROW
		if (nCorrectAnswersInARow == 10) {
			// Streak of 10: legs become 10% shorter and the release gap 30% shorter, for example
			// 5000 ms becomes 3500 ms.
			playSound(nAchievementSoundID, fVolumeEffects);
			if (GlobalClass.ShowSpecialEffects()) {
				correctinarow.setImageResource(R.drawable.tenorangestar);
			pointmultiplier.setImageResource(R.drawable.threestar);
			
			}

			ClearCorrectInARow();
			
			nRowBonus = 2;

			float fTempX = (float) (nAnswerXDuration * .90);
			float fTempY = (float) (nAnswerYDuration * .90);
			float fTempZ = (float) (nReleaseNextAnswerDuration * .70);
			nReleaseNextAnswerDuration = (int) fTempZ;
			nAnswerXDuration = (int) fTempX;
			nAnswerYDuration = (int) fTempY;
		}
		// 20 IN A ROW
		if (nCorrectAnswersInARow == 20) {
			// Streak of 20: legs become 30% shorter but the release gap 15% longer. In this and
			// the later streak blocks, the bonus and speed changes sit inside the special-effects
			// check.
			playSound(nAchievementSoundID, fVolumeEffects);
			if (GlobalClass.ShowSpecialEffects()) {
			correctinarow.setImageResource(R.drawable.twentyorangestar);
			pointmultiplier.setImageResource(R.drawable.fourstar);
			

			ClearCorrectInARow();
			
			nRowBonus = 3;

			float fTempX = (float) (nAnswerXDuration  * .70);
			float fTempY = (float) (nAnswerYDuration * .70);
			float fTempZ = (float) (nReleaseNextAnswerDuration * 1.15);
			nReleaseNextAnswerDuration = (int) fTempZ;
			nAnswerXDuration = (int) fTempX;
			nAnswerYDuration = (int) fTempY;
			}
		}
		
		// 50 IN A ROW
		if (nCorrectAnswersInARow == 50) {
			playSound(nAchievementSoundID, fVolumeEffects);
			if (GlobalClass.ShowSpecialEffects()) {
			correctinarow.setImageResource(R.drawable.fiftyorangestar);
			pointmultiplier.setImageResource(R.drawable.fivestar);
			

			ClearCorrectInARow();
			
			nRowBonus = 4;

			float fTempX = (float) (nAnswerXDuration * .9);
			float fTempY = (float) (nAnswerYDuration * .9);
			float fTempZ = (float) (nReleaseNextAnswerDuration * .9);
			nReleaseNextAnswerDuration = (int) fTempZ;
			nAnswerXDuration = (int) fTempX;
			nAnswerYDuration = (int) fTempY;
			}
		}
		
		// 100 IN A ROW
		if (nCorrectAnswersInARow == 100) {
			playSound(nAchievementSoundID, fVolumeEffects);
			if (GlobalClass.ShowSpecialEffects()) {
			correctinarow.setImageResource(R.drawable.hundredorangestar);
			pointmultiplier.setImageResource(R.drawable.sixstar);

			ClearCorrectInARow();
			
			nRowBonus = 5;

			float fTempX = (float) (nAnswerXDuration * .9);
			float fTempY = (float) (nAnswerYDuration * .9);
			float fTempZ = (float) (nReleaseNextAnswerDuration * .9);
			nReleaseNextAnswerDuration = (int) fTempZ;
			nAnswerXDuration = (int) fTempX;
			nAnswerYDuration = (int) fTempY;
			}
		}
								
		// Each hit scores 10, plus 10 per bonus step, plus 10 per lightning hit counted since the
		// last round was built. Example: bonus 2 and one lightning hit give 10 + 20 + 10 = 40.
		nScore = nScore + 10 + (nRowBonus * 10) + (nLightningCorrectInARow * 10);
		title.setText(GlobalClass.getCurrentContentName() + " - "+ sScore + " = " + nScore);

		return true;
	}


	/**
	 * Called when the speech engine has started. On success it applies the same language mapping
	 * as setLanguage and the shared speech rate; a name not listed keeps the engine's current
	 * language.
	 */
	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {

			String sTemp;

			if (GlobalClass.DirectionAtoB()) {
				sTemp = GlobalClass.getLanguageA();
			} else {
				sTemp = GlobalClass.getLanguageB();
			}

			if (sTemp.matches("English")) {
				talker.setLanguage(Locale.US);
			}

			else if (sTemp.matches("Spanish")) {
				Locale loc = null;
				loc = new Locale("spa", "ESP");
				talker.setLanguage(loc);
			}

			else if (sTemp.matches("French")) {
				talker.setLanguage(Locale.FRENCH);
			}

			else if (sTemp.matches("German")) {
				talker.setLanguage(Locale.GERMANY);
			}

			else if (sTemp.matches("Italian")) {
				talker.setLanguage(Locale.ITALY);
			}

			else if (sTemp.matches("Russian")) {
				Locale loc = null;
				loc = new Locale("ru", "RU");
				talker.setLanguage(loc);
			}

			else if (sTemp.matches("Chinese \\(Simplified\\)")) { 
				// The parentheses are escaped because matches takes a regular expression.
				Locale loc = null;
				loc = new Locale("zh", "CN");
				talker.setLanguage(loc);
			}

			else if (sTemp.matches("Chinese \\(Traditional\\)")) { 
				Locale loc = null;
				loc = new Locale("zh", "TW");
				talker.setLanguage(loc);
			}

			else if (sTemp.matches("Dutch")) {
				Locale loc = null;
				loc = new Locale("nl", "NL");
				talker.setLanguage(loc);
			}

			else if (sTemp.matches("Hebrew")) {
				Locale loc = null;
				loc = new Locale("iw", "IL");
				talker.setLanguage(loc);
			}

			else if (sTemp.matches("Hindi")) {
				Locale loc = null;
				loc = new Locale("hi", "IN");
				talker.setLanguage(loc);
			}

			else if (sTemp.matches("Hungarian")) { 
				Locale loc = null;
				loc = new Locale("hu", "HU");
				talker.setLanguage(loc);
			}
		
			else if (sTemp.matches("Japanese")) { 
				Locale loc = null;
				loc = new Locale("ja", "JP");
				talker.setLanguage(loc);
			}

			else if (sTemp.matches("Korean")) {
				Locale loc = null;
				loc = new Locale("ko", "KR");
				talker.setLanguage(loc);
			}

			else if (sTemp.matches("Norwegian")) {
				Locale loc = null;
				loc = new Locale("no", "NO");
				talker.setLanguage(loc);
			}

			
			else if (sTemp.matches("Swedish")) {
				Locale loc = null;
				loc = new Locale("sv", "SE");
				talker.setLanguage(loc);
			}
			
			else if (sTemp.matches("Thai")) {
				Locale loc = null;
				loc = new Locale("th", "TH");
				talker.setLanguage(loc);
			}


			talker.setSpeechRate(GlobalClass.SpeechRate());
		}

	}
	
	
	/**
	 * Maps a language name to a Locale for speech and applies the shared speech rate; a name not
	 * listed leaves the language unchanged.
	 */
	void setLanguage(String sTemp) {
		


			if (sTemp.matches("English")) {
				talker.setLanguage(Locale.US);
			}

			else if (sTemp.matches("Spanish")) {
				Locale loc = null;
				loc = new Locale("spa", "ESP");
				talker.setLanguage(loc);
			}

			else if (sTemp.matches("French")) {
				talker.setLanguage(Locale.FRENCH);
			}

			else if (sTemp.matches("German")) {
				talker.setLanguage(Locale.GERMANY);
			}

			else if (sTemp.matches("Italian")) {
				talker.setLanguage(Locale.ITALY);
			}

			else if (sTemp.matches("Russian")) {
				Locale loc = null;
				loc = new Locale("ru", "RU");
				talker.setLanguage(loc);
			}

			else if (sTemp.matches("Chinese \\(Simplified\\)")) { 
				Locale loc = null;
				loc = new Locale("zh", "CN");
				talker.setLanguage(loc);
			}

			else if (sTemp.matches("Chinese \\(Traditional\\)")) { 
				Locale loc = null;
				loc = new Locale("zh", "TW");
				talker.setLanguage(loc);
			}

			else if (sTemp.matches("Dutch")) {
				Locale loc = null;
				loc = new Locale("nl", "NL");
				talker.setLanguage(loc);
			}

			else if (sTemp.matches("Hebrew")) {
				Locale loc = null;
				loc = new Locale("iw", "IL");
				talker.setLanguage(loc);
			}

			else if (sTemp.matches("Hindi")) {
				Locale loc = null;
				loc = new Locale("hi", "IN");
				talker.setLanguage(loc);
			}

			else if (sTemp.matches("Hungarian")) { 
				Locale loc = null;
				loc = new Locale("hu", "HU");
				talker.setLanguage(loc);
			}
		
			else if (sTemp.matches("Japanese")) { 
				Locale loc = null;
				loc = new Locale("ja", "JP");
				talker.setLanguage(loc);
			}

			else if (sTemp.matches("Korean")) {
				Locale loc = null;
				loc = new Locale("ko", "KR");
				talker.setLanguage(loc);
			}

			else if (sTemp.matches("Norwegian")) {
				Locale loc = null;
				loc = new Locale("no", "NO");
				talker.setLanguage(loc);
			}

			
			else if (sTemp.matches("Swedish")) {
				Locale loc = null;
				loc = new Locale("sv", "SE");
				talker.setLanguage(loc);
			}
			
			else if (sTemp.matches("Thai")) {
				Locale loc = null;
				loc = new Locale("th", "TH");
				talker.setLanguage(loc);
			}


			talker.setSpeechRate(GlobalClass.SpeechRate());
		

	}

	/**
	 * Replaces the speech engine; onInit applies language and rate again once the new engine has
	 * started.
	 */
	public boolean startTalk(View v) {
		talker.shutdown();
		talker = new TextToSpeech(this, this);
		return true;
	}

	/**
	 * Speaks a text when audio is enabled, dropping anything still queued; returns the engine's
	 * result, or 0 when audio is off.
	 */
	public int say(String text2say) {
		if (GlobalClass.PlayAudio()) {
			return talker
					.speak(text2say, TextToSpeech.QUEUE_FLUSH, null);

		}
		return 0;

	}
	
    /**
     * Stops the question countdown before the activity closes.
     */
    @Override
    public void finish(){
    	if (onQuestionTask != null) {
			onQuestionTask.cancel();
		}
        super.finish();
    }
    
    /**
     * Restarts the question countdown. Every 750 ms (15000 / 20) the progress bar is set to the
     * count, which then rises by 5, so 20 ticks reach 100. At 100 the carousel moves to the next
     * question and the countdown starts over.
     */
    void startQuestionTime() {
    	nTimerCount = 0;
		if (onQuestionTask != null) {
		qt.purge();
		onQuestionTask.cancel();
		}
		onQuestionTask = new TimerTask() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						mProgress.setMax(100);
						mProgress.setProgress(nTimerCount);
						
						nTimerCount = nTimerCount + 5;

						if (nTimerCount == 0 && bUpdateQuestionLocation) {
						

				
							nQuestionXCenter = question.getWidth()/2 + nQLocation[0];
							
							int nNewQuestionOffset = nBulletXCenter - nQuestionXCenter;
					
							// MOVE QUESTION
							mQuestionAnimation = new TranslateAnimation(nBulletXLocation + nNewQuestionOffset, nBulletXLocation + nNewQuestionOffset, 0, 0);
							mQuestionAnimation.setDuration(0);
							mQuestionAnimation.setFillAfter(true);
							mQuestionAnimation.setRepeatCount(0);
							mQuestionAnimation.setInterpolator(new LinearInterpolator());
							question.setAnimation(mQuestionAnimation);
							bUpdateQuestionLocation = false;
						}
						


						// Time is up: show the next question
						if (nTimerCount == 100) {

							question.setText(activeTargets.getNextQuestion());									
					
							nQuestionXCenter = question.getWidth()/2 + nQLocation[0];
							
							int nNewQuestionOffset = nBulletXCenter - nQuestionXCenter;
							
							nextquestion.setText(activeTargets.getFutureQuestion());
							prevquestion.setText(activeTargets.getPastQuestion());
							prevquestion.setVisibility(View.GONE);
							prevquestion.setVisibility(View.VISIBLE);
							question.setVisibility(View.GONE);
							question.setVisibility(View.VISIBLE);
							nextquestion.setVisibility(View.GONE);
							nextquestion.setVisibility(View.VISIBLE);
						
							// MOVE QUESTION
							bUpdateQuestionLocation = true;
							startQuestionTime();

							
							}

						
						
						
					}
				});
			}
		};
		qt.schedule(onQuestionTask, 0, nNextQuestionTime/20); // Start Timer

    }

	/**
	 * Copies rows from GlobalClass, keeping a row only when both its question and its answer are
	 * new, then sets every kept tally to 0. Example: after (perro, dog), a row (can, dog) is
	 * dropped, yet can is still recorded, so a later row with the question can is dropped too.
	 */
	private void loadWorkingSetArray() {

		Set<String> hsQuestion = new HashSet<String>();
		Set<String> hsAnswer = new HashSet<String>();
		int hsQuestionSize;
		int hsAnswerSize;
		Integer nTally = 0;



		// LOAD THE ARRAY FOR USE IN QUIZ - USE ARRAY INSTEAD OF MULTIDIM ARRAY
		// BECAUSE OF REARRANGEMENT. The sets keep out duplicate questions and answers


		for (int i = 0; i < GlobalClass.size(); i++) {
			hsQuestionSize = hsQuestion.size();
			hsAnswerSize = hsAnswer.size();
			hsQuestion.add(GlobalClass.getContent(i)[nQuestionLocation]);
			hsAnswer.add(GlobalClass.getContent(i)[nAnswerLocation]);
			if (hsQuestion.size() > hsQuestionSize && hsAnswer.size() > hsAnswerSize) {
				workingSetArray.add(GlobalClass.getContent(i));
			}

		}
		
			for (int i = 0; i < workingSetArray.size(); i++) {
				workingSetArray.get(i)[nTallyLocation] = nTally.toString();
			}
		
	}
	
	/**
	 * Chooses the hidden-parachute image from the invader_version string.
	 */
	private void setTransparentParachute (int index) {
		
		if (sInvaderVersion.matches("spanish")) {
			parachute[index].setImageResource(R.drawable.mtransparentparachute);
		}
		else {
			parachute[index].setImageResource(R.drawable.transparentparachute);
		}
	}
	
	/**
	 * Chooses the parachute image from the invader_version string; any value not listed uses the
	 * default image.
	 */
	private void setParachute (int index) {
		if (sInvaderVersion.matches("spanish")) {
			parachute[index].setImageResource(R.drawable.mexicanparachute);
		}
		else if (sInvaderVersion.matches("italian")) {
			parachute[index].setImageResource(R.drawable.italianparachute);
		}

		else if (sInvaderVersion.matches("german")) {
			parachute[index].setImageResource(R.drawable.germanparachute);
		}
		else if (sInvaderVersion.matches("french")) {
			parachute[index].setImageResource(R.drawable.frenchparachute);
		}
		else {
			parachute[index].setImageResource(R.drawable.americanparachute);
		}
	}
	
	/**
	 * Chooses the burst image the same way setParachute chooses the parachute image.
	 */
	private void setBurstParachute (int index) {
		if (sInvaderVersion.matches("spanish")) {
			parachute[index].setImageResource(R.drawable.mexicanparachuteburst);
		}
		else if (sInvaderVersion.matches("italian")) {
			parachute[index].setImageResource(R.drawable.italianparachuteburst);
		}

		else if (sInvaderVersion.matches("german")) {
			parachute[index].setImageResource(R.drawable.germanparachuteburst);
		}
		else if (sInvaderVersion.matches("french")) {
			parachute[index].setImageResource(R.drawable.frenchparachuteburst);
		}
		else {
			parachute[index].setImageResource(R.drawable.americanparachuteburst);
		}
	}

	
    /**
     * Adds one banner for the named network to the ad container. InMobi gets a 320 by 50 dp view,
     * Amazon is reloaded by a timer every nAdRefreshTime ms, and AdMob gets the current category
     * and content name as keywords, or the version string for other versions.
     */
    public void loadAds(String sNetwork) {
    	sGoogleAdID = sPrefs.getString("sGoogleAdID", "");
    	
    	if (sNetwork.matches("inmobi")) {
    		
    		float scale = getResources().getDisplayMetrics().density;
    		// Converts dp to pixels with rounding: at density 2.0, 320 dp gives 640 px and 50 dp
    		// gives 100 px.
    		int width=(int) (320*scale+0.5f);
    	    int height=(int) (50*scale+0.5f);

    		
    		sInmobiAppID = sPrefs.getString("sInmobiAppID", "");
    		 IMAdView adView = new IMAdView(this, IMAdView.INMOBI_AD_UNIT_320X50, sInmobiAppID);
    		 adView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
    		 parent.addView(adView);
    		 adView.loadNewAd();
    		
    	}
		 
		if (sNetwork.matches("amazon")) {

			at.purge();

			sAmazonAppID = sPrefs.getString("sAmazonAppID", "");
			AdRegistration.setAppKey(sAmazonAppID);
			AdRegistration.registerApp(this);

			// Create an ad layout.
			amazonadView = new AdLayout(this);

			// Register the listener with the ad layout.
			amazonadView.setListener(this);

			// Add the ad layout to the Activity.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			parent.addView(amazonadView, lp);

			adTimerTask = new TimerTask() {
				public void run() {
					amazonadView.loadAd(new AdTargetingOptions());
				}
			};
			at.schedule(adTimerTask, 0, nAdRefreshTime);
		}
		if (sNetwork.matches("admob")) {

			
			
			adView = new AdView(this, AdSize.BANNER, sGoogleAdID);
			
			parent.setGravity(Gravity.CENTER_HORIZONTAL);
			parent.addView(adView,layoutParams);

			if (GlobalClass.versionIs("standard")) {
				Set<String> adset = new HashSet<String>();
				adset.add(GlobalClass.getCurrentCategory());
				adset.add(GlobalClass.getCurrentContentName());
				request.addKeywords(adset);
			}
			else {
				request.addKeyword(sVersion);
			}

			adView.loadAd(request);

		}

	
    }
    
	@Override
	public void onAdCollapsed(AdLayout ad) {
		
	}

	@Override
	public void onAdExpanded(AdLayout ad) {
		
	}
	
	/**
	 * When an Amazon ad fails, an AdMob banner replaces it and the Amazon refresh task is
	 * cancelled.
	 */
	@Override
	public void onAdFailedToLoad(AdLayout view, AdError error) {
		// Fall back to admob
		if (sAdNetwork.matches("amazon")) {
			adView = new AdView(this, AdSize.BANNER, sGoogleAdID);
			parent.removeView(amazonadView);
			
			parent.setGravity(Gravity.CENTER_HORIZONTAL);
			parent.addView(adView,layoutParams);
			
			if (GlobalClass.versionIs("standard")) {
				Set<String> adset = new HashSet<String>();
				adset.add(GlobalClass.getCurrentCategory());
				adset.add(GlobalClass.getCurrentContentName());
				request.addKeywords(adset);
			}
			else {
				request.addKeyword(sVersion);
			}

			adView.loadAd(request);

			if (adTimerTask != null) {
			adTimerTask.cancel();
			}

		}
	}
	@Override
	public void onAdLoaded(AdLayout ad, AdProperties adProperties) {
		
	}
	
    /**
     * Pauses the analytics session that onResume resumes.
     */
    @Override
    protected void onPause() {
        super.onPause();
        originalInstance.getSessionClient().pauseSession();
    }

    /**
     * Releases speech and sound and cancels all three timers; a cancelled Timer accepts no new
     * tasks.
     */
    @Override
    protected void onDestroy() {
        talker.shutdown();
        soundPool.release();
        at.cancel(); ciart.cancel(); qt.cancel();
        super.onDestroy();
    }
    
    /**
     * Records one analytics event with one attribute and submits all queued events at once.
     */
    private void recordEvent (String sEvent, String sAttribute, String sValue) {
        EventClient eventClient = originalInstance.getEventClient();
        
        // Create the event
        Event listEvent = eventClient.createEvent(sEvent)
                                        .withAttribute(sAttribute, sValue);
        
        // Record the event
        eventClient.recordEvent(listEvent);
        
        // Submit all the events
        eventClient.submitEvents();

    }
    


}
