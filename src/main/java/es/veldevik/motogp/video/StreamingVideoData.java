package es.veldevik.motogp.video;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * Gson-mapped answer of the video source service: each source is a map whose "src" is a playable
 * URL.
 */
public class StreamingVideoData {
	@SerializedName("sources")
	public List<Map<String, String>> sources;
}
