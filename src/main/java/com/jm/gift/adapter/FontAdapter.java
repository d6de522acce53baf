/*
 * Shows font entries in a RecyclerView, loads each preview image, and marks the entries whose font
 * file is not yet in the app's external Downloads folder. One shared index, focusedItem, decides
 * which row is drawn as selected. Taps and D-pad up/down keys both move it, and each move rebinds
 * the old and new rows through notifyItemChanged so that onBindViewHolder redraws them. appendData
 * and clear change the list without notifying, so the caller has to trigger the refresh.
 */
package com.jm.gift.adapter;

import android.content.Context;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jm.gift.R;
import com.jm.gift.bean.Fonts;
import com.jm.gift.listener.MyFontItemClickListener;
import com.jm.gift.util.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder>{

    /**
     * Index of the highlighted row, starting at the first one; clear() does not reset it.
     */
    public int focusedItem = 0;
    private SparseBooleanArray selectedItems;

    private List<Fonts.ListEntity> mList;
    private Context mContext;
    private MyFontItemClickListener mItemClickListener;

    public FontAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<Fonts.ListEntity>();
        selectedItems = new SparseBooleanArray();
    }

    public void setOnItemClickListener(MyFontItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_font_template, parent, false);
        return new FontHolder(view, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(FontHolder holder, int position) {

        // Selection comes only from focusedItem, so a recycled holder never keeps another row's
        // highlight.
        holder.itemView.setSelected(focusedItem == position);

        Fonts.ListEntity listEntity = mList.get(position);
        holder.setData(listEntity);

        // The URL's last path segment is used as the local file name: a URL ending in
        // "/fonts/kai.ttf" is looked for as "kai.ttf". A URL ending in "/" gives an empty name,
        // and the not-downloaded marker stays shown.
        String fontUrl = listEntity.getFont_url();
        if (!TextUtils.isEmpty(fontUrl)) {
            // With no slash, lastIndexOf gives -1 and substring(0) uses the whole URL as the name.
            int index = fontUrl.lastIndexOf("/");
            String fileName = fontUrl.substring(index + 1);

            if (!TextUtils.isEmpty(fileName) && hasDownload(fileName)) {
                holder.iv_nodownload.setVisibility(View.GONE);
            } else {
                holder.iv_nodownload.setVisibility(View.VISIBLE);
            }
        } else {
            holder.iv_nodownload.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * Null or empty input is ignored, and no notify call is made here.
     */
    public void appendData(List<Fonts.ListEntity> list) {
        if (list != null && list.size() > 0) {
            mList.addAll(list);
        }
    }

    public void clear() {
        if (mList != null) {
            mList.clear();
        }
    }

    public List<Fonts.ListEntity> getList(){
        return mList;
    }



    /**
     * Holds the preview and the not-downloaded marker for one row, and sends a tap on the row both
     * to the outside listener and to the focus change.
     */
    class FontHolder extends RecyclerView.ViewHolder {

        private ImageView iv_pic;
        private ImageView iv_nodownload;
        private MyFontItemClickListener mListener;

        public FontHolder(View itemView, MyFontItemClickListener listener) {
            super(itemView);
            mListener = listener;
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            iv_nodownload = (ImageView) itemView.findViewById(R.id.iv_nodownload);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The listener gets the adapter position while focus uses the layout
                        // position; the two differ only while adapter updates are still pending.
                        mListener.onFontItemClick(v, getAdapterPosition());
                    }
                    // The old row is rebound first so it drops its highlight, then focusedItem
                    // moves and the new row is rebound. With focus on 2 and a tap on 5, rows 2 and
                    // 5 are redrawn.
                    notifyItemChanged(focusedItem);
                    focusedItem = getLayoutPosition();
                    notifyItemChanged(focusedItem);
                }
            });
        }

        public void setData(Fonts.ListEntity listEntity) {
            ImageLoader.getInstance().displayImage(listEntity.getImage(), iv_pic);
        }
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        //这是为了能让列表支持 上/下 选择监听
       {
            // Only key-down events are handled, so the matching key-up falls through as unhandled.
            recyclerView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    final RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                return tryMoveSelection(lm, 1);
                            case KeyEvent.KEYCODE_DPAD_UP:
                                return tryMoveSelection(lm, -1);
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Returns true to consume the key only when focus moved. With 10 items and focus on 9, DOWN
     * tries 10, which is out of range, so false is returned and the key is left to normal
     * handling.
     */
    private boolean tryMoveSelection(RecyclerView.LayoutManager lm, int direction) {
        final int tryFocusItem = focusedItem + direction;


            // only move while the target stays in bounds
            if (tryFocusItem >= 0 && tryFocusItem < getItemCount()) {
                notifyItemChanged(focusedItem);
                focusedItem = tryFocusItem;
                notifyItemChanged(focusedItem);
                // Key moves, unlike taps, can reach a row that is off screen, so the list scrolls
                // to it.
                lm.scrollToPosition(focusedItem);
                return true;
            }
        return false;
    }

    /**
     * Lists the app-specific external Downloads folder with a filter that accepts only an exact,
     * case-sensitive name match, so any match means the font is present. If getExternalFilesDir
     * returns null, the font counts as missing.
     */
    private boolean hasDownload(final String fileName) {
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir != null) {
            final String[] files = dir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {

                    // Every entry in the folder is logged, not just matches.
                    LogUtil.i("fileName=" + filename);
                    if (!TextUtils.isEmpty(filename) && fileName.equals(filename)) {
                        return true;
                    }
                    return false;
                }
            });

            if (files != null && files.length > 0)
                return true;
        }

        return false;
    }
}
