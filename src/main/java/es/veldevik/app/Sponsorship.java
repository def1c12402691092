/*
 * Holds sponsorship entries Gson fills from the mobile-android and tablet-android keys; each entry
 * is an image string and a URL.
 */
package es.veldevik.app;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Sponsorship {
	@SerializedName("mobile-android")
	public ArrayList<SponsorItem> mobileAndroid;

	@SerializedName("tablet-android")
	public ArrayList<SponsorItem> tabletAndroid;

	public class SponsorItem
	{
		@SerializedName("image")
		public String image;
	
		@SerializedName("url")
		public String url;
	}
}
