/*
 * Holds the latest decoded video metadata for one stream: sensor position, frame center, four
 * corner points, field of view, platform names and a timestamp. applyMetadata first fills in any
 * corner a frame lacks by shifting the stored corner with the center's movement. It then copies
 * each map entry into its field, rounding coordinates to five places. Whenever the center changes,
 * it passes the center, the shared options and position to ElevationManager.a. reset clears the
 * center, corners, names and position, and hasValidCorners gates the corners, which VideoOverlay
 * reads straight from the package-private fields.
 */
package talvator.VISCAcam;

import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.coremap.maps.coords.GeoPointMetaData;
import com.galdetix.map.elevation.ElevationManager;
import com.partech.pgscmedia.frameaccess.DecodedMetadataItem;
import com.partech.pgscmedia.frameaccess.DecodedMetadataItem.MetadataItemIDs;

import java.util.Iterator;
import java.util.Map;

public class FrameMetadata {
    final static private String TAG = "VideoMetaData";

    // Coordinates are rounded to five decimal places
    final static private double COORDINATE_SCALE = 100000.0;

    /**
     * One options object, shared by all instances and handed to every ElevationManager.a call
     * below; the static block sets its e field once at class load.
     */
    private static final ElevationManager.b elevationOptions = new ElevationManager.b();

    static {
        elevationOptions.e = 1;
    }

    // Saved frame center to determine if a new elevation should be calculated
    private double lastLatitude, lastLongitude;

    /**
     * A null or NaN item gives NaN. Example: 38.8976763 × 100000 = 3889767.63, which rounds to 3889768
     * and divides back to 38.89768.
     */
    private double roundCoordinate(Double coordinate) {
        if (coordinate == null || coordinate.isNaN())
            return Double.NaN;
        return Math.round(coordinate * COORDINATE_SCALE) / COORDINATE_SCALE;
    }

    com.galdetix.android.video.b videoSource;
    boolean dirty;

    double frameElevation;
    double frameHeightAboveEllipsoid;

    double sensorLatitude;
    double sensorLongitude;
    double sensorAltitude;

    double frameCenterLatitude;
    double frameCenterLongitude;

    /**
     * Corners hold 0.0, not NaN, until reset runs; hasValidCorners still rejects that state
     * because the corner 1 and corner 3 latitudes are equal.
     */
    double corner1Latitude;
    double corner1Longitude;
    double corner2Latitude;
    double corner2Longitude;
    double corner3Latitude;
    double corner3Longitude;
    double corner4Latitude;
    double corner4Longitude;

    double horizontalFieldOfView;

    double sensorEllipsoidHeight;

    double sensorRollAngle;

    /**
     * Passed to ElevationManager.a with each new frame center, and set back to GeoPoint.ZERO_POINT
     * by reset.
     */
    final GeoPointMetaData position = new GeoPointMetaData();

    String platformDesignation = null;
    String tailNumber = null;

    /**
     * Stays -1 until a frame carries a timestamp item. reset leaves it alone, along with the
     * sensor, height, field-of-view and roll fields, which keep their last values.
     */
    long unixTimeSeconds = -1;

    /**
     * Corners and center go to NaN, so hasValidCorners fails and applyMetadata derives no corners
     * until a frame supplies them again.
     */
    public void reset() {
        // init the variables
        this.frameCenterLatitude = Double.NaN;
        this.frameCenterLongitude = Double.NaN;

        this.tailNumber = null;
        this.platformDesignation = null;

        this.corner1Latitude = Double.NaN;
        this.corner1Longitude = Double.NaN;
        this.corner2Latitude = Double.NaN;
        this.corner2Longitude = Double.NaN;
        this.corner3Latitude = Double.NaN;
        this.corner3Longitude = Double.NaN;
        this.corner4Latitude = Double.NaN;
        this.corner4Longitude = Double.NaN;

        // Set to ZERO_POINT
        this.position.set(GeoPoint.ZERO_POINT);
    }

    /**
     * True only when all eight values are numbers and opposite corners differ in both latitude and
     * longitude. For example, corners (10, 20), (10, 21), (11, 21), (11, 20) pass, while four
     * identical points fail.
     */
    boolean hasValidCorners() {
        return !Double.isNaN(this.corner1Latitude) && !Double.isNaN(this.corner1Longitude) &&
                !Double.isNaN(this.corner2Latitude) && !Double.isNaN(this.corner2Longitude) &&
                !Double.isNaN(this.corner3Latitude) && !Double.isNaN(this.corner3Longitude) &&
                !Double.isNaN(this.corner4Latitude) && !Double.isNaN(this.corner4Longitude) &&
                Double.compare(this.corner1Latitude, this.corner3Latitude) != 0 &&
                Double.compare(this.corner2Latitude, this.corner4Latitude) != 0 &&
                Double.compare(this.corner1Longitude, this.corner3Longitude) != 0 &&
                Double.compare(this.corner2Longitude, this.corner4Longitude) != 0;
    }

    /**
     * Changes pcmeta in place: estimated corners are put into the caller's map before the copy
     * loop reads it. The estimate step must run first, while frameCenterLatitude and
     * frameCenterLongitude still hold the previous frame's center.
     */
    public void applyMetadata(Map<MetadataItemIDs, DecodedMetadataItem> pcmeta) {
        // -------------------------------------------------------------------------------
        // Corner points missing from this frame are derived from the previously known
        // corners, shifted by the movement of the frame center
        // -------------------------------------------------------------------------------
        if ( pcmeta.keySet().contains( MetadataItemIDs.METADATA_ITEMID_FRAME_CENTER_LATITUDE) ) {

            // The (double) cast unboxes the item's value, so a non-Double value throws
            // ClassCastException and a null one throws NullPointerException.
            double mData = (double)pcmeta.get(MetadataItemIDs.METADATA_ITEMID_FRAME_CENTER_LATITUDE).getValue();

            if (!pcmeta.keySet().contains(MetadataItemIDs.METADATA_ITEMID_CORNER_LATITUDE_POINT_1)) {
                double mCLat = this.corner1Latitude;
                if ( !Double.isNaN(mCLat) ) {
                    // Shifts the corner by the center's movement: old corner 38.90000, old center
                    // 38.89700 and new center 38.89800 give 38.90100. A NaN previous center makes
                    // the estimate NaN, which roundCoordinate keeps as NaN.
                    mCLat =  mCLat - this.frameCenterLatitude + mData;
                    pcmeta.put( MetadataItemIDs.METADATA_ITEMID_CORNER_LATITUDE_POINT_1, new DecodedMetadataItem(MetadataItemIDs.METADATA_ITEMID_CORNER_LATITUDE_POINT_1, mCLat));
                }
            }
            if (!pcmeta.keySet().contains(MetadataItemIDs.METADATA_ITEMID_CORNER_LATITUDE_POINT_2)) {
                double mCLat = this.corner2Latitude;
                if ( !Double.isNaN(mCLat) ) {
                    mCLat =  mCLat - this.frameCenterLatitude + mData;
                    pcmeta.put( MetadataItemIDs.METADATA_ITEMID_CORNER_LATITUDE_POINT_2, new DecodedMetadataItem(MetadataItemIDs.METADATA_ITEMID_CORNER_LATITUDE_POINT_2, mCLat)) ;
                }
            }
            if (!pcmeta.keySet().contains(MetadataItemIDs.METADATA_ITEMID_CORNER_LATITUDE_POINT_3) ) {
                double mCLat = this.corner3Latitude;
                if ( !Double.isNaN(mCLat) ) {
                    mCLat =  mCLat - this.frameCenterLatitude + mData;
                    pcmeta.put(MetadataItemIDs.METADATA_ITEMID_CORNER_LATITUDE_POINT_3, new DecodedMetadataItem(MetadataItemIDs.METADATA_ITEMID_CORNER_LATITUDE_POINT_3, mCLat));
                }
            }
            if ( !pcmeta.keySet().contains( MetadataItemIDs.METADATA_ITEMID_CORNER_LATITUDE_POINT_4 ) ) {
                double mCLat = this.corner4Latitude;
                if ( !Double.isNaN(mCLat) ) {
                    mCLat =  mCLat - this.frameCenterLatitude + mData;
                    pcmeta.put(MetadataItemIDs.METADATA_ITEMID_CORNER_LATITUDE_POINT_4, new DecodedMetadataItem(MetadataItemIDs.METADATA_ITEMID_CORNER_LATITUDE_POINT_4, mCLat));
                }
            }
        }

        if ( pcmeta.keySet().contains( MetadataItemIDs.METADATA_ITEMID_FRAME_CENTER_LONGITUDE ) ) {

            double mData = (double)pcmeta.get(  MetadataItemIDs.METADATA_ITEMID_FRAME_CENTER_LONGITUDE).getValue();

            if ( !pcmeta.keySet().contains(MetadataItemIDs.METADATA_ITEMID_CORNER_LONGITUDE_POINT_1) ) {
                double mCLong = this.corner1Longitude;
                if ( !Double.isNaN(mCLong) ) {
                    // Longitudes use the same shift: old corner -77.03000, old center -77.03600
                    // and new center -77.03500 give -77.02900.
                    mCLong =  mCLong - this.frameCenterLongitude + mData;
                    pcmeta.put( MetadataItemIDs.METADATA_ITEMID_CORNER_LONGITUDE_POINT_1, new DecodedMetadataItem(MetadataItemIDs.METADATA_ITEMID_CORNER_LONGITUDE_POINT_1, mCLong));
                }
            }

            if ( !pcmeta.keySet().contains(MetadataItemIDs.METADATA_ITEMID_CORNER_LONGITUDE_POINT_2) ) {

                if (!Double.isNaN(this.corner2Longitude) )
                {
                    double mCLong = this.corner2Longitude;
                    mCLong =  mCLong - this.frameCenterLongitude + mData;
                    pcmeta.put( MetadataItemIDs.METADATA_ITEMID_CORNER_LONGITUDE_POINT_2, new DecodedMetadataItem(MetadataItemIDs.METADATA_ITEMID_CORNER_LONGITUDE_POINT_2, mCLong));
                }
            }
            
            if (!pcmeta.keySet().contains(MetadataItemIDs.METADATA_ITEMID_CORNER_LONGITUDE_POINT_3)) {
                double mCLong = this.corner3Longitude;
                if ( !Double.isNaN(mCLong) ) {
                    mCLong =  mCLong - this.frameCenterLongitude + mData;
                    pcmeta.put( MetadataItemIDs.METADATA_ITEMID_CORNER_LONGITUDE_POINT_3, new DecodedMetadataItem(MetadataItemIDs.METADATA_ITEMID_CORNER_LONGITUDE_POINT_3, mCLong));
                }
            }

            if (!pcmeta.keySet().contains(MetadataItemIDs.METADATA_ITEMID_CORNER_LONGITUDE_POINT_4)) {
                double mCLong = this.corner4Longitude;
                if ( !Double.isNaN(mCLong) ) {
                    mCLong =  mCLong - this.frameCenterLongitude + mData;
                    pcmeta.put( MetadataItemIDs.METADATA_ITEMID_CORNER_LONGITUDE_POINT_4, new DecodedMetadataItem(MetadataItemIDs.METADATA_ITEMID_CORNER_LONGITUDE_POINT_4, mCLong));
                }
            }
        }
        // -------------------------------------------------------------------------------

        Iterator<Map.Entry<MetadataItemIDs,DecodedMetadataItem>> iterator = pcmeta.entrySet().iterator();
        // The elevation check below runs after every entry, not once per frame, and map order
        // decides when the center fields change. A frame that moves both latitude and longitude
        // can trigger a lookup after each of those two entries.
        while(iterator.hasNext()) {
            Map.Entry<MetadataItemIDs, DecodedMetadataItem> entry = iterator.next();
            if (entry != null) {
                switch (entry.getKey()) {
                    // Sensor LLA
                    case METADATA_ITEMID_SENSOR_LATITUDE:
                        // Sensor latitude, longitude and altitude go through roundCoordinate, so a
                        // null or NaN item stores NaN instead of throwing.
                        sensorLatitude = this.roundCoordinate((Double) entry.getValue().getValue());
                        break;
                    case METADATA_ITEMID_SENSOR_LONGITUDE:
                        sensorLongitude = this.roundCoordinate((Double) entry.getValue().getValue());
                        break;
                    case METADATA_ITEMID_SENSOR_TRUE_ALTITUDE:
                        sensorAltitude = this.roundCoordinate((Double) entry.getValue().getValue());
                        break;

                    // Frame Center LLA
                    case METADATA_ITEMID_FRAME_CENTER_LATITUDE:
                        frameCenterLatitude = this.roundCoordinate((Double) entry.getValue().getValue());
                        break;
                    case METADATA_ITEMID_FRAME_CENTER_LONGITUDE:
                        frameCenterLongitude = this.roundCoordinate((Double) entry.getValue().getValue());
                        break;
                    case METADATA_ITEMID_FRAME_CENTER_HEIGHT_ABOVE_ELLIPSOID:
                        // Heights, field of view and roll are stored unrounded, and their (double)
                        // casts throw on a null value instead of giving NaN.
                        frameHeightAboveEllipsoid = (double) entry.getValue().getValue();
                        break;
                    case METADATA_ITEMID_FRAME_CENTER_ELEVATION:
                        frameElevation = (double) entry.getValue().getValue();
                        break;

                    // Other data
                    case METADATA_ITEMID_SENSOR_ELLIPSOID_HEIGHT:
                        sensorEllipsoidHeight = (double) entry.getValue().getValue();
                        break;
                    case METADATA_ITEMID_SENSOR_HORIZONTAL_FIELD_OF_VIEW:
                        horizontalFieldOfView = (double) entry.getValue().getValue();
                        break;
                    case METADATA_ITEMID_SENSOR_RELATIVE_ROLL_ANGLE:
                        sensorRollAngle = (double) entry.getValue().getValue();
                        break;
                    case METADATA_ITEMID_PLATFORM_DESIGNATION:
                        // The name fields take the item's value as a String, so a null value
                        // clears them.
                        platformDesignation = (String) entry.getValue().getValue();
                        break;
                    case METADATA_ITEMID_PLATFORM_TAIL_NUMBER:
                        tailNumber = (String) entry.getValue().getValue();
                        break;

                    // Bbox data
                    case METADATA_ITEMID_CORNER_LATITUDE_POINT_1:
                        // Corners are rounded like the frame center, so derived and received
                        // corners land on the same five-place grid.
                        corner1Latitude = this.roundCoordinate((Double) entry.getValue().getValue());
                        break;
                    case METADATA_ITEMID_CORNER_LONGITUDE_POINT_1:
                        corner1Longitude = this.roundCoordinate((Double) entry.getValue().getValue());
                        break;
                    case METADATA_ITEMID_CORNER_LATITUDE_POINT_2:
                        corner2Latitude = this.roundCoordinate((Double) entry.getValue().getValue());
                        break;
                    case METADATA_ITEMID_CORNER_LONGITUDE_POINT_2:
                        corner2Longitude = this.roundCoordinate((Double) entry.getValue().getValue());
                        break;
                    case METADATA_ITEMID_CORNER_LATITUDE_POINT_3:
                        corner3Latitude = this.roundCoordinate((Double) entry.getValue().getValue());
                        break;
                    case METADATA_ITEMID_CORNER_LONGITUDE_POINT_3:
                        corner3Longitude = this.roundCoordinate((Double) entry.getValue().getValue());
                        break;
                    case METADATA_ITEMID_CORNER_LATITUDE_POINT_4:
                        corner4Latitude = this.roundCoordinate((Double) entry.getValue().getValue());
                        break;
                    case METADATA_ITEMID_CORNER_LONGITUDE_POINT_4:
                        corner4Longitude = this.roundCoordinate((Double) entry.getValue().getValue());
                        break;
                    // Timestamp is in milliseconds; convert to seconds
                    case METADATA_ITEMID_UNIX_TIME_STAMP:
                        // Integer division truncates: 1999 ms gives 1 s and 999 ms gives 0.
                        unixTimeSeconds = ((long) entry.getValue().getValue()) / 1000;
                        break;
                    default:
                        break;
                } // end switch

                // Centers are already rounded, so a move below 0.000005 degrees triggers no
                // lookup. Double.compare treats two NaNs as equal, so a missing center repeated
                // frame after frame triggers a lookup only the first time.
                if (Double.compare(this.lastLatitude, frameCenterLatitude) != 0 ||
                        Double.compare(lastLongitude, frameCenterLongitude) != 0) {
                    // Calculate the elevation at the new frame center
                    ElevationManager.a(frameCenterLatitude, frameCenterLongitude,
                            elevationOptions,
                            position);
                    // Updated only after a lookup, so the next comparison is against the center
                    // last passed in.
                    lastLatitude = frameCenterLatitude;
                    lastLongitude = frameCenterLongitude;
                }

            }
        }
    }

}
