/*
 * Shows a paged list of videos for one season, picked in a spinner, and loads each page through
 * the app's shared parsing helper. A spinner choice sets saisonId and calls refresh. Refresh
 * empties the stored video items, goes back to page 0 and requests it. When the list nears its
 * end, the scroll listener calls loadMore, which requests the next page. parsingFinished hands the
 * app-wide video item list to the adapter, and parsingError steps the page back. Tapping a row
 * opens the video screen with that item's id.
 */
package at.ehf.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import at.ehf.app.EHFApp;
import at.ehf.app.R;
import at.ehf.app.activities.EHFMainActivity;
import at.ehf.app.activities.EHFVideoActivity;
import at.ehf.app.adapters.EHFVideoAdapter;
import at.ehf.app.dao.EHFContentDetails;
import at.ehf.app.dao.EHFContentPageToDetails;
import at.ehf.app.dao.EHFSpinnerValues;
import at.ehf.app.objects.EHFVideoItem;
import at.ehf.app.provider.EHFSystemConfigData;
import at.ehf.app.settings.EHFSettings;
import at.cyvovio.ui.LaolaEndlessScrollingListener;
import at.cyvovio.ui.LaolaWaitLoadMoreListener;

import java.util.ArrayList;

public class EHFVideoFragment extends EHFBaseFragment implements LaolaWaitLoadMoreListener {
	
	private final static String LOG_TAG = EHFVideoFragment.class.getSimpleName();
	
	private ListView listView;
	private EHFVideoAdapter adapter;
	private ArrayList<EHFVideoItem> videos;
	private LaolaEndlessScrollingListener scrollListener = null;
	
	/**
	 * Season id put into the request URL; it keeps this start value unless a spinner entry is
	 * selected.
	 */
	private int saisonId = 22;
	/**
	 * Zero-based page index for the request. loadMore raises it by one, a failed request lowers it
	 * again, and refresh sets it back to 0.
	 */
	private int videoPage = 0;
	/**
	 * Page size put into the request URL as the rows value.
	 */
	private int videoRows = 20;
	
	private Spinner spinner = null;
	private ArrayAdapter<String> spinnerAdapter;
	private ArrayList<EHFSpinnerValues> spinnerValues;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View root = inflater.inflate(R.layout.fragment_videos, null, false);
		
		spinner = (Spinner)root.findViewById(R.id.spinner);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView parent, View view, int position, long id) {
				// Position indexes spinnerValues directly, because setSpinnerValues adds the
				// titles to the spinner adapter in the same order.
				if (spinnerValues != null) {
					EHFSpinnerValues spinnerValue = spinnerValues.get(position);
					if (spinnerValue != null) {
						saisonId = spinnerValue.getSaisonID();
						refresh();
					}
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}
		});
		
		// The adapter must exist before setSpinnerValues, which clears and fills it.
		spinnerAdapter = new ArrayAdapter<String>(getActivityContext(), R.layout.item_spinner_list);
		spinnerAdapter.setDropDownViewResource(R.layout.item_spinner_selected);
		spinner.setAdapter(spinnerAdapter);
		setSpinnerValues();
		// In this file, loading starts only through refresh or loadMore, and the selection
		// listener above is what calls refresh.
		spinner.setSelection(0);
		
		listView = (ListView)root.findViewById(R.id.listView);
		adapter = new EHFVideoAdapter(getActivityContext());
		listView.setAdapter(adapter);
		
		// start loading the next page when 3 cells are left before the end of the list
		scrollListener = new LaolaEndlessScrollingListener(3);
		listView.setOnScrollListener(scrollListener);
		scrollListener.setLoadMoreListener(EHFVideoFragment.this);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EHFVideoItem video = adapter.getItem(position);
				
				Intent intent = new Intent(getActivityContext(), EHFVideoActivity.class);
				
				intent.putExtra("video", video.getId());
				intent.putExtra("isLiveStream", false);
				startActivity(intent);
				
			}
		});
		// The content title is first tried as the name of a string resource; if none exists,
		// getIdentifier returns 0 and the raw title is kept.
		String title = this.getContentPage().getContentTitle();
		int resID = getResources().getIdentifier(title, "string", "at.ehf.app");
		if(resID==0){
			title = this.getContentPage().getContentTitle();
		}else{
			title = this.getResources().getString(resID);
		}
		
		((EHFMainActivity)getActivityContext()).registerFragmentInTabFragment(title, this);
		
		return root;
	}

	@Override
	public void parsingFinished(String url, int parsingOrder) {
		// Reads the app-wide list that refresh empties, not a result tied to url.
		videos = ((EHFApp) getActivityContext().getApplicationContext()).getParsingObjectData().getVideoItems();

		if(adapter!=null) adapter.setContent(videos);
		hideProgress();
	}

	@Override
	public void parsingError(Exception exception, String url, int parsingOrder) {
		// The failed page is asked for again when the list next nears its end.
		if (videoPage > 0) videoPage--;
		scrollListener.reset();
		hideProgress();
	}
	
	private void parseContent() {
		// Only the first content detail is used, so that list must not be empty, or get(0) throws.
		EHFContentDetails content = getContentDetails().get(0);
		EHFContentPageToDetails pageToDetails = getContentToDetails(content);
		
		String requestValue = content.getUrl();
		// Each placeholder in the stored URL is filled in; for example, with videoPage 2,
		// videoRows 20 and saisonId 22, the parts become page 2, rows 20 and saisonID 22.
		requestValue = requestValue.replaceAll("@@@customerID@@@", EHFSettings.getConfigValue(getActivityContext(), "partner_id", "msc"));
		requestValue = requestValue.replaceAll("@@@page@@@", "" + videoPage);
		requestValue = requestValue.replaceAll("@@@rows@@@", "" + videoRows);
		requestValue = requestValue.replaceAll("@@@saisonID@@@", "" + saisonId);

		((EHFApp) getActivityContext().getApplicationContext()).getParsingHelper().stopUpdatingAndClearQueue();
		((EHFApp)getActivityContext().getApplicationContext()).getParsingHelper().addXMLParsingRequest(requestValue, content.getEncoding(), content.getHandlerClass(), pageToDetails.getParsingInterval().intValue(), 1, EHFVideoFragment.this, true);
		((EHFApp) getActivityContext().getApplicationContext()).getParsingHelper().parseQueue();
	}

	@Override
	public void loadMore() {
		// Example: after page 0 is shown and the list nears its end, this asks for page 1.
		videoPage++;
		parseContent();
	}

	
	private void setSpinnerValues(){
		EHFSystemConfigData sData = ((EHFApp)getActivityContext().getApplicationContext()).getSystemConfigData();
		spinnerValues =  (ArrayList<EHFSpinnerValues>) sData.getSpinnerValuesForDetail(this.getContentPage().getId());

		// With no values, the spinner stays empty, no selection fires, and saisonId keeps its
		// start value.
		if(spinnerValues!=null&&spinnerValues.size()>0){

			ArrayList<String> filter = new ArrayList<String>();
			for (EHFSpinnerValues s : spinnerValues) {
				filter.add(s.getTitle());
			}
			spinnerAdapter.clear();
			spinnerAdapter.addAll(filter);
		}
	}

	@Override
	public void refresh() {
		super.refresh();
		((EHFApp) getActivityContext().getApplicationContext()).getParsingHelper().stopUpdatingAndClearQueue();
		
		((EHFApp)getActivityContext().getApplicationContext()).getParsingObjectData().clearVideoItems();
		// The adapter holds the list just emptied; the list view must hear of it before its next layout.
		adapter.notifyDataSetChanged();
		// Must be set before parseContent so that the URL asks for the first page.
		videoPage = 0;
		
		listView.setSelection(0);
		// Reset so the new, empty list can trigger loadMore again.
		scrollListener.reset();
		parseContent();
		
	}
}
