/*
 * Records the text of the item last picked in an adapter view and converts between display titles
 * and underscore-and-caret names. onItemSelected stores the text and sets a flag; themeSelected
 * reports the flag and clears it, so each pick is seen once.
 */
package com.valvifen.text;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

public class ThemeOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

	boolean bThemeSelected = false;
	String sItemSelected = "";
	
	public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
		sItemSelected = parent.getItemAtPosition(pos).toString();
		bThemeSelected = true;
	}

	public void onNothingSelected(AdapterView<?> parent) { }
	
	public boolean themeSelected () {
		boolean bTemp = bThemeSelected;
		bThemeSelected = false;
		return bTemp;
	}
	
	public String newTheme () { return sItemSelected; }

	/**
	 * Capitalizes the first letter and each letter after an underscore, turns underscores into
	 * spaces, and upper-cases every letter after a caret until the next underscore, e.g.
	 * "my_^abc_def" gives "My ABC Def".
	 */
	public String convertToTitle (String sOriginal) {
		String sConverted = "";
		Boolean bToUpper = true;
		Boolean bAllToUpper = false;
		for(char c : sOriginal.toCharArray())
		{
		    String sTemp = Character.toString(c);
		    if (bToUpper || bAllToUpper) { sTemp = sTemp.toUpperCase(); bToUpper = false; }
		    if (sTemp.matches("_")) { bToUpper = true; bAllToUpper = false; sTemp = " "; }
		    if (c == '^') { bAllToUpper = true; sTemp = ""; }
		    sConverted = sConverted + sTemp;
		}
		return sConverted;
	}
	
	public String convertToFilename (String sOriginal) {
		String sConverted = "";
		Boolean bIsUpper = false;
		ArrayList<Integer> cUpperLocations = new ArrayList<Integer>();
		Integer i = 0;
		for(char c : sOriginal.toCharArray()) {
			if (Character.isUpperCase(c)) {cUpperLocations.add(i);}
			i++;
		}
		Integer j=0;
		for(char c : sOriginal.toCharArray()) {
			String sTemp = Character.toString(c);
			sTemp = sTemp.toLowerCase();
			// A caret opens a run only at a capital followed by another capital, and a space ends
			// the run, so "My ABC Def" gives "my_^abc_def".
			if (Character.isUpperCase(c) && !bIsUpper && cUpperLocations.contains(j+1)) { bIsUpper = true; sTemp = "^" + sTemp;}
			if (sTemp.matches(" ")) {bIsUpper=false;  sTemp = "_"; }
			sConverted = sConverted + sTemp;
			j++;
		}
		return sConverted;
	}
	
}
