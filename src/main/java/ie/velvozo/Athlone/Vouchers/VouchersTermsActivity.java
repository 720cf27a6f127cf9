/*
 * Shows one voucher's terms text on a screen whose title bar takes the colour in
 * VouchersDetailPageActivity.color_title. The text comes from the static field terms, so a caller
 * must set it before starting the activity. A background image is sized to the measured terms
 * layout. An AdMob banner is added when the global ads flag is "1". A Flurry session runs from
 * onStart to onStop.
 */
package ie.velvozo.Athlone.Vouchers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdavik.Navan.R;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import ie.velvozo.Athlone.Globals;
import ie.velvozo.Athlone.HomeActivity;

public class VouchersTermsActivity extends Activity{

    Context thisContext;
    /**
     * Static, so the value carries over to each later launch until someone assigns a new one.
     */
    public static String terms;
    private AdView adView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vouchers_terms_layout);
        
        // Kept so the Flurry calls in onStart and onStop use this activity as their context.
        thisContext = this;
        
        this.setTitle("Terms and Conditions");
        this.setTitleColor(Color.parseColor("#ffffff"));
        // Looks up the standard window title view and colours its parent. This needs a theme with
        // the default title bar, because the parent is read without a null check.
        View title = getWindow().findViewById(android.R.id.title);
        View titleBar = (View) title.getParent();
        titleBar.setBackgroundColor(Color.parseColor(VouchersDetailPageActivity.color_title));
        
        loadData();
        
        // The flag is held as a string and must be non-null, because equals is called on it.
        if(HomeActivity.globalObj.ads_enabled.equals("1"))
            {   
                // Concatenating with an empty string turns a null key into the text "null" and not
                // a null argument.
                adView = new AdView(this, AdSize.BANNER, ""+HomeActivity.globalObj.admob_android_api_key);
                LinearLayout admob = (LinearLayout) findViewById(R.id.admobLLT);
                admob.addView(adView);
                adView.loadAd(new AdRequest());
            }
    }
    
    private void loadData() {
        
        TextView tvTerms = (TextView) findViewById(R.id.vouchersTermsterm);
        tvTerms.setText(terms);
        
        RelativeLayout termRlt = (RelativeLayout) findViewById(R.id.vouchersTermsRLT);
        // Measures the content at the screen's width before the first layout pass, so the text
        // wraps as it will be shown. The ImageView below is sized from that result.
        Globals.measureAtScreenWidth(this);
        termRlt.getMeasuredHeight();
        
        ImageView ivBG = (ImageView) findViewById(R.id.vouchersTermBGiV);
        ivBG.setImageResource(R.drawable.buttonbigopeninghour);

        // Gives the image the exact measured width and height of the terms layout. For example, if
        // the wrapped text measures 480 by 900 pixels, the image is laid out at 480 by 900.
        RelativeLayout.LayoutParams ivParam = new RelativeLayout.LayoutParams(/*width*/termRlt.getMeasuredWidth(), /*height*/termRlt.getMeasuredHeight());
        ivBG.setLayoutParams(ivParam);
        
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Starts the analytics session when the screen becomes visible. It is paired with
        // onEndSession in onStop.
        FlurryAgent.onStartSession(thisContext, Globals.flurryKey);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(thisContext);
    }
}
