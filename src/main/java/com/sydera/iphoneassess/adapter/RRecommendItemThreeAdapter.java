/*
 * Feeds a RecyclerView with VqsAppInfo entries as horizontal recommendation cards, using the same
 * item layout and view ids as the position_data adapter. onBindViewHolder sets the icon URL,
 * title, size and third-title text and routes row taps and download starts to the optional
 * OnItemclicklistener. It also hands the entry unconverted, together with the icon button, to the
 * HomeDownViewHolder owned by each MyThreeViewHolder. The data list may stay null until setDatas
 * is called, and the listener must be set before binding for rows to become clickable.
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
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.util.OtherUtils;

import java.util.List;

public class RRecommendItemThreeAdapter extends RecyclerView.Adapter<RRecommendItemThreeAdapter.MyThreeViewHolder> {

    private Context context;
    private List<VqsAppInfo> datas;
    private Activity activity;
    /**
     * Checked when a row is bound, so rows bound while this is null stay without a click handler
     * until they are bound again.
     */
    private OnItemclicklistener onItemthreeclicklistener;
    
    public void setOnItemthreeclicklistener(OnItemclicklistener onItemthreeclicklistener) {
		this.onItemthreeclicklistener = onItemthreeclicklistener;
	}

	public RRecommendItemThreeAdapter(Context context, List<VqsAppInfo> datas) {
        this.context = context;
        this.datas = datas;
    }

    public RRecommendItemThreeAdapter(Context context) {
        // Leaves the list null; getItemCount then reports zero rows until setDatas supplies
        // entries.
        this.context = context;
    }

	public List<VqsAppInfo> getDatas() {
		return datas;
	}

	/**
	 * Replaces only the reference; no notify call happens here, so the caller must trigger the
	 * redraw.
	 */
	public void setDatas(List<VqsAppInfo> datas) {
		this.datas = datas;
	}

	public RRecommendItemThreeAdapter(Activity context, List<VqsAppInfo> datas) {
		// One object serves as both activity and context, so row inflation and the download holder
		// use the activity.
		activity = context;
		this.datas = datas;
		this.context = activity;
	}

	@Override
    public int getItemCount() {
        // Null-safe count: null gives 0, and a list of 5 gives 5 rows.
        return datas == null ? 0 : datas.size();
    }

	@Override
	public void onBindViewHolder(final MyThreeViewHolder holder, final int position) {
        // Direct get, so the list must not shrink between the count query and this bind.
        final VqsAppInfo appInfo = datas.get(position);
        holder.downButton.setImageUrl(appInfo.getIcon());
        holder.nameTv.setText(appInfo.getTitle());
        // Size text shows only when non-empty; otherwise GONE removes its space from the row.
        if(OtherUtils.isNotEmpty(appInfo.getShowFileSize())){
            holder.sizeTv.setVisibility(View.VISIBLE);
            holder.sizeTv.setText(appInfo.getShowFileSize());
        } else {
            holder.sizeTv.setVisibility(View.GONE);
        }
        // The third title is written only when modelid is empty; otherwise the slot is cleared.
        if(!OtherUtils.isNotEmpty(appInfo.getModelid())){
            holder.downCountTv.setText(appInfo.getThird_title());
        } else {
            holder.downCountTv.setText("");
        }
        if(onItemthreeclicklistener!=null){
        	holder.layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Passes the position fixed at bind time, not one looked up at click time.
					onItemthreeclicklistener.onItemClick(holder.layout, position);
				}
			});
        }
		// The download holder is initialised with this entry and button, then its onClick is
		// invoked, on every bind of the row.
		holder.getDownViewHolder().initBaseHolder(context, appInfo, holder.downButton);
		holder.getDownViewHolder().onClick();
		holder.downButton.setIonStartDown(new ImgProgress.IonStartDown() {

			@Override
			public void onStartDown(String appid) {
				if (onItemthreeclicklistener != null) {
					// Relays the button's app id with this row's bound position, and only when a
					// listener exists at that moment.
					onItemthreeclicklistener.onStartDown(appid, position);
				}
			}
		});
    }

	@Override
    public MyThreeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the parent's layout params while leaving
        // the attaching to RecyclerView.
        View convertView = LayoutInflater.from(context).inflate(R.layout.recommend_horizontal_item_layout, parent,false);
        return new MyThreeViewHolder(convertView);
    }

    public class MyThreeViewHolder extends RecyclerView.ViewHolder {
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

		public MyThreeViewHolder(View convertView) {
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
    	void onItemClick(View view, int position);
    	
		void onStartDown(String appid, int position);
    }
    
}
