/*
 * Lets the user enter a duration as hours, minutes and seconds, pre-filled from a total in
 * seconds, and reports the new total back through an Android Message. showTrimDialog builds the
 * fragment, stores the message, the seconds and the title through the private setters, and removes
 * any fragment already under the same tag before showing it. onCreateDialog splits the seconds
 * into the three fields, limits what each field accepts and wires the buttons. OK runs applyTime,
 * which adds the fields back up, sends the message and dismisses. Cancel only dismisses.
 */
package com.galvolix.audiocutter.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.media.DebouncedClickListener;

import com.galvolix.audiocutter.util.KeyboardUtils;
import com.lannoza.audioeditor.R;
import com.galvolix.audiocutter.util.RangeInputFilter;
import com.galvolix.audiocutter.util.StringIds;

public class AudioTrimDialog extends DialogFragment {
  private EditText hourInput; 
  private EditText minuteInput; 
  private EditText secondInput; 
  private Message callback; 
  private int totalSeconds; 

  private String title; 

  /**
   * Acts only when a field loses focus. It rewrites that field in two-digit form, so "7" becomes
   * "07" and an empty or unparsable entry becomes "00". Views other than the three fields are
   * ignored.
   */
  private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() { 
    @Override public void onFocusChange(View view, boolean hasFocus) { 
      if (hasFocus) {
        return; 
      }

      EditText widget = null; 
      EditText target = null; 
      if (view == hourInput) { 
        widget = hourInput; 
        target = hourInput; 
      } else if (view == minuteInput) { 
        widget = minuteInput; 
        target = minuteInput; 
      } else if (view == secondInput) { 
        widget = secondInput; 
        target = secondInput; 
      }

      if (widget == null) {
        return; 
      }

      int value = parseIntOrDefault(target.getText().toString(), 0); 
      widget.setText(formatTwoDigits(value)); 
    } 
  }; 

  public AudioTrimDialog() {}; 

  private void setCallback(Message msg) { 
    callback = msg; 
  } 

  private void setTotalSeconds(int seconds) {
    totalSeconds = seconds; 
  } 

  private void setTitle(String text) {
    title = text; 
  } 

  /**
   * Trimmed text that is empty or unparsable counts as 0. For example 01:02:03 gives 3 + 2*60 +
   * 1*3600 = 3723. The message goes out only if it has a target Handler, with what set to
   * BUTTON_POSITIVE and arg1 set to the total, clamped at 0 when negative. The dialog is dismissed
   * whether or not anything was sent.
   */
  private void applyTime() { 
    int hour = 0; 
    int minute = 0; 
    int second = 0; 

    String hourText = hourInput.getText().toString().trim(); 
    String minuteText = minuteInput.getText().toString().trim(); 
    String secondText = secondInput.getText().toString().trim(); 

    hour = parseIntOrDefault(hourText, 0); 
    minute = parseIntOrDefault(minuteText, 0); 
    second = parseIntOrDefault(secondText, 0); 

    // This local shadows the field of the same name, which stays at its pre-fill value.
    int totalSeconds = second + (minute * 60) + (hour * 60 * 60); 
    if (callback != null && callback.getTarget() != null) { 
      callback.what = DialogInterface.BUTTON_POSITIVE; 
      callback.arg1 = totalSeconds >= 0? totalSeconds: 0; 
      callback.sendToTarget(); 
    }

    dismiss();
  } 

  /**
   * Returns the default for null or empty text, or when parseInt throws. For example "ab" gives
   * the default, while "12" gives 12.
   */
  private int parseIntOrDefault(String value, int defaultValue) { 
    if (TextUtils.isEmpty(value)) {
      return defaultValue; 
    }
    try { 
      return Integer.parseInt(value); 
    } catch (NumberFormatException e) {
      return defaultValue; 
    }
  } 

  /**
   * Pads only values below 10, so 5 becomes "05" and 42 stays "42". Values of 100 or more keep all
   * their digits.
   */
  private String formatTwoDigits(int value) { 
    if (value < 10) {
      return "0" + value; 
    }
    return value + ""; 
  } 

  /**
   * Example: 3723 gives seconds 3723 % 60 = 3, minutes (3723 / 60) % 60 = 62 % 60 = 2, and hours
   * 3723 / 3600 = 1, so the result is {1, 2, 3}. Hours have no upper cap here.
   */
  private int[] splitSeconds(int totalSeconds) { 
    int seconds = totalSeconds % 60; 
    int minute = (totalSeconds / 60) % 60; 
    int hour = totalSeconds / 3600; 
    return new int[] {hour, minute, seconds}; 
  } 

  /**
   * Hands whichever field currently has focus to KeyboardUtils.hideKeyboard before the fragment is
   * dismissed. The null checks cover a dismiss that comes before onCreateDialog has set the
   * fields.
   */
  @Override public void dismiss() { 
    if (hourInput != null && hourInput.hasFocus()) {
      KeyboardUtils.hideKeyboard(hourInput); 
    }
    if (minuteInput != null && minuteInput.hasFocus()) {
      KeyboardUtils.hideKeyboard(minuteInput); 
    }
    if (secondInput != null && secondInput.hasFocus()) {
      KeyboardUtils.hideKeyboard(secondInput); 
    }

    super.dismiss(); 
  } 

  /**
   * Starts with the soft keyboard hidden and lets the window resize when it appears. The dialog's
   * window can be null, in which case nothing is set.
   */
  @Override public void onStart() { 
    super.onStart(); 
    Dialog dialog = requireDialog(); 
    Window window = dialog.getWindow(); 
    if (window == null) {
      return; 
    }
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 
  } 

  @Override public void onCreate(Bundle savedInstanceState) { 
    super.onCreate(savedInstanceState); 

    // The style has to be set here, before onCreateDialog builds the dialog, for it to take
    // effect.
    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AudCutAlertTheme); 
  } 

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) { 
    Context context = requireContext(); 
    LayoutInflater inflater = LayoutInflater.from(context); 
    View view = inflater.inflate(R.layout.aud_trim_set_time, null); 
    hourInput = (EditText)view.findViewById(R.id.hh_value); 
    minuteInput = (EditText)view.findViewById(R.id.mm_value); 
    secondInput = (EditText)view.findViewById(R.id.ss_value); 

    hourInput.clearFocus(); 
    minuteInput.clearFocus(); 
    secondInput.clearFocus(); 

    // Each field allows at most two characters, plus a RangeInputFilter with bounds 0–99 for hours
    // and 0–59 for minutes and seconds.
    InputFilter[] filtersHh = new InputFilter[] {new InputFilter.LengthFilter(2), new RangeInputFilter(0, 99) }; 
    InputFilter[] filtersMin = new InputFilter[] {new InputFilter.LengthFilter(2), new RangeInputFilter(0, 59) }; 
    InputFilter[] filtersSec = new InputFilter[] {new InputFilter.LengthFilter(2), new RangeInputFilter(0, 59) }; 
    hourInput.setFilters(filtersHh); 
    minuteInput.setFilters(filtersMin); 
    secondInput.setFilters(filtersSec); 

    // Pre-fills from the totalSeconds given to showTrimDialog, for example 3723 shows 01, 02, 03.
    int[] parts = splitSeconds(totalSeconds); 
    hourInput.setText(formatTwoDigits(parts[0])); 
    minuteInput.setText(formatTwoDigits(parts[1])); 
    secondInput.setText(formatTwoDigits(parts[2])); 

    View cancelButton = view.findViewById(R.id.btn_cancel); 
    // Cancel dismisses without sending the message, so the caller's Handler gets nothing.
    cancelButton.setOnClickListener(new DebouncedClickListener() { 
        @Override public void onDebouncedClick(View v) { 
          dismiss();
        } 
      }); 

    View okButton = view.findViewById(R.id.btn_ok); 
    okButton.setOnClickListener(new DebouncedClickListener() { 
        @Override public void onDebouncedClick(View v) { 
          applyTime(); 
        } 
      }); 

    // Each field gets the two-digit reformat on focus loss.
    hourInput.setOnFocusChangeListener(focusListener); 
    minuteInput.setOnFocusChangeListener(focusListener); 
    secondInput.setOnFocusChangeListener(focusListener); 

    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()); 
    // Falls back to the string resource when the given title is null or empty.
    String finalTitle = title; 
    if (TextUtils.isEmpty(finalTitle)) {
      finalTitle = getString(StringIds.audcut_set_time_dialog_title); 
    }
    builder.setTitle(finalTitle); 
    builder.setView(view); 
    return builder.create(); 
  } 

  /**
   * The setters must run before show so that onCreateDialog sees the seconds, the title and the
   * message. The Message is filled in and sent only when OK is pressed.
   */
  public static void showTrimDialog(FragmentManager fragmentManager, int totalSeconds, String title, Message callback) { 
    AudioTrimDialog dialog = new AudioTrimDialog(); 
    dialog.setCallback(callback); 
    dialog.setTotalSeconds(totalSeconds); 
    dialog.setTitle(title); 
    dismissExistingDialog(fragmentManager); 
    dialog.show(fragmentManager, "AudTrimTimeSetDialog"); 
  } 

  /**
   * Any fragment found under the tag is cast to DialogFragment, dismissed, and then removed in its
   * own transaction.
   */
  private static void dismissExistingDialog(FragmentManager fragmentManager) { 
    Fragment fragment = fragmentManager.findFragmentByTag("AudTrimTimeSetDialog"); 
    if (fragment != null) { 
      ((DialogFragment)fragment).dismiss(); 
      FragmentTransaction transaction = fragmentManager.beginTransaction(); 
      transaction.remove(fragment); 
      transaction.commit(); 
    }
  } 

}
