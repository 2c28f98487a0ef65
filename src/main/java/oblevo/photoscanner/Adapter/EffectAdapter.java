/*
 * Backs an image strip with a list of drawable resource ids: each position's view is an ImageView
 * showing that id, and the one whose index equals selectedPosition gets the highlight background.
 * The caller sets the index with selectedPosition and must have the strip redraw before the change
 * shows.
 */
package oblevo.photoscanner.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows each drawable id of the list as a thumbnail. The selected one is framed in amber, the
 * others in dark grey.
 */
public class EffectAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Integer> effectList;
    /**
     * Starts at 0, so the first thumbnail is highlighted before any selection is made.
     */
    private int selectedPosition;

    public EffectAdapter(Context context, ArrayList<Integer> effectList) {
        this.context = context;
        this.effectList = effectList;
    }

    /**
     * Marks the thumbnail to highlight on the next redraw.
     */
    public void selectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return effectList.size();
    }

    @Override
    public Object getItem(int position) {
        return effectList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view keeps the size and padding it was given on creation; only its image and
        // background are reset below.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // 72 dp converted to pixels, for example 144 px square with 12 px padding at density
            // 2.0.
            int size = (int) (72 * context.getResources().getDisplayMetrics().density);
            int padding = size / 12;
            imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            imageView.setPadding(padding, padding, padding, padding);
        }
        imageView.setImageResource(effectList.get(position));
        imageView.setBackgroundColor(position == selectedPosition ? Color.rgb(255, 193, 7) : Color.DKGRAY);
        return imageView;
    }
}
