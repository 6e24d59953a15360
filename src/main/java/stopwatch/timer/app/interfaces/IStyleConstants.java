/*
 * Per-theme color resource ids for toolbar, bar, background and text; each array holds one entry,
 * so only theme index 0 resolves.
 */
package stopwatch.timer.app.interfaces;

import stopwatch.timer.app.R;

public interface IStyleConstants {
    int[] COLOR_TOOL_BAR = new int[]{
            R.color.theme_1_color_tool_bar
    };

    int[] COLOR_BAR = new int[]{
            R.color.theme_1_color_bar
    };

    int[] COLOR_BACKGROUND= new int[]{
            R.color.theme_1_bg
    };

    int[] COLOR_TEXT = new int[]{
            android.R.color.white
    };
}
