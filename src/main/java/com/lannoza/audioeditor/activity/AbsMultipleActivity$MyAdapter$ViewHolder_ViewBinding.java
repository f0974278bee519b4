/*
 * Wires the row views of AbsMultipleActivity.MyAdapter.ViewHolder by looking up six views by id in
 * one inflated row and storing each in the holder's matching field, cast to its widget type. When
 * a required view is missing, findRequiredViewAsType throws and puts the quoted field description
 * in the message.
 */
package com.lannoza.audioeditor.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lannoza.audioeditor.R;

public class AbsMultipleActivity$MyAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * The given view must be a row that contains all six ids. Lookups run in order, so a missing
     * id stops binding at that field.
     */
    public AbsMultipleActivity$MyAdapter$ViewHolder_ViewBinding(final AbsMultipleActivity.MyAdapter.ViewHolder target, View view) {
        target.mAlbumArt = Utils.findRequiredViewAsType(view, R.id.album_art, "field 'mAlbumArt'", AppCompatImageView.class);
        target.mMusicTitle = Utils.findRequiredViewAsType(view, R.id.music_title, "field 'mMusicTitle'", AppCompatTextView.class);
        target.mNumEffects = Utils.findRequiredViewAsType(view, R.id.num_effects, "field 'mNumEffects'", AppCompatTextView.class);
        target.mEdit = Utils.findRequiredViewAsType(view, R.id.edit_effects, "field 'mEdit'", FrameLayout.class);
        target.mDelete = Utils.findRequiredViewAsType(view, R.id.delete_music, "field 'mDelete'", FrameLayout.class);
        target.mRoot = Utils.findRequiredViewAsType(view, R.id.root, "field 'mRoot'", LinearLayout.class);
    }

    @Override
    public void unbind() {
    }
}
