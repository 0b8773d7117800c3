/*
 * Top-level list of photo categories, fetched in the background for the saved language and shown
 * by title. ListFragment supplies the list view. The adapter is attached in onCreateView and
 * filled in onPostExecute of DownloadPhotoCatTask, which keeps the parsed categories in listCat.
 * On a tap, the category's id and title are saved with the hosting BaseActivity under "ID" and
 * "Title", and then the listener given to setOnItemClickListener is called.
 */
package com.obralia.gulf.league.view.photogallery;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
public class GalleryCategoryFragment extends ListFragment implements
        OnItemClickListener {

    private ArrayAdapter<String> adapter;
    /**
     * Null until the first successful parse; a failed download leaves whatever value it held
     * before.
     */
    private List<Category> listCat;

    OnItemClickListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.list_item_category, R.id.tv_cat);
        // The adapter is set before super.onCreateView so that ListFragment finds it once its list
        // view exists.
        setListAdapter(adapter);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getListView().setDivider(
                getActivity().getResources().getDrawable(R.drawable.middle));

        // Taps are handled here directly rather than through ListFragment.onListItemClick.
        getListView().setOnItemClickListener(this);
        // Fetched again each time the view is created, for example when the container's back
        // button brings this instance back.
        new DownloadPhotoCatTask().execute();
        super.onViewCreated(view, savedInstanceState);
    }

    public class DownloadPhotoCatTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... params) {
            // A screen closed while this task waited its turn has left no activity to load for;
            // the task ends as cancelled, so onPostExecute doesn't run either.
            if (getActivity() == null) {
                cancel(false);
                return null;
            }
            String result;
            String lang = new SharedPreferencesUtils(getActivity()).get(Constants.KEY_LANGUAGE, Constants.ENG);
            // The only query parameter, g, is the language code, which defaults to Constants.ENG.
            String downloadCatUrl = String.format(
                    "http://media.example/iphone/albumcats.php?g=%s",
                    lang
            );
            try {
                result = NetUtils.doGet(downloadCatUrl);
                listCat = Category.parseCategory(result);
            } catch (ClientProtocolException e) {
                // Unlike the album task, a failure here leaves listCat untouched, and
                // onPostExecute guards against null.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Runs after success and failure alike, posting Constants.WHAT_ERROR when the
                // activity is a BaseActivity.
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).getHandler().sendEmptyMessage(Constants.WHAT_ERROR);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            setListAdapter(adapter);
            adapter.clear();
            List<String> catTitles = new ArrayList<String>();
            // When listCat is null or empty, the adapter is cleared and left empty.
            if (listCat != null && listCat.size() > 0) {
                for (Category cat : listCat) {
                    catTitles.add(cat.getTitle());
                }
            }
            adapter.addAll(catTitles);
            adapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        Bundle bundle = new Bundle();
        // position indexes listCat directly, which holds because the adapter's titles were added
        // in listCat's order; GalleryAlbumFragment reads "ID" and "Title".
        bundle.putString("ID", this.listCat.get(position).getId());
        bundle.putString("Title", this.listCat.get(position).getTitle());
        BaseActivity va = (BaseActivity) getActivity();
        // Saved before the listener runs, because the container's listener reads it back with
        // getBundle.
        va.saveBundle(bundle);

        if (listener != null) {
            listener.onItemClick(l, v, position, id);
        }
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.listener = l;

    }
}
