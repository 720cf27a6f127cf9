/*
 * Service answer holding a message and a udid, filled by Gson.
 */
package models;

public class RegistrationModel {

	public String message;
	public String udid;
}
