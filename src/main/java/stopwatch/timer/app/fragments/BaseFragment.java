/*
 * Common base for the app's fragments: on attach it keeps the host as MainActivity and reads the
 * theme number once, so subclasses can style their views.
 */
package stopwatch.timer.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import stopwatch.timer.app.activities.MainActivity;
import stopwatch.timer.app.interfaces.IConstant;
import stopwatch.timer.app.interfaces.IStyleConstants;
import stopwatch.timer.app.utils.SharedPreferencesFile;

public class BaseFragment extends Fragment implements IConstant, IStyleConstants {
    protected View rootView;
    protected MainActivity listenerActivity;
    protected int numberTheme;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Because of this cast, these fragments can attach only to MainActivity.
        listenerActivity = (MainActivity) activity;
        SharedPreferencesFile.initSharedPreferences(listenerActivity);
        numberTheme = SharedPreferencesFile.getNumberThemeApp();
    }

    /**
     * The body is empty and does not call super, so nothing is written into outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

}
