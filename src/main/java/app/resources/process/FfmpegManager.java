/*
 * Finds or installs a native binary extracted from the app's assets, runs commands with it and
 * parses its stderr into MediaInfo. Construction through getInstance calls findOrInstallBinary,
 * which reuses the path stored under NATIVE_PATH in the app's preferences when its SHA-1 matches
 * the value expected for the CPU ABI; otherwise installBinary extracts the archive again and
 * checks the hash over several passes. executeCommand puts the stored path and -y in front of a
 * CommandArgs list and hands it to runProcess, which starts the process, streams stderr lines on a
 * ProcessErrorReader thread to a ProcessHandler and reports the exit code. probeMedia uses
 * MediaInfoParser as that handler. Interrupting the calling thread makes the install steps stop
 * and return null.
 */
package app.resources.process;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;

import com.galvolix.fmpegmediaconverter.ffmpeg.archextractor.NativeLoader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.media.MediaUtils;
import app.equalizer.presets.DebugLog;

public class FfmpegManager {
    /**
     * Preferences named after the package; NATIVE_PATH in them holds the installed binary path,
     * which executeCommand reads instead of binaryPath.
     */
    private SharedPreferences prefs;
    /**
     * Set once at construction; null when installation failed or was interrupted, which makes
     * getInstance build a new instance next time.
     */
    private String binaryPath;
    private static FfmpegManager instance;

    /**
     * The full lookup or install runs on the constructing thread and may extract files and sleep
     * between passes, so construction can take a while.
     */
    private FfmpegManager(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        initBinaryPath(context);
    }

    /**
     * Starts cmds as a process and blocks until it exits. The handler sees, in order, the joined
     * command line through onOutputLine, onProcessStarted, each stderr line from the reader
     * thread, then onExit with the code. Returns the exit code, or 1 when the wait was
     * interrupted; a null or empty list throws IllegalArgumentException.
     */
    private int runProcess(List<String> cmds, ProcessHandler processHandler) {
        String logTag = "Shell::";

        if (cmds == null || cmds.isEmpty())
            throw new IllegalArgumentException("cmds list is empty");

        String[] args = new String[cmds.size()];
        StringBuilder joinedLogArgs = new StringBuilder();
        for (int i = 0; i < cmds.size(); i++) {
            // Formatting with %s turns a null entry into the text null before it reaches
            // ProcessBuilder.
            args[i] = String.format(Locale.US, "%s", cmds.get(i));

            joinedLogArgs.append(args[i]).append(' ');
        }

        // Thread name for the reader: the joined arguments upper-cased, trailing space included,
        // plus an asterisk.
        String readerName = joinedLogArgs.toString().toUpperCase(Locale.ENGLISH) + "*";

        ProcessBuilder processBuilder = new ProcessBuilder(args);
        // onOutputLine is the per-line callback, and it first receives the whole command line,
        // before any stderr line.
        if (processHandler != null) processHandler.onOutputLine(joinedLogArgs.toString());

        Process shellProcess;
        try {
            shellProcess = processBuilder.start();
        } catch (IOException e) {
            // The IOException reaches the caller unchecked and unwrapped, before any handler
            // callback other than the command line and before a reader thread exists.
            throw sneakyThrow(e);
        }
        if (processHandler != null) processHandler.onProcessStarted(shellProcess);

        final ProcessErrorReader shellObserver = new ProcessErrorReader(readerName, shellProcess.getErrorStream(), processHandler);

        // Stays 1 when waitFor is interrupted, so that is the code onExit and the caller get in
        // that case.
        int shellResult = 1;
        shellObserver.start();

        try {
            DebugLog.log(logTag, "Wait for Process");
            shellResult = shellProcess.waitFor();
            DebugLog.log(logTag, "Process finished");
        } catch (InterruptedException e) {
            try {
                // Anything thrown while interrupting the reader is dropped, so the run still goes
                // on to the join and onExit.
                shellObserver.interrupt();
            } catch (Throwable ignored) {
            }
            DebugLog.log(logTag, "Processed Interrupted: " + e.getMessage());
        }

        try {
            long time = System.currentTimeMillis();
            DebugLog.log(logTag, "Wait for shellObserver: " + time);
            // Waits at most 200 ms for the remaining stderr lines. Lines read after that still
            // reach the handler from the reader thread, possibly after onExit.
            shellObserver.join(200L);
            DebugLog.log(logTag, "shellObserver is Dead: " + System.currentTimeMillis() + ":" + (time + 200L));
        } catch (InterruptedException e) {
            DebugLog.log(logTag, "Failed Wait for shellObserver");
        }

        DebugLog.log(logTag, "Result code: " + shellResult);
        // onExit receives the exit code exactly once per run, after the join.
        if (processHandler != null) processHandler.onExit(shellResult);

        return shellResult;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original checked exception is thrown as is; the
        // RuntimeException return type is never produced and only lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }


    /**
     * Maps the device CPU to one of the two bundled ABI names. The first entry of SUPPORTED_ABIS
     * that the trimmed NativeLoader value starts with wins; for example arm64-v8a skips
     * armeabi-v7a and matches arm64. Before Lollipop only an exact arm64 value drops to
     * armeabi-v7a. With no match, Build.CPU_ABI decides, and every value except arm64-v8a on
     * Lollipop or later gives armeabi-v7a.
     */
    private static String getCpuAbi() {
        String systemTarget = NativeLoader.getCPUABI();
        // Null matches no entry and falls back to Build.CPU_ABI.
        if (systemTarget == null) systemTarget = "";
        for (String abi : SUPPORTED_ABIS) {
            if (systemTarget.trim().startsWith(abi)) {
                if (FFMEG_ARM_64.equals(systemTarget) && !isLollipopOrLater()) {
                    return FFMEG_ARM;
                }

                return abi;
            }
        }

        if (Build.CPU_ABI != null) {
            if (Build.CPU_ABI.toLowerCase().equals("arm64-v8a")) {
                return isLollipopOrLater() ? FFMEG_ARM_64 : FFMEG_ARM;
            }

            if (Build.CPU_ABI.toLowerCase().contains("armeabi"))
                return FFMEG_ARM;

            return FFMEG_ARM;
        }

        return FFMEG_ARM;
    }

    // Expected SHA-1 of the bundled binary for the given ABI.
    private static String expectedSha1(String abi) {
        // Only arm64, after trimming and lower-casing, gets its own hash; every other value, null
        // included, gets the default one.
        abi = abi == null ? "" : abi;
        switch (abi.toLowerCase().trim()) {
            case FFMEG_ARM_64: {
                return "0134052db7c09998d98446e0f0ff5a4ae337d971";
            }
            default: {
                return "3586927042b7156a303d4858a60ec12927b2c77f";
            }
        }
    }


    /**
     * A null result leaves binaryPath null.
     */
    private void initBinaryPath(Context context) {
        binaryPath = findOrInstallBinary(context);
    }

    private int execute(List<String> cmds, ProcessHandler handler) {
        return runProcess(cmds, handler);
    }

    /**
     * Extracts the asset archive into a freshly cleared bin directory under the app's FmpegMgr
     * directory and keeps the entry named like the target ABI as ffmegBinaryName. Returns that
     * file when it can be executed, otherwise null; a null or unsupported target is treated as
     * armeabi-v7a. An interrupt returns null at once and leaves whatever was extracted so far.
     */
    private File extractArchive(Context context, String target, String ffmegBinaryName) {
        if (isInterrupted()) return null;
        target = target == null || !SUPPORTED_ABIS.contains(target.trim().toLowerCase())
                ? FFMEG_ARM : target;
        DebugLog.log("Extract:ExtractArchive:", "Start...");

        String ffmegFilePath;
        boolean installed;
        try {
            File managerDir = context.getDir("FmpegMgr", Context.MODE_PRIVATE);

            String archiveName = "lcodecs.so";
            File binDir = new File(managerDir, "bin");
            // Removes any earlier extraction so each pass starts from an empty directory.
            MediaUtils.deleteFile(binDir.getPath());

            int archExtractorResultCode;
            try {
                if (isInterrupted()) return null;
                binDir.mkdirs();
                AssetManager assets = context.getAssets();
                String targetLocation = binDir.getAbsolutePath();
                archExtractorResultCode = NativeLoader.extractFromAssets(assets, archiveName, targetLocation);
            } catch (Throwable e) {
                MediaUtils.deleteFile(binDir.getPath());
                DebugLog.log("Extract:ExtractArchive:", "Failed: " + e.getMessage());
                // A failure while extracting is given code 2 so the switch below deletes the
                // directory.
                archExtractorResultCode = 2;
            }


            if (isInterrupted()) return null;
            DebugLog.log("Extractt:IsInterrupted", isInterrupted() + "");

            DebugLog.log("Extract:ExtractArchive:", "Done with code: " + archExtractorResultCode);
            // Codes 0 and 1 are handled as success, 2 and 8 delete the directory, and any other
            // code keeps the directory and falls through to return null.
            switch (archExtractorResultCode) {
                case 0:
                case 1: {
                    ffmegFilePath = new File(binDir, ffmegBinaryName).getAbsolutePath();
                    // A null listing throws at fileSet.length and ends in the outer catch, which
                    // returns null.
                    File[] fileSet = binDir.listFiles();

                    installed = false;

                    String finalTarget = target;
                    int total = fileSet.length;
                    int count = 0;
                    File f;
                    // keep the file for the target ABI as the binary, delete the rest
                    while (count < total) {
                        f = fileSet[count];
                        // The entry whose name equals the ABI, ignoring case, becomes the binary;
                        // if renaming it fails, the file is used under its extracted name.
                        if (finalTarget.equalsIgnoreCase(f.getName())) {

                            DebugLog.log("Extract:Target", finalTarget + ", " + f.getName());
                            boolean isRenamedSuccess = f.renameTo(new File(ffmegFilePath));
                            if (!isRenamedSuccess) {
                                ffmegFilePath = f.getAbsolutePath();
                            }

                            boolean isTargetExecutable = (new File(ffmegFilePath)).canExecute();
                            if (!isTargetExecutable) {
                                // Passing false for ownerOnly grants execute permission to all
                                // users, not only the owner.
                                if (new File(ffmegFilePath).setExecutable(true, false))
                                    isTargetExecutable = true;
                            }

                            // installed reflects only whether the kept file can be executed; the
                            // hash is checked later by installBinary.
                            installed = isTargetExecutable;

                            DebugLog.log("Extract:Target:Rename", installed + "");
                        } else {
                            DebugLog.log("Extract:", finalTarget + ", " + f.getName());

                            MediaUtils.deleteFile(f.getPath());
                        }

                        ++count;
                    }


                    if (isInterrupted()) return null;
                    if (installed) {
                        DebugLog.log("ExtractNative::", "finished...");
                        return new File(ffmegFilePath);
                    }

                    // No executable binary was produced, so the whole directory is removed before
                    // returning null.
                    MediaUtils.deleteFile(binDir.getPath());

                    DebugLog.log("ExtractNative::", "failed...");

                    break;
                }

                case 8: {
                    MediaUtils.deleteFile(binDir.getPath());
                    break;
                }

                case 2: {
                    MediaUtils.deleteFile(binDir.getPath());
                    break;
                }

            }
        } catch (Throwable ignored) {
        }

        return null;
    }

    /**
     * Makes up to MAX_ATTEMPTS (5) attempts, 200 ms apart. Returns the path when the SHA-1 matches.
     * Returns null when no attempt produces a file or the thread is interrupted.
     */
    private String installBinary(Context context, String binaryName) {
        String logTag = "FmpegMgr";
        String cpuTargetTag = "Extract:CpuTarget";
        String compareTag = "CompareNative";

        // Each pass reads the ABI again, extracts again and hashes the result. On the fifth pass
        // the path is returned even when the hash differs from expectedSha1; exceptions are logged
        // and the loop moves on to the next pass.
        for (int retry = 0; retry < MAX_ATTEMPTS; retry++) {
            try {
                if (isInterrupted()) return null;
                DebugLog.log(cpuTargetTag + "::", getCpuAbi());
                String abi = getCpuAbi();

                File file = extractArchive(context, abi, binaryName);

                if (isInterrupted()) return null;
                if (file != null) {
                    if (isInterrupted()) return null;
                    // chmod runs as a separate process and waitFor blocks until it ends; the pass
                    // continues whatever its exit code.
                    Runtime.getRuntime().exec("chmod 777 " + file.getAbsolutePath()).waitFor();

                    if (isInterrupted()) return null;
                    String sha1 = sha1Of(file.getAbsolutePath());

                    boolean sha1Check = sha1 != null
                            && expectedSha1(abi).equalsIgnoreCase(sha1);

                    // With retry 4 and MAX_ATTEMPTS 5, 4 + 1 >= 5 holds, so the file is returned
                    // whatever its hash.
                    boolean lastAttempt = retry + 1 >= MAX_ATTEMPTS;

                    String expected = expectedSha1(abi);
                    if (isInterrupted()) return null;
                    DebugLog.log(compareTag + "::", expected + ", " + sha1);
                    if (sha1Check || lastAttempt) return file.getAbsolutePath();
                }
            } catch (Throwable th) {
                DebugLog.error(logTag, "installBinary failed: " + th.getLocalizedMessage());
            }

            if (isInterrupted()) return null;
            try {
                // An interrupt during the sleep clears the flag, so it is set again here and the
                // check that follows returns null.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }

            if (isInterrupted()) return null;
        }

        return null;
    }

    /**
     * Returns the lower-case hex SHA-1 of the file, two characters per digest byte, read in 1 KB
     * chunks; returns null for an empty path, a missing file or any read or digest error.
     */
    private static String sha1Of(String path) {
        if (TextUtils.isEmpty(path)) return null;

        File file = new File(path);
        if (!file.exists()) return null;

        int read;
        byte[] buffer;
        try (InputStream fis = new BufferedInputStream(new FileInputStream(path))) {
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            buffer = new byte[1024];
            while ((read = fis.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }

            Formatter formatter = new Formatter();
            for (byte b : digest.digest()) {
                formatter.format("%02x", b);
            }

            return formatter.toString();
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Reuses the path stored under NATIVE_PATH when the file there has the SHA-1 expected for this
     * CPU; otherwise deletes that file, installs a fresh binary and stores its path. A file named
     * ffmpeg in the app's bin directory is deleted first, and a stored path equal to it is removed
     * from the preferences. An interrupt before the hash check returns null.
     */
    private String findOrInstallBinary(Context context) {

        SharedPreferences.Editor edit = prefs.edit();
        String binDirName = "bin";
        String logTag = "Extract::";
        String binaryName = "ffmpeg";
        String pathKey = "NATIVE_PATH";
        String noPath = "";

        File root = context.getDir(binDirName, Context.MODE_PRIVATE);
        File binaryFile = new File(root, binaryName);
        if (binaryFile.exists())
            MediaUtils.deleteFile(binaryFile.getPath());


        String oldPath = prefs.getString(pathKey, noPath);

        boolean oldPathDeleted = false;
        if (!TextUtils.isEmpty(oldPath)
                && binaryFile.getPath().equals(new File(oldPath).getPath())) {

            edit.remove(pathKey).commit();
            oldPathDeleted = true;
        }

        // A forgotten path becomes empty, for which sha1Of returns null, so the install branch
        // runs.
        String path = oldPathDeleted ? noPath : oldPath;

        if (isInterrupted()) return null;
        String sha1 = sha1Of(path);
        String compareTag = "CompareNative";

        // The expected hash follows the current CPU, so a stored binary whose hash fits the other
        // ABI fails the check and is replaced.
        String expected = expectedSha1(getCpuAbi());
        boolean sha1Check = sha1 != null && expected.equalsIgnoreCase(sha1);

        if (isInterrupted()) return null;
        DebugLog.log(compareTag + "1::", expected + ", " + sha1);
        if (sha1Check) {
            return path;
        } else {
            DebugLog.log(logTag, "delete old file: " + path);

            MediaUtils.deleteFile(path);
        }

        String installedPath = installBinary(context, binaryName);

        // A null path, as after a failed or interrupted install, removes the key under
        // SharedPreferences rules, so executeCommand then reads the empty default.
        edit.putString(pathKey, installedPath);
        edit.commit();

        return installedPath;
    }


    /**
     * Number of extraction passes in installBinary; the last one accepts a hash mismatch.
     */
    private static final int MAX_ATTEMPTS = 5;

    /**
     * ABI names compared both with NativeLoader's value and with the names of the extracted
     * entries.
     */
    private static final String FFMEG_ARM_64 = "arm64";
    private static final String FFMEG_ARM = "armeabi-v7a";

    /**
     * getCpuAbi takes the first prefix match in this order, armeabi-v7a before arm64.
     */
    private static final List<String> SUPPORTED_ABIS = Arrays.asList(FFMEG_ARM, FFMEG_ARM_64);

    private static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Reads the calling thread's interrupt flag without clearing it, so every later check sees it
     * too.
     */
    private boolean isInterrupted() {
        return Thread.currentThread().isInterrupted();
    }

    /**
     * Builds a new manager, and so repeats the lookup or install, when none exists, when its
     * binary path is empty or when that file no longer exists; otherwise returns the cached one
     * and ignores context.
     */
    public static FfmpegManager getInstance(Context context) {
        if (FfmpegManager.instance == null ||
                TextUtils.isEmpty(FfmpegManager.instance.getBinaryPath()) ||
                !new File(FfmpegManager.instance.getBinaryPath()).exists()) {
            FfmpegManager.instance = new FfmpegManager(context);
        }


        return FfmpegManager.instance;
    }

    /**
     * Rewrites the argument list in place and runs it. A leading ./ffmpeg is dropped, the stored
     * path is put first unless already there, and -y goes second when absent from the whole list.
     * For example [-i, a.mp4, b.mp3] becomes [path, -y, -i, a.mp4, b.mp3]; running the same
     * CommandArgs again leaves it unchanged because both checks then pass. A null command or an
     * empty list throws IllegalArgumentException.
     */
    public int executeCommand(CommandArgs command, ProcessHandler handler) {
        if (command == null) throw new IllegalArgumentException("command is null");

        List<String> commandChain = command.getArgs();
        if (commandChain == null || commandChain.isEmpty()) throw new IllegalArgumentException("commandChain is null");

        // the installed binary path leads the command, followed by -y
        String installedPath = prefs.getString("NATIVE_PATH", "");
        if (commandChain.get(0).equals("./ffmpeg"))
            commandChain.remove(0);
        if (!installedPath.equals(commandChain.get(0)))
            commandChain.add(0, installedPath);

        if (!commandChain.contains("-y"))
            commandChain.add(1, "-y");

        return execute(commandChain, handler);
    }

    /**
     * Runs the binary with only -i and the file's absolute path and lets MediaInfoParser fill info
     * from the stderr lines; the exit code is ignored and the same object is returned.
     */
    public MediaInfo probeMedia(MediaInfo info) {
        CommandArgs.CommandBuilder probe = new CommandArgs.CommandBuilder();
        probe.addOption("-i", new File(info.path).getAbsolutePath());

        MediaInfoParser infoParser = new MediaInfoParser(info);

        executeCommand(probe.build(), infoParser);

        return info;
    }

    public String getBinaryPath() {
        return binaryPath;
    }

    /**
     * Sends each stderr line to the handler's onOutputLine.
     */
    private class ProcessErrorReader extends OutputReaderThread implements OutputReaderThread.LineListener {
        private ProcessHandler handler;

        ProcessErrorReader(String name, InputStream outputStream, ProcessHandler handler) {
            super(name, outputStream);
            this.handler = handler;
        }

        @Override
        public void onLine(String line) {
            // With a null handler the reader still drains stderr but reports nothing.
            if (this.handler != null) this.handler.onOutputLine(line);
        }
    }

    /**
     * Fills one MediaInfo from output lines. Each line is checked for a duration, then a video
     * stream, then an audio stream, taking only the first that matches, and separately for a
     * rotate value; the joined command line, which runProcess sends first, goes through the same
     * checks.
     */
    private class MediaInfoParser extends ProcessHandler {
        private MediaInfo mediaInfo;

        public MediaInfoParser(MediaInfo info) {
            this.mediaInfo = info;
        }

        @Override
        public void onProcessStarted(Process process) {
            super.onProcessStarted(process);
        }

        @Override
        public void onOutputLine(String message) {
            String videoInfoTag = "Shell::VideoInfo";
            String videoKey = ": video:";
            String durationKey = "duration:";
            String audioKey = ": audio:";
            DebugLog.log("Shell::ClipInfo::", message);
            // A null line becomes empty and matches nothing; lower-casing lets Duration: and
            // Video: match the lower-case keys.
            message = message == null ? "" : message;
            message = message.toLowerCase().trim();
            if (message.contains(durationKey)) {
                // parseDuration extracts the h:m:s text and toMillis converts it; unreadable text
                // leaves -1 in durationMs.
                String clipDuration = parseDuration(message);
                mediaInfo.duration = clipDuration;
                mediaInfo.durationMs = (long) toMillis(clipDuration);
                DebugLog.log(videoInfoTag + "::duration: ", clipDuration + ", " + mediaInfo.durationMs);
            } else if (message.contains(videoKey)) {
                String videoInfo = parseVideo(message);
                DebugLog.log(videoInfoTag + ": ", videoInfo);
                if (videoInfo != null) {
                    // The four fields parseVideo joins fill parts 0 to 3; a field it could not
                    // find is stored as the text null, which still counts for hasVideo.
                    String[] videoParts = videoInfo.split(",");
                    mediaInfo.videoCodec = videoParts[0];
                    mediaInfo.videoSize = videoParts[1];
                    mediaInfo.videoBitrate = videoParts[2];
                    mediaInfo.videoFps = videoParts[3];

                }
            } else if (message.contains(audioKey)) {
                String audioInfo = parseAudio(message);
                DebugLog.log("Shell::AudioInfo: ", audioInfo);
                if (audioInfo != null) {
                    String[] audioParts = audioInfo.split(",");
                    mediaInfo.audioCodec = audioParts[0];
                    mediaInfo.audioSampleRate = audioParts[1];
                    mediaInfo.audioChannels = audioParts[2];
                    mediaInfo.audioBitrate = audioParts[3];

                }
            }

            // Checked on every line, whatever branch ran; for rotate : 90 the spaces are removed
            // and the part after the colon, 90, is stored.
            Matcher matcher = Pattern.compile("rotate[ ]*:[ ]*[\\d+-]*"
                    , Pattern.MULTILINE).matcher(message);
            if (matcher.find()) {
                String rotation = matcher.group(0);
                rotation = rotation.replaceAll(" ", "");
                String[] parts = rotation.trim().split(":");
                if (parts.length >= 2) {
                    mediaInfo.rotation = parts[1].trim();
                    DebugLog.log(videoInfoTag + "::rotate: ", mediaInfo.rotation);
                }
            }

        }

        /**
         * Takes the text after audio:, the first word of its first comma field as codec, the first
         * number followed by hz as sample rate, the first number followed by kb/s as bitrate, and
         * stereo or mono. For aac (lc), 44100 hz, stereo, fltp, 128 kb/s it returns aac,44100
         * hz,stereo,128 kb/s; a value not found is joined as null.
         */
        private String parseAudio(String message) {
            if (TextUtils.isEmpty(message)) return null;
            if (!message.contains("audio:")) return null;
            if (message.length() < 6) return null;
            String audioKey = "audio:";

            String audioPart = message.trim();
            // The offset of 6 skips the six characters of audio:.
            audioPart = audioPart.substring(audioPart.indexOf(audioKey) + 6).trim();
            String[] audioComps = audioPart.split(",");

            String codecStatement = audioComps[0].trim();
            codecStatement = codecStatement.split(" ")[0].trim();
            Matcher matcher = Pattern.compile("([ ]*[\\d.]*[ ]*)(hz)"
                    , Pattern.MULTILINE).matcher(audioPart);
            String sampleRate = null;
            String channels = null;
            String bitRate = null;
            if (matcher.find()) {
                sampleRate = matcher.group(0).trim();
            }

            // Any layout text without stereo gives mono.
            channels = !audioPart.toLowerCase().contains("stereo") ? "mono" : "stereo";

            matcher = Pattern.compile("([ ]*[\\d.]*[ ]*)(kb\\/s)"
                    , Pattern.MULTILINE).matcher(audioPart);
            if (matcher.find()) {
                bitRate = matcher.group(0).toLowerCase();
                bitRate = bitRate.trim();
            }

            return codecStatement + "," + sampleRate + "," + channels + "," + bitRate;
        }

        /**
         * For h264 (high), yuv420p, 1920x1080, 4000 kb/s, 29.97 fps this returns
         * h264,1920x1080,4000 kb/s,29.97 fps, following the same rules as parseAudio.
         */
        private String parseVideo(String message) {
            if (TextUtils.isEmpty(message)) return null;
            if (!message.contains("video:")) return null;
            if (message.length() < 6) return null;
            String videoKey = "video:";

            String videoPart = message.substring(message.indexOf(videoKey) + 6).trim();
            String[] videoComps = videoPart.split(",");

            String codecStatement = null;
            String videoSize = null;
            String videoBitrate = null;
            String videoFps = null;

            codecStatement = videoComps[0].trim();
            codecStatement = codecStatement.split(" ")[0].trim();
            // The character before each side's digits must not be 0, so tokens starting with 0x
            // are not taken as a size.
            Matcher matcher = Pattern.compile("(\\b[^0]\\d+x[^0]\\d+\\b)"
                    , Pattern.MULTILINE).matcher(videoPart);
            if (matcher.find()) {
                videoSize = matcher.group(0).trim();
            }

            matcher = Pattern.compile("[ ]*[\\d.]*[ ]*(kb\\/s)"
                    , Pattern.MULTILINE).matcher(videoPart);
            if (matcher.find()) {
                videoBitrate = matcher.group(0).toLowerCase();
                videoBitrate = videoBitrate.trim();
            }

            matcher = Pattern.compile("([ ]*[\\d.]*[ ]*)(fps)"
                    , Pattern.MULTILINE).matcher(videoPart);
            if (matcher.find()) {
                videoFps = matcher.group(0).toLowerCase();
                videoFps = videoFps.trim();
            }

            return codecStatement + "," + videoSize + "," + videoBitrate + "," + videoFps;
        }

        /**
         * The lookbehind starts the match right after duration:, and digits, colons and dots are
         * taken up to the first other character, such as the comma before start:.
         */
        private String parseDuration(String message) {
            message = message.toLowerCase().trim();
            if (TextUtils.isEmpty(message)) return null;
            String durationKey = "duration:";
            String durationStatement = null;
            if (message.contains(durationKey)) {
                Matcher matcher = Pattern.compile("(?<=duration:)[ ]*[\\d:.]*"
                        , Pattern.MULTILINE).matcher(message);
                if (matcher.find()) {
                    durationStatement = matcher.group(0).replace("duration:", "").trim();
                }
            }

            return durationStatement;
        }

        /**
         * Splits on colons and sums hours times 3600, minutes times 60 and seconds, then scales to
         * milliseconds; 00:01:30.50 gives (0 + 60 + 30.5) × 1000 = 90500. Fewer than three parts
         * or a non-number gives -1.
         */
        private double toMillis(String duration) {
            duration = duration == null ? "" : duration;
            String[] durationParts = duration.split(":");
            if (durationParts.length < 3) return -1;
            double hours = 0;
            double minutes = 0;
            double seconds = 0;
            try {
                hours = Double.parseDouble(durationParts[0]);
                hours = hours * 60 * 60;
                minutes = Double.parseDouble(durationParts[1]);
                minutes *= 60;
                seconds = Double.parseDouble(durationParts[2]);
            } catch (NumberFormatException nfe) {
                return -1;
            }

            return (hours + minutes + seconds) * 1000;
        }

        /**
         * The exit code is not used; the parsed fields are all that probeMedia returns.
         */
        @Override
        public void onExit(int index) {
        }
    }
}
