package com.partech.pgscmedia.consumers;

/**
 * Stand-in for the video library's consumer of the stream's raw bytes.
 */
public interface MediaConsumer {
    void mediaBytes(int track, byte[] bytes);
}
