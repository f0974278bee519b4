/*
 * Base screen for batch audio jobs. It shows the chosen tracks in a drag-sortable list, lets the
 * user delete tracks or edit their effects, and turns each track's effect list into a
 * comma-separated audio filter chain for subclasses to use in startConversion. The int extra
 * ARG_MULTIPLE_TYPE (2, 3 or anything else, read with default 1) picks the labels, whether effects
 * are shared across tracks and whether a 10-track cap applies. Paths from the media picker go
 * through addFilesFromPaths into the adapter. Results from the effect editor come back in
 * onActivityResult and replace the effects of every track, or of the one track whose id is
 * returned.
 */
package com.lannoza.audioeditor.activity;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvolix.mediapicker.view.activity.MediaPickActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nhaarman.listviewanimations.util.Swappable;
import com.lannoza.audioeditor.R;
import com.lannoza.audioeditor.application.MyApp;

import com.galvolix.audioeffects.effects.model.AmplifyEffect;
import com.galvolix.audioeffects.effects.model.AudioEffect;
import com.galvolix.audioeffects.effects.model.AudioItem;
import com.galvolix.audioeffects.effects.model.BassEffect;
import com.galvolix.audioeffects.effects.model.ChorusEffect;
import com.galvolix.audioeffects.effects.model.DelayEffect;
import com.galvolix.audioeffects.effects.model.EchoEffect;
import com.galvolix.audioeffects.effects.model.EffectTrack;
import com.galvolix.audioeffects.effects.model.Equalizer;
import com.galvolix.audioeffects.effects.model.FadeEffect;
import com.galvolix.audioeffects.effects.model.FlangerEffect;
import com.galvolix.audioeffects.effects.model.PitchEffect;
import com.galvolix.audioeffects.effects.model.SpeedEffect;
import com.galvolix.audioeffects.effects.model.TrebleEffect;
import com.galvolix.audioeffects.effects.model.TrimEffect;
import app.editor.audio.util.Logger;
import app.resources.process.MediaInfo;
import app.media.FileInfoLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class AbsMultipleActivity extends BaseActivity {

    /**
     * Request codes let onActivityResult tell an effect-editor result (120) apart from a
     * media-picker result (110).
     */
    private static final int REQUEST_EDIT_EFFECTS = 120;
    /**
     * Extra holding a track id. The edit button of one row sets it, while the footer's
     * shared-effects button leaves it out, and onActivityResult branches on whether it is present.
     */
    private static final String ARG_MUSIC_ID = "ARG_MUSIC_ID";
    /**
     * Key of the Parcelable array of effects that the effect editor returns. Only entries that are
     * AudioEffect instances are kept.
     */
    private static final String EXTRA_NEW_LAYERS = "EXTRA_NEW_LAYERS";
    private static final int REQUEST_OPEN_MEDIA_PICKER = 110;
    /**
     * Read everywhere with a default of 1, so an intent without it behaves as type 1, the only
     * type with shared effects and the 10-track cap.
     */
    public static final String ARG_MULTIPLE_TYPE = "ARG_MULTIPLE_TYPE";
    /**
     * Bound in onCreate by ButterKnife. Its drag-and-drop reorders the data through
     * MyAdapter.swapItems.
     */
    @BindView(R.id.list)
    DynamicListView mList;
    /**
     * Created in onCreate after the list is configured, so it is null until then.
     */
    MyAdapter adapter;


    /**
     * Reads the first space-separated token of the audio bitrate as a number and never returns less than
     * 128. For example, "192 kbps" gives 192, while "96 kbps" or a non-numeric bitrate gives 128.
     */
    protected int parseBitrate(AudioItem defaultItem) {
        // Only NumberFormatException is caught, so a null bitrate makes trim() throw
        // NullPointerException out of this method.
        String bitrate = defaultItem.getAudioBitrate();
        try {
            bitrate = bitrate.trim();
            bitrate = bitrate.split(" ")[0];
            int bitRate = Integer.parseInt(bitrate);
            if (bitRate > 128) return bitRate;
        } catch (NumberFormatException ignored) {}
        return 128;
    }

    /**
     * Builds one filter string per track. It finds the TRIM effect, works out the trim window in
     * whole seconds, maps every enabled non-trim effect through buildEffectFilter and joins the
     * results with commas, then puts an atrim filter in front when the trim applies to the
     * original file. Example: effects [TRIM 2000–10000 ms, AMPLIFY 3] with no trim path give
     * "atrim=2.0:10.5,volume=3.0dB". A list with no usable effects gives "".
     */
    protected String buildFilterChain(EffectTrack originalItem) {
        List<AudioEffect> effects = originalItem.getEffects();
        if (effects == null) {
            effects = new ArrayList<>();
        }
        TrimEffect trimEffect = null;
        // The loop keeps overwriting, so when several TRIM effects exist the last one wins. The
        // TRIM is used whether or not it is enabled.
        for (AudioEffect e : effects) {
            if (e != null) {
                AudioEffect.EffectType effectType = e.getType();
                if (effectType == AudioEffect.EffectType.TRIM) {
                    trimEffect = (TrimEffect) e;
                }
            }
        }
        // Falls back to the original path when there is no TRIM, the trim path is null, or that
        // file does not exist. In each of those cases the equality test below passes and an atrim
        // filter is built.
        String pathToTrim = (trimEffect != null) ? trimEffect.getTrimPath() : originalItem.getPath();
        if (pathToTrim == null || !new File(pathToTrim).exists()) {
            pathToTrim = originalItem.getPath();
        }
        StringBuilder resultFilterChain = new StringBuilder();
        // This default window spans the whole track and is used when there is no TRIM. With a TRIM
        // whose trim path is another existing file, the start stays 0 and only the end comes from
        // getDurationSeconds.
        int trimStart = 0;
        // The default end is the track length in whole seconds, e.g. a duration of 95400 ms gives
        // 95.
        int trimEnd = (int) (originalItem.getDurationMs() / 1000.0f);
        String trimmedFilterChain = "";
        if (trimEffect != null) {

            // apply trim only when no #trimPath is used whose value now will be used instead of original file
            trimEnd = (int) trimEffect.getDurationSeconds();
            if (new File(pathToTrim).equals(new File(originalItem.getPath()))) {
                // Start and end are milliseconds truncated to whole seconds, e.g. 2500 ms gives 2.
                trimStart = (int) (trimEffect.getStart() / 1000.0f);
                trimEnd = (int) (trimEffect.getEnd() / 1000.0f);

                trimmedFilterChain = buildEffectFilter(trimEffect, originalItem, trimStart, trimEnd);
            }
        }
        // The comma rule below looks only at the list index. When the last effects are disabled,
        // TRIM or produce empty output, one trailing comma is left behind and removed after the
        // loop. Empty results append nothing, so at most one comma trails.
        int size = effects.size();
        for (int i = 0; i < size; i++) {
            AudioEffect effect = effects.get(i);
            if (effect != null && effect.isEnabled()) {

                if (effect.getType() != AudioEffect.EffectType.TRIM) {

                    // Every effect receives the trim window, but only the FADE branch reads it.
                    String cmd = buildEffectFilter(effect, originalItem, trimStart, trimEnd);

                    if (!TextUtils.isEmpty(cmd)) {
                        resultFilterChain.append(cmd);
                        if (i != size - 1) {
                            resultFilterChain.append(",");
                        }
                    }
                }
            }
        }
        String resultFilter = resultFilterChain.toString();
        if (resultFilter.endsWith(",")) {
            resultFilter = resultFilter.substring(0, resultFilter.lastIndexOf(","));
        }
        // the trim filter always goes first in the chain
        if (!TextUtils.isEmpty(trimmedFilterChain)) {
            // With no other filters the result is the atrim filter alone, without a comma.
            if (!TextUtils.isEmpty(resultFilter)) {
                resultFilter = "," + resultFilter;
            }
            resultFilter = trimmedFilterChain + resultFilter;
        }
        return resultFilter;
    }

    /**
     * Maps one effect to its filter text by type. A null effect or a type outside the switch gives
     * "". FADE returns null when neither fade is active, which the caller's TextUtils.isEmpty
     * check also treats as empty. Start and end are seconds and are only read by TRIM and FADE.
     */
    private String buildEffectFilter(AudioEffect effect, EffectTrack originalItem, float effectStart, float effectEnd) {

        if (effect != null) {
            switch (effect.getType()) {
                case BASS:
                    BassEffect bassEffect = (BassEffect) effect;
                    float frequency = bassEffect.getBassFrequency();
                    int gain = bassEffect.getBassGain();
                    return "bass=frequency=" + frequency + ":width_type=" + bassEffect.getWidthType() + ":gain=" + gain;

                case TREBLE:
                    TrebleEffect trebleEffect = (TrebleEffect) effect;
                    return "treble=frequency=" + trebleEffect.getFrequency() + ":width_type=" + trebleEffect.getWidthType() + ":gain=" + trebleEffect.getGain();

                case EQUALIZE:
                    Equalizer equalizer = (Equalizer) effect;
                    // Bands are emitted in ascending frequency, and any band at or above half the
                    // sample rate is dropped; with 44100 only bands below 22050 stay. Because the
                    // keys are sorted, dropped bands can only be at the end, so the i != 0 comma
                    // rule never leaves a leading comma.
                    StringBuilder bandFilter = new StringBuilder();
                    String preampFilter = "volume=" + equalizer.getPreamp() + "dB";
                    // A PITCH effect on the track overrides the file's sample rate here; see
                    // getSampleRate.
                    float sampleRate = getSampleRate(originalItem);
                    Map<Float, Float> bands = equalizer.getBands();
                    List<Float> keys = new ArrayList<>(bands.keySet());
                    Collections.sort(keys);
                    for (int i = 0, mapSize = keys.size(); i < mapSize; i++) {
                        float band = keys.get(i);
                        float value = bands.get(band);
                        if (band < sampleRate / 2.f) {
                            if (i != 0) {
                                bandFilter.append(",");
                            }
                            // Example: a band of 1000 with gain 3 gives
                            // "equalizer=1000.0:width_type=o:width=1:g=3.0". Formatting with
                            // Locale.US keeps the decimal point a dot whatever the device locale.
                            bandFilter.append("equalizer=").append(String.format(Locale.US, "%.1f", band)).append(":width_type=o:width=1:g=").append(value);
                        }
                    }
                    if (!TextUtils.isEmpty(bandFilter.toString())) {
                        // The volume part is always present. The separating comma is added only
                        // when at least one band survived.
                        preampFilter += ",";
                    }
                    return preampFilter + bandFilter.toString();

                case DELAY:
                    DelayEffect delayEffect = (DelayEffect) effect;
                    String delays = "";
                    // One value per channel is truncated to int, and values of 0 or below become
                    // 1. Values are joined with "|", e.g. 500 and 0 give "adelay=500|1". Zero
                    // channels give "", which the caller skips.
                    for (int ch = 0; ch < delayEffect.getChannelsCount(); ch++) {
                        int delay = (int) delayEffect.getDelay(ch);
                        delays += ((delay <= 0) ? 1 : delay) + "|";
                    }
                    if (delays.endsWith("|")) {
                        delays = delays.substring(0, delays.length() - 1);
                    }
                    if (!TextUtils.isEmpty(delays)) {
                        delays = "adelay=" + delays;
                    }
                    return delays;

                case TRIM:
                    // Start is reset to 0 and end is capped when they exceed the track length in
                    // seconds. The end is padded by 0.5, e.g. 12 and 30 give "atrim=12.0:30.5".
                    if (effectStart > originalItem.getDurationMs() / 1000.0f) {
                        effectStart = 0.0f;
                    }
                    if (effectEnd > originalItem.getDurationMs() / 1000.0f) {
                        effectEnd = originalItem.getDurationMs() / 1000.0f;
                    }
                    return "atrim=" + effectStart + ":" + (effectEnd + 0.5);

                case FADE:
                    FadeEffect fadeEffect = (FadeEffect) effect;

                    // Start and end are clamped against the full track length, not the trim
                    // window. A negative or too large start becomes 0 and a bad end becomes the
                    // length.
                    float effectDuration = originalItem.getDurationMs() / 1000.0f;
                    if ((effectStart < 0.0f) || (effectStart > effectDuration)) {
                        effectStart = 0.0f;
                    }
                    if ((effectEnd < 0.0f) || (effectEnd > effectDuration)) {
                        effectEnd = effectDuration;
                    }
                    boolean fadeIn = fadeEffect.isFadeIn();
                    boolean fadeOut = fadeEffect.isFadeOut();
                    // Fade lengths are truncated to whole seconds, so a fade under one second is
                    // dropped by the > 0 checks.
                    int fadeInSeconds = (int) fadeEffect.getFadeInSeconds();
                    int fadeOutSeconds = (int) fadeEffect.getFadeOutSeconds();

                    String fadeFilter = null;
                    // Example: a 30 s track, window 0–30, fade in 3 and fade out 5 gives
                    // "afade=t=in:st=0.0:d=3,afade=t=out:st=25.0:d=5". The fade-out starts at end
                    // minus its length.
                    if (fadeIn && fadeInSeconds > 0) {
                        fadeFilter = "afade=t=in:st=" + effectStart + ":d=" + fadeInSeconds;
                    }
                    if (fadeOut && fadeOutSeconds > 0) {
                        if (fadeFilter != null) {
                            fadeFilter += ",";
                        } else {
                            fadeFilter = "";
                        }
                        fadeFilter += "afade=t=out:st=" + (effectEnd - fadeOutSeconds) + ":d=" + fadeOutSeconds;
                    }
                    return fadeFilter;

                case AMPLIFY:
                    float amplifyDecibels = ((AmplifyEffect) effect).getAmplify();
                    return "volume=" + amplifyDecibels + "dB";

                case SPEED:
                    int percents = ((SpeedEffect) effect).getSpeed();
                    // Percent becomes a ratio, e.g. 150 gives "atempo=1.5".
                    float tempo = percents / 100f;
                    return "atempo=" + tempo;

                case ECHO:
                    EchoEffect echoEffect = (EchoEffect) effect;
                    // Delay seconds are converted to milliseconds, e.g. 0.5 gives
                    // "aecho=1.0:1.0:500.0:" followed by the decay.
                    return "aecho=1.0:1.0:" + (echoEffect.getDelaySeconds() * 1000f) + ":" + echoEffect.getDecay();

                case CHORUS:
                    ChorusEffect chorusEffect = (ChorusEffect) effect;
                    float delayMs = chorusEffect.getDelayMillis();
                    float decay = chorusEffect.getDecay();
                    float depth = chorusEffect.getDepth();
                    float rate = chorusEffect.getRate();
                    // Parameters are written in the order delay, decay, rate, depth.
                    return "chorus=1.0:1.0:" + delayMs + ":" + decay + ":" + rate + ":" + depth;

                case FLANGER:
                    FlangerEffect flangerEffect = (FlangerEffect) effect;
                    // Only the delay is truncated to int. The other flanger values keep their
                    // fractions.
                    int delayFl = (int) flangerEffect.getDelay();
                    float depthFl = flangerEffect.getDepth();
                    float feedback = flangerEffect.getFeedback();
                    float mix = flangerEffect.getMix();
                    rate = flangerEffect.getRate();
                    return "flanger=" + delayFl + ":" + depthFl + ":" + feedback + ":" + mix + ":" + rate + ":sinusoidal:" + flangerEffect.getPhase() + ":linear";

                case PITCH:
                    PitchEffect pitchEffect = (PitchEffect) effect;
                    // The pitch value is multiplied by 1000 into a rate, e.g. 48 gives
                    // "asetrate=48000.0".
                    return "asetrate=" + (pitchEffect.getPitch() * 1000f);

                case EARWAX:
                    // Uses no fields of the effect. The audio is resampled to 44100 before earwax
                    // runs.
                    return "aresample=44100,earwax";

            }
        }
        return "";
    }

    /**
     * Returns the first PITCH effect's value times 1000 if there is one. Otherwise it parses the
     * first space-separated token of the sample rate field, which must then be numeric, e.g. "48000 x"
     * gives 48000.
     */
    private float getSampleRate(EffectTrack originItem) {
        List<AudioEffect> currentEffects = originItem.getEffects();
        if (currentEffects != null) {
            for (AudioEffect effect : currentEffects) {
                if (effect != null) {
                    if (effect.getType() == AudioEffect.EffectType.PITCH) {
                        return ((PitchEffect) effect).getPitch() * 1000f;
                    }
                }
            }
        }
        // When there is no PITCH effect, a null or non-numeric sample rate field throws here.
        // Nothing in this chain catches that, so it propagates out of buildFilterChain.
        return Float.parseFloat(originItem.getAudioSampleRate().split(" ")[0].trim());
    }

    protected void showToast(String msg) {
        Toast toast = Toast.makeText(getApplicationContext(),
                msg,
                Toast.LENGTH_SHORT);
        // Centered on screen instead of the default toast position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void openMediaPicker() {
        // The picker result comes back in onActivityResult under REQUEST_OPEN_MEDIA_PICKER.
        startActivityForResult(MediaPickActivity.createIntentWithMultiSelect(AbsMultipleActivity.this, 1, R.drawable.ic_audio_placeholder, null, null, true, getString(R.string.banner_unit_id)), REQUEST_OPEN_MEDIA_PICKER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OPEN_MEDIA_PICKER) {
            if (resultCode == RESULT_OK && data != null) {
                // The picker returns its selected paths as a string list under "data".
                List<String> paths = data.getStringArrayListExtra("data");
                addFilesFromPaths(paths.toArray(new String[0]));
            }
        } else if (requestCode == REQUEST_EDIT_EFFECTS) {
            if (resultCode == RESULT_OK && data != null) {
                long trackId = data.getLongExtra(ARG_MUSIC_ID, -1);
                Parcelable[] paracels = data.getParcelableArrayExtra(EXTRA_NEW_LAYERS);
                List<AudioEffect> resultEffects = new ArrayList<>();
                for (Parcelable p : paracels) {
                    if (p instanceof AudioEffect) {
                        resultEffects.add((AudioEffect) p);
                    }
                }
                // No track id means the footer's shared-effects editor sent this result, so the
                // effects go to every track. Clearing the trim path first makes buildFilterChain
                // fall back to each track's own path and trim it by start and end times.
                if (!data.hasExtra(ARG_MUSIC_ID)) {

                    for (AudioEffect effect : resultEffects) {
                        if (effect.getType() == AudioEffect.EffectType.TRIM) {
                            ((TrimEffect) effect).setTrimPath(null);
                            break;
                        }
                    }

                    for (EffectTrack track : adapter.getItems()) {
                        // Each track gets its own list, but the copy is shallow, so all tracks
                        // share the same effect objects.
                        track.setEffects(new ArrayList<>(resultEffects));
                    }
                    adapter.notifyDataSetChanged();

                    getIntent().getIntExtra(ARG_MULTIPLE_TYPE, 1);
                } else {
                    // The id comes from ItemActionListener. If that track was deleted while the
                    // editor was open, the result is dropped.
                    EffectTrack effectTrack = adapter.findItemById(trackId);
                    if (effectTrack == null) {
                        return;
                    }
                    effectTrack.setEffects(resultEffects);
                    adapter.notifyDataSetChanged();
                    getIntent().getIntExtra(ARG_MULTIPLE_TYPE, 1);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple);
        ButterKnife.bind(this);
        // 2 selects the merge labels, 3 the mix labels, and any other value the convert labels.
        int type = getIntent().getIntExtra(ARG_MULTIPLE_TYPE, 1);
        setToolbarTitle(getString(type == 2 ?
                R.string.multiple_merge_title : type == 3 ?
                R.string.multiple_mix_title : R.string.multi_convert_title));
        TextView bottomApplyButton = findViewById(R.id.apply);
        bottomApplyButton.setText(getString(type == 2 ?
                R.string.multiple_merge_convert_btn : type == 3 ?
                R.string.multiple_mix_convert_btn : R.string.multi_convert_btn_text));
        bottomApplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.isEmpty()) {
                    showToast(getString(R.string.convert_multi_add_files_hint));
                } else {
                    int handlingTypeArg = getIntent().getIntExtra(ARG_MULTIPLE_TYPE, 1);
                    // In type 1 only the first track is checked. There, tracks added later copy
                    // the first track's effects, and the footer editor writes the same effects to
                    // every track.
                    if (handlingTypeArg == 1 && adapter.getItem(0).getEnabledCount() == 0) {
                        showToast(getString(R.string.no_effects_to_apply));
                    } else {
                        startConversion(adapter.getItems());
                    }
                }
            }
        });

        View footerView = LayoutInflater.from(this).inflate(R.layout.effects_footer, null);
        footerView.findViewById(R.id.add_new_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 10-track cap applies only to type 1. addFilesFromPaths enforces the same cap
                // on picker results.
                if (getIntent().getIntExtra(ARG_MULTIPLE_TYPE, 1) == 1 && adapter.getCount() >= 10) {
                    showToast(getString(R.string.exceed_max_files_msg, 10));
                } else {
                    openMediaPicker();
                }
            }
        });
        // In type 1 effects are managed once for all tracks from the footer, and ViewHolder hides
        // each row's own edit button. Other types hide this footer entry instead.
        if (type == 1) {
            ((TextView) footerView.findViewById(R.id.txt_add_audio_effect)).setText(R.string.manage_audio_effects);
            footerView.findViewById(R.id.add_audio_effect).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adapter.isEmpty()) {
                        showToast(getString(R.string.convert_multi_add_files_hint));
                    } else {
                        List<AudioEffect> firstItemEffects = adapter.getItem(0).getEffects();
                        // The editor opens on the first track's path and effects without
                        // ARG_MUSIC_ID, so onActivityResult applies its result to every track.
                        Intent editEffectsIntent = SingleActivity.newIntentWithLayers(AbsMultipleActivity.this, adapter.getItem(0).getPath(), true, firstItemEffects == null ? null : firstItemEffects.toArray(new AudioEffect[firstItemEffects.size()]));
                        startActivityForResult(editEffectsIntent, REQUEST_EDIT_EFFECTS);
                    }
                }
            });
            ((ImageView) footerView.findViewById(R.id.iv_add_effect)).setImageResource(R.drawable.ic_add_effects);
        } else {
            footerView.findViewById(R.id.add_audio_effect).setVisibility(View.GONE);
            footerView.findViewById(R.id.footer_in_separator).setVisibility(View.GONE);
            ((ImageView) footerView.findViewById(R.id.iv_add_effect)).setImageResource(R.drawable.ic_add_file);
        }
        mList.setFooterDividersEnabled(false);
        mList.enableDragAndDrop();
        mList.disableSwipeToDismiss();
        // Passing false for isSelectable keeps the footer from acting as a list item. It is added
        // before setAdapter.
        mList.addFooterView(footerView, null, false);
        adapter = new MyAdapter(null);
        mList.setAdapter(adapter);

        // With ARG_RETURN_DATA set, this activity already holds picked paths under "data".
        // Otherwise it opens the picker, passing its own class and current extras, and finishes
        // itself.
        if (getIntent().getBooleanExtra("ARG_RETURN_DATA", false)) {
            ArrayList<String> paths = getIntent().getStringArrayListExtra("data");
            addFilesFromPaths(paths.toArray(new String[paths.size()]));
        } else {
            Intent intent = getIntent();
            startActivity(MediaPickActivity.createIntentWithMultiSelect(this,
                    1,
                    R.drawable.ic_audio_placeholder, getClass(), intent.getExtras(), true, getString(R.string.banner_unit_id)));
            finish();
        }
    }

    /**
     * One listener is built per button on each bind and holds the track shown in that row at bind
     * time. It edits the track's effects or removes the track.
     */
    private class ItemActionListener implements View.OnClickListener {

        private EffectTrack item;

        private ItemActionListener(EffectTrack item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.edit_effects:
                    List<AudioEffect> itemEffects = item.getEffects();
                    Intent editEffectsIntent = SingleActivity.newIntentWithLayers(AbsMultipleActivity.this, item.getPath(), true, itemEffects == null ? null : itemEffects.toArray(new AudioEffect[itemEffects.size()]));
                    // The id tells onActivityResult to apply the result to this track only.
                    editEffectsIntent.putExtra(ARG_MUSIC_ID, item.getId());
                    startActivityForResult(editEffectsIntent, REQUEST_EDIT_EFFECTS);
                    Logger.logInfo("AddEffectsFor::", "" + item.getId());
                    break;
                case R.id.delete_music:
                    // Deletion matches by id, so any track with the same id is removed too.
                    adapter.removeItem(item);
                    break;
            }
        }
    }

    /**
     * Loads media info for the paths through FileInfoLoader's callback and turns each loaded file
     * into an EffectTrack with its album id looked up in MediaStore. In type 1 each new track
     * copies the first existing track's effects. The tracks are then added to the adapter within
     * the 10-track cap. A null array does nothing.
     */
    private void addFilesFromPaths(String... paths) {
        if (paths == null) {
            return;
        }
        FileInfoLoader.loadFiles(this, new FileInfoLoader.FileListListener() {
            @Override
            public void onFilesLoaded(MediaInfo... files) {
                int type = getIntent().getIntExtra(ARG_MULTIPLE_TYPE, 1);
                List<EffectTrack> effectTracks = new ArrayList<>();
                List<AudioEffect> sharedEffects = null;

                // With an empty list nothing is shared, so the first batch keeps whatever effects
                // createItemOfType gives it.
                if ((adapter.getCount() > 0) && (type == 1)) {
                    EffectTrack firstItem = adapter.getItem(0);
                    sharedEffects = firstItem.getEffects();
                }
                for (MediaInfo file : files) {
                    EffectTrack track = AudioItem.createItemOfType(AbsMultipleActivity.this, file, EffectTrack.class);
                    if (track != null) {
                        Cursor cursor = null;
                        long albumId = -1;
                        try {
                            // Looks up the album id by matching the file path against MediaStore's
                            // DATA column.
                            cursor = getContentResolver().query(
                                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                    new String[]{MediaStore.Audio.Media.ALBUM_ID},
                                    MediaStore.Audio.Media.DATA + "=?",
                                    new String[]{track.getPath()},
                                    null);
                            if (cursor != null) {
                                // When no row matches, moveToFirst returns false and getInt
                                // throws. The catch closes the cursor and albumId stays -1.
                                cursor.moveToFirst();
                                albumId = cursor.getInt(0);
                                cursor.close();
                            }
                        } catch (Exception e) {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                        // bind() reads the album id back to build the album art URI.
                        track.setAlbumId(albumId);
                        if (sharedEffects != null) {
                            // Each track gets its own list, though the effect objects inside are
                            // shared.
                            track.setEffects(new ArrayList<>(sharedEffects));
                        }
                        effectTracks.add(track);
                    }
                }
                if (effectTracks.isEmpty()) {
                    // This runs when no file could be turned into a track. The message count is
                    // the number of loaded files.
                    showErrorDialog(getResources().getQuantityString(R.plurals.plurals_failed_read_inputs,
                            files.length, files.length), false);
                } else {
                    int currenItemsCount = adapter.getCount();
                    // Example: 8 tracks shown and 5 new ones give 3 over, so only the first 2 new
                    // tracks are kept, making 10, and a toast explains why.
                    int maxReached = currenItemsCount + effectTracks.size() - 10;
                    if (type == 1 && maxReached > 0) {
                        effectTracks = effectTracks.subList(0, effectTracks.size() - maxReached);
                        showToast(getString(R.string.exceed_max_files_msg, 10));
                    }
                    adapter.addItems(effectTracks);
                }
            }

            @Override
            public void onError() {
                // The count here is the number of requested paths, since no media info came back.
                showErrorDialog(getResources().getQuantityString(R.plurals.plurals_failed_read_inputs,
                        paths.length, paths.length), false);
            }
        }, paths);
    }

    /**
     * The OK button does nothing beyond closing the dialog. finishOnDismiss closes the activity
     * after dismissal, and both callers here pass false. The dialog is not shown once the activity
     * is finishing.
     */
    private void showErrorDialog(String error, final boolean finishOnDismiss) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AbsMultipleActivity.this);
        builder.setTitle(R.string.error);
        builder.setMessage(error);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        Dialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (finishOnDismiss) {
                    finish();
                }
            }
        });
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Subclasses receive the adapter's own list, not a copy, in the order shown on screen.
     */
    public abstract void startConversion(List<EffectTrack> items);

    /**
     * Maps the type to the screen class and stores the same type in the extra. Values other than 2
     * or 3 open ConvertMultipleActivity but keep the given number, so e.g. 0 gets convert labels
     * yet none of the type 1 rules.
     */
    public static Intent createIntent(Context context, int type) {
        Intent intent;
        if (type == 2) {
            intent = new Intent(context, MergeMultipleActivity.class);
        } else if (type == 3) {
            intent = new Intent(context, MixMultipleActivity.class);
        } else {
            intent = new Intent(context, ConvertMultipleActivity.class);
        }
        intent.putExtra(ARG_MULTIPLE_TYPE, type);
        return intent;
    }

    /**
     * Backs the drag-sortable list. Swappable lets a drag reorder the data, and item ids come from
     * track ids.
     */
    class MyAdapter extends BaseAdapter implements Swappable {

        private List<EffectTrack> items;
        /**
         * Guards only addAll and removal. Reads and swaps do not take it.
         */
        private final Object lock = new Object();
        private LayoutInflater inflater;

        MyAdapter(List<EffectTrack> newItems) {
            items = newItems;
            if (items == null) {
                items = new ArrayList<>();
            }
            inflater = LayoutInflater.from(AbsMultipleActivity.this);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            // Positions outside the list give -1.
            return getItem(position) == null ? -1 : getItem(position).getId();
        }

        @Override
        public EffectTrack getItem(int position) {
            if (position < 0 || position >= getCount()) {
                return null;
            }
            return items.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            View contentView = convertView;
            if (contentView == null) {
                contentView = inflater.inflate(R.layout.filtered_music_item, parent, false);
                holder = new ViewHolder(contentView);
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }
            holder.bind(position);
            return contentView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        class ViewHolder {
            @BindView(R.id.root)
            LinearLayout mRoot;

            @BindView(R.id.album_art)
            AppCompatImageView mAlbumArt;

            @BindView(R.id.music_title)
            AppCompatTextView mMusicTitle;

            @BindView(R.id.num_effects)
            AppCompatTextView mNumEffects;

            @BindView(R.id.edit_effects)
            FrameLayout mEdit;

            @BindView(R.id.delete_music)
            FrameLayout mDelete;


            ViewHolder(View itemView) {
                ButterKnife.bind(this, itemView);
                // Rows in type 1 hide their edit button, because type 1 edits effects once for
                // every track from the footer.
                int type = getIntent().getIntExtra(ARG_MULTIPLE_TYPE, 1);
                mEdit.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
            }

            /**
             * Everything is set again on each call, because a recycled row may have shown another
             * track. The listeners capture this track and position. The album art URI is the
             * albumart base with the album id appended, so an id of -1 from a failed lookup still
             * gives a URI ending in "/-1". The placeholder covers loading, error and null.
             */
            void bind(final int position) {
                EffectTrack track = getItem(position);
                if (track == null) {
                    return;
                }
                int numEffects = track.getEffectCount();
                mMusicTitle.setText(track.getFileTitle());
                mNumEffects.setText(MyApp.resourceHelper.getQuantityString(R.plurals.num_effects, numEffects, numEffects));
                mEdit.setOnClickListener(new ItemActionListener(track));
                mDelete.setOnClickListener(new ItemActionListener(track));
                mRoot.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // With fewer than two tracks there is nothing to reorder. Returning false
                        // leaves the long press unconsumed.
                        if (adapter.getCount() < 2) {
                            return false;
                        }
                        mList.startDragging(position);
                        return true;
                    }
                });
                long albumId = track.getAlbumId();
                Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
                Uri trackUri = ContentUris.withAppendedId(sArtworkUri, albumId);
                RequestBuilder<?> request = Glide.with(AbsMultipleActivity.this).load(trackUri);
                request.placeholder(R.drawable.ic_audio_placeholder);
                request.error(R.drawable.ic_audio_placeholder);
                request.fallback(R.drawable.ic_audio_placeholder);
                request.diskCacheStrategy(DiskCacheStrategy.ALL);
                request.into(mAlbumArt);
            }
        }

        public List<EffectTrack> getItems() {
            return items;
        }

        /**
         * Linear search that returns the first track with the id, or null.
         */
        public EffectTrack findItemById(long id) {
            for (EffectTrack effectTrack : items) {
                if (effectTrack != null && effectTrack.getId() == id) {
                    return effectTrack;
                }
            }
            return null;
        }

        @Override
        public void swapItems(int startPosition, int endPosition) {
            if (startPosition < endPosition) {
                for (int i = startPosition; i < endPosition; i++) {
                    Collections.swap(items, i, i + 1);
                }
            } else {
                for (int i = startPosition; i > endPosition; i--) {
                    Collections.swap(items, i, i - 1);
                }
            }
            notifyDataSetChanged();
        }

        public void addItems(List<EffectTrack> tracks) {
            // Null or empty input changes nothing and does not notify. New tracks go to the end.
            if (tracks == null || tracks.isEmpty()) {
                return;
            }
            synchronized (lock) {
                items.addAll(tracks);
            }
            notifyDataSetChanged();
        }

        /**
         * Removes every track whose id matches, not just the given object, and notifies only when
         * something was removed.
         */
        public void removeItem(EffectTrack item) {
            if (item == null) {
                return;
            }
            boolean edited = false;
            for (Iterator<EffectTrack> iterator = items.iterator(); iterator.hasNext(); ) {
                EffectTrack track = iterator.next();
                if (track.getId() == item.getId()) {
                    synchronized (lock) {
                        iterator.remove();
                        edited = true;
                    }
                }
            }
            if (edited) {
                notifyDataSetChanged();
            }
        }
    }
}
