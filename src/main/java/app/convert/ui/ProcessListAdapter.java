/*
 * Shows conversion tasks in a list view, one inflated row per task, whose icon, status text and
 * buttons follow the task's status. The adapter keeps its own copy of the task list; setItems,
 * addItems and updateItem change it while holding the lock and then call notifyDataSetChanged so
 * the list rebinds its rows. getView reuses rows through a holder kept in the view tag, and each
 * bind attaches debounced click listeners that pass open, share and cancel clicks to the
 * ItemActionListener the caller has set. updateItem finds a task by its index field and copies the
 * new values into the object already in the list.
 */
package app.convert.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import com.lannoza.audioeditor.R;
import app.resources.DrawableIds;
import app.resources.StringIds;
import app.resources.ViewIds;
import app.equalizer.presets.DebugLog;
import app.convert.core.model.ConvertTask;
import app.media.DebouncedClickListener;

public class ProcessListAdapter extends BaseAdapter {
    /**
     * Monitor held by setItems, addItems, updateItem, getItem and getItemId while they read or
     * change items.
     */
    private final Object lock = new Object();
    private LayoutInflater inflater;
    private List<ConvertTask> items;
    private ItemActionListener itemActionListener;

    public ProcessListAdapter(Context context, List<ConvertTask> items) {
        this.inflater = LayoutInflater.from(context);
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            // The list is copied, so later changes to the caller's list do not reach the adapter.
            this.items = new ArrayList<>(items);
        }
    }

    public void setItems(List<ConvertTask> items) {
        synchronized (lock) {
            // A null argument empties the current list in place, while a non-null one replaces the
            // field with a fresh copy.
            if (items == null) {
                this.items.clear();
            } else {
                this.items = new ArrayList<>(items);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ConvertTask getItem(int i) {
        synchronized (lock) {
            // A position outside the list gives null, and bind returns at once for null, so that
            // row is left showing whatever it held before.
            if (i >= 0 && i < items.size()) {
                return items.get(i);
            } else {
                return null;
            }
        }
    }

    @Override
    public long getItemId(int i) {
        synchronized (lock) {
            // The position itself serves as the id, with -1 for any position outside the list.
            if (i >= 0 && i < items.size()) {
                return i;
            } else {
                return -1;
            }
        }
    }

    /**
     * Walks the list in order and returns the first task whose status is RUNNING, or null if there
     * is none.
     */
    public ConvertTask getRunningItem() {
        for (ConvertTask item : items) {
            if (item.status == ConvertTask.TaskStatus.RUNNING) {
                return item;
            }
        }

        return null;
    }

    public void addItems(List<ConvertTask> items) {
        synchronized (lock) {
            // A null list adds nothing; otherwise the new tasks go after the existing ones.
            if (items == null) {
                return;
            }
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ProcessViewHolder holder;
        // A new row is inflated and given a holder stored as its tag, while a recycled row takes
        // its holder back from the tag, so the findViewById lookups run once per row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ffmpeg_process_item, viewGroup, false);
            holder = new ProcessViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ProcessViewHolder) convertView.getTag();
        }
        holder.bind(getItem(i));
        return convertView;
    }

    public void setItemActionListener(ItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    /**
     * Row button callbacks, each receiving the task the row was bound to when it was clicked.
     */
    public interface ItemActionListener {
        void onOpen(ConvertTask convertTask);

        void onShare(ConvertTask convertTask);

        void onCancel(ConvertTask convertTask);
    }

    /**
     * Caches the row's sub-views and applies the list colours once, when the row is created.
     */
    private class ProcessViewHolder {

        private View itemView;
        private AppCompatTextView titleView;
        private AppCompatTextView statusView;
        private FrameLayout actionsLayout;
        private LinearLayout successOptions;
        private FrameLayout cancelButton;
        private FrameLayout shareButton;
        private FrameLayout openButton;
        private AppCompatImageView statusIcon;

        ProcessViewHolder(View view) {
            // For a null view every field stays null, and bind then returns early because itemView
            // is null.
            if (view == null) {
                return;
            }
            itemView = view;
            titleView = (AppCompatTextView) view.findViewById(ViewIds.process_title);
            statusView = (AppCompatTextView) view.findViewById(ViewIds.txt_finish_process_status);
            actionsLayout = (FrameLayout) view.findViewById(ViewIds.process_actions);
            successOptions = (LinearLayout) view.findViewById(ViewIds.success_options);
            cancelButton = (FrameLayout) view.findViewById(ViewIds.btn_cancel);
            shareButton = (FrameLayout) view.findViewById(ViewIds.btn_share);
            openButton = (FrameLayout) view.findViewById(ViewIds.btn_open);
            statusIcon = (AppCompatImageView) view.findViewById(ViewIds.current_symbol);
            itemView.setBackgroundColor(ContextCompat.getColor(view.getContext(),
                    R.color.fmc_convert_list_item_bg));
            ((ImageView) shareButton.findViewById(ViewIds.iv_share)).setColorFilter(ContextCompat.getColor(view.getContext(),
                    R.color.fmc_convert_list_item_controls_tint));
            ((ImageView) openButton.findViewById(ViewIds.iv_play)).setColorFilter(ContextCompat.getColor(view.getContext(),
                    R.color.fmc_convert_list_item_controls_tint));
            ((ImageView) cancelButton.findViewById(ViewIds.iv_delete)).setColorFilter(ContextCompat.getColor(view.getContext(),
                    R.color.fmc_convert_list_item_controls_tint));
            statusView.setTextColor(ContextCompat.getColor(view.getContext(),
                    R.color.fmc_convert_list_item_failed_cancelled_txt_color));
            titleView.setTextColor(ContextCompat.getColor(view.getContext(),
                    R.color.fmc_convert_list_item_process_name_txt_color));
        }

        void bind(ConvertTask data) {
            if (data == null || itemView == null) {
                return;
            }
            // Fresh listeners on every bind, because a recycled row may now show a different task
            // and each listener holds the task it was made for.
            openButton.setOnClickListener(new ButtonClickListener(data));
            shareButton.setOnClickListener(new ButtonClickListener(data));
            cancelButton.setOnClickListener(new ButtonClickListener(data));

            Context context = itemView.getContext();
            titleView.setText(data.title);

            ConvertTask.TaskStatus status = data.status;
            // Re-enabled first, since a recycled row may still be disabled from showing a RUNNING
            // task at 100%.
            cancelButton.setEnabled(true);
            switch (status) {
                case PENDING:
                    statusView.setVisibility(View.INVISIBLE);
                    actionsLayout.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                    successOptions.setVisibility(View.GONE);
                    statusIcon.setImageResource(DrawableIds.fmc_ic_pending_28);
                    break;
                case RUNNING:
                    int progress = 0;
                    // Percent is progress over duration: progress 45 of duration 60 gives 0.75 *
                    // 100 = 75. The float cast keeps any value below the total from becoming 0
                    // through integer division, and a duration of 0 or less leaves progress at 0,
                    // so cancel stays enabled.
                    int total = data.duration;
                    if (total > 0) {
                        progress = (int) (((float) data.progress / total) * 100);
                    }
                    // Cancelling is no longer offered once the task has reached 100%.
                    if (progress >= 100) {
                        cancelButton.setEnabled(false);
                    } else {
                        cancelButton.setEnabled(true);
                    }
                    statusView.setVisibility(View.INVISIBLE);
                    actionsLayout.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                    successOptions.setVisibility(View.GONE);
                    statusIcon.setImageResource(DrawableIds.fmc_ic_processing_28);
                    break;
                // Hiding actionsLayout also hides the cancel button and success options inside it,
                // whatever visibility they were last given.
                case CANCEL:
                    statusView.setText(context.getString(StringIds.fmc_multi_process_cancelled));
                    actionsLayout.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    statusIcon.setImageResource(DrawableIds.fmc_ic_failed_28);
                    break;
                case FAIL:
                // Running out of space shows the same failed text and icon as FAIL.
                case NO_LEFT_SPACE_ERROR:
                    statusView.setText(context.getString(StringIds.fmc_multi_process_failed));
                    actionsLayout.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    statusIcon.setImageResource(DrawableIds.fmc_ic_failed_28);
                    break;
                case SUCCESS:
                    // Text is cleared so a recycled row that last showed a failed or cancelled
                    // task keeps none of it.
                    statusView.setText(null);
                    statusView.setVisibility(View.INVISIBLE);
                    cancelButton.setVisibility(View.GONE);
                    successOptions.setVisibility(View.VISIBLE);
                    actionsLayout.setVisibility(View.VISIBLE);
                    statusIcon.setImageResource(DrawableIds.fmc_ic_process_done_green_28);
                    break;
                default:
                    // Any other status leaves the row as it was, apart from the new title and
                    // listeners.
                    return;
            }
        }
    }

    /**
     * Copies the updated values into the first task with the same index, so that object keeps its
     * place in the list, and notifies even when no task matched.
     */
    public void updateItem(final ConvertTask aUpdated) {
        synchronized (lock) {
            if (aUpdated == null) {
                return;
            }

            for (ConvertTask item : items) {
                if (item != null && item.index == aUpdated.index) {
                    DebugLog.log("MultiConvertActivity", "updateProgress updated.id = " + aUpdated.index);
                    item.duration = aUpdated.duration;
                    item.progress = aUpdated.progress;
                    item.status = aUpdated.status;
                    item.title = aUpdated.title;
                    item.outputPath = aUpdated.outputPath;
                    item.info = aUpdated.info;
                    break;
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Chooses the callback from the clicked view's id, and reads itemActionListener at click time,
     * so a listener set after rows were bound is still reached.
     */
    private class ButtonClickListener extends DebouncedClickListener {
        private ConvertTask item;

        private ButtonClickListener(ConvertTask item) {
            this.item = item;
        }

        @Override
        public void onDebouncedClick(View v) {
            int id = v.getId();
            if (id == ViewIds.btn_cancel) {
                if (itemActionListener != null) {
                    itemActionListener.onCancel(item);
                }
            } else if (id == ViewIds.btn_share) {
                if (itemActionListener != null) {
                    itemActionListener.onShare(item);
                }
            } else if (id == ViewIds.btn_open) {
                if (itemActionListener != null) {
                    itemActionListener.onOpen(item);
                }
            }
        }
    }

}
