/*
 * Keeps the chosen theme name in static state shared by every screen and maps it onto a style
 * resource when a screen applies it.
 */
package com.valvifen.text;

import android.app.Activity;

//////////////////////////////////////////////////////////////////////////////
//
// Holds the theme the next screen opens with. Screens call
// setThemeToActivity first in onCreate, before requestWindowFeature.
//
//////////////////////////////////////////////////////////////////////////////
public class Utils {

	public static String THEME = "";
	public static boolean settingChanged = false;

	public static void setThemeToActivity(Activity activity) {
		// String.matches needs the whole name to match, case included, so "Blue" gives Theme_Blue
		// while "blue", "Blues" or any other name falls to Theme_DefaultTheme; names are tried in
		// the order shown.
		activity.setTheme(THEME.matches("One") ? R.style.Theme_One :
			THEME.matches("Two") ? R.style.Theme_Two :
			THEME.matches("Three") ? R.style.Theme_Three :
			THEME.matches("Four") ? R.style.Theme_Four :
			THEME.matches("Five") ? R.style.Theme_Five :
			THEME.matches("Six") ? R.style.Theme_Six :
			THEME.matches("Seven") ? R.style.Theme_Seven :
			THEME.matches("Eight") ? R.style.Theme_Eight :
			THEME.matches("Nine") ? R.style.Theme_Nine :
			THEME.matches("Ten") ? R.style.Theme_Ten :
			THEME.matches("Eleven") ? R.style.Theme_Eleven :
			THEME.matches("Twelve") ? R.style.Theme_Twelve :
			THEME.matches("Black") ? R.style.Theme_Black :
			THEME.matches("White") ? R.style.Theme_White :
			THEME.matches("Gray") ? R.style.Theme_Gray :
			THEME.matches("Red") ? R.style.Theme_Red :
			THEME.matches("Blue") ? R.style.Theme_Blue :
			THEME.matches("Green") ? R.style.Theme_Green :
			R.style.Theme_DefaultTheme);
	}
}
