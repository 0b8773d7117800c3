/*
 * Renders one match summary per row: both team logos from bundled drawables, the date, the time, a
 * score line and the two team names. Names come from a team map stored as JSON in shared
 * preferences under "Team". setData swaps the list and triggers a redraw. getView reuses rows
 * through a ViewHolder tag, and on every call reads the preferences and parses the team JSON
 * again. The language preference picks geteName when it equals Constants.ENG and gettName
 * otherwise.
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
import com.obralia.gulf.league.common.Constants;
import com.obralia.gulf.league.object.MatchSummary;
import com.obralia.gulf.league.object.Team;
import com.obralia.gulf.league.util.CommonUtils;
import com.obralia.gulf.league.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MatchSummaryAdapter extends BaseAdapter {
	Context context;
	List<MatchSummary> data;

	/**
	 * Team ID "5" becomes "logo_5thumb", the same drawable naming that ImageAdapter uses for its
	 * thumbnails.
	 */
	static final String teamImgResFormat = "logo_%sthumb";

	public MatchSummaryAdapter(Context context) {
		super();
		this.context = context;
		data = new ArrayList<MatchSummary>();
	}

	public void setData(List<MatchSummary> lst) {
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
			// Context must be an Activity for this cast to succeed.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(R.layout.summary_match, parent, false);
			holder = new ViewHolder();
			holder.tDate = (TextView) row.findViewById(R.id.summary_match_date);
			holder.tLogo1 = (ImageView) row
					.findViewById(R.id.summary_logo_team1);
			holder.tLogo2 = (ImageView) row
					.findViewById(R.id.summary_logo_team2);
			holder.tTime = (TextView) row.findViewById(R.id.summary_match_time);
			holder.tName1 = (TextView) row
					.findViewById(R.id.summary_name_team1);
			holder.tName2 = (TextView) row
					.findViewById(R.id.summary_name_team2);
			holder.tScore = (TextView) row
					.findViewById(R.id.summary_match_score);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		// Logos are set on every call, so a recycled row always shows the current match's teams.
		int team1ImgResId = CommonUtils.getResId(
				String.format(teamImgResFormat, data.get(position).getTeam1()),
				context, R.drawable.class);
		holder.tLogo1.setBackgroundResource(team1ImgResId);

		int team2ImgResId = CommonUtils.getResId(
				String.format(teamImgResFormat, data.get(position).getTeam2()),
				context, R.drawable.class);
		holder.tLogo2.setBackgroundResource(team2ImgResId);

		holder.tDate.setText(data.get(position).getMatch_date());
		holder.tTime.setText(data.get(position).getMatch_time());
		// With score1 2 and score2 1 the text reads "2 - 1"; a null score would be printed as
		// "null".
		String score = data.get(position).getScore1() + " - "
				+ data.get(position).getScore2()
				;
		holder.tScore.setText(score);

		SharedPreferencesUtils pref = new SharedPreferencesUtils(context);
		// Falls back to "{}" when no team data has been saved yet.
		String teamDataStr = pref.get("Team", "{}");
		// Any stored language other than Constants.ENG takes the else branch below and shows
		// gettName.
		String lang = pref.get(Constants.KEY_LANGUAGE, Constants.ENG);

		// A recycled row loses its earlier names; a team missing from the map shows none.
		holder.tName1.setText("");
		holder.tName2.setText("");
		// If parsing throws, both names stay blank as set just above and the row still returns.
		try {
			Map<String, Team> mapTeam = Team.fromJson(teamDataStr);
			if (lang.equals(Constants.ENG)) {
				
				// Each team is checked for null before its name is read, so an ID missing from the
				// map leaves that name blank.
				if (mapTeam.get(data.get(position).getTeam1())!=null){
					holder.tName1.setText(mapTeam.get(data.get(position)
						.getTeam1()).geteName());
				}
				if (mapTeam.get(data.get(position).getTeam2())!=null){
					holder.tName2.setText(mapTeam.get(data.get(position)
						.getTeam2()).geteName());
				}
			} else {
				if (mapTeam.get(data.get(position).getTeam1())!=null){
					holder.tName1.setText(mapTeam.get(data.get(position)
						.getTeam1()).gettName());
				}
				
				if (mapTeam.get(data.get(position).getTeam2())!=null){
					holder.tName2.setText(mapTeam.get(data.get(position)
						.getTeam2()).gettName());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return row;
	}

	static class ViewHolder {
		TextView tName1;
		ImageView tLogo1;
		TextView tDate;
		TextView tTime;
		TextView tScore;
		ImageView tLogo2;
		TextView tName2;
	}

}
