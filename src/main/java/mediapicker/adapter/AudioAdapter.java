/*
 * Lists audio rows from a cursor, showing title, artist, album and album art, and passes clicks to
 * the listener kept by SelectionAdapter. Each bind records the row's file path and ID in pathToId
 * and gives the ID a timestamp string in idToStamp, which becomes the Glide signature for that
 * row's art. When swapCursor receives a cursor, refreshChangedIds checks it against pathToId
 * before the base class swaps it in. Any path whose ID changed gets a new stamp, so its art is
 * fetched again instead of coming from the memory cache.
 */
package mediapicker.adapter;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galvolix.mediapicker.util.FormatUtils;

import java.util.HashMap;
import java.util.Map;

import com.lannoza.audioeditor.R;
import app.res.ids.DrawableIds;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;

/**
 * AudioAdapter.java
 * Implements a RecyclerView Adapter
 * that handles the proper display for each row
 * in the RecylerView
 */
public class AudioAdapter extends SelectionAdapter<AudioAdapter.AudioViewHolder> {

    /**
     * Base URI for album art; bind appends the album ID from column 4, so album ID 12 gives
     * .../albumart/12.
     */
    private static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");

    /**
     * File path to the row ID it was last bound with. Only bind fills it, so only paths already
     * shown can be detected as changed.
     */
    private Map<String, Long> pathToId = new HashMap<>();

    /**
     * Row ID to a System.nanoTime() string used as the Glide signature; replacing the string makes
     * Glide treat the art as a new image.
     */
    private Map<Long, String> idToStamp = new HashMap<>();

    /**
     * Placeholder, error and fallback drawable; 0 selects the default audio icon.
     */
    private int placeholderRes;

    public AudioAdapter(Context context, Cursor cursor, int placeholderRes) {
        super(context, cursor);
        this.placeholderRes = placeholderRes;
    }

    /**
     * Method to determine when the ID associated with a row has changed.
     * A path that now has another ID gets a fresh artwork signature.
     * @param newCursor the cursor that is about to be swapped in
     * @return true if any ID changed
     */
    private boolean refreshChangedIds(Cursor newCursor) {
        boolean needsRefresh = false;

        // A null or empty cursor has nothing to compare, so false is returned. Moving the new
        // cursor here is harmless because binding moves it to each row again.
        if (newCursor != null && newCursor.getCount() > 0) {
            if (newCursor.moveToFirst()) {
                do {
                    long id;
                    String data;

                        id = newCursor.getLong(9);
                        data = newCursor.getString(1);

                    // Example: a path was bound with ID 5 and the new cursor lists it with ID 8.
                    // ID 8 then gets a fresh stamp, so its next bind uses a signature that no
                    // cached image was stored under.
                    if (pathToId.containsKey(data) && pathToId.get(data) != id) {
                        idToStamp.put(id, String.valueOf(System.nanoTime()));
                        needsRefresh = true;
                    }
                } while (newCursor.moveToNext());
            }
        }

        return needsRefresh;
    }


    @Override
    public Cursor swapCursor(Cursor newCursor) {
        // Stamps are updated before the base class swaps the cursor and rebinds; otherwise rows
        // would rebind with the old signatures.
        if (refreshChangedIds(newCursor)) {
            notifyDataSetChanged();
        }

        return super.swapCursor(newCursor);
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.mpick_audio_item, parent, false);
        AudioViewHolder vh = new AudioViewHolder(itemView);
        itemView.setTag(vh);
        return vh;
    }

    @Override
    public void onBindViewHolder(AudioViewHolder holder, Cursor cursor) {
        // While the hosting Activity is finishing, nothing is bound and no Glide load is started.
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            return;
        }
        holder.bind(cursor);
    }

    class AudioViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView thumbnail;
        ImageView playIcon;
        TextView titleText;
        TextView artistText;
        TextView albumText;
        FrameLayout playButton;
        FrameLayout selectedOverlay;


        AudioViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            thumbnail = (ImageView) itemView.findViewById(R.id.photo);
            playIcon = (ImageView) itemView.findViewById(R.id.ic_play);
            titleText = (TextView) itemView.findViewById(R.id.tv_audio_title);
            artistText = (TextView) itemView.findViewById(R.id.tv_audio_artist);
            albumText = (TextView) itemView.findViewById(R.id.tv_audio_album);
            playButton = (FrameLayout) itemView.findViewById(R.id.play);
            selectedOverlay = (FrameLayout) itemView.findViewById(R.id.mpick_active);
        }

        void bind(Cursor cursor) {
            if (cursor == null) {
                return;
            }
            // Columns are read by fixed position: 0 title, 1 path, 2 artist, 3 album, 4 album ID,
            // 9 row ID.
            String title = cursor.getString(0);
            String artist = cursor.getString(2);
            String album = cursor.getString(3);
            String data = cursor.getString(1);
            long id = cursor.getLong(9);

            // An empty title falls back to the file name without its extension. The platform's
            // unknown marker for artist or album is shown as a localized string.
            title = TextUtils.isEmpty(title) ? FormatUtils.removeExtension(data) : title;
            artist = TextUtils.equals(MediaStore.UNKNOWN_STRING, artist) ? getContext().getString(R.string.mpick_unknown) : artist;
            album = TextUtils.equals(MediaStore.UNKNOWN_STRING, album) ? getContext().getString(R.string.mpick_unknown) : album;

            titleText.setText(title);
            artistText.setText(artist);
            albumText.setText(album);

            long albumId = cursor.getLong(4);

            // A stamp is created once per ID and reused, so the same art is served from the cache.
            // Only refreshChangedIds replaces it.
            if (!idToStamp.containsKey(id)) {
                idToStamp.put(id, String.valueOf(System.nanoTime()));
            }

            // The overlay is set on every bind, because a recycled view from a selected row would
            // otherwise keep showing it.
            if (isSelected(id)) {
                selectedOverlay.setVisibility(View.VISIBLE);
            } else {
                selectedOverlay.setVisibility(View.INVISIBLE);
            }

            if (!TextUtils.isEmpty(data)) {
                int placeholder = placeholderRes != 0 ? placeholderRes : DrawableIds.mpick_audio_icon;
                RequestBuilder<Drawable> requestBuilder = Glide.with(getContext())
                        .load(ContentUris.withAppendedId(albumArtUri, albumId));

                requestBuilder.placeholder(placeholder);
                requestBuilder.error(placeholder);
                requestBuilder.fallback(placeholder);

                // Disk caching is off, so the signature only has to keep the memory cache in line.
                requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE);
                requestBuilder.signature(new ObjectKey(idToStamp.get(id)));
                requestBuilder.into(thumbnail);

                // The path is recorded after the load, so that a later swapCursor can notice the
                // path moving to another ID.
                pathToId.put(data, id);
            }

            playIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.mpick_ic_play_color_filter), PorterDuff.Mode.SRC_ATOP);

            // The position is read at click time through getAdapterPosition, so a row that has
            // moved since it was bound reports its current position.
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
                    // The long click is consumed only when a listener exists and returns true.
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
        }
    }
}
