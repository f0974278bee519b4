/*
 * Flanger settings that load from JSON, travel through a Parcel and report their delay in
 * milliseconds. loadFromJson reads eleven keys into locals and copies them to the fields only when
 * all of them parse. A missing or mistyped key therefore leaves the effect unchanged. The parcel
 * constructor reads the fields in the order writeToParcel writes them, after the base class data.
 * Both methods must change together, or values shift into the wrong fields.
 */
package com.galvolix.audioeffects.effects.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.lannoza.audioeditor.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 镶边效果
 *
 */
public class FlangerEffect extends AudioEffect {

    private String delayUnit; // 延迟单位
    private String rateUnit; // 间隔单位
    private String feedbackUnit; // 反馈单位
    private String interp; // 插值
    private String shape; // 形状
    private float delay; // 延迟
    private float depth; // 深度
    private int feedback; // 反馈
    private int mix; // 混合
    private float rate; // 间隔
    private int phase; // 相位

    /**
     * Lets a Parcel rebuild instances through the protected parcel constructor.
     */
    public static final Parcelable.Creator<FlangerEffect> CREATOR = new Parcelable.Creator<FlangerEffect>() {
        @Override
        public FlangerEffect createFromParcel(Parcel source) {
            return new FlangerEffect(source);
        }

        @Override
        public FlangerEffect[] newArray(int size) {
            return new FlangerEffect[size];
        }
    };

    public FlangerEffect() {
    }

    /**
     * Order: base data, the three unit strings, delay, depth, feedback, mix, rate, phase, then
     * interp and shape.
     */
    protected FlangerEffect(Parcel in) {
        super(in);
        delayUnit = in.readString();
        rateUnit = in.readString();
        feedbackUnit = in.readString();
        delay = in.readFloat();
        depth = in.readFloat();
        feedback = in.readInt();
        mix = in.readInt();
        rate = in.readFloat();
        phase = in.readInt();
        interp = in.readString();
        shape = in.readString();
    }

    public float getDepth() {
        return depth;
    }

    public float getRate() {
        return rate;
    }

    public int getPhase() {
        return phase;
    }

    @Override
    public String getName() {
        return "Flanger";
    }

    @Override
    public String getLocalizedName(Context context) {
        // Without a context it falls back to the fixed English name instead of the string
        // resource.
        if (context == null) {
            return getName();
        }
        return context.getString(R.string.audeffect_flanger);
    }

    @Override
    protected void loadFromJson(JSONObject obj) {
        String delayUnit;
        String rateUnit;
        String feedbackUnit;
        String interp;
        String shape;
        float delay;
        float depth;
        int feedback;
        int mix;
        float rate;
        int phase;
        // getInt and getDouble throw for absent keys and for values that can't convert to numbers.
        try {
            delayUnit = obj.getString("delay_unit");
            rateUnit = obj.getString("rate_unit");
            feedbackUnit = obj.getString("feedback_unit");
            interp = obj.getString("interp");
            shape = obj.getString("shape");
            delay = (float) obj.getDouble("delay");
            depth = (float) obj.getDouble("depth");
            feedback = obj.getInt("feedback");
            mix = obj.getInt("mix");
            rate = (float) obj.getDouble("rate");
            phase = obj.getInt("phase");
        } catch (JSONException e) {
            // Returning before any assignment keeps every previous value, so a load is all or
            // nothing.
            return;
        }
        this.delayUnit = delayUnit;
        this.rateUnit = rateUnit;
        this.feedbackUnit = feedbackUnit;
        this.interp = interp;
        this.shape = shape;
        this.rate = rate;
        this.delay = delay;
        this.depth = depth;
        this.feedback = feedback;
        this.mix = mix;
        this.phase = phase;
    }

    public int getFeedback() {
        return feedback;
    }

    public int getMix() {
        return mix;
    }

    public float getDelay() {
        // The comparison ignores case, and a null unit is tolerated. Example: delay 0.5 with unit
        // "Seconds" returns 500. Any other unit returns the stored number unchanged.
        if ("seconds".equalsIgnoreCase(delayUnit)) { // 为秒转换成毫秒
            return delay * 1000;
        }
        return delay;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base data goes first to match super(in) in the parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(delayUnit);
        dest.writeString(rateUnit);
        dest.writeString(feedbackUnit);
        dest.writeFloat(delay);
        dest.writeFloat(depth);
        dest.writeInt(feedback);
        dest.writeInt(mix);
        dest.writeFloat(rate);
        dest.writeInt(phase);
        dest.writeString(interp);
        dest.writeString(shape);
    }
}
