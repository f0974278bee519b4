/*
 * Shows a report of finished conversions in a RecyclerView, using the same row layout as the
 * process list but with report colours and with the cancel button always hidden. Each row shows
 * the output file's name; a successful task whose output file still exists gets open and share
 * buttons that pass clicks to the ReportActionListener, a successful one whose file is gone shows
 * a message instead, and every other status shows the failed icon with no actions. The adapter
 * uses the caller's list as given, so any change to it has to be announced by the caller.
 */
package app.convert.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import app.common.io.files.FileUtils;
import com.lannoza.audioeditor.R;
import app.resources.DrawableIds;
import app.resources.StringIds;
import app.resources.ViewIds;
import app.convert.core.model.ConvertTask;
import app.media.DebouncedClickListener;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ReportViewHolder> {


    private List<ConvertTask> items;
    private ReportActionListener actionListener;

    public ReportAdapter(List<ConvertTask> items) {
        // The list is kept as given, without a copy, and must not be null because getItemCount
        // calls size on it.
        this.items = items;
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ReportViewHolder(inflater.inflate(R.layout.ffmpeg_process_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ReportViewHolder holder, int position) {
        // Only the position is passed; the holder reads the task from the adapter's list itself.
        holder.bind(position);
    }

    public void setActionListener(ReportActionListener actionListener) {
        this.actionListener = actionListener;
    }

    class ReportViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        FrameLayout actionsLayout;
        FrameLayout shareButton;
        FrameLayout openButton;
        ImageView statusIcon;
        FrameLayout errorContainer;
        TextView statusText;

        ReportViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(ViewIds.process_title);
            actionsLayout = (FrameLayout) view.findViewById(ViewIds.process_actions);
            shareButton = (FrameLayout) view.findViewById(ViewIds.btn_share);
            openButton = (FrameLayout) view.findViewById(ViewIds.btn_open);
            statusIcon = (ImageView) view.findViewById(ViewIds.current_symbol);
            errorContainer = (FrameLayout) view.findViewById(ViewIds.finish_process_status);
            statusText = (TextView) view.findViewById(ViewIds.txt_finish_process_status);
            // Cancelling is never offered in the report, so the button is hidden once when the row
            // is created.
            view.findViewById(ViewIds.btn_cancel).setVisibility(View.GONE);

            view.setBackgroundColor(ContextCompat.getColor(view.getContext(),
                    R.color.fmc_report_list_item_bg));
            ((ImageView) shareButton.findViewById(ViewIds.iv_share)).setColorFilter(ContextCompat.getColor(view.getContext(),
                    R.color.fmc_report_list_item_controls_tint));
            ((ImageView) openButton.findViewById(ViewIds.iv_play)).setColorFilter(ContextCompat.getColor(view.getContext(),
                    R.color.fmc_report_list_item_controls_tint));
            ((ImageView) view.findViewById(ViewIds.iv_delete)).setColorFilter(ContextCompat.getColor(view.getContext(),
                    R.color.fmc_report_list_item_controls_tint));
            statusText.setTextColor(ContextCompat.getColor(view.getContext(),
                    R.color.fmc_report_list_item_failed_cancelled_txt_color));
            titleView.setTextColor(ContextCompat.getColor(view.getContext(),
                    R.color.fmc_report_list_item_process_name_txt_color));
        }

        private void bind(int position) {
            // A position outside the list leaves the recycled row as it was.
            if (items == null || position < 0 || position >= items.size()) {
                return;
            }
            final ConvertTask task = items.get(position);
            boolean isSuccess = task.status == ConvertTask.TaskStatus.SUCCESS;

            // The title is the output file's name, taken from outputPath, not the task's own
            // title.
            titleView.setText(FileUtils.getFileName(task.outputPath));
            // The error box and text are reset first, because a recycled row may still show the
            // missing-file message from another task.
            errorContainer.setVisibility(View.GONE);
            statusText.setText(null);

            if (isSuccess) {
                // Existence is checked on disk at each bind, so a success whose output has since
                // been deleted shows the message and no actions.
                File file = new File(task.outputPath);
                if (!file.exists()) {
                    errorContainer.setVisibility(View.VISIBLE);
                    actionsLayout.setVisibility(View.GONE);
                    statusText.setText(StringIds.fmc_file_not_exist);
                } else {
                    actionsLayout.setVisibility(View.VISIBLE);
                }
                statusIcon.setImageResource(DrawableIds.fmc_ic_process_done_green_28);
            } else {
                statusIcon.setImageResource(DrawableIds.fmc_ic_failed_28);
                actionsLayout.setVisibility(View.GONE);
            }

            // Listeners are set for every task, though they can only be clicked when actionsLayout
            // is visible.
            openButton.setOnClickListener(new ButtonClickListener(task));
            shareButton.setOnClickListener(new ButtonClickListener(task));
        }
    }

    /**
     * Handles only share and open, as the report row never shows cancel.
     */
    private class ButtonClickListener extends DebouncedClickListener {
        private ConvertTask item;

        private ButtonClickListener(ConvertTask item) {
            this.item = item;
        }

        @Override
        public void onDebouncedClick(View v) {
            int id = v.getId();
            if (id == ViewIds.btn_share) {
                if (actionListener != null) {
                    actionListener.onShare(item);
                }
            } else if (id == ViewIds.btn_open) {
                if (actionListener != null) {
                    actionListener.onOpen(item);
                }
            }
        }
    }

    public interface ReportActionListener {
        void onOpen(ConvertTask convertTask);

        void onShare(ConvertTask convertTask);
    }
}
