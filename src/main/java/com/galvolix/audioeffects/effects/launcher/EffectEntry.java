/*
 * Carries one effect's position, display label and icon resource id together, set by the
 * constructor and open to change afterwards.
 */
package com.galvolix.audioeffects.effects.launcher;

/**
 * Plain holder with public mutable fields; nothing here validates index or iconRes.
 */
public class EffectEntry {

    public int index;
    public String label;
    public int iconRes;

    public EffectEntry(int index, String label, int iconRes) {
        this.index = index;
        this.label = label;
        this.iconRes = iconRes;
    }
}
