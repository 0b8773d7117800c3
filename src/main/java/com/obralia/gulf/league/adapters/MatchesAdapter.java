/*
 * Shows the full match list. Each row has two team logos downloaded from a remote server, the
 * date, the time, the score, the stadium ID and the team names from the "Team" JSON in shared
 * preferences. Tapping a row opens MatchDetailActivity with that row's MatchSummary. The
 * constructor sets up the shared ImageLoader instance, which getView then uses to load logos into
 * the recycled image views. Names follow the same language rule as in MatchSummaryAdapter:
 * geteName for Constants.ENG, gettName otherwise.
 */
package com.obralia.gulf.league.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.obralia.gulf.league.util.SharedPreferencesUtils;
import com.obralia.gulf.league.view.matches.MatchDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MatchesAdapter extends BaseAdapter {
	ImageLoader mImgLoader;
	Context context;
	List<MatchSummary> data;

	static final String teamImgResFormat = "logo_%sthumb";

	public MatchesAdapter(Context context) {
		super();
		this.context = context;
		data = new ArrayList<MatchSummary>();
		// The image loader is a process-wide singleton and is initialised with its default
		// configuration before any displayImage call.
		mImgLoader = ImageLoader.getInstance();
		mImgLoader.init(ImageLoaderConfiguration.createDefault(context));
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
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(R.layout.matches_item, parent, false);
			holder = new ViewHolder();
			holder.tDate = (TextView) row.findViewById(R.id.matches_date);
			holder.tLogo1 = (ImageView) row
					.findViewById(R.id.matches_logo_team1);
			
			holder.tLogo2 = (ImageView) row
					.findViewById(R.id.matches_logo_team2);
			holder.tTime = (TextView) row.findViewById(R.id.matches_time);
			holder.tName1 = (TextView) row
					.findViewById(R.id.matches_name_team1);
			holder.tName2 = (TextView) row
					.findViewById(R.id.matches_name_team2);
			holder.tScore = (TextView) row.findViewById(R.id.matches_score);
			holder.tStad = (TextView) row.findViewById(R.id.matches_stad);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		// teamImgResFormat is joined into a URL pattern, so team ID "7" gives a remote path ending
		// in "logo_7thumb.jpg".
		String team1Logo = String.format("http://media.example/xuploads/"
				+ teamImgResFormat + ".jpg", data.get(position).getTeam1());
		// The loader fetches the image in the background and sets it on the view when done;
		// passing a reused view replaces any earlier request for it.
		mImgLoader.displayImage(team1Logo, holder.tLogo1);
		String team2Logo = String.format("http://media.example/xuploads/"
				+ teamImgResFormat + ".jpg", data.get(position).getTeam2());
		mImgLoader.displayImage(team2Logo, holder.tLogo2);

		holder.tDate.setText(data.get(position).getMatch_date());
		holder.tTime.setText(data.get(position).getMatch_time());
		String score = data.get(position).getScore1() + " - "
				+ data.get(position).getScore2();
		holder.tScore.setText(score);
		// The stadium ID is shown as is, not resolved to a name.
		holder.tStad.setText(data.get(position).getStadID());

		SharedPreferencesUtils pref = new SharedPreferencesUtils(context);
		String teamDataStr = pref.get("Team", "{}");
		String lang = pref.get(Constants.KEY_LANGUAGE, Constants.ENG);

		// A recycled row loses its earlier names; a team missing from the map shows none.
		holder.tName1.setText("");
		holder.tName2.setText("");
		try {
			Map<String, Team> mapTeam = Team.fromJson(teamDataStr);
			if (lang.equals(Constants.ENG)) {

				if (mapTeam.get(data.get(position).getTeam1()) != null) {
					holder.tName1.setText(mapTeam.get(data.get(position)
							.getTeam1()).geteName());
				}
				if (mapTeam.get(data.get(position).getTeam2()) != null) {
					holder.tName2.setText(mapTeam.get(data.get(position)
							.getTeam2()).geteName());
				}
			} else {
				if (mapTeam.get(data.get(position).getTeam1()) != null) {
					holder.tName1.setText(mapTeam.get(data.get(position)
							.getTeam1()).gettName());
				}

				if (mapTeam.get(data.get(position).getTeam2()) != null) {
					holder.tName2.setText(mapTeam.get(data.get(position)
							.getTeam2()).gettName());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}


		// A new listener is set on every call, so a recycled row opens the match at its current
		// position, not its earlier one.
		row.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (data.get(position) != null) {
					Intent i = new Intent(context, MatchDetailActivity.class);
					// The whole MatchSummary travels as an extra, which only works because
					// putExtra accepts it as Parcelable or Serializable.
					i.putExtra("match", data.get(position));
					context.startActivity(i);
				}
			}
		});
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
		TextView tStad;
	}

}
