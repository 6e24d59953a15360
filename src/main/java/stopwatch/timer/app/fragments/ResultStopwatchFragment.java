/*
 * Shows a finished stopwatch reading and its laps, and shares a screenshot of them. newInstance
 * packs the reading and the lap list into arguments. onCreateView reads them back before initView
 * fills the text views and points the activity's share button at this fragment. A share press
 * captures the window as a bitmap, saves it as a PNG and hands it to a chooser.
 */
package stopwatch.timer.app.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stopwatch.timer.app.R;

public class ResultStopwatchFragment extends BaseFragment implements View.OnClickListener {

    private List<String> lapList;
    private String currentStopwatch;
    private TextView textViewLaps;
    private TextView currentStopwatchText;


    /**
     * The lap list must be an ArrayList or null; any other List type makes this cast throw
     * ClassCastException.
     */
    public static Fragment newInstance(List<String> lapList, String curStopwatch) {
        Bundle arguments = new Bundle();
        arguments.putString(KEY_CURRENT_STOPWATCH, curStopwatch);
        arguments.putStringArrayList(KEY_LAP_LIST, (ArrayList<String>) lapList);
        ResultStopwatchFragment resultStopwatchFragment = new ResultStopwatchFragment();
        resultStopwatchFragment.setArguments(arguments);
        return resultStopwatchFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Turns on the up arrow; the activity routes that press to back, which returns to the main
        // screen.
        if (listenerActivity.getSupportActionBar() != null) {
            listenerActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        rootView = inflater.inflate(R.layout.result_stopwatch_fragment, null);
        Bundle bundle = getArguments();
        // Missing arguments leave both fields null, so the reading text stays empty and no laps
        // are listed.
        if (bundle != null){
            if (bundle.containsKey(KEY_CURRENT_STOPWATCH)){
                currentStopwatch = bundle.getString(KEY_CURRENT_STOPWATCH);
            }
            if (bundle.containsKey(KEY_LAP_LIST)){
                lapList = bundle.getStringArrayList(KEY_LAP_LIST);
            }
        }
        initView();
        return rootView;
    }

    private void initView(){
        currentStopwatchText = rootView.findViewById(R.id.current_stopwatch);
        currentStopwatchText.setText(currentStopwatch);

        // The button lives in the activity's toolbar layout and stays visible until MainFragment
        // hides it again.
        ImageView imageViewShare = getActivity().findViewById(R.id.btn_share);
        imageViewShare.setVisibility(View.VISIBLE);
        imageViewShare.setOnClickListener(this);

        textViewLaps = rootView.findViewById(R.id.lap_list);
        if (lapList != null){
            // Appends one lap at a time; with laps "0:01" and "0:02", the text becomes the lap
            // title plus " 0: 0:01", a newline, then the title plus " 1: 0:02", with no newline at
            // the end.
            for (int i = 0; i < lapList.size(); i++){
                textViewLaps.setText(textViewLaps.getText() + getString(R.string.title_lap) + " " + i + ": " + lapList.get(i));
                if (i < lapList.size() - 1){
                    textViewLaps.setText(textViewLaps.getText() + "\n");
                }
            }
        }
        setStyle();
    }

    private void setStyle(){
        // Colors come from the theme number read in onAttach, which indexes the same background
        // and text arrays the activity uses.
        rootView.setBackgroundColor(getResources().getColor(COLOR_BACKGROUND[numberTheme]));
        textViewLaps.setTextColor(getResources().getColor(COLOR_TEXT[numberTheme]));
        currentStopwatchText.setTextColor(getResources().getColor(COLOR_TEXT[numberTheme]));
        ((TextView)rootView.findViewById(R.id.title_current_stopwatch)).setTextColor(getResources().getColor(COLOR_TEXT[numberTheme]));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_share:
                sendImageToShare();
                break;
        }
    }

    private void sendImageToShare(){
        // getRootView climbs to the window's top view, so the image covers the whole screen,
        // toolbar included, not just this fragment.
        View content = rootView.getRootView();
        content.setDrawingCacheEnabled(true);
        // The cached bitmap is copied before the cache is turned off, since turning the cache off
        // can release the cached bitmap.
        Bitmap bitmap = Bitmap.createBitmap(content.getDrawingCache());
        content.setDrawingCacheEnabled(false);

        // The fixed name in public Downloads means each share overwrites the previous image. A
        // write failure prints the trace and sends no share intent.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "StopWatchScreen.png");
            try {
                FileOutputStream output = new FileOutputStream(file);
                // PNG is lossless, so the encoder ignores the quality value of 85.
                bitmap.compress(Bitmap.CompressFormat.PNG, 85, output);
                output.flush();
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.text_share_dialog));
        // The saved image is passed to the chosen app as a plain file URI.
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        startActivity(Intent.createChooser(shareIntent, getContext().getString(R.string.share_your_friend)));
    }
}
