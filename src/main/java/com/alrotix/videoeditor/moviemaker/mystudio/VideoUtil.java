/*
 * Builds the My Videos list from the direct entries of a folder, probing each with
 * MediaMetadataRetriever for a duration. Entries that cannot be opened, that report no duration or
 * that are not plain files are skipped, and the rest are sorted newest first by last-modified
 * time. Each retriever is released in finally, whatever the outcome.
 */
package com.alrotix.videoeditor.moviemaker.mystudio;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoUtil {
    /**
     * Sorts in place, newest first.
     */
    public static void sort(List<VideoEntity> videos) {
        Collections.sort(videos, new Comparator<VideoEntity>() {
            @Override
            public int compare(VideoEntity a, VideoEntity b) {
                // b is compared to a, so the later time sorts first. Long.compare avoids the
                // overflow that subtracting two long values could cause.
                return Long.compare(b.getCreateTime(), a.getCreateTime());
            }
        });
    }

    /**
     * The videos in folder, newest first: every file whose duration the media retriever can
     * read; other files are left out.
     */
    public static ArrayList<VideoEntity> listVideos(Context context, String folder) {
        ArrayList<VideoEntity> videos = new ArrayList<>();
        File[] files = new File(folder).listFiles();
        // listFiles returns null when the folder is missing, is not a directory or cannot be read;
        // the result is then an empty list.
        if (files == null) {
            return videos;
        }
        for (File file : files) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(context, Uri.fromFile(file));
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // isFile drops subfolders. A null duration means the retriever found none, so the
                // file is skipped.
                if (file.isFile() && duration != null) {
                    VideoEntity video = new VideoEntity();
                    // The id is set before add, so the first accepted file gets 0, the next 1, and
                    // so on.
                    video.setId(videos.size());
                    video.setCreateTime(file.lastModified());
                    video.setFilePath(file.getAbsolutePath());
                    video.setFileName(file.getName());
                    // A duration that is not a number makes parseLong throw NumberFormatException,
                    // a RuntimeException. The catch below then skips the file.
                    video.setDuration(Long.parseLong(duration));
                    videos.add(video);
                }
            } catch (RuntimeException e) {
                // Not a video the retriever can read.
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                    // Nothing left to release.
                }
            }
        }
        sort(videos);
        return videos;
    }
}
