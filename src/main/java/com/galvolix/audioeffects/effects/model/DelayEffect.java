/*
 * Stores one delay per channel with a single unit string for all of them. loadFromJson sets
 * channelsCount, delayUnit and delays together, and the Parcel constructor and writeToParcel carry
 * them in one fixed order. getDelays returns every channel in seconds, while getDelay returns one
 * channel in milliseconds. Both getters are bounded by channelsCount and rely on delays holding
 * exactly that many entries, which loadFromJson ensures.
 */
package com.galvolix.audioeffects.effects.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.lannoza.audioeditor.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 延迟效果
 *
 */
public class DelayEffect extends AudioEffect {

    private int channelsCount; // 延迟通道的个数
    private String delayUnit; // 延迟的单位
    private float[] delays; // 每个通道的延迟

    public static final Parcelable.Creator<DelayEffect> CREATOR = new Parcelable.Creator<DelayEffect>() {
        @Override
        public DelayEffect createFromParcel(Parcel source) {
            return new DelayEffect(source);
        }

        @Override
        public DelayEffect[] newArray(int size) {
            return new DelayEffect[size];
        }
    };

    public DelayEffect() {
    }

    /**
     * The order channelsCount, delayUnit, delays must match writeToParcel.
     */
    protected DelayEffect(Parcel in) {
        super(in);
        channelsCount = in.readInt();
        delayUnit = in.readString();
        delays = in.createFloatArray();
    }

    /**
     * Returns each delay in seconds. Values in "seconds" (any case) are kept, and any other unit
     * is treated as milliseconds, so 250 becomes 0.25. Returns null when channelsCount is 0 or
     * less.
     */
    public float[] getDelays() {
        // A fresh DelayEffect has channelsCount 0 and delays null, so this check also keeps the
        // loop off a null array.
        if (channelsCount > 0) {
            float[] delays = new float[channelsCount];
            int index = 0;
            // index follows the source position, and the result is sized by channelsCount, so the
            // two lengths must agree.
            for (float delay : this.delays) {
                if ("seconds".equalsIgnoreCase(delayUnit)) { // 单位为秒时直接使用
                    delays[index++] = delay;
                }
                else { // 毫秒转换成秒
                    delays[index++] = delay / 1000f;
                }
            }
            return delays;
        }
        return null;
    }

    /**
     * 获取指定通道的延迟
     *
     * @param channel 通道
     * @return 延迟，单位毫秒ms
     */
    public float getDelay(int channel) {
        // Any channel outside 0 to channelsCount-1 gives 0 instead of an exception; with 2
        // channels, channel 2 returns 0.
        if (channel < channelsCount && channel >= 0) {
            // Seconds are scaled up, so 0.25 becomes 250.
            if ("seconds".equalsIgnoreCase(delayUnit)) { // 为秒转换成毫秒
                return delays[channel] * 1000f;
            }
            return delays[channel];
        }
        return 0f;
    }

    @Override
    public String getName() {
        return "Delay";
    }

    @Override
    public String getLocalizedName(Context context) {
        if (context == null) {
            return getName();
        }
        return context.getString(R.string.audeffect_delay);
    }

    @Override
    protected void loadFromJson(JSONObject obj) {
        int channelsCount;
        String delayUnit;
        float[] delays;
        try {
            // getInt truncates a fractional count, so 2.9 gives 2 channels.
            channelsCount = obj.getInt("channels_count");
            delayUnit = obj.getString("delay_unit");
            // The array is sized by channels_count, not by the JSON array. With 2 channels, [10,
            // 20, 30] keeps [10, 20] and [10] gives [10, 0].
            delays = new float[channelsCount];
            JSONArray array = obj.getJSONArray("delays");
            for (int i = 0; i < array.length(); i++) {
                if (i < channelsCount) {
                    // A non-numeric element throws, which abandons the whole load.
                    delays[i] = (float) array.getDouble(i);
                }
            }
        } catch (JSONException e) {
            return;
        }
        // Assigned only after every read succeeds, so a failed load keeps the previous state.
        this.channelsCount = channelsCount;
        this.delayUnit = delayUnit;
        this.delays = delays;
    }

    public int getChannelsCount() {
        return channelsCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Same order the Parcel constructor reads: count, unit, array.
        dest.writeInt(channelsCount);
        dest.writeString(delayUnit);
        dest.writeFloatArray(delays);
    }
}
