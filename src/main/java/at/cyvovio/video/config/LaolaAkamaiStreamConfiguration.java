/*
 * Value holder for the inputs of a stream access request, built on LaolaVideoConfiguration. The
 * constructor sets the defaults: stream type TYPE_VIDEO, a preset base URL, no bandwidth, a DVR
 * time of 0 and a timestamp of -1. Every other string starts as null, and videoId and partnerId
 * start at 0, as Java int fields do. All setters store values exactly as given, with no range or
 * null checks, so a caller can overwrite any default with null or a negative number.
 */
package at.cyvovio.video.config;

import android.content.Context;

import at.cyvovio.video.LaolaStreamBandwidth;

public class LaolaAkamaiStreamConfiguration extends LaolaVideoConfiguration {
	
	/**
	 * Selects between the two request kinds; new configurations start as TYPE_VIDEO.
	 */
	public static enum StreamType {TYPE_VIDEO, TYPE_STREAM};

	private String inputUNASSecret;
	private String inputUserId;
	private String inputVersion;
	private boolean isClubMember;
	private String inputAppLabel;
	private String inputBaseUrl;
	private LaolaStreamBandwidth inputBandwidth;
	private int videoId;
	private int partnerId;
	private StreamType streamType;
	private int dvrTime;
	private long timestamp;
	
	public LaolaAkamaiStreamConfiguration(Context ctx) {
		super(ctx);
		
		// The stream type is set first so the default holds even if no setter is ever called.
		this.streamType = StreamType.TYPE_VIDEO;
		
		this.inputUNASSecret = null;
		this.inputUserId = null;
		this.inputVersion = null;
		this.isClubMember = false;
		this.inputAppLabel = null;
		// Default base URL; setInputBaseUrl replaces it and accepts null.
		this.inputBaseUrl = "http://streamaccess.example/hdflash2/";
		this.inputBandwidth = null;
		
		// The DVR time starts at 0 and the timestamp at -1; neither setter validates its argument,
		// so any value set later passes through unchanged.
		this.dvrTime=0;
		this.timestamp = -1;

	}


	public String getInputUNASSecret() {
		return inputUNASSecret;
	}

	public void setInputUNASSecret(String inputUNASSecret) {
		this.inputUNASSecret = inputUNASSecret;
	}

	public String getInputUserId() {
		return inputUserId;
	}

	public void setInputUserId(String inputUserId) {
		this.inputUserId = inputUserId;
	}

	public String getInputVersion() {
		return inputVersion;
	}

	public void setInputVersion(String inputVersion) {
		this.inputVersion = inputVersion;
	}

	public boolean isClubMember() {
		return isClubMember;
	}

	public void setClubMember(boolean isClubMember) {
		this.isClubMember = isClubMember;
	}

	public String getInputAppLabel() {
		return inputAppLabel;
	}

	public void setInputAppLabel(String inputAppLabel) {
		this.inputAppLabel = inputAppLabel;
	}

	public String getInputBaseUrl() {
		return inputBaseUrl;
	}

	public void setInputBaseUrl(String inputBaseUrl) {
		this.inputBaseUrl = inputBaseUrl;
	}

	public LaolaStreamBandwidth getInputBandwidth() {
		return inputBandwidth;
	}

	public void setInputBandwidth(LaolaStreamBandwidth inputBandwidth) {
		this.inputBandwidth = inputBandwidth;
	}

	public int getVideoId() {
		return videoId;
	}


	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}


	public int getPartnerId() {
		return partnerId;
	}


	public void setPartnerId(int partnerId) {
		this.partnerId = partnerId;
	}


	public StreamType getStreamType() {
		return streamType;
	}


	public void setStreamType(StreamType streamType) {
		this.streamType = streamType;
	}


	public int getDVRTime() {
		return dvrTime;
	}


	public void setDVRTime(int dvrTime) {
		this.dvrTime = dvrTime;
	}


	public long getTimestamp() {
		return timestamp;
	}


	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	
	

}
