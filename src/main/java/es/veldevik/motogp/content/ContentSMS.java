/*
 * Gson-mapped SMS content adding a phone number, webservice text and conditions, and mobile detail
 * and list image values to Content.
 */
package es.veldevik.motogp.content;

import com.google.gson.annotations.SerializedName;

public class ContentSMS extends Content {
	//Serializable
	@SerializedName("mdsSMSPhone")
	public String mdsSMSPhone;
    @SerializedName("mdsSMSWebserviceText")
    public String mdsSMSWebserviceText;
    @SerializedName("mdsSMSWebserviceConditions")
    public String mdsSMSWebserviceConditions;
    @SerializedName("mdsSMSImageMobileDetail")
    public String mdsSMSImageMobileDetail;
    @SerializedName("mdsSMSImageMobileList")
	public String mdsSMSImageMobileList;
}
