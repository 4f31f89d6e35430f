package com.partech.pgscmedia;

/**
 * Stand-in for the video library's description of one track.
 */
public class MediaFormat {
    public enum Type {
        FORMAT_VIDEO,
        FORMAT_AUDIO
    }

    public final Type type;

    public MediaFormat(Type type) {
        this.type = type;
    }
}
