/*
 * Feeds a RecyclerView with position_data entries as horizontal recommendation cards showing an
 * icon, a title, an optional size and a third-title line. onBindViewHolder fills each card and
 * wires both the row tap and the ImgProgress button's download-start hook to the optional
 * OnItemclicklistener. It also converts the entry with BaseUtil.changePositiondata2vqs and passes
 * it to the HomeDownViewHolder that each MyReViewHolder creates for itself. The listener has to be
 * set before rows are bound, because binding only attaches the row click handler when a listener
 * is already present.
 */
package com.sydera.iphoneassess.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydera.download.home.view.HomeDownViewHolder;
import com.sydera.download.home.view.ImgProgress;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.entity.position_data;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.OtherUtils;

import java.util.List;

public class RRecommendItemAdapter extends RecyclerView.Adapter<RRecommendItemAdapter.MyReViewHolder> {

    private Context context;
    private List<position_data> datas;
    private Activity activity;
    private position_data appInfo;
    /**
     * Receives row taps and download starts. It is read at bind time, so while it is null the
     * bound rows get no click handler.
     */
    private OnItemclicklistener onItemclicklistener;
    
    public void setOnItemclicklistener(OnItemclicklistener onItemclicklistener) {
		this.onItemclicklistener = onItemclicklistener;
	}

	public List<position_data> getDatas() {
		return datas;
	}

	/**
	 * Only swaps the list reference; the caller must notify the adapter for the rows to redraw.
	 */
	public void setDatas(List<position_data> datas) {
		this.datas = datas;
	}

	public RRecommendItemAdapter(Context context, List<position_data> datas) {
        this.context = context;
        this.datas = datas;
    }
    
    public RRecommendItemAdapter(Context context) {
        this.context = context;
    }
    
	/**
	 * The activity is stored and also used as the context for inflating rows and starting the
	 * download holder.
	 */
	public RRecommendItemAdapter(Activity context, List<position_data> datas) {
		this.activity = context;
		this.datas = datas;
		this.context = activity;
	}

	@Override
    public int getItemCount() {
        // A null list, as the Context-only constructor leaves it, counts as zero rows instead of
        // throwing.
        return datas == null ? 0 : datas.size();
    }

    @Override
	public void onBindViewHolder(final MyReViewHolder holder, final int position) {
    	// Indexes the list directly, so the list must still hold at least position + 1 entries
    	// when the row is bound.
    	final position_data appInfo = datas.get(position);
		holder.downButton.setImageUrl(appInfo.getThumb());
		holder.nameTv.setText(appInfo.getTitle());
		// An empty size hides the view with GONE, so the row closes up instead of keeping a blank
		// gap.
		if(OtherUtils.isNotEmpty(appInfo.getShowFileSize())){
			holder.sizeTv.setVisibility(View.VISIBLE);
			holder.sizeTv.setText(appInfo.getShowFileSize());
		} else {
			holder.sizeTv.setVisibility(View.GONE);
		}
		// The third title fills the count slot only when modelid is empty; otherwise it is cleared.
		if(!OtherUtils.isNotEmpty(appInfo.getModelid())){
			holder.downCountTv.setText(appInfo.getThird_title());
		} else {
			holder.downCountTv.setText("");
		}
		if(onItemclicklistener!=null){
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reports the position captured when this row was bound.
					onItemclicklistener.onItemClick(holder.layout, position);
				}
			});
		}
		// The download holder gets the converted entry and the icon button, and its onClick is
		// then invoked on every bind.
		holder.getDownViewHolder().initBaseHolder(context,
				BaseUtil.changePositiondata2vqs(appInfo), holder.downButton);
		holder.getDownViewHolder().onClick();
		holder.downButton.setIonStartDown(new ImgProgress.IonStartDown() {

			@Override
			public void onStartDown(String appid) {
				if(onItemclicklistener!=null){
					// Forwards the app id supplied by the button together with the bound position.
					onItemclicklistener.onStartDown(appid,position);
				}
			}
		});
	}

    @Override
	public MyReViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the new view is not attached here; RecyclerView attaches
        // it.
        View convertView = LayoutInflater.from(context).inflate(R.layout.recommend_horizontal_item_layout, null, false);
        return new MyReViewHolder(convertView);
    }

    public class MyReViewHolder extends RecyclerView.ViewHolder  {
        public ImgProgress downButton;
        public TextView nameTv;
        public TextView sizeTv;
        public TextView downCountTv;
        public LinearLayout layout;
        
        private HomeDownViewHolder downViewHolder;

		public HomeDownViewHolder getDownViewHolder() {
			return downViewHolder;
		}

		public void setDownViewHolder(HomeDownViewHolder downViewHolder) {
			this.downViewHolder = downViewHolder;
		}

		public MyReViewHolder(View convertView) {
			super(convertView);
			downButton = convertView.findViewById(R.id.recommend_item_icon_iv);
            nameTv = convertView.findViewById(R.id.recommend_item_name_tv);
            sizeTv = convertView.findViewById(R.id.recommend_item_size_tv);
            downCountTv = convertView.findViewById(R.id.recommend_item_downcount_tv);
            layout = convertView.findViewById(R.id.recommend_item_layout);
            downViewHolder = new HomeDownViewHolder();
		}

    }
    
    public interface OnItemclicklistener{
    	void onItemClick(View view,int position);

		void onStartDown(String appid,int position);
    }

	
}
