/*
 * Gson model carrying the live stream URL from the JSON key "liveUrl".
 */
package es.veldevik.motogp.video;

import com.google.gson.annotations.SerializedName;

public class Level3VideoData {
	@SerializedName("liveUrl")
	public String liveUrl;
}
