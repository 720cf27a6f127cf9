/*
 * A subscriber's name, email, age and gender, parsed from the service.
 */
package models;

public class SubscriberModel {

	public String name;
	public String email;
	public String age;
	public String gender;
}
