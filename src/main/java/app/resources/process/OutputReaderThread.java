/*
 * Reads an input stream line by line on its own thread until the end of the stream or a read
 * error, then closes the reader.
 */
package app.resources.process;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

class OutputReaderThread extends Thread {
    private BufferedReader reader = null;
    private List<String> lines = null;
    private LineListener listener = null;

    public OutputReaderThread(String name, InputStream inputStream) {
        super(name);
        reader = new BufferedReader(new InputStreamReader(inputStream));

        // The listener comes from the runtime type, so only subclasses that implement
        // LineListener, such as FfmpegManager's error reader, receive each line; other instances
        // read and discard.
        if (this instanceof LineListener) {
            listener = (LineListener) this;
        }
    }

    @Override
    public void run() {
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                if (lines != null)
                    lines.add(line);

                if (listener != null) {
                    listener.onLine(line);
                }
            }
        } catch (IOException e) {
            //ignored
        }

        try {
            reader.close();
        } catch (IOException e) {
            //ignored
        }
    }

    public interface LineListener {
        void onLine(String line);

    }
}
