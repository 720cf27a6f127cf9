/*
 * All of one voucher's details as strings: code, description, terms, limits, dates, daily time
 * window, per-weekday flags, expiry minutes and claim or active state. Unlike the category, venue
 * and promotion models, it does not implement Serializable.
 */
package models;

public class VouchersDetailModel {

	public String  id;
	public String  name;
	public String  type;
	public String  venue_id;
	public String  venue_category_id;
	public String  participating_venues;
	public String  user_id;
	public String  code;
	public String  sectogo;
	public String  description_title;
	public String  description;
	public String  terms;
	public String  time_limit;
	public String  use_count;
	public String  start_date;
	public String  end_date;
	public String  opening_days;
	public String  start_time;
	public String  end_time;
	/**
	 * One field for each weekday from Monday to Sunday, separate from opening_days.
	 */
	public String  mon;
	public String  tue;
	public String  wed;
	public String  thu;
	public String  fri;
	public String  sat;
	public String  sun;
	public String  image_name;
	public String  voucher_expiry_minutes;
	public String  voucher_claimed;
	public String  is_active;
	public String  voucher_active;
	public String  voucher_deleted;
	public String  created_at;
	public String  message;
}
