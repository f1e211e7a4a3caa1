/*
 * Lets the user type feedback and hands it to a mail app. The send button calls sendContent, which
 * builds an ACTION_SEND intent and opens a chooser. The intent's subject joins GlobalClass's
 * current category and content name with a button-label string, and its body is the typed text.
 * Both buttons then finish the activity.
 */
package com.valvifen.text;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

public class FeedbackActivity extends Activity {  
    EditText feedbacktext;
    String feedback;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
 	    Utils.setThemeToActivity(this);
 	    
        setContentView(R.layout.activity_feedback);
		
        feedbacktext = (EditText) findViewById(R.id.editFeedbackText);
        feedback = getResources().getString(R.string.buttonfeedback);
    }
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.feedback, menu);
        return true;
    }
	
	public void onClick(View view) throws InterruptedException
	{
		if(view.getId() == R.id.buttoncancel)
        {
			FeedbackActivity.this.finish();
        }
		
		
 		if(view.getId() == R.id.buttonsend)
        {
			sendContent();
			// The chooser runs as its own activity, so finishing here just closes this screen once
			// the chooser has been launched.
			FeedbackActivity.this.finish();
        }
	}


	public void sendContent() {
		String to = "feedback@mail.example";
		Intent email = new Intent(Intent.ACTION_SEND);
		email.putExtra(Intent.EXTRA_EMAIL, new String[]{ to});
		email.putExtra(Intent.EXTRA_SUBJECT, GlobalClass.getCurrentCategory() + " " + GlobalClass.getCurrentContentName() + " " + feedback);
		email.putExtra(Intent.EXTRA_TEXT, feedbacktext.getText().toString());
		// The "message/rfc822" type limits the chooser to apps that handle mail.
		email.setType("message/rfc822");

		startActivity(Intent.createChooser(email, "Choose an Email client :"));
	}
}
