/*
 * Main screen: a ViewPager holding the stopwatch and timer pages, linked to a tab strip and shown
 * without an up arrow. It hides the activity's share button, which ResultStopwatchFragment makes
 * visible.
 */
package stopwatch.timer.app.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import stopwatch.timer.app.R;
import stopwatch.timer.app.adapters.PagerAdapter;

public class MainFragment extends BaseFragment {

    private TabLayout tabLayout;

    public static Fragment newInstance() {
        return new MainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (listenerActivity.getSupportActionBar() != null) {
            listenerActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        rootView = inflater.inflate(R.layout.main_fragment, null);
        initView();

        return rootView;
    }

    private void initView() {
        ViewPager viewPager = rootView.findViewById(R.id.pager);
        // The share button belongs to the activity layout, so the visible state left by the result
        // screen has to be undone here.
        getActivity().findViewById(R.id.btn_share).setVisibility(View.GONE);
        tabLayout = rootView.findViewById(R.id.sliding_tabs);
        viewPager.setAdapter(new PagerAdapter(getFragmentManager(), listenerActivity));
        // A limit of 3 is more than the two pages, so both stay created while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        setStyle();
    }

    private void setStyle() {
        // Unselected tabs use dark gray text and the selected tab uses white.
        tabLayout.setTabTextColors(getResources().getColor(android.R.color.darker_gray), getResources().getColor(android.R.color.white));
    }
}
