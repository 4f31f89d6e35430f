package com.partech.pgscmedia;

/**
 * Stand-in for the video library's description of a video track.
 */
public class VideoMediaFormat extends MediaFormat {
    public final int trackNum;

    public VideoMediaFormat(int trackNum) {
        super(Type.FORMAT_VIDEO);
        this.trackNum = trackNum;
    }
}
