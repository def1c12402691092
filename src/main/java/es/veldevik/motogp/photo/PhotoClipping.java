/*
 * Gson model for one image clipping's name and size, all kept as strings.
 */
package es.veldevik.motogp.photo;

import com.google.gson.annotations.SerializedName;

public class PhotoClipping {
	@SerializedName("name")
	public String clippingId;
	@SerializedName("clippingWidth")
	public String clippingWidth;
	@SerializedName("clippingHeigh")
	public String clippingHeight;
}
