/*
 * Holds one RecyclerView and an inner adapter over EffectEntry items. setViewType switches between
 * a LinearLayoutManager with a divider and a two-span GridLayoutManager with spacing, removing the
 * other mode's decoration so only one is attached. The adapter returns the outer viewType for
 * every position, so all rows use the same layout. Each row forwards clicks to the
 * OnEffectClickListener registered on the view. setList replaces the adapter data with a copy and
 * rebinds everything.
 */
package com.galvolix.audioeffects.effects.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import com.lannoza.audioeditor.R;
import app.media.drawables.MediaDrawableIds;
import com.galvolix.audioeffects.effects.launcher.EffectEntry;
import app.media.DebouncedClickListener;

/**
 * RecyclerView wrapper that shows EffectEntry items as a list (viewType 0) or as a two-column grid
 * (viewType 1).
 */
public class EffectsList extends FrameLayout {
    private RecyclerView recyclerView;
    private EffectsAdapter adapter;
    private OnEffectClickListener clickListener;
    private DividerItemDecoration dividerDecoration;
    private GridSpacingItemDecoration gridItemDecoration;
    /**
     * 0 means list and 1 means grid; setViewType accepts only these two values.
     */
    private int viewType = 0;

    public interface OnEffectClickListener {
        public void onEffectClick(EffectEntry effect);
    }

    private class EffectsAdapter extends RecyclerView.Adapter<EffectsAdapter.EffectViewHolder> {
        private List<EffectEntry> items;

        public EffectsAdapter(List<EffectEntry> items) {
            // A null list becomes an empty one, so getItemCount returns 0 rather than throwing.
            this.items = items == null ? new ArrayList<EffectEntry>() : items;
        }

        @Override
        public int getItemViewType(int position) {
            // Every row gets the current mode as its type. Because the type changes with the mode,
            // holders inflated for the old layout are not reused for the new one.
            return viewType;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //viewType 0 - list, 1 - grid
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(viewType == 1 ? R.layout.grid_effect_item : R.layout.effect_item, parent, false);
            return new EffectViewHolder(view);
        }

        @Override
        public void onBindViewHolder(EffectViewHolder holder, int position) {
            holder.bind(position);
        }

        public void setItems(List<EffectEntry> entries) {
            if (entries == null)
                entries = new ArrayList<>();
            // Copies the entries, so later changes to the caller's list do not reach the adapter
            // until setList is called again.
            this.items = new ArrayList<>(entries);
            notifyDataSetChanged();
        }

        class EffectViewHolder extends RecyclerView.ViewHolder {
            ImageView iconView;
            AppCompatTextView titleView;
            View rootView;

            EffectViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                titleView = itemView.findViewById(R.id.title);
                iconView = itemView.findViewById(R.id.icon);
            }

            void bind(final int position) {
                // Out-of-range positions leave the holder showing whatever it was last bound to.
                if (position < 0 || position >= items.size())
                    return;//invalid, don't bind
                // The final local lets the click listener report the entry bound here, not
                // whatever sits at this position later.
                final EffectEntry entry = items.get(position);
                titleView.setText(entry.label);

                // iconRes is a drawable resource id.
                iconView.setImageResource(entry.iconRes);

                // A new listener is set on every bind, replacing the one from the holder's
                // previous position. clickListener is read at click time, so a listener set after
                // binding still receives clicks.
                rootView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View view) {
                        if (clickListener != null) {
                            clickListener.onEffectClick(entry);
                        }
                    }
                });

            }
        }
    }

    public EffectsList(Context context) {
        this(context, null);
    }

    public EffectsList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EffectsList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Rebuilds the layout manager and swaps decorations for the current viewType. It is called
     * once from initView and again on every valid setViewType.
     */
    private void updateLayoutManager() {
        RecyclerView.LayoutManager layoutManager;
        RecyclerView.ItemDecoration itemDecoration;
        if (viewType == 0) {
            layoutManager = new LinearLayoutManager(getContext().getApplicationContext());
            // The divider is built once and reused for every switch back to list mode.
            if (dividerDecoration == null) {
                dividerDecoration = new DividerItemDecoration(getContext(), ((LinearLayoutManager) layoutManager).getOrientation());
                Drawable dividerDrawable = ContextCompat.getDrawable(getContext(), MediaDrawableIds.effects_list_divider);
                if (dividerDrawable != null) {
                    dividerDecoration.setDrawable(dividerDrawable);
                }
            }
            recyclerView.removeItemDecoration(gridItemDecoration);
            itemDecoration = dividerDecoration;
        } else {
            // Two columns, matching the span count given to the spacing decoration.
            layoutManager = new GridLayoutManager(getContext(), 2);

            if (gridItemDecoration == null) {
                // 10 dp of spacing is converted to pixels; at density 2.0 that is 20 px.
                gridItemDecoration = new GridSpacingItemDecoration(2, dpToPx(10), true);
            }
            recyclerView.removeItemDecoration(dividerDecoration);
            itemDecoration = gridItemDecoration;

        }

        // Removed first, so setting the mode already shown does not add it a second time.
        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(itemDecoration);
        // A fresh layout manager is created on every call; setting the adapter again makes rows
        // re-layout under it.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private int dpToPx(int dp) {
        Resources r = getContext().getResources();
        // Converts dp using display density and rounds; for example, 10 dp at density 2.625 is
        // 26.25, which becomes 26 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    private void initView() {
        // Inflate and set the layout for the view
        LayoutInflater.from(getContext()).inflate(R.layout.recycler_view, this, true);
        recyclerView = findViewById(R.id.recycler_view);
        // Starts with an empty list until setList supplies entries.
        adapter = new EffectsAdapter(null);
        recyclerView.setHasFixedSize(true);
        // viewType is still 0 here, so the view always starts in list mode.
        updateLayoutManager();
    }

    public void setList(List<EffectEntry> entries) {
        adapter.setItems(entries);
    }

    public void setOnEffectClickListener(OnEffectClickListener listener) {
        clickListener = listener;
    }

    public void setViewType(int viewType) {
        // Values other than 0 and 1 are ignored without any change.
        if (viewType == 0 || viewType == 1) {
            this.viewType = viewType;
            updateLayoutManager();
        }
    }
}
