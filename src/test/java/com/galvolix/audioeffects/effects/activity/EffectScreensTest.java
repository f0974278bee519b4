/*
 * Opens each effect screen through the AudioEffects list, changes one control, renders and plays
 * the preview, then presses Done and reads the effect back from the JSON the list returns. check
 * chains the helpers in order. openList builds the list intent, and startEffect makes the list
 * launch a screen, whose intent openScreen replays. playPreview waits for the rendered test WAV to
 * play and takes the -filter:a value from the preview's command, and done passes the screen's
 * result to the list. AudioPreview's private fields are read by reflection, and ShadowMediaPlayer
 * reports every source as 3000 ms long.
 */
package com.galvolix.audioeffects.effects.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import com.galvolix.audioeffects.audiopreview.AudioPreview;
import com.galvolix.audioeffects.effects.widget.EqualizerBand;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import app.resources.process.CommandArgs;
import com.galvolix.audioeffects.effects.model.*;

/** Each effect screen as the list opens it: a changed value, the rendered preview, and Done. */
@RunWith(RobolectricTestRunner.class)
public class EffectScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * A 3-second stereo tone made fresh for each test in the temporary folder.
     */
    File audio;

    @Before
    public void setUp() throws Exception {
        TestFiles.enableClicks();
        audio = TestFiles.tone(new File(tmp.getRoot(), "in.wav"), 3, 2);
        // Gives every source a 3000 ms length with no preparation delay, so preview playback can
        // start under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /**
     * Looks the field up on AudioPreview whatever the object is; any reflection failure becomes an
     * AssertionError carrying the cause.
     */
    static Object field(Object o, String name) {
        try {
            Field f = AudioPreview.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** AudioEffects as SingleActivity opens it (createEffectIntent), for a file of the given length. */
    static AudioEffects openList(File audio, long durationMs) {
        Intent intent = AudioEffects.IntentBuilder.create(RuntimeEnvironment.getApplication(), audio.getPath(), durationMs)
                .setDelay(true, 2).setEqualizer(true, 44100f, null, 0f, null).setPitch(true, -1f, 44.1f).build();
        return Robolectric.buildActivity(AudioEffects.class, intent).setup().get();
    }

    /** Starts the screen AudioEffects launched, as the system would. */
    static <T extends Activity> T openScreen(AudioEffects effects, Class<T> screen) {
        // peek leaves the launched intent queued, so done can take it again later to route the
        // screen's result back.
        ShadowActivity.IntentForResult launched = shadowOf(effects).peekNextStartedActivityForResult();
        assertEquals(screen.getName(), launched.intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, launched.intent).setup().get();
        // Lets work posted during the screen's setup run before the test changes anything.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Plays the preview and returns the ffmpeg filter it was rendered with. */
    static String playPreview(EffectBaseActivity screen) {
        AudioPreview preview = screen.findViewById(R.id.audio_preview);
        preview.findViewById(R.id.audpreview_play_frame_layout).performClick();
        Uri wav = Uri.fromFile(screen.testFile);
        // Playback counts only after the preview has switched to the rendered test file and its
        // player is running, which means rendering has finished.
        TestFiles.idleUntil(() -> wav.equals(field(preview, "currentUri"))
                && ((MediaPlayer) field(preview, "mediaPlayer")).isPlaying());
        assertTrue(screen.testFile.getPath().endsWith(".audeffects/effect_test.wav"));
        // More than 1000 bytes shows that audio was written to the rendered file.
        assertTrue(screen.testFile.length() > 1000);
        List<String> args = ((CommandArgs) field(preview, "conversionSpec")).getArgs();
        // The filter is the argument right after -filter:a in the preview's command.
        return args.get(args.indexOf("-filter:a") + 1);
    }

    /** Done on the screen, the answer handed to AudioEffects, and its JSON read back as SingleActivity does. */
    static AudioEffect done(AudioEffects effects, EffectBaseActivity screen) throws Exception {
        screen.findViewById(R.id.done_action).performClick();
        assertTrue(screen.isFinishing());
        ShadowActivity.IntentForResult launched = shadowOf(effects).getNextStartedActivityForResult();
        // The screen's result code and intent are fed to the list as the system would deliver
        // them, and the list in turn must finish with RESULT_OK.
        shadowOf(effects).receiveResult(launched.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(effects).getResultCode());
        // The list returns the effect as a JSON string in the intent data, and its effect key
        // names the type for AudioEffect.create.
        JSONObject json = new JSONObject(shadowOf(effects).getResultIntent().getDataString());
        AudioEffect effect = AudioEffect.create(json.getString("effect"), json);
        assertTrue(effect.isEnabled());
        return effect;
    }

    <T extends EffectBaseActivity> void check(int index, Class<T> screenClass, Consumer<T> change, String filter,
                                             Predicate<AudioEffect> answer) throws Exception {
        AudioEffects effects = openList(audio, 3000);
        effects.startEffect(index);
        T screen = openScreen(effects, screenClass);
        assertEquals(audio.getPath(), screen.getIntent().getStringExtra("ARG_PATH"));
        change.accept(screen);
        String used = playPreview(screen);
        // Every filter must begin with the trim to the 3-second preview span and then contain the
        // effect's own filter; on failure, the message shows the filter actually used.
        assertTrue(used, used.startsWith("atrim=0.0:3.") && used.contains(filter));
        AudioEffect effect = done(effects, screen);
        assertTrue(effect.getName(), answer.test(effect));
    }

    @Test
    public void amplifyAtMinusOneDb() throws Exception {
        // The preview filter and the saved effect must both show the -1 dB that progress 190 sets.
        check(3, AmplifyEffectActivity.class, s -> s.seekBar.setProgress(190), ",volume=-1.0dB",
                e -> ((AmplifyEffect) e).getAmplify() == -1f);
    }

    @Test
    public void bass() throws Exception {
        // Progress 25 must give a bass gain of 5 both in the filter and in the saved effect.
        check(8, BassEffectActivity.class, s -> ((android.widget.SeekBar) s.findViewById(R.id.bass_seek)).setProgress(25),
                ",bass=frequency=100:width_type=o:gain=5", e -> ((BassEffect) e).getBassGain() == 5);
    }

    @Test
    public void treble() throws Exception {
        // Progress 14 must give a treble gain of -6 on both sides.
        check(9, TrebleEffectActivity.class, s -> ((android.widget.SeekBar) s.findViewById(R.id.treble_seek)).setProgress(14),
                ",treble=frequency=10000:width_type=o:gain=-6", e -> ((TrebleEffect) e).getGain() == -6);
    }

    @Test
    public void speed() throws Exception {
        // The filter uses the factor 1.5 while the saved effect stores 150, so the two sides use
        // different scales for the same speed.
        check(4, SpeedEffectActivity.class, s -> s.speedSeek.setProgress(100), ",atempo=1.5",
                e -> ((SpeedEffect) e).getSpeed() == 150);
    }

    @Test
    public void pitch() throws Exception {
        // Progress 290 must give a pitch of 30 in the effect and a rate of 30000.0 in the filter.
        check(7, PitchEffectActivity.class, s -> ((android.widget.SeekBar) s.findViewById(R.id.pitch_seek)).setProgress(290),
                ",asetrate=30000.0", e -> ((PitchEffect) e).getPitch() == 30f);
    }

    @Test
    public void echo() throws Exception {
        // The filter takes the delay in milliseconds (500.0) while the effect stores seconds
        // (0.5); the decay of 0.3 is the same on both sides.
        check(2, EchoEffectActivity.class, s -> ((android.widget.SeekBar) s.findViewById(R.id.delay_seek)).setProgress(49),
                ",aecho=1.0:1.0:500.0:0.3", e -> ((EchoEffect) e).getDelaySeconds() == 0.5f && ((EchoEffect) e).getDecay() == 0.3f);
    }

    @Test
    public void chorus() throws Exception {
        // Progress 199 must give a chorus depth of 2.
        check(11, ChorusEffectActivity.class, s -> ((android.widget.SeekBar) s.findViewById(R.id.depth_seek)).setProgress(199),
                ",chorus=1.0:1.0:", e -> ((ChorusEffect) e).getDepth() == 2f);
    }

    @Test
    public void flanger() throws Exception {
        // Progress 500 must give a flanger delay of 5.
        check(12, FlangeEffectActivity.class, s -> ((android.widget.SeekBar) s.findViewById(R.id.delay_seek)).setProgress(500),
                ",flanger=5.0:", e -> ((FlangerEffect) e).getDelay() == 5f);
    }

    @Test
    public void delay() throws Exception {
        // The 500 in the filter matches 0.5 s in the effect, and two channels match the stereo
        // input.
        check(5, DelayEffectActivity.class, s -> ((android.widget.SeekBar) s.findViewById(R.id.delay_seek)).setProgress(50),
                ",adelay=500|1", e -> ((DelayEffect) e).getChannelsCount() == 2 && ((DelayEffect) e).getDelays()[0] == 0.5f);
    }

    @Test
    public void fade() throws Exception {
        check(6, FadeActivity.class, s -> {
            // The click turns fade-in on before its length is set to 2 s, which then appears as
            // d=2 in the filter.
            s.findViewById(R.id.fadein_chk_toggle).performClick();
            s.fadeInSeekBar.setProgress(2);
        }, ",afade=t=in:st=0.0:d=2", e -> ((FadeEffect) e).isFadeIn() && ((FadeEffect) e).getFadeInSeconds() == 2f);
    }

    @Test
    public void equalizer() throws Exception {
        // Setting the first band to 5 must reach the filter as its 31 Hz band and the effect's
        // band map under 31.
        check(13, EqualizeEffectActivity.class, s -> ((EqualizerBand) s.bandsContainer.getChildAt(0)).setValue(5f),
                ",equalizer=31", e -> ((Equalizer) e).getBands().get(31f) == 5f);
    }

    @Test
    public void earwax() throws Exception {
        // No control is changed; the filter resamples to 44100 Hz before earwax.
        check(10, EarwaxEffectActivity.class, s -> { }, ",aresample=44100,earwax", e -> e instanceof EarwaxEffect);
    }
}
