/*
 * Serializable title and description of one content page.
 */
package models;

import java.io.Serializable;

public class MoreContentModel implements Serializable {

	public String title;
	public String description;
}
