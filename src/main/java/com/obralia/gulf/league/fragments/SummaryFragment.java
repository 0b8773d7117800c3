package com.obralia.gulf.league.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obralia.gulf.league.R;
import com.obralia.gulf.league.adapters.TwitterAdapter;
import com.obralia.gulf.league.base.BaseActivity;
import com.obralia.gulf.league.common.ConstantNetwork;
import com.obralia.gulf.league.common.Constants;
import com.obralia.gulf.league.event.OnReloadDataListener;
import com.obralia.gulf.league.object.MatchSummary;
import com.obralia.gulf.league.util.NetUtils;
import com.obralia.gulf.league.util.SharedPreferencesUtils;
import com.obralia.gulf.viewpagerindicator.CirclePageIndicator;
import com.obralia.gulf.viewpagerindicator.PageIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Shows match summaries as swipeable pages above a list of tweets. Once the view exists,
 * DownloadSummaryTask fetches summaries for the saved language and league, then either fills the
 * pager and its indicator or hides the pager area. Meanwhile, initTwitter builds a Twitter client
 * from string resources and loads one account's timeline behind a progress dialog. onReload
 * repeats both downloads, and onDestroy closes the timeline dialog.
 */
public class SummaryFragment extends Fragment implements OnReloadDataListener {

	public SectionsPagerAdapter mSectionsPagerAdapter;

	public PageIndicator mIndicator;
	ViewPager pager;
	/**
	 * Written on the background thread by DownloadSummaryTask and read in its onPostExecute.
	 */
	public List<MatchSummary> matches = new ArrayList<MatchSummary>();
	LinearLayout lnPager;
	private Twitter twitter;
	private TwitterAdapter twitterAdapter;
	private DownloadTwitterTimelineTask twitterTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_summary, container, false);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		pager = (ViewPager) view.findViewById(R.id.pager);
		// Uses the child fragment manager because each page is a fragment nested inside this one.
		mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
		pager.setAdapter(mSectionsPagerAdapter);
		// This starts before mIndicator and lnPager are looked up. That is harmless, because
		// onPostExecute runs on the main thread only after this method returns.
		new DownloadSummaryTask().execute();

		mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		lnPager = (LinearLayout) view.findViewById(R.id.ln_pager);
		ListView lv = (ListView) view.findViewById(R.id.lv_tweet);
		twitterAdapter = new TwitterAdapter(getActivity());
		lv.setAdapter(twitterAdapter);
		initTwitter();
		super.onViewCreated(view, savedInstanceState);
	}

	public void initTwitter() {
		// The OAuth keys and tokens are read from string resources, and debug logging is turned
		// on.
		ConfigurationBuilder conf = new ConfigurationBuilder();
		conf.setDebugEnabled(true).setOAuthConsumerKey(getString(R.string.twitter_consumerkey))
				.setOAuthConsumerSecret(getString(R.string.twitter_consumersecret))
				.setOAuthAccessToken(getString(R.string.twitter_accesstoken))
				.setOAuthAccessTokenSecret(getString(R.string.twitter_accesstokensecret));
		// Each call builds a new client and a new task, so onReload replaces twitterTask and
		// onDestroy closes only the latest dialog.
		twitter = new TwitterFactory(conf.build()).getInstance();
		twitterTask = new DownloadTwitterTimelineTask();
		twitterTask.execute();
	}

	@Override
	public void onDestroy() {
		// Closes the "Loading..." dialog of a download still running, so that it doesn't outlive
		// the activity; its own later dismiss then does nothing.
		if (twitterTask != null) {
			twitterTask.dlg.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public class DownloadSummaryTask extends AsyncTask<Void, Void, Void> {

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
			String downloadUrl = String.format(ConstantNetwork.WS_URL_SUMMARY, lang, league);
			try {
				String result = NetUtils.doGet(downloadUrl);
				matches = new ArrayList<MatchSummary>();
				// If the request throws, matches keeps its earlier list. If parsing throws, it
				// stays the empty list set just before.
				matches = MatchSummary.fromJson(result);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Sends the handler message whether or not the download worked; BaseActivity then
				// shows its no-internet dialog when offline.
				if (getActivity() instanceof BaseActivity) {
					((BaseActivity) getActivity()).getHandler().sendEmptyMessage(Constants.WHAT_ERROR);
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (matches != null && !matches.isEmpty()) {
				Log.d("summary", "make it visible");
				lnPager.setVisibility(View.VISIBLE);
				// setData swaps the list and notifies the pager, and only then is the indicator
				// bound, so it follows the new pages.
				mSectionsPagerAdapter.setData(matches);
				mIndicator.setViewPager(pager);
			} else {
				Log.d("summary", "make it gone");
				// With no summaries, the whole pager area is hidden rather than left empty.
				lnPager.setVisibility(View.GONE);
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	public class DownloadTwitterTimelineTask extends AsyncTask<Void, Void, List<twitter4j.Status>> {

		ProgressDialog dlg;

		@Override
		protected List<twitter4j.Status> doInBackground(Void... params) {

			List<twitter4j.Status> statuses = new ArrayList<twitter4j.Status>();
			try {
				// Credentials are checked before the timeline is fetched. Any TwitterException
				// from either call returns null, which onPostExecute treats as no update, so the
				// earlier tweets stay.
				twitter.verifyCredentials();
				// Always loads this one fixed account's timeline.
				statuses = twitter.getUserTimeline("league_feed");
			} catch (TwitterException e) {
				e.printStackTrace();
				statuses = null;
			}

			return statuses;
		}

		@Override
		protected void onPostExecute(List<twitter4j.Status> status) {
			// The dialog is closed first, whether or not tweets arrived.
			dlg.dismiss();
			if (status != null) {
				twitterAdapter.setData(status);
			}
			super.onPostExecute(status);
		}

		@Override
		protected void onPreExecute() {
			// Created on the main thread when the task starts; onDestroy may dismiss it early.
			dlg = ProgressDialog.show(getActivity(), "", "Loading...");
			super.onPreExecute();
		}
	}

	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Starts empty, so the pager has no pages until setData.
		 */
		List<MatchSummary> data = new ArrayList<MatchSummary>();

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public void setData(List<MatchSummary> lst) {
			data = lst;
			notifyDataSetChanged();
		}

		@Override
		public Fragment getItem(int position) {
			// The pager asks only for positions below getCount(), so data.get stays in range.
			return SummaryMatchFragment.newInstance(position, data.get(position));
		}

		@Override
		public int getCount() {
			return data.size();
		}

		/**
		 * Pages are kept by this id, so a reloaded list gets pages of its own matches rather than
		 * the pages of the old list at the same positions.
		 */
		@Override
		public long getItemId(int position) {
			// Ids must be numeric strings; any other value throws NumberFormatException.
			return Long.parseLong(data.get(position).getId());
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page after
			// notifyDataSetChanged, so new data shows even at positions that already existed.
			return POSITION_NONE;
		}
	}

	@Override
	public void onReload() {
		// Reruns both downloads; the pager and the tweet list keep their current contents until
		// each reply arrives.
		new DownloadSummaryTask().execute();
		initTwitter();
	}
}
