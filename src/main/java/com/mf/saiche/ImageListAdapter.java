/*
 * Supplies the more-games grid with one cell per entry of the images array: getView inflates
 * item_mymoregame, or reuses the cell the grid hands back, loads that entry's image address
 * through Glide into img_item and sets the title at the same index in title_item.
 */
package com.mf.saiche;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.legend.cycleracing.mi.R;

/**
 * The more-games grid: one cell per ad, its image loaded through Glide and its title below.
 */
public class ImageListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The images and titles arrays are parallel, so titles needs at least as many entries as
     * images, because getView reads both at the same position.
     */
    private String[] images;
    private String[] titles;

    public ImageListAdapter(Context context, String[] images, String[] titles) {
        this.context = context;
        this.images = images;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // Only images sets the cell count, so extra titles are never shown.
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it only names a cell for the current arrays.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled cell already has both child views, and attachToRoot stays false because the
        // grid adds the returned view itself.
        View item = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_mymoregame, parent, false);
        // Glide's into() replaces any earlier load on the same ImageView, so a recycled cell does
        // not end up showing its previous image.
        Glide.with(context).load(images[position]).into((ImageView) item.findViewById(R.id.img_item));
        ((TextView) item.findViewById(R.id.title_item)).setText(titles[position]);
        return item;
    }
}
