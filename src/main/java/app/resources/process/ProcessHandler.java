package app.resources.process;

/**
 * Base callbacks for process handling; subclasses override what they need.
 */
public class ProcessHandler {

    /**
     * @param process the started process
     */
    public void onProcessStarted(Process process) {
    }

    /**
     * @param exitCode exit code of the process
     */
    public void onExit(int exitCode) {
    }

    /**
     * @param line the command line first, then each line of the process's error output
     */
    public void onOutputLine(String line) {
    }
}
