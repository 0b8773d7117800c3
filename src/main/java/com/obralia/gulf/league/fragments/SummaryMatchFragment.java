/*
 * Builds one match row: onCreate takes pos and the match from the arguments bundle, then
 * onCreateView fills in the date, time, score and both team logos from that match. Team names come
 * from a JSON team map saved in shared preferences, in English or the other language depending on
 * the saved language setting. Clicking the row hands the same match object to the detail screen.
 * If there is no match, the row shows the layout as inflated, and clicks do nothing.
 */
package com.obralia.gulf.league.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obralia.gulf.league.R;
import com.obralia.gulf.league.common.Constants;
import com.obralia.gulf.league.object.MatchSummary;
import com.obralia.gulf.league.object.Team;
import com.obralia.gulf.league.util.SharedPreferencesUtils;
import com.obralia.gulf.league.view.matches.MatchDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Map;

import org.json.JSONException;

/**
 * Shows one match summary row, and opening it starts MatchDetailActivity. newInstance keeps the
 * match in the arguments bundle as well as in the field that setMatch sets.
 */
public class SummaryMatchFragment extends Fragment implements View.OnClickListener {

    // the fragment initialization parameter
    private static final String POS = "param1";
    private static final String MATCH = "match";

    /**
     * Set from the arguments in onCreate and read or changed through getPos and setPos; building
     * the view does not use it.
     */
    private int pos;
    private MatchSummary match;
    ImageLoader mImgLoader;

    public static SummaryMatchFragment newInstance(int pos, MatchSummary match) {
        SummaryMatchFragment fragment = new SummaryMatchFragment();

        Bundle args = new Bundle();
        args.putInt(POS, pos);
        // The match goes into the arguments too, so a page restored after a restart still has it.
        args.putSerializable(MATCH, match);

        fragment.setArguments(args);
        // Filling the field here makes getMatch usable before onCreate runs; onCreate then
        // replaces it with the copy from the bundle.
        fragment.setMatch(match);

        return fragment;
    }

    public MatchSummary getMatch() {
        return match;
    }

    public void setMatch(MatchSummary match) {
        this.match = match;
    }

    public SummaryMatchFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are missing only when the empty constructor was used without setArguments; pos
        // then stays 0 and match keeps whatever setMatch gave it.
        if (getArguments() != null) {
            pos = getArguments().getInt(POS);
            // This overwrites any value passed to setMatch after setArguments, so the bundle is
            // what decides which match is shown.
            match = (MatchSummary) getArguments().getSerializable(MATCH);
        }
    }

    final static String teamImgResFormat = "logo_%sthumb";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup row = (ViewGroup) inflater.inflate(
                R.layout.summary_match, container, false);

        TextView tDate = (TextView) row.findViewById(R.id.summary_match_date);

        ImageView tLogo1 = (ImageView) row.findViewById(R.id.summary_logo_team1);
        ImageView tLogo2 = (ImageView) row.findViewById(R.id.summary_logo_team2);

        TextView tTime = (TextView) row.findViewById(R.id.summary_match_time);

        TextView tName1 = (TextView) row.findViewById(R.id.summary_name_team1);
        TextView tName2 = (TextView) row.findViewById(R.id.summary_name_team2);

        TextView tScore = (TextView) row.findViewById(R.id.summary_match_score);

        // The shared loader is set up with a default configuration tied to the activity, before
        // the displayImage calls below use it.
        mImgLoader = ImageLoader.getInstance();
        mImgLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

        if (this.match != null) {
            // The team value fills the %s of the pattern, so each team gets its own logo address,
            // which the loader fetches into the ImageView.
            String team1Logo = String.format("http://sportsfeed.example/xuploads/logo_%sthumb.jpg",
                    this.match.getTeam1());
            mImgLoader.displayImage(team1Logo, tLogo1);
            String team2Logo = String.format("http://sportsfeed.example/xuploads/logo_%sthumb.jpg",
                    this.match.getTeam2());
            mImgLoader.displayImage(team2Logo, tLogo2);

            tDate.setText(this.match.getMatch_date());
            tTime.setText(this.match.getMatch_time());
            // The two scores are joined with a spaced dash; for example, scores 2 and 1 give "2 -
            // 1".
            String score = this.match.getScore1() + " - " + this.match.getScore2();
            tScore.setText(score);

            SharedPreferencesUtils pref = new SharedPreferencesUtils(getActivity());
            // The fallback is an empty JSON object, so the parse gets valid JSON when no team data
            // has been saved.
            String teamDataStr = pref.get("Team", "{}");
            String lang = pref.get(Constants.KEY_LANGUAGE, Constants.ENG);

            try {
                Map<String, Team> mapTeam = Team.fromJson(teamDataStr);
                // English uses geteName and any other language uses gettName; a team missing from
                // the map leaves its name view as the layout set it.
                if (lang.equals(Constants.ENG)) {
                    if (mapTeam.get(this.match.getTeam1()) != null)
                        tName1.setText(mapTeam.get(this.match.getTeam1()).geteName());
                    if (mapTeam.get(this.match.getTeam2()) != null)
                        tName2.setText(mapTeam.get(this.match.getTeam2()).geteName());
                } else {
                    if (mapTeam.get(this.match.getTeam1()) != null)
                        tName1.setText(mapTeam.get(this.match.getTeam1()).gettName());
                    if (mapTeam.get(this.match.getTeam2()) != null)
                        tName2.setText(mapTeam.get(this.match.getTeam2()).gettName());
                }
            } catch (JSONException e) {
                // A parse failure leaves both names unchanged, while the date, time, score and
                // logos set above stay as they are.
                e.printStackTrace();
            }
        }

        row.setOnClickListener(this);
        return row;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    @Override
    public void onClick(View v) {
        // open new activity
        if(match != null){
            // The match goes in under the "match" key, which the detail screen needs to read to
            // show it.
            Intent i = new Intent(getActivity(), MatchDetailActivity.class);
            i.putExtra("match", this.match);
            getActivity().startActivity(i);
        }

    }
}
