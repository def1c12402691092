/*
 * Gson-mapped page of search results: its contents plus total item and page counts as strings.
 */
package es.veldevik.motogp.content;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContentSearch {
	//Serializable
	@SerializedName("pageContents")
	public List<Content> items;
	
	@SerializedName("totalItems")
	public String totalItems;
	
	@SerializedName("totalPages")
	public String totalPages;
}
