/*
 * Drives the effects list screen and several effect screens under Robolectric. A list is opened
 * over a 3‑second tone and an effect is started by its number. openScreen then builds the screen
 * that effect launched, and done hands that screen's result back to the list to read the effect it
 * produced. Between effects a test drains the pending launch, so the next
 * getNextStartedActivityForResult sees only the new one. Other tests cover recreation, parcelling
 * of effect layers, reset and typed limits, named presets kept in PresetStore, the equalizer's
 * built‑in presets, and the preview range that playPreview renders as an atrim filter.
 */
package com.galvolix.audioeffects.effects.activity;

import static com.galvolix.audioeffects.effects.activity.EffectScreensTest.done;
import static com.galvolix.audioeffects.effects.activity.EffectScreensTest.field;
import static com.galvolix.audioeffects.effects.activity.EffectScreensTest.openList;
import static com.galvolix.audioeffects.effects.activity.EffectScreensTest.openScreen;
import static com.galvolix.audioeffects.effects.activity.EffectScreensTest.playPreview;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galvolix.audiocutter.activity.AudioTrimActivity;
import com.galvolix.audioeffects.audiopreview.AudioPreview;
import com.galvolix.audioeffects.audiopreview.rangeseekbar.AudioPreviewRangeSeekBar;
import com.lannoza.audioeditor.R;
import com.lannoza.audioeditor.TestFiles;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import app.equalizer.presets.PresetStore;
import com.galvolix.audioeffects.effects.model.AmplifyEffect;
import com.galvolix.audioeffects.effects.model.AudioEffect;
import com.galvolix.audioeffects.effects.model.Equalizer;

/** The effect list, reset and typed limits, presets, the equalizer's presets and the preview range. */
@RunWith(RobolectricTestRunner.class)
public class EffectsFlowTest {
    /**
     * A fresh folder per test holds the generated tones, so no file carries over from one test to
     * the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File audio;

    @Before
    public void setUp() throws Exception {
        TestFiles.enableClicks();
        audio = TestFiles.tone(new File(tmp.getRoot(), "in.wav"), 3, 2);
        // Every media source reports 3000 ms with no preparation delay, which matches the length
        // passed to openList in most tests; the range test replaces this provider with 40000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    static void idle() {
        // Runs everything posted to the main looper, so adapter updates, dialog results and
        // spinner callbacks settle before the next assertion reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsThirteenEffectsAndOpensTheChosenOne() {
        AudioEffects effects = openList(audio, 3000);
        idle();
        RecyclerView list = effects.findViewById(R.id.recycler_view);
        assertEquals(13, list.getAdapter().getItemCount());
        assertEquals(1, list.getItemDecorationCount());
        assertEquals("Trim", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());

        // Child 2 opens the same screen that startEffect(3) opens in later tests, and child 0 is
        // Trim while startEffect(1) opens the trimmer, so effect numbers run one above list
        // positions.
        list.getChildAt(2).performClick();

        ShadowActivity.IntentForResult next = shadowOf(effects).getNextStartedActivityForResult();
        assertEquals(AmplifyEffectActivity.class.getName(), next.intent.getComponent().getClassName());
        // Effects are launched for a result with request code 100; the equalizer sync test sends
        // its result back under that same code.
        assertEquals(100, next.requestCode);
        assertEquals(audio.getPath(), next.intent.getStringExtra("ARG_PATH"));
        assertEquals(3000L, next.intent.getLongExtra("ARG_TOTAL_DURATION", 0));
        effects.startEffect(1);
        assertEquals(AudioTrimActivity.class.getName(),
                shadowOf(effects).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void echoChorusAndFlangerEachOpenWithTheirOwnValues() {
        // One builder carries values for echo, chorus and flanger; the two intents built from it
        // differ only in the effect chosen with setEffect.
        AudioEffects.IntentBuilder builder = AudioEffects.IntentBuilder.create(RuntimeEnvironment.getApplication(), audio.getPath(), 3000)
                .setEcho(true, 2.5f, 0.6f).setChorus(true, 40f, 0.5f, 3f, 1.5f).setFlanger(true, 10f, 2f, 50, 60, 0.5f, 20);
        // With setEffect(2) the list launches echo by itself during setup, with no click or
        // startEffect call.
        AudioEffects direct = Robolectric.buildActivity(AudioEffects.class, builder.setEffect(2).build()).setup().get();
        Intent echo = shadowOf(direct).getNextStartedActivityForResult().intent;
        assertEquals(2.5f, echo.getFloatExtra("ARG_DELAY", -1), 0);
        assertEquals(0.6f, echo.getFloatExtra("ARG_DECAY_FACTOR", -1), 0);

        // setEffect(-1) opens nothing at start, so each started activity read below is the one the
        // preceding startEffect launched.
        AudioEffects effects = Robolectric.buildActivity(AudioEffects.class, builder.setEffect(-1).build()).setup().get();
        effects.startEffect(11);
        Intent chorus = shadowOf(effects).getNextStartedActivityForResult().intent;
        // Chorus and flanger read delay and rate from the same extra keys; the asserted values
        // show rate is the last chorus argument and the fifth flanger argument.
        assertEquals(40f, chorus.getFloatExtra("ARG_DELAY", -1), 0);
        assertEquals(1.5f, chorus.getFloatExtra("ARG_RATE", -1), 0);
        effects.startEffect(12);
        Intent flanger = shadowOf(effects).getNextStartedActivityForResult().intent;
        assertEquals(10f, flanger.getFloatExtra("ARG_DELAY", -1), 0);
        assertEquals(0.5f, flanger.getFloatExtra("ARG_RATE", -1), 0);
    }

    @Test
    public void layersReopenAtTheirValues() {
        AudioEffects effects = Robolectric.buildActivity(AudioEffects.class, AudioEffects.IntentBuilder
                .create(RuntimeEnvironment.getApplication(), audio.getPath(), 3000).setBass(true, -1).setTreble(true, -1)
                .setDelay(true, 2, 0.53f, 0f).build()).setup().get();
        // Bass and treble both passed -1 reopen at progress 19, and the delay layer's 0.53 reopens
        // its first channel's bar at 53.
        effects.startEffect(8);
        assertEquals(19, ((android.widget.SeekBar) openScreen(effects, BassEffectActivity.class).findViewById(R.id.bass_seek)).getProgress());
        // Drains the bass launch so the next read returns the treble launch, not this one.
        shadowOf(effects).getNextStartedActivityForResult();
        effects.startEffect(9);
        assertEquals(19, ((android.widget.SeekBar) openScreen(effects, TrebleEffectActivity.class).findViewById(R.id.treble_seek)).getProgress());
        shadowOf(effects).getNextStartedActivityForResult();
        effects.startEffect(5);
        android.view.ViewGroup channels = openScreen(effects, DelayEffectActivity.class).findViewById(R.id.channels);
        assertEquals(53, ((android.widget.SeekBar) channels.getChildAt(0).findViewById(R.id.delay_seek)).getProgress());
    }

    @Test
    public void aRecreatedListKeepsTheEffectItOpened() throws Exception {
        Intent intent = AudioEffects.IntentBuilder.create(RuntimeEnvironment.getApplication(), audio.getPath(), 3000).build();
        ActivityController<AudioEffects> list = Robolectric.buildActivity(AudioEffects.class, intent).setup();
        list.get().startEffect(3);
        AmplifyEffectActivity amplify = openScreen(list.get(), AmplifyEffectActivity.class);
        // Progress 190 comes back as -1 after recreation, which fits dB = (progress − 200) / 10,
        // the same rule that shows progress 3 as −19.7 dB in the presets test.
        amplify.seekBar.setProgress(190);
        list.recreate();
        // The recreated list must still accept the amplify screen's result and turn it into an
        // AmplifyEffect.
        assertEquals(-1f, ((AmplifyEffect) done(list.get(), amplify)).getAmplify(), 0);

        ActivityController<AudioEffects> direct = Robolectric.buildActivity(AudioEffects.class,
                AudioEffects.IntentBuilder.create(RuntimeEnvironment.getApplication(), audio.getPath(), 3000).setEffect(3).build()).setup();
        // Drains the launch setEffect(3) made during setup; after recreate no second launch may
        // appear, so the chosen effect opens once, not on every creation.
        shadowOf(direct.get()).getNextStartedActivityForResult();
        direct.recreate();
        assertNull(shadowOf(direct.get()).getNextStartedActivityForResult());
    }

    @Test
    public void effectLayersParcelAndCarryNoFileDescriptors() {
        // Sixteen layers with an Equalizer first go into one intent; it must report no file
        // descriptors, and writing it to a parcel must not throw.
        AudioEffect[] layers = new AudioEffect[16];
        for (int i = 0; i < layers.length; i++) {
            layers[i] = new AmplifyEffect();
        }
        layers[0] = new Equalizer();
        Intent intent = new Intent().putExtra("ARG_INIT_LAYERS", layers);
        assertFalse(intent.hasFileDescriptors());
        intent.writeToParcel(Parcel.obtain(), 0);
    }

    @Test
    public void resetAndTypedValuesOutOfRange() {
        AudioEffects effects = openList(audio, 3000);
        effects.startEffect(2);
        EchoEffectActivity echo = openScreen(effects, EchoEffectActivity.class);
        android.widget.SeekBar delaySeek = echo.findViewById(R.id.delay_seek);
        EditText delayValue = echo.findViewById(R.id.delay_value);

        // Typed text moves the bar while the field has focus; the pairs asserted here, 0.53→52,
        // 5.00→499 and 0.40→39, all fit progress = value × 100 − 1.
        delayValue.requestFocus();
        delayValue.setText("0.53");
        assertEquals(52, delaySeek.getProgress());
        // A typed 7 is above the top, so the bar pins at 499 and losing focus rewrites the text to
        // the top value "5.00".
        delayValue.setText("7");
        assertEquals(499, delaySeek.getProgress());
        delayValue.clearFocus();
        assertEquals("5.00", delayValue.getText().toString());

        echo.findViewById(R.id.reset).performClick();
        assertEquals(39, delaySeek.getProgress());
        assertEquals("0.40", delayValue.getText().toString());

        // Done must hide the soft keyboard that was shown for the focused field.
        InputMethodManager keyboard = (InputMethodManager) echo.getSystemService(Context.INPUT_METHOD_SERVICE);
        delayValue.requestFocus();
        keyboard.showSoftInput(delayValue, 0);
        echo.findViewById(R.id.done_action).performClick();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        shadowOf(effects).getNextStartedActivityForResult();
        effects.startEffect(12);
        FlangeEffectActivity flanger = openScreen(effects, FlangeEffectActivity.class);
        EditText feedback = flanger.findViewById(R.id.feedback_value);
        feedback.requestFocus();
        // A lone minus sign stays as typed so a negative number can be entered; once "5" makes it
        // "-5" the feedback bar sits at 90.
        feedback.setText("-");
        assertEquals("-", feedback.getText().toString());
        feedback.append("5");
        assertEquals(90, ((android.widget.SeekBar) flanger.findViewById(R.id.feedback_seek)).getProgress());
    }

    /**
     * Clicks save preset, types the name, confirms and checks the toast; it returns the dialog so
     * callers can see whether it stayed open.
     */
    private AlertDialog savePreset(EffectBaseActivity screen, String name, String toast) {
        screen.findViewById(R.id.save_preset).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.preset)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        return dialog;
    }

    @Test
    public void presetsAreSavedLoadedAndDeleted() {
        AudioEffects effects = openList(audio, 3000);
        effects.startEffect(3);
        AmplifyEffectActivity amplify = openScreen(effects, AmplifyEffectActivity.class);
        amplify.seekBar.setProgress(3);
        // An empty name and a name already saved both keep the dialog showing; only the first
        // "Quiet" closes it.
        assertTrue(savePreset(amplify, "", "Enter a name for the preset").isShowing());
        assertFalse(savePreset(amplify, "Quiet", "Preset saved").isShowing());
        assertTrue(savePreset(amplify, "Quiet", "A preset with this name already exists").isShowing());
        // Finishing without done leaves the list's amplify value untouched, so the reopened screen
        // starts at 200 rather than the saved 3.
        amplify.finish();
        shadowOf(effects).getNextStartedActivityForResult();

        effects.startEffect(3);
        AmplifyEffectActivity again = openScreen(effects, AmplifyEffectActivity.class);
        assertEquals(200, again.seekBar.getProgress());
        again.findViewById(R.id.load_presets).performClick();
        ShadowActivity.IntentForResult open = shadowOf(again).getNextStartedActivityForResult();
        // Robolectric does not start the presets screen, so it is built from the intent the load
        // button started.
        PresetsActivity presets = Robolectric.buildActivity(PresetsActivity.class, open.intent).setup().get();
        ListView list = presets.findViewById(R.id.presets);
        assertEquals(Arrays.asList("Quiet"), Arrays.asList(list.getAdapter().getItem(0)));
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        // The pick's result is delivered by hand; the screen then shows the saved progress 3 as
        // "-19.7 dB".
        shadowOf(again).receiveResult(open.intent, shadowOf(presets).getResultCode(), shadowOf(presets).getResultIntent());
        assertEquals(3, again.seekBar.getProgress());
        assertEquals("-19.7 dB", again.valueText.getText().toString());

        // A second presets screen, built from the same intent, deletes the only preset through its
        // confirmation dialog.
        PresetsActivity manage = Robolectric.buildActivity(PresetsActivity.class, open.intent).setup().get();
        ListView rows = manage.findViewById(R.id.presets);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.delete_preset).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Preset deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows.getAdapter().getCount());
        assertFalse(PresetStore.getInstance(manage).hasPreset("Quiet", "amplify"));
        // The result asks the caller to sync its list, the flag the equalizer sync test sends.
        assertTrue(shadowOf(manage).getResultIntent().getBooleanExtra("EXTRA_SHOULD_SYNC", false));
    }

    @Test
    public void equalizerKeepsAPassedPreampAndItsBuiltInPresetsSetTheBands() throws Exception {
        float[] bands = new float[10];
        bands[0] = 3f;
        // Preamp 5 and a first band of 3 are passed in; preamp 5 opens the preamp bar at 250.
        Intent intent = AudioEffects.IntentBuilder.create(RuntimeEnvironment.getApplication(), audio.getPath(), 3000)
                .setEqualizer(true, 44100f, null, 5f, bands).build();
        AudioEffects effects = Robolectric.buildActivity(AudioEffects.class, intent).setup().get();
        effects.startEffect(13);
        EqualizeEffectActivity eq = openScreen(effects, EqualizeEffectActivity.class);
        assertEquals(250, eq.preampSeek.getProgress());

        // Spinner index 13 is Rock, as the next assertion checks.
        eq.presetSpinner.setSelection(13);
        idle();
        assertEquals("Rock", eq.presetSpinner.getSelectedItem());
        // Rock sets the band levels asserted below but keeps the preamp of 5 that was passed in.
        Equalizer rock = (Equalizer) done(effects, eq);
        assertEquals("Rock", rock.getPresetName());
        assertEquals(5f, rock.getPreamp(), 0.01f);
        Map<Float, Float> levels = rock.getBands();
        assertEquals(8f, levels.get(31f), 0.01f);
        assertEquals(-5.6f, levels.get(125f), 0.01f);
        assertEquals(11.2f, levels.get(16000f), 0.01f);
    }

    @Test
    public void equalizerPresetListFollowsTheDeletionsOfThePresetScreen() throws Exception {
        AudioEffects effects = openList(audio, 3000);
        effects.startEffect(13);
        EqualizeEffectActivity eq = openScreen(effects, EqualizeEffectActivity.class);
        PresetStore store = PresetStore.getInstance(eq);
        // Other is written straight to the store and Mine goes through the dialog, so the spinner
        // lists both.
        store.savePreset("equalize", "Other", new JSONObject());
        savePreset(eq, "Mine", "Preset saved");
        eq.presetSpinner.setSelection(13);
        idle();
        // Mine is removed behind the screen's back, then a result carrying EXTRA_SHOULD_SYNC makes
        // the screen reload its list; the flag is enough even with RESULT_CANCELED, and the Rock
        // selection survives.
        store.removePreset("equalize", "Mine");
        eq.onActivityResult(100, Activity.RESULT_CANCELED, new Intent().putExtra("EXTRA_SHOULD_SYNC", true));
        idle();
        assertEquals("Rock", eq.presetSpinner.getSelectedItem());
        SpinnerAdapter shown = eq.presetSpinner.getAdapter();
        // Selecting every remaining entry and idling checks that Mine is gone and that each entry
        // applies without error.
        for (int i = 0; i < shown.getCount(); i++) {
            assertNotEquals("Mine", shown.getItem(i));
            eq.presetSpinner.setSelection(i);
            idle();
        }
        // Removes Other so no leftover preset stays in the store.
        store.removePreset("equalize", "Other");
    }

    /**
     * Reads the start and end seconds from a filter shaped "atrim=start:end,…", so "atrim=10:40,x"
     * gives {10, 40}; a filter without a comma makes substring throw.
     */
    private static float[] range(String filter) {
        String[] times = filter.substring("atrim=".length(), filter.indexOf(',')).split(":");
        return new float[]{Float.parseFloat(times[0]), Float.parseFloat(times[1])};
    }

    /**
     * Sends down, move and up at one timestamp and y = 10, shifting by dx pixels, then idles so
     * the preview takes the new range.
     */
    private static void drag(AudioPreviewRangeSeekBar bar, float x, float dx) {
        long t = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx, 10, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + dx, 10, 0));
        idle();
    }

    @Test
    public void movingTheRangeRendersOnlyThatRangeOfAtMostThirtySeconds() throws Exception {
        // A 40‑second tone, with the player reporting 40000 ms, is longer than the 30‑second
        // window.
        File longer = TestFiles.tone(new File(tmp.getRoot(), "long.wav"), 40, 1);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(40000, 0));
        AudioEffects effects = openList(longer, 40000);
        effects.startEffect(8);
        BassEffectActivity bass = openScreen(effects, BassEffectActivity.class);
        AudioPreview preview = bass.findViewById(R.id.audio_preview);
        AudioPreviewRangeSeekBar bar = preview.findViewById(R.id.audpreview_range_seek_bar);
        // The first render covers 0 to 30 s, the window's limit, not the whole 40 s.
        float[] first = range(playPreview(bass));
        assertEquals(0f, first[0], 0.01f);
        assertEquals(30f, first[1], 0.01f);

        // Dragging the middle far past the bar's width moves the whole window until it meets the
        // end, giving 10 to 40 s, still 30 s long.
        drag(bar, bar.getWidth() / 2f, 1000);
        float[] moved = range(playPreview(bass));
        assertEquals(10f, moved[0], 0.2f);
        assertEquals(40f, moved[1], 0.2f);

        // minX and maxX are private and are read by reflection to turn the left thumb's percent
        // value into its x position: minX + value / 100 × (maxX − minX).
        Field minX = AudioPreviewRangeSeekBar.class.getDeclaredField("minX");
        Field maxX = AudioPreviewRangeSeekBar.class.getDeclaredField("maxX");
        minX.setAccessible(true);
        maxX.setAccessible(true);
        float left = minX.getFloat(bar) + bar.getThumbValue(0) / 100f * (maxX.getFloat(bar) - minX.getFloat(bar));
        // Dragging the left thumb far left would stretch the range past 30 s; instead the window
        // ends at 0–30, and the preview's seek span stays 30000 ms within 200.
        drag(bar, left, -1000);
        float[] widened = range(playPreview(bass));
        assertEquals(0f, widened[0], 0.2f);
        assertEquals(30f, widened[1], 0.2f);
        assertEquals(30000, preview.getEndSeek() - preview.getStartSeek(), 200);
    }
}
