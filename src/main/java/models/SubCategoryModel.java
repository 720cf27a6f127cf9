/*
 * Serializable subcategory that points to its parent through category_id and has a selected flag
 * starting at false.
 */
package models;

import java.io.Serializable;

public class SubCategoryModel  implements Serializable{

	public String id;
	public String category_id;
	public String name;
	public String sort_order;
	public Boolean selected = false;
}
