/*
 * Supplies the two pages of the main pager, a stopwatch fragment and a timer fragment, with titles
 * looked up by position in a string-id array.
 */
package stopwatch.timer.app.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import stopwatch.timer.app.fragments.StopwatchFragment;
import stopwatch.timer.app.fragments.TimerFragment;
import stopwatch.timer.app.interfaces.IConstant;

public class PagerAdapter extends FragmentStatePagerAdapter implements IConstant {

    private Context context;
    private static final int PAGE_COUNT = 2;

    public PagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a fresh fragment on each request; a position that matches neither constant
        // returns null.
        switch (position){
            case PAGER_STOPWATCH_POSITION:
                return StopwatchFragment.newInstance();
            case PAGER_TIMER_POSITION:
                return TimerFragment.newInstance();
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // ID_STRING_TITLE_PAGER needs at least PAGE_COUNT entries, because position runs from 0 to
        // PAGE_COUNT - 1.
        return context.getString(ID_STRING_TITLE_PAGER[position]);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
