/*
 * Base for content fragments that load their data through the app-wide parsing helper. onAttach
 * stores the activity as context, and onCreateView then reads the content page from the arguments
 * and starts fetching. Fetching looks up the page's content details, queues a parsing request for
 * each detail marked to parse immediately, and starts the queue. The parser then reports back
 * through parsingStarted and the subclass's parsingFinished and parsingError. onResume fires a
 * tracking pixel for the page unless the resume came from a wake, and subclasses reuse the shared
 * progress circle while data loads.
 */
package at.ehf.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import at.ehf.app.EHFApp;
import at.ehf.app.R;
import at.ehf.app.consts.EHFConsts;
import at.ehf.app.dao.EHFContentDetails;
import at.ehf.app.dao.EHFContentPage;
import at.ehf.app.dao.EHFContentPageToDetails;
import at.ehf.app.provider.EHFSystemConfigData;
import at.ehf.app.settings.EHFSettings;
import at.ehf.app.tracker.EHFTracker;
import at.cyvovio.data.v3.configuration.ILaolaParsingFinishedListener;
import at.cyvovio.data.v3.configuration.LaolaConfigurationManager;
import at.cyvovio.data.v3.parsing.xml.LaolaXMLParserEventHandler;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class EHFBaseFragment extends Fragment implements ILaolaParsingFinishedListener {

	private static final String LOG_TAG = EHFBaseFragment.class.getSimpleName();

	/**
	 * Set in onAttach; every app lookup here goes through it, so it must be set before
	 * onCreateView runs.
	 */
	private Context context;
	private String pixelKey;
	private String pixelCategory;
	private String contentKey;
	private String followingKey;
	private View progressCircle;
	/**
	 * Defaults to true; only an explicit "shouldFirePixel" argument turns pixel firing off.
	 */
	private boolean shouldFirePixel;
	private String googleAnalyticsKey;
    private HashMap<EHFContentDetails, LaolaXMLParserEventHandler> handlers;
    private EHFContentPage contentPage;
    private ArrayList<EHFContentPage> subContent;
    private ArrayList<EHFContentDetails> details;
    private String name;
    private boolean isStart;

	public EHFBaseFragment() {
		this.context = null;
		this.pixelKey = null;
		this.pixelCategory = null;
		this.contentKey = null;
		this.followingKey = null;
		this.progressCircle = null;
		this.shouldFirePixel = true;
		this.googleAnalyticsKey = "";
        this.handlers = null;
        this.contentPage = null;
        this.subContent = null;
        this.details = null;
        this.name = "";
        this.isStart = false;
	}

	/**
	 * Keys read here: "contentpage", "subcontent" and "shouldFirePixel". Fetching starts only when
	 * arguments exist. The return value is the superclass's, so subclasses inflate and return
	 * their own root.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		progressCircle = inflater.inflate(R.layout.progress_circle, container, false);
		final Bundle arguments = getArguments();
		if (arguments != null) {
			this.contentPage = arguments.getParcelable("contentpage");
			this.subContent = arguments.getParcelableArrayList("subcontent");
			if (arguments.containsKey("shouldFirePixel"))
				this.shouldFirePixel = arguments.getBoolean("shouldFirePixel");
			
			if (contentPage != null) {
				// contentKey keeps null when the page has no title.
				if (contentPage.getContentTitle() != null)
					this.contentKey = contentPage.getContentTitle();
				this.pixelKey = contentPage.getPixelKey();
				this.pixelCategory = contentPage.getPixelCategory();
			}
			
			startFetchingContent();
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * The progress circle is attached only when the root view is a ViewGroup; otherwise
	 * showProgress and hideProgress change a view that is never displayed.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (progressCircle != null && getView() instanceof ViewGroup) {
			((ViewGroup) getView()).addView(progressCircle);
		}
	}

	protected EHFContentPage getContentPage() {
		return contentPage;
	}
	
	protected ArrayList<EHFContentPage> getSubContent() {
		return subContent;
	}

	public Context getActivityContext() {
		return context;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}
	
	/**
	 * WAKE_LOCK is a shared static flag. A resume that follows a wake consumes the flag and fires
	 * no pixel. Any other resume fires the pixel, as long as pixel firing is enabled.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		boolean isFromWake = EHFSettings.WAKE_LOCK;
		
		if(isStart){
			EHFTracker.firePixel(context, pixelKey);
			EHFSettings.WAKE_LOCK = false;
			isStart = false;
		} else {
		    if(shouldFirePixel && !isFromWake) {
	            EHFTracker.firePixel(context, pixelKey);
		    }
		    else if(shouldFirePixel && isFromWake) {
		        EHFSettings.WAKE_LOCK = false;
		    }
		}
	}
	
	

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	public void showProgress() {
		if (progressCircle != null) progressCircle.setVisibility(View.VISIBLE);
	}

	public void hideProgress() {
		if (progressCircle != null) progressCircle.setVisibility(View.GONE);
	}

	/**
	 * Returned upper-cased; the stored name keeps its original case.
	 */
	public String getName() {
		return this.name.toUpperCase();
	}

	public void setName(String name) {
		this.name = name;
	}

    public ArrayList<EHFContentDetails> getContentDetails() {
        return this.details;
    }

    /**
     * Returns null for a null key, no map, or an unknown detail.
     */
    public LaolaXMLParserEventHandler getHandlerForDetails(EHFContentDetails details) {
        if (details != null && this.handlers != null && this.handlers.containsKey(details)) return this.handlers.get(details);
        else return null;
    }

    /**
     * Does nothing without a content page. Otherwise it replaces details with the page's current
     * configuration, queues requests, starts the queue and shows the progress circle until a
     * parsing callback hides it.
     */
    private void startFetchingContent() {
        if (this.contentPage != null) {

            followingKey = contentPage.getFollowingContent();

            EHFSystemConfigData sysData = ((EHFApp) context.getApplicationContext()).getSystemConfigData();
            this.details = sysData.getContentDetailsById(this.contentPage.getId());

            addParsingRequestsFromContentDetails();

            ((EHFApp)context.getApplicationContext()).getParsingHelper().parseQueue();

            showProgress();
        }
    }

    /**
     * Requires details to be non-null, which startFetchingContent ensures by loading them first.
     * Details not marked parseImmediately are not queued here.
     */
    private void addParsingRequestsFromContentDetails() {

        LaolaConfigurationManager helper = ((EHFApp) context.getApplicationContext()).getParsingHelper();

        EHFSystemConfigData sysData = ((EHFApp) context.getApplicationContext()).getSystemConfigData();

        for (EHFContentDetails detail : this.details) {
            if (detail.getParseImmediately()) {
                EHFContentPageToDetails pageToDetails = sysData.getContentToDetails(contentPage.getId(), detail.getId());
                int refreshInterval = pageToDetails.getParsingInterval();
                String encoding = detail.getEncoding();

                // A detail without an encoding is parsed as UTF-8.
                if (encoding == null) encoding = "utf-8";

                // Refresh interval and parsing order come from the page-to-detail link. File types
                // other than STRINGVAL, XML and JSON are skipped.
                if (detail.getFileType() == EHFConsts.FILE_TYPES.STRINGVAL) {
                    //string
                    helper.addStringParsingRequest(detail.getUrl(), encoding, refreshInterval, pageToDetails.getParsingOrder(), this, false);
                }
                else if (detail.getFileType() == EHFConsts.FILE_TYPES.XML) {
                    //xml
                    helper.addXMLParsingRequest(detail.getUrl(), encoding, detail.getHandlerClass(), refreshInterval, pageToDetails.getParsingOrder(), this, false);

                }
                else if (detail.getFileType() == EHFConsts.FILE_TYPES.JSON) {
                    //json
                    helper.addJSONParsingRequest(detail.getUrl(), encoding, detail.getHandlerClass(), refreshInterval, pageToDetails.getParsingOrder(), this, false);
                }
            }
        }
    }

    @Override
    public void parsingStarted(String url, int parsingOrder) {
        showProgress();
    }

	@Override
	public abstract void parsingFinished(String url, int parsingOrder);

	/**
	 * Re-reads the details and queues their requests again.
	 */
	public void refresh() {
		startFetchingContent();
	}

	/**
	 * Needs a loaded content page; it looks up the link between that page and the given detail.
	 */
	public EHFContentPageToDetails getContentToDetails(EHFContentDetails details) {
		return ((EHFApp)context.getApplicationContext()).getSystemConfigData().getContentToDetails(contentPage.getId(), details.getId());
	}

	public String getContentKey() {
		return contentKey;
	}
	
	public String getFollowKey() {
		return followingKey;
	}

	public String getPixelKey() {
		return pixelKey;
	}
	
	public String getPixelCategory() {
		return pixelCategory;
	}
	
	public void detachChildren() {};
	
	public void onViewPagerScrolled() {}
}
