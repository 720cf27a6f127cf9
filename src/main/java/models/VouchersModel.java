/*
 * Non-Serializable voucher summary: type, venue, name, end date, image, display and availability,
 * all as strings.
 */
package models;

public class VouchersModel  {

	public String id;
	public String voucher_type;
	public String venue_id;
	public String venue_category_id;
	public String venue_name;
	public String name;
	public String end_date;
	public String voucher_image;
	public String display;
	public String availability;
	public String assign_count;
	public String participating_venues;
}
