/*
 * Lets the user pick one content list from the folder of the current temporary category, and first
 * converts any CSV list there into the app's own file format. onCreate reads preferences, sets up
 * ads and Amazon Insights, makes sure the content directory exists and calls loadFiles, which
 * fills the list with display titles. Picking a title turns it back into a file name with
 * convertToFilename, saves the current content through GlobalClass, loads the chosen one and
 * closes the activity. Titles and file names are linked only by the convertToTitle and
 * convertToFilename pair, so the two must stay inverse of each other.
 */
package com.valvifen.text;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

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

/**
 * Registers itself as the Amazon ad listener in loadAds, so the AdListener callbacks below are
 * driven only when the Amazon network is loaded.
 */
public class LocalContentActivity extends Activity implements AdListener
{

	GlobalClass global = (GlobalClass) this.getApplication();
	/**
	 * Display titles, not file names, of the lists found by loadFiles; the list view shows this
	 * array, and a clicked entry is turned back into a file name.
	 */
	ArrayList<String> filelist = new ArrayList<String>();
	/**
	 * Rows parsed by parseCSVfile and read by writeToFile; it is cleared at the start of each
	 * parse, so it holds only the file being converted.
	 */
	ArrayList<String[]> csvFileArray = new ArrayList<String[]>();
	/**
	 * Scratch row reused for each CSV line and cloned into csvFileArray. Slots 0 and 1 take the
	 * item pair, and slot 2 is never assigned and stays "0", so every converted item gets a tally
	 * of 0.
	 */
	String[] sCSVTemp = {"0","0","0"};
	String sCurrentFile =  "";
	
	ListView contentlist;
	CheckedTextView cv;
	
    DocumentBuilderFactory docBuilderFactory;
	DocumentBuilder docBuilder;
	Document doc;  
	Element rootElement; 
	Element itemElement;
	Element itemId;
	Element rootId;
	Element listElement;
	
	NodeList nl;
	
	// ads
	RelativeLayout parent;
	/**
	 * Wrap-content params, centred horizontally in onCreate and reused for each AdMob banner.
	 */
	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	/**
	 * Ads stay off unless the enable_ad resource is exactly "true".
	 */
	Boolean bRemoveAds = true;
    /**
     * One request object is shared by loadAds and onAdFailedToLoad, so keywords added by both end
     * up on the same request.
     */
    AdRequest request = new AdRequest();
	String sGoogleAdID;
	String sInmobiAppID;
	String sAmazonAppID;
	String sEnableAd;
	/**
	 * Network passed to loadAds from onCreate; onAdFailedToLoad falls back to AdMob only when this
	 * is "amazon".
	 */
	String sAdNetwork = "admob";
	Boolean bHangman = false;
	private String sVersion; 

	// ad views
	private AdLayout amazonadView;
	private AdView adView;
	
	//insights
	InsightsCredentials credentials;
	/**
	 * Set in onCreate and used by onResume, onPause and recordEvent, so those rely on onCreate
	 * having reached the Insights setup.
	 */
	AmazonInsights	originalInstance;
	
	// preferences
	SharedPreferences sPrefs;
	
	String sInsightsAppID;
	String sInsightsPrivateKey;
	
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setThemeToActivity(this);
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_LEFT_ICON);    // Have to do this before you setContentView
        setContentView(R.layout.activity_local_content); // Have to do this before you use setFeatureDrawableResource
        setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_launcher);
               
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        
		sVersion = getResources().getString(R.string.version);
		
		// The standard build uses the shared preferences file; any other build uses a file with
		// the version appended, e.g. version "lite" reads com.valvifen.lite.
		if(sVersion.matches("standard"))
		{
			sPrefs  = this.getSharedPreferences("com.valvifen", Context.MODE_PRIVATE);
		}
		else
		{
			sPrefs  = this.getSharedPreferences("com.valvifen." + sVersion, Context.MODE_PRIVATE);
		}

		
		parent=(RelativeLayout)findViewById(R.id.relativeLayoutAd); 
		contentlist = (ListView)findViewById(R.id.locallistviewcontent);
		
	    sEnableAd = this.getResources().getString(R.string.enable_ad);
	    
		// String.matches compares the whole string as a pattern, so a value of "True" or "true "
		// leaves ads disabled.
		if(sEnableAd.matches("true"))
		{
			bRemoveAds = false;
		}
		
		sGoogleAdID = sPrefs.getString("sGoogleAdID", "");

    	if (!bRemoveAds) 
    	{
			// if enabled, initialize ads
			loadAds(sAdNetwork);

    	}		
	    
		// insights - must be after loading preferences
		sInsightsAppID = sPrefs.getString("sInsightsAppID", "");
		sInsightsPrivateKey = sPrefs.getString("sInsightsPrivateKey", "");
	    		
		// Builds credentials from the two preference values just read, registers an instance with
		// them and keeps it for session and event calls.
		InsightsCredentials credentials = AmazonInsights.newCredentials(sInsightsAppID, sInsightsPrivateKey);
		InsightsOptions options = AmazonInsights.newOptions( true, true );
		AmazonInsights.newInstance(credentials, getApplicationContext(), options);
		originalInstance = AmazonInsights.getInstance(credentials);

		// Creates the whole content directory path if it is missing, before loadFiles lists the
		// category folder inside it.
		File contentdirectory = new File(GlobalClass.getContentDirectory());
		boolean contentexist = contentdirectory.exists();

		if(!contentexist)
		{
			new File(GlobalClass.getContentDirectory()).mkdirs();
		}

		
		// If loadFiles throws, it does so before the adapter is set, so the list shows nothing;
		// the error is only printed.
		try {
			loadFiles();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
    }

	/**
	 * Cancel button handler: it closes the activity without touching the current selection, and
	 * any other view id is ignored.
	 */
	public void onClick(View v) 
	{
		int buttonId = v.getId();
		
		switch (buttonId) 
		{
		case R.id.buttonlocalcontentcancel:
			finish();
			break;
		}
	}
	
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) { 

        getMenuInflater().inflate(R.menu.local_content, menu);

        return true;
    }
    
    /**
     * Turns a stored name into a display title. The first letter and each letter after an
     * underscore are upper-cased, and underscores become spaces. A '^' is dropped and makes
     * everything up to the next underscore upper case. For example "^abc_def" gives "ABC Def" and
     * "hello_world" gives "Hello World".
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
			// Checked after the upper-casing step, so the '^' itself is consumed and only the
			// characters after it are affected.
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
     * Inverse of convertToTitle: lower-cases everything, turns spaces into underscores and puts
     * '^' before a capital that is followed by another capital. Example "ABC Def": the capitals
     * sit at 0, 1, 2 and 4. 'A' is followed by a capital at 1, so it becomes "^a"; 'D' is not, so
     * the result is "^abc_def".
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

			// bIsUpper is reset only by a space, so each space-separated word gets at most one
			// '^': "ABcDE" gives "^abcde", which convertToTitle turns into "ABCDE".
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
	
    /**
     * Lists the temporary category's folder once, converts CSV files that have no converted
     * counterpart yet, collects titles, then sorts them and wires up the list. The file array is
     * taken before any conversion writes, so a file written here is not listed again on this pass
     * and its title appears once.
     */
    public void loadFiles() throws IOException
    {
		File file = new File(GlobalClass.getContentDirectory() + GlobalClass.getTempCategory() + "/");

		File myxmlfile;
		
		if(file.exists())
		{
			File [] list = file.listFiles();
		
			for(File f : list)
			{
				if(f.isFile())
				{
					if(isCSVfile(f.getName()))
					{
						myxmlfile = new File(GlobalClass.getContentDirectory() + GlobalClass.getTempCategory() + "/" + stripExtension(f.getName()) + GlobalClass.getFileExtension());
						
						// A CSV whose converted file already exists adds no title here; its title
						// can come only from the XML branch below.
						if(!myxmlfile.exists())
						{
							parseCSVfile(f.getPath(), stripExtension(f.getName()));
							// A name that is only an extension, such as ".csv", strips to nothing
							// and adds no title.
							if(!stripExtension(f.getName()).matches(""))
							{
								filelist.add(convertToTitle(stripExtension(f.getName())));
							}
						}
					}
	
					if(isXMLfile(f.getName()))
					{
						if(!stripExtension(f.getName()).matches(""))
						{
							filelist.add(convertToTitle(stripExtension(f.getName())));
						}
					}
				}
			}
		}
	
		// Sorted by display title, so the list order follows the converted names rather than the
		// file names.
		Collections.sort(filelist);
		contentlist.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_single_choice_st, filelist));

		contentlist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		contentlist.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				cv = (CheckedTextView) view;
				cv.setChecked(true);
				
				// Logs the pick under the temporary category's title before any state changes.
				recordEvent("Local Content Activity", convertToTitle(GlobalClass.getTempCategory()), cv.getText().toString());

				// The clicked text is a title built by convertToTitle, so converting it back gives
				// the file name used by the rest of the click.
				sCurrentFile =  convertToFilename(cv.getText().toString());

				// Saves the content that was current before switching, so it must run before clear
				// and the setters below overwrite the category and name.
				GlobalClass.writeToFile(GlobalClass.getCurrentCategory(), GlobalClass.getCurrentContentName());

				GlobalClass.clear();
				GlobalClass.clearWorkingSetArray();

				GlobalClass.setCurrentContentName(sCurrentFile);
		    	GlobalClass.setCurrentCategory(GlobalClass.getTempCategory());    

		    	// Runs only after the category and name are set, since loadFromFile is given the
		    	// values just stored.
		    	GlobalClass.loadFromFile(GlobalClass.getCurrentCategory(), GlobalClass.getCurrentContentName());

		    	finish();
				
			}
		});		
		
    }
	
	/**
	 * Cuts at the last dot: "a.b.csv" gives "a.b", a name with no dot is returned as is, and null
	 * stays null.
	 */
	public String stripExtension (String sFilename)
	{
	    if (sFilename == null) 
	    	return null;
	    else
	    {
		    int pos = sFilename.lastIndexOf(".");
		    if (pos != -1) 
		    {
		        sFilename = sFilename.substring(0, pos);
		    }
		    
		    return sFilename;
	   }
	}
	
	/**
	 * True only when the text after the last dot is exactly "csv"; "list.CSV", "list.csv.bak" and
	 * "list." all give false.
	 */
	public Boolean isCSVfile (String sFilename)
	{
	    if (sFilename == null) 
	    	return false;

	    int pos = sFilename.lastIndexOf(".");
	    
	    if (pos == -1) 
	        return false;

	    String sExtension = sFilename.substring(pos+1, sFilename.length());
	    
	    if (sExtension.matches("csv")) 
	    {
	        return true;
	    } 	    	   	    

	    return false;
    	
	}
	
	/**
	 * Same test as isCSVfile, for the extension "xml".
	 */
	public Boolean isXMLfile (String sFilename)
	{
	    if (sFilename == null) 
	    	return false;

	    int pos = sFilename.lastIndexOf(".");
	    
	    if (pos == -1) 
	        return false;

	    String sExtension = sFilename.substring(pos+1, sFilename.length());
	    
	    if (sExtension.matches("xml")) 
	    {
	        return true;
	    } 	    	   	    

	    return false;
    	
	}
	
    /**
     * Reads the file at sPath as plain comma-separated lines with no quoting. A line with fewer
     * than four fields, such as a blank line, is skipped. Columns 0 and 1 name the two languages
     * and are taken from the last line kept. Columns 2 and 3 become itemA and itemB. An empty
     * file gives empty language names and no items.
     */
    public void parseCSVfile (String sPath, String fName) throws IOException
	{

		BufferedReader br = new BufferedReader(new FileReader(sPath));

	    String sCurrentLine;
		String sLanguageA = "";
		String sLanguageB = "";

		csvFileArray.clear();
		
		try {
	    while ((sCurrentLine = br.readLine()) != null) 
	    {
			// split drops trailing empty fields, so a line like "en,fr,cat," has three fields and
			// is skipped by the length check.
			String[] sFields = sCurrentLine.split(",");   // read all text in between commas
			if (sFields.length < 4)
				continue;
			
			sLanguageA = sFields[0];
			sLanguageB = sFields[1];
			sCSVTemp[0] = sFields[2];
			sCSVTemp[1] = sFields[3];

			// Cloned because sCSVTemp is reused for every line; adding the array itself would
			// leave every row pointing at the last line's values.
			csvFileArray.add(sCSVTemp.clone());
			
	    }

	    
		} finally {
	    br.close();
		}

		// Written after the reader is closed; fName, the CSV name without its extension, becomes
		// the name of the new file.
		writeToFile(GlobalClass.getTempCategory(), fName, sLanguageA, sLanguageB);
	    
	}
    
    /**
     * Creates the content file for category and filename only if it does not exist yet, so an
     * existing file with its scores and settings is never overwritten. It writes scores of 0,
     * default settings, the two language names and one item per csvFileArray row. The pair
     * category "Crash" and filename "Recovery" writes nothing.
     */
    public void writeToFile (String category, String filename, String languageA, String languageB) 
	{
    	
    	if (category.matches("Crash") && filename.matches("Recovery")) 
    		return;
    	
		// create directory if it doesnt exist

		File basedirectory = new File(GlobalClass.getContentDirectory());
		
    	if(!basedirectory.exists()) 
		{
			basedirectory.mkdirs();
		}     	     

		File subdirectory = new File(basedirectory, category);
    	if (!subdirectory.exists()) 
		{
			subdirectory.mkdirs();
		}     

    	// Built by joining strings in the same way as the path loadFiles checks, so both refer to
    	// the same converted file.
    	File myxmlfile = new File(GlobalClass.getContentDirectory() + category + "/" + filename + GlobalClass.getFileExtension());

    	// create file if it doesnt exist
    	if (!myxmlfile.exists()) 
		{

			try 
			{				
				docBuilderFactory = DocumentBuilderFactory.newInstance();
				docBuilder = docBuilderFactory.newDocumentBuilder();
				doc = docBuilder.newDocument();
				rootElement = doc.createElement("list"); 
				doc.appendChild(rootElement); 
				
				// record the high scores
				itemElement = doc.createElement("beghighscore");  
				itemElement.appendChild(doc.createTextNode(Integer.toString(0))); 	
				rootElement.appendChild(itemElement); 
			
				itemElement = doc.createElement("modhighscore");  
				itemElement.appendChild(doc.createTextNode(Integer.toString(0))); 	
				rootElement.appendChild(itemElement); 

				itemElement = doc.createElement("exphighscore");  
				itemElement.appendChild(doc.createTextNode(Integer.toString(0))); 	
				rootElement.appendChild(itemElement); 

				// record the sound effects variable
				itemElement = doc.createElement("soundeffects");  
				itemElement.appendChild(doc.createTextNode(Boolean.toString(true))); 	
				rootElement.appendChild(itemElement); 
			
				// record language
				itemElement = doc.createElement("alanguage");  
				itemElement.appendChild(doc.createTextNode(languageA)); 	
				rootElement.appendChild(itemElement); 

				itemElement = doc.createElement("blanguage");  
				itemElement.appendChild(doc.createTextNode(languageB)); 	
				rootElement.appendChild(itemElement); 

				
				itemElement = doc.createElement("playaudio");  
				itemElement.appendChild(doc.createTextNode(Boolean.toString(true))); 	
				rootElement.appendChild(itemElement); 

				itemElement = doc.createElement("enablequestion");  
				itemElement.appendChild(doc.createTextNode(Boolean.toString(true))); 	
				rootElement.appendChild(itemElement); 

				itemElement = doc.createElement("enableanswer");  
				itemElement.appendChild(doc.createTextNode(Boolean.toString(true))); 	
				rootElement.appendChild(itemElement); 

				itemElement = doc.createElement("directionatob");  
				itemElement.appendChild(doc.createTextNode(Boolean.toString(false))); 	
				rootElement.appendChild(itemElement); 

				itemElement = doc.createElement("showanswer");  
				itemElement.appendChild(doc.createTextNode(Boolean.toString(true))); 	
				rootElement.appendChild(itemElement);

				itemElement = doc.createElement("speechrate");  
				itemElement.appendChild(doc.createTextNode("1.0")); 	
				rootElement.appendChild(itemElement);

		    	// record the items

				for(int i = 0; i < csvFileArray.size();i++)
				{
				
					// Each row becomes an item holding its two texts and its tally, which is slot
					// 2 of the row.
					itemElement = doc.createElement("item");  
					rootElement.appendChild(itemElement); 
				
					itemId = doc.createElement("itemA");  
					itemId.appendChild(doc.createTextNode(csvFileArray.get(i)[0])); 	
					itemElement.appendChild(itemId); 
				
					itemId = doc.createElement("itemB");  
					itemId.appendChild(doc.createTextNode(csvFileArray.get(i)[1])); 
					itemElement.appendChild(itemId);
				
					itemId = doc.createElement("tally");  
					itemId.appendChild(doc.createTextNode(csvFileArray.get(i)[2])); 
					itemElement.appendChild(itemId);
				
				}

				//write new xml file
				FileOutputStream outputStream = new FileOutputStream(myxmlfile);
				
				// A default Transformer writes the tree as it is; any parser, I/O or transform
				// error is only printed and nothing is retried.
				Transformer transformer =  TransformerFactory.newInstance().newTransformer();
				
				DOMSource source = new DOMSource(doc);
				StreamResult result = new StreamResult(outputStream);
				transformer.transform(source,result);
				
				outputStream.flush();
				outputStream.close();
				
			} 
			catch (ParserConfigurationException e) 
			{
				e.printStackTrace();
			} catch (IOException e) 
			{
				e.printStackTrace();
			} catch (TransformerException e) 
			{
				e.printStackTrace();
			}

    	}
	}
           	
    /**
     * Posts to the UI thread, so it can be called from any thread; the toast is centred on screen
     * and uses the long duration.
     */
    public void makeToastCenter(final String message)
    {
    	runOnUiThread(new Runnable()
    	{			
    		@Override
    		public void run()
    		{
    			Toast myToast = Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG);
    			myToast.setGravity(Gravity.CENTER, 0, 0);
    			myToast.show();
    		}
    	});
    }	
    
	/**
	 * Adds one banner to the ad container for the named network. The three checks are independent,
	 * and an unknown name adds nothing. Each network's id is read from preferences at call time.
	 */
	public void loadAds(String sNetwork)
	{

		sGoogleAdID = sPrefs.getString("sGoogleAdID", "");

		if (sNetwork.matches("inmobi"))
		{
			// Converts the 320x50 dp banner size to pixels with rounding: at density 2.0, 50 dp
			// gives (int) 100.5 = 100 and 320 dp gives 640.
			final float scale = getResources().getDisplayMetrics().density;

	        int height =  (int) (50 * scale + 0.5f);
	        int width =  (int) (320 * scale + 0.5f);


			sInmobiAppID = sPrefs.getString("sInmobiAppID", "");

	        IMAdView adView = new IMAdView(this, IMAdView.INMOBI_AD_UNIT_320X50, sInmobiAppID);
	        // setting the LayoutParams for the InMobi Ad Network
	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
	        adView.setLayoutParams(params);
	        // adding the IMAdView to parent layout
	        parent.addView(adView);
	        adView.loadNewAd();
		}

		if (sNetwork.matches("amazon"))
		{

			sAmazonAppID = sPrefs.getString("sAmazonAppID", "");
			
			// The app key is set and the app registered before the ad view is created. This
			// activity becomes its listener, so load failures reach onAdFailedToLoad.
			AdRegistration.setAppKey(sAmazonAppID);
			AdRegistration.registerApp(this);

			amazonadView = new AdLayout(this);
			amazonadView.setListener(this);
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			parent.addView(amazonadView, lp);
			amazonadView.loadAd(new AdTargetingOptions());
		}

		if (sNetwork.matches("admob"))
		{			
			adView = new AdView(this, AdSize.BANNER, sGoogleAdID);
			parent.setGravity(Gravity.CENTER_HORIZONTAL);
			parent.addView(adView, layoutParams);
			


	    	// Standard builds send the category and content name as keywords; other builds send
	    	// only the content name.
	    	if(GlobalClass.versionIs("standard"))
			{
	    		// Add Keywords to request to help with serving ads
	    		Set<String> adset = new HashSet<String>();

	    		adset.add(GlobalClass.getCurrentCategory());
	    		adset.add(GlobalClass.getCurrentContentName());

	    		request.addKeywords(adset);
			}
	    	else
	    	{
		    	request.addKeyword(GlobalClass.getCurrentContentName());    		
	    	}
			
			// Initiate a generic request to load it with an ad 
			adView.loadAd(request);

		}

	}
	
	/**
	 * Releases whichever ad views were created; both can be set when an Amazon failure added an
	 * AdMob banner.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (adView != null) 
		{
			adView.destroy();
		}
		
		if (amazonadView != null) 
		{
			amazonadView.destroy();
		}
	}

	@Override
	public void onAdCollapsed(AdLayout adLayout)
	{
		
	}

	@Override
	public void onAdExpanded(AdLayout adLayout)
	{
		
	}

	/**
	 * Falls back to an AdMob banner when the Amazon ad fails, using the same container and centred
	 * params as loadAds. For non-standard builds the keyword here is the version string instead of
	 * the content name.
	 */
	@Override
	public void onAdFailedToLoad(AdLayout view, AdError error) 
	{
		if (sAdNetwork.matches("amazon"))
		{
			adView = new AdView(this, AdSize.BANNER, sGoogleAdID);
			parent.setGravity(Gravity.CENTER_HORIZONTAL);
			parent.addView(adView, layoutParams);
			


	    	if(GlobalClass.versionIs("standard"))
			{
	    		// Add Keywords to request to help with serving ads
	    		Set<String> adset = new HashSet<String>();

	    		adset.add(GlobalClass.getCurrentCategory());
	    		adset.add(GlobalClass.getCurrentContentName());

	    		request.addKeywords(adset);
			}
	    	else
	    	{
		    	request.addKeyword(sVersion);    		
	    	}
			
			// Initiate a generic request to load it with an ad 
			adView.loadAd(request);

		}

		
	}

	@Override
	public void onAdLoaded(AdLayout adLayout, AdProperties adProperties)
	{
		
	}

    /**
     * Resumes the Insights session each time the activity comes to the front, paired with the
     * pause in onPause.
     */
    @Override
    protected void onResume() 
    {
        super.onResume();
        // Resume a client session
        this.originalInstance.getSessionClient().resumeSession();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Pause a client session
        this.originalInstance.getSessionClient().pauseSession();
    }

    /**
     * Builds an event with one attribute and submits it right away, so each pick is sent without
     * waiting for a batch.
     */
    private void recordEvent( String sEvent, String sAttribute, String sValue )
    {
        EventClient eventClient = this.originalInstance.getEventClient();
        Event listEvent = eventClient.createEvent( sEvent ).withAttribute( sAttribute, sValue );
        eventClient.recordEvent( listEvent );
        eventClient.submitEvents();
    }


}
