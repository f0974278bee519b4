/*
 * Gives subclasses a shared toolbar. Each setContentView call finds R.id.toolbar in the new
 * layout, titles it with the app name and makes it the support action bar, and the title setters
 * then write to it.
 */
package com.lannoza.audioeditor.activity;

import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lannoza.audioeditor.R;

public abstract class BaseActivity extends AppCompatActivity {

    Toolbar toolbar;

    private void setupToolbar() {
        toolbar.setTitle(getString(R.string.app_name));
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
    }

    public void setToolbarTitle(final String title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    public boolean buildOptionsMenu(final Menu menu) {
        return false;
    }

    /**
     * Final, so subclasses add menus through buildOptionsMenu, whose default of false shows none.
     */
    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        return buildOptionsMenu(menu);
    }

    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);
        toolbar = findViewById(R.id.toolbar);
        setupToolbar();
    }

    @Override
    public void setTitle(final int titleId) {
        if (toolbar != null) {
            toolbar.setTitle(getString(titleId));
        }
    }
}
