/*
 * Chooses one set of ad-network and analytics identifiers from a few string flags and stores it in
 * a caller-supplied SharedPreferences under seven fixed keys. The only shared state is that
 * preferences object, and readers of those keys see whatever the most recent call wrote. Control
 * follows a fixed priority: the hangman flag first, then the invader flag with its own language,
 * then a chain of version names. No branch removes a key, so a call that matches nothing leaves
 * earlier values in place.
 */
package com.valvifen.text;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * The class is an Activity, but setupAdIds reads no field and uses no Activity state. Its effect
 * depends only on its arguments and the preferences object passed in.
 */
public class AdManager extends Activity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate only forwards to the superclass and sets no content view.
        super.onCreate(savedInstanceState);
    }
	
	/**
	 * All four strings must be non-null, because each one is the receiver of a matches() call.
	 * String.matches compares the whole string against a regular expression. None of the patterns
	 * here contains a regex metacharacter, so each test acts like a case-sensitive equals: "True"
	 * or " true" does not count as "true".
	 */
	public void setupAdIds(
		String sVersion,
		String sInvaderVersion,
		String sInvaderAds,
		String sHangmanAds,
		SharedPreferences sPrefs
	){
		// The hangman flag outranks everything else. When it is "true", sInvaderAds and
		// sInvaderVersion are ignored, and the only choice is whether sVersion is "spanish" or any
		// other value.
		if( sHangmanAds.matches( "true" ) ){
			//hangman
			if( sVersion.matches("spanish") ){
				// Each key goes through its own edit() and commit() pair. Every line is therefore
				// a separate synchronous write, and the seven keys are not stored as one atomic
				// group.
				sPrefs.edit().putString("sGoogleAdID","YOUR_GOOGLE_AD_ID_HANGMAN_SPANISH").commit();
				sPrefs.edit().putString("sInmobiAppID","YOUR_INMOBI_APP_ID_HANGMAN_SPANISH").commit();
				sPrefs.edit().putString("sAmazonAppID","YOUR_AMAZON_APP_ID_HANGMAN_SPANISH").commit();
				sPrefs.edit().putString("sTapjoyAppID","YOUR_TAPJOY_APP_ID_HANGMAN_SPANISH").commit();
				sPrefs.edit().putString("sTapjoySecretKey","YOUR_TAPJOY_SECRET_KEY_HANGMAN_SPANISH").commit();
				sPrefs.edit().putString("sInsightsAppID","YOUR_INSIGHTS_APP_ID_HANGMAN_SPANISH").commit();
				sPrefs.edit().putString("sInsightsPrivateKey","YOUR_INSIGHTS_PRIVATE_KEY_HANGMAN_SPANISH").commit();
			}
			else{
				// Any sVersion other than "spanish", including an unknown one, gets the default
				// hangman set here. On the non-hangman path below, an unknown version writes
				// nothing.
				sPrefs.edit().putString("sGoogleAdID","YOUR_GOOGLE_AD_ID_HANGMAN").commit();
				sPrefs.edit().putString("sInmobiAppID","YOUR_INMOBI_APP_ID_HANGMAN").commit();
				sPrefs.edit().putString("sAmazonAppID","YOUR_AMAZON_APP_ID_HANGMAN").commit();
				sPrefs.edit().putString("sTapjoyAppID","YOUR_TAPJOY_APP_ID_HANGMAN").commit();
				sPrefs.edit().putString("sTapjoySecretKey","YOUR_TAPJOY_SECRET_KEY_HANGMAN").commit();
				sPrefs.edit().putString("sInsightsAppID","YOUR_INSIGHTS_APP_ID_HANGMAN").commit();
				sPrefs.edit().putString("sInsightsPrivateKey","YOUR_INSIGHTS_PRIVATE_KEY_HANGMAN").commit();
			}			
		}
		else{
			// The invader path is tried only when the hangman flag is not "true". It picks the
			// language from sInvaderVersion rather than sVersion.
			if( sInvaderAds.matches( "true" ) ){
				// Example: sHangmanAds "false", sInvaderAds "true", sInvaderVersion "english" and
				// sVersion "german" writes the invader English set and returns, so the German set
				// is never written.
				if( sInvaderVersion.matches("english") ){
					sPrefs.edit().putString("sGoogleAdID","YOUR_GOOGLE_AD_ID_INVADER_ENGLISH").commit();
					sPrefs.edit().putString("sInmobiAppID","YOUR_INMOBI_APP_ID_INVADER_ENGLISH").commit();
					sPrefs.edit().putString("sAmazonAppID","YOUR_AMAZON_APP_ID_INVADER_ENGLISH").commit();
					sPrefs.edit().putString("sTapjoyAppID","YOUR_TAPJOY_APP_ID_INVADER_ENGLISH").commit();
					sPrefs.edit().putString("sTapjoySecretKey","YOUR_TAPJOY_SECRET_KEY_INVADER_ENGLISH").commit();
					// The invader sets write empty strings to both Insights keys instead of
					// skipping them, so Insights values from an earlier call do not linger.
					sPrefs.edit().putString("sInsightsAppID","").commit();
					sPrefs.edit().putString("sInsightsPrivateKey","").commit();
					// This early return keeps the version chain below from overwriting the invader
					// values just written.
					return;
				}
				else if( sInvaderVersion.matches("spanish") ){
					sPrefs.edit().putString("sGoogleAdID","YOUR_GOOGLE_AD_ID_INVADER_SPANISH").commit();
					sPrefs.edit().putString("sInmobiAppID","YOUR_INMOBI_APP_ID_INVADER_SPANISH").commit();
					sPrefs.edit().putString("sAmazonAppID","YOUR_AMAZON_APP_ID_INVADER_SPANISH").commit();
					sPrefs.edit().putString("sTapjoyAppID","YOUR_TAPJOY_APP_ID_INVADER_SPANISH").commit();
					sPrefs.edit().putString("sTapjoySecretKey","YOUR_TAPJOY_SECRET_KEY_INVADER_SPANISH").commit();
					sPrefs.edit().putString("sInsightsAppID","").commit();
					sPrefs.edit().putString("sInsightsPrivateKey","").commit();
					return;
				}
			}
			
			// Reached when the invader flag is not "true", or when sInvaderVersion is neither
			// "english" nor "spanish". For example, sInvaderVersion "french" with sVersion
			// "german" falls through and writes the German set. The tests are separate ifs rather
			// than else-ifs, but all the version names differ, so at most one block runs, and if
			// none matches nothing is written.
			if( sVersion.matches("standard") ){
				sPrefs.edit().putString("sGoogleAdID","YOUR_GOOGLE_AD_ID_STANDARD").commit();
				sPrefs.edit().putString("sInmobiAppID","YOUR_INMOBI_APP_ID_STANDARD").commit();
				sPrefs.edit().putString("sAmazonAppID","YOUR_AMAZON_APP_ID_STANDARD").commit();
				sPrefs.edit().putString("sTapjoyAppID","YOUR_TAPJOY_APP_ID_STANDARD").commit();
				sPrefs.edit().putString("sTapjoySecretKey","YOUR_TAPJOY_SECRET_KEY_STANDARD").commit();
				sPrefs.edit().putString("sInsightsAppID","YOUR_INSIGHTS_APP_ID_STANDARD").commit();
				sPrefs.edit().putString("sInsightsPrivateKey","YOUR_INSIGHTS_PRIVATE_KEY_STANDARD").commit();
			}
			
			// anglais, englisch, ingles and inglese each select their own set. They are not
			// grouped under one test the way the text variants are further down.
			if( sVersion.matches("anglais") ){
				sPrefs.edit().putString("sGoogleAdID","YOUR_GOOGLE_AD_ID_ANGLAIS").commit();
				sPrefs.edit().putString("sInmobiAppID","YOUR_INMOBI_APP_ID_ANGLAIS").commit();
				sPrefs.edit().putString("sAmazonAppID","YOUR_AMAZON_APP_ID_ANGLAIS").commit();
				sPrefs.edit().putString("sTapjoyAppID","YOUR_TAPJOY_APP_ID_ANGLAIS").commit();
				sPrefs.edit().putString("sTapjoySecretKey","YOUR_TAPJOY_SECRET_KEY_ANGLAIS").commit();
				sPrefs.edit().putString("sInsightsAppID","YOUR_INSIGHTS_APP_ID_ANGLAIS").commit();
				sPrefs.edit().putString("sInsightsPrivateKey","YOUR_INSIGHTS_PRIVATE_KEY_ANGLAIS").commit();
			}
			
			if( sVersion.matches("englisch") ){
				sPrefs.edit().putString("sGoogleAdID","YOUR_GOOGLE_AD_ID_ENGLISCH").commit();
				sPrefs.edit().putString("sInmobiAppID","YOUR_INMOBI_APP_ID_ENGLISCH").commit();
				sPrefs.edit().putString("sAmazonAppID","YOUR_AMAZON_APP_ID_ENGLISCH").commit();
				sPrefs.edit().putString("sTapjoyAppID","YOUR_TAPJOY_APP_ID_ENGLISCH").commit();
				sPrefs.edit().putString("sTapjoySecretKey","YOUR_TAPJOY_SECRET_KEY_ENGLISCH").commit();
				sPrefs.edit().putString("sInsightsAppID","YOUR_INSIGHTS_APP_ID_ENGLISCH").commit();
				sPrefs.edit().putString("sInsightsPrivateKey","YOUR_INSIGHTS_PRIVATE_KEY_ENGLISCH").commit();
			}
			
			// This block writes only five keys. Both Insights keys keep whatever an earlier call
			// stored, unlike the phobia block, which sets them to empty strings.
			if( sVersion.matches("fobia") ){
				sPrefs.edit().putString("sGoogleAdID","YOUR_GOOGLE_AD_ID_FOBIA").commit();
				sPrefs.edit().putString("sInmobiAppID","YOUR_INMOBI_APP_ID_FOBIA").commit();
				sPrefs.edit().putString("sAmazonAppID","YOUR_AMAZON_APP_ID_FOBIA").commit();
				sPrefs.edit().putString("sTapjoyAppID","YOUR_TAPJOY_APP_ID_FOBIA").commit();
				sPrefs.edit().putString("sTapjoySecretKey","YOUR_TAPJOY_SECRET_KEY_FOBIA").commit();
			}
			
			if( sVersion.matches("french") ){
				sPrefs.edit().putString("sGoogleAdID","YOUR_GOOGLE_AD_ID_FRENCH").commit();
				sPrefs.edit().putString("sInmobiAppID","YOUR_INMOBI_APP_ID_FRENCH").commit();
				sPrefs.edit().putString("sAmazonAppID","YOUR_AMAZON_APP_ID_FRENCH").commit();
				sPrefs.edit().putString("sTapjoyAppID","YOUR_TAPJOY_APP_ID_FRENCH").commit();
				sPrefs.edit().putString("sTapjoySecretKey","YOUR_TAPJOY_SECRET_KEY_FRENCH").commit();
				sPrefs.edit().putString("sInsightsAppID","YOUR_INSIGHTS_APP_ID_FRENCH").commit();
				sPrefs.edit().putString("sInsightsPrivateKey","YOUR_INSIGHTS_PRIVATE_KEY_FRENCH").commit();
			}
			
			if( sVersion.matches("german") ){
				sPrefs.edit().putString("sGoogleAdID","YOUR_GOOGLE_AD_ID_GERMAN").commit();
				sPrefs.edit().putString("sInmobiAppID","YOUR_INMOBI_APP_ID_GERMAN").commit();
				sPrefs.edit().putString("sAmazonAppID","YOUR_AMAZON_APP_ID_GERMAN").commit();
				sPrefs.edit().putString("sTapjoyAppID","YOUR_TAPJOY_APP_ID_GERMAN").commit();
				sPrefs.edit().putString("sTapjoySecretKey","YOUR_TAPJOY_SECRET_KEY_GERMAN").commit();
				sPrefs.edit().putString("sInsightsAppID","YOUR_INSIGHTS_APP_ID_GERMAN").commit();
				sPrefs.edit().putString("sInsightsPrivateKey","YOUR_INSIGHTS_PRIVATE_KEY_GERMAN").commit();
			}
			
			if( sVersion.matches("ingles") ){
				sPrefs.edit().putString("sGoogleAdID","YOUR_GOOGLE_AD_ID_INGLES").commit();
				sPrefs.edit().putString("sInmobiAppID","YOUR_INMOBI_APP_ID_INGLES").commit();
				sPrefs.edit().putString("sAmazonAppID","YOUR_AMAZON_APP_ID_INGLES").commit();
				sPrefs.edit().putString("sTapjoyAppID","YOUR_TAPJOY_APP_ID_INGLES").commit();
				sPrefs.edit().putString("sTapjoySecretKey","YOUR_TAPJOY_SECRET_KEY_INGLES").commit();
				sPrefs.edit().putString("sInsightsAppID","YOUR_INSIGHTS_APP_ID_INGLES").commit();
				sPrefs.edit().putString("sInsightsPrivateKey","YOUR_INSIGHTS_PRIVATE_KEY_INGLES").commit();
			}
			
			if( sVersion.matches("inglese") ){
				sPrefs.edit().putString("sGoogleAdID","YOUR_GOOGLE_AD_ID_INGLESE").commit();
				sPrefs.edit().putString("sInmobiAppID","YOUR_INMOBI_APP_ID_INGLESE").commit();
				sPrefs.edit().putString("sAmazonAppID","YOUR_AMAZON_APP_ID_INGLESE").commit();
				sPrefs.edit().putString("sTapjoyAppID","YOUR_TAPJOY_APP_ID_INGLESE").commit();
				sPrefs.edit().putString("sTapjoySecretKey","YOUR_TAPJOY_SECRET_KEY_INGLESE").commit();
				sPrefs.edit().putString("sInsightsAppID","YOUR_INSIGHTS_APP_ID_INGLESE").commit();
				sPrefs.edit().putString("sInsightsPrivateKey","YOUR_INSIGHTS_PRIVATE_KEY_INGLESE").commit();
			}
			
			if( sVersion.matches("italian") ){
				sPrefs.edit().putString("sGoogleAdID","YOUR_GOOGLE_AD_ID_ITALIAN").commit();
				sPrefs.edit().putString("sInmobiAppID","YOUR_INMOBI_APP_ID_ITALIAN").commit();
				sPrefs.edit().putString("sAmazonAppID","YOUR_AMAZON_APP_ID_ITALIAN").commit();
				sPrefs.edit().putString("sTapjoyAppID","YOUR_TAPJOY_APP_ID_ITALIAN").commit();
				sPrefs.edit().putString("sTapjoySecretKey","YOUR_TAPJOY_SECRET_KEY_ITALIAN").commit();
				sPrefs.edit().putString("sInsightsAppID","YOUR_INSIGHTS_APP_ID_ITALIAN").commit();
				sPrefs.edit().putString("sInsightsPrivateKey","YOUR_INSIGHTS_PRIVATE_KEY_ITALIAN").commit();
			}
			
			// Writes the same five network keys as the other blocks and sets the Insights keys to
			// empty strings, so no earlier Insights values survive.
			if( sVersion.matches("phobia") ){
				sPrefs.edit().putString("sGoogleAdID","YOUR_GOOGLE_AD_ID_PHOBIA").commit();
				sPrefs.edit().putString("sInmobiAppID","YOUR_INMOBI_APP_ID_PHOBIA").commit();
				sPrefs.edit().putString("sAmazonAppID","YOUR_AMAZON_APP_ID_PHOBIA").commit();
				sPrefs.edit().putString("sTapjoyAppID","YOUR_TAPJOY_APP_ID_PHOBIA").commit();
				sPrefs.edit().putString("sTapjoySecretKey","YOUR_TAPJOY_SECRET_KEY_PHOBIA").commit();
				sPrefs.edit().putString("sInsightsAppID","").commit();
				sPrefs.edit().putString("sInsightsPrivateKey","").commit();
			}
			
			// Like phobia, this block writes the five network keys and blanks both Insights keys.
			if( sVersion.matches("shortcuts") ){
				sPrefs.edit().putString("sGoogleAdID","YOUR_GOOGLE_AD_ID_SHORTCUTS").commit();
				sPrefs.edit().putString("sInmobiAppID","YOUR_INMOBI_APP_ID_SHORTCUTS").commit();
				sPrefs.edit().putString("sAmazonAppID","YOUR_AMAZON_APP_ID_SHORTCUTS").commit();
				sPrefs.edit().putString("sTapjoyAppID","YOUR_TAPJOY_APP_ID_SHORTCUTS").commit();
				sPrefs.edit().putString("sTapjoySecretKey","YOUR_TAPJOY_SECRET_KEY_SHORTCUTS").commit();
				sPrefs.edit().putString("sInsightsAppID","").commit();
				sPrefs.edit().putString("sInsightsPrivateKey","").commit();
			}
			
			// On this path "spanish" selects a different set from the hangman Spanish set above.
			// The same sVersion therefore maps to different identifiers depending on the hangman
			// flag.
			if( sVersion.matches("spanish") ){
				sPrefs.edit().putString("sGoogleAdID","YOUR_GOOGLE_AD_ID_SPANISH").commit();
				sPrefs.edit().putString("sInmobiAppID","YOUR_INMOBI_APP_ID_SPANISH").commit();
				sPrefs.edit().putString("sAmazonAppID","YOUR_AMAZON_APP_ID_SPANISH").commit();
				sPrefs.edit().putString("sTapjoyAppID","YOUR_TAPJOY_APP_ID_SPANISH").commit();
				sPrefs.edit().putString("sTapjoySecretKey","YOUR_TAPJOY_SECRET_KEY_SPANISH").commit();
				sPrefs.edit().putString("sInsightsAppID","YOUR_INSIGHTS_APP_ID_SPANISH").commit();
				sPrefs.edit().putString("sInsightsPrivateKey","YOUR_INSIGHTS_PRIVATE_KEY_SPANISH").commit();
			}
			
			// Four version names share one set. matches() still requires the whole string to equal
			// one of them, so "textos" matches none of the four.
			if( sVersion.matches("text") || sVersion.matches("texto") || sVersion.matches("texte") || sVersion.matches("testo") ){
				sPrefs.edit().putString("sGoogleAdID","YOUR_GOOGLE_AD_ID_TEXT").commit();
				sPrefs.edit().putString("sInmobiAppID","YOUR_INMOBI_APP_ID_TEXT").commit();
				sPrefs.edit().putString("sAmazonAppID","YOUR_AMAZON_APP_ID_TEXT").commit();
				sPrefs.edit().putString("sTapjoyAppID","YOUR_TAPJOY_APP_ID_TEXT").commit();
				sPrefs.edit().putString("sTapjoySecretKey","YOUR_TAPJOY_SECRET_KEY_TEXT").commit();
				sPrefs.edit().putString("sInsightsAppID","YOUR_INSIGHTS_APP_ID_TEXT").commit();
				sPrefs.edit().putString("sInsightsPrivateKey","YOUR_INSIGHTS_PRIVATE_KEY_TEXT").commit();
			}
			
			// Like phobia and shortcuts, the russian set writes empty strings to both Insights
			// keys.
			if( sVersion.matches("russian") ){
				sPrefs.edit().putString("sGoogleAdID","YOUR_GOOGLE_AD_ID_RUSSIAN").commit();
				sPrefs.edit().putString("sInmobiAppID","YOUR_INMOBI_APP_ID_RUSSIAN").commit();
				sPrefs.edit().putString("sAmazonAppID","YOUR_AMAZON_APP_ID_RUSSIAN").commit();
				sPrefs.edit().putString("sTapjoyAppID","YOUR_TAPJOY_APP_ID_RUSSIAN").commit();
				sPrefs.edit().putString("sTapjoySecretKey","YOUR_TAPJOY_SECRET_KEY_RUSSIAN").commit();
				sPrefs.edit().putString("sInsightsAppID","").commit();
				sPrefs.edit().putString("sInsightsPrivateKey","").commit();
			}
			
			// sVersion must equal this exact Cyrillic string for the block to run. Like the
			// russian block, it blanks both Insights keys.
			if( sVersion.matches( "английский" ) ){
				sPrefs.edit().putString("sGoogleAdID","YOUR_GOOGLE_AD_ID_RUSSIAN_ENGLISH").commit();
				sPrefs.edit().putString("sInmobiAppID","YOUR_INMOBI_APP_ID_RUSSIAN_ENGLISH").commit();
				sPrefs.edit().putString("sAmazonAppID","YOUR_AMAZON_APP_ID_RUSSIAN_ENGLISH").commit();
				sPrefs.edit().putString("sTapjoyAppID","YOUR_TAPJOY_APP_ID_RUSSIAN_ENGLISH").commit();
				sPrefs.edit().putString("sTapjoySecretKey","YOUR_TAPJOY_SECRET_KEY_RUSSIAN_ENGLISH").commit();
				sPrefs.edit().putString("sInsightsAppID","").commit();
				sPrefs.edit().putString("sInsightsPrivateKey","").commit();
			}
			
			// The underscore has no special meaning in a regular expression, so this test matches
			// only the literal "chinese_s".
			if( sVersion.matches( "chinese_s" ) ){
				sPrefs.edit().putString("sGoogleAdID","YOUR_GOOGLE_AD_ID_CHINESE_S" ).commit();
				sPrefs.edit().putString("sInmobiAppID","YOUR_INMOBI_APP_ID_CHINESE_S").commit();
				sPrefs.edit().putString("sAmazonAppID","YOUR_AMAZON_APP_ID_CHINESE_S").commit();
				sPrefs.edit().putString("sTapjoyAppID","YOUR_TAPJOY_APP_ID_CHINESE_S").commit();
				sPrefs.edit().putString("sTapjoySecretKey","YOUR_TAPJOY_SECRET_KEY_CHINESE_S").commit();
				sPrefs.edit().putString("sInsightsAppID","YOUR_INSIGHTS_APP_ID_CHINESE_S").commit();
				sPrefs.edit().putString("sInsightsPrivateKey","YOUR_INSIGHTS_PRIVATE_KEY_CHINESE_S").commit();
			}
			
			// This is the last check in the chain and nothing runs after it. If sVersion equals
			// none of the names tested on this path, all seven keys keep their previous values.
			if( sVersion.matches( "英语" ) ){
				sPrefs.edit().putString("sGoogleAdID","YOUR_GOOGLE_AD_ID_CHINESE_ENGLISH").commit();
				sPrefs.edit().putString("sInmobiAppID","YOUR_INMOBI_APP_ID_CHINESE_ENGLISH").commit();
				sPrefs.edit().putString("sAmazonAppID","YOUR_AMAZON_APP_ID_CHINESE_ENGLISH").commit();
				sPrefs.edit().putString("sTapjoyAppID","YOUR_TAPJOY_APP_ID_CHINESE_ENGLISH").commit();
				sPrefs.edit().putString("sTapjoySecretKey","YOUR_TAPJOY_SECRET_KEY_CHINESE_ENGLISH").commit();
				sPrefs.edit().putString("sInsightsAppID","YOUR_INSIGHTS_APP_ID_CHINESE_ENGLISH").commit();
				sPrefs.edit().putString("sInsightsPrivateKey","YOUR_INSIGHTS_PRIVATE_KEY_CHINESE_ENGLISH").commit();
			}
		}
	}
}
