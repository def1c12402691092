/*
 * Gson-mapped wrapper for the JSON items array of SMS contests; items stays null until it is
 * filled.
 */
package es.veldevik.motogp.contest;

import com.google.gson.annotations.SerializedName;

import es.veldevik.motogp.content.ContentSMS;

import java.util.ArrayList;

public class Contests {

	@SerializedName("items")
	public ArrayList<ContentSMS> items;
	
	public Contests(){
		items=null;
	}
	

}
