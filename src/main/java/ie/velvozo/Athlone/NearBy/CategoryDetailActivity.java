/*
 * Shows the detail screen for one venue held in the static nearByModelObj, which callers set along
 * with the static flags, venueID and colorCode before starting the activity. onCreate starts a
 * background task. GetSingleVenue fetches or refreshes the model over the network and then hands
 * off to GetGalleryTask. GetGalleryTask loads the category icon, gallery, facility and membership
 * bitmaps from the file cache or the web, and checks the stored favourites list. When it finishes,
 * loadData shows the sections the model's fields allow and wires their buttons, and createPI draws
 * page dots for a multi-image gallery. Button taps pass the model to other screens through their
 * static fields, and the options menu adds or removes the venue from locally stored favourites.
 */
package ie.velvozo.Athlone.NearBy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavik.Navan.R;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import ie.velvozo.Athlone.Globals;
import ie.velvozo.Athlone.HomeActivity;
import ie.velvozo.Athlone.Maps.MapLocationFinderActivity;
import ie.velvozo.Athlone.Promotion.PromotionActivity;
import ie.velvozo.Athlone.StorageFuctions;
import ie.velvozo.Athlone.Vouchers.VouchersActivity;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import models.CategoryModel;
import models.NearByModel;
import models.VouchersModel;

import parsing.WebFunctions;

public class CategoryDetailActivity extends Activity implements OnClickListener{

	/**
	 * Same object as this; kept so inner task and adapter classes can use it as the Intent
	 * context.
	 */
	Activity thisActivity;
	/**
	 * Venue shown by every method here; callers set it, GetSingleVenue may replace it, and onClick
	 * hands it on to other screens.
	 */
	public static NearByModel nearByModelObj;
	/**
	 * Gallery image URLs; GetGalleryTask either appends the category's default image or replaces
	 * this with the model's own list.
	 */
	ArrayList<String> imageslist = new ArrayList<String>();
	/**
	 * Decoded, rounded gallery bitmaps; their count drives GalleryAdapter.getCount and the number
	 * of page dots.
	 */
	ArrayList<Bitmap> imagesBitmap = new ArrayList<Bitmap>();
	ArrayList<VouchersModel> voucherList = new ArrayList<VouchersModel>();
	/**
	 * Row of dot images, one per gallery bitmap, rebuilt by createPI and switched by
	 * GalleryAdapter.getItemId.
	 */
	LinearLayout pageIndicator;
	/**
	 * Overlay shown while either background task runs.
	 */
	RelativeLayout progDialog ;
	/**
	 * Category disclosure arrow read from the file cache in GetGalleryTask, then set on every
	 * section row in loadData.
	 */
	Bitmap disclosureIcon;
	Context thisContext;
	/**
	 * Loaded in onCreate, which runs before any task's onPostExecute, so descDrawable is ready
	 * when loadData uses it behind the description.
	 */
	Drawable drawButton = null, descDrawable = null;
	/**
	 * One-shot flag; loadData gives the tab bar the favourites background and clears it, so it
	 * affects a single opening.
	 */
	public static Boolean tabbarFavBG = false;
	private AdView adView;
	/**
	 * Id fetched by GetSingleVenue when singleVenueBool is set.
	 */
	public static String venueID = null;
	/**
	 * First category whose id matches the venue's category, found in loadData and passed to
	 * CategoryActivity; stays null when none match.
	 */
	CategoryModel categoryObj = null;
	/**
	 * Both flags are cleared in GetSingleVenue.onPostExecute, or in onCreate on the offline
	 * favourites path, so they apply to one opening only.
	 */
	public static Boolean singleVenueBool = false;
	public static Boolean favouriteVenueBool = false;
	/**
	 * One entry per facility, and one per membership in the array below, filled in the model's
	 * order by GetGalleryTask.
	 */
	ArrayList<Bitmap> facilitiesBitmapsArray = new ArrayList<Bitmap>();
	ArrayList<Bitmap> membershipsBitmapsArray = new ArrayList<Bitmap>();
	/**
	 * Title bar colour string, also forwarded to the vouchers and map screens; a value
	 * Color.parseColor cannot read makes onCreate fall back to R.color.title_color.
	 */
	public static String colorCode = "";
	/**
	 * Written by GetGalleryTask and the favourites tasks, read each time the options menu is
	 * built.
	 */
	Boolean isFavourite = false;


	/**
	 * Only sets up the window, tab bar and banner; the venue views are filled later by loadData
	 * once a background task finishes.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foodanddrink_detail_layout);
		thisActivity = this;
		thisContext = this;


		// The standard title view's parent is the title bar, so this relies on the window having
		// the default title.
		View title = getWindow().findViewById(android.R.id.title);
		View titleBar = (View) title.getParent();
		// parseColor throws on text it cannot read, so the catch applies the resource colour
		// instead.
		try{
			titleBar.setBackgroundColor(Color.parseColor(colorCode));
		}catch (Exception e) {
			e.printStackTrace();
			titleBar.setBackgroundColor(thisActivity.getResources().getColor(R.color.title_color));
		}


		progDialog = (RelativeLayout)findViewById(R.id.progressDialog);
		pageIndicator = (LinearLayout)findViewById(R.id.FnDPageIndicatorLLT);

		// singleVenueBool fetches the venue by venueID first. favouriteVenueBool refreshes the
		// current model from the network when connected, otherwise shows it as passed in. In every
		// path GetGalleryTask runs before loadData fills the screen.
		if (singleVenueBool) {
			new GetSingleVenue().execute();
		}else if(favouriteVenueBool){
			if(Globals.isNetworkConnected(getApplicationContext())){
				new GetSingleVenue().execute();
			}else{
				// Offline, the model passed in is shown as it is; the flag is cleared here because
				// GetSingleVenue, which normally clears it, does not run.
				favouriteVenueBool = false;
				new GetGalleryTask().execute();
			}
		}else{
			new GetGalleryTask().execute();
		}

		drawButton =  getResources().getDrawable(R.drawable.button_bg);
		descDrawable = getResources().getDrawable(R.drawable.button_bg_white);

		// All five tab buttons share onClick, which turns the button id into a tab index.
		Button tabbarFav = (Button) findViewById(R.id.tabbarBtnFav);
		tabbarFav.setOnClickListener(this);

		Button tabbarBtnVou = (Button) findViewById(R.id.tabbarBtnVou);
		tabbarBtnVou.setOnClickListener(this);

		Button tabbarBtnNearby = (Button) findViewById(R.id.tabbarBtnNearby);
		tabbarBtnNearby.setOnClickListener(this);

		Button tabbarBtnPro = (Button) findViewById(R.id.tabbarBtnPro);
		tabbarBtnPro.setOnClickListener(this);

		Button tabbarBtnMor = (Button) findViewById(R.id.tabbarBtnMor);
		tabbarBtnMor.setOnClickListener(this);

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

		//start flurry session
		FlurryAgent.onStartSession(thisContext, Globals.flurryKey);

	}
	@Override
	public void onStop() {
		super.onStop();

		FlurryAgent.onEndSession(thisContext);
	}

	/**
	 * Called only when there is more than one bitmap. It clears the row and adds one 8dp dot per
	 * bitmap with a 3dp right gap, marking the first active; for example, 3 images give active,
	 * inactive, inactive. All dots share one LayoutParams.
	 */
	private void createPI(){

		pageIndicator.removeAllViews();

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Globals.convertToDp(8, getApplicationContext()), Globals.convertToDp(8, getApplicationContext()));

		lp.setMargins(0, 0, Globals.convertToDp(3, getApplicationContext()), 0);

		for (int i = 0; i < imagesBitmap.size(); i++) {
			ImageView iv = new ImageView(getApplicationContext());

			if (i==0) {
				iv.setImageResource(R.drawable.dot_active);
			}else {
				iv.setImageResource(R.drawable.dot_inactive);
			}
			iv.setLayoutParams(lp);

			pageIndicator.addView(iv);
		}
	}

	/**
	 * Runs on the UI thread after GetGalleryTask and needs a non-null model whose type, hours,
	 * coordinate and count fields are non-null, since equals is called on them. It only ever makes
	 * sections visible and never hides one.
	 */
	private void loadData(){

		//DATE & TIME ON TOP OF PAGE
		RelativeLayout date_header_RLT = (RelativeLayout)findViewById(R.id.fndDetailDateHeaderLLT);
		RelativeLayout date_body_RLT = (RelativeLayout)findViewById(R.id.fndDetailDateBodyLLT);
		TextView date_body_Tv = (TextView)findViewById(R.id.fndDetailDateBodyTv);

		// The date block appears only for a non-null, non-empty event_date.
		if (nearByModelObj.event_date != null && !nearByModelObj.event_date.equals("")) {
			date_body_Tv.setText(nearByModelObj.event_date);
			date_header_RLT.setVisibility(View.VISIBLE);
			date_body_RLT.setVisibility(View.VISIBLE);
		}

		// The gallery appears only when at least one image was decoded.
		if (imagesBitmap.size() != 0) {

			LinearLayout galleryLLT = (LinearLayout)findViewById(R.id.FnDGalleryLLT);
			galleryLLT.setVisibility(View.VISIBLE);
			Gallery g = (Gallery) findViewById(R.id.fndGallery);
			g.setAdapter(new GalleryAdapter(this));

			g.setBackgroundColor(Color.TRANSPARENT);
		}

		//TITLE 
		TextView tvTitle = (TextView)findViewById(R.id.fndDetailTitle);

		//DESCRIPTION
		TextView tvDesc = (TextView)findViewById(R.id.fndDetailDescription);

		//FACILITIES & MEMBERSHIP
		LinearLayout facilitiesLLT = (LinearLayout)findViewById(R.id.fndFacilitiesLLT);
		LinearLayout membershipLLT = (LinearLayout)findViewById(R.id.fndMembershipLLT);
		LinearLayout facilitiesAndMembeshipLLT = (LinearLayout)findViewById(R.id.fndDetailFacilitiesAndMemberLLT);

		//ADDRESS DETAILS
		LinearLayout addressTitleLLT = (LinearLayout)findViewById(R.id.fndDetailAddressHeaderLLT);

		//CLICKED OBJECTS
		RelativeLayout tvDescRLT = (RelativeLayout)findViewById(R.id.fndDetailDescRLT);
		RelativeLayout facMacRLT = (RelativeLayout)findViewById(R.id.fndFacMRLT);
		RelativeLayout rltOpeningHour = (RelativeLayout)findViewById(R.id.fndOpeningHoursRLT);
		RelativeLayout rltShowOnMap = (RelativeLayout)findViewById(R.id.fndShowOnMapRLT);
		RelativeLayout rltEvents = (RelativeLayout)findViewById(R.id.fndEventsRLT);
		RelativeLayout rltVouchers = (RelativeLayout)findViewById(R.id.fndVoucherRLT);
		RelativeLayout rltPromotions = (RelativeLayout)findViewById(R.id.fndPromotionsRLT);
		RelativeLayout rltContactInfo = (RelativeLayout)findViewById(R.id.fndContactInformationRLT);

		RelativeLayout rltReportError = (RelativeLayout)findViewById(R.id.fndReportErrorRLT);

		//DISCLOSURE ICONS ON BUTTONS
		((ImageView)findViewById(R.id.fndDisclosureIconOpeningHours)).setImageBitmap(disclosureIcon);
		((ImageView)findViewById(R.id.fndDisclosureIconShowMap)).setImageBitmap(disclosureIcon);
		((ImageView)findViewById(R.id.fndDisclosureIconOpeningHours)).setImageBitmap(disclosureIcon);
		((ImageView)findViewById(R.id.fndDisclosureIconVou)).setImageBitmap(disclosureIcon);
		((ImageView)findViewById(R.id.fndDisclosureIconPromotions)).setImageBitmap(disclosureIcon);
		((ImageView)findViewById(R.id.fndDisclosureIconContactInfo)).setImageBitmap(disclosureIcon);
		((ImageView)findViewById(R.id.fndDisclosureIconEvents)).setImageBitmap(disclosureIcon);
		((ImageView)findViewById(R.id.fndFacilitiesMembershipDisIcon)).setImageBitmap(disclosureIcon);
		((ImageView)findViewById(R.id.fndDisclosureIconReportError)).setImageBitmap(disclosureIcon);

		//VOUCHER ICON
		ImageView ivVoucherIconOnButton = (ImageView)findViewById(R.id.fndVoucherIcon);

		//BUTTONS
		Button btnOpeningHours = (Button)findViewById(R.id.btnFndOpeningHours);
		Button btnShowOnMap = (Button)findViewById(R.id.btnFnDShowOnMap);
		Button btnEvents = (Button)findViewById(R.id.btnFnDEvents);
		Button btnVouchers = (Button)findViewById(R.id.btnFnDVouchers);
		Button btnPromotions = (Button)findViewById(R.id.btnFnDPromotions);
		Button btnContactInformation = (Button)findViewById(R.id.btnFnDContactInformation);
		Button btnReportError = (Button)findViewById(R.id.btnFndReportError);

		//LOAD VENUE TITLE
		if(nearByModelObj.venue_name != null){
			tvTitle.setText(nearByModelObj.venue_name);
			tvTitle.setVisibility(View.VISIBLE);
		}

		//LOAD ADDRESS 
		ArrayList<String> addressArrayStrings = new ArrayList<String>();

		if(nearByModelObj.venue_address != null){
			if(!nearByModelObj.venue_address.equals("")){
				addressArrayStrings.add(nearByModelObj.venue_address);
			}
		}
		if(nearByModelObj.venue_address2 != null){
			if(!nearByModelObj.venue_address2.equals("")){
				addressArrayStrings.add(nearByModelObj.venue_address2);
			}
		}
		if(nearByModelObj.venue_address3 != null){
			if(!nearByModelObj.venue_address3.equals("")){
				addressArrayStrings.add(nearByModelObj.venue_address3);
			}
		}
		if(nearByModelObj.venue_address4 != null){
			if(!nearByModelObj.venue_address4.equals("")){
				addressArrayStrings.add(nearByModelObj.venue_address4);
			}
		}

		// Loop stops at the first category whose id matches; categoryObj is later passed to the
		// events screen.
		for (int i = 0; i < HomeActivity.globalObj.categoriesList.size(); i++) {
			if (nearByModelObj.venue_category_id.equals(HomeActivity.globalObj.categoriesList.get(i).id)) {
				categoryObj = HomeActivity.globalObj.categoriesList.get(i);

				break;
			}
		}

		LinearLayout addressBodyLLT = (LinearLayout)findViewById(R.id.fndDetailAddressbodyLLT);

		// First line gets 5dp top padding; last line gets the rounded bottom background and 5dp
		// bottom padding. With one line both branches run and the second setPadding replaces the
		// first, leaving top 0 and bottom 5dp.
		if(addressArrayStrings.size()>0){

			addressTitleLLT.setVisibility(View.VISIBLE);

			for (int i = 0; i < addressArrayStrings.size(); i++) {
				TextView tvAddres = new TextView(getApplicationContext());
				tvAddres.setText(addressArrayStrings.get(i));
				tvAddres.setTextColor(Color.BLACK);
				tvAddres.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				tvAddres.setBackgroundColor(Color.parseColor("#f9f9f9"));

				LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				tvAddres.setLayoutParams(tvParams);
				tvAddres.setGravity(Gravity.CENTER_VERTICAL);
				tvAddres.setPadding(Globals.convertToDp(7, getApplicationContext()), 0, 0, 0);

				if(i==0){
					tvAddres.setPadding(Globals.convertToDp(7, getApplicationContext()), Globals.convertToDp(5, getApplicationContext()), 0, 0);
				}
				if (i+1 == addressArrayStrings.size()) {
					tvAddres.setBackgroundResource(R.drawable.address_bottom_bck);
					tvAddres.setPadding(Globals.convertToDp(7, getApplicationContext()), 0, 0, Globals.convertToDp(5, getApplicationContext()));
				}

				addressBodyLLT.addView(tvAddres);
			}
		}

		// One shared 28dp square with 2dp margins, used for every facility and membership icon.
		LinearLayout.LayoutParams ivParam = new LinearLayout.LayoutParams(Globals.convertToDp(28, getApplicationContext()), Globals.convertToDp(28, getApplicationContext()));
		int margin = Globals.convertToDp(2, getApplicationContext());
		ivParam.setMargins(margin, margin, margin, margin);

		//LOAD FACILITIES & MEMBERSHIP IF AVAILABLE
		if ((facilitiesBitmapsArray.size()>0 || membershipsBitmapsArray.size() > 0) && !nearByModelObj.venue_type.equals("Standard")) {
			facilitiesAndMembeshipLLT.setVisibility(View.VISIBLE);
			facMacRLT.setOnClickListener(this);
		}
		if (facilitiesBitmapsArray.size()>0) {

			facilitiesLLT.setVisibility(View.VISIBLE);

			// A view is made for every bitmap, but only indices 0 to 9 are added; for example, 12
			// facilities show 10.
			for (int i = 0; i < facilitiesBitmapsArray.size(); i++) {

				ImageView iv = new ImageView(getApplicationContext());
				iv.setImageBitmap(facilitiesBitmapsArray.get(i));
				iv.setLayoutParams(ivParam);
				if (i<10){
					facilitiesLLT.addView(iv);
				}
			}
			// Without memberships, the facilities row is the last row, so it takes the rounded
			// bottom background.
			if (membershipsBitmapsArray.size() == 0) {
				facilitiesLLT.setBackgroundResource(R.drawable.address_bottom_bck);
			}
		}

		if (membershipsBitmapsArray.size()>0) {
			membershipLLT.setVisibility(View.VISIBLE);

			for (int i = 0; i < membershipsBitmapsArray.size(); i++) {
				ImageView iv = new ImageView(getApplicationContext());
				iv.setImageBitmap(membershipsBitmapsArray.get(i));
				iv.setLayoutParams(ivParam);
				if (i<10){
					membershipLLT.addView(iv);	
				}
			}
		}

		LinearLayout tabbarLLT = (LinearLayout)findViewById(R.id.fndtabbarLLT);
		if (tabbarFavBG) {
			tabbarLLT.setBackgroundResource(R.drawable.bar_fav);
			tabbarFavBG = false;
		}

		//SHOW CONTACT INFORMATION IF NOT STANDARD VENUE TYPE
		if (!nearByModelObj.venue_type.equals("Standard") && nearByModelObj.venue_type != null) {
			rltContactInfo.setVisibility(View.VISIBLE);
			registerForContextMenu(btnContactInformation);
			btnContactInformation.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openContextMenu(v);
				}
			});
		}

		//LOAD DESCRIPTION AND IMAGE IF AVAILABLE AND NOT STANDARD VENUE TYPE
		if (!nearByModelObj.venues_desc.equals("") && nearByModelObj.venues_desc != null && !nearByModelObj.venue_type.equals("Standard")) {

			tvDescRLT.setVisibility(View.VISIBLE);

			ImageView ivBG = (ImageView)findViewById(R.id.fndDetailDescBGiV); 

			//LOAD DESCRIPTION TEXT
			tvDesc.setText(nearByModelObj.venues_desc);

			//CALCULATING THE HEIGHT MANUALLY FOR DESCRIPTION BBACKGROUND IMAGE

			tvDesc.measure(0, 0);

			Globals.measureAtScreenWidth(this);
			int mhei = tvDescRLT.getMeasuredHeight();

			ivBG.setImageDrawable(descDrawable);

			LayoutParams ivParam1 = new LayoutParams(LayoutParams.MATCH_PARENT,mhei);
			ivBG.setLayoutParams(ivParam1);

		}

		//SHOW OPENING HOUR IF NOT STANDARD VENUE TYPE
		if (!nearByModelObj.venue_type.equals("Standard") && !nearByModelObj.display_hours.equals("0")) {
			rltOpeningHour.setVisibility(View.VISIBLE);
			btnOpeningHours.setOnClickListener(this);
		}

		//SHOW ON MAP IF LATITUDE AND LONGITUDE AVAILABLE
		if (!nearByModelObj.latitude.equals("0") && !nearByModelObj.longitude.equals("0")) {
			rltShowOnMap.setVisibility(View.VISIBLE);
			btnShowOnMap.setOnClickListener(this);
		}

		//SHOW EVENTS IF AVAILABLE
		if (!nearByModelObj.event_count.equals("0")) {
			rltEvents.setVisibility(View.VISIBLE);
			btnEvents.setOnClickListener(this);
		}

		//SHOW VOUCHERS IF AVAILABLE
		if (!nearByModelObj.voucher_count.equals("0") && HomeActivity.globalObj.vouchers_enabled.equals("1") && nearByModelObj.venue_type.equals("Upgraded")) {
			rltVouchers.setVisibility(View.VISIBLE);
			for (int i = 0; i < HomeActivity.globalObj.categoriesList.size(); i++) {
				String idd = HomeActivity.globalObj.categoriesList.get(i).id;
				if (!nearByModelObj.venue_category_id.equals(idd)) {

				}else {

					String key = Globals.getImageNameFromUrl(HomeActivity.globalObj.categoriesList.get(i).voucher_icon);
					Bitmap b =Globals.getFile(key,getApplicationContext());
					if (b!=null) {
						ivVoucherIconOnButton.setImageBitmap(b);
					}
					break;
				}
			}
			btnVouchers.setOnClickListener(this);
		}

		//SHOW PROMOTIONS IF AVAILABLE AND NOT STANDARD VENUE TYPE
		if (!nearByModelObj.promotion_count.equals("0") && HomeActivity.globalObj.promotions_enabled.equals("1") && !nearByModelObj.venue_type.equals("Standard")) {
			rltPromotions.setVisibility(View.VISIBLE);
			btnPromotions.setOnClickListener(this);
		}

		// Report an error is shown for every venue.
		rltReportError.setVisibility(View.VISIBLE);
		btnReportError.setOnClickListener(this);

	}
	/**
	 * Each branch sets the target screen's static fields before starting it, because no Intent
	 * extras are used.
	 */
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.btnFnDVouchers:
			VouchersActivity.venueVoucher = true;
			VouchersActivity.venueVoucherID = nearByModelObj.venue_id;
			VouchersActivity.color = colorCode;
			Intent intent = new Intent(thisActivity, VouchersActivity.class);
			startActivity(intent);
			break;
		case R.id.btnFnDEvents:
			CategoryActivity.venueEvents = true;
			CategoryActivity.EventsList = nearByModelObj.Events;
			CategoryActivity.venue_id = nearByModelObj.venue_id;
			CategoryActivity.categoryObj = categoryObj;
			Intent i = new Intent(thisActivity, CategoryActivity.class);
			startActivity(i);
			break;

		case R.id.btnFnDPromotions:
			PromotionActivity.venuePromotions = true;
			PromotionActivity.venuePromotionList = nearByModelObj.Promotions;

			Intent i1 = new Intent(thisActivity, PromotionActivity.class);
			startActivity(i1);
			break;

		case R.id.fndFacMRLT:
			CategoryFacilitiesActivity.nearByObj = nearByModelObj;
			Intent in = new Intent(thisActivity, CategoryFacilitiesActivity.class);
			startActivity(in);
			break;
		case R.id.btnFnDShowOnMap:
			MapLocationFinderActivity.nearBy = true;
			MapLocationFinderActivity.nearByModelObj = nearByModelObj;
			MapLocationFinderActivity.color = colorCode;
			Intent i3 = new Intent(thisActivity, MapLocationFinderActivity.class);
			startActivity(i3);
			break;
		case R.id.btnFndOpeningHours:
			fndOpeningHour.nearbyModelObj = nearByModelObj;
			Intent i4 = new Intent(thisActivity, fndOpeningHour.class);
			startActivity(i4);
			break;
		case R.id.btnFndReportError:
			ReportAnError.nearByObj = nearByModelObj;
			Intent i6 = new Intent(thisActivity, ReportAnError.class);
			startActivity(i6);
			break;
		case R.id.tabbarBtnFav: case R.id.tabbarBtnVou: case R.id.tabbarBtnNearby: case R.id.tabbarBtnPro: case R.id.tabbarBtnMor:
			// As in VouchersActivity; R.java numbers these buttons in tab order, Fav (0) to Mor (4).
			HomeActivity.tabbarBool = true;
			HomeActivity.tabbarPage = id - R.id.tabbarBtnFav;
			// CLEAR_TOP with NEW_TASK returns to an existing HomeActivity in the task and finishes
			// the screens above it.
			startActivity(new Intent(thisActivity, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		}
	}

	/**
	 * Contact menu items use ids 11, 22, 33 and 66 for call, Facebook, Twitter and website, each
	 * added only when its value is non-empty. Send (44) and Cancel (55) are always added. These
	 * ids also appear in the options menu, but the two menus go to different callbacks.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Drops the input-method switch item that can appear in context menus.
		menu.removeItem(android.R.id.switchInputMethod);

		menu.setHeaderTitle("Contact Information");
		if (!nearByModelObj.venue_telephone.equals("") && nearByModelObj.venue_telephone != null) {
			menu.add(0, 11, 0,"Call "+nearByModelObj.venue_telephone); 
		}
		if (!nearByModelObj.venues_facebook_url.equals("") && nearByModelObj.venues_facebook_url != null) {
			menu.add(0, 22, 0,"Facebook"); 
		}
		if (!nearByModelObj.venues_twitter_url.equals("") && nearByModelObj.venues_twitter_url != null) {
			menu.add(0, 33, 0,"Twitter"); 
		}
		if (!nearByModelObj.venues_website_url.equals("") && nearByModelObj.venues_website_url != null) {
			menu.add(0, 66, 0,"Website"); 
		}
		menu.add(0, 44, 0,"Send to a Friend"); 
		menu.add(0, 55, 0,"Cancel"); 
	}@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Returns true for every item, so Cancel (55) and unknown ids simply close the menu as
		// handled.
		switch (item.getItemId()) {
		case 11:
			call();
			break;
		case 22:
			openURL(nearByModelObj.venues_facebook_url);
			break;
		case 33:
			openURL(nearByModelObj.venues_twitter_url);
			break;
		case 44:
			sendToAFriend();
			break;
		case 66:
			openURL(nearByModelObj.venues_website_url);
			break;
		}
		return true;
	}

	/**
	 * Hands the URL to whichever installed app handles ACTION_VIEW for it.
	 */
	private void openURL(String mURL){
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mURL));
		startActivity(browserIntent);
	}
	/**
	 * ACTION_SENDTO with a bare mailto: limits the chooser to email apps. The body is HTML with a
	 * Google Maps link on the venue's coordinates; for latitude 53.42 and longitude -7.94 the
	 * query is q=53.42,-7.94. Html.fromHtml turns it into styled text so the link survives.
	 */
	private void sendToAFriend(){
		Intent shareIntent = new Intent(Intent.ACTION_SENDTO,Uri.parse("mailto:"));
		String subject = Globals.appName+" App "+"- "+"Ireland's frienliest town"+" - "+nearByModelObj.venue_name;
		String body = "Check out "+ nearByModelObj.venue_name +" on the "+Globals.appName+" Android app."
				+ "<br>The GPS coordinates are:"+"<br>"
				+"<a href=\"http://maps.google.com/maps?q="+ nearByModelObj.latitude + "," + nearByModelObj.longitude + "&iwloc=A&hl=en"+"\">"+ nearByModelObj.latitude + "," +  nearByModelObj.longitude+"</a>";

		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

		String s = "<p>"+body+"</p>";
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(s));
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(shareIntent);	
	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in but does not place the call, so no
	 * call permission is needed.
	 */
	private void call(){
		Uri uri = Uri.parse("tel:" +  nearByModelObj.venue_telephone);
		Intent it = new Intent(Intent.ACTION_DIAL, uri);
		startActivity(it);
	}

	/**
	 * Serves imagesBitmap to the Gallery and uses getItemId to keep the page dots in step with the
	 * position the Gallery asks about.
	 */
	public class GalleryAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context mContext;


		public GalleryAdapter(Context c) {
			mContext = c;

		}
		public int getCount() {
			return imagesBitmap.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			// Dots exist only for more than one image, matching createPI; with one image the
			// indicator is hidden instead.
			if(imagesBitmap.size()>1){
				for(int i=0;i<pageIndicator.getChildCount();i++){
					ImageView iv = (ImageView)pageIndicator.getChildAt(i);
					iv.setImageResource(R.drawable.dot_inactive);				
				}

				// Guards the index because the adapter is set in loadData before createPI adds the
				// dots, so early calls find no children.
				if (pageIndicator.getChildCount()>position) {
					ImageView iv = (ImageView)pageIndicator.getChildAt(position);					
					iv.setImageResource(R.drawable.dot_active);					
				}		
			}else{
				pageIndicator.setVisibility(View.GONE);
			}

			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// Builds a fresh full-size transparent ImageView for each position from the decoded
			// bitmap.
			ImageView i = new ImageView(mContext);
			i.setImageBitmap(imagesBitmap.get(position));
			i.setLayoutParams(new Gallery.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			i.setBackgroundColor(Color.TRANSPARENT);

			return i;
		}
	}

	/**
	 * doInBackground fills fields off the UI thread; onPostExecute then reads them on the UI
	 * thread through loadData. The result value is always null and unused.
	 */
	private class GetGalleryTask extends AsyncTask<Void, Void, ArrayList<String>>{

		@Override
		public ArrayList<String> doInBackground(Void... params) {

			// Stays null when no category matches, and is still passed to Globals.getFile.
			String key = null;

			for (int i = 0; i < HomeActivity.globalObj.categoriesList.size(); i++) {
				if (nearByModelObj.venue_category_id.equals(HomeActivity.globalObj.categoriesList.get(i).id)) {
					key = Globals.getImageNameFromUrl(HomeActivity.globalObj.categoriesList.get(i).disclosure_icon);
					break;
				}
			}

			disclosureIcon = Globals.getFile(key, getApplicationContext());

			//LOAD GALLERY IMAGES

			if (nearByModelObj.venue_type.equals("Standard") || nearByModelObj.nearByImages.size()==0) {

				for (int i = 0; i < HomeActivity.globalObj.categoriesList.size(); i++) {
					if (HomeActivity.globalObj.categoriesList.get(i).id.equals(nearByModelObj.venue_category_id)) {
						imageslist.add(HomeActivity.globalObj.categoriesList.get(i).default_image);
						break;
					}
				}

			}else if(nearByModelObj.nearByImages.size()>0){
				imageslist = nearByModelObj.nearByImages;
			}

			// Each image is looked up in the cache by the file name taken from its URL. On a miss
			// it is downloaded and cached if decoded, then rounded, and only non-null results are
			// kept, so imagesBitmap can be shorter than imageslist.
			for (int i = 0; i < imageslist.size(); i++) {

				String fileName = Globals.getImageNameFromUrl(imageslist.get(i));
				Bitmap b = Globals.getFile(fileName, getApplicationContext());

				if (b==null) {
					b = getImageBitmap(imageslist.get(i));

					if (b!=null) {
						Globals.putFile(b, fileName, getApplicationContext());
					}
				}
				b = Globals.getRoundedCornerBitmap(b);
				if (b!=null) {
					imagesBitmap.add(b);
				}
			}
			//LOADING FACILITIES ICONS
			for (int i = 0; i < nearByModelObj.facilitiesArray.size(); i++) {

				String fileName = Globals.getImageNameFromUrl(nearByModelObj.facilitiesArray.get(i).image_name);
				Bitmap b = Globals.getFile(fileName, getApplicationContext());

				if (b==null) {
					b = Globals.getImageBitmap(nearByModelObj.facilitiesArray.get(i).image_name);
					Globals.putFile(b, fileName, getApplicationContext());
				}
				facilitiesBitmapsArray.add(b);
			}
			//LOADING MEMBERSHIPS ICONS
			for (int i = 0; i < nearByModelObj.membershipArray.size(); i++) {

				String fileName = Globals.getImageNameFromUrl(nearByModelObj.membershipArray.get(i).image_name);
				Bitmap b = Globals.getFile(fileName, getApplicationContext());

				if (b==null) {
					b = Globals.getImageBitmap(nearByModelObj.membershipArray.get(i).image_name);
					Globals.putFile(b, fileName, getApplicationContext());
				}
				membershipsBitmapsArray.add(b);
			}
			
			//CHECKING IF FAVOURITE
			StorageFuctions sf = new StorageFuctions();
			ArrayList<String> favouriteIds = sf.getFavouriteList(thisContext);
			
			for(int i=0;i<favouriteIds.size();i++){
				if (nearByModelObj.venue_id.equals(favouriteIds.get(i))) {
					isFavourite = true;
					break;
				}
			}
			
			return null;
		}

		@Override
		public void onPreExecute() {
			progDialog.setVisibility(View.VISIBLE);

		}
		@Override
		public void onPostExecute(ArrayList<String> result) {

			// Hides the overlay, builds the screen, and adds dots only when there is more than one
			// image.
			progDialog.setVisibility(View.GONE);

			loadData();

			if (imagesBitmap.size()>1) {
				createPI();
			}

		}

		/**
		 * Opens the URL and decodes the stream. decodeStream gives null for data it cannot decode,
		 * and an IOException is logged and also gives null.
		 */
		private Bitmap getImageBitmap(String url) {
			Bitmap bm = null;
			try {
				URL aURL = new URL(url);
				URLConnection conn = aURL.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				bm = BitmapFactory.decodeStream(bis);
				bis.close();
				is.close();
			} catch (IOException e) {
				Log.d("Error getting bitmap", e.toString());
			}
			return bm;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A single item in group 1: id 11 to add or 22 to remove, chosen by isFavourite.
		if(isFavourite){
			menu.add(1, 22, 0, "Remove from Favourites").setIcon(R.drawable.favourites_unselected);
		}else{
			menu.add(1, 11, 0, "Add to Favourites").setIcon(R.drawable.favourites_selected);
		}

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		// Runs each time the menu is shown; dropping and re-adding group 1 lets the label follow
		// isFavourite after a favourites task changes it.
		menu.removeGroup(1);
		if(isFavourite){
			menu.add(1, 22, 0, "Remove from Favourites").setIcon(R.drawable.favourites_unselected);
		}else{
			menu.add(1, 11, 0, "Add to Favourites").setIcon(R.drawable.favourites_selected);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		// The model's is_favorite string changes at once on the UI thread, before the storage task
		// finishes.
		case 11:
			new AddToFavourites().execute();
			nearByModelObj.is_favorite = "1";
			break;
		case 22:
			nearByModelObj.is_favorite = "0";
			new RemoveFromFavourites().execute();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * With a null or empty stored list the venue is added. Otherwise the scan stops on a match, or
	 * adds the venue when it reaches the last index without one. For ids [A, B], venue C is added
	 * at index 1; venue B gets the "Already" message.
	 */
	private class AddToFavourites extends AsyncTask<String, String, String>{

		String addFavourite;

		@Override
		protected String doInBackground(String... params) {

			StorageFuctions sf = new StorageFuctions();
			ArrayList<String> favouriteIds = sf.getFavouriteList(thisContext);

			if(favouriteIds!=null){
				if (favouriteIds.size()>0) {
					for(int i=0;i<favouriteIds.size();i++){
						if (nearByModelObj.venue_id.equals(favouriteIds.get(i))) {
							addFavourite = "Already in to favourites";
							break;
						}else if (i == favouriteIds.size() - 1){
							sf.addToFavouriteList(thisContext, nearByModelObj.venue_id);
							// Stores the whole model under its venue id next to the id list.
							sf.putObject(nearByModelObj, thisContext,nearByModelObj.venue_id);
							addFavourite = "Successfully added to favourites";
							isFavourite = true;
							break;
						}
					}
				}else{
					sf.addToFavouriteList(thisContext, nearByModelObj.venue_id);
					sf.putObject(nearByModelObj, thisContext,nearByModelObj.venue_id);
					addFavourite = "Successfully added to favourites";
					isFavourite = true;
				}
			}else{
				sf.addToFavouriteList(thisContext, nearByModelObj.venue_id);
				sf.putObject(nearByModelObj, thisContext,nearByModelObj.venue_id);
				addFavourite = "Successfully added to favourites";
				isFavourite = true;
			}
			return addFavourite;
		}
		@Override
		protected void onPostExecute(String string) {
			// Shows the message field set in doInBackground; the returned string carries the same
			// value.
			Toast.makeText(getApplicationContext(), addFavourite, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Deletes the id and the stored model only when the id is in the list; otherwise
	 * removeFavourite stays unset and isFavourite is unchanged.
	 */
	private class RemoveFromFavourites extends AsyncTask<String, String, String>{

		String removeFavourite;

		@Override
		protected String doInBackground(String... params) {

			StorageFuctions sf = new StorageFuctions();
			ArrayList<String> favouriteIds = sf.getFavouriteList(thisContext);

			if(favouriteIds!=null){

				for(int i=0;i<favouriteIds.size();i++){
					if (nearByModelObj.venue_id.equals(favouriteIds.get(i))) {
						sf.deleteFromFavouriteList(thisContext, nearByModelObj.venue_id);
						sf.deleteObject(thisContext, nearByModelObj.venue_id);
						removeFavourite = "Successfully removed from favourites";
						isFavourite = false;
						break;
					}
				}
			}

			return removeFavourite;
		}

		@Override
		protected void onPostExecute(String string) {

			Toast.makeText(getApplicationContext(), removeFavourite, Toast.LENGTH_SHORT).show();
		}
	}
	private class GetSingleVenue extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {

			// Nothing is fetched offline, leaving the model as it was. In favourites mode the
			// current venue_id is refreshed and the old model kept if the fetch returns null.
			// Otherwise the model becomes whatever the fetch by venueID returns, which may be
			// null. Both fetches use NearByActivity's static coordinates.
			if(Globals.isNetworkConnected(getApplicationContext())){
				if (favouriteVenueBool) {
					NearByModel fresh = WebFunctions.getSingleVenue(nearByModelObj.venue_id, NearByActivity._latitude, NearByActivity._longitude);
					nearByModelObj = fresh != null ? fresh : nearByModelObj;
				}else {
					nearByModelObj = WebFunctions.getSingleVenue(venueID, NearByActivity._latitude, NearByActivity._longitude);
				}
			}

			return null;
		}
		@Override
		protected void onPreExecute() {
			progDialog.setVisibility(View.VISIBLE);
		}
		@Override
		protected void onPostExecute(String string) {
			progDialog.setVisibility(View.GONE);
			// Clears both flags so they cannot affect a later opening.
			singleVenueBool = false;

			if (favouriteVenueBool && nearByModelObj != null) {
				favouriteVenueBool = false;
				StorageFuctions sf = new StorageFuctions();
				// Overwrites the stored favourite copy with the refreshed model under its id.
				sf.putObject(nearByModelObj, thisContext,nearByModelObj.venue_id);
			}else {
				favouriteVenueBool = false;
			}
			
			

			// GetGalleryTask runs only with a model; otherwise a toast is shown and the screen
			// stays unfilled.
			if (nearByModelObj != null) {				
				new GetGalleryTask().execute();

			}else {
				Toast.makeText(getApplicationContext(), "No data ", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
