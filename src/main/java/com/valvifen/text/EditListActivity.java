/*
 * Lets the user edit a working copy of the active list of two-text rows in a grid, then write it
 * back. onCreate clones each row into editContentArray. Tapping a row, the add button or the
 * cancel button first commits the two edit fields: they overwrite the selected row, delete it if a
 * field is empty, or are appended as a new row. nCurrentIndex tracks the selection, and a value
 * equal to the list size means none. Only the cancel button copies the list back to GlobalClass;
 * the delete button removes the content file and finishes without writing the rows back.
 */
package com.valvifen.text;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;

public class EditListActivity extends Activity {
	GlobalClass global = ((GlobalClass) this.getApplication());
	GridView gridView;
	EditText edita;
	EditText editb;
	String[] aTemp;
	/**
	 * Index of the selected row in editContentArray; it equals editContentArray.size() when no row
	 * is selected, and the edit fields then hold a new row to append.
	 */
	Integer nCurrentIndex = 0;
	private ArrayList<String[]> tempContentArray = new ArrayList<String[]>();
	private ArrayList<String[]> editContentArray = new ArrayList<String[]>();
	String sCurrentA;
    String sCurrentB;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
 	    Utils.setThemeToActivity(this);
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //landscape is SCREEN_ORIENTATION_LANDSCAPE
	    requestWindowFeature(Window.FEATURE_LEFT_ICON);
	    setContentView(R.layout.activity_edit_list);
	    setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_launcher);
	    
	    gridView = (GridView) findViewById(R.id.editlistgridview);
	    edita = (EditText) findViewById(R.id.edittexteditA);
        editb = (EditText) findViewById(R.id.edittexteditB);
	    sAddItemAHere = getResources().getString(R.string.additemahere);
	    sAddItemBHere = getResources().getString(R.string.additembhere);
	    sRemoved = getResources().getString(R.string.removed);
        sPleaseSelectItemToRemove = getResources().getString(R.string.pleaseselectitemtoremove);
		sCurrentA = "";
        sCurrentB = "";		
        tempContentArray = GlobalClass.getActiveContentArray();
		
		// Each row is cloned so that edits here change only this copy; the active array is
		// replaced only when the cancel button writes the list back.
		for(String[] sTemp : tempContentArray) {
			editContentArray.add(sTemp.clone());
		}
		// Setting the index to the list size starts with no row selected.
		nCurrentIndex = editContentArray.size();
			   
	    gridView.invalidate();
	    gridView.setAdapter(new GridAdapter(this, editContentArray));
	    
	    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	
	    	@Override
	    	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The tapped row is taken first: the write-back below may change its text, and v
				// still shows the old text.
				aTemp = editContentArray.get(position);
				// A previously selected row takes the fields' text before the selection moves; a
				// blank field deletes that row instead.
				if (nCurrentIndex != editContentArray.size()) {
					if (edita.getText().toString().matches("") || editb.getText().toString().matches("")) {
						editContentArray.remove(editContentArray.get(nCurrentIndex));
						gridView.invalidate();
					    gridView.setAdapter(new GridAdapter(EditListActivity.this, editContentArray));
					} else {
						editContentArray.get(nCurrentIndex)[0] = edita.getText().toString();
						editContentArray.get(nCurrentIndex)[1] = editb.getText().toString();
						gridView.invalidate();
					    gridView.setAdapter(new GridAdapter(EditListActivity.this, editContentArray));
					}
				}
				// With no row selected, two filled fields become a new row before the tapped row
				// is loaded.
				if (nCurrentIndex == editContentArray.size() && !edita.getText().toString().matches("") && !editb.getText().toString().matches("")) {
					addToArray(edita.getText().toString(), editb.getText().toString());
				}
				edita.setText(aTemp[0]);
				editb.setText(aTemp[1]);
				sCurrentA = edita.getText().toString();
		        sCurrentB = editb.getText().toString();
			    // The index is found again by text because the commit above may have removed a row
			    // and shifted positions. With rows 0 to 3, row 1 selected and a field cleared,
			    // tapping old row 3 finds it at index 2. With duplicate pairs the first match
			    // wins.
			    nCurrentIndex = findCurrentIndex(sCurrentA, sCurrentB);
	    	}
	    });
	}

    
    public void onClick(View view)
	{
		if(view.getId() == R.id.editcancel)
        {
			// This is the same commit as a grid tap; afterwards the whole edited copy replaces the
			// global content before the activity finishes.
			if (nCurrentIndex != editContentArray.size()) {
				if (edita.getText().toString().matches("") || editb.getText().toString().matches("")) {
					editContentArray.remove(editContentArray.get(nCurrentIndex));
				} else {
					editContentArray.get(nCurrentIndex)[0] = edita.getText().toString();
					editContentArray.get(nCurrentIndex)[1] = editb.getText().toString();
				}
			} else if (!edita.getText().toString().matches("") && !editb.getText().toString().matches("")) {
					addToArray(edita.getText().toString(), editb.getText().toString());
			}
			
			replaceGlobalContentArray(editContentArray);
			EditListActivity.this.finish();
        }
		
		if(view.getId() == R.id.editdelete)
        {
			
			// The deleted file is the one named by the current category and content name; the
			// edited rows are not written back.
			File file = new File(GlobalClass.getContentDirectory() + GlobalClass.getCurrentCategory() + "/" + GlobalClass.getCurrentContentName() + GlobalClass.getFileExtension());
			
			file.delete();
		
			makeToastCenter(GlobalClass.getCurrentContentName() + " " + sRemoved + ".");
			
			if (GlobalClass.getCurrentContentName().equals(GlobalClass.getCurrentContentName()) && GlobalClass.getCurrentCategory().equals(GlobalClass.getCurrentCategory())) {
				GlobalClass.clear();
				GlobalClass.setCurrentContentName("");
				GlobalClass.setCurrentCategory("");
				GlobalClass.clearWorkingSetArray();
			}
			EditListActivity.this.finish();
			
        }
		
		if(view.getId() == R.id.editremove)
        {
			// With no row selected there is nothing to remove, so only a hint toast is shown.
			if (nCurrentIndex == editContentArray.size()) {
				makeToastCenter(sPleaseSelectItemToRemove);
				return;
			}
			editContentArray.remove(editContentArray.get(nCurrentIndex));
			
			// Rows after the removed one move up, so their order slot is rewritten to their new
			// position. Removing index 1 of four rows gives the last two rows "1" and "2".
			for(Integer i = nCurrentIndex; i < editContentArray.size(); i++) {
				editContentArray.get(i)[GlobalClass.getOrderLocation()] = i.toString();
			}
			
			resetEditText();
			
			gridView.invalidate();
		    gridView.setAdapter(new GridAdapter(EditListActivity.this, editContentArray));
        }
		
		
 		if(view.getId() == R.id.editadd)
        {
			// Commits the fields the same way a tap does, renumbering after a deletion, then
			// clears the fields so the next entry becomes a new row.
			if (nCurrentIndex != editContentArray.size()) {
				if (edita.getText().toString().matches("") || editb.getText().toString().matches("")) {
					editContentArray.remove(editContentArray.get(nCurrentIndex));
					
					for(Integer i = nCurrentIndex; i < editContentArray.size(); i++) {
						editContentArray.get(i)[GlobalClass.getOrderLocation()] = i.toString();
					}
				} else {
					editContentArray.get(nCurrentIndex)[0] = edita.getText().toString();
					editContentArray.get(nCurrentIndex)[1] = editb.getText().toString();
				}
			} else if (!edita.getText().toString().matches("") && !editb.getText().toString().matches("")) {
					addToArray(edita.getText().toString(), editb.getText().toString());
			}
			
			resetEditText();

			gridView.invalidate();
		    gridView.setAdapter(new GridAdapter(EditListActivity.this, editContentArray));
        }
	}
	
	public void refreshGrid() {
		gridView.invalidate();
	    gridView.setAdapter(new GridAdapter(EditListActivity.this, editContentArray));
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_list, menu);
        return true;
    }
    
    /**
     * Linear search for the first row whose first two slots equal the texts; returning the size
     * when none matches doubles as the no-selection value.
     */
    public Integer findCurrentIndex(String textA, String textB) {
    	for(int i = 0; i < editContentArray.size(); i ++) {
    		if (editContentArray.get(i)[0].equals(textA) && editContentArray.get(i)[1].equals(textB)) {
    			return i;
    		}
    	}
    	return editContentArray.size();
     }
    
    /**
     * Builds a seven-slot row like GlobalClass's, whose hangman hard tally is slot 6. The order
     * value is the row's position, so with 3 rows the new one gets "3". Selection then goes back
     * to none.
     */
    public void addToArray(String textA, String textB) {
		Integer nLocation = editContentArray.size();

    	// Slots 2 to 6 start at "0"; the order slot is overwritten on the next line.
    	String[] aTemp = {textA, textB, "0", "0", "0", "0", "0"};
		aTemp[GlobalClass.getOrderLocation()] = nLocation.toString();
		editContentArray.add(aTemp);
		nCurrentIndex = editContentArray.size();
    }
    
    public static class MyIntComparable implements Comparator<String[]>
    {
        public int compare(String[] a, String[] b)
        {
            // Orders rows by the order slot read as an int; Integer.valueOf throws
            // NumberFormatException if that slot is not numeric.
            return Integer.valueOf(a[GlobalClass.getOrderLocation()]).compareTo(Integer.valueOf(b[GlobalClass.getOrderLocation()]));
        }
    }

    String sAddItemAHere;
 	String sAddItemBHere;
 	String sRemoved;
 	String sPleaseSelectItemToRemove;
    
    public void resetEditText() {
		edita.setText("");
		editb.setText("");
		edita.setHint(sAddItemAHere);
		editb.setHint(sAddItemBHere);
		// Resetting the index along with the fields means the next commit appends a row rather
		// than overwriting one.
		nCurrentIndex = editContentArray.size();
    }
    
    public void replaceGlobalContentArray(ArrayList<String[]> tempArray) {
    	// The global content is cleared first and then refilled with clones, so later changes to
    	// this activity's rows do not reach the stored rows.
    	GlobalClass.clearcontent();
		
		for(String[] sTemp : tempArray) {
			GlobalClass.add(sTemp.clone());
			}
    }
    
    public void makeToastCenter(final String sMessage)
	{
		//show the toast on the UI thread
		runOnUiThread
		(
			new Runnable()
			{
				@Override
				public void run()
				{
					Toast toast = Toast.makeText(getBaseContext(), sMessage, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER,0,0);
					toast.show();
				}
			}
		);
	}
    
    /**
     * Turns a stored name into a title. The first letter and each letter after "_" are uppercased,
     * and "_" becomes a space. "^" is dropped but uppercases every letter up to the next "_". For
     * example, "hello_^ab" becomes "Hello AB".
     */
    public String convertToTitle(String sOriginal) {
    	String sConverted = "";
    	Boolean bToUpper = true;
    	Boolean bAllUpper = false;
    	String sTemp = "";

    	for (char c : sOriginal.toCharArray()) {
    		sTemp = Character.toString(c);
    		
    		if (bToUpper || bAllUpper) {
    			sTemp = sTemp.toUpperCase();
    			bToUpper = false;
    		}
    		if (sTemp.matches("_")) {
    			bToUpper = true;
    			bAllUpper = false;
    			sTemp = " ";
    		} 
    		if (c == '^') {
    			bAllUpper = true;
    			sTemp = "";
    		}
    		sConverted = sConverted + sTemp;
    	}
    	return sConverted;
    }
    
    /**
     * Reverses convertToTitle. It lowercases everything, turns spaces into "_", and puts "^"
     * before an uppercase letter that is followed by another uppercase letter. For "Hello AB" the
     * uppercase positions are 0, 6 and 7; only the A has a capital after it, giving "hello_^ab".
     */
    public String convertToFilename(String sOriginal) {
    	String sConverted = "";
    	Boolean bIsUpper = false;
    	ArrayList<Integer> cUpperLocations = new ArrayList<Integer>();
    	Integer i = 0;

    	String sTemp = "";

    	for (char c : sOriginal.toCharArray()) {
    		if (Character.isUpperCase(c)) {
    			cUpperLocations.add(i);
    		}
    		i++;
    	}

    	Integer j = 0;
    	for (char c : sOriginal.toCharArray()) {
    		sTemp = Character.toString(c);
    		sTemp = sTemp.toLowerCase();
  
    		// bIsUpper allows only one "^" per run of capitals until the next space resets it.
    		if (Character.isUpperCase(c) && bIsUpper == false && cUpperLocations.contains(j+1)) {
    			bIsUpper = true;
    			sTemp = "^" + sTemp;
    		} 
    		if (sTemp.matches(" ")) {
    			bIsUpper = false;
    			sTemp = "_";
    		}

    		sConverted = sConverted + sTemp;
    		j++;
    	}

    	return sConverted;
    }

}
