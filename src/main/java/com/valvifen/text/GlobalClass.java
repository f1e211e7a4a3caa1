/*
 * Holds the app's shared state as static fields on the Application subclass: the A/B language pair
 * and direction, session switches, themes, game scores and the active list of content rows, each
 * row a seven-slot String array. setup fills defaults and builds the storage and internet paths,
 * so it has to run before the language, locale or path methods give usable results. loadFromFile
 * resets the session with clear, parses an XML list from the content directory and appends one row
 * per item. Games then read and update tallies by row index, and writeToFile sorts the rows back
 * into load order and serializes them with the scores and switches. storeUserData and loadUserData
 * save and restore a smaller record of category, content name, themes, mode and launch count, and
 * the load and store methods overwrite the DOM fields on each call.
 */
package com.valvifen.text;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

//////////////////////////////////////////////////////////////////////////////
//
// This class implements the global variables for all of the other
// classes. Anything that needs to be shared is declared here 
// with access methods.
//
//////////////////////////////////////////////////////////////////////////////
public class GlobalClass extends Application {
	
	public GlobalClass(){
	}

	
	@Override
	public void onCreate()
	{
        // Does nothing beyond the platform call; setup is not invoked here, so the static state
        // stays at its field initializers until setup runs.
        super.onCreate();
	}
	
	/**
	 * Plain busy marker for file work that callers set and read; nothing in this class tests it,
	 * so it holds back only callers that check it first.
	 */
	private static boolean bFileBusy;
	public static void setFileBusy(boolean btemp) {
		bFileBusy = btemp;
	}
	public static boolean FileBusy() {
		return bFileBusy;
	}
	
	/**
	 * Maps the display name in sLanguageA to a locale code. The names are regular expressions
	 * matched against the whole string, which is why the parentheses in the Chinese entry are
	 * escaped. Any unlisted name, such as Dutch, falls through to en, and a null sLanguageA throws
	 * because matches is called on it.
	 */
	public static String getLocaleA() {
		return sLanguageA.matches("English") ? "en" :
			   sLanguageA.matches("Spanish") ? "es" :
			   sLanguageA.matches("French") ? "fr" :
			   sLanguageA.matches("German") ? "de" :
			   sLanguageA.matches("Italian") ? "it" :
			   sLanguageA.matches("Russian") ? "ru" :
			   sLanguageA.matches("Chinese \\(Simplified\\)") ? "ch-ZN" : "en" ;
	}
	
	/**
	 * Same mapping as getLocaleA, applied to sLanguageB.
	 */
	public static String getLocaleB() {
		return sLanguageB.matches("English") ? "en" :
			   sLanguageB.matches("Spanish") ? "es" :
			   sLanguageB.matches("French") ? "fr" :
			   sLanguageB.matches("German") ? "de" :
			   sLanguageB.matches("Italian") ? "it" :
			   sLanguageB.matches("Russian") ? "ru" :
			   sLanguageB.matches("Chinese \\(Simplified\\)") ? "ch-ZN" : "en" ;	
	}
	
	/**
	 * Picks a path fragment for the current pair, treating the asked language as the source: with
	 * direction A to B the source is A, otherwise B. For example A=English and B=French give enfr/
	 * when DirectionAtoB is true and fren/ when it is false. A pair where neither side is English,
	 * or where the other side is not one of the six listed, falls through to definition/.
	 */
	public static String getWordReference() {
		if ( DirectionAtoB() ) {
			if ( sLanguageA.matches("English") ) {
				if ( sLanguageB.matches("Italian") )
					return "enit/" ;
				if ( sLanguageB.matches("French") )
					return "enfr/" ;
				if ( sLanguageB.matches("Spanish") )
					return "es/translation.asp?tranword=" ;
				if ( sLanguageB.matches("German") )
					return "ende/" ;
				if ( sLanguageB.matches("Chinese \\(Simplified\\)") )
					return "enzh/" ;
				if ( sLanguageB.matches("Russian") )
					return "enru/" ;
				if ( sLanguageB.matches("English") )
					return "definition/" ;
			} else if ( sLanguageB.matches("English") ){
				if ( sLanguageA.matches("Italian") )
					return "iten/" ;
				if ( sLanguageA.matches("French") )
					return "fren/" ;
				if ( sLanguageA.matches("Spanish") )
					return "es/en/translation.asp?spen=" ;
				if ( sLanguageA.matches("German") )
					return "deen/" ;
				if ( sLanguageA.matches("Chinese \\(Simplified\\)") )
					return "zhen/" ;
				if ( sLanguageA.matches("Russian") )
					return "ruen/" ;
				if ( sLanguageA.matches("English") )
					return "definition/" ;
			}
		} else {
			// Reversed direction: B is the source, so when B is English the fragment reads from
			// English into A, using the same strings as the forward English-first branch.
			if ( sLanguageB.matches("English") ) {
				if ( sLanguageA.matches("Italian") )
					return "enit/" ;
				if ( sLanguageA.matches("French") )
					return "enfr/" ;
				if ( sLanguageA.matches("Spanish") )
					return "es/translation.asp?tranword=" ;
				if ( sLanguageA.matches("German") )
					return "ende/" ;
				if ( sLanguageA.matches("Chinese \\(Simplified\\)") )
					return "enzh/" ;
				if ( sLanguageA.matches("Russian") )
					return "enru/" ;
				if ( sLanguageA.matches("English") )
					return "definition/" ;
			} else if ( sLanguageA.matches("English") ){
				if ( sLanguageB.matches("Italian") )
					return "iten/" ;
				if ( sLanguageB.matches("French") )
					return "fren/" ;
				if ( sLanguageB.matches("Spanish") )
					return "es/en/translation.asp?spen=" ;
				if ( sLanguageB.matches("German") )
					return "deen/" ;
				if ( sLanguageB.matches("Chinese \\(Simplified\\)") )
					return "zhen/" ;
				if ( sLanguageB.matches("Russian") )
					return "ruen/" ;
				if ( sLanguageB.matches("English") )
					return "definition/" ;
			}			
		}
		// Fallback for every unmatched pair, and the only exit when neither language is English.
		return "definition/" ;
	}
	
	public static String getLanguageA() {
		return sLanguageA;
	}
	
	public static String getLanguageB() {
		return sLanguageB;
	}
	
	/**
	 * An empty name becomes English, so an absent alanguage tag, which getStringValue reads as an
	 * empty string, lands on English; a null argument throws because matches is called on it.
	 */
	public static void setLanguageA(String sVal) {
		sLanguageA = ( sVal.matches("") == true ? "English" : sVal );
	}
	
	/**
	 * Same empty-name rule as setLanguageA, for language B.
	 */
	public static void setLanguageB(String sVal) {
		sLanguageB = ( sVal.matches("") == true ? "English" : sVal );
	}
	
	
	// Initialize all the necessary global variables with defaults
	public static void setup(String sTemp, String sVersionLanguageTemp) {
		
		// Kept as given for now; it is rewritten into a directory prefix once the defaults below
		// are set.
		sVersionLanguage = sVersionLanguageTemp;
		
		// Fixed column layout of every content row: A text in slot 0, B text in 1, tally in 2,
		// load order in 3 and the easy, moderate and hard hangman tallies in 4, 5 and 6, matching
		// the seven-element rows built by getContentItem.
		nALocation = 0 ;
		nBLocation = 1 ;
		// Every version flag is cleared here, because setVersion only ever sets flags to true and
		// never clears them.
		bPhobiaVersion = false ;
		bFobiaVersion = false ;
		b英语Version = false ;
		bанглийскийVersion = false ;
		bAnglaisVersion = false ;
		bEnglischVersion = false ;
		bShortcutsVersion = false ;
		bTextVersion = false ;
		bTextoVersion = false ;
		bTexteVersion = false ;
		bTestoVersion = false ;
		bSpanishVersion = false ;
		bInglesVersion = false ;
		bIngleseVersion = false ;
		bStandardVersion = false ;
		bGermanVersion = false ;
		bItalianVersion = false ;
		bFrenchVersion = false ;
		bRussianVersion = false;	
		bChineseSVersion = false;
		bChineseTVersion = false;
		bDutchVersion = false;
		bHebrewVersion = false;
		bHindiVersion = false;
		bHungarianVersion = false;
		bJapaneseVersion = false;
		bKoreanVersion = false;
		bNorwegianVersion = false;
		bSwedishVersion = false;
		bThaiVersion = false;
		bStudyList = false ;
		bContentMode = false ;
		bModeMode = false ;
		// These theme defaults are the same fallbacks the theme setters use when given the empty
		// literal.
		sCurrentTheme = "Black" ;
		sListTheme = "Black" ;
		sMode = "" ;
		sHangmanTheme = "Day" ;
		bShortcutExists = false ;
		nLaunches = 0 ;
		nOrderLocation = 3 ;
		nHangmanEasyTallyLocation = 4 ;
		nHangmanModerateTallyLocation = 5 ;
		nHangmanHardTallyLocation = 6 ;
		nHangmanEasyScore = 0 ;
		nHangmanModerateScore = 0 ;
		nHangmanHardScore = 0 ;
		nTallyLocation = 2 ;
		nBegHighScore = 0 ;
		nModHighScore = 0 ;
		nInvaderHighScore = 0 ;
		nHangmanWins = 0 ;
		nHangmanLosses = 0 ;
		nExpHighScore = 0 ;

		// Relative directory names; they are joined to the storage root further down.
		sLocalAppDir = "/ValviFen/" ;
		sLocalContentDir = sLocalAppDir + "content/" ;
		// english gets no prefix and any other value gets a trailing underscore; for example
		// spanish becomes spanish_, so both internet directories end in spanish_content/ instead
		// of content/.
		if ( GlobalClass.sVersionLanguage.matches("english") )
			GlobalClass.sVersionLanguage = "" ;
		else
			GlobalClass.sVersionLanguage += "_" ;
	    sInternetContentDir = "http://www.wordtrainer.example/home/" + sVersionLanguage + "content/" ;
	    sInternetXMLContentDir = "http://www.wordtrainer.example/" + sVersionLanguage + "content/" ;
		// sTemp is the storage root the paths hang from. For example, "/sdcard" gives
		// "/sdcard/ValviFen/content/" and "/sdcard/ValviFen/".
		sContentDirectory = sTemp + sLocalContentDir ;
		sAppDirectory = sTemp + sLocalAppDir ;
		// The default pair is English to Spanish, while the single active language flag set below
		// is English.
		sLanguageA = "English";
		sLanguageB = "Spanish";
		sCurrentContentName = "";
		// This boxed flag must be non-null before checkClearWorkingSet unboxes it; setup is where
		// it is first given a value.
		bClearWorkingSet = false;
		sCurrentCategory = "";
		sTempCategory = "";
		sCurrentOrganization = "";
		// Every file path built in the load and store methods ends with this extension.
		sFileExtension = ".xml";
		bLaunchContentManager = false;

		
		// Initialize this session's global information to defaults
		bPlaySoundEffects = true;
		// These session values are the same ones clear restores, so after clear the switches and
		// language flags match what setup leaves.
		bSpecialEffects = true;
		bEnableQuestion = true;
		bEnableAnswer = true;
		bDirectionAtoB = true;
		bSpanishLanguage = false;
		bEnglishLanguage = true;
		bFrenchLanguage = false;
		bGermanLanguage = false;
		bItalianLanguage = false;
		bRussianLanguage = false;
		bChineseSLanguage = false;
		bChineseTLanguage = false;
		bDutchLanguage = false;
		bHebrewLanguage = false;
		bHindiLanguage = false;
		bHungarianLanguage = false;
		bJapaneseLanguage = false;
		bKoreanLanguage = false;
		bNorwegianLanguage = false;
		bSwedishLanguage = false;
		bThaiLanguage = false;
		bPlayAudio = false;
		bShowAnswer = true;
		// 1.0 is also the default getFloatValue returns when a list file has no speechrate tag.
		fSpeechRate = 1.0f;
	}
	
	private static boolean bEnglishLanguage;
	private static boolean bSpanishLanguage;
	private static boolean bDirectionAtoB;
	private static boolean bShowAnswer;
	private static boolean bAnglaisVersion;
	private static boolean bEnglischVersion;	
	private static boolean bStandardVersion;
	private static boolean bInglesVersion;
	private static boolean bIngleseVersion;
	private static boolean bGermanVersion;
	private static boolean bGermanLanguage;
	private static boolean bItalianVersion;
	private static boolean bItalianLanguage;
	private static boolean bFrenchVersion;
	private static boolean bFrenchLanguage;
	private static boolean bSpanishVersion;
	private static boolean bRussianVersion;
	private static boolean bChineseSVersion;
	private static boolean bChineseTVersion;
	private static boolean bTextVersion;
	private static boolean bTextoVersion;
	private static boolean bTestoVersion;
	private static boolean bTexteVersion;
	private static boolean b英语Version;
	private static boolean bанглийскийVersion;
	private static boolean bPhobiaVersion;
	private static boolean bFobiaVersion;
	private static boolean bShortcutsVersion;	
	private static boolean bRussianLanguage;
	private static boolean bChineseSLanguage;
	private static boolean bChineseTLanguage;
	private static boolean bDutchVersion;
	private static boolean bDutchLanguage;
	private static boolean bHebrewVersion;
	private static boolean bHebrewLanguage;
	private static boolean bHindiVersion;
	private static boolean bHindiLanguage;
	private static boolean bHungarianVersion;
	private static boolean bHungarianLanguage;
	private static boolean bJapaneseVersion;
	private static boolean bJapaneseLanguage;
	private static boolean bKoreanVersion;
	private static boolean bKoreanLanguage;
	private static boolean bNorwegianVersion;
	private static boolean bNorwegianLanguage;
	private static boolean bSwedishVersion;
	private static boolean bSwedishLanguage;
	private static boolean bThaiVersion;
	private static boolean bThaiLanguage;
	private static boolean bPlayAudio;
	/**
	 * Column of the A text in every row; getTextA, getContentItem and writeToFile all index
	 * through it.
	 */
	private static int nALocation;
	private static int nBLocation;
	private static float fSpeechRate;
	private static boolean bStudyList;
	private static boolean bContentMode;
	private static boolean bModeMode;
	private static boolean bPlaySoundEffects;
	private static boolean bSpecialEffects;
	private static boolean bLaunchContentManager;
	/**
	 * Rows of the loaded list, each a String[7] indexed by the location fields; every row accessor
	 * indexes into it directly, so an index at or past size() throws IndexOutOfBoundsException.
	 */
	private static ArrayList<String[]> activeContentArray = new ArrayList<>();
	private static boolean bEnableQuestion;
	private static boolean bEnableAnswer;
	private static String sLanguageA;
	private static String sLanguageB;
	private static String sLocalAppDir;
	private static String sLocalContentDir;
	private static String sInternetXMLContentDir;
	private static String sInternetContentDir;
	private static String sContentDirectory;
	private static String sAppDirectory;
	private static String sCurrentContentName;
	private static String sVersion;
	private static String sVersionLanguage;
	private static String sCurrentCategory;
	private static String sTempCategory;
	private static String sCurrentOrganization;
	private static String sCurrentTheme;
	private static String sListTheme;
	private static String sHangmanTheme;
	private static String sMode;
	private static boolean bShortcutExists;
	/**
	 * Boxed count read by storeUserData, which unboxes it through Integer.toString.
	 */
	private static Integer nLaunches = 0;
	
	private static String sFileExtension;
	private static Boolean bClearWorkingSet;
	/**
	 * Same value setup assigns; the initializer gives the tally slot before setup runs.
	 */
	private static int nTallyLocation = 2;
	/**
	 * Set only by setup; getContentItem writes the load position here and MyIntComparable sorts on
	 * it.
	 */
	private static int nOrderLocation;
	private static int nHangmanEasyTallyLocation;
	private static int nHangmanModerateTallyLocation;
	private static int nHangmanHardTallyLocation;
	private static int nHangmanEasyScore;
	private static int nHangmanModerateScore;
	private static int nHangmanHardScore;
	private static int nBegHighScore = 0;
	private static int nModHighScore = 0;
	private static int nInvaderHighScore = 0;
	private static int nHangmanWins = 0;
	private static int nHangmanLosses = 0;
	private static int nExpHighScore = 0;
	
	/**
	 * Shared DOM scratch state: storeUserData, writeToFile and the parse methods assign these on
	 * each call, and parseDocument and parseUserDocument read whatever doc the matching parse call
	 * left, so a parse has to come right before its reader.
	 */
	private static DocumentBuilder docBuilder;
	private static DocumentBuilderFactory docBuilderFactory;
	private static Document doc;
	private static Element rootElement;
	private static Element itemElement;
	/**
	 * Item list of the last parsed content document; the value helpers declare a local nl that
	 * shadows it.
	 */
	private static NodeList nl;	
	private static Element itemId;
	
	// This function resets the session settings and clears the active content
	public static void clear() {
		// English is turned back on as the sole active language flag, as setup does.
		bEnglishLanguage = true;
		bSpanishLanguage = false;
		bGermanLanguage = false;
		bFrenchLanguage = false;
		bItalianLanguage = false;
		bRussianLanguage = false;
		bRussianLanguage = false;
		bChineseSLanguage = false;
		bChineseTLanguage = false;
		bDutchLanguage = false;
		bHebrewLanguage = false;
		bHindiLanguage = false;
		bHungarianLanguage = false;
		bJapaneseLanguage = false;
		bKoreanLanguage = false;
		bNorwegianLanguage = false;
		bSwedishLanguage = false;
		bThaiLanguage = false;
		bStudyList = false;		
		bShowAnswer = true;
		bPlayAudio = false;
		bPlaySoundEffects = true;
		bSpecialEffects = true;
		bEnableQuestion = true;
		bEnableAnswer = true;
		fSpeechRate = 1.0f;
		bDirectionAtoB = true;
		// Empties the list in place, so a reference obtained earlier from getActiveContentArray
		// sees the empty list as well.
		activeContentArray.clear();	
	}

	// This function clears the active content
	public static void clearcontent() {
		activeContentArray.clear();	
	}

	public static String getVersionLanguage() {
		return sVersionLanguage ;
	}
	
	public static boolean shortcutExists() {
		return bShortcutExists;
	}
	
	public static void setShortcutExists(boolean bTemp) {
		bShortcutExists = bTemp;
	}

	public static void setNumberLaunches(Integer nTemp) {
		nLaunches = nTemp;
	}
	
	public static Integer getNumberLaunches() {
		return nLaunches;
	}
	
	/**
	 * Clears the language flags listed below and sets the one that matches the name. An empty name
	 * counts as English.
	 */
	public static void setLanguage(String sTemp) {
		bEnglishLanguage = false;
		bSpanishLanguage = false;
		bGermanLanguage = false;
		bFrenchLanguage = false;
		bItalianLanguage = false;
		bRussianLanguage = false;
		bChineseSLanguage = false;
		bChineseTLanguage = false;
		bDutchLanguage = false;
		bHebrewLanguage = false;
		bHindiLanguage = false;
		bHungarianLanguage = false;
		bJapaneseLanguage = false;
		bKoreanLanguage = false;
		bNorwegianLanguage = false;
		bSwedishLanguage = false;
		bThaiLanguage = false;
		// The patterns match whole strings, so at most one of these tests can succeed for a given
		// name; an unlisted name leaves every flag false.
		if ( sTemp.matches("") )
			bEnglishLanguage = true;
		if ( sTemp.matches("Russian") )
			bRussianLanguage = true;	
		if ( sTemp.matches("English") )
			bEnglishLanguage = true;
		if ( sTemp.matches("Spanish") )
			bSpanishLanguage = true;
		if ( sTemp.matches("French") )
			bFrenchLanguage = true;
		if ( sTemp.matches("German") )
			bGermanLanguage = true;
		if ( sTemp.matches("Italian") )
			bItalianLanguage = true;
		if ( sTemp.matches("Chinese \\(Simplified\\)") )
			bChineseSLanguage = true;
		if ( sTemp.matches("Chinese \\(Traditional\\)") )
			bChineseTLanguage = true;
		if ( sTemp.matches("Dutch") )
			bDutchLanguage = true;
		if ( sTemp.matches("Hebrew") )
			bHebrewLanguage = true;
		if ( sTemp.matches("Hindi") )
			bHindiLanguage = true;
		if ( sTemp.matches("Hungarian") )
			bHungarianLanguage = true;
		if ( sTemp.matches("Japanese") )
			bJapaneseLanguage = true;
		if ( sTemp.matches("Korean") )
			bKoreanLanguage = true;
		if ( sTemp.matches("Norwegian") )
			bNorwegianLanguage = true;
		if ( sTemp.matches("Swedish") )
			bSwedishLanguage = true;
		if ( sTemp.matches("Thai") )
			bThaiLanguage = true;
	}
	
	/**
	 * Records the version string and sets the one flag whose name equals it exactly. Flags are
	 * never cleared here, so two calls with different values leave both flags true until setup
	 * runs again.
	 */
	public static void setVersion(String sVal) {
		sVersion = sVal;
		if ( sVal.matches("英语")) b英语Version = true ;
		if ( sVal.matches("английский")) bанглийскийVersion = true ;
		if ( sVal.matches("phobia")) bPhobiaVersion = true ;
		if ( sVal.matches("fobia")) bFobiaVersion = true ;
		if ( sVal.matches("anglais")) bAnglaisVersion = true ;
		if ( sVal.matches("englisch")) bEnglischVersion = true ;
		if ( sVal.matches("shortcuts")) bShortcutsVersion = true ;
		if ( sVal.matches("text")) bTextVersion = true ;
		if ( sVal.matches("texte")) bTexteVersion = true ;
		if ( sVal.matches("testo")) bTestoVersion = true ;
		if ( sVal.matches("texto")) bTextoVersion = true ;
		if ( sVal.matches("standard")) bStandardVersion = true ;
		if ( sVal.matches("spanish")) bSpanishVersion = true ;
		if ( sVal.matches("ingles")) bInglesVersion = true ;
		if ( sVal.matches("inglese")) bIngleseVersion = true ;
		if ( sVal.matches("french")) bFrenchVersion = true ;
		if ( sVal.matches("italian")) bItalianVersion = true ;
		if ( sVal.matches("german")) bGermanVersion = true ;
		if ( sVal.matches("russian")) bRussianVersion = true ;
		if ( sVal.matches("chinese_s")) bChineseSVersion = true ;		
		if ( sVal.matches("chinese_t")) bChineseTVersion = true ;	
		if ( sVal.matches("dutch")) bDutchVersion = true ;	
		if ( sVal.matches("hebrew")) bHebrewVersion = true ;	
		if ( sVal.matches("hindi")) bHindiVersion = true ;	
		if ( sVal.matches("hungarian")) bHungarianVersion = true ;
		if ( sVal.matches("japanese")) bJapaneseVersion = true ;	
		if ( sVal.matches("korean")) bKoreanVersion = true ;	
		if ( sVal.matches("norwegian")) bNorwegianVersion = true ;	
		if ( sVal.matches("swedish")) bSwedishVersion = true ;	
		if ( sVal.matches("thai")) bThaiVersion = true ;	
	}
	
	/**
	 * Reports the flag set by earlier setVersion calls rather than comparing with sVersion; an
	 * unlisted name gives false. Because matches tests the whole string, ingles and inglese are
	 * told apart whatever their order in this chain.
	 */
	public static Boolean versionIs(String sVal) {
		return sVal.matches("英语")?b英语Version:
			   sVal.matches("английский")?bанглийскийVersion :
			   sVal.matches("text")?bTextVersion :
			   sVal.matches("testo")?bTestoVersion :
			   sVal.matches("texto")? bTextoVersion :
			   sVal.matches("texte")? bTexteVersion :
			   sVal.matches("phobia")?bPhobiaVersion :
			   sVal.matches("fobia")?bFobiaVersion :
			   sVal.matches("englisch")?bEnglischVersion :
			   sVal.matches("anglais")?bAnglaisVersion :
			   sVal.matches("shortcuts")? bShortcutsVersion :
			   sVal.matches("standard")? bStandardVersion :
			   sVal.matches("spanish")? bSpanishVersion :
			   sVal.matches("inglese")? bIngleseVersion :
			   sVal.matches("ingles")? bInglesVersion :
			   sVal.matches("french")? bFrenchVersion :
			   sVal.matches("italian")? bItalianVersion :
			   sVal.matches("german")? bGermanVersion :
			   sVal.matches("russian")? bRussianVersion :
			   sVal.matches("chinese_s")? bChineseSVersion :
			   sVal.matches("chinese_t")? bChineseTVersion :
			   sVal.matches("dutch")? bDutchVersion :
			   sVal.matches("hebrew")? bHebrewVersion :
			   sVal.matches("hindi")? bHindiVersion :
			   sVal.matches("hungarian")? bHungarianVersion :   
			   sVal.matches("japanese")? bJapaneseVersion :
			   sVal.matches("korean")? bKoreanVersion :   
			   sVal.matches("norwegian")? bNorwegianVersion :
			   sVal.matches("swedish")? bSwedishVersion :
			   sVal.matches("thai")? bThaiVersion :
			   false;
	}
	
	public static float SpeechRate() {
		return fSpeechRate;
	}
	
	public static void setSpeechRate(float fTemp) {
		fSpeechRate = fTemp;
	}	
	
	/**
	 * Column of the A text, 0 after setup.
	 */
	public static int ALocation() {
		return nALocation;
	}
	
	/**
	 * Column of the B text, 1 after setup.
	 */
	public static int BLocation() {
		return nBLocation;
	}	
	
	public static boolean ShowAnswer() {
		return bShowAnswer;
	}	
	
	public static void ShowAnswer(boolean bValue) {
		bShowAnswer = bValue;
	}	
	
	public static boolean ContentMode() {
		return bContentMode;
	}	
	
	public static void ContentMode(boolean bValue) {
		bContentMode = bValue;
	}	
	
	public static boolean ModeMode() {
		return bModeMode;
	}	
	
	public static void ModeMode(boolean bValue) {
		bModeMode = bValue;
	}	
	
	public static boolean StudyList() {
		return bStudyList;
	}	
	
	public static void StudyList(boolean bValue) {
		bStudyList = bValue;
	}	
	
	public static boolean PlayAudio() {
		return bPlayAudio;
	}	
	
	public static void PlayAudio(boolean bValue) {
		bPlayAudio = bValue;
	}	
	
	public static boolean EnglishLanguage() {
		return bEnglishLanguage;
	}	
	
	public static boolean GermanLanguage() {
		return bGermanLanguage;
	}	
	public static boolean FrenchLanguage() {
		return bFrenchLanguage;
	}	

	public static boolean ItalianLanguage() {
		return bItalianLanguage;
	}	
	
	public static boolean SpanishLanguage() {
		return bSpanishLanguage;
	}	
	
	public static boolean RussianLanguage() {
		return bRussianLanguage;
	}	
	
	public static boolean ChineseSLanguage() {
		return bChineseSLanguage;
	}	
	public static boolean ChineseTLanguage() {
		return bChineseTLanguage;
	}	
	public static boolean DutchLanguage() {
		return bDutchLanguage;
	}	
	public static boolean HebrewLanguage() {
		return bHebrewLanguage;
	}	
	public static boolean HindiLanguage() {
		return bHindiLanguage;
	}	
	public static boolean HungarianLanguage() {
		return bHungarianLanguage;
	}	
	public static boolean JapaneseLanguage() {
		return bJapaneseLanguage;
	}	
	public static boolean KoreanLanguage() {
		return bKoreanLanguage;
	}	
	public static boolean NorwegianLanguage() {
		return bNorwegianLanguage;
	}	
	public static boolean SwedishLanguage() {
		return bSwedishLanguage;
	}	
	public static boolean ThaiLanguage() {
		return bThaiLanguage;
	}	
	
	/**
	 * Sets only this flag and returns the new value; unlike setLanguage it does not clear the
	 * others, so several language flags can be true at once.
	 */
	public static boolean SpanishLanguage(boolean bValue) {
		bSpanishLanguage = bValue;
		return bSpanishLanguage;
	}	
	

	public static boolean EnglishLanguage(boolean bValue) {
		bEnglishLanguage = bValue;
		return bEnglishLanguage;
	}	

	public static boolean GermanLanguage(boolean bValue) {
		bGermanLanguage = bValue;
		return bGermanLanguage;
	}	

	public static boolean FrenchLanguage(boolean bValue) {
		bFrenchLanguage = bValue;
		return bFrenchLanguage;
	}	

	public static boolean ItalianLanguage(boolean bValue) {
		bItalianLanguage = bValue;
		return bItalianLanguage;
	}	

	public static boolean RussianLanguage(boolean bValue) {
		bRussianLanguage = bValue;
		return bRussianLanguage;
	}

	public static boolean ChineseSLanguage(boolean bValue) {
		bChineseSLanguage = bValue;
		return bChineseSLanguage;
	}
	
	
	/**
	 * getWordReference reads this to decide which language is the source.
	 */
	public static boolean DirectionAtoB() {
		return bDirectionAtoB;
	}	
	
	public static void DirectionAtoB(boolean bValue) {
		bDirectionAtoB = bValue;
	}		
	
	public static boolean EnableQuestion() {
		return bEnableQuestion;
	}	
	
	public static void EnableQuestion(boolean bValue) {
		bEnableQuestion = bValue;
	}		
	
	public static boolean EnableAnswer() {
		return bEnableAnswer;
	}	
	
	public static void EnableAnswer(boolean bValue) {
		bEnableAnswer = bValue;
	}	

	public static boolean PlaySoundEffects() {
		return bPlaySoundEffects;
	}	
	
	public static void PlaySoundEffects(boolean bValue) {
		bPlaySoundEffects = bValue;
	}		
	
	public static boolean ShowSpecialEffects() {
		return bSpecialEffects;
	}	
	
	public static void ShowSpecialEffects(boolean bValue) {
		bSpecialEffects = bValue;
	}		
	
	
	/**
	 * Hands out the live list itself, so changes by the caller show up in every row accessor.
	 */
	public static ArrayList<String[]> getActiveContentArray() {
		return activeContentArray;
	}	
	
	/**
	 * Replaces the list reference; each array in it must have the seven slots the location fields
	 * index.
	 */
	public static void setActiveContentArray(ArrayList<String[]> array) {
		activeContentArray = array;
	}	
	
	/**
	 * ArrayList.indexOf compares with equals, which for arrays is identity, so only the very same
	 * array instance is found and an equal copy gives -1.
	 */
	public static int indexOf(String[] sTemp) {
		return activeContentArray.indexOf(sTemp);
	}	
	
	public static String getInternetContentDir() {
		return sInternetContentDir;
	}	
	
	public static String getInternetXMLContentDir() {
		return sInternetXMLContentDir;
	}	
	
	/**
	 * Reads slot nALocation of the row at index; the index must be below size().
	 */
	public static String getTextA(int index) {
		return activeContentArray.get(index)[nALocation].toString();
	}	
	
	public static String getTextB(int index) {
		return activeContentArray.get(index)[nBLocation].toString();
	}	
	
	/**
	 * Gives back the load position that getContentItem stored for this row, as text.
	 */
	public static String getTextOrder(int index) {
		return activeContentArray.get(index)[nOrderLocation].toString();
	}	
	
	/**
	 * Parses the stored tally text, so a slot that does not hold a decimal integer throws
	 * NumberFormatException; rows built by getContentItem hold "0" when the tag was absent.
	 */
	public static int getTally(int index) {
		return Integer.valueOf(activeContentArray.get(index)[nTallyLocation]);
	}	
	
	public static int getHangmanEasyTally(int index) {
		return Integer.valueOf(activeContentArray.get(index)[nHangmanEasyTallyLocation]);
	}	
	
	public static int getHangmanHardTally(int index) {
		return Integer.valueOf(activeContentArray.get(index)[nHangmanHardTallyLocation]);
	}	
	
	public static int getHangmanModerateTally(int index) {
		return Integer.valueOf(activeContentArray.get(index)[nHangmanModerateTallyLocation]);
	}	
	
	/**
	 * Raw slot text, which writeToFile serializes without parsing.
	 */
	public static String getTallyString(int index) {
		return activeContentArray.get(index)[nTallyLocation];
	}	
	
	public static String getHangmanEasyTallyString(int index) {
		return activeContentArray.get(index)[nHangmanEasyTallyLocation];
	}	
	
	public static String getHangmanHardTallyString(int index) {
		return activeContentArray.get(index)[nHangmanHardTallyLocation];
	}	
	
	public static String getHangmanModerateTallyString(int index) {
		return activeContentArray.get(index)[nHangmanModerateTallyLocation];
	}	
	
	public static void setHangmanEasyScore(int value) {
		nHangmanEasyScore = value;
	}	
	
	public static void setHangmanModerateScore(int value) {
		nHangmanModerateScore = value;
	}	
	
	public static void setHangmanHardScore(int value) {
		nHangmanHardScore = value;
	}	

	public static int getHangmanEasyScore() {
		return nHangmanEasyScore;
	}	
	
	public static int getHangmanModerateScore() {
		return nHangmanModerateScore;
	}	
	
	public static int getHangmanHardScore() {
		return nHangmanHardScore;
	}	
	
	
	
	/**
	 * Writes the number's decimal text into the row. get returns the stored array itself, so the
	 * change is already in place and set re-stores the same reference.
	 */
	public static void setTally(int index, Integer value) {
		String sTemp[] = activeContentArray.get(index);
		sTemp[nTallyLocation] = value.toString();
		activeContentArray.set(index, sTemp);
	}	
	
	public static void setHangmanModerateTally(int index, Integer value) {
		String sTemp[] = activeContentArray.get(index);
		sTemp[nHangmanModerateTallyLocation] = value.toString();
		activeContentArray.set(index, sTemp);
	}	
	
	public static void setHangmanEasyTally(int index, Integer value) {
		String sTemp[] = activeContentArray.get(index);
		sTemp[nHangmanEasyTallyLocation] = value.toString();
		activeContentArray.set(index, sTemp);
	}	
	
	public static void setHangmanHardTally(int index, Integer value) {
		String sTemp[] = activeContentArray.get(index);
		sTemp[nHangmanHardTallyLocation] = value.toString();
		activeContentArray.set(index, sTemp);
	}	
	
	/**
	 * Stores the text as given with no check that it parses, so a later getTally on this row may
	 * throw.
	 */
	public static void setTally(int index, String value) {
		String sTemp[] = activeContentArray.get(index);
		sTemp[nTallyLocation] = value;
		activeContentArray.set(index, sTemp);
	}	
	
	public static void setHangmanEasyTally(int index, String value) {
		String sTemp[] = activeContentArray.get(index);
		sTemp[nHangmanEasyTallyLocation] = value;
		activeContentArray.set(index, sTemp);
	}	
	
	public static void setHangmanModerateTally(int index, String value) {
		String sTemp[] = activeContentArray.get(index);
		sTemp[nHangmanModerateTallyLocation] = value;
		activeContentArray.set(index, sTemp);
	}	
	
	public static void setHangmanHardTally(int index, String value) {
		String sTemp[] = activeContentArray.get(index);
		sTemp[nHangmanHardTallyLocation] = value;
		activeContentArray.set(index, sTemp);
	}
	
	/**
	 * The int literal 0 boxes to Integer, so this calls the Integer overload and stores "0" in
	 * every row; an empty list leaves nothing to do.
	 */
	public static void resetTally() {
		for ( int i = 0; i < activeContentArray.size(); i++) {
			setTally(i, 0);
		}
	}	
	
	public static void resetHangmanEasyTally() {
		for ( int i = 0; i < activeContentArray.size(); i++) {
			setHangmanEasyTally(i, 0);
		}
	}	
	public static void resetHangmanModerateTally() {
		for ( int i = 0; i < activeContentArray.size(); i++) {
			setHangmanModerateTally(i, 0);
		}
	}	
	public static void resetHangmanHardTally() {
		for ( int i = 0; i < activeContentArray.size(); i++) {
			setHangmanHardTally(i, 0);
		}
	}	
	
	public static int getHangmanEasyTallyLocation() {
		return nHangmanEasyTallyLocation;
	}
	
	public static int getHangmanHardTallyLocation() {
		return nHangmanHardTallyLocation;
	}

	public static int getHangmanModerateTallyLocation() {
		return nHangmanModerateTallyLocation;
	}
	
	public static int getTallyLocation() {
		return nTallyLocation;
	}
	
	/**
	 * Returns the stored array, not a copy, so edits to it go straight into the list.
	 */
	public static String[] getContent(int index) {
		return activeContentArray.get(index);
	}	
	
	/**
	 * The new row must keep the seven-slot layout, including the order slot that sortOrder reads.
	 */
	public static void setContent(int index, String[] stemp) {
		activeContentArray.set(index, stemp);
	}

	
	public static int size() {
		return activeContentArray.size();
	}

	public static String getTempCategory() {
		return sTempCategory;
	}
	
	public static void setTempCategory(String sTemp) {
		sTempCategory = sTemp;
	}
	
	public static String getContentDirectory() {
		return sContentDirectory ;
	}
	
	public static String getAppDirectory() {
		return sAppDirectory ;
	}
	
	/**
	 * A null name comes back as an empty string, which storeUserData relies on when it calls
	 * matches on the result.
	 */
	public static String getCurrentContentName() {
		return (sCurrentContentName == null ? "" : sCurrentContentName);
	}
	
	public static void setCurrentTheme(String sTheme) {
		if ( sTheme == "" )
			sCurrentTheme = "Black";
		else
			sCurrentTheme = sTheme;
	}
	public static String getCurrentTheme() {
		return sCurrentTheme ;
	}	

	public static String getMode() {
		return sMode ;
	}	

	public static String getHangmanTheme() {
		return sHangmanTheme ;
	}	

	public static void setHangmanTheme(String sTheme) {
		if ( sTheme == "" )
			sHangmanTheme = "Day";
		else
			sHangmanTheme = sTheme;
	}
	
	public static void setMode(String sTempMode) {
		sMode = sTempMode ;
	}	
	
	public static void setListTheme(String sTheme) {
		if ( sTheme == "" )
			sListTheme = "Black";
		else
			sListTheme = sTheme;
	}
	public static String getListTheme() {
		return sListTheme ;
	}	
	
	public static void setCurrentContentName(String sName) {
		sCurrentContentName = sName;
	}

	public static String getCurrentCategory() {
		return sCurrentCategory ;
	}	

	public static void setCurrentCategory(String sName) {
		sCurrentCategory = sName;
	}

	public static String getCurrentOrganization() {
		return sCurrentOrganization ;
	}	

	public static void setCurrentOrganization(String sName) {
		sCurrentOrganization = sName;
	}

	public static String getFileExtension() {
		return sFileExtension;
	}

	/**
	 * Raises a request flag that checkClearWorkingSet later reports and consumes.
	 */
	public static void clearWorkingSetArray() {
		bClearWorkingSet = true;
	}

	public static int getBegHighScore() {
		return nBegHighScore;
	}

	public static int getModHighScore() {
		return nModHighScore;
	}

	public static int getHangmanWins() {
		return nHangmanWins;
	}

	public static int getHangmanLosses() {
		return nHangmanLosses;
	}

	public static int getInvaderHighScore() {
		return nInvaderHighScore;
	}

	public static int getExpHighScore() {
		return nExpHighScore;
	}

	public static void setBegHighScore(int score) {
		nBegHighScore = score;
	}

	public static void setModHighScore(int score) {
		nModHighScore = score;
	}

	public static void setHangmanWins(int wins) {
		nHangmanWins = wins;
	}

	public static void setHangmanLosses(int losses) {
		nHangmanLosses = losses;
	}

	public static void setInvaderHighScore(int score) {
		nInvaderHighScore = score;
	}

	public static void setExpHighScore(int score) {
		nExpHighScore = score;
	}


	public static void launchContentManager() {
		bLaunchContentManager = true;
	}
	
	/**
	 * With a pending request it returns true and stores the argument, so passing false consumes
	 * the request and passing true keeps it pending; with no request it returns false and ignores
	 * the argument.
	 */
	public static boolean checkClearWorkingSet(boolean set) {
		if ( bClearWorkingSet ) {
			bClearWorkingSet = set ;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reorders rows in place; each row keeps its order slot, which lets sortOrder and writeToFile
	 * restore the load order afterwards.
	 */
	public static void shuffle() {
		Collections.shuffle(activeContentArray);
	}	
	
	/**
	 * Later rows shift down by one, so any index held for them now points one row further on.
	 */
	public static void remove(int index) {
		activeContentArray.remove(index);
	}	
	
	/**
	 * Appends the array as given; loadFromFile adds rows built by getContentItem.
	 */
	public static void add(String[] array) {
		activeContentArray.add(array);
	}		

	public static int getOrderLocation() {
		return nOrderLocation;
	}
	
	/**
	 * Builds the same path as writeToFile and parseXmlFile: content directory, category folder,
	 * file name and extension; for example category Food and name Fruit give the content directory
	 * followed by Food/Fruit.xml.
	 */
	public static boolean fileExists(String category, String filename) {
		
		File fTemp = new File(getContentDirectory() + category + "/" + filename + getFileExtension()) ;	    	
		return fTemp.exists();
		
	}	
	
	/**
	 * Writes the user record only when both a content name and a category are set; otherwise
	 * nothing is written. bVal picks the file: true writes userdata followed by the version
	 * string, false writes crashdata, both in the app directory.
	 */
	public static void storeUserData(boolean bVal) {		
	    if ( !getCurrentContentName().matches("") && !getCurrentCategory().matches("") ) { 
	    	File basedirectory = new File(getAppDirectory());
	    	// The directory is made first so the output stream below can open the file; mkdirs
	    	// also creates missing parents.
	    	if (!basedirectory.exists()) {
	    		basedirectory.mkdirs();
	    	}
	    	
	    	File userxmlfile;
	    	if ( bVal )
	    		userxmlfile = new File(getAppDirectory() + "userdata" + sVersion + getFileExtension() );
	    	else
	    		userxmlfile = new File(getAppDirectory() + "crashdata" + getFileExtension() );
	    	
			try {
				// A fresh document is built each call, so the file ends up holding only the
				// current values.
				docBuilderFactory = DocumentBuilderFactory.newInstance();
				docBuilder = docBuilderFactory.newDocumentBuilder();
				doc = docBuilder.newDocument();

			    rootElement = doc.createElement("userdata");
			    doc.appendChild(rootElement);

				itemElement = doc.createElement("category");
				itemElement.appendChild(doc.createTextNode(getCurrentCategory()));
				rootElement.appendChild(itemElement);

				itemElement = doc.createElement("content");
				itemElement.appendChild(doc.createTextNode(getCurrentContentName()));	  		
				rootElement.appendChild(itemElement);	
				
				itemElement = doc.createElement("theme");
				itemElement.appendChild(doc.createTextNode(getCurrentTheme()));
				rootElement.appendChild(itemElement);
				
				itemElement = doc.createElement("shortcutexists");
				itemElement.appendChild(doc.createTextNode(Boolean.toString(shortcutExists())));
				rootElement.appendChild(itemElement);
				
				itemElement = doc.createElement("listtheme");
				itemElement.appendChild(doc.createTextNode(getListTheme()));
				rootElement.appendChild(itemElement);
				
				itemElement = doc.createElement("hangmantheme");
				itemElement.appendChild(doc.createTextNode(getHangmanTheme()));
				rootElement.appendChild(itemElement);
				
				itemElement = doc.createElement("mode");
				itemElement.appendChild(doc.createTextNode(getMode()));
				rootElement.appendChild(itemElement);
				
				itemElement = doc.createElement("numberlaunches");
				itemElement.appendChild(doc.createTextNode(Integer.toString(getNumberLaunches())));
				rootElement.appendChild(itemElement);
				

				// Opening the stream truncates any earlier file; the finally block closes it even
				// when the transform throws.
				FileOutputStream outputStream = new FileOutputStream(userxmlfile);
				try {
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				DOMSource source = new DOMSource(doc);
				StreamResult result = new StreamResult(outputStream);
				transformer.transform(source, result);
				
				outputStream.flush();
				} finally {
				outputStream.close();					
				}

			} catch (ParserConfigurationException e) {
				// Failures are printed and swallowed, so the caller gets no sign of whether the
				// record was written.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (TransformerException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Saves the active list with scores and session switches under the content directory, category
	 * folder and file name. Only the pairing of category Crash with name Recovery is skipped;
	 * either name alone is still written.
	 */
	public static void writeToFile(String category, String filename) {
			
	    if ( !category.matches("Crash") || !filename.matches("Recovery") ) {
	    	
	    	// The content root and the category folder are created before the file is opened, as
	    	// the stream cannot create folders.
	    	File basedirectory = new File(getContentDirectory());
	    	if (!basedirectory.exists()) {
	    		basedirectory.mkdirs();
	    	}
	    	
	    	File subdirectory = new File(basedirectory, category);
	    	if (!subdirectory.exists()) {
	    		subdirectory.mkdirs();
	    	}
	    	
	    	
	    	File myxmlfile = new File(getContentDirectory() + category + "/" + filename + getFileExtension() );
	    	// Sorting on the order slot writes items in load order even after shuffle; for example
	    	// rows with order values 2, 0, 1 are written as 0, 1, 2. The sort also reorders the
	    	// live list.
	    	sortOrder();

			try {
				docBuilderFactory = DocumentBuilderFactory.newInstance();
				docBuilder = docBuilderFactory.newDocumentBuilder();
				doc = docBuilder.newDocument();

			    rootElement = doc.createElement("list");
			    doc.appendChild(rootElement);
			    
				itemElement = doc.createElement("beghighscore");
				itemElement.appendChild(doc.createTextNode(Integer.toString(getBegHighScore())));
				rootElement.appendChild(itemElement);				

				itemElement = doc.createElement("modhighscore");
				itemElement.appendChild(doc.createTextNode(Integer.toString(getModHighScore())));
				rootElement.appendChild(itemElement);
				
				itemElement = doc.createElement("exphighscore");
				itemElement.appendChild(doc.createTextNode(Integer.toString(getExpHighScore())));
				rootElement.appendChild(itemElement);
				
				itemElement = doc.createElement("hmeasyscore");
				itemElement.appendChild(doc.createTextNode(Integer.toString(getHangmanEasyScore())));
				rootElement.appendChild(itemElement);
				
				itemElement = doc.createElement("hmmoderatescore");
				itemElement.appendChild(doc.createTextNode(Integer.toString(getHangmanModerateScore())));
				rootElement.appendChild(itemElement);
				
				itemElement = doc.createElement("hmhardscore");
				itemElement.appendChild(doc.createTextNode(Integer.toString(getHangmanHardScore())));
				rootElement.appendChild(itemElement);
				
				itemElement = doc.createElement("invaderhighscore");
				itemElement.appendChild(doc.createTextNode(Integer.toString(getInvaderHighScore())));
				rootElement.appendChild(itemElement);
				
				itemElement = doc.createElement("hangmanwins");
				itemElement.appendChild(doc.createTextNode(Integer.toString(getHangmanWins())));
				rootElement.appendChild(itemElement);
				
				itemElement = doc.createElement("hangmanlosses");
				itemElement.appendChild(doc.createTextNode(Integer.toString(getHangmanLosses())));
				rootElement.appendChild(itemElement);
				
				itemElement = doc.createElement("soundeffects");
				itemElement.appendChild(doc.createTextNode(Boolean.toString(PlaySoundEffects())));
				rootElement.appendChild(itemElement);
				
				itemElement = doc.createElement("alanguage");
				itemElement.appendChild(doc.createTextNode(getLanguageA()));
				rootElement.appendChild(itemElement);
				
				itemElement = doc.createElement("blanguage");
				itemElement.appendChild(doc.createTextNode(getLanguageB()));
				rootElement.appendChild(itemElement);
				
				itemElement = doc.createElement("playaudio");
				itemElement.appendChild(doc.createTextNode(Boolean.toString(PlayAudio())));
				rootElement.appendChild(itemElement);
				
				itemElement = doc.createElement("enablequestion");
				itemElement.appendChild(doc.createTextNode(Boolean.toString(EnableQuestion())));
				rootElement.appendChild(itemElement);
				
				itemElement = doc.createElement("enableanswer");
				itemElement.appendChild(doc.createTextNode(Boolean.toString(EnableAnswer())));
				rootElement.appendChild(itemElement);
				
				itemElement = doc.createElement("directionatob");
				itemElement.appendChild(doc.createTextNode(Boolean.toString(DirectionAtoB())));
				rootElement.appendChild(itemElement);
				
				itemElement = doc.createElement("showanswer");
				itemElement.appendChild(doc.createTextNode(Boolean.toString(ShowAnswer())));
				rootElement.appendChild(itemElement);
				
				itemElement = doc.createElement("speechrate");
				itemElement.appendChild(doc.createTextNode(Float.toString(SpeechRate())));
				rootElement.appendChild(itemElement);
				
				itemElement = doc.createElement("specialeffects");
				itemElement.appendChild(doc.createTextNode(Boolean.toString(ShowSpecialEffects())));
				rootElement.appendChild(itemElement);
				
				
				
				// Each item carries only the two texts and four tallies; the order slot is left
				// out, because getContentItem recreates it from the item's position on load.
				for ( int i = 0; i < size(); i++) {
				
					itemElement = doc.createElement("item");
		            rootElement.appendChild(itemElement);
		            
					itemId = doc.createElement("itemA"); 
					itemId.appendChild(doc.createTextNode(getTextA(i)));
					itemElement.appendChild(itemId); 
					
					itemId = doc.createElement("itemB"); 
					itemId.appendChild(doc.createTextNode(getTextB(i)));
					itemElement.appendChild(itemId);
							
					itemId = doc.createElement("tally"); 
					itemId.appendChild(doc.createTextNode(getTallyString(i)));
					itemElement.appendChild(itemId);

					itemId = doc.createElement("hmeasytally"); 
					itemId.appendChild(doc.createTextNode(getHangmanEasyTallyString(i)));
					itemElement.appendChild(itemId);

					itemId = doc.createElement("hmmoderatetally"); 
					itemId.appendChild(doc.createTextNode(getHangmanModerateTallyString(i)));
					itemElement.appendChild(itemId);

					itemId = doc.createElement("hmhardtally"); 
					itemId.appendChild(doc.createTextNode(getHangmanHardTallyString(i)));
					itemElement.appendChild(itemId);
				}

				
				// Opening the stream truncates the old list file; the finally block closes it even
				// when the transform throws.
				FileOutputStream outputStream = new FileOutputStream(myxmlfile);
				try {
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				DOMSource source = new DOMSource(doc);
				StreamResult result = new StreamResult(outputStream);
				transformer.transform(source, result);
				
				outputStream.flush();
				} finally {
				outputStream.close();					
				}

			} catch (ParserConfigurationException e) {
				// Failures are printed and swallowed; the caller gets no result to check.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (TransformerException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Applies the record only when parseUserData found and parsed the file, so a missing record
	 * leaves the current values in place.
	 */
	public static void loadUserData() {
		if ( parseUserData() ) {
			parseUserDocument();
		}
	}	
	/**
	 * Returns false without touching state when either name is empty. Otherwise clear runs first,
	 * resetting the switches and emptying the rows, so a failed parse still leaves an empty list.
	 * Scores are not reset by clear; parseDocument overwrites them only after a successful parse.
	 */
	public static boolean loadFromFile(String category, String filename) {
		if ( !category.matches("") && !filename.matches("") ) {
			clear();
			if ( parseXmlFile(category, filename) ) {
				parseDocument();
				return true;
			}
		}
		return false;
	}	
	
	/**
	 * Parses the user record into the shared doc and returns true only when the file existed and
	 * parsed; any exception is printed and gives false.
	 */
	private static boolean parseUserData(){

		docBuilderFactory = DocumentBuilderFactory.newInstance();
		try {
			// Switches off external general and parameter entities so references to them in the
			// file are not resolved.
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// feature not supported by this parser; it does not resolve external entities
		}

		boolean exists = false;

		try {
			DocumentBuilder dB = docBuilderFactory.newDocumentBuilder();
			
			// doc starts as an empty document, so with no file the shared doc no longer holds an
			// earlier parse.
			doc = dB.newDocument();

			// Same path storeUserData writes when called with true.
			File myFile = new File(getAppDirectory() + "userdata" + sVersion + getFileExtension());
	    	if (myFile.exists()) {

				doc = dB.parse(myFile);
				exists = true;
	    		
	    	}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
		
		return exists ;
	}	
	
	
	/**
	 * Parses the list file into the shared doc for parseDocument and returns true only after a
	 * successful parse.
	 */
	private static boolean parseXmlFile(String category, String filename){

		docBuilderFactory = DocumentBuilderFactory.newInstance();
		try {
			// Same entity settings as parseUserData.
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// feature not supported by this parser; it does not resolve external entities
		}

		try {
			DocumentBuilder dB = docBuilderFactory.newDocumentBuilder();
			
			doc = dB.newDocument();

			File myFile = new File(getContentDirectory() + category + "/" + filename + getFileExtension());
	    	

	    	// A missing file, or one that cannot be read or parsed, returns false here.
	    	if (myFile.exists()) {
				doc = dB.parse(myFile);
	    	} else {
	    		return false ;
	    	}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return false ;
		} catch (SAXException e) {
			e.printStackTrace();
			return false ;
		} catch (IOException e) {
			e.printStackTrace();
			return false ;
		}
		
		return true ;

	}	
	

	/**
	 * Copies the record into state through the setters, so the setters' defaults apply; an absent
	 * numberlaunches reads as 0 and an absent shortcutexists as true.
	 */
	private static void parseUserDocument(){
		itemElement = doc.getDocumentElement();		
		setCurrentCategory(getStringValue(itemElement,"category"));
		setCurrentContentName(getStringValue(itemElement,"content"));
		setCurrentTheme(getStringValue(itemElement,"theme"));
		setShortcutExists(getBooleanValue(itemElement,"shortcutexists"));
		setListTheme(getStringValue(itemElement,"listtheme"));
		setHangmanTheme(getStringValue(itemElement,"hangmantheme"));
		setMode(getStringValue(itemElement,"mode"));
		setNumberLaunches(getIntegerValue(itemElement,"numberlaunches"));
	}
	
	/**
	 * Reads the list's scores and switches, then appends one row per item element. Absent score
	 * tags read as 0, absent booleans as true, an absent speech rate as 1.0 and absent language
	 * names become English through setLanguageA and setLanguageB.
	 */
	private static void parseDocument(){
		
		itemElement = doc.getDocumentElement();		
		setBegHighScore(getIntegerValue(itemElement,"beghighscore"));
		setModHighScore(getIntegerValue(itemElement,"modhighscore"));
		setExpHighScore(getIntegerValue(itemElement,"exphighscore"));
		setHangmanEasyScore(getIntegerValue(itemElement,"hmeasyscore"));
		setHangmanModerateScore(getIntegerValue(itemElement,"hmmoderatescore"));
		setHangmanHardScore(getIntegerValue(itemElement,"hmhardscore"));
		setInvaderHighScore(getIntegerValue(itemElement,"invaderhighscore"));
		setHangmanWins(getIntegerValue(itemElement,"hangmanwins"));
		setHangmanLosses(getIntegerValue(itemElement,"hangmanlosses"));
		PlaySoundEffects(getBooleanValue(itemElement,"soundeffects"));
		EnableQuestion(getBooleanValue(itemElement,"enablequestion"));
		EnableAnswer(getBooleanValue(itemElement,"enableanswer"));
		DirectionAtoB(getBooleanValue(itemElement,"directionatob"));
		PlayAudio(getBooleanValue(itemElement,"playaudio"));
		setLanguageA(getStringValue(itemElement,"alanguage"));
		setLanguageB(getStringValue(itemElement,"blanguage"));
		ShowAnswer(getBooleanValue(itemElement,"showanswer"));
		setSpeechRate(getFloatValue(itemElement,"speechrate"));
		ShowSpecialEffects(getBooleanValue(itemElement,"specialeffects"));
		
		// getElementsByTagName searches all descendants, so item elements at any depth are taken,
		// in document order.
		if ( itemElement != null)
			nl = itemElement.getElementsByTagName("item");
		
        if(nl != null && nl.getLength() > 0)
        {
        	for ( int i = 0; i < nl.getLength(); i++) {            
	            Element el = (Element)nl.item(i);
	            // The loop counter becomes the row's order value, so the first item gets 0, the
	            // second 1 and so on.
	            add(getContentItem(el, i));
        	}
        } else {
        	return;
        }	
	}

	/**
	 * Builds one seven-slot row: every slot starts as "0", the two texts and four tallies come
	 * from the item's child tags, and the order slot gets the item's position. For example an item
	 * with itemA cat, itemB gato and no tally tags at position 4 yields {cat, gato, 0, 4, 0, 0,
	 * 0}.
	 */
	private static String[] getContentItem(Element itemEl, Integer index)
	{
		
		String sTemp[] = {"0", "0", "0", "0", "0", "0", "0"};
	 
		sTemp[nALocation] = getTextValue(itemEl, "itemA");
		sTemp[nBLocation] = getTextValue(itemEl, "itemB");
		String sVal = getTextValue(itemEl, "tally");
		String sVal1 = getTextValue(itemEl, "hmeasytally");
		String sVal2 = getTextValue(itemEl, "hmmoderatetally");
		String sVal3 = getTextValue(itemEl, "hmhardtally");
		
		// getTextValue already gives "0" for an absent tag; these checks keep a null text from
		// reaching the row.
		if ( sVal == null )
			sVal = "0";
		
		if ( sVal1 == null )
			sVal1 = "0";
		
		if ( sVal2 == null )
			sVal2 = "0";
		
		if ( sVal3 == null )
			sVal3 = "0";
		
		sTemp[nTallyLocation] = sVal;
		sTemp[nHangmanEasyTallyLocation] = sVal1;
		sTemp[nHangmanModerateTallyLocation] = sVal2;
		sTemp[nHangmanHardTallyLocation] = sVal3;
		sTemp[nOrderLocation] = index.toString();
		
		return sTemp;
	}

	
	/**
	 * Defaults to true when the tag is absent. When present, Boolean.valueOf gives true only for
	 * the text true in any letter case, so any other text reads as false; only the first matching
	 * descendant is used.
	 */
	private static Boolean getBooleanValue(Element ele, String tagName)
	{
		Boolean bVal = true;
		
		if (ele != null ) {
			
			NodeList nl = ele.getElementsByTagName(tagName);
			
	        if(nl != null && nl.getLength() > 0)
	        {
	            Element el = (Element)nl.item(0);
	            bVal = Boolean.valueOf(el.getFirstChild().getNodeValue());
	        }
		}
	 
		return bVal;
	}

	/**
	 * Defaults to 0 for an absent tag; text that is not a decimal integer throws
	 * NumberFormatException out through parseDocument or parseUserDocument.
	 */
	private static Integer getIntegerValue(Element ele, String tagName)
	{
		Integer nVal   = 0;
		
		if (ele != null ) {
			
			NodeList nl = ele.getElementsByTagName(tagName);
			
	        if(nl != null && nl.getLength() > 0)
	        {
	            Element el = (Element)nl.item(0);
	            nVal = Integer.valueOf(el.getFirstChild().getNodeValue());
	        }
		}
	 
		return nVal;
	}
	
	/**
	 * Gives "" for an absent tag and otherwise the element's full text content, including the text
	 * of nested children.
	 */
	private static String getStringValue(Element ele, String tagName)
	{
		String sVal   = "";
		
		if (ele != null ) {
			
			NodeList nl = ele.getElementsByTagName(tagName);
			
	        if(nl != null && nl.getLength() > 0)
	        {
	            Element el = (Element)nl.item(0);
	            sVal = el.getTextContent();
	        }
		}
	 
		return sVal;
	}
	
	/**
	 * Defaults to 1.0 for an absent tag, the same rate setup assigns.
	 */
	private static Float getFloatValue(Element ele, String tagName)
	{
		Float fVal = 1.0f;
		 
		if (ele != null ) {
			
			NodeList nl = ele.getElementsByTagName(tagName);
			
	        if(nl != null && nl.getLength() > 0)
	        {
	            Element el = (Element)nl.item(0);
	            fVal = Float.valueOf(el.getFirstChild().getNodeValue());
	        }
		}
	 
		return fVal;
	}	
	
	/**
	 * Like getStringValue but defaults to "0", the same value that fills unused row slots;
	 * normalize merges adjacent text nodes before the text is read.
	 */
	private static String getTextValue(Element ele, String tagName)
	{
		String textVal = "0";
		
		if (ele != null ) {
			
			NodeList nl = ele.getElementsByTagName(tagName);
			
	        if(nl != null && nl.getLength() > 0)
	        {
	            Element el = (Element)nl.item(0);
	            el.normalize();
	            textVal = el.getTextContent();
	            
	        }
		}
	 
		return textVal;
	}	
	
	/**
	 * Orders rows by the numeric value of the order slot, so 9 sorts before 10, where comparing
	 * the strings would put 10 first. A non-numeric order slot throws NumberFormatException during
	 * the sort.
	 */
	public static class MyIntComparable implements Comparator<String[]> {

		 
	    @Override
	    public int compare(String[] row0, String[] row1) {
	        return Integer.valueOf(row0[nOrderLocation]).compareTo(Integer.valueOf(row1[nOrderLocation]));
	    }
	 
	}
	
	/**
	 * Sorts the live list in place; Collections.sort is stable, so rows with equal order values
	 * keep their relative positions.
	 */
	public static void sortOrder() {
		Collections.sort(activeContentArray, new MyIntComparable());
	}	
	
} // End of Class
