/*
 * Runs on a background thread to probe each path with the manager and collect the usable results,
 * then posts them to the listener through the main-thread Handler and dismisses the progress
 * dialog. On any Throwable it posts onError instead of results.
 */
package app.media;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

import java.util.List;

import app.resources.process.FfmpegManager;
import app.resources.process.MediaInfo;

/**
 * This class reads files info into memory.
 */
final class FileInfoWorker implements Runnable {

    final FileInfoLoader.FileListListener listener;
    final Handler handler;
    final ProgressDialog dialog;
    final Activity activity;
    final int length;
    final String[] paths;
    /**
     * Filled only by run on the worker thread, before the ResultPoster that reads it is posted.
     */
    final List results;

    /* package */ FileInfoWorker(Activity activity, int length, String[] paths,
                                 List results, Handler handler,
                                 FileInfoLoader.FileListListener listener,
                                 ProgressDialog dialog) {
        this.activity = activity;
        this.length = length;
        this.paths = paths;
        this.results = results;
        this.handler = handler;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        try {
            FfmpegManager manager = FfmpegManager.getInstance(activity);
            for (int i = 0; i < length; i++) {
                MediaInfo mediaInfo = new MediaInfo(paths[i]);
                manager.probeMedia(mediaInfo);
                // A file is kept only if probing found a video or audio stream and a positive
                // duration; for example a file with audio but durationMs of 0 is dropped.
                if((mediaInfo.hasVideo() || mediaInfo.hasAudio()) && mediaInfo.durationMs > 0L) {
                    results.add(mediaInfo);
                }
            }

            if(results.isEmpty()) {
                // The list is never empty when posted: with nothing kept, one MediaInfo built from
                // an empty path is passed instead.
                results.add(new MediaInfo(""));
            }
            handler.post(new ResultPoster(this));
        }
        catch(Throwable e) {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(listener != null) {
                            listener.onError();
                        }
                    }
                });
            }
            finally {
                if(!activity.isFinishing()) {
                    dialog.dismiss();
                }
            }
            return;
        }
        if(!activity.isFinishing()) {
            dialog.dismiss();
        }
    }


}
