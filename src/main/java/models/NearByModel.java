/*
 * Serializable record for one venue. It holds ids, type, name, four address lines, contact and web
 * links, coordinates, opening times for each weekday, voucher and promotion counts, and flags such
 * as is_open and is_favorite, all as strings. Its lists of images, promotions, facility and
 * membership attributes, and events all start empty. Events holds further NearByModel objects, so
 * one venue record can contain event records of the same type.
 */
package models;

import java.io.Serializable;
import java.util.ArrayList;

public class NearByModel implements Serializable{

	public String  venue_id;
	public String  venue_category_id;
	public  String  venue_type;
	public  String  venue_name;
	public  String  venue_address;
	public  String  venue_address2;
	public  String  venue_address3;
	public  String  venue_address4;
	public  String  venue_telephone;
	public  String  venue_fax;
	public  String  venues_website_url;
	public  String  venues_facebook_url;
	public  String  venues_twitter_url;
	public  String  opening_hours_note;
	public  String  event_date;
	/**
	 * Coordinates are strings and must be parsed before any distance or map use.
	 */
	public  String  latitude;
	public  String  longitude;
	
	/**
	 * Opening hours are a start and end string pair for each weekday from Monday to Sunday,
	 * fourteen fields in all.
	 */
	public String  mon_start_time;
	public String  mon_end_time;
	public String  tue_start_time;
	public String  tue_end_time;
	public String  wed_start_time;
	public String  wed_end_time;
	public String  thu_start_time;
	public String  thu_end_time;
	public String  fri_start_time;
	public String  fri_end_time;
	public String  sat_start_time;
	public String  sat_end_time;
	public String  sun_start_time;
	public String  sun_end_time;
	public String  voucher_limit;
	public String  vouchers_available;
	public String display_hours;
	
	public String distance;
	public String twentyfour_hours;
	public String is_open;
	public String sub_categories;
	public String is_favorite;
	public String event_count;
	public  String promotion_count;
	public String venues_desc;
	public String voucher_count;
	
	/**
	 * Every list starts empty, so a venue with no images, promotions, attributes or events still
	 * gives empty lists and not null.
	 */
	public ArrayList<String> nearByImages = new ArrayList<String>();
	public ArrayList<PromotionModel> Promotions = new ArrayList<PromotionModel>();
	public ArrayList<AttributeModel> facilitiesArray = new ArrayList<AttributeModel>();
	public ArrayList<AttributeModel> membershipArray = new ArrayList<AttributeModel>();
    /**
     * Holds instances of this same class, so serializing a venue also writes its nested event
     * records.
     */
    public ArrayList<NearByModel> Events = new ArrayList<NearByModel>(); 
}
