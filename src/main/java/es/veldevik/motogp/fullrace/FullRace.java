/*
 * Gson model of one on-demand race video: title, label, summary, the content id used for playback
 * and an image.
 */
package es.veldevik.motogp.fullrace;

import com.google.gson.annotations.SerializedName;

import es.veldevik.motogp.content.MobileImage;

public class FullRace
{
  @SerializedName("title")
  public String fullRaceTitle; 
  
  @SerializedName("label")
  public String fullRaceLabel; 
  
  @SerializedName("summary")
  public String fullRaceSummary;
  
  @SerializedName("contentId")
  public String fullRaceContentId; 
  
  @SerializedName("mobileImage")
  public MobileImage fullRaceImage;
}
