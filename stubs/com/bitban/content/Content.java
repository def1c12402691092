// Stand-in for the Bitban content model library: the fields every content of the server has, mapped by gson.
package com.bitban.content;

import com.google.gson.annotations.SerializedName;

public class Content {
	// A content id: 8-digit date, 3-letter type (group 2), number. E.g. "20140510NWS00012".
	public static String REGEXP_CONTENTID = "^(\\d{8})([A-Z]{3})(\\d+)$";

	@SerializedName("contentId")
	public String contentId;

	@SerializedName("title")
	public String title = "";

	// Epoch seconds as text.
	@SerializedName("publishedDate")
	public String publishedDate;
}
