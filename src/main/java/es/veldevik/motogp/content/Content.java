/*
 * Extends the library Content class with the fields Gson fills for this app, date and author
 * formatting, and static helpers that read a type code from a content id through the
 * REGEXP_CONTENTID pattern. getContentType underlies isContentId and getClassNameByContentId, and
 * the latter maps the type to one of the Content subclasses.
 */
package es.veldevik.motogp.content;

import android.text.format.DateFormat;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Content extends com.bitban.content.Content {
	/**
	 * Type codes compared against the second capture group of REGEXP_CONTENTID.
	 */
	public static String CONTENT_TYPE_NWS = "NWS";
	public static String CONTENT_TYPE_VID = "VID";
	public static String CONTENT_TYPE_PGL = "PGL";
	public static String CONTENT_TYPE_SMS = "SMS";
	
	@SerializedName("stripSummary")
	public String summary = "";
	
	@SerializedName("signatureAuthorName")
	public String contentAuthor = "";

	@SerializedName("stripBody")
	public String body = "";

	@SerializedName("contentUrl")
	public String contentUrl;

	@SerializedName("mobileImage")
	public MobileImage mobileImage;
	
	@SerializedName("mobileRelatedItems")
	public ArrayList<MobileImage> mobileRelatedItems = null;

	@SerializedName("htmlTemplate")
	public String htmlTemplate;
	
	/**
	 * Builds day.month.year | hour.minutes, with a 12-hour hour and the AM/PM marker after the
	 * minutes. An empty or null publishedDate gives an empty string.
	 */
	private String getFormatedDate() {
		String formatedDate = "";
		
		if(publishedDate != null && publishedDate.length() != 0) {
			// Appending three zeros turns seconds into milliseconds, so "1500000000" becomes
			// 1500000000000.
			Long time = Long.valueOf(publishedDate + "000");
			String min = "" + DateFormat.format("mmaa", time);
			String hour = "" + DateFormat.format("hh", time);
			String day = "" + DateFormat.format("dd", time);
			String month = "" + DateFormat.format("MM", time);
			String year = "" + DateFormat.format("yyyy", time);
			formatedDate = day + "." + month + "." + year + " | " + hour + "." + min;
		}
		
		return formatedDate;
	}

	public String formatedDate() {
		return this.getFormatedDate();
	}
	
	/**
	 * The author and " | " are prefixed only when an author is set; with neither author nor date
	 * the result is empty.
	 */
	public String formatedAuthorAndDate() {
		String firm = null;
		
		if(contentAuthor != null && contentAuthor.length() != 0) {
			firm = contentAuthor + " | " + this.getFormatedDate();
		} else {
			firm = this.getFormatedDate();			
		}
		
		return firm;
	}

	/**
	 * Returns group 2 of the first REGEXP_CONTENTID match. It returns null when nothing matches or
	 * when the id is null, because the NullPointerException from matcher is caught.
	 */
	public static String getContentType(String contentID) {
		String contentType = null;
		
		try {
			Pattern regex = Pattern.compile(REGEXP_CONTENTID);
			Matcher matcher = regex.matcher(contentID);

			if(matcher != null) {
				if(matcher.find()) {
					contentType = matcher.group(2);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return contentType;
	}
	
	public static Boolean isContentId(String contentID) {
		Boolean res = false;
		
		String type = getContentType(contentID);
			
		if(type != null) {
			res = true;
		}

		return res;
	}
	
	/**
	 * NWS, PGL, VID and SMS map to their subclasses, and any other matched type maps to Content
	 * itself. An id that does not match gives null.
	 */
	public static String getClassNameByContentId(String contentId) {
		String className = null;
		String contentType = getContentType(contentId);
				
		if(contentType != null) {
			if(contentType.equals(CONTENT_TYPE_NWS)) {
				className = ContentNWS.class.getCanonicalName();
			} else if(contentType.equals(CONTENT_TYPE_PGL)) {
				className = ContentPGL.class.getCanonicalName();
			} else if(contentType.equals(CONTENT_TYPE_VID)) {
				className = ContentVID.class.getCanonicalName();
			} else if(contentType.equals(CONTENT_TYPE_SMS)) {
				className = ContentSMS.class.getCanonicalName();
			} else {
				className = Content.class.getCanonicalName();
			}
		}
		
		return className;
	}
	
	public class MobileImage {
		@SerializedName("contentId")
		public String contentId = "";
		
		@SerializedName("contentType")
		public String contentType = "";

		@SerializedName("url")
		public String url = "";
	
		@SerializedName("width")
		public String width = "";
		
		@SerializedName("height")
		public String height = "";
	}
}
