/*
 * Gson wrapper that reads the JSON events array into items.
 */
package es.veldevik.motogp.event;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Events
{
	@SerializedName("events")
	public List<Event> items;
}
