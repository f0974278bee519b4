/*
 * Hides the soft keyboard. The keyboard helper gets the focused view, or the window's decor view
 * when no view has focus, so it has a view to work with even without focus.
 */
package app.media;

import android.app.Activity;
import android.view.View;

import com.galvolix.audiocutter.util.KeyboardUtils;

/**
 * Runs after an effect screen's Done has set its result and finished it: the soft keyboard that
 * one of the screen's value fields or the preset name dialog may have opened is hidden, so it does
 * not stay up over the screen that comes back.
 */
public class DoneActionHandler {

    public static void handle(Activity activity) {
        View view = activity.getCurrentFocus();
        KeyboardUtils.hideKeyboard(view != null ? view : activity.getWindow().getDecorView());
    }
}
