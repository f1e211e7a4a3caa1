package com.valvifen.text;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Keeps the last category the user picked in a spinner, stored in filename form.
 */
public class CategoryOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

	boolean bCategorySelected = false;
	String sItemSelected = "";
	/**
	 * Counts callbacks so that the first one, fired by the initial selection, can be skipped.
	 */
	Integer nCallbacks = 0;
	
	@Override
	public void onItemSelected(
			AdapterView<?> parent, 
			View view, 
            int pos,
            long id){
		//the first call comes from the initial selection and is ignored
		if( nCallbacks > 0 ){
			//replace spaces with `underscores`
			sItemSelected = convertToFilename( parent.getItemAtPosition(pos).toString() );
			// Only a user selection sets this flag, and categorySelected clears it.
			bCategorySelected = true;
		}
		nCallbacks = nCallbacks+1;
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent){
		Toast.makeText(
				parent.getContext(),
				"nothing selected",
				Toast.LENGTH_SHORT
		).show();
	}
	
	//true value is for category change only
	//when used once it will reset to false
	public boolean categorySelected(){
		// Reads and clears the flag, so a second call returns false until another selection
		// arrives.
		boolean bTemp = bCategorySelected;
		bCategorySelected = false;
		return bTemp;
	}
	
	public String newCategory(){
		return sItemSelected;
	}
	
	//this converts the filename version of the category to a title
	//i.e. new_zealand to New Zealand
	public String convertToTitle( String sOriginal ){
		// Example: "new_^usa" becomes "New USA". The '^' uses up the pending capital itself, and
		// bAllToUpper then capitalises letters until the next underscore.
		String sConverted = "";
		Boolean bToUpper = true;
		Boolean bAllToUpper = false;
		
		String sTemp;
		
		for( char c : sOriginal.toCharArray() ){
			sTemp = Character.toString( c );
			
			if( bToUpper || bAllToUpper ){
				sTemp = sTemp.toUpperCase();
				bToUpper = false;
			}
			
			// Only underscores become spaces. All other characters pass through unchanged.
			if( sTemp.matches("_") ){
				bToUpper = true;
				bAllToUpper = false;
				sTemp = " ";
			}
			
			//^ puts the rest of the word in caps
			if( c == '^' ){
				bAllToUpper = true;
				sTemp = "";
			}
			
			sConverted += sTemp;	
		}
		return sConverted;
	}
	
	public String convertToFilename( String sOriginal ){
		//a run of capitals is marked with ^ so that
		//convertToTitle puts the entire word back in caps
		String sConverted = "";
		String sTemp;
		Boolean bIsUpper = false;
		
		ArrayList<Integer> cUpperLocations = new ArrayList<Integer>();
		
		Integer i = 0;
		for( char c : sOriginal.toCharArray() ){
			if( Character.isUpperCase(c) ){
				cUpperLocations.add(i);
			}
			i++;
		}
		
		//a capital not followed by another capital
		//does not need to be preceded with ^
		Integer j = 0;
		for( char c : sOriginal.toCharArray() ){
			sTemp = Character.toString( c );
			sTemp = sTemp.toLowerCase();
			// Example: "New USA" becomes "new_^usa". The N is followed by a lowercase letter, so
			// it needs no marker. A capital that comes after a lowercase letter in the same word
			// is just lowered, so "McDonald" comes back as "Mcdonald".
			if( Character.isUpperCase(c) && bIsUpper == false && cUpperLocations.contains((j+1)) ){
				bIsUpper = true;
				sTemp = "^"+sTemp;
			}
			
			if( sTemp.matches(" ") ){
				// bIsUpper resets only at a space, so only the first run of capitals in each word
				// gets a marker.
				bIsUpper = false;
				sTemp = "_";
			}
			sConverted +=  sTemp; 
			j++;
		}
		
		return sConverted;
	}
}
