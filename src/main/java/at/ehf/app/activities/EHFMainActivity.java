/*
 * Shows the configured menu in a navigation drawer and, for the chosen entry, replaces the content
 * frame with a new EHFTabFragment whose arguments carry that entry's content pages. Menu items and
 * pages come from the app-wide EHFSystemConfigData, filtered by the device's SDK level.
 * showMenuItem keeps m_tabFragment, m_selectedPosition and the adapter's highlight in step. After
 * recreation they are restored from the fragment manager and the saved state. The refresh item and
 * the back key are forwarded to the current tab fragment, and child fragments register with it
 * through this activity.
 */
package at.ehf.app.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import at.ehf.app.EHFApp;
import at.ehf.app.R;
import at.ehf.app.adapters.EHFMenuAdapter;
import at.ehf.app.dao.EHFContentPage;
import at.ehf.app.dao.EHFMenuItem;
import at.ehf.app.fragments.EHFBaseFragment;
import at.ehf.app.fragments.EHFTabFragment;
import at.ehf.app.fragments.EHFWebViewFragment;
import at.ehf.app.provider.EHFSystemConfigData;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: the config's menu in a drawer, the chosen entry's pages as tabs of an EHFTabFragment.
 */
public class EHFMainActivity extends ActionBarActivity {

    /**
     * Item id of the refresh entry added in onCreateOptionsMenu and matched in
     * onOptionsItemSelected.
     */
    private static final int MENU_REFRESH = 1;
    private static final String KEY_SELECTED_POSITION = "selectedPosition";

    private DrawerLayout m_drawerLayout;
    private ListView m_menuList;
    private EHFMenuAdapter m_menuAdapter;
    private List<EHFMenuItem> m_menuItems;
    /**
     * Index into m_menuItems of the shown entry, saved under KEY_SELECTED_POSITION.
     */
    private int m_selectedPosition = 0;
    /**
     * Null until showMenuItem runs or a restored fragment is found; it must be set before child
     * fragments call registerFragmentInTabFragment.
     */
    private EHFTabFragment m_tabFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        m_drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        m_menuList = (ListView) findViewById(R.id.menu_list);

        // The same list backs the adapter and showMenuItem, so a clicked list position indexes it
        // directly.
        m_menuItems = getSystemConfigData().getLaolaMenuItemObjects(Build.VERSION.SDK_INT);
        m_menuAdapter = new EHFMenuAdapter(this, m_menuItems);
        m_menuList.setAdapter(m_menuAdapter);
        m_menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showMenuItem(position);
            }
        });

        // the home button opens and closes the menu
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState != null) {
            // the fragment manager has restored the shown tab fragment
            m_tabFragment = (EHFTabFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
            // Restoring the position keeps the drawer highlight on the entry whose fragment was
            // restored.
            m_selectedPosition = savedInstanceState.getInt(KEY_SELECTED_POSITION);
            m_menuAdapter.setSelectedPosition(m_selectedPosition);
        } else if (m_menuItems.size() > 0) {
            showMenuItem(0);
        }
    }

    /**
     * shows the pages of the menu entry at the given position as tabs and marks the entry selected
     */
    private void showMenuItem(int position) {
        EHFMenuItem menuItem = m_menuItems.get(position);
        // Copied into an ArrayList because putParcelableArrayList takes only that type.
        ArrayList<EHFContentPage> contentPages = new ArrayList<EHFContentPage>(
                getSystemConfigData().getContentPagesByMenuId(menuItem.getId(), Build.VERSION.SDK_INT));

        Bundle args = new Bundle();
        args.putParcelableArrayList("contentPages", contentPages);
        m_tabFragment = new EHFTabFragment();
        m_tabFragment.setArguments(args);
        // replace drops the previous tab fragment, and commit() schedules the transaction, so
        // m_tabFragment names the new fragment before it is attached.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, m_tabFragment).commit();

        m_selectedPosition = position;
        m_menuAdapter.setSelectedPosition(position);
        m_drawerLayout.closeDrawer(m_menuList);
    }

    /**
     * called by the tab fragments' children so the shown tab fragment knows them by tab title
     */
    public void registerFragmentInTabFragment(String title, EHFBaseFragment fragment) {
        // Relies on m_tabFragment being non-null.
        m_tabFragment.addFragment(title, fragment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_REFRESH, Menu.NONE, "Refresh");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_REFRESH) {
            // Refresh goes to the whole tab fragment, not to a single page.
            if (m_tabFragment != null) m_tabFragment.refresh();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // Because the home button is enabled as up, it toggles the drawer instead.
            if (m_drawerLayout.isDrawerOpen(m_menuList)) m_drawerLayout.closeDrawer(m_menuList);
            else m_drawerLayout.openDrawer(m_menuList);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // a web tab goes back in its own history first
        EHFBaseFragment current = m_tabFragment != null ? m_tabFragment.getCurrentFragment() : null;
        // Any other fragment, or a web page at the start of its history, falls through to the
        // default back handling.
        if (current instanceof EHFWebViewFragment && ((EHFWebViewFragment) current).canGoBack()) {
            ((EHFWebViewFragment) current).onBackButtonPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the position is saved; the fragment manager restores the fragment itself.
        outState.putInt(KEY_SELECTED_POSITION, m_selectedPosition);
    }

    private EHFSystemConfigData getSystemConfigData() {
        // The cast requires the application object to be an EHFApp.
        return ((EHFApp) getApplicationContext()).getSystemConfigData();
    }
}
