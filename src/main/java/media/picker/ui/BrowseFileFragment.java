/*
 * Shows a tap target that opens a file chooser filtered by MIME type, falling back to the
 * media-store pick screen, then resolves the returned URI to a file path and passes existing files
 * on through deliverSelection. onCreate reads the media type from the arguments. onCreateView uses
 * it to set the MIME type and hint text, which openFilePicker depends on. In audio mode,
 * deliverSelection can stop a pick with a dialog instead of delivering it.
 */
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

import com.lannoza.audioeditor.R;

import app.common.io.files.FileUtils;

public class BrowseFileFragment extends BaseMediaFragment {

  FrameLayout selectFileView;
  private int mediaType;
  private String mimeType;

  /**
   * Stores mediaType under "ARG_MEDIA_TYPE" for onCreate to read back; onCreateView accepts only 0
   * (video) or 1 (audio).
   */
  public static BrowseFileFragment newInstance(int mediaType) {
    BrowseFileFragment f = new BrowseFileFragment();
    Bundle args = new Bundle();
    args.putInt("ARG_MEDIA_TYPE", mediaType);
    f.setArguments(args);
    return f;
  }

  /**
   * message is a string resource id, not text; getActivity() is called directly, so this only
   * works while the fragment is attached.
   */
  private void showToast(int message) {
    Toast toast = Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.show();
  }

  private void openFilePicker() {
    Intent pickIntent = FileUtils.createPickIntent();
    // mimeType is only set in onCreateView, so this must run after the view is created.
    pickIntent.setType(mimeType);
    Intent chooserIntent =
        Intent.createChooser(pickIntent, getString(R.string.mpick_pick_file));
    try {
      // Request code 100 is the one onActivityResult matches.
      startActivityForResult(chooserIntent, 100);
    } catch (ActivityNotFoundException e) {
      // Fall back to the media store picker of the current media type
      Intent mediaStorePickIntent = new Intent(Intent.ACTION_PICK,
          mediaType == 0 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
              : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
      try {
        startActivityForResult(mediaStorePickIntent, 100);
      } catch (ActivityNotFoundException e1) {
        // No picker available
      }
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.mpick_fragment_browse, container, false);
    selectFileView = (FrameLayout) view.findViewById(R.id.select_file);
    String mediaTypeTitle;
    switch (mediaType) {
      case 0: // video
        mimeType = "video/*";
        mediaTypeTitle = getString(R.string.mpick_browser_video);
        break;
      case 1: // audio
        mimeType = "*/*";
        mediaTypeTitle = getString(R.string.mpick_browser_audio);
        break;
      default:
        // Also reached for -1, which onCreate stores when no type argument was passed.
        throw new IllegalArgumentException(mediaType + " is unknown data type");
    }
    TextView browsingHint = (TextView) view.findViewById(R.id.browsing_hint);
    browsingHint.setText(
        getString(R.string.mpick_open_browse_hint, mediaTypeTitle.toLowerCase()));
    selectFileView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        openFilePicker();
      }
    });
    return view;
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 100: result of the file picker
    if (requestCode == 100) {
      // A cancelled pick or a result without a URI does nothing, with no toast.
      if (resultCode == Activity.RESULT_OK && data.getData() != null) {
        Uri fileUri = data.getData();
        String filePath = FileUtils.getPathFromUri(getActivity(), fileUri);
        int errorStringId = 0;
        // An empty path shows the invalid-path toast, and a path to a missing file shows
        // not-found; an existing file is delivered, and the return skips the toast.
        if (TextUtils.isEmpty(filePath)) {
          errorStringId = R.string.mpick_invalid_path;
        } else {
          File file = new File(filePath);
          if (file.exists()) {
            deliverSelection(filePath);
            return;
          }
          errorStringId = R.string.mpick_file_not_found;
        }
        showToast(errorStringId);
      }
    } else {
      // Other request codes go to the base class.
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override public void deliverSelection(String... names) {
    // In audio mode, a path whose getFileType result is not 2 and that has a non-empty extension
    // gets a dialog and is not delivered; a path with no extension is still delivered.
    if (mediaType == 1
        && FileUtils.getFileType(names[0]) != 2) {
      if (!TextUtils.isEmpty(FileUtils.getExtension(names[0]))) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
            android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        builder.setTitle(getString(R.string.mpick_note));
        builder.setMessage(getString(R.string.mpick_invalid_audio_type_message));
        // OK only dismisses; the user can then pick again.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            // Do nothing
          }
        });
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
        return;
      }
    }
    super.deliverSelection(names);
  }

  /**
   * Reports selection as off, so each pick is delivered as a single path.
   */
  @Override public boolean isSelectionEnabled() {
    return false;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    // -1 means no type was passed, and onCreateView rejects it.
    mediaType = args.getInt("ARG_MEDIA_TYPE", -1);
  }
}
