/*
 * The constructor opens the HTTP connection at once and sends the URL's user info as Basic
 * authorization; start then reads on a thread of its own until stop. In this stub PGSCMediaInit
 * does nothing, the consumer setters ignore their media-type and track arguments, and stream
 * extents are never reported. Each part's bytes go to the media consumer before the frame is
 * decoded. Stop clears running and then disconnects, so the read error that follows is not
 * reported as fatal.
 */
package com.partech.pgscmedia;

import android.content.Context;
import android.util.Base64;

import com.partech.pgscmedia.consumers.MediaConsumer;
import com.partech.pgscmedia.consumers.StatusUpdateConsumer;
import com.partech.pgscmedia.consumers.VideoConsumer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * Stand-in for the native video library's stream processor. An http URL is read as a multipart
 * MJPEG stream: each part is decoded with the JDK's ImageIO and handed to the video consumer as
 * ARGB pixels. An rtsp URL needs the native decoder, which the stand-in lacks: it opens nothing
 * for it and delivers no frames.
 */
public class MediaProcessor {
    public enum MediaFileType {
        MEDIATYPE_NATIVE
    }

    private static final int TIMEOUT_MS = 5000;

    private final VideoMediaFormat videoTrack = new VideoMediaFormat(0);
    private HttpURLConnection connection;
    private InputStream stream;
    private StatusUpdateConsumer statusConsumer;
    private MediaConsumer mediaConsumer;
    private VideoConsumer videoConsumer;
    private volatile boolean running;

    public static void PGSCMediaInit(Context context) throws MediaException {
    }

    public MediaProcessor(String url) throws MediaException {
        if (!url.startsWith("http"))
            return;
        try {
            URL address = new URL(url);
            connection = (HttpURLConnection) address.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            String userInfo = address.getUserInfo();
            if (userInfo != null && !userInfo.isEmpty() && !userInfo.equals(":"))
                connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(
                        userInfo.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new MediaException("stream answered " + connection.getResponseCode());
            stream = connection.getInputStream();
        } catch (IOException e) {
            throw new MediaException("cannot open " + url, e);
        }
    }

    public void setStatusUpdateConsumer(StatusUpdateConsumer consumer) {
        statusConsumer = consumer;
    }

    public void setMediaConsumer(MediaFileType type, MediaConsumer consumer) {
        mediaConsumer = consumer;
    }

    public MediaFormat[] getTrackInfo() {
        return new MediaFormat[] { videoTrack };
    }

    public void setVideoConsumer(int trackNum, VideoConsumer consumer) {
        videoConsumer = consumer;
    }

    public void start() {
        if (stream == null)
            return;
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                readFrames();
            }
        }, "MediaProcessor").start();
    }

    private void readFrames() {
        DataInputStream in = new DataInputStream(stream);
        try {
            while (running) {
                int length = readPartLength(in);
                if (length < 0) {
                    if (statusConsumer != null)
                        statusConsumer.mediaEOF();
                    return;
                }
                byte[] jpeg = new byte[length];
                in.readFully(jpeg);
                if (mediaConsumer != null)
                    mediaConsumer.mediaBytes(videoTrack.trackNum, jpeg);
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(jpeg));
                if (image != null && videoConsumer != null && running) {
                    int w = image.getWidth(), h = image.getHeight();
                    videoConsumer.mediaVideoFrame(image.getRGB(0, 0, w, h, null, 0, w), w, h);
                }
            }
        } catch (IOException e) {
            if (running && statusConsumer != null)
                statusConsumer.mediaFatalError(e.getMessage());
        }
    }

    /** Reads a part's headers up to the blank line; -1 at the end of the stream. */
    private static int readPartLength(InputStream in) throws IOException {
        int length = -1;
        boolean inHeaders = false;
        while (true) {
            String line = readLine(in);
            if (line == null)
                return -1;
            if (line.isEmpty()) {
                if (inHeaders && length >= 0)
                    return length;
                continue;
            }
            inHeaders = true;
            if (line.toLowerCase(Locale.US).startsWith("content-length:"))
                length = Integer.parseInt(line.substring(15).trim());
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0)
                return line.size() == 0 ? null : line.toString("ISO-8859-1");
            if (c != '\r')
                line.write(c);
        }
        return line.toString("ISO-8859-1");
    }

    public void stop() {
        running = false;
        if (connection != null)
            connection.disconnect();
    }

    public void destroy() {
        stop();
        videoConsumer = null;
    }
}
