/*
 * Shows the main top bar, which has two menu buttons and the same league title image as the plain
 * top bar. The host registers click handlers through setOnClickListener, and each button forwards
 * its clicks to the handler stored at the time of the click. So setOnClickListener can be called
 * before or after the view is created. updateUI repeats the title choice on the existing view.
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

public class TopBarMainFragment extends Fragment {

    /**
     * Both handlers are null until setOnClickListener sets them, and a click on a button whose
     * handler is null does nothing.
     */
    View.OnClickListener clickListenerMenu1;
    View.OnClickListener clickListenerMenu2;

    public TopBarMainFragment() {
    }

    /**
     * Call this only after onCreateView has run and while the view exists, because getView() is
     * null otherwise.
     */
    public void updateUI() {
        ImageView title = (ImageView) getView().findViewById(R.id.top_bar_title);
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_top_bar_main, container,
                false);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Button menu1 = (Button) view.findViewById(R.id.top_bar_menu1);
        Button menu2 = (Button) view.findViewById(R.id.top_bar_menu2);
        ImageView title = (ImageView) view.findViewById(R.id.top_bar_title);

        // Each wrapper reads its field when the click happens, so handlers set later still take
        // effect without attaching listeners again.
        menu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListenerMenu1 != null)
                    clickListenerMenu1.onClick(v);

            }
        });
        menu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListenerMenu2 != null)
                    clickListenerMenu2.onClick(v);

            }
        });

        // "2" gives champ_2x and "3" gives champ_3x; anything else, including the fallback "1",
        // gives champ_1x.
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
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Both handlers are replaced together; passing null for either one turns off that button's
     * action.
     */
    public void setOnClickListener(View.OnClickListener l1, View.OnClickListener l2) {
        clickListenerMenu1 = l1;
        clickListenerMenu2 = l2;
    }
}
