/*
 * One downloadable item from the JSON index: an id, a thumbnail string and a url_video string,
 * with setters that return the model for chaining.
 */
package com.alrotix.videoeditor.moviemaker.download;

public class EffectModel {
    private int id;
    private String thumbnail;
    private String url_video;
    /**
     * JSON keys read by EffectReader: the item array under "data", and id, thumbnail and url_video
     * on each item.
     */
    public static final String KEY_DATA = "data";
    public static final String KEY_ID = "id";
    public static final String KEY_THUMB = "thumbnail";
    public static final String KEY_VIDEOURL = "url_video";

    public EffectModel() {
    }

    /**
     * Leaves id at 0.
     */
    public EffectModel(String thumbnail, String url_video) {
        this.thumbnail = thumbnail;
        this.url_video = url_video;
    }

    public int getId() {
        return id;
    }

    public EffectModel setId(int id) {
        this.id = id;
        return this;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public EffectModel setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
        return this;
    }

    public String getUrl_video() {
        return url_video;
    }

    public EffectModel setUrl_video(String url_video) {
        this.url_video = url_video;
        return this;
    }
}
