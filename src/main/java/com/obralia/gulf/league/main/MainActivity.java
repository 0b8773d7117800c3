/*
 * Hosts the main screen: a six-page swipeable pager, a top bar whose two buttons toggle the left
 * and right side drawers, and drawers that switch the league or the language or open web pages in
 * WebviewActivity. onCreate finds the views and wires the drawers in handleButtons before calling
 * loadData. loadData starts a background download of team and season data into shared preferences
 * and relabels the right drawer for the saved language. The saved language is shared state: page
 * titles and drawer labels read it each time, and switching language rebuilds the pager adapter
 * and reruns loadData. The summary and matches pages are held as reload listeners so the league
 * button can refresh them.
 */
package com.obralia.gulf.league.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obralia.gulf.league.R;
import com.obralia.gulf.league.base.BaseActivity;
import com.obralia.gulf.league.common.Constants;
import com.obralia.gulf.league.event.OnReloadDataListener;
import com.obralia.gulf.league.fragments.MatchesFragment;
import com.obralia.gulf.league.fragments.SummaryFragment;
import com.obralia.gulf.league.fragments.TopBarMainFragment;
import com.obralia.gulf.league.util.NetUtils;
import com.obralia.gulf.league.util.SharedPreferencesUtils;
import com.obralia.gulf.league.view.club.ClubFragment;
import com.obralia.gulf.league.view.photogallery.GalleryContainerFragment;
import com.obralia.gulf.league.view.standing.StandingsFragment;
import com.obralia.gulf.league.view.videogallery.VideoGalleryContainerFragment;
import com.obralia.gulf.league.view.viewer.WebviewActivity;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class MainActivity extends BaseActivity {

	SectionsPagerAdapter mSectionsPagerAdapter;
	ViewPager mViewPager;
	TopBarMainFragment topFragment;
	private LinearLayout mRightDrawerList;
	private LinearLayout mLeftDrawerList;
	private DrawerLayout mDrawerLayout;

	private OnReloadDataListener onReloadSummaryListener;
	private OnReloadDataListener onReloadMatchesListener;
	/**
	 * Holds the latest download started by loadData. Each language change starts another task and
	 * replaces this reference, so onDestroy reaches only the newest task's dialog.
	 */
	private DownloadTeamTask teamTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		handleBundle();
		handleButtons();
		
		// Runs after handleButtons so that mRightDrawerList is already set and loadData can
		// relabel the right drawer; called earlier, the null check would skip the labels.
		loadData();
	}

	@Override
	protected void onDestroy() {
		// Closes the "Loading..." dialog of a download still running, so that it doesn't outlive
		// this screen; its own later dismiss then does nothing.
		teamTask.dlg.dismiss();
		super.onDestroy();
	}

	/**
	 * Every page is attached here, also a page that the fragment manager restores without getItem
	 * after the activity was recreated, so the reload listeners are set here too.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (fragment instanceof SummaryFragment) {
			onReloadSummaryListener = (SummaryFragment) fragment;
		} else if (fragment instanceof MatchesFragment) {
			onReloadMatchesListener = (MatchesFragment) fragment;
		}
	}

	public void loadData(){
		// A new task is created on every call because an AsyncTask instance can be executed only
		// once.
		teamTask = new DownloadTeamTask();
		teamTask.execute();
		
		// The right drawer is null only before handleButtons has run; in that case the labels are
		// left as they are.
		if(mRightDrawerList != null){
			Button tv_btn = (Button) mRightDrawerList.findViewById(R.id.tv);
			Button contact_btn = (Button) mRightDrawerList.findViewById(R.id.contact);
			Button link_btn = (Button) mRightDrawerList.findViewById(R.id.link);
			Button announcement_btn = (Button)mRightDrawerList.findViewById(R.id.announcements);
			Button tut_btn = (Button) mRightDrawerList.findViewById(R.id.tut);
			// Any saved value other than Constants.ENG, compared ignoring case, gets the Arabic
			// labels; with nothing saved the default is English.
			String lang = new SharedPreferencesUtils(this).get(Constants.KEY_LANGUAGE, Constants.ENG);
			if (!lang.equalsIgnoreCase(Constants.ENG)) {
				if (tv_btn != null)
					tv_btn.setText(R.string.al3in_tv_ara);
				if (contact_btn != null)
					contact_btn.setText(R.string.contact_ara);
				if (link_btn != null)
					link_btn.setText(R.string.link_ara);
				if(tut_btn != null)
					tut_btn.setText(R.string.tut_ara);
				if(announcement_btn != null)
					announcement_btn.setText(R.string.announcement_ara);
			} else {
				if (tv_btn != null)
					tv_btn.setText(R.string.al3in_tv);
				if (contact_btn != null)
					contact_btn.setText(R.string.contact);
				if (link_btn != null)
					link_btn.setText(R.string.link);
				if(tut_btn != null)
					tut_btn.setText(R.string.tut);
				if(announcement_btn !=null)
					announcement_btn.setText(R.string.announcement);
			}
				
		}
	}
	
	@Override
	public void handleButtons() {
		super.handleButtons();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mLeftDrawerList = (LinearLayout) findViewById(R.id.left_drawer);
		mRightDrawerList = (LinearLayout) findViewById(R.id.right_drawer);
		mDrawerLayout.setDrawerShadow(android.R.color.transparent,
				Gravity.RELATIVE_LAYOUT_DIRECTION);

		mSectionsPagerAdapter = new SectionsPagerAdapter(
				getSupportFragmentManager());
		
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		topFragment = new TopBarMainFragment();
		// The top bar fragment is placed into its container. The first listener passed next
		// toggles the left drawer and the second toggles the right one.
		getSupportFragmentManager().beginTransaction().replace(R.id.topbar_fragment, topFragment).commit();
		topFragment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Toggle: an open drawer is closed and a closed one is opened.
				boolean leftdrawerOpen = mDrawerLayout
						.isDrawerOpen(mLeftDrawerList);
				if (leftdrawerOpen)
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				else
					mDrawerLayout.openDrawer(Gravity.LEFT);
			}
		},new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				boolean rightdrawerOpen = mDrawerLayout
						.isDrawerOpen(mRightDrawerList);
				if (rightdrawerOpen)
					mDrawerLayout.closeDrawer(Gravity.RIGHT);
				else
					mDrawerLayout.openDrawer(Gravity.RIGHT);
				
			}
		});
		// Both drawer handlers look up buttons inside mLeftDrawerList and mRightDrawerList, so
		// they must run after those fields are set above.
		handleRightDrawer();
		handleLeftDrawer();

	}

	public void handleLeftDrawer() {
		Button champ1_btn = (Button) mLeftDrawerList.findViewById(R.id.champ_1);
		if (champ1_btn != null) {
			champ1_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The league value is saved first, so updateUI and the two reloads below run
					// after the new value is stored.
					new SharedPreferencesUtils(MainActivity.this)
					.save("league", "1");
					mDrawerLayout.closeDrawer(Gravity.LEFT);
					topFragment.updateUI();
					
					// Refreshes the two pages that depend on the saved "league" value. Both
					// listeners are set when their pages are attached (onAttachFragment).
					onReloadSummaryListener.onReload();
					onReloadMatchesListener.onReload();
				}
			});
		}
		
		Button champ2_btn = (Button) mLeftDrawerList.findViewById(R.id.champ_2);
		if (champ2_btn != null) {
			champ2_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// This button and the next open a page in WebviewActivity, passing its address
					// under the "menu_url" extra.
					Bundle b = new Bundle();
					b.putString("menu_url", "http://league-media.example/iphone/e3lan2.php");
					Intent i = new Intent(MainActivity.this,WebviewActivity.class);
					i.putExtras(b);
					startActivity(i);
				}
			});
		}
		
		Button champ3_btn = (Button) mLeftDrawerList.findViewById(R.id.champ_3);
		if (champ3_btn != null) {
			champ3_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Bundle b = new Bundle();
					b.putString("menu_url", "http://league-media.example/iphone/e3lan3.php");
					Intent i = new Intent(MainActivity.this,WebviewActivity.class);
					i.putExtras(b);
					startActivity(i);
				}
			});
		}
	}

	public void handleRightDrawer() {
		Button eng_btn = (Button) mRightDrawerList
				.findViewById(R.id.btn_english);
		if (eng_btn != null) {
			eng_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					new SharedPreferencesUtils(MainActivity.this)
					.save(Constants.KEY_LANGUAGE, Constants.ENG);
					// Rebuilding the adapter makes the pager ask getPageTitle again, which now
					// returns titles in the new language. The position is saved first and restored
					// afterwards because setting an adapter moves the pager back to its first
					// page.
					int current = mViewPager.getCurrentItem();
					mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
					mViewPager.setAdapter(mSectionsPagerAdapter);
					mViewPager.setCurrentItem(current, true);
					mDrawerLayout.closeDrawer(Gravity.RIGHT);
					// Restarts the download and relabels all five right-drawer buttons for the new
					// language.
					loadData();
				}

			});
		}

		Button arabic_btn = (Button) mRightDrawerList
				.findViewById(R.id.btn_arabic);
		if (arabic_btn != null) {
			arabic_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					new SharedPreferencesUtils(MainActivity.this)
							.save(Constants.KEY_LANGUAGE, String.valueOf(Constants.LANG_ARAB));
					
					int current = mViewPager.getCurrentItem();
					mSectionsPagerAdapter = new SectionsPagerAdapter(
							getSupportFragmentManager());
					
					mViewPager.setAdapter(mSectionsPagerAdapter);
					mViewPager.setCurrentItem(current, true);
					mDrawerLayout.closeDrawer(Gravity.RIGHT);
					loadData();
				}

			});
		}

		Button tv_btn = (Button) mRightDrawerList.findViewById(R.id.tv);
		Button contact_btn = (Button) mRightDrawerList.findViewById(R.id.contact);
		Button link_btn = (Button) mRightDrawerList.findViewById(R.id.link);
		Button tut_btn = (Button) mRightDrawerList.findViewById(R.id.tut);
		Button announcement_btn = (Button)mRightDrawerList.findViewById(R.id.announcements);
		// Only four labels get Arabic text here, and none get English. loadData, which onCreate
		// calls right after handleButtons, sets all five labels in both languages.
		String lang = new SharedPreferencesUtils(this).get(Constants.KEY_LANGUAGE, Constants.ENG);
		if (!lang.equalsIgnoreCase(Constants.ENG)) {
			if (tv_btn != null)
				tv_btn.setText(R.string.al3in_tv_ara);
			if (contact_btn != null)
				contact_btn.setText(R.string.contact_ara);
			if (link_btn != null)
				link_btn.setText(R.string.link_ara);
			if(tut_btn != null)
				tut_btn.setText(R.string.tut_ara);			
		}

		// Each of the five buttons below opens WebviewActivity on its own page address through the
		// "menu_url" extra; a button missing from the layout is skipped.
		if (tv_btn != null){
			tv_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Bundle b = new Bundle();
					b.putString("menu_url", "http://league-media.example/iphone/about.php");
					Intent i = new Intent(MainActivity.this,WebviewActivity.class);
					i.putExtras(b);
					startActivity(i);
				}
			});
		}
		if (contact_btn != null){
			contact_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Bundle b = new Bundle();
					b.putString("menu_url", "http://league-media.example/iphone/contact.php");
					Intent i = new Intent(MainActivity.this,WebviewActivity.class);
					i.putExtras(b);
					startActivity(i);
				}
			});
		}

		if (link_btn != null){
			link_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Bundle b = new Bundle();
					b.putString("menu_url", "http://league-media.example/iphone/links.php");
					Intent i = new Intent(MainActivity.this,WebviewActivity.class);
					i.putExtras(b);
					startActivity(i);
				}
			});
		}
		
		if(tut_btn != null){
			tut_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Bundle b = new Bundle();
					b.putString("menu_url", "http://league-media.example/iphone/tuts.php");
					Intent i = new Intent(MainActivity.this,WebviewActivity.class);
					i.putExtras(b);
					startActivity(i);
				}
			});
		}
		
		if(announcement_btn != null){
			announcement_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Bundle b = new Bundle();
					b.putString("menu_url", "http://league-media.example/iphone/e3lan.php");
					Intent i = new Intent(MainActivity.this,WebviewActivity.class);
					i.putExtras(b);
					startActivity(i);
				}
			});
		}
	}

	/**
	 * Builds the pages in a fixed order: summary, matches, standings, club, photo gallery and
	 * video gallery. getCount and the switches in getItem and getPageTitle must be kept in step
	 * when pages are added or moved.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// A position outside 0 to 5 returns null; a getCount of 6 keeps the pager from asking
			// for one.
			Fragment fragment = null;
			switch (position) {
			case 0:
				SummaryFragment summary_fragment = new SummaryFragment();
				fragment = summary_fragment;
				// The reload listeners are set here and again in onAttachFragment, which also
				// sees pages 0 and 1 when they are restored. The first-league button calls both.
				onReloadSummaryListener = summary_fragment;
				break;
			case 1:
				MatchesFragment match_fragment = new MatchesFragment();
				onReloadMatchesListener = match_fragment;
				fragment = match_fragment;
				break;
			case 2:
				fragment = new StandingsFragment();
				break;
			case 3:
				fragment = new ClubFragment();
				break;
			case 4:
				fragment = new GalleryContainerFragment();
				break;
			case 5:
				fragment = new VideoGalleryContainerFragment();
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 6;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The language is read on every call rather than cached, so a newly built adapter
			// picks up a changed language at once.
			String lang = new SharedPreferencesUtils(MainActivity.this).get(
					Constants.KEY_LANGUAGE, Constants.ENG);
			if (lang.equalsIgnoreCase(Constants.ENG)) {
				switch (position) {
				case 0:
					return getString(R.string.summary);
				case 1:
					return getString(R.string.matches);
				case 2:
					return getString(R.string.standings);
				case 3:
					return getString(R.string.club);
				case 4:
					return getString(R.string.photo_gallery);
				case 5:
					return getString(R.string.video_gallery);
				}
			} else {
				switch (position) {
				case 0:
					return getString(R.string.summary_ara);
				case 1:
					return getString(R.string.matches_ara);
				case 2:
					return getString(R.string.standings_ara);
				case 3:
					return getString(R.string.club_ara);
				case 4:
					return getString(R.string.photo_gallery_ara);
				case 5:
					return getString(R.string.video_gallery_ara);
				}
			}

			// Reached only for a position outside 0 to 5.
			return null;
		}
	}

	/**
	 * Runs two network reads off the main thread. A progress dialog is shown from onPreExecute
	 * until onPostExecute.
	 */
	public class DownloadTeamTask extends AsyncTask<Void, Void, Void> {

		ProgressDialog dlg;

		@Override
		protected Void doInBackground(Void... params) {
			SharedPreferencesUtils pref=new SharedPreferencesUtils(MainActivity.this);
			String downloadTeamsUrl = "http://league-media.example/iphone/teams.php";
			String result="";
			// The season request runs only if the teams request returned without an exception. On
			// an exception the remaining saves are skipped, and the values stored earlier stay in
			// the preferences.
			try {
				result = NetUtils.doGet(downloadTeamsUrl);
				pref.save("Team", result);
				
				result = NetUtils.doGet("http://league-media.example/iphone/season.php");
				pref.save("curent_season", result);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				// The finally block sends Constants.WHAT_ERROR to handler on every path, whether
				// both downloads succeeded or one threw.
				handler.sendEmptyMessage(Constants.WHAT_ERROR);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread after doInBackground returns and closes the dialog opened in
			// onPreExecute.
			dlg.dismiss();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// Shown on the main thread before the background work starts. The field keeps the
			// dialog for onPostExecute and for the activity's onDestroy.
			dlg = ProgressDialog.show(MainActivity.this, "", "Loading...");
			super.onPreExecute();
		}
	}
}
