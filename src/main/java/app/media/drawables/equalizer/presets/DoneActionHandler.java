package app.media.drawables.equalizer.presets;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Runs after an effect screen's Done has set its result and finished it: the soft keyboard that
 * one of the screen's value fields or the preset name dialog may have opened is hidden, so it does
 * not stay up over the screen that comes back.
 */
public class DoneActionHandler {

    public static void handle(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
