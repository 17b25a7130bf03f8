package com.alrotix.videoeditor.moviemaker.ultil;

import com.alrotix.videoeditor.moviemaker.R;
import com.alrotix.videoeditor.moviemaker.edit.modern.PatternModern;

import java.util.ArrayList;
import java.util.List;

/**
 * The built-in frames, effects and stickers. Each frame or effect drawable named foo has the full
 * size overlay in the asset "theme/foo.png".
 */
public class ResourceUltil {
    /**
     * Where the frame list JSON and the frame files are downloaded from.
     */
    public static String json_frames = "https://alrotix.example/moviemaker/frames.json";
    public static String video_frame = "https://alrotix.example/moviemaker/frames/";

    /**
     * Index 0 holds the frames and index 1 the effects.
     */
    public static List<PatternModern> listFrameIcon() {
        List<PatternModern> list = new ArrayList<>();
        list.add(new PatternModern(new int[]{R.drawable.frame_none, R.drawable.frame_red, R.drawable.frame_green, R.drawable.frame_blue}));
        list.add(new PatternModern(new int[]{R.drawable.effect_none, R.drawable.effect_sun, R.drawable.effect_band}));
        return list;
    }

    public static int[] listSticker() {
        return new int[]{R.drawable.sticker_heart, R.drawable.sticker_box, R.drawable.sticker_peak};
    }

    public static List<Integer> asList(int[] values) {
        List<Integer> list = new ArrayList<>();
        for (int value : values) {
            list.add(value);
        }
        return list;
    }
}
