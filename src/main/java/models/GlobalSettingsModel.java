/*
 * Serializable holder for app-wide settings. Every flag, limit and count is kept as a string, so
 * callers must compare or parse it themselves. It also carries the category list, the extra
 * content entries, and two lists of date strings, all starting empty.
 */
package models;

import java.io.Serializable;
import java.util.ArrayList;

public class GlobalSettingsModel  implements Serializable{

	public String id;
	public String status;
	public String use_app;
	public String terms_app;
	public String about_us;
	public String menu_enabled;
	public String nearby_enabled;
	public String location_based_search_enabled;
	public String no_of_venue_types;
	public String no_of_location_level;
	public String max_no_venues;
	public String vouchers_enabled;
	public String venue_voucher_no_limit;
	public String max_no_of_venue_vouchers;
	public String venue_voucher_validity_days;
	public String admin_voucher_no_limit;
	public String max_no_of_admin_vouchers;
	public String admin_voucher_validity_days;
	/**
	 * Like the other flags, this is a string; no boolean conversion is done here.
	 */
	public String registration_required_for_vouchers;
	public String onetime_voucher_no_limit;
	public String max_no_of_onetime_vouchers;
	public String onetime_voucher_validity_days;
	public String promotions_enabled;
	public String promotion_count;
	public String subscriber_form_enabled;
	/**
	 * The terms screen tests a flag with this name by string equality against "1".
	 */
	public String ads_enabled;
	public String admob_android_api_key;
	public String created_at;
	public String registration_info;
	
	/**
	 * Both lists start empty, so they can be filled or iterated without null checks.
	 */
	public  ArrayList<CategoryModel> categoriesList = new ArrayList<CategoryModel>();
	public  ArrayList<MoreContentModel> moreContentList = new ArrayList<MoreContentModel>();
	
	/**
	 * Two separate string lists; nothing here ties their sizes together.
	 */
	public ArrayList<String> datesListTitles = new ArrayList<String>();
	public ArrayList<String> datesList = new ArrayList<String>();

}
