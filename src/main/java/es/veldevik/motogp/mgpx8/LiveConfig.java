/*
 * Gson model of the live config block. LiveLayoutFragment reads infourl and tokenizeurl from it.
 */
package es.veldevik.motogp.mgpx8;

import com.google.gson.annotations.SerializedName;

public class LiveConfig {
    @SerializedName("infourl") public String mgpConfigInfoUrl;
    @SerializedName("tokenurl") public String mgpConfigTokenUrl;
    @SerializedName("tokenizeurl") public String mgpConfigTokenizedUrl;
    @SerializedName("token") public String mgpConfigToken;

}
