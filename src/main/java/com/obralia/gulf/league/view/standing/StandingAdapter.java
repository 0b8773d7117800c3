/*
 * Renders league standings rows in a list: each row shows the 1-based position, a team logo
 * fetched by team id, the team name looked up from a stored team map, and the played, won, drawn,
 * lost, goals and points fields of one Standing. setData swaps in a whole list and triggers a
 * redraw, and getView then reads that list by position. Row views are reused through a ViewHolder
 * kept as the row's tag, so only a newly inflated row pays for the findViewById lookups.
 */
package com.obralia.gulf.league.view.standing;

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
import com.obralia.gulf.league.object.Standing;
import com.obralia.gulf.league.object.Team;
import com.obralia.gulf.league.util.SharedPreferencesUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class StandingAdapter extends BaseAdapter {

	/**
	 * Must be an Activity, since getView casts it to one to get a layout inflater.
	 */
	Context context;
	/**
	 * Starts empty, so getCount is 0 before the first setData.
	 */
	List<Standing> data;
	ImageLoader imgLoader;

	public StandingAdapter(Context context) {
		super();
		this.context = context;
		data = new ArrayList<Standing>();
		imgLoader = ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton, initialised here with the default configuration
		// before any getView call uses it.
		imgLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	public void setData(List<Standing> standingList) {
		// The caller's list is kept by reference, not copied; passing null would make getCount
		// throw.
		data = standingList;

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
		// The row's position doubles as its id, so ids don't stay with a standing across setData
		// calls.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so one is inflated and its child
		// views cached in a holder; otherwise the holder comes back from the tag.
		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(R.layout.standing_item, parent, false);
			holder = new ViewHolder();
			holder.tvIndex = (TextView) row.findViewById(R.id.tv_index);
			holder.ivTeamLogo = (ImageView) row.findViewById(R.id.grid_item_image);
			holder.tvName = (TextView) row.findViewById(R.id.tv_name);
			holder.tvPl = (TextView) row.findViewById(R.id.tv_pl);
			holder.tvWin = (TextView) row.findViewById(R.id.tv_w);
			holder.tvD = (TextView) row.findViewById(R.id.tv_d);
			holder.tvLose = (TextView) row.findViewById(R.id.tv_l);
			holder.tvGS = (TextView) row.findViewById(R.id.tv_gs);
			holder.tvGA = (TextView) row.findViewById(R.id.tv_ga);
			holder.tvGD = (TextView) row.findViewById(R.id.tv_gd);
			holder.tvPTS = (TextView) row.findViewById(R.id.tv_pts);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		// Position 0 shows as 1.
		holder.tvIndex.setText("" + (position + 1));
		String teamIconURL = String.format("http://league-data.example/xuploads/logo_%sthumb.jpg", data.get(position).getTeamId());
		DisplayImageOptions option = new DisplayImageOptions.Builder().cacheInMemory(true).build();
		// With the in-memory cache on, scrolling back to a row shows its logo without fetching it
		// again.
		imgLoader.displayImage(teamIconURL, holder.ivTeamLogo, option);
		// Team data and language are read from preferences again, and the team JSON parsed again,
		// for every row drawn; an absent "Team" entry falls back to "{}".
		SharedPreferencesUtils pref = new SharedPreferencesUtils(context);
		String teamDataStr = pref.get("Team", "{}");
		String lang = pref.get(Constants.KEY_LANGUAGE, Constants.ENG);
		try {
			Map<String, Team> mapTeam = Team.fromJson(teamDataStr);
			// A team missing from the map shows no name. Language "1", which is also the default,
			// selects geteName. Any other value selects gettName.
			if (mapTeam.get(data.get(position).getTeamId()) == null) {
				holder.tvName.setText("");
			} else if (lang.equals(Constants.ENG)) {
				holder.tvName.setText(mapTeam.get(data.get(position).getTeamId()).geteName());
			}else{
				holder.tvName.setText(mapTeam.get(data.get(position).getTeamId()).gettName());
			}
		} catch (JSONException e) {
			// If the team JSON fails to parse, the name view isn't set, so a recycled row keeps
			// the name it showed before.
			e.printStackTrace();
		}
		// The remaining columns come straight from the Standing getters with no formatting.
		holder.tvPl.setText(data.get(position).getPl());
		holder.tvWin.setText(data.get(position).getW());
		holder.tvD.setText(data.get(position).getD());
		holder.tvLose.setText(data.get(position).getL());
		holder.tvGS.setText(data.get(position).getGs());
		holder.tvGA.setText(data.get(position).getGa());
		holder.tvGD.setText(data.get(position).getGd());
		holder.tvPTS.setText(data.get(position).getPts());
		return row;
	}

	/**
	 * Caches one row's child views so that rebinding a recycled row skips findViewById.
	 */
	static class ViewHolder {
		TextView tvIndex;
		TextView tvName;
		TextView tvPl;
		TextView tvWin;
		TextView tvD;
		TextView tvLose;
		TextView tvGS;
		TextView tvGA;
		TextView tvGD;
		TextView tvPTS;
		ImageView ivTeamLogo;
	}

}
