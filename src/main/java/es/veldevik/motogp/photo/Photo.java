/*
 * Gson model of one gallery photo; the pager loads the first clipping string as its image.
 */
package es.veldevik.motogp.photo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Photo {
	@SerializedName("title")
	public String photoTitle;
	@SerializedName("summary")
	public String photoSummary;
	@SerializedName("clippings")
	public ArrayList<String> photoClippings;
}
