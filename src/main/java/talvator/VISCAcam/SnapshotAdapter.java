/*
 * Shows snapshot and video files in a list, each row with a name, a thumbnail and a checkbox. Each
 * file is wrapped in an item holding its checked flag; rows read and toggle that flag by position,
 * and getItems lets callers see which files are checked.
 */
package talvator.VISCAcam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import atak.core.mq;

import com.galdetix.android.viscacam.plugin.Resources;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SnapshotAdapter extends BaseAdapter {
    private static final int THUMBNAIL_SIZE = 75;

    private Context context;
    /**
     * One item per file given to the constructor, in the same order and unchecked at first; row
     * positions index into this list.
     */
    private final List<SnapshotItem> items;

    private int layoutId;

    public SnapshotAdapter(Context context, List<File> snaps, int resource) {
        this.context = context;
        this.items = new ArrayList<SnapshotItem>();
        for(File sourceFile : snaps) {
            this.items.add(new SnapshotItem(sourceFile));
        }

        this.layoutId = resource;
    }

    public List<SnapshotItem> getItems() {
        // Returns the adapter's own list, so flags toggled by row clicks are visible to the
        // caller.
        return items;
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh row is inflated on every call, ignoring the recycled view, and tagged with its
        // holder.
        view = inflater.inflate(this.layoutId, null);

        SnapshotViewHolder holder = new SnapshotViewHolder();
        holder.file = items.get(i).getFile();
        holder.nameText = (TextView)(view.findViewById(Resources.Ids.filename_text));
        holder.thumbnail = (ImageView)(view.findViewById(Resources.Ids.snap_image));
        holder.checkBox = (CheckBox)(view.findViewById(Resources.Ids.snap_check));
        holder.position = i;

        view.setTag(holder);

        bindViewHolder(holder);

        return view;
    }

    private void bindViewHolder(final SnapshotViewHolder holder) {
        holder.nameText.setText(holder.file.getName());

        final BitmapFactory.Options option = new BitmapFactory.Options();
        option.inPreferredConfig = Bitmap.Config.RGB_565;
        // This first decode only fills outWidth and outHeight, so a sample size can be chosen
        // before any pixels load.
        option.inJustDecodeBounds = true;

        Bitmap thumbnail = null;

        BitmapFactory.decodeFile(holder.file.getAbsolutePath(), option);
        option.inJustDecodeBounds = false;

        // A sample size is set only when both sides exceed 75; the shift is the truncated
        // difference between mq.b of the shorter side and mq.b of 75.
        if(option.outWidth > THUMBNAIL_SIZE &&
                option.outHeight > THUMBNAIL_SIZE) {
            //Compute power of 2 for sampling size
            final double logW = mq.b(Math.min(option.outWidth, option.outHeight));
            final double logT = mq.b(75.0);

            //Set power of 2
            option.inSampleSize = 1 << (int)(logW - logT);
        }

        // The checks use contains, not a suffix match, so ".jpg" anywhere in the path means an
        // image decode; ".asf" or ".zip" decode the video drawable with the options sized from the
        // file, and any other file leaves the thumbnail null.
        if(holder.file.getAbsolutePath().contains(".jpg")) {
            thumbnail = BitmapFactory.decodeFile(holder.file.getAbsolutePath(), option);
        } else if(holder.file.getAbsolutePath().contains(".asf") || holder.file.getAbsolutePath().contains(".zip"))
            thumbnail = BitmapFactory.decodeResource(context.getResources(),
                    Resources.Drawables.video, option);

        holder.thumbnail.setImageBitmap(thumbnail);

        // The checked state comes from the item, not the view, so it survives rows being
        // re-inflated.
        holder.checkBox.setChecked(items.get(holder.position).isChecked());

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the item's flag directly, reaching its private field from the enclosing
                // class.
                items.get(holder.position).checked = !items.get(holder.position).checked;
            }
        });

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    public static class SnapshotItem {
        private File file;
        private boolean checked;

        public SnapshotItem(File file) {
            this.file = file;
            checked = false;
        }

        public boolean isChecked() {
            return checked;
        }

        public File getFile() {
            return file;
        }
    }

    public static class SnapshotViewHolder {
        /**
         * Index into items that the checkbox listener uses to find this row's item.
         */
        public int position;
        public File file;
        public TextView nameText;
        public ImageView thumbnail;

        public CheckBox checkBox;
    }
}
