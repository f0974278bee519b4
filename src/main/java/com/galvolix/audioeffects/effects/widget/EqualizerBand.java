/*
 * One equalizer column: a vertical seek bar with range 0 to 400, a dB value label and a frequency
 * label. Progress is converted to and from dB through EqualizerPresets. Every progress change,
 * whether from touch or from setValue, rewrites the value label and is forwarded to the
 * BandListener with the seek bar's fromUser flag.
 */
package com.galvolix.audioeffects.effects.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

import com.lannoza.audioeditor.R;
import app.equalizer.presets.EqualizerPresets;

public class EqualizerBand extends FrameLayout {

    public interface BandListener {
        void onBandChanged(EqualizerBand band, float bandValueIndB, boolean fromUser);
    }

    private BandListener listener;
    private TextView valueLabel;
    private TextView bandLabel;
    private EqualizeVerticalSeekBar seekBar;
    private float band;

    public EqualizerBand(final Context context, float band) {
        super(context);
        setup(context, band);
    }

    private void setup(Context context, float band) {

        LayoutInflater.from(context).inflate(R.layout.equalizer_bar, this, true);
        seekBar = findViewById(R.id.equalizer_seek);

        valueLabel = findViewById(R.id.equalizer_value);
        // The max is set before any progress so the level's progress value is not clamped by the
        // default maximum of 100.
        seekBar.setMax(400);
        seekBar.setProgress(EqualizerPresets.levelToProgress(0));
        valueLabel.setText(String.format(Locale.US, "%.1f dB", 0.0f));
        // Attached after the initial 0 dB progress is set, so that starting value is not reported.
        seekBar.setOnVerticalSeekBarChangeListener(seekListener);

        bandLabel = findViewById(R.id.equalizer_band);
        // Rounds half up to a whole number. For example, 999.4 shows "999 Hz", while 999.5 becomes
        // 1.4995 and shows "1 kHz", and 14000 shows "14 kHz".
        if (band < 999.5f) {
            bandLabel.setText((int) (0.5f + band) + " Hz");
        } else {
            bandLabel.setText((int) (band/1000f + 0.5f) + " kHz");
        }

        this.band = band;
    }

    public void setListener(BandListener listener) {
        this.listener = listener;
    }

    public void setValue(float gain) {
        valueLabel.setText(String.format(Locale.US, "%.1f dB", gain));
        // setProgress triggers onProgressChanged, which rewrites the label from the progress value
        // and notifies the listener with fromUser false unless a finger is on the thumb.
        seekBar.setProgress(EqualizerPresets.levelToProgress(gain));
    }

    public float getBandValueIndB() {
        int progress = seekBar.getProgress();
        // The value is read back from integer progress, so it can differ slightly from the gain
        // passed to setValue.
        return EqualizerPresets.progressToLevel(progress);
    }

    public float getBand() {
        return band;
    }

    private final EqualizeVerticalSeekBar.VerticalSeekBarListener seekListener = new EqualizeVerticalSeekBar.VerticalSeekBarListener() {
        @Override
        public void onStartTrackingTouch(EqualizeVerticalSeekBar vSeekBar) {

        }

        @Override
        public void onStopTrackingTouch(EqualizeVerticalSeekBar vSeekBar) {

        }

        @Override
        public void onProgressChanged(EqualizeVerticalSeekBar vSeekBar, int progress, boolean fromUser) {

            float level = EqualizerPresets.progressToLevel(progress);
            valueLabel.setText(String.format(Locale.US, "%.1f dB", level));
            if (listener != null)
                listener.onBandChanged(EqualizerBand.this, level, fromUser);
        }
    };
}
