/*
 * Holds in-memory parse results for the app: a video list that addVideoItems grows, a live-stream
 * list that setLiveStreamItems replaces, and string values keyed by URL. Both lists start null, so
 * their getters return null until something is stored.
 */
package at.ehf.app.provider;

import at.ehf.app.objects.EHFVideoItem;

import java.util.ArrayList;
import java.util.HashMap;

public class EHFParsingObjectData {

	private ArrayList<EHFVideoItem> videoItems;
	private ArrayList<EHFVideoItem> liveStreamItems;
	private HashMap<String, String> stringMap;
	
	public EHFParsingObjectData() {
		videoItems = null;
		liveStreamItems = null;
		stringMap = new HashMap<String, String>();
	}
	
	public void setStringValue(String url, String value) {
		stringMap.put(url, value);
	}
	
	/**
	 * An unknown URL gives an empty string rather than null. A URL stored with a null value still
	 * returns null.
	 */
	public String getStringForUrl(String url) {
		if(stringMap.containsKey(url)) {
			return stringMap.get(url);
		}
		
		return "";
	}
	
	public ArrayList<EHFVideoItem> getLiveStreamItems() {
		return liveStreamItems;
	}
	
	public ArrayList<EHFVideoItem> getVideoItems() {
		return videoItems;
	}

	public void setVideoItems(ArrayList<EHFVideoItem> videoItems) {
		this.videoItems = videoItems;
	}
	
	/**
	 * The list is created on first use. addAll then copies the element references, so later
	 * changes to the argument list do not reach the stored one.
	 */
	public void addVideoItems(ArrayList<EHFVideoItem> videoItems) {
		if(this.videoItems == null) {
			this.videoItems = new ArrayList<EHFVideoItem>();
		}
		
		this.videoItems.addAll(videoItems);
	}
	
	/**
	 * clear keeps the list object, so getVideoItems returns an empty list afterwards, not null.
	 */
	public void clearVideoItems() {
		if(videoItems != null) {
			videoItems.clear();
		}
	}
	
	public void setLiveStreamItems(ArrayList<EHFVideoItem> liveStreamItems) {
		this.liveStreamItems = liveStreamItems;
	}

	public HashMap<String, String> getStringMap() {
		return stringMap;
	}

	public void setStringMap(HashMap<String, String> stringMap) {
		this.stringMap = stringMap;
	}
	
}
