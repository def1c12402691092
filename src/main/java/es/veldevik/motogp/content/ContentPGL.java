/*
 * Gson-mapped photo gallery content with its available image clippings, plus a chooser for which
 * clipping id to use.
 */
package es.veldevik.motogp.content;

import com.google.gson.annotations.SerializedName;

import es.veldevik.motogp.photo.PhotoClipping;

import java.util.ArrayList;

public class ContentPGL extends Content {
	//Serializable
	@SerializedName("contentType")
    public String contentType;
	
    @SerializedName("availableClippings")
    public ArrayList<PhotoClipping> availableClippings;
    
    private final int clippingDefaultWidth = 654;
    private final int clippingDefaultHeight = 368;

    /**
     * Returns the first clipping of exactly 654x368. Otherwise it keeps the largest found, where a
     * later clipping replaces the kept one if either its height or its width is bigger: 800x400
     * then 600x500 keeps 600x500. An empty list gives 'clippingId0'.
     */
    public String getClippingId() {
    	String clippingId = "clippingId0";
    	
    	PhotoClipping clip = null;
    	
    	for (PhotoClipping clipping : availableClippings) {
    		
    		int w = Integer.parseInt(clipping.clippingWidth);
    		int h = Integer.parseInt(clipping.clippingHeight);
    		if (w == clippingDefaultWidth && h == clippingDefaultHeight) {
    			clippingId = clipping.clippingId;
    	    	return clippingId;
    	    } else {
    	    	//Nos quedamos con el clip más grande que tenemos
    	    	if (clip == null) {
    	    		clip = clipping;
    	    	} else if(Integer.parseInt(clip.clippingHeight) < h || Integer.parseInt(clip.clippingWidth) < w) {
    	    		clip = clipping;
    	    	}
    	    }
    	}
    	
    	if (clip != null) {
    		clippingId = clip.clippingId;
    	}
    	
    	return clippingId;
    }
}
