/*
 * Builds a Bitmap from each ARGB pixel array on the calling thread and hands only the view updates
 * to the main looper. The disposed flag is checked twice, before the bitmap is built and again on
 * the UI thread. That second check also drops a frame that was queued just before dispose.
 */
package talvator.VISCAcam;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.partech.pgscmedia.VideoMediaFormat;
import com.partech.pgscmedia.consumers.VideoConsumer;

/**
 * Draws each decoded frame of one video track into the ImageView on the UI thread and writes its
 * status into the TextView. The optional progress view is hidden once the first frame shows.
 * Nothing is drawn after dispose.
 */
public class VideoRenderer implements VideoConsumer {
    private final ImageView imageView;
    private final VideoMediaFormat format;
    private final TextView statusText;
    private final View progressView;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile, so a dispose made on one thread is seen at once by frame calls arriving on
     * another.
     */
    private volatile boolean disposed = false;
    /**
     * Only the posted runnables touch this counter, so it is read and written only on the main
     * thread.
     */
    private int frameCount = 0;

    public VideoRenderer(ImageView imageView, VideoMediaFormat format, TextView statusText,
            View progressView) {
        this.imageView = imageView;
        this.format = format;
        this.statusText = statusText;
        this.progressView = progressView;
    }

    @Override
    public void mediaVideoFrame(final int[] argbPixels, final int width, final int height) {
        if (disposed)
            return;
        final Bitmap frame = Bitmap.createBitmap(argbPixels, width, height, Bitmap.Config.ARGB_8888);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (disposed)
                    return;
                imageView.setImageBitmap(frame);
                frameCount++;
                // For example, the 15th 160x120 frame of track 2 reads "Track 2: 15 frames,
                // 160x120".
                statusText.setText("Track " + format.trackNum + ": " + frameCount + " frames, "
                        + width + "x" + height);
                if (progressView != null)
                    progressView.setVisibility(View.GONE);
            }
        });
    }

    public void dispose() {
        disposed = true;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Any frame runnables still queued return early on the disposed flag, so this text
                // is not overwritten afterwards.
                statusText.setText("Stopped");
            }
        });
    }
}
