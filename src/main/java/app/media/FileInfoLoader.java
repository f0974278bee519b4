/*
 * Starts media probing work: executeCommand runs a command through the shared manager and maps any
 * failure to exit code 1, while loadFiles shows a non-cancelable progress dialog and hands the
 * paths to a FileInfoWorker on a new thread. The worker reports back through a Handler on the main
 * looper, so FileListListener callbacks arrive on the main thread.
 */
package app.media;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import app.resources.StringIds;
import app.resources.process.CommandArgs;
import app.resources.process.FfmpegManager;
import app.resources.process.MediaInfo;
import app.resources.process.ProcessHandler;

public class FileInfoLoader {
    /**
     * Any Throwable from the manager returns 1 and also passes 1 to handler.onExit. Otherwise
     * the executeCommand result is returned unchanged.
     */
    public static int executeCommand(Context context, CommandArgs args, ProcessHandler handler) {
        if (context == null) {
            throw new IllegalArgumentException("context should not be null");
        }
        try {
            return FfmpegManager.getInstance(context).executeCommand(args, handler);
        }
        catch (Throwable e) {
            if(handler != null) {
                handler.onExit(1);
            }
            return 1;
        }
    }
    public static void loadFiles(final Activity activity, final FileListListener listener,
                                 String... paths) {
        if (activity == null) {
            throw new IllegalArgumentException("activity should not be null");
        }
        if (paths == null || paths.length == 0) {
            throw new IllegalArgumentException("paths should not be null or empty");
        }
        // Bound to the main looper so the worker thread can post listener callbacks back to the UI
        // thread.
        Handler handler = new Handler(Looper.getMainLooper());
        final int length = paths.length;
        ProgressDialog progressDialog = new ProgressDialog(activity);
        // One path picks the singular message, two or more the plural one.
        progressDialog.setMessage(
                activity.getString(length == 1 ? StringIds.fmc_getting_file_info : StringIds.fmc_getting_files_info));
        progressDialog.setCancelable(false);
        progressDialog.setTitle(null);
        // No dialog is shown for a finishing activity, but the worker is still started.
        if(!activity.isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }

        new Thread(new FileInfoWorker(activity, length, paths, new ArrayList<MediaInfo>(),
                handler, listener, progressDialog)).start();
    }
    public interface FileListListener {
        void onError();
        void onFilesLoaded(MediaInfo... results);
    }
}
