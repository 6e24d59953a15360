/*
 * Runs a stopwatch whose counting happens in a bound StopwatchService; the fragment draws that
 * state and passes button taps to the service. Binding starts in initView. Until
 * onServiceConnected fires, null checks skip every service call, but the buttons still change.
 * Once connected, the fragment registers itself as the service's IStopwatch, so the service calls
 * listenerStopwatchTime to refresh the time text. Laps are read from the service into a
 * RecyclerView. Stop hands the laps and the final time to ResultStopwatchFragment before clearing
 * the service.
 */
package stopwatch.timer.app.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import stopwatch.timer.app.R;
import stopwatch.timer.app.adapters.ListLapAdapter;
import stopwatch.timer.app.interfaces.IStopwatch;
import stopwatch.timer.app.services.AbstractStopwatchTimerService;
import stopwatch.timer.app.services.StopwatchService;
import stopwatch.timer.app.utils.TimeUtils;

public class StopwatchFragment extends BaseFragment implements View.OnClickListener, IStopwatch {

    /**
     * Takes no arguments, since the time and laps are read from the service after binding.
     */
    public static Fragment newInstance() {
        return new StopwatchFragment();
    }

    private ServiceConnection stopwatchServiceConn;
    private TextView textElapsedTime;
    private FloatingActionButton mBtnImgStopwatchPlay;
    private FloatingActionButton mBtnImgStopwatchPause;
    private ImageView mBtnImgStopwatchStop;
    private ImageView mBtnImgStopwatchLap;
    private AbstractStopwatchTimerService stopwatchService;
    private RecyclerView mListLap;
    private ListLapAdapter mListLapAdapter;
    private ProgressBar progressBarCircle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.stopwatch_fragment, null);
        initView();
        return rootView;
    }

    private void initView() {
        // The connection is kept in a field because onDestroy must pass this same object to
        // unbindService.
        stopwatchServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                stopwatchService = ((AbstractStopwatchTimerService.LocalBinder) service).getService();
                // Registering routes the service's time updates to listenerStopwatchTime.
                // showCorrectButtons then matches the buttons to whether the service is already
                // running, instead of leaving the idle defaults.
                stopwatchService.setIStopwatch(StopwatchFragment.this);
                showCorrectButtons();
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                stopwatchService = null;
            }
        };
        // BIND_AUTO_CREATE creates the service if needed. The connection callback comes later, so
        // the views below are set up before stopwatchService exists.
        listenerActivity.bindService(new Intent(listenerActivity, StopwatchService.class),
                stopwatchServiceConn, Context.BIND_AUTO_CREATE);

        textElapsedTime = rootView.findViewById(R.id.text_elapsed_time);
        // Shows a formatted zero until the first update arrives.
        textElapsedTime.setText(TimeUtils.formatElapsedTime(0));
        mBtnImgStopwatchPlay = rootView.findViewById(R.id.btn_img_stopwatch_start);
        mBtnImgStopwatchPlay.setOnClickListener(this);
        mBtnImgStopwatchPause = rootView.findViewById(R.id.btn_img_stopwatch_pause);
        mBtnImgStopwatchPause.setOnClickListener(this);
        mBtnImgStopwatchStop = rootView.findViewById(R.id.btn_img_stopwatch_stop);
        mBtnImgStopwatchStop.setOnClickListener(this);
        mBtnImgStopwatchLap = rootView.findViewById(R.id.btn_img_stopwatch_lap);
        mBtnImgStopwatchLap.setOnClickListener(this);
        mListLap = rootView.findViewById(R.id.list_lap);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // With reverseLayout, position 0 sits at the bottom and later laps stack above it;
        // stackFromEnd anchors the items to the end of the view.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        mListLap.setLayoutManager(linearLayoutManager);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        progressBarCircle = rootView.findViewById(R.id.progressBarCircle);
        // The circle becomes a square two thirds of the screen width. For example, a 1080 px wide
        // display gives 720 px on each side.
        progressBarCircle.getLayoutParams().height= (int)(screenWidth/1.5);
        progressBarCircle.getLayoutParams().width=(int)(screenWidth/1.5);
        setStyle();
    }

    private void setStyle() {
        // numberTheme indexes parallel color arrays, one for the background and one for the text.
        rootView.setBackgroundColor(getResources().getColor(COLOR_BACKGROUND[numberTheme]));
        textElapsedTime.setTextColor(getResources().getColor(COLOR_TEXT[numberTheme]));
    }

    @Override
    public void onDestroy() {
        // The notification cleanup runs only while connected. stopForeground(true) also removes
        // the service's notification. The binding is always released.
        if (stopwatchService != null) {
            stopwatchService.hideNotification();
            stopwatchService.stopForeground(true);
        }
        listenerActivity.unbindService(stopwatchServiceConn);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each case calls the service first and then sets the buttons, so the buttons change even
        // before a service is connected.
        switch (v.getId()) {
            case R.id.btn_img_stopwatch_start:
                if (stopwatchService != null) {
                    stopwatchService.startStopwatch();
                }
                // Running state: start is hidden, while pause, stop and lap are shown.
                showButtons(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
                break;
            case R.id.btn_img_stopwatch_pause:
                if (stopwatchService != null) {
                    stopwatchService.pauseStopwatch();
                }
                // Paused state: start and stop are shown so the run can resume or end, and lap is
                // hidden.
                showButtons(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
                break;
            case R.id.btn_img_stopwatch_stop:
                if (stopwatchService != null) {
                    // Pausing first keeps the time and laps from moving while they are read. Both
                    // are read before destroyLap and resetStopwatch clear them.
                    stopwatchService.pauseStopwatch();
                    // The result screen gets its own copy of the laps, since destroyLap clears
                    // the service's list.
                    List<String> laps = stopwatchService.getListLapString();
                    listenerActivity.showFragment(ResultStopwatchFragment.newInstance(
                            laps == null ? null : new ArrayList<>(laps),
                            stopwatchService.getFormattedElapsedTime()));
                    stopwatchService.destroyLap();
                    stopwatchService.resetStopwatch();
                }
                // Returns to the idle view: laps hidden, time at zero, only start shown. The
                // adapter is kept and reused on the next lap.
                mListLap.setVisibility(View.GONE);
                textElapsedTime.setText(TimeUtils.formatElapsedTime(0));
                showButtons(View.VISIBLE, View.GONE, View.GONE, View.GONE);
                break;
            case R.id.btn_img_stopwatch_lap:
                if (stopwatchService != null) {
                    stopwatchService.lapStopwatch();
                }
                // The first lap creates the adapter on the service's lap list. Later laps hand the
                // adapter the current list, refresh it and scroll to the newest lap at position
                // size - 1.
                if (mListLapAdapter == null) {
                    if (stopwatchService != null) {
                        mListLapAdapter = new ListLapAdapter(getContext(), stopwatchService.getListLapString());
                        mListLap.setAdapter(mListLapAdapter);
                    }
                } else {
                    mListLapAdapter.setListLap(stopwatchService.getListLapString());
                    mListLapAdapter.notifyDataSetChanged();
                    mListLap.smoothScrollToPosition(stopwatchService.getListLapString().size() - 1);
                }
                mListLap.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * A running service gets the running button set; otherwise only start is shown.
     */
    private void showCorrectButtons() {
        if (stopwatchService != null) {
            if (stopwatchService.isStopwatchRunning()) {
                showButtons(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
            } else {
                showButtons(View.VISIBLE, View.GONE, View.GONE, View.GONE);
            }
        }
    }

    /**
     * Arguments are View visibility constants in the order start, pause, stop, lap.
     */
    private void showButtons(int btnStart, int btnPause, int btnStop, int btnLap) {
        mBtnImgStopwatchPlay.setVisibility(btnStart);
        mBtnImgStopwatchPause.setVisibility(btnPause);
        mBtnImgStopwatchStop.setVisibility(btnStop);
        mBtnImgStopwatchLap.setVisibility(btnLap);
    }


    @Override
    public void listenerStopwatchTime() {
        if (stopwatchService != null) {
            textElapsedTime.setText(stopwatchService.getFormattedElapsedTime());

        }
    }
}
