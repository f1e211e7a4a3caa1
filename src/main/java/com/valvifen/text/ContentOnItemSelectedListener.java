package com.valvifen.text;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * Records the picked list item as a filename-style string, to be polled through contentSelected
 * and newContent.
 */
public class ContentOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

	boolean bContentSelected = false;
	String sItemSelected = "";
	boolean bInitial = true;
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	    // The first callback is skipped, so the selection made when the list is first laid out
	    // does not count as a choice.
	    if (!bInitial) {
	    sItemSelected = convertToFilename(parent.getItemAtPosition(pos).toString());
	    bContentSelected = true;	
	    } else {
	    bInitial = false;
	    }
	  }

	  @Override
	  public void onNothingSelected(AdapterView<?> parent) {
	  }
	  
	  public boolean contentSelected() {
		  // Read-and-clear: returns true once per new selection, then false until the next one.
		  boolean bTemp = bContentSelected;
		  bContentSelected = false;
		  return bTemp;
	  }
	  
	  public String newContent() {
		  return sItemSelected;
	  }
	  
	  public String convertToTitle(String sOriginal) {
			// Inverse of convertToFilename: "my_^abc_words" becomes "My ABC Words". An underscore
			// starts a new capitalised word and ends a ^ run.
			String sConverted = "";
			Boolean bToUpper = true; //make first character upper case
			Boolean bAllToUpper = false; //make all characters upper case
			for (char c: sOriginal.toCharArray()) {
				String sTemp = Character.toString(c);
				
				// uppercase first character of a word, or all characters after ^
				if (bToUpper||bAllToUpper) {
					sTemp = sTemp.toUpperCase();
					bToUpper = false;
				}
				
				//convert underscore to space
				if (sTemp.matches("_")) 
				{	bToUpper = true;
					bAllToUpper = false;		
					sTemp = " ";
				}
				
				//convert ^ to all uppercase
				if (c=='^') 
				{
					bAllToUpper = true;	
					sTemp = "";
				}
				
				// reconstruct sConverted string
				sConverted = sConverted + sTemp;
			}
			return sConverted;
		}
		
		public String convertToFilename(String sOriginal) {
			// "My ABC Words" becomes "my_^abc_words". An uppercase letter followed by another gets
			// a ^ mark; a lone one is only lowercased.
			String sConverted = "";
			Boolean bIsUpper = false; //treat all upperCase as one word
			ArrayList<Integer> cUpperLocations = new ArrayList<Integer>();
			// first collect the positions of all uppercase characters
			Integer i = 0;
			for (char c: sOriginal.toCharArray()) {
				// if character is uppercase store position
				if (Character.isUpperCase(c)) 
				{
					cUpperLocations.add(i);
					
				}	
				i++;
			}
			i=0;
			for (char c: sOriginal.toCharArray()) {
				String sTemp = Character.toString(c);
				// convert to lower case; a run of 2 or more uppercase
				// letters is marked with a leading ^
				sTemp = sTemp.toLowerCase();
				
				// Checking i+1 marks "ABC" once, at A, and bIsUpper blocks further marks until the
				// next space.
				if (Character.isUpperCase(c)&&!bIsUpper&&cUpperLocations.contains(i+1)) 
				{
					bIsUpper = true;
					sTemp =  "^"+sTemp;	
				}
				
				//convert spaces to underscore
				if (sTemp.matches(" ")) 
				{	bIsUpper = false;
					sTemp = "_";	
				}
						
				// reconstruct sConverted string
				sConverted = sConverted + sTemp;
				
				i += 1;
			}
			return sConverted;
		}
	
}
