/*
 * A list adapter whose rows are image views, each loading its URL through Glide.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Doll detail images, one full-width row per image URL.
 */
public class WawaInfoAdapter extends BaseAdapter {
    /**
     * Held as given, so changes to it show only after the list is told its data changed.
     */
    private final List<String> imageList;

    public WawaInfoAdapter(List<String> imageList) {
        this.imageList = imageList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return imageList == null ? 0 : imageList.size();
    }

    @Override
    public String getItem(int position) {
        return imageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; the cast holds because this adapter only returns image views.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // With wrap-content height at full width, adjusting bounds lets each row's height
            // follow the image's aspect ratio.
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // Loads on every bind; Glide replaces any earlier request tied to the same reused view.
        Glide.with(parent.getContext()).load(getItem(position)).into(imageView);
        return imageView;
    }
}
