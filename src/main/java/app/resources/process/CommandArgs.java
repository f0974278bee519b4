/*
 * Holds an ordered list of command-line arguments that can cross Android component boundaries as a
 * Parcelable. CommandBuilder collects arguments, adding a leading dash to flags and options, and
 * build hands a copy of its list to the private constructor, so the builder stays usable
 * afterwards.
 */
package app.resources.process;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CommandArgs implements Parcelable, Cloneable {

    private List<String> args;

    protected CommandArgs(Parcel in) {
        args = in.createStringArrayList();
    }

    /**
     * Keeps the given list without copying. build passes a copy of the builder's list, so later
     * builder calls leave commands that were already built as they are.
     */
    private CommandArgs(List<String> args) {
        this.args = args;
    }

    /**
     * Returns the held list itself, not a copy; FfmpegManager.executeCommand edits it in place.
     */
    public List<String> getArgs() {
        return args;
    }

    /**
     * The clone gets its own ArrayList, so edits to one list don't reach the other.
     */
    public CommandArgs clone() {
        return new CommandArgs(new ArrayList<>(args));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(args);
    }

    public static final Creator<CommandArgs> CREATOR = new Creator<CommandArgs>() {
        @Override
        public CommandArgs createFromParcel(Parcel in) {
            return new CommandArgs(in);
        }

        @Override
        public CommandArgs[] newArray(int size) {
            return new CommandArgs[size];
        }
    };

    public static class CommandBuilder {
        private List<String> args;

        public CommandBuilder() {
            args = new ArrayList<>();
        }

        /**
         * With 8 processors this appends -y, -threads, 8.
         */
        public CommandBuilder withDefaults() {
            int processors = Runtime.getRuntime().availableProcessors();
            addFlag("-y");
            addOption("-threads", processors + "");
            return this;
        }

        public CommandBuilder addRaw(String command) {
            if (command != null)
                args.add(command.trim());

            return this;
        }

        /**
         * Prefixes a dash only when missing, so y and -y both give -y. A null flag adds nothing.
         */
        public CommandBuilder addFlag(String command) {
            if (command != null) {
                if (!command.startsWith("-")) {
                    command = "-" + command;
                }

                args.add(command.trim());
            }

            return this;
        }

        /**
         * Adds option and value as two entries; a null option adds neither, while a null value is
         * stored as a null entry.
         */
        public CommandBuilder addOption(String option, String command) {
            if (option != null) {
                if (!option.startsWith("-")) {
                    option = "-" + option;
                }

                args.add(option.trim());
                args.add(command == null ? null : command.trim());
            }

            return this;
        }

        /**
         * Null arguments become text, so a null title adds title=null.
         */
        public CommandBuilder addMetadata(String title, String artist, String album) {
            addOption("-metadata", "title=" + title);
            addOption("-metadata", "artist=" + artist);
            addOption("-metadata", "album=" + album);

            return this;
        }

        /**
         * When experimental, -strict experimental precedes the raw command.
         */
        public CommandBuilder addStrictFlag(String command, boolean isExperimental) {
            if (isExperimental)
                addOption("-strict", "experimental");

            addRaw(command);

            return this;
        }

        public CommandArgs build() {
            return new CommandArgs(new ArrayList<>(args));
        }
    }
}
