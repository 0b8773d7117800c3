/*
 * Lists the timeline events of one match, placing each event in the left or right columns
 * depending on which of the two team IDs it belongs to. The caller fixes both team IDs at
 * construction and later hands over the event list through setData, which triggers a redraw.
 * getView builds each row once, caches its views in a ViewHolder kept as the row's tag, and
 * refills them for every position.
 */
package com.obralia.gulf.league.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obralia.gulf.league.R;
import com.obralia.gulf.league.object.MatchDetailEvent;
import com.obralia.gulf.league.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class MatchDetailEventAdapter extends BaseAdapter {
	Context context;
	List<MatchDetailEvent> data;
	/**
	 * Events whose team ID matches tId1 fill the left icon and text; those matching tId2 fill the
	 * right ones.
	 */
	String tId1;
	String tId2;

	/**
	 * The event type fills the placeholder, so type "3" gives the drawable name "event_3".
	 */
	static final String eventImgResFormat = "event_%s";
	
	public MatchDetailEventAdapter(Context context, String tId1, String tId2) {
		super();
		this.context = context;
		data = new ArrayList<MatchDetailEvent>();
		this.tId1 = tId1;
		this.tId2 = tId2;
	}
	
	/**
	 * The given list is kept by reference, so later changes to it show up after the next
	 * notifyDataSetChanged.
	 */
	public void setData(List<MatchDetailEvent> lst) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View row = convertView;
		if (row == null) {
			// Context must be an Activity, or this cast fails on the first row built.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(R.layout.match_detail_event_item, parent, false);

			holder = new ViewHolder();
			holder.tEvent1 = (TextView) row.findViewById(R.id.event1);
			holder.tEvent2 = (TextView) row.findViewById(R.id.event2);
			holder.tType1 = (ImageView) row.findViewById(R.id.event_type1);
			holder.tType2 = (ImageView) row.findViewById(R.id.event_type2);
			holder.tTime = (TextView) row.findViewById(R.id.event_time);
			
			// Storing the holder on the row lets recycled rows skip the findViewById lookups.
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		
		// Both sides are cleared first, so a recycled row keeps nothing of its earlier event. An
		// event whose team matches neither ID fills neither side; only its time is set.
		holder.tType1.setBackgroundResource(0);
		holder.tEvent1.setText("");
		holder.tType2.setBackgroundResource(0);
		holder.tEvent2.setText("");
		// The match ignores case and tests tId1 first, so if both IDs were equal every event would
		// land on the left.
		if (data.get(position).getTeamID().equalsIgnoreCase(tId1)) {
			// The drawable is looked up by name through CommonUtils.getResId rather than by a
			// fixed R.drawable field.
			int team1ImgResId = CommonUtils.getResId(String.format(eventImgResFormat, data.get(position).getEvent_type()), context, R.drawable.class);
			holder.tType1.setBackgroundResource(team1ImgResId);
			holder.tEvent1.setText(data.get(position).getEvent());
		} else if (data.get(position).getTeamID().equalsIgnoreCase(tId2)) {
			int team2ImgResId = CommonUtils.getResId(String.format(eventImgResFormat, data.get(position).getEvent_type()), context, R.drawable.class);
			holder.tType2.setBackgroundResource(team2ImgResId);
			holder.tEvent2.setText(data.get(position).getEvent());
		}
		
		// The time is set in every case, including events that matched neither team.
		holder.tTime.setText(data.get(position).getEvent_time());
		
		return row;
	}

	static class ViewHolder {
		ImageView tType1;
		TextView tEvent1;
		TextView tTime;
		ImageView tType2;
		TextView tEvent2;
	}

}
