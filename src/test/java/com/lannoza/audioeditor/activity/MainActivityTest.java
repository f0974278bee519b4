/*
 * Checks the main screen's four options. Each option shows its label and starts its own screen,
 * which has no file, so it finishes and starts the media picker. Picking a file in the picker then
 * relaunches that screen with a type extra and the return-data flag set.
 */
package com.lannoza.audioeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galvolix.mediapicker.view.activity.MediaPickActivity;
import com.lannoza.audioeditor.R;
import com.lannoza.audioeditor.application.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void eachOptionOpensThePickerForItsScreen() {
        MainActivity main = Host.start(MainActivity.class, new Intent());
        assertEquals(MainActivity.class, MyApp.mainActivityClass);
        int[] options = {R.id.single, R.id.multiple, R.id.merge, R.id.mix};
        String[] labels = {"Edit one file", "Convert several files", "Merge files", "Mix files"};
        Class<?>[] screens = {SingleActivity.class, ConvertMultipleActivity.class, MergeMultipleActivity.class,
                MixMultipleActivity.class};
        for (int i = 0; i < options.length; i++) {
            View option = main.findViewById(options[i]);
            assertTrue(option.isShown());
            assertEquals(labels[i], ((TextView) option).getText().toString());
            option.performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());

            // Built with create() only, since a screen without a file is expected to finish at
            // once.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).create().get();
            assertTrue(screen.isFinishing());
            Intent picker = shadowOf(screen).getNextStartedActivity();
            assertEquals(MediaPickActivity.class.getName(), picker.getComponent().getClassName());
            Intent relaunch = shadowOf(Host.pick(picker, "/a.mp3")).getNextStartedActivity();
            assertEquals(screens[i].getName(), relaunch.getComponent().getClassName());
            // Expected types by option index: 0 and 1 give 1, merge gives 2 and mix gives 3. For
            // the single editor the expected 1 equals the default, so the extra may also be
            // absent.
            assertEquals(i == 0 ? 1 : i, relaunch.getIntExtra(AbsMultipleActivity.ARG_MULTIPLE_TYPE, 1));
            assertTrue(relaunch.getBooleanExtra("ARG_RETURN_DATA", false));
        }
    }
}
