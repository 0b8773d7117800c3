/*
 * Reuses ImageAdapter's cells for the clubs grid and adds a click listener to each cell. The club
 * number sent on is derived from the cell's position.
 */
package com.obralia.gulf.league.view.club;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.obralia.gulf.league.adapters.ImageAdapter;

/**
 * Clubs grid: ImageAdapter's logos in club order, so position 0 is club 1. Tapping a logo opens
 * that club's ClubDetailActivity.
 */
public class GridViewAdapter extends ImageAdapter {
	private Context context;

	public GridViewAdapter(Context context, int layoutResourceId) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The cell comes from ImageAdapter, so its look and recycling are decided there.
		View cell = super.getView(position, convertView, parent);
		// The listener is set on every bind, so a recycled cell always carries the position it now
		// shows.
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, ClubDetailActivity.class);
				// Positions count from 0 and club ids from 1, so the first logo sends "1" and the
				// fourteenth sends "14".
				i.putExtra("ClubID", String.valueOf(position + 1));
				context.startActivity(i);
			}
		});
		return cell;
	}
}
