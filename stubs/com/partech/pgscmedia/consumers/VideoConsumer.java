package com.partech.pgscmedia.consumers;

/**
 * Stand-in for the video library's consumer of decoded frames, as ARGB pixels row by row.
 */
public interface VideoConsumer {
    void mediaVideoFrame(int[] argbPixels, int width, int height);
}
