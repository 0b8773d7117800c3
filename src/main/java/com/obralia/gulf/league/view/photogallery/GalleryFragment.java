/*
 * Shows an album's photos in a grid and reports taps. The album id "album" and title "alTitle"
 * come from the arguments. DownloadPhotosTask fetches the photo list for that album and the saved
 * language, keeps the parsed Photo entries in listPhotoIds and returns the raw JSON. onPostExecute
 * hands both to GridViewAdapter. A tap saves the photo id and album title with the hosting
 * BaseActivity and then calls the listener from setOnItemClickListener; the close label calls the
 * one from setOnClickListener.
 */
package com.obralia.gulf.league.view.photogallery;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.obralia.gulf.league.R;
import com.obralia.gulf.league.base.BaseActivity;
import com.obralia.gulf.league.common.Constants;
import com.obralia.gulf.league.object.gallery.Photo;
import com.obralia.gulf.league.util.NetUtils;
import com.obralia.gulf.league.util.SharedPreferencesUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

@SuppressLint("ValidFragment")
public class GalleryFragment extends Fragment implements OnItemClickListener {
    private GridView gridView;

    private GridViewAdapter customGridAdapter;

    OnItemClickListener listener;
    OnClickListener clickListener;

    /**
     * Starts empty, matching the grid before the first load, and is reset to an empty list on any
     * failure.
     */
    private List<Photo> listPhotoIds = new ArrayList<Photo>();

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.grid_gallery, null, false);
        return v;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        gridView = (GridView) view.findViewById(R.id.gridView);
        // The adapter receives the album title along with grid_item as the cell layout.
        customGridAdapter = new GridViewAdapter(getActivity(),
                R.layout.grid_item, getArguments().getString("alTitle"));

        gridView.setAdapter(customGridAdapter);
        gridView.setOnItemClickListener(this);

        TextView tvBack = (TextView) view.findViewById(R.id.tv_close);
        tvBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                clickListener.onClick(v);
            }
        });

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_album_title);
        tvTitle.setText(getArguments().getString("alTitle"));
        // The photos are reloaded every time the view is created, including when the container
        // brings this screen back.
        new DownloadPhotosTask().execute();
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * The String result is the raw JSON reply, or null when fetching or parsing failed.
     */
    public class DownloadPhotosTask extends AsyncTask<Void, Void, String> {


        @Override
        protected String doInBackground(Void... params) {
            // A screen closed while this task waited its turn has left no activity to load for;
            // the task ends as cancelled, so onPostExecute doesn't run either.
            if (getActivity() == null) {
                cancel(false);
                return null;
            }
            String result = null;


            SharedPreferencesUtils pref = new SharedPreferencesUtils(getActivity());
            Bundle bundle = getArguments();
            String lang = pref.get(Constants.KEY_LANGUAGE, Constants.ENG);
            // t is the language and a is the album id that GalleryAlbumFragment saved.
            String downloadPhotosUrl = String.format("http://media.example/iphone/photos.php?t=%s&a=%s", lang, bundle.get("album"));
            try {
                result = NetUtils.doGet(downloadPhotosUrl);
                Log.d("Photos", result);
                listPhotoIds = Photo.parseIdList(result);
            } catch (ClientProtocolException e) {
                // doGet threw before returning, so result is still null here and only the list
                // needs resetting.
                e.printStackTrace();
                listPhotoIds = new ArrayList<Photo>();
            } catch (IOException e) {
                listPhotoIds = new ArrayList<Photo>();
                e.printStackTrace();
            } catch (JSONException e) {
                // The reply did arrive in this case, so result is cleared to keep unparsable JSON
                // away from setJsonPhoto.
                result = null;
                listPhotoIds = new ArrayList<Photo>();
                e.printStackTrace();
            } finally {
                // Runs after success and failure alike, posting Constants.WHAT_ERROR to the
                // activity's handler when the activity is a BaseActivity.
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).getHandler().sendEmptyMessage(Constants.WHAT_ERROR);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The list is set first and the adapter re-bound; the raw JSON follows only when both
            // the download and the parse succeeded.
            customGridAdapter.setData(listPhotoIds);
            gridView.setAdapter(customGridAdapter);
            if(result != null){
                customGridAdapter.setJsonPhoto(result);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

    private ArrayList getData() {
        final ArrayList imageItems = new ArrayList();
        return imageItems;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Toast.makeText(getActivity(), "Clickeeeeeeeeee", Toast.LENGTH_LONG)
                .show();
        Bundle bundle = new Bundle();
        // position indexes listPhotoIds, the same list that was given to the adapter with setData.
        bundle.putString("imgID", listPhotoIds.get(position).getId());
        bundle.putString("alTitle", getArguments().getString("alTitle"));
        BaseActivity va = (BaseActivity) getActivity();

        // Saved before the listener runs; the container copies this bundle into the viewer's
        // intent.
        va.saveBundle(bundle);

        if (listener != null) {
            listener.onItemClick(parent, view, position, id);
        }

    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.listener = l;

    }

    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

}
