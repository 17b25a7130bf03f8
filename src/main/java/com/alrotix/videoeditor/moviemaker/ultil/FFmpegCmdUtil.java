package com.alrotix.videoeditor.moviemaker.ultil;

/**
 * The ffmpeg commands of the app, as one string of arguments each (the ffmpeg runner splits them
 * on spaces; a path with spaces must come in quotes). Videos are H.264 at size x size, 25 fps.
 */
public class FFmpegCmdUtil {

    private static String fitSquare(int size) {
        return "scale=" + size + ":" + size + ":force_original_aspect_ratio=decrease,pad=" + size + ":" + size
                + ":(ow-iw)/2:(oh-ih)/2,setsar=1";
    }

    /**
     * A still video of one photo lasting duration seconds.
     */
    public static String cmdCreatVideoWith1Image(String image, String output, float duration, int size) {
        return "-y -loop 1 -i " + image + " -t " + duration + " -vf " + fitSquare(size) + ",format=yuv420p"
                + " -r 25 -c:v libx264 -preset ultrafast " + output;
    }

    /**
     * The numbered photos of pattern, each shown for duration seconds, each fading into the next
     * over its last transition seconds (at most half a photo's time). Each photo is repeated at
     * the step of the fade, so blending neighbouring frames gives the fade only between photos.
     */
    public static String cmdCreateVideoFadeTest(float duration, float transition, String pattern, String output, int size) {
        float step = Math.min(transition, duration / 2);
        return "-y -framerate 1000/" + Math.round(duration * 1000) + " -start_number 0 -i " + pattern
                + " -vf " + fitSquare(size) + ",fps=" + (1 / step)
                + ",framerate=fps=25:interp_start=0:interp_end=255:scene=100,format=yuv420p"
                + " -c:v libx264 -preset ultrafast " + output;
    }

    /**
     * The video with the audio as its sound, cut to the shorter of the two.
     */
    public static String cmdAddAudiotoVideo(String video, String audio, String output) {
        return "-y -i " + video + " -i " + audio + " -map 0:v:0 -map 1:a:0 -c:v copy -c:a aac -shortest " + output;
    }

    /**
     * The video with the picture border drawn over it, scaled to the video's size; the sound is
     * kept.
     */
    public static String cmdAddBorderToVideo(String video, String border, String output) {
        return "-y -i " + video + " -i " + border + " -filter_complex [1:v][0:v]scale2ref[b][v];[v][b]overlay=0:0"
                + " -c:v libx264 -preset ultrafast -c:a copy " + output;
    }

    /**
     * Joins the files of an ffmpeg concat list (lines "file '<path>'") without re-encoding.
     */
    public static String cmdCreateLoopAudio(String concatList, String output) {
        return "-y -f concat -safe 0 -i " + concatList + " -c copy " + output;
    }

    /**
     * The video brought to size x size, 25 fps, H.264 with AAC stereo sound (silence when it has
     * none; its own sound comes first), so that such videos can be joined without re-encoding.
     */
    public static String cmdScaleVideo(String video, String output, int size) {
        return "-y -i " + video + " -f lavfi -i anullsrc=r=44100:cl=stereo -vf " + fitSquare(size) + ",fps=25,format=yuv420p"
                + " -map 0:v:0 -map 0:a? -map 1:a -c:v libx264 -preset ultrafast -c:a aac -ar 44100 -ac 2 -shortest " + output;
    }

    /**
     * The part of the video from start lasting length seconds.
     */
    public static String cmdCutVideo(String video, float start, float length, String output) {
        return "-y -ss " + start + " -i " + video + " -t " + length + " -c:v libx264 -preset ultrafast -c:a aac " + output;
    }
}
