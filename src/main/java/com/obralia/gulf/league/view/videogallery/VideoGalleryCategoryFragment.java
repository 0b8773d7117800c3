/*
 * Lists video categories for the chosen language and reports a tapped category to its host. An
 * ArrayAdapter of titles is attached in onCreateView, a task started in onViewCreated fills
 * listCat off the UI thread, and onPostExecute copies the titles into the adapter in the same
 * order, so a list position maps straight to a listCat entry. On a tap, the category's id and
 * title are saved into the activity's bundle before the outside listener is called, so that
 * listener can read them.
 */
package com.obralia.gulf.league.view.videogallery;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.obralia.gulf.league.R;
import com.obralia.gulf.league.base.BaseActivity;
import com.obralia.gulf.league.common.Constants;
import com.obralia.gulf.league.object.gallery.Category;
import com.obralia.gulf.league.util.NetUtils;
import com.obralia.gulf.league.util.SharedPreferencesUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

@SuppressLint("ValidFragment")
public class VideoGalleryCategoryFragment extends ListFragment implements AdapterView.OnItemClickListener{

	private List<Category> listCat;
	private ArrayAdapter<String> adapter;
	AdapterView.OnItemClickListener listener;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Rows use list_item_category, with each title placed in its tv_cat text view.
		adapter = new ArrayAdapter<String>(getActivity(),R.layout.list_item_category,R.id.tv_cat);
		setListAdapter(adapter);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		getListView().setDivider(getActivity().getResources().getDrawable(R.drawable.middle));
		// This fragment handles taps itself and then forwards them to the listener set through
		// setOnItemClickListener.
		getListView().setOnItemClickListener(this);
		new DownloadVideoCatTask().execute();
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		Bundle b = new Bundle();
		// The keys "VideoCatID" and "VIdeoCatTitle" are spelled exactly as VideoGalleryFragment
		// reads them from its arguments.
		b.putString("VideoCatID", listCat.get(position).getId());
		b.putString("VIdeoCatTitle", listCat.get(position).getTitle());
		// The host must be a BaseActivity, or this cast throws.
		BaseActivity a = (BaseActivity)getActivity();
		a.saveBundle(b);
		// With no listener set, a tap only saves the bundle.
		if (listener!=null) {
			listener.onItemClick(l, v, position, id);
		}


	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l ){
		this.listener = l;
	}

	public class DownloadVideoCatTask extends AsyncTask<Void, Void, Void> {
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
			String lang = pref.get(Constants.KEY_LANGUAGE, Constants.ENG);
			// The language preference fills the g parameter, and the literal "5" is appended after
			// the trailing ampersand.
			String downloadCatUrl = String.format("http://league-data.example/iphone/vidcats.php?g=%s&", lang) + "5";
			try {
				String result = NetUtils.doGet(downloadCatUrl);
				listCat = Category.parseCategory(result);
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
				// Runs after success and after each caught failure, and only when the host is a
				// BaseActivity.
				if (getActivity() instanceof BaseActivity) {
					((BaseActivity)getActivity()).getHandler().sendEmptyMessage(Constants.WHAT_ERROR);
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			setListAdapter(adapter);
			// Clearing before adding means the adapter holds only this load's titles; listCat
			// keeps whatever the last successful load left, and a null listCat leaves the list
			// empty.
			adapter.clear();
			List<String> catTitles = new ArrayList<String>();
			if(listCat != null && listCat.size() >0){
				for (Category cat : listCat) {
					catTitles.add(cat.getTitle());
				}
			}
			adapter.addAll(catTitles);
			adapter.notifyDataSetChanged();
			
			super.onPostExecute(result);
		}
	}


}
