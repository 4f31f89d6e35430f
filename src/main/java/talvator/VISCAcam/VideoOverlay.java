/*
 * Copies each decoded video frame and its four corner coordinates to a single listener, and shows
 * or hides the layer to match. setConverter sizes the pixel buffer from the converter's first
 * output plane. refresh checks that the overlay is active and has a listener and a converter, and
 * that the shared FrameMetadata has valid corners; only then does it copy frame and corners and
 * call the listener. refresh and setConverter are synchronized, so a refresh never reads a buffer
 * that setConverter is replacing.
 */
package talvator.VISCAcam;

import com.galdetix.coremap.maps.coords.GeoPoint;
import com.partech.pgscmedia.frameaccess.NativeIntArray;
import com.partech.pgscmedia.frameaccess.VideoFrameConverter;

public class VideoOverlay extends com.galdetix.map.layer.a {
    private final static String LAYER_TAG = "VideoOverlayLayer";

    // Frame Listener interface
    public interface FrameListener {
        /**
         * pixels and the corners are the overlay's own objects and are overwritten on the next
         * refresh, so a listener must copy whatever it keeps.
         */
        void onFrame(int[] pixels, int width, int height, GeoPoint corner1, GeoPoint corner2, GeoPoint corner3, GeoPoint corner4);
    }

    private FrameListener listener;

    private FrameMetadata metadata;
    private VideoFrameConverter converter;

    private int outputStride;
    private int outputOffset;
    private int outputWidth;
    private int outputHeight;

    private int[] pixelBuffer;
    private boolean active = false;

    private final GeoPoint corner1 = GeoPoint.createMutable();
    private final GeoPoint corner2 = GeoPoint.createMutable();
    private final GeoPoint corner3 = GeoPoint.createMutable();
    private final GeoPoint corner4 = GeoPoint.createMutable();

    public VideoOverlay(String name, FrameMetadata metadata) {
        super(name);
        this.metadata = metadata;
    }

    private void updateOverlay() {
        int i;
        // Any failing condition hides the layer but keeps the converter, buffer and listener, so a
        // later refresh can show it again.
        if (!this.active || this.listener == null || this.converter == null || !this.metadata.hasValidCorners()) {
            if (isVisible()) {
                // Hide the overlay, but don't dispose of it
                setVisible(false);
            }
        } else {
            if (!isVisible()) {
                setVisible(true);
            }
            // Copy corners
            corner1.set(this.metadata.corner1Latitude, this.metadata.corner1Longitude);
            corner2.set(this.metadata.corner2Latitude, this.metadata.corner2Longitude);
            corner3.set(this.metadata.corner3Latitude, this.metadata.corner3Longitude);
            corner4.set(this.metadata.corner4Latitude, this.metadata.corner4Longitude);

            // Copy frame
            NativeIntArray frame = (NativeIntArray)this.converter.getOutputArray();
            // When stride equals width the rows are contiguous, and one copy moves width × height
            // ints. Otherwise row i starts at offset + stride × i: with width 640 and stride 704,
            // row 2 is read from offset + 1408 into pixelBuffer[1280].
            if (this.outputStride == outputWidth) {
                System.arraycopy(frame.intArray, frame.offset + outputOffset, pixelBuffer, 0, this.outputWidth * this.outputHeight);
            } else {
                // Copy pixels row by row
                for (i = 0; i < this.outputHeight; i++) {
                    System.arraycopy(frame.intArray, frame.offset + outputOffset + outputStride * i, pixelBuffer, i * this.outputWidth, this.outputWidth);
                }
            }

            // Notify the listener
            if (this.listener != null && this.metadata.hasValidCorners()) {
                try {
                    this.listener.onFrame(this.pixelBuffer, this.outputWidth, this.outputHeight, this.corner1, this.corner2, this.corner3, this.corner4);
                } catch (Exception e) {
                }
            }
        }
    }

    synchronized public void refresh() {
        updateOverlay();
    }

    public boolean fillCorners(GeoPoint corner1, GeoPoint corner2, GeoPoint corner3, GeoPoint corner4) {
        boolean result = false;
        // Writes the caller's points only if all four are mutable; otherwise they stay untouched
        // and the result is false. A true result also needs all eight copied values to be numbers.
        if (corner1.isMutable() && corner2.isMutable() && corner3.isMutable() && corner4.isMutable()) {
            // Set external corner data
            corner1.set(this.corner1);
            corner2.set(this.corner2);
            corner3.set(this.corner3);
            corner4.set(this.corner4);

            result = !Double.isNaN(corner1.getLatitude()) && !Double.isNaN(corner1.getLongitude()) &&
                    !Double.isNaN(corner2.getLatitude()) && !Double.isNaN(corner2.getLongitude()) &&
                    !Double.isNaN(corner3.getLatitude()) && !Double.isNaN(corner3.getLongitude()) &&
                    !Double.isNaN(corner4.getLatitude()) && !Double.isNaN(corner4.getLongitude());
        }

        return result;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean active) {
        this.active = active;
        // Visibility follows active at once, but the next refresh hides the layer again if any
        // other condition fails.
        setVisible(active);
    }

    public synchronized void setConverter(VideoFrameConverter converter) {
        // The old converter is dropped first, so passing null leaves none and refresh keeps the
        // layer hidden until a new one is set.
        this.converter = null;
        if (converter != null) {
            this.outputWidth = converter.getScaleOutputWidth();
            this.outputHeight = converter.getScaleOutputHeight();
            this.pixelBuffer = new int[this.outputWidth * this.outputHeight];

            this.outputOffset = converter.getOutputOffsets()[0];
            this.outputStride = converter.getOutputStrides()[0];

            this.converter = converter;
        }
    }

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    public synchronized void dispose() {

    }
}
