/*
 * Lets the user report a problem with a venue and sends it to the web service. onCreate sets the
 * title from the venue and the title bar from CategoryDetailActivity's colour, and wires the Done
 * button to onClick. onClick builds one problem string from the radio group and the text box and
 * hands it to SendReport. SendReport calls WebFunctions.reportError off the UI thread with the
 * venue id and shows the answer as a toast. A non-null answer also closes the screen.
 */
package ie.velvozo.Athlone.NearBy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixdavik.Navan.R;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import ie.velvozo.Athlone.Globals;
import ie.velvozo.Athlone.HomeActivity;

import models.NearByModel;

import parsing.WebFunctions;

/**
 * Reports a problem with nearByObj's venue: the chosen option's text, or the typed text for the
 * free-text option. Done sends it to the web service and shows its answer. The caller sets
 * nearByObj before starting it.
 */
public class ReportAnError extends Activity implements OnClickListener {

	public static NearByModel nearByObj;
	Activity thisActivity;
	Context thisContext;
	RelativeLayout progDialog;
	RadioGroup radioGroup;
	EditText etFreeText;
	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_error_layout);
		thisActivity = this;
		thisContext = this;

		// nearByObj must be set before start; its name titles the screen and its venue_id goes
		// with the report.
		setTitle(nearByObj.venue_name);
		View titleBar = (View) getWindow().findViewById(android.R.id.title).getParent();
		try{
			// An unparsable or missing colour code drops to the catch and the default title
			// colour.
			titleBar.setBackgroundColor(Color.parseColor(CategoryDetailActivity.colorCode));
		}catch (Exception e) {
			titleBar.setBackgroundColor(getResources().getColor(R.color.title_color));
		}

		progDialog = (RelativeLayout)findViewById(R.id.progressDialog);
		radioGroup = (RadioGroup)findViewById(R.id.reportErrorRadioGroup);
		etFreeText = (EditText)findViewById(R.id.reportErrorEditTextFreeText);
		// Done is the only view wired to this activity as listener, so onClick needs no check on
		// v.
		findViewById(R.id.reportErrorButtonDone).setOnClickListener(this);

		//ADMOB BANNER
		if(HomeActivity.globalObj.ads_enabled.equals("1")){
			adView = new AdView(this, AdSize.BANNER, ""+HomeActivity.globalObj.admob_android_api_key);
			LinearLayout admob = (LinearLayout)findViewById(R.id.admobLLT);
			admob.addView(adView);
			adView.loadAd(new AdRequest());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(thisContext, Globals.flurryKey);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(thisContext);
	}

	/** Done: the free-text option needs some text; nothing is sent without it. */
	@Override
	public void onClick(View v) {
		String problem;
		// Only the free-text option reads the text box; for the other options, the box's content
		// is ignored.
		if (radioGroup.getCheckedRadioButtonId() == R.id.reportErrorRadioButtonFreeText) {
			problem = etFreeText.getText().toString().trim();
			if (problem.equals("")) {
				Toast.makeText(getApplicationContext(), "Please describe the problem", Toast.LENGTH_SHORT).show();
				return;
			}
		}else{
			// For the other options, the button's own label is the text sent, so changing a label
			// changes what the service receives.
			problem = ((RadioButton)findViewById(radioGroup.getCheckedRadioButtonId())).getText().toString();
		}
		// The string becomes params[0] in doInBackground.
		new SendReport().execute(problem);
	}

	/** Sends the problem; a null answer (no service) gives the "No data" toast and keeps the screen. */
	private class SendReport extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread; the venue id is read from the static field when the task
			// runs.
			return WebFunctions.reportError(nearByObj.venue_id, params[0]);
		}
		@Override
		protected void onPreExecute() {
			progDialog.setVisibility(View.VISIBLE);
		}
		@Override
		protected void onPostExecute(String answer) {
			progDialog.setVisibility(View.GONE);
			if (answer == null) {
				Toast.makeText(getApplicationContext(), "No data ", Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(getApplicationContext(), answer, Toast.LENGTH_LONG).show();
				// Closing only on an answer keeps the user's choice on screen after a failed send,
				// so they can press Done again.
				finish();
			}
		}
	}
}
