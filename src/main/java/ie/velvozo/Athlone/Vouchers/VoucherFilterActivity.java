/*
 * Lets the user choose which voucher categories the voucher list should show. One checkbox is
 * built per entry of HomeActivity.globalObj.categoriesList, and ticks saved in
 * "VouchersFilterPrefs" are restored only once the "ShouldFilter" flag has been set. Ticking a
 * category sets its selected flag and unticks "All categories", while ticking "All categories"
 * unticks every category. Done saves each flag, builds a comma separated id list, and passes it
 * (or "0" for no filter) to VouchersActivity through that activity's static fields before
 * reopening it.
 */
package ie.velvozo.Athlone.Vouchers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;

import com.ixdavik.Navan.R;
import com.flurry.android.FlurryAgent;

import ie.velvozo.Athlone.Globals;
import ie.velvozo.Athlone.HomeActivity;

import java.util.ArrayList;

public class VoucherFilterActivity extends Activity implements View.OnClickListener, OnCheckedChangeListener {

	CheckBox allCategoriesChkBox, whenChkBox;
	Activity thisActivity;
	Context thisContext;

	public static Boolean whenBool = false;
	/**
	 * Filled by savedPref with the selected ids, for example "2,5". It is set to "0" when "All
	 * categories" wins.
	 */
	public static String checkedCategories;
	ArrayList<CheckBox> whenCheckboxArray = new ArrayList<CheckBox>();
	ArrayList<CheckBox> categoriesCheckboxArray = new ArrayList<CheckBox>();
	ArrayList<String> checkedIDsList = new ArrayList<String>();
	ArrayList<String> whenListDates = new ArrayList<String>();
	ArrayList<Boolean> whenListChecked = new ArrayList<Boolean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_filter);
		thisActivity = this;
		thisContext = this;

		// The window title view's parent is the title bar, so the whole bar is recoloured and not
		// just the text.
		View title = getWindow().findViewById(android.R.id.title);
		View titleBar = (View) title.getParent();
		titleBar.setBackgroundColor(thisContext.getResources().getColor(R.color.title_color));

		// Must be looked up before loadData, which attaches its listener and ticks it.
		allCategoriesChkBox = (CheckBox) findViewById(R.id.filerChkAllCategories);

		Button btnDone = (Button) findViewById(R.id.filterBtnDone);
		btnDone.setOnClickListener(this);
		loadData();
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

	private void loadData() {

		LinearLayout categoryLLT = (LinearLayout) findViewById(R.id.filterCategoriesLLT);
		allCategoriesChkBox.setBackgroundResource(R.drawable.button_bg_grey);
		// The listener is attached before the box is ticked, so it does run here. No category
		// boxes exist yet, so its untick loop does nothing.
		allCategoriesChkBox.setOnCheckedChangeListener(this);
		allCategoriesChkBox.setChecked(true);

		int categories = HomeActivity.globalObj.categoriesList.size();
		// The Ennis build leaves out the last category
		if (Globals.appName.equals("Ennis")) {
			categories = categories - 1;
		}

		for (int i = 0; i < categories; i++) {

			// Copy of the index that the anonymous listener below can capture.
			final int j = i;
			CheckBox chkbox = new CheckBox(getApplicationContext());
			categoriesCheckboxArray.add(chkbox);
			chkbox.setText(HomeActivity.globalObj.categoriesList.get(i).name);
			chkbox.setTextColor(Color.BLACK);

			SharedPreferences myPrefs = getSharedPreferences("VouchersFilterPrefs", Activity.MODE_PRIVATE);

			// Same id_name key that savedPref writes, so for id "3" and name "Food" the key is
			// "3_Food". A renamed category loses its saved tick.
			String key = HomeActivity.globalObj.categoriesList.get(i).id + "_" + HomeActivity.globalObj.categoriesList.get(i).name;

			SharedPreferences myprefs = getSharedPreferences("ShouldFilter", Activity.MODE_PRIVATE);
			// Only the Done button sets this flag. Before the first Done, every category starts
			// unticked and "All categories" stays ticked.
			Boolean shouldFilter = myprefs.getBoolean("vouchershouldFilter", false);

			// The box starts unchecked, so a tick left without Done is cleared from the flag too.
			HomeActivity.globalObj.categoriesList.get(i).selected = false;

			// Restore the saved selection of this category
			if (shouldFilter) {
				// The default is the selected flag that was just cleared, so a category with no
				// saved key stays unticked.
				if (myPrefs.getBoolean(key, HomeActivity.globalObj.categoriesList.get(i).selected)) {
					chkbox.setChecked(true);
					HomeActivity.globalObj.categoriesList.get(i).selected = true;
					categoriesCheckboxArray.get(i).isChecked();
					// Unticking "All categories" reaches onCheckedChanged with false, which does
					// nothing, so restored ticks survive.
					allCategoriesChkBox.setChecked(false);
				}
			}

			chkbox.setBackgroundResource(R.drawable.button_bg);
			// Attached only after the saved tick is restored, so restoring does not run this
			// listener.
			chkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					checkTemp = 1;

					if (isChecked) {
						HomeActivity.globalObj.categoriesList.get(j).selected = true;
						// Only the "All categories" box is unticked. Other category ticks are
						// kept, because the shared listener acts only when "All categories"
						// becomes ticked.
						allCategoriesChkBox.setChecked(false);
						categoriesCheckboxArray.get(j).setChecked(true);
					}

					else if (!isChecked) {
						HomeActivity.globalObj.categoriesList.get(j).selected = false;
						Boolean checked = true;

						// "All categories" is checked again once no single category is checked
						for (int i = 0; i < categoriesCheckboxArray.size(); i++) {

							if (!categoriesCheckboxArray.get(i).isChecked()) {
								checked = true;
							}

							else if (categoriesCheckboxArray.get(i).isChecked()) {
								checked = false;
								break;
							}
						}
						// Re-ticking "All categories" makes the shared listener untick every
						// category box. Each of those boxes re-enters this branch, but setting an
						// already ticked box does not notify again, so this does not loop.
						allCategoriesChkBox.setChecked(checked);
					} else {
						checkedCategories = "0";
					}
				}
			});

			categoryLLT.addView(chkbox);
		}

	}

	int checkTemp = 1;

	@SuppressWarnings("unused")
	private void allCategoryChecks() {

		for (int i = 0; i < HomeActivity.globalObj.categoriesList.size(); i++) {

			if (HomeActivity.globalObj.categoriesList.get(i).selected) {
				allCategoriesChkBox.setChecked(false);
				break;
			}

			else {
				allCategoriesChkBox.setChecked(true);
			}
		}
	}

	@SuppressWarnings("unused")
	private void categoriesCheckboxArrayChecks() {

		for (int i = 0; i < categoriesCheckboxArray.size(); i++) {

			if (!categoriesCheckboxArray.get(i).isChecked()) {
				allCategoriesChkBox.setChecked(true);
			}

			else if (categoriesCheckboxArray.get(i).isChecked()) {
				allCategoriesChkBox.setChecked(false);
				return;
			}
		}
	}

	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.filterBtnDone:

			// Must run first, because it rebuilds checkedCategories, which the test below reads.
			savedPref();

			SharedPreferences myprefs = getSharedPreferences("ShouldFilter", Activity.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = myprefs.edit();
			// From now on this screen restores saved ticks, and the voucher list reads the saved
			// filter.
			prefsEditor.putBoolean("vouchershouldFilter", true);
			prefsEditor.commit();

			VouchersActivity.filterBool = true;

			// A real id list is passed only when at least one category is selected and "All
			// categories" is unticked. An empty list or a ticked "All" box both fall through to
			// "0".
			if (checkedCategories != null && !checkedCategories.equals("") && allCategoriesChkBox.isChecked() != true) {
				VouchersActivity.filteredCategories = checkedCategories;
			}

			else {
				checkedCategories = "0";
				VouchersActivity.filteredCategories = checkedCategories;
			}

			VouchersActivity.filterBool = true;
			Intent intent = new Intent(thisActivity, VouchersActivity.class);
			// Clears the activities above an existing VouchersActivity. NO_HISTORY keeps the
			// reopened list out of the back stack.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);

			break;
		}

	}

	// Saves each category's selection and builds the comma separated list of selected ids
	private void savedPref() {

		SharedPreferences myPrefs = getSharedPreferences("VouchersFilterPrefs", Activity.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		int i;

		// Reset so that ids from an earlier save are not carried over.
		checkedCategories = "";

		for (i = 0; i < HomeActivity.globalObj.categoriesList.size(); i++) {

			String key = HomeActivity.globalObj.categoriesList.get(i).id + "_" + HomeActivity.globalObj.categoriesList.get(i).name;
			// Written for every category, ticked or not, so an untick replaces an earlier saved
			// true.
			prefsEditor.putBoolean(key, HomeActivity.globalObj.categoriesList.get(i).selected);

			if (HomeActivity.globalObj.categoriesList.get(i).selected) {

				// The first id goes in without a leading comma, and later ones are appended with
				// one. With ids 2 and 5 selected the result is "2,5".
				if (checkedCategories == null || checkedCategories.length() == 0) {
					checkedCategories = HomeActivity.globalObj.categoriesList.get(i).id;
				}

				else if (checkedCategories.length() > 0) {
					checkedCategories += "," + HomeActivity.globalObj.categoriesList.get(i).id;
				}
			}
		}
		prefsEditor.commit();
	}

	/**
	 * Shared listener for the "All categories" box. Ticking that box unticks each category, and
	 * each category's own listener then clears its selected flag.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		switch (buttonView.getId()) {

		case R.id.filerChkWhen:

			if (isChecked) {
				for (int i = 0; i < whenCheckboxArray.size(); i++) {
					whenCheckboxArray.get(i).setChecked(false);
				}
			}
			break;

		case R.id.filerChkAllCategories:

			if (isChecked) {
				for (int i = 0; i < categoriesCheckboxArray.size(); i++) {
					categoriesCheckboxArray.get(i).setChecked(false);
				}
			}
			break;
		}
	}
}
