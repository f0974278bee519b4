package app.media;

import app.resources.process.MediaInfo;

/**
 * This class posts the resulting files to the listener,This is only done on
 * the main thread.
 */
class ResultPoster implements Runnable {
    final FileInfoWorker worker;

    ResultPoster(FileInfoWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        // Runs on the handler's looper. The results list is never empty here, because the worker
        // adds a placeholder.
        final FileInfoLoader.FileListListener listener = worker.listener;
        if (listener != null) {
            listener.onFilesLoaded(
                    (MediaInfo[]) worker.results.toArray(new MediaInfo[worker.results.size()]));
        }
    }
}
