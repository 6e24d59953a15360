package stopwatch.timer.app.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import stopwatch.timer.app.R;
import stopwatch.timer.app.dialogs.RateUsDialog;

/**
 * Covers the screen with the app's name in the theme's colours, then removes itself after
 * SPLASH_TIME and hands on to the rate-us prompt, which decides by itself whether to show.
 */
public class SplashScreenFragment extends BaseFragment {
    private static final long SPLASH_TIME = 2000;

    public static Fragment newInstance(Bundle arguments) {
        SplashScreenFragment fragment = new SplashScreenFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView splash = new TextView(listenerActivity);
        splash.setText(R.string.app_name);
        splash.setTextSize(32);
        splash.setGravity(Gravity.CENTER);
        splash.setBackgroundResource(COLOR_BACKGROUND[numberTheme]);
        splash.setTextColor(getResources().getColor(COLOR_TEXT[numberTheme]));
        // Clickable, so taps on the splash do not reach the screen below it.
        splash.setClickable(true);
        rootView = splash;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    getFragmentManager().beginTransaction().remove(SplashScreenFragment.this)
                            .commitAllowingStateLoss();
                    RateUsDialog.showRateUsDialog(listenerActivity);
                }
            }
        }, SPLASH_TIME);
        return rootView;
    }
}
