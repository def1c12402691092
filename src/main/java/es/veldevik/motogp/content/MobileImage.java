/*
 * Holds an image's url, width and height as strings mapped from JSON by Gson; each starts empty.
 */
package es.veldevik.motogp.content;

import com.google.gson.annotations.SerializedName;

public class MobileImage {
	@SerializedName("url")
	public String url;
	@SerializedName("width")
	public String width;
	@SerializedName("height")
	public String height;
	
	public MobileImage(){
		url="";
		width="";
		height="";	
	}
}
