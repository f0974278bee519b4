/*
 * Shows one tappable record panel that launches the system video capture or sound recorder through
 * a chooser, then returns the recorded file's path to the host through deliverSelection. The media
 * type arrives as a fragment argument read in onCreate, which runs before onCreateView uses it to
 * choose the hint text, icon and action; type 1 means audio and any other value means video. The
 * result is matched by request code, converted from a content URI to a path, and passed on only if
 * that path is non-empty.
 */
package media.picker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.ids.DrawableIds;
import com.lannoza.audioeditor.R;

import app.common.io.files.FileUtils;

public class MediaRecordFragment extends BaseMediaFragment {

	/**
	 * Stays -1 when no arguments are set, which the view treats as video.
	 */
	private int mediaType = -1;
	
	public static MediaRecordFragment newInstance(int mediaType){
		MediaRecordFragment recordFragment = new MediaRecordFragment();
		Bundle args = new Bundle();
		// The key must match the one read in onCreate.
		args.putInt("ARG_MEDIA_TYPE", mediaType);
		recordFragment.setArguments(args);
		return recordFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.mpick_fragment_record, container, false);
		FrameLayout record = (FrameLayout) view.findViewById(R.id.record);
		TextView recordHint = (TextView) view.findViewById(R.id.record_hint);
		ImageView recordIcon = (ImageView) view.findViewById(R.id.record_icon);
		
		recordHint.setText(getString(mediaType == 1 ? R.string.mpick_audio_record_hint : R.string.mpick_capture_video_hint));
		
		recordIcon.setImageResource(mediaType == 1 ? DrawableIds.existed_mic_icon : DrawableIds.existed_cam_icon);
		
		record.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mediaType == 1) {
					launchAudioRecord();
				}else {
					launchVideoCapture();
				}
			}
		});
		return view;
	}
	
	private void launchVideoCapture(){
		final Intent videoCapture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// If no installed app handles the intent, the tap does nothing.
		if (videoCapture.resolveActivity(getActivity().getPackageManager()) != null) {
			final Intent chooser = Intent.createChooser(videoCapture, getString(R.string.mpick_capture_share_title));
			startActivityForResult(chooser, 120);
		}
	}
	
	private void launchAudioRecord(){
		final Intent audioCapture = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
		if (audioCapture.resolveActivity(getActivity().getPackageManager()) != null) {
			final Intent chooser = Intent.createChooser(audioCapture, getString(R.string.mpick_capture_share_title));
			startActivityForResult(chooser, 121);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && data != null) {
			// 120: video capture, 121: audio record
			if (requestCode == 120 || requestCode == 121) {
				// A null or empty path from the URI conversion is ignored, so nothing is
				// delivered.
				String path = FileUtils.getPathFromUri(getActivity(), data.getData());
				if (!TextUtils.isEmpty(path)) {
					deliverSelection(path);
				}
			}
		}
	}

	/**
	 * Returning false keeps the options menu off for this fragment.
	 */
	@Override
	public boolean isSelectionEnabled() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mediaType = args.getInt("ARG_MEDIA_TYPE",-1);
		}
	}

}
