/*
 * Gson model of a feed list response: the "feeds" array, a video URL and an availability string.
 * getData scans the list and returns the first feed whose name equals the argument. It returns
 * null when nothing matches or when the list is absent.
 */
package es.veldevik.motogp.mgpx8;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AkamaiFeeds{
    @SerializedName("feeds") public ArrayList<AkamaiFeed> feedList;
    @SerializedName("video_url") public String feedUrl;
    @SerializedName("available") public String feedsAvailable;

    public class AkamaiFeed{

        @SerializedName("name") public String feedName;
        @SerializedName("urllist") public String feedUrl;
        @SerializedName("urlimage") public String feedUrlImage;

    }

    public AkamaiFeed getData(String name) {
        AkamaiFeed feed = null;
        if(feedList!=null){
            for(int i=0;i< feedList.size();i++){
                AkamaiFeed akaFeed=feedList.get(i);
                // Feeds with a null name are skipped rather than compared.
                if(akaFeed.feedName!=null && akaFeed.feedName.equals(name)){
                    return feedList.get(i);
                }
            }
            return feed;
        }else{
            return feed;
        }
    }
}
