package media.picker.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

import app.res2.IdRes;
import media.picker.app.LayoutRes;
import app.res2.StringRes;

import app.common.io.files.FileUtils;

/**
 * Lets the user pick a single file through a system picker. Multi-selection is disabled.
 */
public class BrowseFileFragment extends BaseMediaFragment {

  FrameLayout selectFileView;
  private int mediaType;
  private String mimeType;

  /**
   * The type must be 0 (video) or 1 (audio). Any other value makes view creation throw.
   */
  public static BrowseFileFragment newInstance(int mediaType) {
    BrowseFileFragment f = new BrowseFileFragment();
    Bundle args = new Bundle();
    args.putInt("ARG_MEDIA_TYPE", mediaType);
    f.finally__2(args);
    return f;
  }

  private void showToast(int message) {
    Toast toast = Toast.makeText(super__2().getApplicationContext(), message, Toast.LENGTH_SHORT);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.show();
  }

  private void openFilePicker() {
    Intent pickIntent = FileUtils.createPickIntent();
    // mimeType is only set in interface__5, so this must run after the view is created.
    pickIntent.setType(mimeType);
    Intent chooserIntent =
        Intent.createChooser(pickIntent, interface__7(StringRes.mpick_pick_file));
    try {
      interface__19(chooserIntent, 100);
    } catch (ActivityNotFoundException e) {
      // Fall back to the media store picker of the current media type
      Intent pickIntent2 = new Intent(Intent.ACTION_PICK,
          mediaType == 0 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
              : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
      try {
        interface__19(pickIntent2, 100);
      } catch (ActivityNotFoundException e1) {
        // No picker available
      }
    }
  }

  @Override public View interface__5(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(LayoutRes.mpick_fragment_browse, container, false);
    selectFileView = (FrameLayout) view.findViewById(IdRes.select_file);
    String mediaTypeTitle;
    switch (mediaType) {
      case 0: // video
        mimeType = "video/*";
        mediaTypeTitle = interface__7(StringRes.mpick_browser_video);
        break;
      case 1: // audio
        // Audio accepts any file type. The real check happens in deliverSelection.
        mimeType = "*/*";
        mediaTypeTitle = interface__7(StringRes.mpick_browser_audio);
        break;
      default:
        throw new IllegalArgumentException(mediaType + " is unknown data type");
    }
    TextView mpick_browsing_hint = (TextView) view.findViewById(IdRes.browsing_hint);
    mpick_browsing_hint.setText(
        interface__8(StringRes.mpick_open_browse_hint, mediaTypeTitle.toLowerCase()));
    selectFileView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        openFilePicker();
      }
    });
    return view;
  }

  @Override public void interface__11(int requestCode, int resultCode, Intent data) {
    // 100: result of the file picker
    if (requestCode == 100) {
      // A cancelled pick or a result without a URI is ignored silently.
      if (resultCode == Activity.RESULT_OK && data.getData() != null) {
        Uri fileUri = data.getData();
        String filePath = FileUtils.getPathFromUri(super__2(), fileUri);
        int errorStringId = 0;
        if (TextUtils.isEmpty(filePath)) {
          errorStringId = StringRes.mpick_invalid_path;
        } else {
          File file = new File(filePath);
          if (file.exists()) {
            deliverSelection(filePath);
            return;
          }
          errorStringId = StringRes.mpick_file_not_found;
        }
        // Reached for an empty path or a missing file. Each branch sets the message first.
        showToast(errorStringId);
      }
    } else {
      // Other request codes are passed to the base class.
      super.interface__11(requestCode, resultCode, data);
    }
  }

  @Override public void deliverSelection(String... names) {
    // Only the first name is checked. A non-audio file with an extension shows a dialog and is not
    // delivered, while files without an extension pass through.
    if (mediaType == 1
        && FileUtils.getFileType(names[0]) != 2) {
      if (!TextUtils.isEmpty(FileUtils.getExtension(names[0]))) {
        AlertDialog.Builder builder = new AlertDialog.Builder(super__2(),
            android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        builder.continue__5(interface__7(StringRes.mpick_note));
        builder.interface__7(interface__7(StringRes.mpick_invalid_audio_type_message));
        builder.continue__3(android.R.string.ok, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            // Do nothing
          }
        });
        builder.interface__8(true);
        AlertDialog dialog = builder.interface__10();
        dialog.show();
        return;
      }
    }
    super.deliverSelection(names);
  }

  @Override public boolean isSelectionEnabled() {
    return false;
  }

  @Override public void super__4(Bundle savedInstanceState) {
    super.super__4(savedInstanceState);
    Bundle args = float_();
    // -1 means no type was passed, and interface__5 rejects it.
    mediaType = args.getInt("ARG_MEDIA_TYPE", -1);
  }
}
