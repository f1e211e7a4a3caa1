/*
 * Spinner listener that keeps the text of the last picked mode and a flag saying a pick happened.
 * A caller polls modeSelected, which returns the flag and clears it so each pick is reported once,
 * then reads the text with newMode. It also carries the title and file-name conversions used by
 * the local content screen.
 */
package com.valvifen.text;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

public class ModeOnItemSelectedListener implements AdapterView.OnItemSelectedListener 
{
	String sItemSelected;
	boolean bModeSelected;
	
	public ModeOnItemSelectedListener()
	{
		bModeSelected = false;
		sItemSelected = "";
	}

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
    {
    	sItemSelected = parent.getItemAtPosition(pos).toString();
    	bModeSelected = true;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) 
    {
    }
    
    /**
     * Read-and-clear: a second call with no new pick in between returns false, while newMode keeps
     * returning the last text.
     */
    public boolean modeSelected () 
    {
    	boolean bTemp = bModeSelected;
    	
    	bModeSelected = false;
    	
    	return bTemp;
    }
    
    public String newMode () 
    {
    	return sItemSelected;
    }
    
    /**
     * Same rules as the activity's copy, e.g. "^abc_def" gives "ABC Def"; the copies must stay
     * identical for names to match.
     */
    public String convertToTitle (String sOriginal)
    {
		String sConverted = "";
		Boolean bToUpper = true;
		Boolean bAllToUpper = false;
		String sTemp;
		
		for (char c : sOriginal.toCharArray())
		{
			sTemp = Character.toString(c);
			
			if (bToUpper || bAllToUpper)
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
			if(c == '^')
			{
				bAllToUpper = true;
				sTemp = "";
			}
			sConverted = sConverted + sTemp;
		}

		return sConverted;
    	
    }

    /**
     * Inverse mapping, e.g. "ABC Def" gives "^abc_def"; only the first capital run of each
     * space-separated word gets a '^'.
     */
    public String convertToFilename (String sOriginal)
    {
		String sConverted = "";
		Boolean bIsUpper = false;
		
		// get location of upper case
		ArrayList<Integer> cUpperLocations = new ArrayList<Integer>();
		Integer i = 0;
		
		for (char c : sOriginal.toCharArray())
		{
			if (Character.isUpperCase(c))
			{
				cUpperLocations.add(i);
			}
			
			i++;
		}

		i=0;

		// convert
		for (char c : sOriginal.toCharArray())
		{
			String sTemp = Character.toString(c);

			sTemp = sTemp.toLowerCase();

			if (Character.isUpperCase(c) && !bIsUpper && cUpperLocations.contains(i+1))
			{
				bIsUpper = true;
				sTemp = "^" + sTemp;
			}
			if(sTemp.matches(" "))
			{
				bIsUpper = false;
				sTemp = "_";
			}

			sConverted = sConverted + sTemp;
			
			i++;
		}

		return sConverted;
    	
    }

}
