/*
 * Gson model of one race event. SerializedName maps each JSON key to a field. The nested classes
 * describe the results for each category: the year, a podium list and four lap statistics.
 */
package es.veldevik.motogp.event;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Event
{
  @SerializedName("videoRecorrido")
  public String raceWalkthrough;
  
  @SerializedName("flag")
  public String raceFlag;
  
  @SerializedName("id")
  public String raceId;
  
  @SerializedName("label")
  public String raceLabel;
  
  @SerializedName("imageList")
  public String raceImageList;
  
  @SerializedName("image")
  public String raceImage;
  
  /**
   * The field names differ from the JSON keys, and Gson matches on the annotation value. Renaming
   * a field keeps reading working; changing the string does not.
   */
  @SerializedName("country")
  public String raceCodeCountry;
  
  @SerializedName("name")
  public String raceCodeName;
  
  @SerializedName("fullName")
  public String raceCircuitFullName;
  
  @SerializedName("circuitName")
  public String raceCircuitName;
  
  @SerializedName("nameMvl")
  public String raceCircuitMovName;
  
 
  /**
   * Each category's results come from its own key. A key missing from the JSON leaves that field
   * null, so readers must check it before use.
   */
  @SerializedName("results_MotoGP")
  public RaceResult resultMotoGP;
  
  @SerializedName("results_Moto2")
  public RaceResult resultMoto2;
  
  @SerializedName("results_Moto3")
  public RaceResult resultMoto3;
  
  public class RaceResult
  {
	  @SerializedName("year")
	  public String raceResultYear;
	  
	  @SerializedName("stats")
	  public RaceResultStats raceResultStats;
	  
	  /**
	   * Podium entries keep the order of the JSON array.
	   */
	  @SerializedName("podium")
	  public ArrayList<Podium> raceResultPodium;
  }
  
  public class Podium
  {
	  @SerializedName("image")
	  public String riderImage;
	  
	  @SerializedName("name")
	  public String riderName;
	  
  }
  
  public class RaceResultStats
  {
	  @SerializedName("fastestlap")
	  public RaceResultStat fastestLap;
	  
	  @SerializedName("bestlap")
	  public RaceResultStat bestLap;
	  
	  @SerializedName("polelap")
	  public RaceResultStat poleLap;
	  
	  @SerializedName("recordlap")
	  public RaceResultStat recordLap;
  }
  
  /**
   * Every value stays a string as sent, including time, speed and lap, so no number parsing
   * happens here.
   */
  public class RaceResultStat
  {
	  @SerializedName("rider")
	  public String rider;
	  
	  @SerializedName("time")
	  public String time;
	  
	  @SerializedName("speed")
	  public String speed;
	  
	  @SerializedName("lap")
	  public String lap;
	  
	  @SerializedName("riderId")
	  public String riderId;
	  
	  @SerializedName("season")
	  public String season;
	  
  }
}
