package com.valvifen.text;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps each falling target in parallel lists that share one position per target, and imageid maps
 * an image ID to that position through indexOf. The per-target lists, activeTargetsArray through
 * deltaYarray, must be added to, removed from and cleared together, or their positions drift
 * apart. Lookups by an image ID that is not active get -1 and throw.
 */
public class Target {
	private ArrayList<String[]> activeTargetsArray = new ArrayList<String[]>(); //Active targets moving across the screen, actual text question and answers
	private ArrayList<String[]> inactiveTargetsArray = new ArrayList<String[]>(); //All targets fallen and captured--holding location at bottom of the screen
	private ArrayList<Long> timestamp = new ArrayList<Long>(); //Start time of when target first initiated movement across screen
	private ArrayList<Integer[]> startlocation = new ArrayList<Integer[]>(); //Start location (x,y coordinates) of when target first initiated movement across screen
	private ArrayList<Integer[]> endlocation = new ArrayList<Integer[]>(); //End location (x,y coordinates) of the target's movement across screen
	private ArrayList<Integer> targetwidth = new ArrayList<Integer>();	//Width (pixels) of each target box
	private ArrayList<Integer> duration = new ArrayList<Integer>(); //How long (millseconds) for the target to travel from start point to end point
	private ArrayList<Integer> imageid = new ArrayList<Integer>(); //Image ID for each target being shown
	private ArrayList<Integer> deltaXarray = new ArrayList<Integer>();  //change in x coordinate for each target
	private ArrayList<Integer> deltaYarray = new ArrayList<Integer>();  //change in y coordinate for each target
	private ArrayList<String> activeQuestionsArray = new ArrayList<String>();  //Questions that are active on the screen--not full set of questions
	private ArrayList<String> actualQuestionsArray = new ArrayList<String>();  //Questions filtered in following hierarchy (1) questions of active targets, (2) active questions, (3) questions of inactive targets
	
	private Integer nScreenWidth = 0; //Width of screen
	private Integer nScreenHeight = 0;  //Height of screen
	private Integer nBulletWidth = 0;  //Width of bullet
	private Integer nBulletHeight = 0; //Height of bullet
	private long bulletstarttime = 0; //Time that the bullet was fired
	private long transitionstarttime = 0; //Start time of the current transition for any of the chutes
	private Integer nCurrentQuestion = 0; //Current question selected from actual questions array
	private Integer nCurrentInactiveQuestion = 0; //Last question added to inactive question array
	private Integer nQuestionLocation = 0; //Location of where question stored on the index text file
	private Integer nAnswerLocation = 1; //Location of where answer stored on the index text file
	private int nParachuteWidth = 0; //Width of parachute
	private float fTempFloat; //Temporary variable during collision detection between bullet and falling targets
	private float fBulletTempFloat; //Temporary variable during collision detection between bullet and falling targets
	private int[] hitlocation = new int[2]; //Location on screen bullet hit target
	
	public void addInactiveTargets (String[] array) { 
		//Add remaining list of questions/answers to inactive targets array when theme loaded
		inactiveTargetsArray.add(array);
	}
	
	/**
	 * Returns true in either branch. A point with more than two elements throws, and a shorter one
	 * leaves the missing coordinate at zero. A width below nParachuteWidth is raised to it.
	 */
	public Boolean add(String[] array, Integer imageindex, int[] startpoint, int[] endpoint, Integer targetsize, Integer targetduration) {		
		Integer[] nTemp = {0,0};
		Integer[] nTempA = {0,0};
		Boolean bAddFalling = false;
		if (imageid.contains(imageindex)) {bAddFalling = true;} //Parachute already exists with that image ID; don't add duplicate parachutes; return that a falling parachute does exist
		else { //If parachute with that image ID does not exist; add it
			timestamp.add(System.currentTimeMillis()); //Add start time of when the target started moving across the screen
			bAddFalling = true; //Parachute added; return that a falling parachute does exist
			
			if (targetsize < nParachuteWidth) {
				targetwidth.add(nParachuteWidth); //Add width of the parachute
			}
			else {targetwidth.add(targetsize);}
			activeTargetsArray.add(array); //Add question/answer pair to active targets
			// indexOf compares arrays by identity, so only the very same array object is taken out
			// of the inactive list.
			int tempindex = inactiveTargetsArray.indexOf(array); //remove parachute's question/answer pair from inactive falling targets if exists
			if (tempindex != -1) {inactiveTargetsArray.remove(tempindex);}
			
			for (int i=0;i<startpoint.length;i++) { //Convert two dimensional x,y coordinates to Integer objects
				nTemp[i] = startpoint[i];
			}
			for (int i=0;i<endpoint.length;i++) { //Convert two dimensional x,y coordinates to Integer objects
				nTempA[i] = endpoint[i];
			}
			duration.add(targetduration); //Add duration to the amount of time it will take to traverse from start point to endpoint
			startlocation.add(nTemp); //Add start point on the screen
			endlocation.add(nTempA); //Add end point on the screen (reflects how far down screen moving across)
			imageid.add(imageindex); //Save image ID for the falling parachute target
			deltaXarray.add(0); //Starting deltaXarray value--updated if user moves
			deltaYarray.add(0); //Starting deltaYarray value--updated if user moves
		}
		return bAddFalling;
	}
	
	/**
	 * The image ID must be active, since indexOf gives -1 otherwise and set throws.
	 */
	public void replaceTarget (Integer imageindex, String[] array) { //Change question/answer of an existing target
		Integer ntempindex = imageid.indexOf(imageindex); //Determine index of array for image ID of desired target
		activeTargetsArray.set(ntempindex, array); //Change question/answer label
	}
	
	/**
	 * The start location stays put. The target replays its path from the same start toward an end
	 * shifted by deltax/deltay, with its clock reset.
	 */
	public void updateendlocation (Integer imageindex, Integer deltax, Integer deltay, Integer targetduration) {
		//Another parachute target falling, without having captured fallen target; repeat process from top of screen
		Integer[] nTemp = {0,0};
		Integer[] nTempA = {0,0};
		transitionstarttime = System.currentTimeMillis();
		Integer ntempindex = imageid.indexOf(imageindex); //Determine index of arrays for the desired falling parachute
		timestamp.set(ntempindex, transitionstarttime); //Reset time of current transition to beginning
		nTemp = endlocation.get(ntempindex).clone();
		nTempA = endlocation.get(ntempindex).clone();
		nTemp[0] = nTemp[0] + deltax; //Add change in x coordinate to the last end location
		nTemp[1] = nTemp[1] + deltay; //Add change in y coordinate to the last end location
		endlocation.set(ntempindex, nTemp); //Now set the new parachute endlocation
		duration.set(ntempindex, targetduration);
	}
	
	public void updatelocation (Integer imageindex, Integer deltax, Integer deltay, Integer targetduration) {
		//Another parachute target falling after having been captured; start from current location; repeat process from top of the screen
		Integer[] nTemp = {0,0};
		Integer[] nTempA = {0,0};
		transitionstarttime=System.currentTimeMillis();		
		Integer ntempindex = imageid.indexOf(imageindex); //Determine index of arrays for the desired falling parachute
		timestamp.set(ntempindex, transitionstarttime); //Reset time of current transition to beginning
		// Two separate clones are taken: one becomes the new start and the other is shifted into
		// the new end, so moving the end never moves the start. Example: end (100,50) with deltas
		// (20,40) gives start (100,50) and end (120,90).
		nTemp = endlocation.get(ntempindex).clone();
		nTempA = endlocation.get(ntempindex).clone();
		startlocation.set(ntempindex, nTempA); //Previous end location becomes the new start location
		nTemp[0] = nTemp[0] + deltax;
		nTemp[1] = nTemp[1] + deltay;
		endlocation.set(ntempindex, nTemp);
		duration.set(ntempindex, targetduration);
	}
	
	public String getQuestion (Integer imageindex) { //used for drawing parachute's word-image
		String s;
		// With no active targets this returns an empty string without looking up the ID.
		if (activeTargetsArray.size() == 0) {s = "";}
		else {
			int index = imageid.indexOf(imageindex); //Determine index of arrays for the desired falling parachute
			s = activeTargetsArray.get(index)[nQuestionLocation];
		}
		return s;
	}
	public void clearActiveQuestions() { //Remove from list of active questions after all falling parachutes returned
		activeQuestionsArray.clear();
	}
	public Boolean addActiveQuestion (String sNewQuestion) { //Add question to active questions; return true once there are three
		Boolean bThreeFull = false;
		for (int i=0;i<activeQuestionsArray.size();i++) {
			if (activeQuestionsArray.get(i).equals(sNewQuestion)) { //Don't add duplicate questions, return false
				return false;
			}
		}
		activeQuestionsArray.add(sNewQuestion); 
		// True only when this add makes exactly three; a fourth distinct question returns false.
		if (activeQuestionsArray.size() == 3){bThreeFull = true;} //Return that there are now three questions after adding new question
		else {bThreeFull = false;}
		return bThreeFull;
	}
	public String getCurrentQuestion () {
		// An index past the end refills the list and restarts at the first question.
		if (nCurrentQuestion >= actualQuestionsArray.size()) {
			fillActualQuestionsArray();
			nCurrentQuestion = 0;
		}
		return actualQuestionsArray.get(nCurrentQuestion); //Return question chosen
	}
	
	public String getNextQuestion () {
		// Advances, then wraps from the last question back to the first.
		nCurrentQuestion++;
		if (actualQuestionsArray.size() == 0) {fillActualQuestionsArray();}
		if (nCurrentQuestion==actualQuestionsArray.size()) { nCurrentQuestion = 0;}
		return actualQuestionsArray.get(nCurrentQuestion);
	}
	public String getPrevQuestion () {
		nCurrentQuestion--;
		// Steps back and wraps below zero to the last question, refilling first if the list is
		// empty.
		if (nCurrentQuestion<0) { 
			nCurrentQuestion=actualQuestionsArray.size()-1;
			if (nCurrentQuestion < 0) {
				fillActualQuestionsArray();
				nCurrentQuestion = actualQuestionsArray.size()-1;
			}
		} 
		return actualQuestionsArray.get(nCurrentQuestion);
	}
	/**
	 * Peeks at the next question without moving the index, wrapping to the first.
	 */
	public String getFutureQuestion () {
		if (actualQuestionsArray.size() == 0) {fillActualQuestionsArray();}
		if (nCurrentQuestion + 1 == actualQuestionsArray.size()) { return actualQuestionsArray.get(0); }
		else { return actualQuestionsArray.get(nCurrentQuestion+1);}
	}
	/**
	 * Peeks at the previous question without moving the index; from the first it returns the last.
	 */
	public String getPastQuestion () {
		if (nCurrentQuestion - 1 < 0) {
			if (actualQuestionsArray.size() - 1 >= 0) { return actualQuestionsArray.get(actualQuestionsArray.size()-1); }
			else { fillActualQuestionsArray(); return actualQuestionsArray.get(actualQuestionsArray.size()-1); }
		}
		return actualQuestionsArray.get(nCurrentQuestion - 1);
	}
	public void setScreenWidthHeight (Integer screenwidth, Integer screenheight) { //Set screen width/height after game loads
		nScreenWidth = screenwidth;
		nScreenHeight = screenheight;
	}
	public void setBulletWidthHeight (Integer bulletwidth, Integer bulletheight) { //Set dimensions of the bullet image, after game loads
		nBulletWidth = bulletwidth;
		nBulletHeight = bulletheight;
	}
	public void setDeltaX (Integer imageindex, Integer deltax) { //Set user's current change in X from original baseline location on the screen
		int index = imageid.indexOf(imageindex);
		deltaXarray.set(index, deltax);
	}
	public void setDeltaY (Integer imageindex, Integer deltay) {
		int index = imageid.indexOf(imageindex);
		deltaYarray.set(index, deltay);
	}
	public Integer getDeltaX (Integer imageindex) {
		int index = imageid.indexOf(imageindex);
		return deltaXarray.get(index);
	}
	public Integer getDeltaY (Integer imageindex) {
		int index = imageid.indexOf(imageindex);
		return deltaYarray.get(index);
	}
	public void setQuestionAnswerLocation (Integer nquestionlocation, Integer nanswerlocation) {
		//Set questionlocation and answer location based upon index file
		nQuestionLocation = nquestionlocation;
		nAnswerLocation = nanswerlocation;
	}
	public void addParachuteWidth (int nSize) {
		//Set width of parachute (all same)
		nParachuteWidth = nSize;
	}
	/**
	 * Targets are checked in list order and the first hit wins. Both time windows use open bounds,
	 * so a hit exactly on an edge is missed.
	 */
	public Integer collision (int[] bulletstartpoint, Integer bulletduration) {
		//Detect collision using passed parameters and active falling parachutes.  If collision, return Image ID of falling parachute; else return -1; no collision
		Integer tempdeltax = 0;
		float tempbulletfloat = 0;
		long tempenter = 0;
		long tempexit = 0;
		bulletstarttime = System.currentTimeMillis();
		for (int i=0; i < activeTargetsArray.size(); i++) { //Run check for each active target in local-memory array, return image ID if collision
			tempdeltax = endlocation.get(i)[0] - startlocation.get(i)[0]; //Find how much the x endpoint location is different from the start point location
			// A target with no horizontal travel is hit when the bullet x lies strictly within one
			// target width either side of its end x, as long as its travel time has not run out.
			if (tempdeltax == 0) { //No change in x location
				if (bulletstartpoint[0] < endlocation.get(i)[0] + targetwidth.get(i) && bulletstartpoint[0]> endlocation.get(i)[0] - targetwidth.get(i)) {
					if (bulletstarttime - timestamp.get(i) < duration.get(i)) {
						return imageid.get(i);
					}
				}
			}
			else { //There is movement in the x coordinate of the parachute
				// Leftward travel is flipped positive so the window below comes out as a length.
				if (tempdeltax < 0 ) {  //Easier to calculate parametric time if always a single direction
					tempdeltax = tempdeltax * -1;
				}
				// Half-window in ms is the width plus 5/8 of the bullet width, over the travel,
				// times half the duration. Example: width 100, bullet 16 (adds 10), travel 400,
				// duration 4000 gives 110/400*4000/2 = 550.
				fTempFloat = (float)(targetwidth.get(i)+(nBulletWidth*5/8))/tempdeltax; //Extend the target width to account for bullet width
				fTempFloat = fTempFloat * duration.get(i)/2; //Half of the time window in which a collision can occur
				
				// This is the time offset at which the target's x reaches the bullet x. Example:
				// bullet x 300, start x 100, travel 400, duration 4000 gives 2000, so the window
				// runs from 1450 to 2550 ms after the timestamp.
				fBulletTempFloat = (float)(bulletstartpoint[0]-startlocation.get(i)[0])/tempdeltax; //Bullet x location as fraction of total deltaX value
				fBulletTempFloat = fBulletTempFloat * duration.get(i); //Fraction * target duration --> Time collision potentially occurs
				
				// For leftward travel the bullet sits left of the start and this offset comes out
				// negative.
				if (fBulletTempFloat < 0) { fBulletTempFloat = -fBulletTempFloat; } //Proper value for if bullet shot in different direction of target
				
				tempenter=timestamp.get(i) + (long)fBulletTempFloat - (long)fTempFloat; //Determine potential time for collision based upon parameters
				tempexit=timestamp.get(i) + (long)fBulletTempFloat + (long)fTempFloat;
				
				// The bullet is taken to climb from its own y to y 0 over bulletduration, so it
				// reaches the target's start y (not its current y) at (1 - startY/bulletY) of that
				// time. Example: start y 200, bullet y 800, duration 400 gives 300 ms after
				// firing.
				tempbulletfloat=(float)startlocation.get(i)[1]/bulletstartpoint[1]*bulletduration; //How high up the screen of the starting point 
				
				long temptime = bulletstarttime + bulletduration - (long)tempbulletfloat; //Time the bullet reaches the target's height
				
				if (temptime > tempenter && temptime < tempexit) {
					return imageid.get(i);
				}
			}
		}	
		return -1;
	}
	/**
	 * Linear interpolation between start and end by the elapsed share of duration. Example: start
	 * y 0, end y 600, duration 3000, 1500 ms elapsed gives 300. The share is not capped, so past
	 * the duration the value runs beyond the end.
	 */
	public Integer getYLocation (int index) {
		//For a particular parachute, return its Y location on the screen based upon current time and progress down screen
		int tempindex = imageid.indexOf(index);
		long currenttime =  System.currentTimeMillis();
		long progresstime = 0;
		float percentprogress = 0;
		int totaldistance = 0;
		int newlocation = 0;
		if (endlocation.get(tempindex)[1] - startlocation.get(tempindex)[1] == 0) { //Stationary y coordinate
			return endlocation.get(tempindex)[1];
		}
		else { //Parachute in the process of falling
			progresstime = currenttime - timestamp.get(tempindex);
			percentprogress = (float)progresstime / duration.get(tempindex);
			totaldistance = endlocation.get(tempindex)[1] - startlocation.get(tempindex)[1];
			newlocation = (int)(totaldistance*percentprogress);
			return newlocation + startlocation.get(tempindex)[1];
		}
	}
	/**
	 * Same interpolation as getYLocation, on x.
	 */
	public Integer getXLocation (int index) {
		//For a particular parachute, return its X location on the screen based upon current time and progress across screen
		int tempindex = imageid.indexOf(index);
		long currenttime =  System.currentTimeMillis();
		long progresstime = 0;
		float percentprogress = 0;
		int totaldistance = 0;
		int newlocation = 0;
		if (endlocation.get(tempindex)[0] - startlocation.get(tempindex)[0] == 0) { //No Movement in X coordinate
			return endlocation.get(tempindex)[0];
		}
		else {
			progresstime = currenttime - timestamp.get(tempindex);
			percentprogress = (float)progresstime / duration.get(tempindex);
			totaldistance = endlocation.get(tempindex)[0] - startlocation.get(tempindex)[0];
			newlocation = (int)(totaldistance*percentprogress);
			return newlocation + startlocation.get(tempindex)[0];
		}
	}
	public Integer getStartYLocation (int index) {
		int tempindex = imageid.indexOf(index);
		return startlocation.get(tempindex)[1];
	}
	public Integer getStartXLocation (int index) {
		int tempindex = imageid.indexOf(index);
		return startlocation.get(tempindex)[0];
	}
	public Integer getEndXLocation (int index) {
		int tempindex = imageid.indexOf(index);
		return endlocation.get(tempindex)[0];
	}
	public Integer getEndYLocation (int index) {
		int tempindex = imageid.indexOf(index);
		return endlocation.get(tempindex)[1];
	}
	public Integer size() {return activeTargetsArray.size();} //Return number active targets
	/**
	 * nCurrentQuestion is also left as it is.
	 */
	public void clear() { //Reset active targets; inactive targets and questions are kept
		activeTargetsArray.clear();
		timestamp.clear();
		startlocation.clear();
		endlocation.clear();
		duration.clear();
		targetwidth.clear();
		deltaXarray.clear();
		deltaYarray.clear();
		imageid.clear();
	}
	
	/**
	 * Fills up to three distinct questions: active target questions first, then shuffled active
	 * questions, then inactive targets' questions. It loops until three are held, so those sources
	 * together must offer at least three distinct questions or it does not return.
	 */
	public void fillActualQuestionsArray() { //populate three questions for text-pad
		Boolean bFoundMatch = false;
		if (actualQuestionsArray.size() >= 3) { return; } //Only need a max of three questions for text-pad

		while (actualQuestionsArray.size() < 3) {
			for (int i=0;i<activeTargetsArray.size();i++){ //Add all questions from active targets array, leave when full
				for (int j=0;j<actualQuestionsArray.size();j++) {
					if (actualQuestionsArray.get(j).equals(activeTargetsArray.get(i)[nQuestionLocation])) {bFoundMatch = true;j = actualQuestionsArray.size();}
				}
				if (!bFoundMatch) {
					actualQuestionsArray.add(activeTargetsArray.get(i)[nQuestionLocation]);
					if (actualQuestionsArray.size() >= 3) {return;}
				}
				bFoundMatch = false;
			}
			bFoundMatch = false;
			// This shuffles activeQuestionsArray itself, so its stored order changes on every
			// pass.
			Collections.shuffle(activeQuestionsArray); //Randomize order of remaining questions
			for (int i=0;i<activeQuestionsArray.size();i++) { //Add all remaining from active questions, leave when full
				for (int j=0;j<actualQuestionsArray.size();j++) {
					if (actualQuestionsArray.get(j).equals(activeQuestionsArray.get(i))) {bFoundMatch = true;j = actualQuestionsArray.size();}
				}
				if (!bFoundMatch) {
					actualQuestionsArray.add(activeQuestionsArray.get(i));
					if (actualQuestionsArray.size() >= 3) {return;}
				}
				bFoundMatch = false;
			}
			bFoundMatch = false;
			for (int i=0;i<inactiveTargetsArray.size();i++) { //Add from the inactive questions, leave when full
				for (int j=0;j<actualQuestionsArray.size();j++) {
					if (actualQuestionsArray.get(j).equals(inactiveTargetsArray.get(i)[nQuestionLocation])) {bFoundMatch = true;j = actualQuestionsArray.size();}
				}
				if (!bFoundMatch) { 
					actualQuestionsArray.add(inactiveTargetsArray.get(i)[nQuestionLocation]); 
					if (actualQuestionsArray.size() >= 3) {return;}
				}
				bFoundMatch = false;
			}
			

		}
	}
	
	/**
	 * Drops shown questions that no longer belong to an active target or active question, but only
	 * while replacements exist, then refills to three. Returns true only if something was dropped
	 * and the selected question is gone.
	 */
	public Boolean updateActualQuestions() {
		//Count number of active questions--how many current questions are available
		String sCurrentQuestion = ""; //Save current question if remaining in list
		Boolean bUpdate = false;
		int nMatches = 0; //See how many match so know if to add hit
		ArrayList<Integer> questionstoremove = new ArrayList<Integer>();
		Set <String> questionstoadd = new HashSet<String>();
		if (actualQuestionsArray.size() >= 3 && (nCurrentQuestion >=0 && nCurrentQuestion < actualQuestionsArray.size())) {sCurrentQuestion = actualQuestionsArray.get(nCurrentQuestion);}
		for (int i=0; i<activeTargetsArray.size();i++) {
			questionstoadd.add(activeTargetsArray.get(i)[nQuestionLocation]);
		}
		for (int i=0; i<activeQuestionsArray.size();i++) {
			questionstoadd.add(activeQuestionsArray.get(i));
		}
		for (int j=0;j<actualQuestionsArray.size();j++) { //Check for matches; build list of ones to remove
			// The selected index is never a removal candidate.
			if (j != nCurrentQuestion && !questionstoadd.contains(actualQuestionsArray.get(j))) {questionstoremove.add(j);}
			else {nMatches++;}
		}
		// Walking candidates from the end, each is approved only while the pool outnumbers the
		// kept-plus-approved count; otherwise it stays. Example: one kept, pool of two, two
		// candidates: the higher index is dropped and the lower one stays.
		for (int i=questionstoremove.size()-1;i>=0;i--) {
			if (questionstoadd.size() > nMatches) { nMatches=nMatches+1; }
			else { questionstoremove.remove(i); }
		}
		// Removal runs from the highest index down so earlier indices stay valid. The int cast
		// picks remove(int index) rather than remove(Object).
		for (int i=questionstoremove.size()-1;i>=0;i--) {
			actualQuestionsArray.remove((int)questionstoremove.get(i));
			bUpdate = true;
		}
		fillActualQuestionsArray();
		for (int k=0;k<actualQuestionsArray.size();k++) {
			if (actualQuestionsArray.get(k).equals(sCurrentQuestion)) {  //Current question still there, keep it selected
				nCurrentQuestion = k;
				bUpdate = false;
			}
		}
		return bUpdate;
	}
	
	/**
	 * Moves the target's question/answer pair to the inactive list and deletes its entry from
	 * every parallel list. An unknown ID changes nothing. Returns false in every case.
	 */
	public Boolean remove(int index) {
		//Remove Image ID from local-memory arrays
		int indextoremove = imageid.indexOf(index);
		String sQuestion = "";
		Boolean bMatch = false;
		if (indextoremove >= 0) {
			sQuestion = activeTargetsArray.get(indextoremove)[nQuestionLocation]; //Save question of removed parachute
			inactiveTargetsArray.add(activeTargetsArray.get(indextoremove).clone()); //Add question for removed parachute; then remove question/answer pair from active targets
			int nTemp = inactiveTargetsArray.size()-1;
			
			activeTargetsArray.remove(indextoremove); //Remove other items for this imageid
			timestamp.remove(indextoremove);
			startlocation.remove(indextoremove);
			endlocation.remove(indextoremove);
			duration.remove(indextoremove);
			targetwidth.remove(indextoremove);
			deltaXarray.remove(indextoremove);
			deltaYarray.remove(indextoremove);
			imageid.remove(indextoremove);
			// If another active target still shows the same question, the copy just appended is
			// taken off again, at most once.
			for (int i=0; i<activeTargetsArray.size(); i++) {
				if (activeTargetsArray.get(i)[nQuestionLocation].equals(sQuestion) && !bMatch) { //Question still used by an active target; drop the inactive copy
					bMatch = true;
					inactiveTargetsArray.remove(nTemp);
				}
			}
			
		}
		return false;
	}
}
