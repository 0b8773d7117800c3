/*
 * Shows the standings table: on view creation it labels the current season from preferences,
 * attaches an empty StandingAdapter to the list, and starts a background download. The task parses
 * the response into the public standings field on a worker thread, and onPostExecute, on the UI
 * thread, hands that list to the adapter only when it holds at least one entry.
 */
package com.obralia.gulf.league.view.standing;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obralia.gulf.league.R;
import com.obralia.gulf.league.base.BaseActivity;
import com.obralia.gulf.league.common.Constants;
import com.obralia.gulf.league.common.SeasonUtils;
import com.obralia.gulf.league.object.Standing;
import com.obralia.gulf.league.util.NetUtils;
import com.obralia.gulf.league.util.SharedPreferencesUtils;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class StandingsFragment extends Fragment{
	public List<Standing>standings;
	public StandingAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_standings, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		TextView tvseason = (TextView)view.findViewById(R.id.select_season);  
		// The stored season index is a string parsed as an int, with "2" used when none is saved;
		// a non-numeric value would throw NumberFormatException here.
		int currentSeason = Integer.parseInt(new SharedPreferencesUtils(getActivity()).get("curent_season", "2"));
		tvseason.setText(SeasonUtils.getCurrentSeasonByIndex(currentSeason));
		ListView lv = (ListView)view.findViewById(R.id.lv_standing);
		adapter = new StandingAdapter(getActivity());
		lv.setAdapter(adapter);
		// The adapter has to exist before the task starts, since onPostExecute writes into it.
		new DownloadStandingTask().execute();
		super.onViewCreated(view, savedInstanceState);
	}
	
	public class DownloadStandingTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			String downloadStandingUrl = "http://league-data.example/iphone/standing.php?s=1";
			try {
				String result = NetUtils.doGet(downloadStandingUrl);
				standings = Standing.fromJson(result);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}finally{
				if (getActivity() instanceof BaseActivity) {
					((BaseActivity)getActivity()).getHandler().sendEmptyMessage(Constants.WHAT_ERROR);
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// After any failure standings keeps its previous value, null at first, so the list
			// stays as it was instead of being cleared.
			if(standings != null && standings.size() >0){
				adapter.setData(standings);
			}
			super.onPostExecute(result);
		}
	}
	
	
}
