/*
 * A LinearLayout that takes one of six adapter types. Each setAdapter overload only hands this
 * layout to that adapter's setListLayout and keeps no reference to the adapter. The layout also
 * holds an item click listener and a long-click listener, which callers set and read through the
 * accessors.
 */
package com.sydera.iphoneassess.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sydera.iphoneassess.adapter.CommentReplyAdapter;
import com.sydera.iphoneassess.adapter.ContentDetailGiftAdapter;
import com.sydera.iphoneassess.adapter.H5ItemAdapter;
import com.sydera.iphoneassess.adapter.RecommendItemAdapter;
import com.sydera.iphoneassess.adapter.RecommendItemThreeAdapter;
import com.sydera.iphoneassess.adapter.SearchBottomAdapter;

/**
 * @dest 评论自定义容器
 */
public class CommentListLayout extends LinearLayout {
    /**
     * Both listeners stay null until set, and the getters return them as stored.
     */
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public CommentListLayout(Context context) {
        super(context);
    }

    public CommentListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CommentListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * There is one overload per adapter class and no shared type, so each new adapter class needs
     * its own overload.
     */
    public void setAdapter(CommentReplyAdapter adapter) {
        adapter.setListLayout(this);
    }

    public void setAdapter(SearchBottomAdapter adapter) {
        adapter.setListLayout(this);
    }

    public void setAdapter(RecommendItemAdapter adapter) {
        adapter.setListLayout(this);
    }
    public void setAdapter(RecommendItemThreeAdapter adapter) {
        adapter.setListLayout(this);
    }
    public void setAdapter(ContentDetailGiftAdapter adapter) {
        adapter.setListLayout(this);
    }
    public void setAdapter(H5ItemAdapter adapter) {
        adapter.setListLayout(this);
    }
    /**
     * Receives the position of the item that was tapped.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        public void onItemLongClick(int position);
    }

    public OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public OnItemLongClickListener getItemLongClickListener() {
        return itemLongClickListener;
    }

    public void setItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }
}
