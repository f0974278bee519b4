/*
 * Base model for audio effects that are built from JSON and passed between Android components as
 * Parcelables. create maps a key string to an EffectType through parseType, builds the matching
 * subclass, sets the shared enabled flag and type, and then lets the subclass read its own
 * parameters through loadFromJson. Subclasses extend the parcel format. The base writes the
 * enabled byte and the type ordinal first, so each subclass constructor must call super(parcel)
 * before reading its own fields in the order its writeToParcel wrote them.
 */
package com.galvolix.audioeffects.effects.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

public abstract class AudioEffect implements Parcelable {
    /**
     * Defaults to true for effects constructed directly, but create overwrites it from JSON.
     */
    private boolean enabled = true;
    private EffectType type = EffectType.UNKNOWN;

    public AudioEffect() {
    }

    public AudioEffect(Parcel parcel) {
        setEnabled(parcel.readByte() != 0);
        // The type travels as its enum ordinal, with -1 meaning null, so reordering or inserting
        // EffectType constants changes how parcels that were already written decode.
        int position = parcel.readInt();

        setType(position == -1 ? null : EffectType.values()[position]);
    }

    public static EffectType parseType( String type){
        if(TextUtils.isEmpty(type)) return EffectType.UNKNOWN;
        // Matching ignores case and surrounding whitespace, so " Echo " gives ECHO. Keys outside
        // the listed names, including "unknown", fall through to UNKNOWN.
        switch(type.toLowerCase().trim()){
            case "trim":{
                return EffectType.TRIM;
            }
            case "fade":{
                return EffectType.FADE;
            }
            case "delay":{
                return EffectType.DELAY;
            }
            case "speed":{
                return EffectType.SPEED;
            }
            case "amplify":{
                return EffectType.AMPLIFY;
            }
            case "equalize":{
                return EffectType.EQUALIZE;
            }
            case "echo":{
                return EffectType.ECHO;
            }
            case "chorus":{
                return EffectType.CHORUS;
            }
            case "flanger":{
                return EffectType.FLANGER;
            }
            case "bass":{
                return EffectType.BASS;
            }
            case "treble":{
                return EffectType.TREBLE;
            }
            case "earwax":{
                return EffectType.EARWAX;
            }
            case "pitch":{
                return EffectType.PITCH;
            }
        }
        return EffectType.UNKNOWN;
    }

    /**
     * Returns null when value is null or when the key maps to UNKNOWN, because no case builds an
     * effect for it.
     */
    public static AudioEffect create(String key, JSONObject value){
        if(value == null) return null;

        AudioEffect.EffectType type = AudioEffect.parseType(key);
        AudioEffect effect = null;
        switch (type){
            case TRIM:{
                effect = new TrimEffect();
                break;
            }
            case FADE:{
                effect = new FadeEffect();
                break;
            }
            case DELAY: {
                effect = new DelayEffect();
                break;
            }
            case SPEED:{
                effect = new SpeedEffect();
                break;
            }
            case AMPLIFY:{
                effect = new AmplifyEffect();
                break;
            }
            case EQUALIZE:{
                effect = new Equalizer();
                break;
            }
            case ECHO:{
                effect = new EchoEffect();
                break;
            }
            case CHORUS:{
                effect = new ChorusEffect();
                break;
            }
            case FLANGER:{
                effect = new FlangerEffect();
                break;
            }
            case BASS:{
                effect = new BassEffect();
                break;
            }
            case TREBLE:{
                effect = new TrebleEffect();
                break;
            }
            case EARWAX:{
                effect = new EarwaxEffect();
                break;
            }
            case PITCH:{
                effect = new PitchEffect();
                break;
            }
        }

        if(effect != null){
            // optBoolean yields false when "enabled" is absent, so effects from JSON start
            // disabled unless the flag is present and true.
            effect.setEnabled(value.optBoolean("enabled"));
            effect.setType(type);
            // Runs after type and enabled are set. The subclass loaders in this package read
            // parameters into locals first and leave their fields untouched if a required key is
            // missing.
            effect.loadFromJson(value);
        }

        return effect;
    }

    public EffectType getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public abstract String getName();

    public abstract String getLocalizedName(Context context);

    protected abstract void loadFromJson(JSONObject json);

    public void setType(EffectType type) {
        this.type = type;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enabled ? 1 : 0));
        // Mirrors the parcel constructor: byte 1 or 0 for enabled, then the ordinal or -1.
        dest.writeInt(type == null ? -1 : getType().ordinal());
    }

    /**
     * Constant order matters for parcels because ordinals are written. PITCH comes before TREBLE
     * here, although parseType lists them the other way round.
     */
    public static enum EffectType {
        UNKNOWN,
        TRIM,
        FADE,
        DELAY,
        SPEED,
        AMPLIFY,
        EQUALIZE,
        ECHO,
        CHORUS,
        FLANGER,
        BASS,
        PITCH,
        TREBLE,
        EARWAX
    }
}
