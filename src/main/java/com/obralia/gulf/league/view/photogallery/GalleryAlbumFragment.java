/*
 * Shows the albums of one gallery category as a list of titles, loading them in the background
 * when the view is created. The category's "ID" and "Title" come from the fragment arguments.
 * DownloadAlbumTask builds the request from the ID and the saved language, parses the reply into
 * listAlbum, and onPostExecute fills the adapter from that list. A tap stores the chosen album's
 * id and title with the hosting BaseActivity, then passes the event to the listener set by
 * setOnItemClickListener, which reads them back. The close label forwards its clicks to the
 * listener set by setOnClickListener.
 */
package com.obralia.gulf.league.view.photogallery;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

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
public class GalleryAlbumFragment extends Fragment implements
        OnItemClickListener {

    /**
     * Adapter of album titles; it is built anew in each onCreateView and attached to the list only
     * when the download finishes.
     */
    public ArrayAdapter<String> adapter;
    /**
     * Albums in the same order as the adapter's titles, so one list position indexes both;
     * replaced by an empty list on any download or parse failure.
     */
    private List<Category> listAlbum;

    private ListView lvAlbum;

    OnClickListener clickListener;

    OnItemClickListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Rows use list_item_category, with the title written into tv_cat.
        adapter = new ArrayAdapter<String>(getActivity(), R.layout.list_item_category,
                R.id.tv_cat);

        View v = inflater.inflate(R.layout.fragment_album_gallery, null, false);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        lvAlbum = (ListView) view.findViewById(R.id.lv_album);
        lvAlbum.setOnItemClickListener(this);

        TextView tvBack = (TextView) view.findViewById(R.id.tv_close);
        tvBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                clickListener.onClick(v);
            }
        });

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_album_title);
        // "Title" is the category title that GalleryCategoryFragment's tap handler stored.
        tvTitle.setText(getArguments().getString("Title"));

        // The albums are fetched again each time the view is created, including when the container
        // shows this same instance again after a back press.
        new DownloadAlbumTask().execute();
        super.onViewCreated(view, savedInstanceState);
    }

    public class DownloadAlbumTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // A screen closed while this task waited its turn has left no activity to load for;
            // the task ends as cancelled, so onPostExecute doesn't run either.
            if (getActivity() == null) {
                cancel(false);
                return null;
            }
            String result;
            SharedPreferencesUtils pref = new SharedPreferencesUtils(getActivity());
            Bundle bundle = getArguments();
            // Falls back to Constants.ENG when no language has been saved.
            String lang = pref.get(Constants.KEY_LANGUAGE, Constants.ENG);
            // Query g is the language and c is the category id taken from the arguments.
            String downloadAlbumUrl = String.format(
                    "http://media.example/iphone/albumsx.php?g=%s&c=%s",
                    lang,
                    bundle.get("ID")
            );
            try {
                result = NetUtils.doGet(downloadAlbumUrl);
                listAlbum = Category.parseCategory(result);
            } catch (ClientProtocolException e) {
                // A failure leaves an empty list, so onPostExecute shows an empty list instead of
                // iterating over null.
                listAlbum = new ArrayList<Category>();
                e.printStackTrace();
            } catch (IOException e) {
                listAlbum = new ArrayList<Category>();
                e.printStackTrace();
            } catch (JSONException e) {
                listAlbum = new ArrayList<Category>();
                e.printStackTrace();
            } finally {
                // The finally step runs after success and failure alike, posting
                // Constants.WHAT_ERROR to the activity's handler whenever the activity is a
                // BaseActivity.
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).getHandler().sendEmptyMessage(Constants.WHAT_ERROR);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            lvAlbum.setAdapter(adapter);
            adapter.clear();
            List<String> catTitles = new ArrayList<String>();
            // Titles are copied in list order, and onItemClick relies on that order to map a row
            // back to its album.
            for (Category cat : listAlbum) {
                catTitles.add(cat.getTitle());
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

    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Bundle bundle = new Bundle();
        // GalleryFragment reads the keys "album" and "alTitle" from its arguments.
        bundle.putString("album", listAlbum.get(position).getId());
        bundle.putString("alTitle", listAlbum.get(position).getTitle());

        BaseActivity ba = (BaseActivity) getActivity();
        // The bundle is saved before the listener runs, because the container's listener fetches
        // it with getBundle to build the next screen.
        ba.saveBundle(bundle);

        if (listener != null) {
            listener.onItemClick(parent, view, position, id);
        }

    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.listener = l;

    }

}
