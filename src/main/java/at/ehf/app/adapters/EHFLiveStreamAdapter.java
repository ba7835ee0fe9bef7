/*
 * Backs a list of live stream video items, each row showing a teaser image, a formatted date and a
 * title from the item_video layout. setContent swaps the list and redraws; the thumbnail size is
 * computed once in the constructor from the display width. The context has to be an
 * EHFMainActivity, because setImageDimensions casts it to read the window metrics.
 */
package at.ehf.app.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import at.ehf.app.R;
import at.ehf.app.activities.EHFMainActivity;
import at.ehf.app.objects.EHFVideoItem;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EHFLiveStreamAdapter extends BaseAdapter {

    private int mImageWidth;
    private int mImageHeight;
    private Context context;
    private ArrayList<EHFVideoItem> streams;

    public EHFLiveStreamAdapter(Context context) {
        this.context = context;
        setImageDimensions();
    }

    public void setContent(ArrayList<EHFVideoItem> videos) {
        streams = videos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, before setContent is called, yields an empty list view rather than an
        // error.
        return streams != null ? streams.size() : 0;
    }

    @Override
    public EHFVideoItem getItem(int position) {
        return streams != null ? streams.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        EHFVideoItem video = getItem(position);
        VideoHolder hold;

        LayoutInflater inflater = LayoutInflater.from(context);

        // Recycled rows reuse the VideoHolder stored in their tag instead of searching for their
        // child views again.
        if (view == null) {
            hold = new VideoHolder();

            view = inflater.inflate(R.layout.item_video, parent, false);
            hold.title = (TextView) view.findViewById(R.id.title);
            hold.image = (ImageView) view.findViewById(R.id.image);
            hold.date = (TextView) view.findViewById(R.id.date);

            view.setTag(hold);
        } else {
            hold = (VideoHolder) view.getTag();
        }

        if (video != null) {
            String title = video.getTitle();
            String date = video.getFormattedDate();
            String videoImageUrl = video.getTeaser();

            // lazy loading image
            Picasso.with(context).load(videoImageUrl).resize(mImageWidth, mImageHeight).into(hold.image);

            hold.date.setText(date);
            hold.title.setText(title);
        }

        return view;
    }

    public void setImageDimensions() {
        DisplayMetrics dm = new DisplayMetrics();

        ((EHFMainActivity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Thumbnail is a third of the screen width in a 16:9 ratio; on a 1080 px wide display that
        // is 360 x 202 (3240 / 16 = 202.5, truncated).
        mImageWidth = dm.widthPixels / 3;
        mImageHeight = (mImageWidth * 9) / 16;
    }

    /**
     * Caches the child views of one row so getView only binds data on reuse.
     */
    private class VideoHolder {
        private TextView date = null;
        private TextView title = null;
        private ImageView image = null;
    }
}
