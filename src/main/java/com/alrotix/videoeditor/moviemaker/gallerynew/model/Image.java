package com.alrotix.videoeditor.moviemaker.gallerynew.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked photo: its MediaStore id (-1 when it has none), its file and, once copied for the
 * next screens, the copy's path in pathNew. Two Images with the same id and path are equal.
 */
public class Image implements Parcelable {
    private long id;
    private String path;
    private String pathNew;

    public Image(long id, String path) {
        this.id = id;
        this.path = path;
    }

    protected Image(Parcel in) {
        id = in.readLong();
        path = in.readString();
        pathNew = in.readString();
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getPathNew() {
        return pathNew;
    }

    public void setPathNew(String pathNew) {
        this.pathNew = pathNew;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Image)) {
            return false;
        }
        Image image = (Image) o;
        return id == image.id && (path == null ? image.path == null : path.equals(image.path));
    }

    @Override
    public int hashCode() {
        return (int) id * 31 + (path == null ? 0 : path.hashCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeString(pathNew);
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
