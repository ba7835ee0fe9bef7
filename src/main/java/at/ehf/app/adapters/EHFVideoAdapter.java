/*
 * Lays out a video list whose first row is a wide header image with a title and whose other rows
 * show a small thumbnail, a date and a title. getItemViewType and getViewTypeCount split the rows
 * into these two layouts, so a recycled view is only reused for a row of its own type. Image sizes
 * for both kinds are computed once in the constructor from the display width and are applied both
 * to the ImageView layout and to the Picasso resize. The context must be an EHFMainActivity, which
 * setImageDimensions casts to for the display metrics.
 */
package at.ehf.app.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.ehf.app.R;
import at.ehf.app.activities.EHFMainActivity;
import at.ehf.app.objects.EHFVideoItem;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * general video adapter
 */
public class EHFVideoAdapter extends BaseAdapter {

    private Context context = null;
    private ArrayList<EHFVideoItem> videos;
    private int imageWidthBig, imageWidthSmall;
    private int imageHeightBig, imageHeightSmall;

    public EHFVideoAdapter(Context context) {
        this.context = context;

        setImageDimensions();
    }

    public void setContent(ArrayList<EHFVideoItem> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return videos != null ? videos.size() : 0;
    }

    @Override
    public EHFVideoItem getItem(int position) {
        // Guards against positions beyond the list as well as a null list.
        return videos != null && position < videos.size() ? videos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        EHFVideoItem video = getItem(position);
        int type = getItemViewType(position);
        VideoHolder hold;

        LayoutInflater inflater = LayoutInflater.from(context);

        // The header layout has no date view, so holder.date stays null for type 0 rows.
        if (view == null) {
            hold = new VideoHolder();

            if (type == 0) {
                view = inflater.inflate(R.layout.item_video_header, parent, false);
                hold.title = (TextView) view.findViewById(R.id.title);
                hold.image = (ImageView) view.findViewById(R.id.image);
            } else {
                view = inflater.inflate(R.layout.item_video, parent, false);
                hold.title = (TextView) view.findViewById(R.id.title);
                hold.image = (ImageView) view.findViewById(R.id.image);
                hold.date = (TextView) view.findViewById(R.id.date);
            }

            view.setTag(hold);
        } else {
            hold = (VideoHolder) view.getTag();
        }

        if (video != null) {
            String title = video.getTitle();
            String date = video.getFormattedDate();
            // The teaser URL is trimmed before loading, so surrounding whitespace does not reach
            // Picasso.
            String videoImageUrl = video.getTeaser().trim();

            if (type == 0) {
                // first item in the list is big video
                // if list is displayed bigger is covering the width of the device
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidthBig, imageHeightBig);
                hold.image.setLayoutParams(params);

                // lazy load image //
                Picasso.with(context).load(videoImageUrl)
                        .resize(imageWidthBig, imageHeightBig).into(hold.image);
            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidthSmall, imageHeightSmall);
                hold.image.setLayoutParams(params);

                Picasso.with(context).load(videoImageUrl)
                        .resize(imageWidthSmall, imageHeightSmall).into(hold.image);
            }

            // Only type 1 rows have a date view; writing to it for the header would hit the null
            // holder.date.
            if (type != 0) {
                hold.date.setText(date);
            }
            hold.title.setText(title);
        }

        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 uses the header layout; every other position uses item_video.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values returned by getItemViewType so ListView keeps separate
        // recycling pools.
        return 2;
    }

    public void setImageDimensions() {
        DisplayMetrics dm = new DisplayMetrics();

        ((EHFMainActivity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        // On a 1080 px wide display, the header is 1068 x 600 (9612 / 16 = 600.75, truncated) and
        // a small thumbnail 360 x 202, both in 16:9.
        imageWidthBig = dm.widthPixels - 12;
        imageHeightBig = (imageWidthBig * 9) / 16;

        imageWidthSmall = dm.widthPixels / 3;
        imageHeightSmall = (imageWidthSmall * 9) / 16;
    }

    /**
     * Caches a row's child views; date is filled only for non-header rows.
     */
    private class VideoHolder {
        private TextView date = null;
        private TextView title = null;
        private ImageView image = null;
    }
}
