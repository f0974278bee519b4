/*
 * A Parcelable value carrying the export's full path, file name and optional title, artist and
 * album. The public constructor turns null metadata into empty strings. writeToParcel and the
 * Parcel constructor use the same field order, path, title, artist, album, fileName. That order
 * must stay matched, or fields swap when CREATOR rebuilds an instance.
 */
package com.galvolix.savefiledialog;

import android.os.Parcel;
import android.os.Parcelable;

public class ExportResult implements Parcelable {
    public String path;
    public String fileName;
    public String title;
    public String artist;
    public String album;

    protected ExportResult(Parcel in) {
        path = in.readString();
        title = in.readString();
        artist = in.readString();
        album = in.readString();
        fileName = in.readString();
    }

    public ExportResult(String path, String title, String artist, String album, String fileName) {
        this.path = path;
        // Null metadata becomes "", so readers need no null checks for these three fields.
        this.title = title == null ? "" : title;
        this.artist = artist == null ? "" : artist;
        this.album = album == null ? "" : album;
        this.fileName = fileName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeString(fileName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances from a Parcel.
     */
    public static final Creator<ExportResult> CREATOR = new Creator<ExportResult>() {
        @Override
        public ExportResult createFromParcel(Parcel in) {
            return new ExportResult(in);
        }

        @Override
        public ExportResult[] newArray(int size) {
            return new ExportResult[size];
        }
    };
}
