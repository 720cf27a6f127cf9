/*
 * Serializable holder of an attribute's image name and display name.
 */
package models;

import java.io.Serializable;

public class AttributeModel implements Serializable {

	public String image_name;
	public String attribute_name;
}
