/*
 * Gson model of one channel record, with every field kept as a JSON string. isAkamaiActive is true
 * only when active equals "1" ignoring case, and false for null. getChannel returns the first
 * array entry whose name equals the argument, or null.
 */
package es.veldevik.motogp.mgpx8;

import com.google.gson.annotations.SerializedName;

public class DornaChannel{
    @SerializedName("label") public String akamaiDescription;
    @SerializedName("name") public String akamaiName;
    @SerializedName("shortname") public String akamaiShortName;
    @SerializedName("active") public String akamaiActive;
    @SerializedName("web_available") public String akamaiWebAvailable;
    @SerializedName("mobile_available") public String akamaiMobileAvailable;
    
    public boolean isAkamaiActive(){
    	return (akamaiActive==null)?false:akamaiActive.equalsIgnoreCase("1");
    }

    public static DornaChannel getChannel(String name,DornaChannel[] channels){
        DornaChannel channel = null;
        for(int i=0;i<channels.length;i++){
            // Both the array and each entry's akamaiName must be non-null here.
            if(channels[i].akamaiName.equals(name)){
                return channels[i];
            }
        }
        return channel;
    }
}
