/*
 * Whenever a layout is set, looks up its toolbar view, gives it the player title and installs it
 * as the support action bar. Subclasses fill the options menu through populateMenu, because
 * onCreateOptionsMenu is final and only forwards to it.
 */
package com.galvolix.videoplayer.player;

import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lannoza.audioeditor.R;

public class ToolbarActivity extends AppCompatActivity {
    Toolbar toolbar;

    private void setupToolbar() {
        toolbar.setTitle(getString(R.string.vp_title));
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setToolbarTitle(String title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    /**
     * The default adds no items and returns false, so no options menu is shown unless a subclass
     * overrides this and returns true.
     */
    public boolean populateMenu(Menu menu) {
        return false;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        return populateMenu(menu);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // setupToolbar uses the toolbar without a null check, so every layout passed here needs
        // R.id.toolbar.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar();
    }
}
