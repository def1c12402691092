/*
 * Gson wrapper that reads the pageContents array into items.
 */
package es.veldevik.motogp.fullrace;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FullRaces
{
	@SerializedName("pageContents")
    public ArrayList<FullRace> items;
}
