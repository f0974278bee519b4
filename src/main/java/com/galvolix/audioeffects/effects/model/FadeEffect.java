/*
 * Fade effect model with separate fade-in and fade-out switches, their integer durations and one
 * shared unit string, loaded from JSON and carried through parcels. The duration getters convert
 * to seconds using that unit. The switches and the durations are independent, so a duration may be
 * set while its switch is off.
 */
package com.galvolix.audioeffects.effects.model;

import android.content.Context;
import android.os.Parcel;

import com.lannoza.audioeditor.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FadeEffect extends AudioEffect {
    public static final Creator<FadeEffect> CREATOR = new Creator<FadeEffect>() {
        @Override
        public FadeEffect createFromParcel(Parcel parcel) {
            return new FadeEffect(parcel);
        }

        @Override
        public FadeEffect[] newArray(int size) {
            return new FadeEffect[size];
        }
    };
    private boolean fadeIn;

    public FadeEffect() {
    }

    /**
     * The order is both booleans as bytes, both durations, then the unit, and it must match
     * writeToParcel. The fields read here are declared below the constructor.
     */
    protected FadeEffect(Parcel in) {
        super(in);
        fadeIn = in.readByte() != 0;
        fadeOut = in.readByte() != 0;
        fadeInDuration = in.readInt();
        fadeOutDuration = in.readInt();
        durationUnit = in.readString();
    }

    private boolean fadeOut;
    private int fadeInDuration;
    private int fadeOutDuration;
    private String durationUnit;

    public float getFadeOutSeconds(){
        // With "seconds", in any case, the integer is returned as it is. Otherwise it is taken as
        // milliseconds, so 1500 gives 1.5. Because durations are ints, a value in seconds cannot
        // hold fractions such as 0.5.
        if("seconds".equalsIgnoreCase(durationUnit)){
            return fadeOutDuration;
        }
        return fadeOutDuration/1000f;
    }

    @Override
    public String getName() {
        return "Fade";
    }

    @Override
    public String getLocalizedName(Context context) {
        if(context == null) return getName();
        return context.getString(R.string.audeffect_fade);
    }

    @Override
    protected void loadFromJson(JSONObject json) {
        boolean fadeIn;
        boolean fadeOut;
        int fadeInDuration;
        int fadeOutDuration;
        String durationUnit;
        // The keys "fadein_duration" and "fadeout_duration" have no inner underscore, unlike
        // "fade_in" and "fade_out". All five keys are required, or the load is abandoned with the
        // old values kept.
        try {
            fadeIn = json.getBoolean("fade_in");
            fadeOut = json.getBoolean("fade_out");
            fadeInDuration = json.getInt("fadein_duration");
            fadeOutDuration = json.getInt("fadeout_duration");
            durationUnit = json.getString("duration_unit");
        } catch (JSONException e) {
            return;
        }

        this.fadeIn = fadeIn;
        this.fadeOut = fadeOut;
        this.fadeInDuration = fadeInDuration;
        this.fadeOutDuration = fadeOutDuration;
        this.durationUnit = durationUnit;
    }

    public boolean isFadeIn() {
        return fadeIn;
    }

    public boolean isFadeOut() {
        return fadeOut;
    }

    public float getFadeInSeconds(){
        // Uses the same unit conversion as getFadeOutSeconds, applied to the fade-in duration.
        if("seconds".equalsIgnoreCase(durationUnit)){
            return fadeInDuration;
        }
        return fadeInDuration/1000f;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (fadeIn ? 1 : 0));
        dest.writeByte((byte) (fadeOut ? 1 : 0));
        dest.writeInt(fadeInDuration);
        dest.writeInt(fadeOutDuration);
        dest.writeString(durationUnit);
    }
}
