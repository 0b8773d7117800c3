/*
 * Hosts the photo gallery's drill-down inside one container view: categories, then the albums of a
 * category, then the photo grid, then a full-screen viewer activity. Each child saves its
 * selection as a bundle with the hosting BaseActivity before calling its listener here. The
 * listener reads that bundle back with getBundle, makes it the next fragment's arguments and
 * replaces the container's content. Back buttons swap in the kept catFragment or folderFragment
 * instance, which reloads its data when its view is rebuilt.
 */
package com.obralia.gulf.league.view.photogallery;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.obralia.gulf.league.R;
import com.obralia.gulf.league.base.BaseActivity;

public class GalleryContainerFragment extends Fragment {

    /**
     * Created once per onCreate and reused by albumBackListener.
     */
    private GalleryCategoryFragment catFragment;
    /**
     * Replaced on every category tap; onGalBackListener returns to the most recent instance.
     */
    protected GalleryAlbumFragment folderFragment;

    /**
     * Back from the album list to the category list.
     */
    OnClickListener albumBackListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.gallery_container, catFragment).commit();
        }
    };

    /**
     * An album was tapped, so its photo grid is shown; the arguments carry "album" and "alTitle"
     * from GalleryAlbumFragment.
     */
    OnItemClickListener onClickAlbum = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            GalleryFragment galFragment = new GalleryFragment();
            Bundle b = ((BaseActivity) getActivity()).getBundle();

            galFragment.setArguments(b);

            // Listeners are set on the new instance before commit schedules it, so they exist by
            // the time its view is created.
            galFragment.setOnClickListener(onGalBackListener);
            galFragment.setOnItemClickListener(onClickImage);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.gallery_container, galFragment).commit();

        }
    };

    /**
     * A photo in the grid was tapped, so PhotoViewerActivity is opened.
     */
    OnItemClickListener onClickImage = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            Intent intent = new Intent(getActivity(), PhotoViewerActivity.class);
            // The extras are the bundle GalleryFragment.onItemClick saved just before, with
            // "imgID" and "alTitle", which PhotoViewerActivity reads.
            intent.putExtras(((BaseActivity) getActivity()).getBundle());
            startActivity(intent);

        }
    };

    /**
     * Back from the photo grid to the most recent album list.
     */
    OnClickListener onGalBackListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.gallery_container, folderFragment).commit();

        }
    };

    @SuppressLint("Recycle")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gallery_container, container,
                false);
    }

    public void onCreate(Bundle savedInstanceState) {
        // The category fragment is added during onCreate. The transaction is carried out later,
        // once R.id.gallery_container has been inflated. After a restore the saved child screens
        // (kept under "android:support:fragments") are dropped, as they would come back without
        // their listeners under this new list.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction();
        catFragment = new GalleryCategoryFragment();

        catFragment.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Bundle b = ((BaseActivity) getActivity()).getBundle();
                folderFragment = new GalleryAlbumFragment();

                folderFragment.setArguments(b);

                // commit only schedules the replacement, so the listeners set on the next lines
                // are in place before folderFragment's onViewCreated wires up its close label.
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.gallery_container, folderFragment)
                        .commit();
                folderFragment.setOnClickListener(albumBackListener);
                folderFragment.setOnItemClickListener(onClickAlbum);

            }
        });

        // The category list is the first screen shown in the container.
        transaction.add(R.id.gallery_container, catFragment);
        transaction.commit();

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
    }

}
