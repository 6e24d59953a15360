/*
 * Hosts the app's single screen. It registers ad types, crash reporting and preferences, themes
 * the window and toolbar, and then swaps fragments into content_frame through showFragment. A
 * splash fragment is added over android.R.id.content only when no fragment is there yet. The
 * static currentFragment records the last fragment shown, so back and toolbar presses can tell the
 * result screen from the main one. Each showFragment call also schedules a banner load ten seconds
 * later on bannerHandler, and onDestroy cancels any load still pending.
 */
package stopwatch.timer.app.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.inappertising.ads.SDKManager;
import com.inappertising.ads.ad.AdParametersBuilder;
import com.inappertising.ads.tracking.ModernTracker;
import com.inappertising.ads.utils.DeviceUtils;
import com.inappertising.ads.views.BannerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import stopwatch.timer.app.R;
import stopwatch.timer.app.StopwatchTimerApplication;
import stopwatch.timer.app.fragments.MainFragment;
import stopwatch.timer.app.fragments.ResultStopwatchFragment;
import stopwatch.timer.app.fragments.SplashScreenFragment;
import stopwatch.timer.app.interfaces.IStyleConstants;
import stopwatch.timer.app.utils.AnalyticsUtils;
import stopwatch.timer.app.utils.CrashReportHandler;
import stopwatch.timer.app.utils.ParamUtils;
import stopwatch.timer.app.utils.SharedPreferencesFile;

public class MainActivity extends AppCompatActivity implements IStyleConstants {
    private Toolbar toolbar;
    /**
     * Static, so every instance of this activity shares it; it holds whatever showFragment last
     * received, not what the fragment manager reports.
     */
    private static Fragment currentFragment;
    private BannerView bannerView;
    /**
     * Created with no looper argument while the activity is being built, so it binds to that
     * thread's looper and the delayed banner runnable runs there.
     */
    private Handler bannerHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Registers the banner and interstitial ad slots, each sized for this device by
        // DeviceUtils; this happens first in onCreate, ahead of the banner load that showFragment
        // schedules.
        SDKManager.addAdsType(new ArrayList<SDKManager.AdParams>() {{
            add(new SDKManager.AdParams("r_game", false, DeviceUtils.getAdSizeBanner(MainActivity.this)));
            add(new SDKManager.AdParams("ir_game", false, DeviceUtils.getAdSizeIntestitial(MainActivity.this)));
        }}, this);
        CrashReportHandler.attach(this);
        // Preferences must be ready before initView, because its setStyle reads the theme number
        // from them.
        SharedPreferencesFile.initSharedPreferences(this);
        sendConversion();
        initView();
        showFragment(MainFragment.newInstance());

        // The splash is added only when android.R.id.content holds no fragment, so a restore that
        // brings back an existing one does not stack another.
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(android.R.id.content) == null) {
            fm.beginTransaction().add(android.R.id.content,
                    SplashScreenFragment.newInstance(null)).commit();
        }
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        bannerView = findViewById(R.id.banner);
        setStyle();
    }

    private void setStyle() {
        // The theme number indexes three parallel arrays and must be a valid index in each, or an
        // ArrayIndexOutOfBoundsException is thrown.
        int numberThemeApp = SharedPreferencesFile.getNumberThemeApp();

        getWindow().getDecorView().setBackgroundColor(getResources().getColor(COLOR_BAR[numberThemeApp]));
        findViewById(R.id.root).setBackgroundResource(COLOR_BACKGROUND[numberThemeApp]);
        toolbar.setBackgroundResource(COLOR_TOOL_BAR[numberThemeApp]);
    }

    public void showFragment(Fragment fragment) {
        currentFragment = fragment;
        visibilityToolBar(View.VISIBLE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_frame, fragment);
        // Committing with state loss allowed lets the swap go through even after state has been
        // saved, at the cost that the change may not survive a restore.
        ft.commitAllowingStateLoss();

        // Every call posts its own runnable, so two quick calls lead to two banner loads, each
        // about ten seconds after its call.
        bannerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showBanner();
            }
        }, 10000);
    }

    private void visibilityToolBar(int visibility) {
        if (toolbar != null) {
            toolbar.setVisibility(visibility);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // On the result screen every menu item, the home/up arrow included, is treated as back.
        if (currentFragment instanceof ResultStopwatchFragment) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (currentFragment instanceof ResultStopwatchFragment) {
            // Back from the result screen returns to a fresh MainFragment instead of leaving the
            // activity; any other screen gets the default back handling.
            showFragment(MainFragment.newInstance());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference so it does not keep a destroyed fragment alive, and drops
        // the banner loads that are still pending.
        currentFragment = null;
        bannerHandler.removeCallbacksAndMessages(null);
        if (bannerView != null){
            bannerView.setVisibility(View.GONE);
            bannerView.destroy();
        }
        super.onDestroy();
    }

    protected void sendConversion() {
        int count = SDKManager.getCountRunning(this);
        // Fires only on positive multiples of three: a count of 3 or 6 sends the event, while 0,
        // 1, 2 or 4 do not.
        if (count % 3 == 0 && count != 0) {
            Map<String, Object> params = new HashMap<>();
            params.put("aff", getString(R.string.aff_id));
            params.put("pub", getString(R.string.user_id));
            params.put("app", getString(R.string.user_id));
            params.put("market", getString(R.string.market));
            params.put("created_date", getString(R.string.created_date));
            ModernTracker.sendEvent(this, ModernTracker.TrackEvent.CONVERSION, AnalyticsUtils.getAnalyticParam(this));
        }
    }

    /**
     * Looks the banner view up again on each call and loads it with parameters from ParamUtils;
     * the listener shows the view only after an ad loads and hides it on failure.
     */
    protected void showBanner() {
        AdParametersBuilder.createTypicalBuilder(this);
        bannerView = findViewById(R.id.banner);
        bannerView.loadAd(ParamUtils.getAdParams(this));
        bannerView.setLoadingOnBackground(true);
        if (bannerView != null) {
            bannerView.setListener(new BannerView.Listener() {
                @Override
                public void onAdLoaded() {
                    bannerView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdLoadFailed() {
                    bannerView.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reported here is matched by the activityPaused call in onPause.
        StopwatchTimerApplication.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StopwatchTimerApplication.activityPaused();
    }
}
