package com.galvolix.audioeffects.effects.launcher;

/**
 * Plain holder with public mutable fields; nothing here validates index or count.
 */
public class PresetEntry {

    public int index;
    public String label;
    public int count;

    public PresetEntry(int index, String label, int count) {
        this.index = index;
        this.label = label;
        this.count = count;
    }
}
