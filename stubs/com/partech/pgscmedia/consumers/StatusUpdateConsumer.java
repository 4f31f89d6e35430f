package com.partech.pgscmedia.consumers;

/**
 * Stand-in for the video library's consumer of the stream's status.
 */
public interface StatusUpdateConsumer {
    void mediaEOF();

    void mediaFatalError(String message);

    void mediaStreamExtentsUpdate(long start, long end);
}
