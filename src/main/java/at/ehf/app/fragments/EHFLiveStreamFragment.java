/*
 * Shows the live stream list, plus a banner ad that is hidden if loading fails. onCreateView lets
 * the base class read the page, builds the list and queues a single XML request for the page's
 * first content detail. That request clears the parsing queue first, so it replaces any requests
 * the base class queued. When parsing finishes, the app-wide live stream items fill the adapter,
 * and an info text appears if the list is empty. Tapping a live item opens the video activity;
 * tapping any other item shows a dialog with its date.
 */
package at.ehf.app.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import at.ehf.app.EHFApp;
import at.ehf.app.R;
import at.ehf.app.activities.EHFMainActivity;
import at.ehf.app.activities.EHFVideoActivity;
import at.ehf.app.adapters.EHFLiveStreamAdapter;
import at.ehf.app.dao.EHFContentDetails;
import at.ehf.app.dao.EHFContentPageToDetails;
import at.ehf.app.objects.EHFVideoItem;
import at.ehf.app.settings.EHFSettings;
import at.ehf.app.ui.views.EHFListAdContainer;
import at.ehf.app.ui.views.EHFTextView;
import at.cyvovio.ad.LaolaOnAdFinishedListener;

import java.util.ArrayList;

public class EHFLiveStreamFragment extends EHFBaseFragment {

	@SuppressWarnings("unused")
	private static final String LOG_TAG = "EHFVideoFragment";

	private EHFLiveStreamAdapter adapter;
	private ListView listView;
	private ArrayList<EHFVideoItem> liveStreams;
	private EHFTextView noStreamsAvailable = null;
	private EHFListAdContainer adView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must run first: it loads the content page and details that parseContent and the title
		// lookup below rely on.
		super.onCreateView(inflater, container, savedInstanceState);
		
		View root = inflater.inflate(R.layout.fragment_livestreams, null, false);
		
		noStreamsAvailable = (EHFTextView) root.findViewById(R.id.info);
		adView = (EHFListAdContainer) root.findViewById(R.id.ad_view);
    	String adId = "home";
    	// The ad hides itself through OnAdFailureListener when it fails to load.
    	adView.setAdLayout(R.layout.ad_banner, "Middle1", adId, new OnAdFailureListener());
    	adView.setVisibility(View.VISIBLE);

		listView = (ListView) root.findViewById(R.id.listView);

		adapter = new EHFLiveStreamAdapter(getActivityContext());

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				EHFVideoItem video = adapter.getItem(position);

				// Only live items open the player, passing the video id and the live-stream flag
				// as extras; the others just show when they start.
				if (video.isLive()) {
					Intent intent = new Intent(getActivityContext(), EHFVideoActivity.class);
					intent.putExtra("video", video.getId());
					intent.putExtra("isLiveStream", true);
					startActivity(intent);
				}
				else showNotLiveDialog(video.getFormattedDate());
			}
		});
		
		parseContent();
		
		// The content title is tried as a string resource name in the app package; 0 means no such
		// resource, so the raw title is used. The tab fragment tags tabs with the same resolved
		// title, which lets it find this fragment by tab tag.
		int titleIdentifier = getResources().getIdentifier(this.getContentPage().getContentTitle(), "string", "at.ehf.app");
		String title = titleIdentifier == 0 ? this.getContentPage().getContentTitle() : getResources().getString(titleIdentifier);
		((EHFMainActivity)getActivityContext()).registerFragmentInTabFragment(title, this);
		
		return root;
	}

	/**
	 * Uses only the first content detail, so the page must have at least one. Clearing the queue
	 * before adding means only this request runs. It is added with parsing order 0 and the last
	 * argument true, unlike the base class's false.
	 */
	private void parseContent() {
		EHFContentDetails detail = getContentDetails().get(0);
		EHFContentPageToDetails contentPageDetails = getContentToDetails(detail);

		String parsingUrl = detail.getUrl();
		// Replaces the customer placeholder in the URL with the "partner_id" config value,
		// defaulting to "msc".
		parsingUrl = parsingUrl.replaceAll("@@@customerID@@@", EHFSettings.getConfigValue(getActivityContext(), "partner_id", "msc"));
		
		((EHFApp)getActivityContext().getApplicationContext()).getParsingHelper().stopUpdatingAndClearQueue();
		((EHFApp)getActivityContext().getApplicationContext()).getParsingHelper().addXMLParsingRequest(parsingUrl, detail.getEncoding(), detail.getHandlerClass(), contentPageDetails.getParsingInterval(), 0, this, true);
		
		((EHFApp)getActivityContext().getApplicationContext()).getParsingHelper().parseQueue();
	}

	@Override
	public void parsingFinished(String url, int parsingOrder) {
		// Results come from the app-wide parsed data, not from the url argument.
		this.liveStreams = ((EHFApp)getActivityContext().getApplicationContext()).getParsingObjectData().getLiveStreamItems();

        if (adapter != null) adapter.setContent(this.liveStreams);
		
        if (adapter.getCount() == 0) noStreamsAvailable.setVisibility(View.VISIBLE);
        else noStreamsAvailable.setVisibility(View.GONE);
         
		hideProgress();
	}

	@Override
	public void parsingError(Exception ex, String url, int parsingOrder) {
		hideProgress();
	}
	
	/**
	 * super.refresh queues all immediate details again and starts the queue, but parseContent then
	 * clears the queue and queues only the live stream request.
	 */
	@Override
	public void refresh() {
		super.refresh();
		
		parseContent();
	}
	
	public class OnAdFailureListener implements LaolaOnAdFinishedListener {
        public void onAdFailed() {
            adView.setVisibility(View.GONE);
        }
        public void onAdSuccess() { }
    }
	
	/**
	 * Appends " CEST" to the passed date text and shows it in a dialog whose OK button just
	 * cancels it.
	 */
	private void showNotLiveDialog(String nonFormattedDate) {
		String formattedDate = nonFormattedDate;
		formattedDate += " CEST";
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
		View view = LayoutInflater.from(getActivityContext()).inflate(R.layout.dialog_stream, null);
		TextView message = (TextView) view.findViewById(R.id.text);
		message.setText(formattedDate);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.setView(view);
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
