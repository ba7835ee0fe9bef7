/*
 * Feeds the main menu list with EHFMenuItem rows, highlighting one selected position. Each row's
 * label is looked up as a string resource named by the item's content title, falling back to the
 * raw title when no such resource exists. setMenuItems and setSelectedPosition both call
 * notifyDataSetChanged, so the list redraws with the new items or the new highlight.
 */
package at.ehf.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.ehf.app.R;
import at.ehf.app.dao.EHFMenuItem;

import java.util.List;

/**
 * main menu adapter which is intended to be used for main menu
 */
public class EHFMenuAdapter extends BaseAdapter {

    private Context context = null;
    private List<EHFMenuItem> menuItems = null;
    /**
     * Starts at 0, so the first row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = 0;

    public EHFMenuAdapter(Context ctx, List<EHFMenuItem> menuItems) {
        context = ctx;
        this.menuItems = menuItems;
    }

    public void setMenuItems(List<EHFMenuItem> menuItems) {
        this.menuItems = menuItems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return menuItems == null ? 0 : menuItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions and a null list give null instead of an exception.
        return menuItems != null && menuItems.size() > position ? menuItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Unlike the video adapters, ids here are the row positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        // For a position past the list, no row is built and null is returned.
        if (menuItems != null && menuItems.size() > position) {
            MenuItemHolder holder;

            if (convertView == null) {
                holder = new MenuItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false);
                holder.title = (TextView) convertView.findViewById(R.id.menu_txt);
                convertView.setTag(holder);
            } else {
                holder = (MenuItemHolder) convertView.getTag();
            }

            EHFMenuItem menuItem = menuItems.get(position);

            String titleString;
            // getIdentifier returns 0 when no string resource has that name; for a title "news",
            // an existing R.string.news shows its localized text, otherwise "news" itself is
            // shown.
            int titleIdentifier = context.getResources().getIdentifier(menuItem.getContentTitle(), "string", context.getPackageName());
            if(titleIdentifier == 0) {
                titleString = menuItem.getContentTitle();
            } else {
                titleString = context.getResources().getString(titleIdentifier);
            }

            holder.title.setText(titleString);

            // set appropriate background for the selected item
            if (selectedPosition == position) {
                convertView.setBackgroundResource(R.drawable.selected_menu_item);
                holder.title.setTextColor(context.getResources().getColor(R.color.light_blue));
            } else {
                convertView.setBackgroundResource(R.drawable.menu_item_unselected);
                holder.title.setTextColor(context.getResources().getColor(R.color.white));
            }

            view = convertView;
        }

        return view;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    private class MenuItemHolder {
        private TextView title;
    }
}
