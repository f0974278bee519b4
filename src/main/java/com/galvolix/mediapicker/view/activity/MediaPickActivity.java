/*
 * Hosts a pager whose pages are built on demand by an inline adapter, with the settings packed by
 * the intent factories read back in onCreate and getItem. The page fragments report picks through
 * onMediaClick, which forwards the paths to the target screen or hands them back as the result,
 * and then always finishes. The toolbar colour animates to the action-mode colour when a selection
 * starts; animateColorReverse must be called from outside to bring it back.
 */
package com.galvolix.mediapicker.view.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lannoza.audioeditor.R;

import java.util.ArrayList;
import java.util.Arrays;

import media.picker.ui.AudioPickerFragment;
import media.picker.ui.BaseMediaFragment;
import media.picker.ui.BrowseFileFragment;
import media.picker.ui.MediaRecordFragment;
import media.picker.ui.VideoListFragment;

/**
 * Picks audio (media type 1) or video (0) files: the list page, the record page and the browse
 * page. A pick starts the target screen with the caller's extras, ARG_RETURN_DATA, the first path
 * as the data and every path in "data"; with no target it is the result (RESULT_OK).
 */
public class MediaPickActivity extends AppCompatActivity implements BaseMediaFragment.OnMediaClickListener {
    /**
     * Intent extra keys; ARG_MULTI_SELECT and ARG_PLACE_HOLDER also serve as the list fragment's
     * argument keys.
     */
    private static final String ARG_MEDIA_TYPE = "ARG_MEDIA_TYPE";
    private static final String ARG_PLACE_HOLDER = "ARG_PLACE_HOLDER";
    private static final String ARG_TARGET = "ARG_TARGET";
    private static final String ARG_EXTRAS = "ARG_EXTRAS";
    private static final String ARG_MULTI_SELECT = "ARG_MULTI_SELECT";
    private static final String ARG_BANNER_ID = "ARG_BANNER_ID";

    private Toolbar toolbar;

    /**
     * Same as the multi-select factory with multi-select off.
     */
    public static Intent createIntent(Context context, int mediaType, int placeholderRes, Class<?> target,
                                      Bundle extras, String bannerId) {
        return createIntentWithMultiSelect(context, mediaType, placeholderRes, target, extras, false, bannerId);
    }

    public static Intent createIntentWithMultiSelect(Context context, int mediaType, int placeholderRes,
                                                     Class<?> target, Bundle extras, boolean multiSelect,
                                                     String bannerId) {
        return new Intent(context, MediaPickActivity.class)
                .putExtra(ARG_MEDIA_TYPE, mediaType)
                .putExtra(ARG_PLACE_HOLDER, placeholderRes)
                .putExtra(ARG_TARGET, target)
                .putExtra(ARG_EXTRAS, extras)
                .putExtra(ARG_MULTI_SELECT, multiSelect)
                .putExtra(ARG_BANNER_ID, bannerId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mpick_activity);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // With no media-type extra the picker defaults to audio (1).
        final int mediaType = getIntent().getIntExtra(ARG_MEDIA_TYPE, 1);
        // The title array decides how many pages there are; any media type other than 1 gets the
        // video titles.
        final String[] titles = getResources().getStringArray(mediaType == 1 ? R.array.mpick_audio_pages : R.array.mpick_video_pages);
        ViewPager pager = findViewById(R.id.pager);
        // Keeps every other page alive, so 3 titles give a limit of 2 and switching pages never
        // rebuilds a fragment.
        pager.setOffscreenPageLimit(titles.length - 1);
        // With this behaviour only the visible page is resumed; the kept-alive pages stay started.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Positions 1 and 2 are always record and browse whatever the titles say; position
                // 0 and any other position get the list page.
                if (position == 1) {
                    return MediaRecordFragment.newInstance(mediaType);
                } else if (position == 2) {
                    return BrowseFileFragment.newInstance(mediaType);
                }
                Fragment list = mediaType == 1 ? new AudioPickerFragment() : new VideoListFragment();
                Bundle args = new Bundle();
                // The list page gets the multi-select flag (default false) and placeholder
                // resource (default 0) from the launching intent.
                args.putBoolean(ARG_MULTI_SELECT, getIntent().getBooleanExtra(ARG_MULTI_SELECT, false));
                args.putInt(ARG_PLACE_HOLDER, getIntent().getIntExtra(ARG_PLACE_HOLDER, 0));
                list.setArguments(args);
                return list;
            }
        });
    }

    @Override
    public void onMediaClick(String... paths) {
        // Copied into an ArrayList because putStringArrayListExtra accepts only that type.
        ArrayList<String> list = new ArrayList<>(Arrays.asList(paths));
        // The target class travels as a Serializable extra; null means the caller wants the paths
        // as a result.
        Class<?> target = (Class<?>) getIntent().getSerializableExtra(ARG_TARGET);
        if (target != null) {
            Intent intent = new Intent(this, target);
            Bundle extras = getIntent().getBundleExtra(ARG_EXTRAS);
            if (extras != null) {
                intent.putExtras(extras);
            }
            // The target gets every path in "data" and only the first as its data URI, so at least
            // one path must be passed.
            intent.putExtra("ARG_RETURN_DATA", true)
                    .putStringArrayListExtra("data", list)
                    .setData(Uri.parse(paths[0]));
            startActivity(intent);
        } else {
            // Without a target the same paths go back to the caller with RESULT_OK.
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("data", list).setData(Uri.parse(paths[0])));
        }
        // The picker closes in both cases, after starting the target or setting the result.
        finish();
    }

    /** The toolbar takes the action mode's colour while a selection is made. */
    @Override
    public void onSupportActionModeStarted(@NonNull ActionMode mode) {
        super.onSupportActionModeStarted(mode);
        animateColor(R.color.colorPrimary, R.color.mpick_action_mode);
    }

    /**
     * Restores the primary colour; nothing here calls it when the action mode ends, so the owner
     * of the mode must.
     */
    public void animateColorReverse() {
        animateColor(R.color.mpick_action_mode, R.color.colorPrimary);
    }

    private void animateColor(int from, int to) {
        // Colours are resolved from resources first, and ofArgb blends their channels rather than
        // the raw ints.
        ValueAnimator animator = ValueAnimator.ofArgb(ContextCompat.getColor(this, from), ContextCompat.getColor(this, to));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each animation frame repaints the toolbar background with the in-between colour.
                toolbar.setBackgroundColor((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
