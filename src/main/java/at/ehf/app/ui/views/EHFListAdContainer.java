package at.ehf.app.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import at.cyvovio.ad.LaolaAdWebview;
import at.cyvovio.ad.LaolaOnAdFinishedListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Layout to show an ad in list header or footer
 *
 */
@SuppressLint("UseSparseArrays")
public class EHFListAdContainer extends LinearLayout {

	/** Map with the loaded ads for caching */
	private HashMap<Integer, WeakReference<View>> ads = new HashMap<Integer, WeakReference<View>>();
	/** if something is loading - use this as flag to prohibit other running processes */
	protected boolean loadingFinished = true;
	/** flag if current ad ends with a click - ad reloading have to be stopped in this case */
	protected boolean redirect = false;

	/** field to store html of current ad **/
	private String html = "";

	public EHFListAdContainer(Context context) {
		super(context);
		init(context);
	}
	
	public EHFListAdContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * initializes this container by removing all views
	 * @param context android {@link Context} 
	 */
	private void init(Context context) {
		removeAllViews();
	}

	/**
	 * shows the ad for the given layoutId, reusing a cached one if still available
	 * 
	 * @param layoutId layout id of the ad
	 */
	public void setAdLayout(int layoutId, String position, String adType, LaolaOnAdFinishedListener failListener) {
		// Clearing first keeps at most one ad in the container.
		removeAllViews();
		LaolaAdWebview ad = null;

		LayoutInflater inf;

		// Views are held weakly, so a cached ad is reused only while something else still
		// references it. Otherwise a fresh one is inflated and initialised.
		if (ads.containsKey(layoutId) && ads.get(layoutId) != null && ads.get(layoutId) != null && ads.get(layoutId).get() != null) {
			ad = (LaolaAdWebview) ads.get(layoutId).get();
		} else {
			inf = LayoutInflater.from(getContext());

			ad = (LaolaAdWebview) inf.inflate(layoutId, this, false);
			// Runs only for newly inflated ads. On a cache hit, the given adType, position and
			// failListener are not applied.
			ad.init("android.ehf.app", adType, position);
			ad.setOnAdFinishedListener(failListener);
			ads.put(layoutId, new WeakReference<View>(ad));
		}
		
		if (ad != null) {
			addView(ad, 0);
		}
	}

	/**
	 * removes all views from inflater
	 */
	public void clearLayout() {
		// Removes children without requesting a new layout pass.
		removeAllViewsInLayout();
	}

	/**
	 * get the html code of given ad-webview
	 * @return html as String
	 */
	public String getHTML()
	{
		return html;
	}

	/**
	 * get ad-click url from html
	 * @return onclick target as String
	 */
	public String getAdClickUrl()
	{
		// 11 is the length of "adopen?url=", so the result starts just after that marker and ends
		// before "\" onclick=". Without the markers (no ad html stored) there is no url: "".
		int start = html.indexOf("adopen?url="), end = html.indexOf("\" onclick=");
		return start < 0 || end < 0 ? "" : html.substring(start + 11, end);
	}

	/**
	 * get ad-pixel url from html
	 * @return pixel image source as String
	 */
	public String getAdPixelUrl()
	{
		// 11 is the length of "timg.src =\"". The end is the first "\";" anywhere in the html.
		// Without the markers (no ad html stored) there is no url: "".
		int start = html.indexOf("timg.src =\""), end = html.indexOf("\";");
		return start < 0 || end < 0 ? "" : html.substring(start + 11, end);
	}
}
