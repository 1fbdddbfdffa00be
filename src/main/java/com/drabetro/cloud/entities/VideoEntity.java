/*
 * Wraps a video's file path in a Parcelable so it can travel in an Intent or Bundle. writeToParcel
 * and createFromParcel write and read that single string, so any field added later must be written
 * and read in the same order in both.
 */
package com.drabetro.cloud.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked or recorded video: its file.
 */
public class VideoEntity implements Parcelable {
    private String path;

    public VideoEntity() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    public static final Creator<VideoEntity> CREATOR = new Creator<VideoEntity>() {
        @Override
        public VideoEntity createFromParcel(Parcel in) {
            VideoEntity entity = new VideoEntity();
            entity.path = in.readString();
            return entity;
        }

        @Override
        public VideoEntity[] newArray(int size) {
            return new VideoEntity[size];
        }
    };
}
