/*
 * Chorus effect model with delay, rate, decay and depth values plus unit strings for delay and
 * rate, filled from JSON and carried through parcels. getDelayMillis converts the delay according
 * to its unit, while rate, decay and depth are returned exactly as stored.
 */
package com.galvolix.audioeffects.effects.model;

import android.content.Context;
import android.os.Parcel;

import com.lannoza.audioeditor.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ChorusEffect extends AudioEffect {
    public static final Creator<ChorusEffect> CREATOR = new Creator<ChorusEffect>() {
        @Override
        public ChorusEffect createFromParcel(Parcel parcel) {
            return new ChorusEffect(parcel);
        }

        @Override
        public ChorusEffect[] newArray(int size) {
            return new ChorusEffect[size];
        }
    };
    /**
     * All values stay 0 and both units stay null until loadFromJson or the parcel constructor
     * fills them.
     */
    private float delay;
    private float rate;
    private float decay;
    private float depth;
    private String delayUnit;
    private String rateUnit;

    public ChorusEffect() {
    }

    /**
     * Strings are read before floats here, matching writeToParcel. The two must keep the same
     * order.
     */
    protected ChorusEffect(Parcel in) {
        super(in);
        delayUnit = in.readString();
        rateUnit = in.readString();
        delay = in.readFloat();
        rate = in.readFloat();
        decay = in.readFloat();
        depth = in.readFloat();
    }

    /**
     * @return delay in millis
     */
    public float getDelayMillis() {
        // Only the unit text "seconds", in any case, triggers conversion. A null or any other unit
        // returns the value as stored, taken as milliseconds. For example, delay 0.04 with
        // "seconds" gives 40, and 40 with "ms" also gives 40.
        if(!"seconds".equalsIgnoreCase(delayUnit)){
            return delay;
        }

        return delay*1000f;
    }

    @Override
    public String getName() {
        return "Chorus";
    }

    @Override
    public String getLocalizedName(Context context) {
        if(context == null) return getName();
        return context.getString(R.string.audeffect_chorus);
    }

    @Override
    protected void loadFromJson(JSONObject json) {
        float delay;
        float rate;
        float decay;
        float depth;
        String delayUnit;
        String rateUnit;
        // All six keys are required. getDouble results are narrowed to float, and a missing key
        // stops the load and keeps the previous values.
        try {
            delay = (float) json.getDouble("delay");
            rate = (float) json.getDouble("rate");
            decay = (float) json.getDouble("decay");
            depth = (float) json.getDouble("depth");
            delayUnit = json.getString("delay_unit");
            rateUnit = json.getString("rate_unit");
        } catch (JSONException e) {
            return;
        }

        this.delay = delay;
        this.rate = rate;
        this.decay = decay;
        this.depth = depth;
        this.delayUnit = delayUnit;
        this.rateUnit = rateUnit;
    }

    public float getDepth() {
        return depth;
    }

    public float getRate() {
        return rate;
    }

    public float getDecay() {
        return decay;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(delayUnit);
        dest.writeString(rateUnit);
        dest.writeFloat(delay);
        dest.writeFloat(rate);
        dest.writeFloat(decay);
        dest.writeFloat(depth);
    }
}
