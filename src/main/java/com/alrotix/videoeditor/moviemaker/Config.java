/*
 * Holds shared string constants: temporary file names, storage path segments, intent extra keys,
 * other apps' package names and ad placement identifiers.
 */
package com.alrotix.videoeditor.moviemaker;

/**
 * Fields are public and not final, so any code can reassign them at runtime.
 */
public class Config {
    public static String NAME_FILE_TMP = "IMG.png";
    public static String NAME_FILE_LOOP = "in.txt";

    public static String POLICY_URL = "https://policy.example";
    /**
     * Path segments start with a slash so they join by plain concatenation, such as a base
     * directory plus PATH_FOLDER plus PATH_VIDEO.
     */
    public static String PATH_FOLDER = "/AlroTix/MovieMaker";
    public static String PATH_VIDEO = "/MyVideos";
    public static String PATH_FRAME = "/.Frames";
    public static String PATH_IMAGE_INPUT = "/.Images";
    public static String PATH_VIDEO_EFFECT = "/.Effects";
    public static String PATH_VIDEO_TMP = "/.VideoTMP";
    public static String PATH_IMAGE_INPUT_TMP = "/.ImagesTMP";

    public static  String SENT_PATH = "path_new";
    public static String SENT_LIST_VIDEO = "path_list_merge_video";
    public static String ISMERGE = "mergectivity";
    public  static  String YOUTU = "com.google.android.youtube";
    public  static  String FACE = "com.facebook.katana";
    public  static  String INSTA = "com.instagram.android";

    public static String FACEBOOK_FULL = "YOUR_FACEBOOK_FULL_PLACEMENT_ID";
    public static String FACEBOOK_BANNER = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID";

}
