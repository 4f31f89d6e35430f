package com.partech.pgscmedia;

/**
 * Stand-in for the video library's error.
 */
public class MediaException extends Exception {
    public MediaException(String message) {
        super(message);
    }

    public MediaException(String message, Throwable cause) {
        super(message, cause);
    }
}
