package com.galvolix.audiocutter.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Class for keyboard visibility manipulation.
 */
public class KeyboardUtils {

    /**
     * Hide device keyboard
     *
     * @param view View over which keyboard is present
     */
    public static void hideKeyboard(View view) {
        Context context = view.getContext();
        // getSystemService can return null.
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no InputMethodManager the hide is skipped instead of throwing.
        if (inputManager != null) {
            // Flags of 0 set neither HIDE_IMPLICIT_ONLY nor HIDE_NOT_ALWAYS.
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
