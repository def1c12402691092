/*
 * Gson mapping for one rider in a standings response: display strings for name, points, team,
 * portrait and flag, plus one result string per race.
 */
package es.veldevik.motogp.riders;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Rider{
	
	@SerializedName("name")
	public String pilotName;
	@SerializedName("points")
	public String pilotPoints;
	@SerializedName("team")
	public String pilotTeam;
	@SerializedName("image")
	public String pilotImage;
	@SerializedName("flag")
	public String pilotFlag;
	
	@SerializedName("id")
	public String pilotId;
	
	/**
	 * One entry per race in event order; the tablet grid parses each as an integer.
	 */
	@SerializedName("results")
	public ArrayList<String> results;	
	
	
}
