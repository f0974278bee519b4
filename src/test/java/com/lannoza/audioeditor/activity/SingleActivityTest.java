/*
 * Tests the single-file editor. The editor opens through the picker, gains effect layers through
 * the effect list, and previews them by rendering a wav into the app's data folder. On apply it
 * either exports an mp3 through the converter or, in data mode, hands its layers back as a result.
 * The static helpers open, addLayer, amplify and fade are also used by MultipleActivityTest, whose
 * screens run this editor to edit layers. Results are checked on the real audio with Host's ffmpeg
 * measures.
 */
package com.lannoza.audioeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galvolix.audioeffects.audiopreview.AudioPreview;
import com.galvolix.audioeffects.effects.activity.AudioEffects;
import com.galvolix.audioeffects.effects.activity.ChorusEffectActivity;
import com.galvolix.savefiledialog.ExportFileDialog;
import com.lannoza.audioeditor.R;
import com.lannoza.audioeditor.TestFiles;
import com.lannoza.audioeditor.application.MyApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import app.convert.core.model.ConvertTask;
import com.galvolix.audioeffects.effects.model.AmplifyEffect;
import com.galvolix.audioeffects.effects.model.AudioEffect;

@RunWith(RobolectricTestRunner.class)
public class SingleActivityTest {
    @Before
    public void setUp() throws Exception {
        TestFiles.enableClicks();
        // Every shadowed player reports 4000 ms with no preparation delay, the length the first
        // test expects from the preview.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
    }

    /** The editor as the main screen opens it, given the file through the picker, once probed. */
    static SingleActivity open(File file) {
        SingleActivity single = Host.open(SingleActivity.class,
                SingleActivity.newIntent(RuntimeEnvironment.getApplication(), null), file);
        AudioPreview preview = single.findViewById(R.id.audio_preview);
        // Waits until the preview has probed a duration, which the later steps rely on.
        TestFiles.idleUntil(() -> preview.getMainUriTotalDuration() > 0);
        return single;
    }

    /** Adds a layer through the footer, the effect list and the effect screen's answer. */
    static void addLayer(Activity editor, int effect, Intent screenAnswer) {
        editor.findViewById(R.id.add_audio_effect).performClick();
        Intent list = shadowOf(editor).peekNextStartedActivityForResult().intent;
        // The editor's effect-list request must carry code 101. Its answer is what the list passes
        // back from the effect screen.
        Host.answer(editor, 101, Activity.RESULT_OK, Host.effectAnswer(list, effect, screenAnswer));
    }

    /** The answers of AmplifyEffectActivity and FadeActivity. */
    static Intent amplify(float db) {
        return new Intent().putExtra("EXTRA_ENABLED", true).putExtra("EXTRA_AMPLIFY", db).putExtra("EXTRA_AMPLIFY_UNIT", "dB");
    }

    static Intent fade(int in, int out) {
        // Fade in and fade out are switched on only for a positive length, given in seconds.
        return new Intent().putExtra("EXTRA_ENABLED", true).putExtra("EXTRA_FADE_IN", in > 0).putExtra("EXTRA_FADE_OUT", out > 0)
                .putExtra("EXTRA_FADE_DURATION_UNIT", "seconds").putExtra("EXTRA_FADE_IN_DURATION", in)
                .putExtra("EXTRA_FADE_OUT_DURATION", out);
    }

    /** Plays the preview, which renders it, and gives the rendered file. */
    static File render(SingleActivity single) {
        File out = new File(MyApp.dataDir, "test_effect.wav");
        // Removing any earlier render makes the exists check prove that this play wrote a new
        // file.
        out.delete();
        single.findViewById(R.id.audpreview_play_frame_layout).performClick();
        View spinner = single.findViewById(R.id.audpreview_loading_progress_bar);
        // Rendering counts as done once the loading spinner hides.
        TestFiles.idleUntil(() -> spinner.getVisibility() != View.VISIBLE);
        assertTrue(out.exists());
        return out;
    }

    @Test
    public void editsLayersAndPreviewsThoseOn() throws Exception {
        File input = Host.tone("in.mp3", 4);
        double loud = Host.loudness(input);
        SingleActivity single = open(input);
        assertEquals(4000, ((AudioPreview) single.findViewById(R.id.audio_preview)).getMainUriTotalDuration(), 100);

        // Layer 3 with the amplify answer and layer 6 with the fade answer give the rows Amplifier
        // and Fade.
        addLayer(single, 3, amplify(10f));
        addLayer(single, 6, fade(3, 0));
        ListView list = single.findViewById(R.id.effects);
        assertEquals(Arrays.asList("Amplifier", "Fade"), Host.rows(list, R.id.effect_title));

        Host.click(list.getChildAt(0), R.id.toggle_enable_effect);
        // With the amplifier off, only the 3 s fade-in is on, and the render must be more than 2
        // dB quieter than the input.
        assertTrue(Host.loudness(render(single)) < loud - 2);

        Host.drag(list, 1, -1);
        assertEquals(Arrays.asList("Fade", "Amplifier"), Host.rows(list, R.id.effect_title));

        Host.click(list.getChildAt(0), R.id.delete_effect);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The delete confirmation names the layer being removed.
        assertTrue(((TextView) confirm.findViewById(android.R.id.message)).getText().toString().contains("Fade"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Amplifier"), Host.rows(list, R.id.effect_title));

        Host.click(list.getChildAt(0), R.id.toggle_enable_effect);
        // With only the amplifier left and switched back on, the render is 10 dB louder within 0.5
        // dB.
        assertEquals(loud + 10, Host.loudness(render(single)), 0.5);
    }

    @Test
    public void applyExportsAnMp3WithTheLayersBitrateAndTags() throws Exception {
        File input = new File(Host.MUSIC, "in192.mp3");
        // The input is re-encoded at 192k so the export can be checked for keeping that bitrate.
        Host.ffmpeg("-y", "-i", Host.tone("in.wav", 3).getPath(), "-b:a", "192k", input.getPath());
        SingleActivity single = open(input);
        addLayer(single, 3, amplify(6.5f));
        addLayer(single, 4, new Intent().putExtra("EXTRA_ENABLED", true).putExtra("EXTRA_SPEED", 200)
                .putExtra("EXTRA_SPEED_UNIT", "%"));

        single.findViewById(R.id.apply).performClick();
        ExportFileDialog.externalStorageDir = Environment.getExternalStorageDirectory();
        Host.export(single, "edited", "Title T", "Artist A", "Album B");
        // Confirming the export finishes the editor and hands the work on to the converter.
        assertTrue(single.isFinishing());
        ConvertTask task = Host.convert(single)[0];

        File out = new File(MyApp.publicDir, "edited.mp3");
        assertEquals(out.getPath(), task.outputPath);
        assertEquals(Host.loudness(input) + 6.5, Host.loudness(out), 0.5);
        // A speed of 200 % on the 3 s input gives 3 / 2 = 1.5 s.
        assertEquals(1.5, Host.seconds(out), 0.1);
        String info = Host.ffmpeg("-i", out.getPath());
        assertTrue(info, info.matches("(?s).*Audio: mp3, .*, 192 kb/s.*"));
        for (String tag : new String[]{"title +: Title T", "artist +: Artist A", "album +: Album B"}) {
            // Each tag must appear on its own line of ffmpeg's info, allowing spaces before the
            // colon.
            assertTrue(info, info.matches("(?s).*" + tag + "\n.*"));
        }
    }

    @Test
    public void editingALayerOpensItsScreenWithItsValues() throws Exception {
        SingleActivity single = open(Host.tone("in.mp3", 2));
        addLayer(single, 11, new Intent().putExtra("EXTRA_ENABLED", true).putExtra("EXTRA_CHORUS_DELAY_UNIT", "ms")
                .putExtra("EXTRA_CHORUS_RATE_UNIT", "Hz").putExtra("EXTRA_DELAY", 40f).putExtra("EXTRA_DECAY_FACTOR", 0.3f)
                .putExtra("EXTRA_DEPTH", 2f).putExtra("EXTRA_RATE", 0.7f));

        Host.click(((ListView) single.findViewById(R.id.effects)).getChildAt(0), R.id.edit_effect);
        Intent list = shadowOf(single).getNextStartedActivityForResult().intent;
        // The effect list, started from the editor's edit request, starts the layer's screen for a
        // result.
        Intent chorus = shadowOf(Host.start(AudioEffects.class, list)).getNextStartedActivityForResult().intent;

        assertEquals(ChorusEffectActivity.class.getName(), chorus.getComponent().getClassName());
        // Each EXTRA_ value of the stored answer comes back as the matching ARG_ extra.
        assertEquals(40f, chorus.getFloatExtra("ARG_DELAY", 0), 0f);
        assertEquals(0.3f, chorus.getFloatExtra("ARG_DECAY_FACTOR", 0), 0f);
        assertEquals(2f, chorus.getFloatExtra("ARG_DEPTH", 0), 0f);
        assertEquals(0.7f, chorus.getFloatExtra("ARG_RATE", 0), 0f);
    }

    @Test
    public void dataModeReturnsTheLayersAndWritesNothing() throws Exception {
        File input = Host.tone("in.mp3", 2);
        AudioEffect layer = AudioEffect.create("amplify", new JSONObject("{\"enabled\":true,\"amplify\":4.5,\"amplify_unit\":\"dB\"}"));
        // true opens data mode. The input path and one stored amplify layer are given, along with
        // an id that must be echoed back.
        Intent intent = SingleActivity.newIntentWithLayers(RuntimeEnvironment.getApplication(), input.getPath(), true,
                new AudioEffect[]{layer}).putExtra("ARG_MUSIC_ID", 7L);
        SingleActivity single = Host.start(SingleActivity.class, intent);
        TestFiles.idleUntil(() -> ((AudioPreview) single.findViewById(R.id.audio_preview)).getMainUriTotalDuration() > 0);
        addLayer(single, 6, fade(0, 1));

        single.findViewById(R.id.apply).performClick();

        assertTrue(single.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(single).getResultCode());
        Intent result = shadowOf(single).getResultIntent();
        assertEquals(7L, result.getLongExtra("ARG_MUSIC_ID", -1));
        Parcelable[] layers = result.getParcelableArrayExtra("EXTRA_NEW_LAYERS");
        // The existing layer comes first and the added fade follows it.
        assertEquals(2, layers.length);
        assertEquals(4.5f, ((AmplifyEffect) layers[0]).getAmplify(), 0f);
        assertEquals(AudioEffect.EffectType.FADE, ((AudioEffect) layers[1]).getType());
        // Data mode writes no file to the public folder.
        assertEquals(0, MyApp.publicDir.list().length);
    }

    @Test
    public void applyWithNothingOnShowsTheMessageAndAnUnreadableFileClosesAfterTheError() throws Exception {
        SingleActivity single = open(Host.tone("in.mp3", 2));
        single.findViewById(R.id.apply).performClick();
        assertEquals(single.getString(R.string.no_effects_to_apply), ShadowToast.getTextOfLatestToast());
        // With no layers, apply keeps the screen open.
        assertFalse(single.isFinishing());

        File text = new File(Host.MUSIC, "notes.mp3");
        // A text file with an mp3 name, so probing it fails.
        Files.writeString(text.toPath(), "not audio");
        SingleActivity broken = Host.open(SingleActivity.class,
                SingleActivity.newIntent(RuntimeEnvironment.getApplication(), null), text);
        // The wait idles until the error dialog is the latest dialog shown.
        TestFiles.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(single.getString(R.string.read_file_failed),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) error).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the error closes the broken editor.
        assertTrue(broken.isFinishing());
    }
}
