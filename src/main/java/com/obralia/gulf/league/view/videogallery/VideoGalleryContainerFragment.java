/*
 * Hosts the video gallery's two screens in one container, swapping them with child fragment
 * transactions. It starts on a category list; a category tap builds a video grid from the bundle
 * the category screen saved on the activity, wires the grid's back and item listeners, and
 * replaces the list with it. A video tap opens VideoViewerActivity, and the grid's back control
 * puts the same category fragment back.
 */
package com.obralia.gulf.league.view.videogallery;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obralia.gulf.league.R;
import com.obralia.gulf.league.base.BaseActivity;

public class VideoGalleryContainerFragment extends Fragment{

	private VideoGalleryCategoryFragment catFragment;
	View.OnClickListener videosBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reuses the one catFragment made in onCreate, so its listener stays set; its view is
			// rebuilt, which starts a fresh category download.
			getChildFragmentManager().beginTransaction().replace(R.id.gallery_container, catFragment).commit();
		}
	};

	AdapterView.OnItemClickListener  onClickCategory = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			VideoGalleryFragment galFragment = new VideoGalleryFragment();
			// This bundle holds "VideoCatID" and "VIdeoCatTitle" only because
			// VideoGalleryCategoryFragment saves them before calling this listener.
			Bundle b = ((BaseActivity)getActivity()).getBundle();

			galFragment.setArguments(b);
			// Both listeners are set before the commit, since the grid's back control calls its
			// click listener without a null check.
			galFragment.setOnClickListener(videosBackListener);
			galFragment.setOnItemClickListener(onClickVideo);
			getChildFragmentManager().beginTransaction().replace(R.id.gallery_container, galFragment).commit();

		}
	};

	AdapterView.OnItemClickListener  onClickVideo = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			Intent i = new Intent(getActivity(),VideoViewerActivity.class);
			// The tapped video's id is in the bundle the grid click saved just before.
			i.putExtra("VideoID", ((BaseActivity)getActivity()).getBundle().getString("imgID"));
			startActivity(i);
		}
	};

	@SuppressLint("Recycle")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_gallery_container, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// After a restore the saved child screens (kept under "android:support:fragments") are
		// dropped, as they would come back without their listeners under the new category list.
		if (savedInstanceState != null) {
			// The key is dropped before super.onCreate, which is where the saved child fragments
			// would be restored from it.
			savedInstanceState.remove("android:support:fragments");
		}
		// The category fragment is created and added on every onCreate, so it is the first screen
		// each time this fragment is created.
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		catFragment = new VideoGalleryCategoryFragment();
		catFragment.setOnItemClickListener(onClickCategory);
		transaction.add(R.id.gallery_container, catFragment);
		transaction.commit();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
	}

}
