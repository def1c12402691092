/*
 * Gson model of one live channel entry. mgpAkamaiFeedUrl has no SerializedName, so Gson maps it by
 * its field name.
 */
package es.veldevik.motogp.mgpx8;

import com.google.gson.annotations.SerializedName;

public class LiveChannel{
    @SerializedName("title") public String mgpChannelTitle;
    @SerializedName("titleType") public String mgpChannelTitleInfo;
    @SerializedName("signal") public String mgpChannelSignal;
    @SerializedName("info") public String mgpChannelInfo;
    @SerializedName("image") public String mgpChannelImage;
    @SerializedName("type") public String mgpChannelType;

    public String mgpAkamaiFeedUrl;

}
