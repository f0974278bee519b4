package mediapicker.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvolix.mediapicker.util.FormatUtils;
import com.galvolix.mediapicker.util.LinearLayoutManagerWithSmoothScroller;
import com.galvolix.audioeffects.effects.widget.GridSpacingItemDecoration;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.lannoza.audioeditor.R;
import app.res.ids.DrawableIds;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;

/**
 * VideoAdapter.java
 * Implements a RecyclerView Adapter
 * that handles the proper display for each row
 * in the RecylerView
 */
public class VideoAdapter extends SelectionAdapter<VideoAdapter.VideoViewHolder> {
    /**
     * Starts at -1 until setLayoutMode records 0 or 1. Only the value 1 picks the grid item
     * layout.
     */
    private int layoutMode = -1;
    /**
     * Holds the last id bound for each file path. It is filled in bind and compared in
     * refreshChangedIds.
     */
    private Map<String, Long> pathToId = new HashMap<>();
    /**
     * Holds one stamp string per id, which bind passes to the image request. A stamp is replaced
     * only when refreshChangedIds sees a path come back under another id.
     */
    private Map<Long, String> idToStamp = new HashMap<>();
    private DividerItemDecoration divider;
    private GridSpacingItemDecoration gridSpacing;

    public VideoAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    /**
     * Method to determine when the ID associated with a row has changed.
     * A path that now has another ID gets a fresh thumbnail signature.
     * @param newCursor the cursor that is about to be swapped in
     * @return true if any ID changed
     */
    private boolean refreshChangedIds(Cursor newCursor) {
        boolean needsRefresh = false;

        // A null or empty cursor returns false and touches no stamps.
        if (newCursor != null && newCursor.getCount() > 0) {
            if (newCursor.moveToFirst()) {
                do {
                    // Column 9 is the id and column 4 the file path. These indices must match the
                    // projection of every cursor given to this adapter.
                    long id = newCursor.getLong(9);
                    String data = newCursor.getString(4);
                    // containsKey runs first, so the stored Long is never null when unboxed and
                    // the comparison is by value.
                    if (pathToId.containsKey(data) && pathToId.get(data) != id) {
                        // Keyed by the new id, so the next bind of that row gets a stamp different
                        // from any earlier one.
                        idToStamp.put(id, String.valueOf(System.nanoTime()));
                        needsRefresh = true;
                    }
                } while (newCursor.moveToNext());
            }
        }

        return needsRefresh;
    }

    /**
     * Converts int representing DP to the proper pixel size according to the Resources
     */
    private int dpToPx(int dp) {
        // Rounds to the nearest pixel: 10 dp at density 1.5 gives 15 px, and at 2.0 gives 20 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics()));
    }

    /**
     * Overrides the base swap cursor implementation to handle refreshing changed IDs
     */
    @Override
    public Cursor swapCursor(Cursor newCursor) {
        // Stamps are refreshed before the swap so rows bound after it already use the new values.
        // The base swap also notifies on its own.
        if (refreshChangedIds(newCursor)) {
            notifyDataSetChanged();
        }
        return super.swapCursor(newCursor);
    }

    /**
     * Returns the proper instance of VideoViewHolder associated with this item
     */
    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only mode 1 inflates the grid item; 0 and the initial -1 inflate the list item. Holders
        // created before a mode change keep their old layout.
        View itemView = inflater.inflate(layoutMode == 1 ? R.layout.mpick_grid_video_item : R.layout.mpick_video_item, parent, false);
        VideoViewHolder vh = new VideoViewHolder(itemView);
        // Lets code holding only the item view get its holder back.
        itemView.setTag(vh);
        return vh;
    }

    /**
     * Records the item layout mode (1 is grid) and switches the recyclerview
     * between list view and gridview
     * @param recyclerView the list to configure
     * @param mode 0 or 1; other values are ignored
     */
    public void setLayoutMode(RecyclerView recyclerView, int mode) {
        // Any other mode, or a null list, leaves layoutMode and the list untouched.
        if (mode != 0 && mode != 1 || recyclerView == null) {
            return;
        }

        layoutMode = mode;

        LinearLayoutManager layoutManager;
        RecyclerView.ItemDecoration rvItemDecoration;

        // The new manager follows mode: 1 gives a 2-column grid, 0 a list.
        if (mode == 1) {
            layoutManager = new GridLayoutManager(getContext(), 2);
            if (gridSpacing == null) {
                // A span count of 2 matches the grid's 2 columns. It is created once and reused on
                // later switches.
                gridSpacing = new GridSpacingItemDecoration(2, dpToPx(10), true);
            }

            recyclerView.removeItemDecoration(divider);
            rvItemDecoration = gridSpacing;
        } else {
            layoutManager = new LinearLayoutManagerWithSmoothScroller(getContext().getApplicationContext());
            if (divider == null) {
                // Created once, with the orientation of the new list manager.
                divider = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
                Drawable divDrawable = ContextCompat.getDrawable(getContext(), DrawableIds.mpick_inset_video_divider);
                // If the drawable cannot be resolved, the divider keeps its default drawable.
                if (divDrawable != null) {
                    divider.setDrawable(divDrawable);
                }
            }

            recyclerView.removeItemDecoration(gridSpacing);
            rvItemDecoration = divider;
        }
        // Removed first, so asking again for the mode in use does not add it twice.
        recyclerView.removeItemDecoration(rvItemDecoration);
        recyclerView.addItemDecoration(rvItemDecoration);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(this);
    }

    /**
     * Binds a cursor object value to our viewholder inflated from inflater
     */
    @Override
    public void onBindViewHolder(VideoViewHolder holder, Cursor cursor) {
        // The base class has already moved the cursor to this holder's position.
        holder.bind(cursor);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView sizeText;
        TextView durationText;
        TextView titleText;
        ImageView thumbnail;
        FrameLayout playButton;
        ImageView playIcon;
        FrameLayout selectedOverlay;

        VideoViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            sizeText = (TextView) itemView.findViewById(R.id.video_size);
            durationText = (TextView) itemView.findViewById(R.id.video_duration);
            titleText = (TextView) itemView.findViewById(R.id.video_title);
            thumbnail = (ImageView) itemView.findViewById(R.id.photo);
            playButton = (FrameLayout) itemView.findViewById(R.id.play);
            playIcon = (ImageView) itemView.findViewById(R.id.ic_play);

            selectedOverlay = (FrameLayout) itemView.findViewById(R.id.mpick_active);

            //We want the bg to be partially transparent and set a proper Alpha value
            durationText.getBackground().setAlpha(70);
        }

        /**
         * When a viewholder is used for binding a cursor object to itself
         */
        void bind(Cursor cursor) {
            // Uses the same column indices as refreshChangedIds: 9 is the id and 4 the path, while
            // 6 and 7 hold size and duration.
            long id = cursor.getLong(9);

            long size = cursor.getLong(6);
            long duration = cursor.getLong(7);
            String title = cursor.getString(0);
            String data = cursor.getString(4);

            if (TextUtils.isEmpty(title)) {
                // A blank title falls back to the file path with its extension removed.
                title = FormatUtils.removeExtension(data);
            }

            sizeText.setText(FormatUtils.formatFileSize(size));
            durationText.setText(FormatUtils.formatDuration(duration));
            titleText.setText(title);

            if (isSelected(id)) {
                // Uses INVISIBLE rather than GONE, so the overlay keeps its space and the item
                // size does not change on selection.
                selectedOverlay.setVisibility(View.VISIBLE);
            } else {
                selectedOverlay.setVisibility(View.INVISIBLE);
            }

            if (!TextUtils.isEmpty(data)) {
                // A stamp is made once per id and kept across binds. Only refreshChangedIds
                // replaces it.
                if (!idToStamp.containsKey(id)) {
                    idToStamp.put(id, String.valueOf(System.nanoTime()));
                }

                // Runs only for a non-empty path. Otherwise no request is made and pathToId is not
                // updated for this row.
                RequestBuilder<Drawable> requestBuilder = Glide.with(getContext())
                        .load(Uri.fromFile(new File(data)));
                requestBuilder.placeholder((Drawable) null);
                requestBuilder.error((Drawable) null);
                requestBuilder.fallback((Drawable) null);

                requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE);
                requestBuilder.signature(new ObjectKey(idToStamp.get(id)));
                requestBuilder.into(thumbnail);

                // Recorded so that the next cursor swap can spot this path returning under another
                // id.
                pathToId.put(data, id);
            }

            // Listeners are set again on every bind because holders are reused for other rows.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final SelectionListener listener = getListener();
                    if (listener != null) {
                        listener.onItemClick(rootView, getAdapterPosition());
                    }
                }
            });
            rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final SelectionListener listener = getListener();
                    // The long click is consumed only when a listener exists and reports it as
                    // handled.
                    if (listener != null && listener.onItemLongClick(rootView, getAdapterPosition())) {
                        return true;
                    }
                    return false;
                }
            });

            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final SelectionListener listener = getListener();
                    if (listener != null) {
                        listener.onButtonClick(rootView, getAdapterPosition());
                    }
                }
            });

            playIcon.setColorFilter(ContextCompat.getColor(getContext(),
                    R.color.mpick_ic_play_color_filter), PorterDuff.Mode.SRC_ATOP);
        }
    }
}
