/*
 * A mutable record filled through setters by VideoUtil.listVideos. There, id is the file's index
 * among the accepted files in listing order. After the list is sorted by time, ids no longer
 * follow list positions.
 */
package com.alrotix.videoeditor.moviemaker.mystudio;

/**
 * A video file of My Videos; createTime is its last-modified time and duration its length, in ms.
 */
public class VideoEntity {
    private int id;
    private long createTime;
    private String filePath;
    private String fileName;
    private long duration;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
