/*
 * Serializable record for one category: its name, image and icon references, an is_event flag, and
 * its colour both as rgb strings and as separate r, g and b strings. It also holds a list of its
 * subcategories.
 */
package models;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryModel  implements Serializable{

	public String id;
	public  String name;
	/**
	 * A boxed Boolean that starts as false and not null.
	 */
	public  Boolean selected = false;
	public  String default_image;
	public  String large_image;
	public  String large_image_resized;
	public  String is_event;
	public  String disclosure_icon;
	public  String verified_icon;
	public  String use_voucher_now_button;
	public  String voucher_redeemed_button;
	public  String category_dot_icon;
	public  String voucher_icon;
	public  String rgb;
	public  String rgb_title;
	public  String r;
	public  String g;
	public  String b;
	
	/**
	 * Starts as an empty list, so subcategories can be added without a null check.
	 */
	public ArrayList<SubCategoryModel> subCategories = new ArrayList<SubCategoryModel>();  ;
}
