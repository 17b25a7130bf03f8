/*
 * Holds the six values read from MediaStore for one song. They are fixed at construction, except
 * path, which setPath can replace.
 */
package com.alrotix.videoeditor.moviemaker.music;

/**
 * One song of the device's MediaStore. The duration is kept in ms as text, as MediaStore gives it.
 */
public class SongDetail {
    private int id;
    private String title;
    private String artist;
    private String display_name;
    private String path;
    private String duration;

    public SongDetail(int id, String title, String artist, String display_name, String path, String duration) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.display_name = display_name;
        this.path = path;
        this.duration = duration;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * Returns the same millisecond text as getDuration, without parsing it into a number.
     */
    public String getDurationLong() {
        return duration;
    }
}
