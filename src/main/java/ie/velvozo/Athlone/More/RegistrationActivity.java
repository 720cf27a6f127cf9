/*
 * Handles the registration form: name, email, age and gender spinners, and a terms checkbox. On
 * create it fills the spinners from array resources, and when the "User_id" preference exists it
 * loads the stored subscriber with GetInfoTask and fills the form. Pressing Done validates the
 * fields, joins them into one slash-separated string, and sends it to the edit call if "User_id"
 * exists or to the registration call otherwise. Each background task shows the progDialog overlay
 * while it runs. A result that comes back disables Done; a save to "User_id" happens only after a
 * successful info load or registration.
 */
package ie.velvozo.Athlone.More;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavik.Navan.R;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import ie.velvozo.Athlone.Globals;
import ie.velvozo.Athlone.HomeActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import models.MoreContentModel;
import models.RegistrationModel;
import models.SubscriberModel;

import parsing.WebFunctions;

public class RegistrationActivity extends Activity implements View.OnClickListener {
	Activity thisActivity;
	Context thisContext;
	Spinner ageSpinner;
	Spinner genderSpinner;
	EditText etName;
	EditText etEmail;
	CheckBox cbTerms;
	/**
	 * Handle on the "LocationFinderPrefs" file, the same file SettingsActivity uses for the launch
	 * tab.
	 */
	SharedPreferences myPrefs;
	/**
	 * Filled on the background thread by GetRegistrationTask and read in its onPostExecute; it
	 * stays null when offline or when the call returns nothing.
	 */
	RegistrationModel registrationObj;
	Button btnDone;
	/**
	 * Written in GetInfoTask.doInBackground and read by loadInfo only after onPostExecute sees it
	 * non-null.
	 */
	SubscriberModel subscriptionObj = null;
	RelativeLayout progDialog;

	AdView adView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_registration);
		thisActivity = this;
		thisContext = this;
		progDialog = (RelativeLayout) findViewById(R.id.progressDialog);
		myPrefs = getSharedPreferences("LocationFinderPrefs", MODE_PRIVATE);
		setTitle("Registration");

		setTitleColor(Color.parseColor("#ffffff"));

		View title = getWindow().findViewById(android.R.id.title);
		View titleBar = (View) title.getParent();
		titleBar.setBackgroundColor(this.getResources().getColor(
				R.color.title_color));

		etName = (EditText) findViewById(R.id.regName);
		etEmail = (EditText) findViewById(R.id.regEmail);
		btnDone = (Button) findViewById(R.id.regDone);
		cbTerms = (CheckBox) findViewById(R.id.regCBAgree);

		genderSpinner = (Spinner) findViewById(R.id.moreRegistrationSpinnerGender);
		ageSpinner = (Spinner) findViewById(R.id.moreRegistrationSpinnerAge);

		btnDone.setOnClickListener(this);
		
		if (HomeActivity.globalObj.ads_enabled.equals("1")) {
			// Admob ad
			adView = new AdView(this, AdSize.BANNER, ""
					+ HomeActivity.globalObj.admob_android_api_key);
			LinearLayout admob = (LinearLayout) findViewById(R.id.admobLLT);
			admob.addView(adView);
			adView.loadAd(new AdRequest());

		}
		// Adapters are attached before the info task starts, so the positions loadInfo later
		// selects refer to entries of age_array and gender_array.
		loadData();
		
		String userid;
		userid = getSharedPreferences("LocationFinderPrefs", MODE_PRIVATE).getString("User_id", null);
		// Whether "User_id" is present decides both whether the form is pre-filled here and which
		// server call onClick makes.
		if(userid != null){
			new GetInfoTask().execute();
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
	
	/**
	 * Maps the server's age and gender strings to fixed spinner positions, for example "36-60"
	 * selects position 2. Both values must be non-null; a value outside the listed ones leaves the
	 * spinner on its current item. The positions are hard-coded, so they must match the order of
	 * the array resources.
	 */
	private void loadInfo(){
		etName.setText(subscriptionObj.name);
		etEmail.setText(subscriptionObj.email);
		
		String age = subscriptionObj.age;
		if(age.equals("10-20")){
			ageSpinner.setSelection(0);
		}else if(age.equals("21-35")){
			ageSpinner.setSelection(1);
		}else if(age.equals("36-60")){
			ageSpinner.setSelection(2);
		}else if(age.equals("61-100")){
			ageSpinner.setSelection(3);
		}
		
		String gender = subscriptionObj.gender;
		if(gender.equals("Male")){
			genderSpinner.setSelection(0);
		}else if(gender.equals("Female")){
			genderSpinner.setSelection(1);
		}
		


	}

	private void loadData() {
		RelativeLayout registrationInfoRlt = (RelativeLayout) findViewById(R.id.registrationInfoRlt);
		TextView tvRegistrationInfo = (TextView) findViewById(R.id.registrationInfoTV);
		ImageView ivRegistrationInfor = (ImageView) findViewById(R.id.registrationInfoIv);
		
		// The info block stays hidden unless registration_info is non-null and non-empty.
		if(HomeActivity.globalObj.registration_info != null && !HomeActivity.globalObj.registration_info.equals("")){
			registrationInfoRlt.setVisibility(View.VISIBLE);
			tvRegistrationInfo.setText(HomeActivity.globalObj.registration_info);
			// The content is measured at the screen's width, so the text wraps as it will be shown.
			// The image is then given exactly that width and height.
			Globals.measureAtScreenWidth(this);
			registrationInfoRlt.getMeasuredHeight();
			ivRegistrationInfor.setImageResource(R.drawable.buttonbigopeninghour);
			
			// The image takes the measured size of the info block so it sits behind the whole
			// wrapped text.
			RelativeLayout.LayoutParams ivParam = new RelativeLayout.LayoutParams(registrationInfoRlt.getMeasuredWidth(), registrationInfoRlt.getMeasuredHeight());
			ivRegistrationInfor.setLayoutParams(ivParam);
		}
		
		
		// Age
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(this, R.array.age_array,
						android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ageSpinner.setAdapter(adapter);
		ageSpinner.setOnItemSelectedListener(new MyOnItemSelectedListener());

		// Gender
		ArrayAdapter<CharSequence> adapterGender = ArrayAdapter
				.createFromResource(this, R.array.gender_array,
						android.R.layout.simple_spinner_item);
		adapterGender
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		genderSpinner.setAdapter(adapterGender);
		genderSpinner.setOnItemSelectedListener(new MyOnItemSelectedListener());

		
		// Checkbox

		cbTerms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only checking the box opens the terms; the text is wrapped in a temporary
				// MoreContentModel so AboutUsActivity can show it like any other entry. Unchecking
				// does nothing.
				if (isChecked) {
					MoreContentModel mcObj = new MoreContentModel();
					mcObj.title = "Terms and Conditions";
					mcObj.description = HomeActivity.globalObj.terms_app;
					AboutUsActivity.moreObj = mcObj;
					Intent intent = new Intent(thisActivity, AboutUsActivity.class);
					startActivity(intent);
				}

			}
		});
	}

	/**
	 * Both callbacks are empty; the chosen items are read straight from the spinners in onClick.
	 */
	public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
		}

		@Override
		public void onNothingSelected(AdapterView parent) {
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.regDone:
			String name = etName.getText().toString();
			String email = etEmail.getText().toString();
			// All three checks run independently, so one press can show up to three toasts, and
			// submission needs all three flags set.
			Boolean _name = false;
			Boolean _email = false;
			Boolean _terms = false;

			if (name.equals("")) {
				Toast.makeText(getApplicationContext(),
						"Please Enter a Valid Name", Toast.LENGTH_SHORT).show();
			} else
				_name = true;

			if (!isEmailValid(email)) {
				Toast.makeText(getApplicationContext(),
						"Please Enter a Valid email", Toast.LENGTH_SHORT)
						.show();
			} else
				_email = true;

			if (!cbTerms.isChecked()) {
				Toast.makeText(getApplicationContext(),
						"Please Agree to the Terms and Conditions",
						Toast.LENGTH_SHORT).show();
			} else
				_terms = true;

			if (_name && _email && _terms) {
				String gender = genderSpinner.getSelectedItem().toString();
				String age = ageSpinner.getSelectedItem().toString();

				// Any gender other than "Male" is sent as "F".
				if (gender.equals("Male"))
					gender = "M";
				else
					gender = "F";

				String data = name.trim() + "/" + email.trim() + "/"
						+ age.trim() + "/" + gender;
				String userid;
				userid = getSharedPreferences("LocationFinderPrefs", MODE_PRIVATE).getString("User_id", null);
				if(userid != null){
					new GetEditSubscription().execute(data);
				}else{
					new GetRegistrationTask().execute(data);
				}
				
			}
			break;

		default:
			break;
		}

	}

	/*
	 * Function to check email validity
	 */

	public static boolean isEmailValid(String email) {
		boolean isValid = false;

		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
		CharSequence inputStr = email;

		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}

	//	Edit subscription task
	private class GetEditSubscription extends AsyncTask<String, Void, String> {
		/**
		 * The server reply is kept in this field because doInBackground returns null;
		 * onPostExecute reads it instead of its parameter.
		 */
		String editSubscription = null;
		@Override
		protected String doInBackground(String... params) {
			editSubscription = WebFunctions.getEditSubscription(params[0]);
	
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			progDialog.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(String result) {
			progDialog.setVisibility(View.GONE);
			// A reply shows its text and disables Done; with no reply, the offline toast appears
			// only if the network is down, otherwise nothing is shown.
			if (editSubscription != null) {
				Toast.makeText(getApplicationContext(), editSubscription, Toast.LENGTH_SHORT)
						.show();
				btnDone.setEnabled(false);
			} else if (!Globals.isNetworkConnected(getApplicationContext())) {
				Toast.makeText(thisContext, "Internet unavailable",
						Toast.LENGTH_SHORT).show();

			}
		}

	}
	
//	Get info task
	private class GetInfoTask extends AsyncTask<Void, Void, String> {
		/**
		 * Set on the background thread and read in onPostExecute on the UI thread, so the form is
		 * filled only when subscriber info came back.
		 */
		Boolean loadInfoBool = false;
		@Override
		protected String doInBackground(Void... params) {
			subscriptionObj = WebFunctions.getSubscriberInfo();
			
			if(subscriptionObj != null)
				loadInfoBool = true;
			
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			progDialog.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(String result) {
			// On success the form is filled and HomeActivity.IMEI is stored as User_id.
			if(loadInfoBool){
				loadInfo();
				myPrefs = thisActivity.getSharedPreferences("LocationFinderPrefs", MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = myPrefs.edit();
                prefsEditor.putString("User_id", HomeActivity.IMEI);
                prefsEditor.commit();
			}
			
			// The overlay is hidden whether or not loading succeeded.
			progDialog.setVisibility(View.GONE);
		}

	}

	//	Get registration Task
	private class GetRegistrationTask extends AsyncTask<String, Void, Long> {

		@Override
		protected Long doInBackground(String... data) {
			// When offline the call is skipped and registrationObj keeps its previous value.
			if (Globals.isNetworkConnected(getApplicationContext())) {
				registrationObj = WebFunctions.getRegister(data[0]);
			}

			return null;
		}
		
		@Override
		protected void onPreExecute() {
			progDialog.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(Long mLong) {
			progDialog.setVisibility(View.GONE);
			if (registrationObj != null) {

				// An empty message means no toast and no save, but Done is still disabled below.
				if (!registrationObj.message.equals("")) {
					Toast.makeText(getApplicationContext(),
							registrationObj.message, Toast.LENGTH_SHORT).show();
					
					// udid only gates the save. The value stored is HomeActivity.IMEI.
					if(!registrationObj.udid.equals("")){
						myPrefs = thisActivity.getSharedPreferences("LocationFinderPrefs", MODE_PRIVATE);
		                SharedPreferences.Editor prefsEditor = myPrefs.edit();
		                prefsEditor.putString("User_id", HomeActivity.IMEI);
		                prefsEditor.commit();
					}
				}
				btnDone.setEnabled(false);
			} else if (!Globals.isNetworkConnected(getApplicationContext())) {
				Toast.makeText(getApplicationContext(), "Internet unavailable",
						Toast.LENGTH_SHORT).show();

			}
		}

	}
}
