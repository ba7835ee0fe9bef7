package at.cyvovio.video.result;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad read from a VAST answer: the media url of the chosen MediaFile, the ClickThrough url and
 * every ClickTracking url.
 */
public class LaolaVastStreamProcessResult extends LaolaStreamProcessResult {
	
	private String click_through_url;
	private List<String> click_tracking_urls;
	
	public LaolaVastStreamProcessResult() {
		super();
		
		this.click_through_url = null;
		this.click_tracking_urls = new ArrayList<String>();
	}

	/**
	 * The page to open when the ad is clicked, null when the answer has none.
	 */
	public String getClickThroughUrl() {
		return click_through_url;
	}

	public void setClickThroughUrl(String url) {
		this.click_through_url = url;
	}

	/**
	 * The urls to request when the ad is clicked, empty when the answer has none.
	 */
	public List<String> getClickTrackingUrls() {
		return click_tracking_urls;
	}

	public void addClickTrackingUrl(String url) {
		this.click_tracking_urls.add(url);
	}

}
