/*
 * Inflates the fragment_club layout and, once the view exists, attaches a new GridViewAdapter
 * built from the host activity and the grid_item layout to the layout's grid. No data is passed to
 * the adapter here.
 */
package com.obralia.gulf.league.view.club;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obralia.gulf.league.R;

@SuppressLint("ValidFragment")
public class ClubFragment extends Fragment {
	private GridView gridView;
	private GridViewAdapter customGridAdapter;
	View.OnClickListener clickListener;
	AdapterView.OnItemClickListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root and attachToRoot false, the inflated view is returned unattached and
		// the fragment framework adds it to the container.
		return inflater.inflate(R.layout.fragment_club, null, false);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// onViewCreated runs after onCreateView returns, so the grid can be looked up in the view
		// just inflated, and getActivity is available because the fragment is attached.
		gridView = (GridView) view.findViewById(R.id.gridView);
		customGridAdapter = new GridViewAdapter(getActivity(),
				R.layout.grid_item);
		gridView.setAdapter(customGridAdapter);
		super.onViewCreated(view, savedInstanceState);

	}

}
