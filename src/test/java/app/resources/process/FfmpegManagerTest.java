/*
 * Runs real ffmpeg commands through FfmpegManager.executeCommand on tone files. It checks the
 * returned exit code together with what the handler receives: the started process, each output
 * line and the exit code. One test also shows that a CommandArgs built earlier keeps its arguments
 * after the builder it came from is extended.
 */
package app.resources.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lannoza.audioeditor.TestFiles;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FfmpegManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Records what executeCommand hands on. */
    static class Recorder extends ProcessHandler {
        /**
         * These fields are filled only by the callbacks; process and exitCode stay null until
         * their callbacks run, so the assertions also prove the callbacks happened.
         */
        final List<String> lines = new ArrayList<>();
        Process process;
        Integer exitCode;

        @Override
        public void onProcessStarted(Process process) {
            this.process = process;
        }

        @Override
        public void onOutputLine(String line) {
            lines.add(line);
        }

        @Override
        public void onExit(int code) {
            exitCode = code;
        }
    }

    @Test
    public void convertsAFile() throws Exception {
        File input = TestFiles.tone(new File(tmp.getRoot(), "in.wav"), 1, 1);
        File output = new File(tmp.getRoot(), "out.mp3");
        // addRaw adds the output path with no option name in front of it, as the last argument.
        CommandArgs args = new CommandArgs.CommandBuilder().withDefaults().addOption("-i", input.getPath())
                .addOption("-acodec", "libmp3lame").addOption("-b:a", "128k").addRaw(output.getPath()).build();
        Recorder recorder = new Recorder();

        int code = FfmpegManager.getInstance(RuntimeEnvironment.getApplication()).executeCommand(args, recorder);

        // The returned code and the code handed to onExit must agree, and both are 0 on success.
        assertEquals(0, code);
        assertEquals(Integer.valueOf(0), recorder.exitCode);
        assertNotNull(recorder.process);
        // The first output line carries the command itself, so it must hold the input path
        // directly followed by the codec option.
        assertTrue(recorder.lines.get(0).contains(input.getPath() + " -acodec libmp3lame"));
        // A Stream #0:0 line is part of ffmpeg's report on the streams it read, so its presence
        // shows the input was opened.
        assertTrue(recorder.lines.stream().anyMatch(l -> l.contains("Stream #0:0")));
        assertTrue(output.length() > 0);
    }

    @Test
    public void aBuiltCommandKeepsItsArgumentsAndRunsWithThePlainHandler() throws Exception {
        File input = TestFiles.tone(new File(tmp.getRoot(), "in.wav"), 1, 1);
        CommandArgs.CommandBuilder builder = new CommandArgs.CommandBuilder().addOption("-i", input.getPath());
        // probe is built before the output path is added; the assertion below shows build took its
        // own copy of the argument list, not a view of the builder's list.
        CommandArgs probe = builder.build();
        builder.addRaw(new File(tmp.getRoot(), "out.mp3").getPath());

        assertEquals(Arrays.asList("-i", input.getPath()), probe.getArgs());
        // A plain ProcessHandler with no overrides is enough for the command to run to a 0 exit.
        assertEquals(0, FfmpegManager.getInstance(RuntimeEnvironment.getApplication()).executeCommand(builder.build(), new ProcessHandler()));
    }

    @Test
    public void missingInputFails() {
        CommandArgs args = new CommandArgs.CommandBuilder().addOption("-i", new File(tmp.getRoot(), "none.wav").getPath())
                .addRaw(new File(tmp.getRoot(), "out.mp3").getPath()).build();
        Recorder recorder = new Recorder();

        int code = FfmpegManager.getInstance(RuntimeEnvironment.getApplication()).executeCommand(args, recorder);

        // Any nonzero code passes, since the exact failure code comes from ffmpeg; onExit must
        // still receive the same value.
        assertNotEquals(0, code);
        assertEquals(Integer.valueOf(code), recorder.exitCode);
    }
}
