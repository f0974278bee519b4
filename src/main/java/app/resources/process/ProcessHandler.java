package app.resources.process;

/**
 * Base callbacks for process handling; subclasses override what they need.
 */
public class ProcessHandler {

    /**
     * @param process process to bind
     */
    public void bindProcess(Process process) {
    }

    /**
     * @param index index of current process
     */
    public void updateIndex(int index) {
    }

    /**
     * @param reason reason message
     */
    public void abort(String reason) {
    }
}
