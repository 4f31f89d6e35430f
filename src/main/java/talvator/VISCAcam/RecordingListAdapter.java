/*
 * Lists recordings in an Android list view, one row per recording showing its date and start time
 * next to a download button. Pressing the button sends a download clip request for that
 * recording's URL through the shared streamer, on behalf of the given camera.
 */
package talvator.VISCAcam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galdetix.android.viscacam.plugin.Resources;

import java.util.List;

public class RecordingListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Recording> items;
    private CameraStreamer streamer;
    private Camera camera;

    public RecordingListAdapter(Context applicationContext, List<Recording> list, CameraStreamer streamer, Camera camera) {
        this.inflater = LayoutInflater.from(applicationContext);

        // The list is kept as passed in, so rows show whatever it holds when the list view next
        // asks for them.
        this.items = list;
        this.streamer = streamer;

        this.camera = camera;
    }

    @Override
    public int getCount() {
        return items.size();

    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the slot, not the recording, if the
        // list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view passed in is ignored, so each
        // row gets fresh views and a fresh click listener.
        view = inflater.inflate(Resources.Layouts.recording_list_item, null);

        RecordingViewHolder viewHolder = new RecordingViewHolder();
        viewHolder.recording = items.get(i);
        viewHolder.dateText = (TextView)(view.findViewById(Resources.Ids.recording_date));
        viewHolder.timeText = (TextView)(view.findViewById(Resources.Ids.recording_time));
        viewHolder.downloadButton = (ImageButton)(view.findViewById(Resources.Ids.download_recording_button));

        bindViewHolder(viewHolder);

        return view;
    }

    private void bindViewHolder(final RecordingViewHolder holder) {
        holder.dateText.setText(holder.recording.getShortDate());
        holder.timeText.setText(holder.recording.getStartClock());

        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The holder is final, so the listener reads the recording bound to this row at
                // the moment the button is pressed.
                streamer.sendCommand(new ClipRequest(camera, ClipRequest.RequestType.DOWNLOAD, holder.recording.getUrl()));
            }
        });
    }

    public static class RecordingViewHolder {
        public Recording recording;
        public TextView dateText;
        public TextView timeText;
        public ImageButton downloadButton;
    }
}
