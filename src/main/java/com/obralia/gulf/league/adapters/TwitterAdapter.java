/*
 * Binds a list of twitter4j statuses to rows of the twitter_item layout, filling the text and a
 * formatted creation date. setData swaps in a new list and redraws. getView reuses a recycled row
 * when one is given and inflates one only when none is.
 */
package com.obralia.gulf.league.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obralia.gulf.league.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import twitter4j.Status;

/**
 * Tweet list: each row shows the tweet's text and date.
 */
public class TwitterAdapter extends BaseAdapter {
	Context context;
	List<Status> data;

	public TwitterAdapter(Context context) {
		super();
		this.context = context;
		data = new ArrayList<Status>();
	}

	public void setData(List<Status> lst) {
		// The adapter keeps the caller's list itself, so later changes to that list show on the
		// next redraw.
		data = lst;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int id) {
		return data.get(id);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// The context must be an Activity, because the inflater is taken from it.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(R.layout.twitter_item, parent, false);
		}
		((TextView) row.findViewById(R.id.tv_tweet)).setText(data.get(position).getText());
		// Locale.US keeps month names in English whatever the device language, for example "05 Mar
		// 2015 18:30".
		String date = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.US).format(data.get(position).getCreatedAt());
		((TextView) row.findViewById(R.id.tv_tweet_date)).setText(date);
		return row;
	}
}
