/*
 * Holds a conversion job's data in public fields and carries it across process boundaries by
 * writing and reading the fields in one fixed order. create fills in the job's inputs and leaves
 * the run state at its defaults. clone gives a field-by-field copy.
 */
package app.convert.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.resources.process.CommandArgs;

/**
 * One ffmpeg job of a batch: its command, output file, title and state. It travels in intents as
 * a Parcelable, and the service hands listeners copies (copyOf, clone) so later changes to its own
 * task do not reach them.
 */
public class ConvertTask implements Parcelable, Cloneable {

    /**
     * Statuses are parcelled by ordinal, so the order of these constants is part of the wire form;
     * a new constant belongs at the end.
     */
    public enum TaskStatus {
        PENDING, RUNNING, CANCEL, FAIL, SUCCESS, NO_LEFT_SPACE_ERROR
    }

    /** Position in the run, from 1; the service sets it and cancel matches on it. */
    public int index;
    public String title;
    public String outputPath;
    /** Expected length of the output, ms. */
    public int duration;
    /** Time written so far, ms, from ffmpeg's "time=". */
    public int progress;
    public String info;
    public CommandArgs command;
    public TaskStatus status = TaskStatus.PENDING;

    private ConvertTask() {
    }

    /**
     * Reads must follow writeToParcel field for field, because one step out of order shifts every
     * later value.
     */
    protected ConvertTask(Parcel in) {
        index = in.readInt();
        title = in.readString();
        outputPath = in.readString();
        duration = in.readInt();
        progress = in.readInt();
        info = in.readString();
        command = in.readParcelable(CommandArgs.class.getClassLoader());
        // An ordinal beyond the range of values() throws ArrayIndexOutOfBoundsException.
        status = TaskStatus.values()[in.readInt()];
    }

    /**
     * index, progress and info stay 0, 0 and null, and status stays PENDING.
     */
    public static ConvertTask create(CommandArgs command, String outputPath, int duration, String title) {
        ConvertTask task = new ConvertTask();
        task.command = command;
        task.outputPath = outputPath;
        task.duration = duration;
        task.title = title;
        return task;
    }

    public static ConvertTask copyOf(ConvertTask task) {
        return task.clone();
    }

    @Override
    public ConvertTask clone() {
        try {
            // Object.clone copies fields one by one, so the copy and the original share the same
            // CommandArgs object.
            return (ConvertTask) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen, since the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(title);
        dest.writeString(outputPath);
        dest.writeInt(duration);
        dest.writeInt(progress);
        dest.writeString(info);
        dest.writeParcelable(command, flags);
        dest.writeInt(status.ordinal());
    }

    public static final Creator<ConvertTask> CREATOR = new Creator<ConvertTask>() {
        @Override
        public ConvertTask createFromParcel(Parcel in) {
            return new ConvertTask(in);
        }

        @Override
        public ConvertTask[] newArray(int size) {
            return new ConvertTask[size];
        }
    };
}
