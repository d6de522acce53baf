/*
 * Feeds an AdapterView with image rows, each a thumbnail plus a checkbox, built from ImageItem
 * entries. Tapping a row flips the item's checked flag and its checkbox together, so the flag
 * stored in the list is the selection state. getDataList hands back that same list for reading the
 * selection. appendList creates the list on first use but does not notify, while clear empties it
 * and notifies.
 */
package com.jm.gift.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.jm.gift.R;
import com.jm.gift.bean.ImageItem;
import com.jm.gift.util.DisplayUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SelectionDetailAdapter extends BaseAdapter {

    private Activity context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private ArrayList<ImageItem> dataList;

    public SelectionDetailAdapter(Activity context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Recycled rows reuse the ViewHolder stored in their tag; new rows are inflated and tagged
        // once.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_list_detail, parent, false);
            holder = new ViewHolder();
            holder.ivThumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.iv_check);
            convertView.setTag(holder);
        }
        ViewGroup.LayoutParams layoutParams = holder.ivThumb.getLayoutParams();
        // Three thumbnails share the screen width minus a 4 dp margin, with height at 3/2 of
        // width, using integer division. On a 1080 px screen where dp2px returns 12, width is 356
        // and height 534.
        layoutParams.width = (DisplayUtils.getScreenWidthPixels(context) - DisplayUtils.dp2px(context, 4.0f)) / 3;
        layoutParams.height = layoutParams.width * 3 / 2;
        holder.ivThumb.setLayoutParams(layoutParams);

        final ImageItem imageItem = getItem(position);
        // The checkbox is set from the model on each bind, so a recycled row never shows the
        // previous item's state.
        holder.checkBox.setChecked(imageItem.checked);

        // Only URLs starting with "http" are passed to the loader; for others the row's old image is cleared.
        if (!TextUtils.isEmpty(imageItem.imageUrl) && imageItem.imageUrl.startsWith("http")) {
            imageLoader.displayImage(imageItem.imageUrl, holder.ivThumb);
        } else {
            imageLoader.cancelDisplayTask(holder.ivThumb);
            holder.ivThumb.setImageDrawable(null);
        }

        // A new listener is set on each bind so that it captures this position's item. The model
        // flag flips along with the checkbox, so the choice survives scrolling and recycling.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = imageItem.checked;
                holder.checkBox.setChecked(!isChecked);
                imageItem.checked = !isChecked;
            }
        });

        return convertView;
    }

    class ViewHolder {
        public ImageView ivThumb;
        public CheckBox checkBox;
    }

    public ArrayList<ImageItem> getDataList() {
        return this.dataList;
    }

    /**
     * Null or empty input leaves the list untouched, even when it has not been created yet; no
     * notify is made here.
     */
    public void appendList(ArrayList<ImageItem> list) {
        if (list != null && list.size() > 0) {
            if (dataList == null) {
                dataList = new ArrayList<>();
            }
            this.dataList.addAll(list);
        }
    }

    public void clear() {
        if (dataList != null) {
            dataList.clear();
            notifyDataSetChanged();
        }
    }
}
