/*
 * Feeds a grid with fourteen club logo thumbnails, one per position, held as drawable resource IDs
 * in a fixed array. The grid asks getCount for the size and then getView for each cell. getView
 * inflates the club_logo layout only when no recycled view is passed in, and sets the logo for
 * that position on its image view.
 */
package com.obralia.gulf.league.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obralia.gulf.league.R;

public class ImageAdapter extends BaseAdapter {
    private Context context;

    /**
     * Array index equals grid position, so the order here is the order the logos appear in the
     * grid, and getCount reports its length of 14.
     */
    private Integer[] clubLogos = {
            R.drawable.logo_1thumb, R.drawable.logo_2thumb,
            R.drawable.logo_3thumb, R.drawable.logo_4thumb,
            R.drawable.logo_5thumb, R.drawable.logo_6thumb,
            R.drawable.logo_7thumb, R.drawable.logo_8thumb,
            R.drawable.logo_9thumb, R.drawable.logo_10thumb,
            R.drawable.logo_11thumb, R.drawable.logo_12thumb,
            R.drawable.logo_13thumb, R.drawable.logo_14thumb
    };

    public ImageAdapter(Context context) {
        this.context = context;
    }

    public int getCount() {
        return clubLogos.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View gridView;

        // A recycled cell already has the club_logo layout, so it is reused as is and only its
        // image changes.
        if (convertView == null) {

            gridView = inflater.inflate(R.layout.club_logo, null);

        } else {
            gridView = convertView;
        }

        // recycled views must show the logo of the current position too
        ImageView imageView = (ImageView) gridView
                .findViewById(R.id.grid_item_image);
        // Position always lies within 0 to 13 here, because the grid never asks for more cells
        // than getCount returned.
        imageView.setImageResource(clubLogos[position]);

        return gridView;
    }

}
