/*
 * Gson mapping for a standings response: the rider list plus the race events, each carrying a name
 * and a flag.
 */
package es.veldevik.motogp.riders;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Riders {
	
	@SerializedName("riders")
	public ArrayList<Rider> items;
	
	@SerializedName("events")
	public ArrayList<RiderEvent> event;
	
	class RiderEvent{
		@SerializedName("name")
		public String name;
		@SerializedName("flag")
		public String flag;
		
	}
}
