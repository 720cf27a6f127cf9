/*
 * Shows a county spinner filled from the county_array resource. Its selection listener does
 * nothing, so the chosen county is not read or stored here; the screen otherwise only opens and
 * closes an analytics session.
 */
package ie.velvozo.Athlone.More;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.ixdavik.Navan.R;
import com.flurry.android.FlurryAgent;

import ie.velvozo.Athlone.Globals;

public class SearchActivity extends Activity{
	Context thisContext;
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_search);
		thisContext = this;
		Spinner countySpinner = (Spinner) findViewById(R.id.moreSearchSpinnerCounty);
		
		// County
				ArrayAdapter<CharSequence> adapterCounty = ArrayAdapter
						.createFromResource(this, R.array.county_array,
								android.R.layout.simple_spinner_item);
				adapterCounty
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				countySpinner.setAdapter(adapterCounty);
				// Attaching the listener makes no difference to behaviour because both of its
				// callbacks are empty.
				countySpinner.setOnItemSelectedListener(new MyOnItemSelectedListener());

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
	 * Empty handler, so picking a county has no effect.
	 */
	public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent,
                View view, int pos, long id) {
        }

        @Override
        public void onNothingSelected(AdapterView parent) {
        }
	}
}
