/*
 * Runs a countdown whose ticking happens in a bound TimerService, while the fragment keeps the
 * chosen duration and drives the buttons, the progress ring and the alarm. A duration picked in
 * the dialog is stored in both startTime and currentTimerMillis. Start, Continue and the plus
 * buttons pass currentTimerMillis to the service through setTimerIndex. The service calls
 * listenerStopwatchTime on each update, which redraws the time. Near zero it either restarts from
 * startTime when Repeat is on, or shows the time-out screen with vibration and sound. Close leaves
 * that screen and zeroes both durations.
 */
package stopwatch.timer.app.fragments;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ikovac.timepickerwithseconds.MyTimePickerDialog;
import com.ikovac.timepickerwithseconds.TimePicker;

import stopwatch.timer.app.R;
import stopwatch.timer.app.interfaces.IStopwatch;
import stopwatch.timer.app.services.AbstractStopwatchTimerService;
import stopwatch.timer.app.services.TimerService;
import stopwatch.timer.app.utils.TimeUtils;

/**
 * Countdown timer screen backed by TimerService. Times are kept in milliseconds.
 */
public class TimerFragment extends BaseFragment implements View.OnClickListener, IStopwatch {

    public static Fragment newInstance() {
        return new TimerFragment();
    }

    /**
     * Kept in a field so onDestroy can unbind with the same connection object.
     */
    private ServiceConnection timerServiceConn;
    private TextView textElapsedTime;
    private AbstractStopwatchTimerService timerService;
    private FloatingActionButton mBtnImgSetTimer;
    private FloatingActionButton mBtnImgStartTimer;
    private FloatingActionButton mBtnImgPauseTimer;
    private FloatingActionButton mBtnImgContinueTimer;
    private ImageView mBtnImgResetTimer;
    private FloatingActionButton mBtnImgCloseTimer;
    private ProgressBar progressBarCircle;
    /**
     * The vibrator and player are created once in initView and reused for every alarm; onDestroy
     * cancels and releases them.
     */
    private Vibrator vibrator;
    private MediaPlayer mediaPlayer;
    private SwitchCompat switchRepeat;
    private SwitchCompat switchVolume;

    /**
     * startTime keeps the duration picked in the dialog. currentTimerMillis is the remaining or
     * adjusted duration that Start and Continue hand to the service.
     */
    private long currentTimerMillis, startTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.timer_fragment, null);
        initView();
        return rootView;
    }

    private void initView() {
        timerServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                timerService = ((AbstractStopwatchTimerService.LocalBinder) service).getService();
                // Registering routes the service's updates to listenerStopwatchTime.
                // showCorrectButtons then picks the buttons from the service's running state and
                // from currentTimerMillis.
                timerService.setIStopwatch(TimerFragment.this);
                showCorrectButtons();
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                timerService = null;
            }
        };
        // BIND_AUTO_CREATE creates the service if needed. timerService stays null until the
        // callback, and most onClick cases check for that.
        listenerActivity.bindService(new Intent(listenerActivity, TimerService.class),
                timerServiceConn, Context.BIND_AUTO_CREATE);

        textElapsedTime = rootView.findViewById(R.id.text_elapsed_time);
        textElapsedTime.setText(TimeUtils.formatElapsedTime(0));
        mBtnImgSetTimer = rootView.findViewById(R.id.btn_img_set_time);
        mBtnImgSetTimer.setOnClickListener(this);
        mBtnImgCloseTimer = rootView.findViewById(R.id.btn_img_close_time);
        mBtnImgCloseTimer.setOnClickListener(this);
        mBtnImgStartTimer = rootView.findViewById(R.id.btn_img_start_time);
        mBtnImgStartTimer.setOnClickListener(this);
        mBtnImgPauseTimer = rootView.findViewById(R.id.btn_img_pause_time);
        mBtnImgPauseTimer.setOnClickListener(this);
        mBtnImgContinueTimer = rootView.findViewById(R.id.btn_img_continue_time);
        mBtnImgContinueTimer.setOnClickListener(this);
        mBtnImgResetTimer = rootView.findViewById(R.id.btn_img_reset_time);
        mBtnImgResetTimer.setOnClickListener(this);
        // The plus buttons are plain layouts; only their ids matter, in onClick, so they stay
        // local.
        LinearLayout btnPlusOneSecond = rootView.findViewById(R.id.btn_plus_one);
        btnPlusOneSecond.setOnClickListener(this);
        LinearLayout btnPlusTenSecond = rootView.findViewById(R.id.btn_plus_ten);
        btnPlusTenSecond.setOnClickListener(this);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        progressBarCircle = rootView.findViewById(R.id.progressBarCircle);
        // The ring becomes a square two thirds of the screen width. For example, a 1080 px wide
        // display gives 720 px on each side.
        progressBarCircle.getLayoutParams().height = (int) (screenWidth / 1.5);
        progressBarCircle.getLayoutParams().width = (int) (screenWidth / 1.5);

        switchRepeat = rootView.findViewById(R.id.switch_repeat);
        switchVolume = rootView.findViewById(R.id.switch_volume);

        vibrator = (Vibrator) listenerActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // If the default notification sound cannot be created or prepared, the exception is only
        // printed. Later uses check mediaPlayer for null.
        try {
            mediaPlayer = MediaPlayer.create(listenerActivity, RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setStyle();
    }

    private void setStyle() {
        // Every label takes COLOR_TEXT at the theme index, and the background takes
        // COLOR_BACKGROUND at the same index.
        rootView.setBackgroundColor(getResources().getColor(COLOR_BACKGROUND[numberTheme]));
        textElapsedTime.setTextColor(getResources().getColor(COLOR_TEXT[numberTheme]));
        ((TextView) rootView.findViewById(R.id.title_plus_one)).setTextColor(getResources().getColor(COLOR_TEXT[numberTheme]));
        ((TextView) rootView.findViewById(R.id.text_time_out)).setTextColor(getResources().getColor(COLOR_TEXT[numberTheme]));
        ((TextView) rootView.findViewById(R.id.desc_plus_one)).setTextColor(getResources().getColor(COLOR_TEXT[numberTheme]));
        ((TextView) rootView.findViewById(R.id.title_plus_ten)).setTextColor(getResources().getColor(COLOR_TEXT[numberTheme]));
        ((TextView) rootView.findViewById(R.id.desc_plus_ten)).setTextColor(getResources().getColor(COLOR_TEXT[numberTheme]));
        ((TextView) rootView.findViewById(R.id.title_repeat)).setTextColor(getResources().getColor(COLOR_TEXT[numberTheme]));
        ((TextView) rootView.findViewById(R.id.title_volume)).setTextColor(getResources().getColor(COLOR_TEXT[numberTheme]));
    }

    @Override
    public void onDestroy() {
        if (timerService != null) {
            // The timer values are zeroed only when the service is connected.
            currentTimerMillis = 0;
            startTime = 0;
            timerService.hideNotification();
            timerService.stopForeground(true);
        }
        listenerActivity.unbindService(timerServiceConn);
        // The time-out pattern repeats until cancelled, so leaving the screen must stop it.
        if (vibrator != null) {
            vibrator.cancel();
        }
        // The player is stopped, reset and released to free its resources, then set to null so
        // later checks skip it.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Set and Reset open the same picker, and a pick replaces the current duration.
        switch (v.getId()) {
            case R.id.btn_img_set_time:
            case R.id.btn_img_reset_time:
                MyTimePickerDialog timePickerDialog = new MyTimePickerDialog(getContext(),
                        AlertDialog.THEME_HOLO_DARK,
                        new MyTimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hour, int minute, int seconds) {
                                // The service is paused and reset first, so any old run stops
                                // before the new duration is stored.
                                timerService.pauseStopwatch();
                                timerService.resetStopwatch();
                                currentTimerMillis = 0;
                                // Worked example: 1 h 2 min 3 s gives 3000 + 120000 + 3600000 =
                                // 3723000 ms.
                                currentTimerMillis = seconds * 1000;
                                currentTimerMillis += minute * 60 * 1000;
                                currentTimerMillis += hour * 60 * 60 * 1000;
                                // A zero pick leaves only Set visible; any other pick shows Start
                                // and Reset.
                                if (currentTimerMillis == 0) {
                                    showButtons(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
                                } else {
                                    showButtons(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
                                }
                                startTime = currentTimerMillis;
                                textElapsedTime.setText(TimeUtils.formatElapsedTime(currentTimerMillis));
                                // Max and progress both equal the full duration, so the ring
                                // starts full and shrinks as listenerStopwatchTime lowers the
                                // progress.
                                progressBarCircle.setMax((int) currentTimerMillis);
                                progressBarCircle.setProgress((int) currentTimerMillis);
                            }

                        },
                        0, 0, 0, true);
                timePickerDialog.setTitle(getContext().getString(R.string.set_time));
                timePickerDialog.show();
                break;
            case R.id.btn_img_start_time:
                if (timerService != null) {
                    // The index is set before starting so the service counts down from
                    // currentTimerMillis.
                    timerService.getStopwatch().setTimerIndex(currentTimerMillis);
                    timerService.startStopwatch();
                }
                // Running state: only Pause and Reset are shown.
                showButtons(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
                break;
            case R.id.btn_img_pause_time:
                if (timerService != null) {
                    // The time left is read before pausing and stored, so Continue can restart
                    // from it.
                    currentTimerMillis = timerService.getStopwatch().getElapsedTime();
                    timerService.pauseStopwatch();
                }
                // Paused state: Continue and Reset are shown.
                showButtons(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
                break;
            case R.id.btn_img_continue_time:
                if (timerService != null) {
                    // The service is reset and then started again from the stored time left,
                    // rather than resuming the old run.
                    timerService.resetStopwatch();
                    timerService.getStopwatch().setTimerIndex(currentTimerMillis);
                    timerService.startStopwatch();
                }
                showButtons(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
                break;
            case R.id.btn_img_close_time:
                // Close dismisses the time-out state. It stops the repeating vibration and pauses
                // the sound if it plays, without releasing it, so the player can be reused.
                if (vibrator != null) {
                    vibrator.cancel();
                }
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                // setMax(0) empties the ring. showCloseTimer(false) brings back the time text and
                // the bottom block and leaves Set as the only button.
                currentTimerMillis = 0;
                startTime = 0;
                progressBarCircle.setMax((int) currentTimerMillis);
                showButtons(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
                showCloseTimer(false);
                break;
            case R.id.btn_plus_one:
                if (timerService != null) {
                    // Adds one second, e.g. 5000 ms becomes 6000 and the ring max becomes 6000.
                    // While the service runs, its index is set to this new total; otherwise only
                    // the text shows it.
                    currentTimerMillis = currentTimerMillis + 1000;
                    progressBarCircle.setMax((int) currentTimerMillis);
                    if (timerService.getStopwatch() != null && timerService.getStopwatch().isRunning()) {
                        timerService.getStopwatch().setTimerIndex(currentTimerMillis);
                    } else {
                        textElapsedTime.setText(TimeUtils.formatElapsedTime(currentTimerMillis));
                    }

                }
                break;
            case R.id.btn_plus_ten:
                if (timerService != null) {
                    // Adds ten seconds the same way, e.g. 5000 ms becomes 15000.
                    currentTimerMillis = currentTimerMillis + 10000;
                    progressBarCircle.setMax((int) currentTimerMillis);
                    if (timerService.getStopwatch() != null && timerService.getStopwatch().isRunning()) {
                        timerService.getStopwatch().setTimerIndex(currentTimerMillis);
                    } else {
                        textElapsedTime.setText(TimeUtils.formatElapsedTime(currentTimerMillis));
                        progressBarCircle.setMax((int) currentTimerMillis);
                    }
                }
                break;
        }
    }

    /**
     * true shows the time-out message and only Close, and hides the time text. The bottom block
     * becomes INVISIBLE, so it keeps its space. false reverses this and leaves Set as the only
     * button.
     */
    private void showCloseTimer(boolean isVisible) {
        rootView.findViewById(R.id.block_button_bottom).setVisibility(!isVisible ? View.VISIBLE : View.INVISIBLE);
        rootView.findViewById(R.id.text_time_out).setVisibility(isVisible ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.text_elapsed_time).setVisibility(!isVisible ? View.VISIBLE : View.GONE);
        showButtons(isVisible ? View.GONE : View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Running shows Pause and Reset. Stopped with no duration shows Set only. Stopped with a
     * duration shows Pause and Continue.
     */
    private void showCorrectButtons() {
        if (timerService != null) {
            if (timerService.isStopwatchRunning()) {
                showButtons(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
            } else {
                if (currentTimerMillis == 0) {
                    showButtons(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
                } else {
                    showButtons(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
                }
            }
        }
    }

    /**
     * Arguments are View visibility constants in the order Set, Start, Pause, Continue, Reset,
     * Close.
     */
    private void showButtons(int btnSetTime, int btnStart, int btnPause, int btnContinue, int btnReset, int btnClose) {
        mBtnImgSetTimer.setVisibility(btnSetTime);
        mBtnImgStartTimer.setVisibility(btnStart);
        mBtnImgPauseTimer.setVisibility(btnPause);
        mBtnImgContinueTimer.setVisibility(btnContinue);
        mBtnImgResetTimer.setVisibility(btnReset);
        mBtnImgCloseTimer.setVisibility(btnClose);
    }

    @Override
    public void listenerStopwatchTime() {
        if (timerService != null) {
            if (timerService.isStopwatchRunning()) {
                // The service's elapsed time serves here as the time left. At 3723000 ms the text
                // shows that value and the ring's progress is set to 3723000.
                textElapsedTime.setText(timerService.getFormattedElapsedTime());
                progressBarCircle.setProgress((int) timerService.getElapsedTime());
                // A run counts as finished once one update period (FREQUENCY, 100 ms) or less
                // remains. The stopwatch is then paused and reset before choosing between
                // repeating and the time-out screen.
                if (timerService.getElapsedTime() <= FREQUENCY) {
                    progressBarCircle.setProgress(0);
                    timerService.pauseStopwatch();
                    timerService.resetStopwatch();
                    textElapsedTime.setText(timerService.getFormattedElapsedTime());
                    // With Repeat on, the vibrator runs for the sound's length in milliseconds,
                    // and the sound plays from its start if Volume is on. The countdown then
                    // restarts from startTime, the picked duration, so seconds added with the plus
                    // buttons are not carried over.
                    if (switchRepeat.isChecked()) {
                        if (mediaPlayer != null) {
                            vibrator.vibrate(mediaPlayer.getDuration());
                            if (switchVolume.isChecked()) {
                                mediaPlayer.seekTo(0);
                                mediaPlayer.setLooping(false);
                                mediaPlayer.start();
                            }
                        }
                        timerService.getStopwatch().setTimerIndex(startTime);
                        timerService.startStopwatch();
                    } else {
                        showCloseTimer(true);
                        // Android patterns alternate off and on times, starting with a delay: wait
                        // 800, vibrate 300, wait 600, vibrate 200. Repeat index 2 loops the
                        // 600/200 part until Close or onDestroy cancels it.
                        long pattern[] = {800, 300, 600, 200};
                        if (vibrator != null) {
                            vibrator.vibrate(pattern, 2);
                        }
                        // The sound plays once, only if Volume is on; seekTo(0) restarts it after
                        // an earlier play or pause.
                        if (mediaPlayer != null && switchVolume.isChecked()) {
                            mediaPlayer.seekTo(0);
                            mediaPlayer.setLooping(false);
                            mediaPlayer.start();
                        }
                    }
                }
            }
        }
    }
}
