/*
 * Shows each top-level content page as a tab in a FragmentTabHost built in code, with child
 * fragments managed by the child fragment manager. Tabs come from the "contentPages" argument or
 * from updateTabHost. Each tab is tagged with its resolved title, and each tab's fragment receives
 * its page under "contentpage". Child fragments register themselves under that same title through
 * addFragment. This registry is what getCurrentFragment and refresh use, and it is reset on every
 * tab rebuild.
 */
package at.ehf.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.ehf.app.R;
import at.ehf.app.dao.EHFContentPage;
import at.ehf.app.ui.views.EHFListAdContainer;

import java.util.ArrayList;
import java.util.HashMap;

public class EHFTabFragment extends EHFBaseFragment {

	@SuppressWarnings("unused")
	private static final String LOG_TAG = EHFTabFragment.class.getSimpleName();

	private FragmentTabHost tabHost;
	private ArrayList<EHFContentPage> contentPages;
	private HashMap<String, EHFBaseFragment> fragments;
	private EHFListAdContainer adView = null;
	
	public EHFTabFragment() {
		super();

        this.tabHost = null;
        this.contentPages = null;
        this.fragments = null;
        this.adView = null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The tab host itself is the returned root view.
		this.tabHost = new FragmentTabHost(getActivity());

		tabHost.setup(getActivity(), getChildFragmentManager(), R.layout.fragment_tabhost);
        tabHost.getTabWidget().setDividerDrawable(null);
		
		final Bundle extras = getArguments();
		if (extras != null) {
			this.contentPages = extras.getParcelableArrayList("contentPages");
			updateTabHost(contentPages);
		}
		
		return tabHost;
	}
	
	/**
	 * Does nothing before onCreateView has created the tab host. Each call removes all tabs and
	 * starts an empty registry, so children must register again. The tab strip is hidden when
	 * exactly one page is given. A null or empty list leaves no tabs.
	 */
	public void updateTabHost(ArrayList<EHFContentPage> contentPages) {
		if (this.tabHost != null) {
			tabHost.clearAllTabs();
			fragments = new HashMap<String, EHFBaseFragment>();
			if (contentPages != null && contentPages.size() > 0) {
		
				if (contentPages.size() == 1)
					hideTabWidget();
				else
					showTabWidget();
				
				for (EHFContentPage page : contentPages) {
					// only add tabs from first level
					if (page.getParentId() == -1) {
						try {
							String fragmentName = page.getFragmentClass();
							// The fragment class name comes from the page configuration. The
							// instance is used only for its class, because addTab creates its own
							// fragment from that class and the argument bundle.
							EHFBaseFragment frag = (EHFBaseFragment) Class.forName(fragmentName).newInstance();
							
							int titleIdentifier = getResources().getIdentifier(page.getContentTitle(), "string", "at.ehf.app");
							String contentTitle = titleIdentifier == 0 ? page.getContentTitle() : getResources().getString(titleIdentifier);
							
							Bundle args = new Bundle();
							if (page != null) args.putParcelable("contentpage", page);
							
							if(frag != null) {
								final View tabIndicator = LayoutInflater.from(getActivity()).inflate(R.layout.tab_indicator, tabHost.getTabWidget(), false);
								final TextView title = (TextView) tabIndicator.findViewById(R.id.title);
								title.setText(contentTitle);
		
								// The tab tag is the resolved title, so two pages with the same
								// title share a tag.
								tabHost.addTab(tabHost.newTabSpec(contentTitle).setIndicator(tabIndicator), frag.getClass(), args);
							}
						} catch (Fragment.InstantiationException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						} catch (java.lang.InstantiationException e) {
							e.printStackTrace();
						}
					}
				}
				// Selects the first tab added.
				tabHost.setCurrentTab(0);
			}
		}
	}

	/**
	 * Ignored until updateTabHost has created the registry. A repeated title replaces the earlier
	 * fragment.
	 */
	public void addFragment(String title, EHFBaseFragment fragment) {
		if (this.fragments != null)
			this.fragments.put(title, fragment);
	}

	/**
	 * Refreshes this fragment's own content, then each registered child. updateTabHost must have
	 * run first, because the registry starts as null.
	 */
	@Override
	public void refresh() {
		super.refresh();
		
		if(this.fragments.size()>0){
			for (EHFBaseFragment fragment : fragments.values()) {
				if(fragment instanceof EHFBaseFragment)
					fragment.refresh();
			}
		}
	}

	@Override
	public void parsingError(Exception e, String url, int parsingOrder) {
	}

	@Override
	public void parsingFinished(String url, int parsingOrder) {
	}

	public void hideTabWidget() {
		tabHost.getTabWidget().setVisibility(View.GONE);
	}
	
	public void showTabWidget() {
		tabHost.getTabWidget().setVisibility(View.VISIBLE);
	}

	/**
	 * Only stores the list; updateTabHost must be called to rebuild the tabs.
	 */
	public void setContentPages(ArrayList<EHFContentPage> contentPages) {
		this.contentPages = contentPages;
	}
	
	/**
	 * Finds the child by the current tab tag; this works only if the child registered under the
	 * same title.
	 */
	public EHFBaseFragment getCurrentFragment() {
		return fragments.get(tabHost.getCurrentTabTag());
	}
	
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
