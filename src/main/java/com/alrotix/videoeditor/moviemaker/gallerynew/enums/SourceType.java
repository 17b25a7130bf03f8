/*
 * Names three media sources: Gallery, Photo and Video.
 */
package com.alrotix.videoeditor.moviemaker.gallerynew.enums;

public enum SourceType {
    Gallery, Photo, Video
}
