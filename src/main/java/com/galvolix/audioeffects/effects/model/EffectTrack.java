/*
 * An audio item with a list of effects, from which it derives a playback length. The length starts
 * from the item's own duration and is replaced by a trim length. It is then lengthened or scaled
 * by each enabled delay, speed, echo, chorus or flanger effect, in list order. The class also
 * reports total and enabled effect counts and an identity-based id.
 */
package com.galvolix.audioeffects.effects.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 效果音轨，包含效果列表
 *
 */
public class EffectTrack extends AudioItem {

    private List<AudioEffect> effects;

    /**
     * Starts from getDurationMs(). A TRIM effect replaces that with its own length, capped at the
     * duration, and when there are several the last one in the list wins.
     */
    private long computeDuration() {
        long duration = getDurationMs();
        if (effects == null) {
            return duration;
        }
        // TRIM is applied whether or not the effect is enabled, and null entries are skipped.
        for (AudioEffect e : effects) {
            if (e != null && e.getType() == AudioEffect.EffectType.TRIM) {
                duration = ((TrimEffect) e).getDurationMillis();
                if (duration > getDurationMs()) {
                    duration = getDurationMs();
                }
            }
        }
        // Order matters because speed scales what came before it. For 10000 ms, a 500 ms delay
        // followed by speed 200 gives 10500 × 0.5 = 5250. With speed first it gives 5000 + 500 =
        // 5500.
        for (AudioEffect e : effects) {
            if (e != null && e.isEnabled()) {
                if (e.getType() == AudioEffect.EffectType.DELAY) { // 延迟效果特殊处理
                    DelayEffect de = (DelayEffect) e;
                    int maxDelay = 0;
                    // Only the largest per-channel delay is added, each truncated to int first.
                    for (int i = 0; i < de.getChannelsCount(); i++) {
                        int delay = (int) de.getDelay(i);
                        if (delay > maxDelay) {
                            maxDelay = delay;
                        }
                    }
                    duration += maxDelay;
                }
                else if (e.getType() == AudioEffect.EffectType.SPEED) { // 变速
                    SpeedEffect se = (SpeedEffect) e;
                    // Speed is a percentage: 100 leaves the duration as is and 50 doubles it. The
                    // compound assignment truncates the float product back to long.
                    duration *= (1f / (se.getSpeed() / 100f));
                }
                else if (e.getType() == AudioEffect.EffectType.ECHO) { // 回声
                    EchoEffect ee = (EchoEffect) e;
                    duration += ee.getDelayMillis();
                }
                else if (e.getType() == AudioEffect.EffectType.CHORUS) { // 合唱
                    ChorusEffect ce = (ChorusEffect) e;
                    duration += ce.getDelayMillis();
                }
                else if (e.getType() == AudioEffect.EffectType.FLANGER) { // 镶边
                    FlangerEffect fe = (FlangerEffect) e;
                    // getDelay already converts a seconds delay to milliseconds.
                    duration += fe.getDelay();
                }
            }
        }
        return duration;
    }

    public int getEnabledCount() {
        if (effects == null) {
            return 0;
        }
        int count = 0;
        for (AudioEffect e : effects) {
            if (e.isEnabled()) {
                count++;
            }
        }
        return count;
    }

    public long getId() {
        // Derived from object identity, not content, so equal tracks usually differ in id.
        return System.identityHashCode(this);
    }

    public int getEffectCount() {
        return effects == null ? 0 : effects.size();
    }

    public void setEffects(List<AudioEffect> effects) {
        // A null list becomes an empty one. A non-null list is kept by reference and returned as
        // is by getEffects.
        this.effects = effects == null ? new ArrayList<AudioEffect>() : effects;
    }

    public long getDuration() {
        // Recomputed on every call from the current list, with no caching.
        return computeDuration();
    }

    public List<AudioEffect> getEffects() {
        return effects;
    }
}
