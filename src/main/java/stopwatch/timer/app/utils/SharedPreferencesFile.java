/*
 * Static accessors for one private preferences file that holds the theme number and a rate-us
 * flag. initSharedPreferences must run before any getter or setter, because all of them use the
 * static sPref it sets; later calls keep the first instance.
 */
package stopwatch.timer.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesFile {
    private static final String APP_SHARED_PREFS = "SharedPreferencesFile";
    private static final String NUMBER_THEME_APP = "NUMBER_THEME_APP";
    private static final String IS_RATE_US = "IS_RATE_US";
    private static SharedPreferences sPref;

    public static void initSharedPreferences(Context context) {
        if (sPref == null) {
            sPref = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        }
    }


    public static int getNumberThemeApp() {
        int result = 0;
        // Negative stored values are read as theme 0.
        if (sPref.getInt(NUMBER_THEME_APP, 0) >= 0) {
            result = sPref.getInt(NUMBER_THEME_APP, 0);
        }
        return result;
    }

    public static void setNumberThemeApp(int numberTheme) {
        SharedPreferences.Editor editor = sPref.edit();
        editor.putInt(NUMBER_THEME_APP, numberTheme);
        // commit writes synchronously, while setRateUs uses apply, which writes in the background.
        editor.commit();
    }

    public static boolean isRateUs() {
        return sPref.getBoolean(IS_RATE_US, false);
    }

    public static void setRateUs(boolean isRateUs) {
        SharedPreferences.Editor editor = sPref.edit();
        editor.putBoolean(IS_RATE_US, isRateUs);
        editor.apply();
    }
}
