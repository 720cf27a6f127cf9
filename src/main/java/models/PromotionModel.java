/*
 * Serializable promotion record. It holds identity, venue link, text, start and end dates, a
 * banner and numbered detail image names, link targets and sort order as strings. It also holds an
 * embedded venue and a list of detail images.
 */
package models;

import java.io.Serializable;
import java.util.ArrayList;

public class PromotionModel  implements Serializable{

	/**
	 * Fixed at 1 so serialized promotions keep a stable version id and not one computed from the
	 * class shape.
	 */
	private static final long serialVersionUID = 1L;

	public String  id;
	public String  venue_id;
	public String  venue_category_id;
	public String  venue_name;
	public String  name;
	public String  description;
	public String  start_date;
	public String  end_date;
	public String  banner_image_name;
	/**
	 * Eight numbered detail image fields follow, plus an unnumbered detail_image_name after them.
	 */
	public String  detail_image_name1;
	public String  detail_image_name2;
	public String  detail_image_name3;
	public String  detail_image_name4;
	public String  detail_image_name5;
	public String  detail_image_name6;
	public String  detail_image_name7;
	public String  detail_image_name8;
	public String  detail_image_name;
	public String  linked_to;
	public String  android_url;
	public String  sort_order;
	public String  assign_count;
	public String  created_at;
	public String promotion_type;
	
	/**
	 * Starts as an empty venue object, not null, and is written out with the promotion because
	 * NearByModel is Serializable.
	 */
	public NearByModel venue = new NearByModel();
	
	public ArrayList<String> detailImagesArrayList = new ArrayList<String>();
}
