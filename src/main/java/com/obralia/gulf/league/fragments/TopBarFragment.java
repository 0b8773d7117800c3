/*
 * Shows a top bar with an optional back button, which finishes the hosting activity, and a title
 * image chosen from the "league" value saved in preferences. onCreateView picks the title when the
 * view is built, and updateUI makes the same choice again on the existing view so the host can
 * refresh the title after the league changes.
 */
package com.obralia.gulf.league.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.obralia.gulf.league.R;
import com.obralia.gulf.league.util.SharedPreferencesUtils;

public class TopBarFragment extends Fragment {


    public TopBarFragment() {
    }

    /**
     * Call this only while the view exists: it reads getView(), which is null before onCreateView
     * and after the view is destroyed.
     */
    public void updateUI() {
        ImageView title = (ImageView) getView().findViewById(R.id.top_bar_title);
        SharedPreferencesUtils pref = new SharedPreferencesUtils(getActivity());
        String league = pref.get("league", "1");
        // "2" selects champ_2x and "3" selects champ_3x, with case ignored; any other value,
        // including the fallback "1", selects champ_1x.
        if (league.equalsIgnoreCase("2")) {
            title.setBackgroundResource(R.drawable.champ_2x);
        } else if (league.equalsIgnoreCase("3")) {
            title.setBackgroundResource(R.drawable.champ_3x);
        } else {
            // 1
            title.setBackgroundResource(R.drawable.champ_1x);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_top_bar, container,
                false);
        Button back = (Button) root.findViewById(R.id.top_bar_back);
        ImageView title = (ImageView) root.findViewById(R.id.top_bar_title);
        // If the inflated layout has no view with this id, no back handler is attached.
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing the activity closes the screen that holds this bar.
                    getActivity().finish();
                }
            });
        }

        SharedPreferencesUtils pref = new SharedPreferencesUtils(getActivity());
        String league = pref.get("league", "1");
        if (league.equalsIgnoreCase("2")) {
            title.setBackgroundResource(R.drawable.champ_2x);
        } else if (league.equalsIgnoreCase("3")) {
            title.setBackgroundResource(R.drawable.champ_3x);
        } else {
            // 1
            title.setBackgroundResource(R.drawable.champ_1x);
        }

        return root;
    }
}
