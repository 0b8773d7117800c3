/*
 * Shows a league's matches with a round picker. On creation and on reload, DownloadMatchesTask
 * fetches the latest matches for the saved language and league, and retries with r=1 when the
 * reply is empty. The first match gives the round and season counts, which fill the spinner and
 * are saved to preferences. Picking a round saves it and starts DownloadMatchSelectTask, which
 * fetches that round for the saved season behind a progress dialog. Both tasks write the shared
 * matches field on a background thread and pass it to the adapter in onPostExecute.
 */
package com.obralia.gulf.league.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obralia.gulf.league.R;
import com.obralia.gulf.league.adapters.MatchesAdapter;
import com.obralia.gulf.league.base.BaseActivity;
import com.obralia.gulf.league.common.ConstantNetwork;
import com.obralia.gulf.league.common.Constants;
import com.obralia.gulf.league.common.SeasonUtils;
import com.obralia.gulf.league.event.OnReloadDataListener;
import com.obralia.gulf.league.object.MatchSummary;
import com.obralia.gulf.league.util.NetUtils;
import com.obralia.gulf.league.util.SharedPreferencesUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class MatchesFragment extends Fragment implements OnReloadDataListener {
	/**
	 * Spinner length used when the r=1 retry was needed, in place of the round count taken from
	 * the reply.
	 */
	public static final int MAX_ROUND = 26;
	private ListView listView;
	public List<String> listRound;
	public List<String> listSeason;
	private Spinner select_round;
	private TextView tvseason;
	private MatchesAdapter matchesAdapter;
	public List<MatchSummary> matches = new ArrayList<MatchSummary>();
	/**
	 * The most recent round download started from the spinner; onDestroy dismisses its dialog.
	 */
	private DownloadMatchSelectTask selectTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_matches, container, false);
		ListView lv = (ListView) root.findViewById(R.id.matches_list);
		select_round = (Spinner) root.findViewById(R.id.select_round);
		tvseason = (TextView) root.findViewById(R.id.season);

		// The saved season index is a string that defaults to "2"; a value that isn't a number
		// throws NumberFormatException here.
		int currentSeason = Integer.parseInt(new SharedPreferencesUtils(getActivity()).get(Constants.KEY_CURRENT_SEASON, "2"));
		tvseason.setText(SeasonUtils.getCurrentSeasonByIndex(currentSeason));

		matchesAdapter = new MatchesAdapter(getActivity());
		lv.setAdapter(matchesAdapter);
		// First load; the round spinner stays empty until this task's onPostExecute fills it.
		new DownloadMatchesTask().execute();

		return root;
	}

	@Override
	public void onDestroy() {
		// Closes the "Loading..." dialog of a round still loading, so that it doesn't outlive the
		// activity.
		if (selectTask != null) {
			selectTask.dlg.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onReload() {
		new DownloadMatchesTask().execute();
	}

	/**
	 * Called when the latest download yields nothing. It empties both the list and the spinner, so
	 * rounds from an earlier load can't still be picked.
	 */
	public void clearData() {
		matchesAdapter.setData(new ArrayList<MatchSummary>());
		ArrayAdapter<String> emptyAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, new ArrayList<String>());
		select_round.setAdapter(emptyAdapter);
	}

	public class DownloadMatchesTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Set only when the plain request returned nothing and the r=1 retry returned something.
		 * It widens the spinner to MAX_ROUND rounds.
		 */
		boolean isShowOldSeason = false;

		@Override
		protected Void doInBackground(Void... params) {
			// A screen closed while this task waited its turn has left no activity to load for;
			// the task ends as cancelled, so onPostExecute doesn't run either.
			if (getActivity() == null) {
				cancel(false);
				return null;
			}
			SharedPreferencesUtils pref = new SharedPreferencesUtils(getActivity());
			String lang = pref.get(Constants.KEY_LANGUAGE, Constants.ENG);
			String league = pref.get(Constants.KEY_LEAGUE, String.valueOf(Constants.LEAGUE_GULF));
			String downloadUrl = String.format(ConstantNetwork.WS_URL_MATCHES_LATEST, lang, league);
			try {
				String result = NetUtils.doGet(downloadUrl);
				// Nothing for the latest request: retry with r=1
				if (result == null || "null".equals(result)) {
					result = NetUtils.doGet(downloadUrl + "&r=1");
					// The flag is set only when the retry brought a real reply.
					if (result != null && !"null".equals(result)) {
						isShowOldSeason = true;
					}
				}
				matches = new ArrayList<MatchSummary>();
				// The list is replaced on the background thread and read in onPostExecute; the
				// adapter's list is left untouched. If parsing throws, what is left is an empty list.
				matches = MatchSummary.fromMatchesJson(result);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (matches != null && matches.size() > 0) {
				matchesAdapter.setData(matches);

				// The round and season counts come from the first match only, as numeric strings.
				// For example, round "5" and season "2" give Round 1 to Round 5 and the seasons
				// 2013-2014 and 2014-2015.
				int rounds = Integer.parseInt(matches.get(0).getRoundID());
				int seasons = Integer.parseInt(matches.get(0).getSeasonID());

				listRound = new ArrayList<String>();
				if (isShowOldSeason) {
					// i runs from 0 to MAX_ROUND - 1, which gives the labels Round 1 to Round 26.
					for (int i = 0; i <= MAX_ROUND - 1; i++) {
						listRound.add("Round " + (i + 1));
					}
				} else {
					for (int i = 0; i <= rounds - 1; i++) {
						listRound.add("Round " + (i + 1));
					}
				}
				listSeason = new ArrayList<String>();
				// These labels have no spaces around the dash, unlike the ones from SeasonUtils.
				for (int i = 1; i <= seasons; i++) {
					listSeason.add((i + 2012) + "-" + (i + 2013));
				}

				SharedPreferencesUtils pref = new SharedPreferencesUtils(getActivity());
				// DownloadMatchSelectTask sends these saved values as r and s until the user picks
				// another round.
				pref.save(Constants.KEY_ROUND, "" + rounds);
				pref.save(Constants.KEY_SEASON, "" + seasons);

				ArrayAdapter<String> roundAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, listRound);
				roundAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				select_round.setAdapter(roundAdapter);

				// Spinner positions start at 0, so round 5 is selected as position 4.
				select_round.setSelection(rounds - 1);
				select_round.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
						SharedPreferencesUtils pref = new SharedPreferencesUtils(getActivity());
						// Turns the 0-based position back into a 1-based round: position 4 saves
						// round 5.
						pref.save(Constants.KEY_ROUND, "" + (pos + 1));
						// Each pick starts a new task and replaces selectTask, so onDestroy
						// reaches only the dialog of the latest one.
						selectTask = new DownloadMatchSelectTask();
						selectTask.execute();
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}

				});
			} else {
				clearData();
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	public class DownloadMatchSelectTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog dlg;

		@Override
		protected Void doInBackground(Void... params) {
			// A screen closed while this task waited its turn has left no activity to load for;
			// the task ends as cancelled, so onPostExecute doesn't run either.
			if (getActivity() == null) {
				cancel(false);
				return null;
			}
			SharedPreferencesUtils pref = new SharedPreferencesUtils(getActivity());
			String lang = pref.get(Constants.KEY_LANGUAGE, Constants.ENG);
			String league = pref.get(Constants.KEY_LEAGUE, String.valueOf(Constants.LEAGUE_GULF));
			String season = pref.get(Constants.KEY_SEASON, String.valueOf(Constants.SEASON));
			String round = pref.get(Constants.KEY_ROUND, String.valueOf(Constants.ROUND));
			String downloadUrl = String.format(ConstantNetwork.WS_URL_MATCHES, lang, league, round, season);
			try {
				String result = NetUtils.doGet(downloadUrl);
				// If the request throws, matches keeps its previous list. If parsing throws,
				// matches is left as the empty list set here.
				matches = new ArrayList<MatchSummary>();
				matches = MatchSummary.fromMatchesJson(result);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Runs whether or not the download failed. In BaseActivity the message triggers
				// the network check, which shows the no-internet dialog when offline; it isn't the
				// splash code, so no screen change follows.
				if (getActivity() instanceof BaseActivity) {
					((BaseActivity) getActivity()).getHandler().sendEmptyMessage(Constants.WHAT_ERROR);
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The dialog opened in onPreExecute is closed first, whatever the result.
			dlg.dismiss();
			if (matches != null && matches.size() > 0) {
				matchesAdapter.setData(matches);
			} else {
				// An empty result clears the list but, unlike clearData, leaves the round spinner
				// as it was.
				matchesAdapter.setData(new ArrayList<MatchSummary>());
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// Created on the main thread before the download starts; onDestroy may dismiss it
			// early.
			dlg = ProgressDialog.show(getActivity(), "", "Loading...");
			super.onPreExecute();
		}
	}
}
