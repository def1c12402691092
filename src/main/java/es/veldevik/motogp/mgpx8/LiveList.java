/*
 * Root Gson model: the config block plus the channels under "items".
 */
package es.veldevik.motogp.mgpx8;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LiveList {
    @SerializedName("config") public LiveConfig config;
    @SerializedName("items") public ArrayList<LiveChannel> channels;
}
