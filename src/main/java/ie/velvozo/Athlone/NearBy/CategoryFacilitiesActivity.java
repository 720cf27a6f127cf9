/*
 * Shows one venue's verified and voucher badges and its membership and facility lists. The caller
 * must set the static nearByObj before starting this activity; the title bar colour comes from
 * CategoryDetailActivity.colorCode. A background task first looks up the venue's category in
 * HomeActivity.globalObj.categoriesList. It loads that category's verified and voucher icons from
 * the local file cache, or downloads and caches them when missing. When the task finishes,
 * loadData builds the screen, using the verifiedBM field that the task filled.
 */
package ie.velvozo.Athlone.NearBy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import ie.velvozo.Athlone.Globals;
import ie.velvozo.Athlone.HomeActivity;

import models.NearByModel;

public class CategoryFacilitiesActivity extends Activity {
	
	/**
	 * Static hand-off from the launching screen; loadData reads it without a null check, so it
	 * must be set before onCreate runs.
	 */
	public static NearByModel nearByObj=null;
	RelativeLayout progressDialog;
	Context thisContext;
	Bitmap voucherBM=null;
	Bitmap verifiedBM=null;

	@Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(com.ixdavik.Navan.R.layout.facilities_membership_layout);
            
            setTitle("Memberships and Facilities");
            
            // The window title view's parent is the title bar, so colouring the parent tints the
            // whole bar, not just the text.
            View title = getWindow().findViewById(android.R.id.title);
            View titleBar = (View) title.getParent(); 
            titleBar.setBackgroundColor(Color.parseColor(CategoryDetailActivity.colorCode));
            
            thisContext=this;
            
            progressDialog=(RelativeLayout)findViewById(com.ixdavik.Navan.R.id.progressDialog);
            
            // The task's onPostExecute calls loadData, so the views are filled only once the icons
            // are ready.
            new GetFacilitiesTask().execute();
           
            
    }
	
	@Override
	public void onStart()
	{
		super.onStart();
		// Paired with onEndSession in onStop, so each visible period of the activity is one
		// analytics session.
		FlurryAgent.onStartSession(thisContext, Globals.flurryKey);
		    
	}
	@Override
	public void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(thisContext);
	}
	
	/**
	 * Runs on the UI thread after GetFacilitiesTask ends. The sections for badges, memberships and
	 * facilities are each shown only when they have data; otherwise they keep whatever visibility
	 * the layout gives them.
	 */
	private void loadData()
	{
		TextView tvTitle=(TextView)findViewById(com.ixdavik.Navan.R.id.facMemTitle);
		LinearLayout typeLLT=(LinearLayout)findViewById(com.ixdavik.Navan.R.id.facMemType);
		LinearLayout typeVerifiedLLT=(LinearLayout)findViewById(com.ixdavik.Navan.R.id.facMemTypeVerified);
		LinearLayout typeVoucherLLT=(LinearLayout)findViewById(com.ixdavik.Navan.R.id.facMemTypeVoucher);
		LinearLayout membershipMainLLT=(LinearLayout)findViewById(com.ixdavik.Navan.R.id.facMemMembership);
		LinearLayout membershipLLT=(LinearLayout)findViewById(com.ixdavik.Navan.R.id.facMemMembershipsLLT);
		LinearLayout facilitiesMainLLT=(LinearLayout)findViewById(com.ixdavik.Navan.R.id.facMemFacilities);
		LinearLayout facilitiesLLT=(LinearLayout)findViewById(com.ixdavik.Navan.R.id.facMemFaciliitiesLLT);
		
		ImageView ivVerified=(ImageView)findViewById(com.ixdavik.Navan.R.id.facMemVerifiedIV);
		ImageView ivVoucher=(ImageView)findViewById(com.ixdavik.Navan.R.id.facMemVoucherIV);
		
		
		tvTitle.setText(nearByObj.venue_name + "");
			
		
		// voucher_count is compared as text, so only the exact string "0" counts as no vouchers.
		// For example, voucher_count "0" with venue_type "Registered" shows the type row with only
		// the verified badge.
		if(!nearByObj.voucher_count.equals("0") || nearByObj.venue_type.equals("Upgraded") || nearByObj.venue_type.equals("Registered"))
		{
		
			typeLLT.setVisibility(View.VISIBLE);
			
			if(!nearByObj.voucher_count.equals("0"))
			{
				typeVoucherLLT.setVisibility(View.VISIBLE);
				
				// Linear search for the venue's category; break stops at the first id match. If no
				// category matches, ivVoucher keeps its layout image.
				for(int l =0;l<HomeActivity.globalObj.categoriesList.size();l++)
		        {
					String idd=HomeActivity.globalObj.categoriesList.get(l).id;
		        	if(nearByObj.venue_category_id.equals(idd))
					{
		        		// The voucher icon is read from the file cache by the name derived from
		        		// its URL, where GetFacilitiesTask stored it on a cache miss.
		        		String key=Globals.getImageNameFromUrl(HomeActivity.globalObj.categoriesList.get(l).voucher_icon);
		    	    	
		    	    	Bitmap b =Globals.getFile(key,getApplicationContext());
		    	    	if(b!=null)
		    	    	{
		    	    		ivVoucher.setImageBitmap(b);	
		    	    	}
		    			break;
					}
		        }
				
				
			}
			
			
			if(nearByObj.venue_type.equals("Upgraded") || nearByObj.venue_type.equals("Registered"))
			{
				typeVerifiedLLT.setVisibility(View.VISIBLE);
				// verifiedBM was set by the background task; it stays null if no category matched,
				// leaving the image empty.
				ivVerified.setImageBitmap(verifiedBM);	
			}
			
			
		}
		
			
		if(nearByObj.membershipArray.size()>0)
		{
			membershipMainLLT.setVisibility(View.VISIBLE);
			
			// One set of layout params is built before the loop and shared by every row, icon and
			// label added below.
			LinearLayout.LayoutParams lltParams = new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.WRAP_CONTENT,
	                LinearLayout.LayoutParams.WRAP_CONTENT);
	      
	        
			// Icons are a fixed square of 30 passed through Globals.convertToDp, with a 10 left
			// margin; labels get a 15 left margin.
			int size=Globals.convertToDp(30,getApplicationContext());
	        LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(size,size);
	        ivParams.setMargins(Globals.convertToDp(10,getApplicationContext()),0, 0, 0);
	        
	        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.WRAP_CONTENT,
	                LinearLayout.LayoutParams.WRAP_CONTENT);
	        tvParams.setMargins(Globals.convertToDp(15,getApplicationContext()),0, 0, 0);
	        
		
	        
			for(int i =0;i<nearByObj.membershipArray.size();i++)
			{
				LinearLayout llt=new LinearLayout(getApplicationContext());
				ImageView iv=new ImageView(getApplicationContext());
				// Row icons come only from the file cache, with no download fallback, so an
				// uncached image leaves the icon empty.
				Bitmap bitmap=Globals.getFile(Globals.getImageNameFromUrl(nearByObj.membershipArray.get(i).image_name),getApplicationContext());
				iv.setImageBitmap(bitmap);
				iv.setLayoutParams(ivParams);
				
				TextView tv=new TextView(getApplicationContext());
				tv.setText(nearByObj.membershipArray.get(i).attribute_name);
				tv.setTextColor(Color.BLACK);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				tv.setLayoutParams(tvParams);
				
				
				// Each row is a horizontal LinearLayout holding an icon then a label, centred
				// vertically and appended to the memberships container in array order.
				llt.setOrientation(LinearLayout.HORIZONTAL);
				llt.setGravity(Gravity.CENTER_VERTICAL);
				llt.setLayoutParams(lltParams);
				llt.addView(iv);
				llt.addView(tv);
				
				membershipLLT.addView(llt);
			
			}
		}
		
		// Same row-building steps as the memberships block, applied to facilitiesArray and added
		// to the facilities container.
		if(nearByObj.facilitiesArray.size()>0)
		{	
			facilitiesMainLLT.setVisibility(View.VISIBLE);
			
			LinearLayout.LayoutParams lltParams = new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.WRAP_CONTENT,
	                LinearLayout.LayoutParams.WRAP_CONTENT);
	      
	        
			int size=Globals.convertToDp(30,getApplicationContext());
	        LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(size,size);
	        ivParams.setMargins(Globals.convertToDp(10,getApplicationContext()),0, 0, 0);
	        
	        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.WRAP_CONTENT,
	                LinearLayout.LayoutParams.WRAP_CONTENT);
	        tvParams.setMargins(Globals.convertToDp(15,getApplicationContext()),0, 0, 0);
	        
		
	        
			for(int i =0;i<nearByObj.facilitiesArray.size();i++)
			{
				LinearLayout llt=new LinearLayout(getApplicationContext());
				ImageView iv=new ImageView(getApplicationContext());
				Bitmap bitmap=Globals.getFile(Globals.getImageNameFromUrl(nearByObj.facilitiesArray.get(i).image_name),getApplicationContext());
				iv.setImageBitmap(bitmap);
				iv.setLayoutParams(ivParams);
				
				TextView tv=new TextView(getApplicationContext());
				tv.setText(nearByObj.facilitiesArray.get(i).attribute_name);
				tv.setTextColor(Color.BLACK);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				tv.setLayoutParams(tvParams);
				
				
				llt.setOrientation(LinearLayout.HORIZONTAL);
				llt.setGravity(Gravity.CENTER_VERTICAL);
				llt.setLayoutParams(lltParams);
				llt.addView(iv);
				llt.addView(tv);
				
				facilitiesLLT.addView(llt);
			
			}
		}
		
	}
	
	/**
	 * Fetches the category badge icons off the UI thread, showing progressDialog while it runs;
	 * its String result is always null and unused.
	 */
	private class GetFacilitiesTask extends AsyncTask<Void,Void,String> 
    {
            protected String doInBackground(Void... arg0) 
            {
            	
		    	// Only the first category whose id equals venue_category_id is used; with no
		    	// match, both bitmaps stay null.
		    	for(int i =0;i<HomeActivity.globalObj.categoriesList.size();i++)
		        {
		        	if(nearByObj.venue_category_id.equals(HomeActivity.globalObj.categoriesList.get(i).id))
					{
		        		String fileName=Globals.getImageNameFromUrl(HomeActivity.globalObj.categoriesList.get(i).verified_icon);
		    	    	
		        		verifiedBM =Globals.getFile(fileName, getApplicationContext());
		    			
		    			
		    			// Cache miss: the icon is downloaded from its URL and written to the cache
		    			// under the same derived name, so later screens find it locally.
		    			if(verifiedBM==null)
		    			{
		    				verifiedBM=Globals.getImageBitmap(HomeActivity.globalObj.categoriesList.get(i).verified_icon);
		    				Globals.putFile(verifiedBM, fileName, getApplicationContext());
		    				
		    			}
		    			
		    			fileName=Globals.getImageNameFromUrl(HomeActivity.globalObj.categoriesList.get(i).voucher_icon);
			    	    	
			    		voucherBM =Globals.getFile(fileName, getApplicationContext());
			    			
			    			
			    			if(voucherBM==null)
			    			{
			    				voucherBM=Globals.getImageBitmap(HomeActivity.globalObj.categoriesList.get(i).voucher_icon);
			    				Globals.putFile(voucherBM, fileName, getApplicationContext());
			    			}
		    			break;
					}
		        }
		    	
		    	return null;
                
            }
            @Override
            protected void onPreExecute()
            {
            	progressDialog.setVisibility(View.VISIBLE);
            }
            @Override
            protected void onPostExecute(String result)
            {
            	progressDialog.setVisibility(View.GONE);
            	// loadData must run after doInBackground because it reads verifiedBM and the
            	// cached voucher icon.
            	loadData();
            	
            }
    }
	
}
