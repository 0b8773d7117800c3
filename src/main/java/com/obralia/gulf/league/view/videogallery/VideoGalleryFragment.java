/*
 * Shows a grid of the videos in one category and reports taps. The arguments must carry the
 * category id and title saved by the category screen; the title labels the grid, and the id, with
 * the language preference, selects what the background task downloads. onPostExecute hands the
 * parsed list to the grid adapter, and listVideoIds stays index-aligned with the grid, so a tapped
 * position picks its video for the bundle that the item listener then reads.
 */
package com.obralia.gulf.league.view.videogallery;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.obralia.gulf.league.R;
import com.obralia.gulf.league.base.BaseActivity;
import com.obralia.gulf.league.common.Constants;
import com.obralia.gulf.league.object.gallery.Video;
import com.obralia.gulf.league.util.NetUtils;
import com.obralia.gulf.league.util.SharedPreferencesUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

@SuppressLint("ValidFragment")
public class VideoGalleryFragment extends Fragment implements AdapterView.OnItemClickListener {

	private GridView gridView;
	private VideoGridViewAdapter customGridAdapter;
	private List<Video> listVideoIds = new ArrayList<Video>();
	View.OnClickListener clickListener;
	AdapterView.OnItemClickListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent and not attached; the fragment manager adds the returned view to
		// the container.
		return inflater.inflate(R.layout.grid_gallery, null, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		gridView = (GridView) view.findViewById(R.id.gridView);
		// getArguments must be non-null and carry "VIdeoCatTitle", or this throws before the grid
		// is set up.
		customGridAdapter = new VideoGridViewAdapter(getActivity(), R.layout.video_grid_item, getArguments().getString("VIdeoCatTitle"));
		gridView.setAdapter(customGridAdapter);
		gridView.setOnItemClickListener(this);
		TextView tvBack = (TextView)view.findViewById(R.id.tv_close);
		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// clickListener has no null check here, so setOnClickListener must be called
				// before the back control is tapped.
				clickListener.onClick(v);
			}
		});
		TextView tvTitle = (TextView)view.findViewById(R.id.tv_album_title);
		tvTitle.setText(getArguments().getString("VIdeoCatTitle"));
		new DownloadVideosTask().execute();
		super.onViewCreated(view, savedInstanceState);
	}

	private ArrayList getData() {
		final ArrayList imageItems = new ArrayList();
		return imageItems;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Bundle b = new Bundle();
		// The position indexes listVideoIds, which matches the grid once onPostExecute has passed
		// that same list to the adapter.
		b.putString("imgID", listVideoIds.get(position).getId());
		b.putString("alTitle", getArguments().getString("VIdeoCatTitle"));
		BaseActivity a = (BaseActivity)getActivity();
		// The bundle is saved before the listener runs, because the listener reads "imgID" from
		// it.
		a.saveBundle(b);
		if (listener!=null) {
			listener.onItemClick(arg0, arg1, position, arg3);
		}

	}


	public void setOnItemClickListener(AdapterView.OnItemClickListener l ){
		this.listener = l;
	}

	public void setOnClickListener(View.OnClickListener listener){
		this.clickListener = listener;
	}

	public class DownloadVideosTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// A screen closed while this task waited its turn has left no activity to load for;
			// the task ends as cancelled, so onPostExecute doesn't run either.
			if (getActivity() == null) {
				cancel(false);
				return null;
			}
			SharedPreferencesUtils pref = new SharedPreferencesUtils(getActivity());
			Bundle b = getArguments();

			String lang = pref.get(Constants.KEY_LANGUAGE, Constants.ENG);
			// A missing "VideoCatID" is formatted as the text null in the c parameter.
			String downloadVideoUrl = String.format("http://league-data.example/iphone/videos.php?g=%s&c=%s", lang,b.get("VideoCatID"));
			try {
				String result = NetUtils.doGet(downloadVideoUrl);
				// The full response body goes to the debug log.
				Log.d("Videos", result);
				listVideoIds = Video.parseJson(result);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				// Each failure swaps in an empty list, so onPostExecute shows an empty grid and a
				// tap can't index an earlier category's videos.
				listVideoIds = new ArrayList<Video>();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				listVideoIds = new ArrayList<Video>();
				return null;
			} catch (JSONException e) {
				e.printStackTrace();
				listVideoIds = new ArrayList<Video>();
				return null;
			}finally{
				// Runs on success and after each caught failure, whenever the host is a
				// BaseActivity.
				if (getActivity() instanceof BaseActivity) {
					((BaseActivity)getActivity()).getHandler().sendEmptyMessage(Constants.WHAT_ERROR);
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			customGridAdapter.setData(listVideoIds);
			// The adapter is set again after new data, so the grid rebuilds its cells from it.
			gridView.setAdapter(customGridAdapter);

			super.onPostExecute(result);
		}
	}
}
