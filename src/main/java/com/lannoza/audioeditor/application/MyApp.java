/*
 * Sets up the file helper and fills the static folders and resources in onCreate, which runs
 * before any screen, so screens can read them without a Context.
 */
package com.lannoza.audioeditor.application;

import android.app.Application;
import android.content.res.Resources;
import android.os.Environment;

import java.io.File;

import com.lannoza.audioeditor.activity.MainActivity;

import app.common.io.files.FileUtils;

/**
 * The application: the folders and the resources that the screens read, set before any of them runs.
 */
public class MyApp extends Application {
    /** The screen that the converter goes back to. */
    public static Class<?> mainActivityClass;
    /** Where the edited files are written. */
    public static File publicDir;
    /** Private working folder (the preview's render). */
    public static File dataDir;
    /** Where the trim screen saves its cut files. */
    public static File trimDir;
    /**
     * The application's resources for code that has no Context at hand.
     */
    public static Resources resourceHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        // FileUtils is set up before anything here or in the screens uses it.
        FileUtils.init(this);
        resourceHelper = getResources();
        mainActivityClass = MainActivity.class;
        publicDir = new File(Environment.getExternalStorageDirectory(), "AudioEditor");
        dataDir = new File(getFilesDir(), "data");
        trimDir = new File(dataDir, "trim");
        // Results are ignored; dataDir is made as trimDir's parent.
        publicDir.mkdirs();
        trimDir.mkdirs();
    }
}
