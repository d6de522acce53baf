/*
 * Shows template preview images in a RecyclerView and keeps one highlighted row, tracked by
 * focusedItem, which moves on taps and on D-pad up/down keys. Every move rebinds the old and new
 * rows with notifyItemChanged, and onBindViewHolder derives each row's selected state from
 * focusedItem. Taps are also passed with their adapter position to a MyItemClickListener.
 * appendData and clear change the list without notifying, so the caller has to refresh the view.
 */
package com.jm.gift.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jm.gift.R;
import com.jm.gift.bean.Template;
import com.jm.gift.listener.MyItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.MyHolder> {

    /**
     * Starts on the first row; clear() does not reset it.
     */
    public int focusedItem = 0;

    private List<Template.ListEntity> mList;
    private Context mContext;
    private MyItemClickListener mItemClickListener;

    public TemplateAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<Template.ListEntity>();
    }

    /**
     * Holders copy the listener when they are created, so holders made before this call keep the
     * old one.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_template, parent, false);

        return new MyHolder(view, mItemClickListener);
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * Null or empty input is ignored, and nothing is notified here.
     */
    public void appendData(List<Template.ListEntity> list) {
        if (list != null && list.size() > 0) {
            mList.addAll(list);
        }
    }

    public void clear() {
        if (mList != null) {
            mList.clear();
        }
    }

    public List<Template.ListEntity> getList(){
        return mList;
    }



    public class MyHolder extends RecyclerView.ViewHolder {

        private ImageView iv_pic;
        private MyItemClickListener mListener;

        public MyHolder(View itemView, MyItemClickListener listener) {
            super(itemView);
            mListener = listener;
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            // The tap is passed on to the listener, then the highlight moves to this row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(v, getAdapterPosition());
                    }
                    // The old row is rebound first to drop its highlight, then the new one. With
                    // focus on 1 and a tap on 4, rows 1 and 4 are redrawn.
                    notifyItemChanged(focusedItem);
                    focusedItem = getLayoutPosition();
                    notifyItemChanged(focusedItem);
                }
            });
        }

        public void setData(Template.ListEntity listEntity) {
            ImageLoader.getInstance().displayImage(listEntity.getImage(), iv_pic);
        }
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        //这是为了能让列表支持 上/下 选择监听
        {
            // Only key-down events for up and down are handled; every other key, and each key-up,
            // returns false so that default handling runs.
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
     * Returns true to consume the key only when focus moved. With focus on 0, UP tries -1, which
     * is out of range, so false is returned and nothing is rebound.
     */
    private boolean tryMoveSelection(RecyclerView.LayoutManager lm, int direction) {
        final int tryFocusItem = focusedItem + direction;


        // only move while the target stays in bounds
        if (tryFocusItem >= 0 && tryFocusItem < getItemCount()) {
            notifyItemChanged(focusedItem);
            focusedItem = tryFocusItem;
            notifyItemChanged(focusedItem);
            // Key moves can reach a row that is off screen, so the list scrolls to it.
            lm.scrollToPosition(focusedItem);
            return true;
        }
        return false;
    }
    @Override
    public void onBindViewHolder(MyHolder viewHolder, int position) {

        // The selected state is recomputed on every bind, so recycled holders never keep a stale
        // highlight.
        viewHolder.itemView.setSelected(focusedItem == position);

        Template.ListEntity listEntity = mList.get(position);
        viewHolder.setData(listEntity);
    }
}
