/*
 * Feeds an AdapterView with rows made of a thumbnail and a title from Template.ListEntity items,
 * and reports taps by position through an IItemClickCallBack. Rows reuse a ViewHolder kept in the
 * view tag. The backing list is created on the first non-empty appendList, which adds without
 * notifying, while clear empties the list and notifies.
 */
package com.jm.gift.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jm.gift.R;
import com.jm.gift.bean.Template;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SelectionListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Optional; while it is null, taps do nothing.
     */
    private IItemClickCallBack callBack;
    private List<Template.ListEntity> dataList;
    private ImageLoader imageLoader;

    public void setCallBack(IItemClickCallBack callBack) {
        this.callBack = callBack;
    }

    public SelectionListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Template.ListEntity getItem(int position) {
        // A list that was never created yields null here.
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Recycled rows reuse the ViewHolder from their tag; new rows are inflated and tagged
        // once.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_list_resource, parent, false);
            holder = new ViewHolder();
            holder.ivThumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        }

        Template.ListEntity category = getItem(position);

        String imageUrl = category.getImage();
        String title = category.getTitle();

        // Only URLs starting with "http" are passed to the loader; for others the row's old image is cleared.
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("http")) {
            imageLoader.displayImage(imageUrl, holder.ivThumb);
        } else {
            imageLoader.cancelDisplayTask(holder.ivThumb);
            holder.ivThumb.setImageDrawable(null);
        }
        // Text is always set, so a recycled row never keeps an earlier title.
        holder.tvTitle.setText(TextUtils.isEmpty(title) ? "" : title);

        // The listener is replaced on each bind, so the callback gets this row's current position
        // and not the one the view was first made for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null)
                    callBack.callBack(position);
            }
        });

        return convertView;
    }

    class ViewHolder {
        public TextView tvTitle;
        public ImageView ivThumb;
    }

    /**
     * Returns the adapter's own list, which is null before the first non-empty append.
     */
    public List<Template.ListEntity> getDataList() {
        return this.dataList;
    }

    /**
     * Null or empty input is ignored; the caller has to notify after adding.
     */
    public void appendList(List<Template.ListEntity> list) {
        if (list != null && list.size() > 0) {
            if (dataList == null) {
                dataList = new ArrayList<Template.ListEntity>();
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
