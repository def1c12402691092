/*
 * Gson model of one page of gallery photos; counts stay strings, and the adapter shows
 * pageContents in order.
 */
package es.veldevik.motogp.photo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PhotoPage {
	@SerializedName("totalItems")
	public String totalItems;
	@SerializedName("page")
	public String page;
	@SerializedName("totalPages")
	public String totalPages;
	@SerializedName("items")
	public String items;
	@SerializedName("pageContents")
	public ArrayList<Photo> pageContents;
}
