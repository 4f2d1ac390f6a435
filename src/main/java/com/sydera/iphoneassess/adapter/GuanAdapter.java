/*
 * Follow and fans list. Each row shows an avatar, nickname, gender icon, collected-games count and
 * a follow toggle. A row tap, handled through the given ListView, opens the personal page for the
 * stored uid and the other-user page for anyone else. The toggle posts to the add or cancel
 * endpoint depending on is_attention. Only when the server reports error "0" does it flip the flag
 * locally and redraw.
 */
package com.sydera.iphoneassess.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.ActivityPersonal;
import com.sydera.iphoneassess.activity.OtherPersonalTrendsActivity;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.UserGuan;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.util.ToastUtil;
import com.sydera.iphoneassess.view.GlideCircleTransfrom;

import org.xutils.common.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关注/粉丝列表。每行带关注按钮(is_attention "0"为未关注)，点一行打开该用户的主页
 */
public class GuanAdapter extends BaseAdapter {
	private Context context;
	private List<UserGuan> list;

	public GuanAdapter(final Context context, List<UserGuan> list, ListView listview) {
		this.context = context;
		this.list = list;
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition plus the type check ignores header and footer rows and allows
				// for the offset they add.
				Object item = parent.getItemAtPosition(position);
				if (item instanceof UserGuan) {
					String userid = ((UserGuan) item).getUserid();
					Intent intent;
					// A userid equal to the stored "uid" opens ActivityPersonal with no extra. Any
					// other userid, including null, opens OtherPersonalTrendsActivity with the id
					// under "userid".
					if (userid != null && userid.equals(SharedPreferencesUtils.getStringDate("uid"))) {
						intent = new Intent(context, ActivityPersonal.class);
					} else {
						intent = new Intent(context, OtherPersonalTrendsActivity.class);
						intent.putExtra("userid", userid);
					}
					context.startActivity(intent);
				}
			}
		});
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public UserGuan getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_guan, parent, false);
		}
		ImageView avatarIv = convertView.findViewById(R.id.guan_item_avatar_iv);
		TextView nameTv = convertView.findViewById(R.id.guan_item_name_tv);
		ImageView genderIv = convertView.findViewById(R.id.guan_item_gender_iv);
		TextView gamesTv = convertView.findViewById(R.id.guan_item_games_tv);
		final ImageView attentionIv = convertView.findViewById(R.id.guan_item_attention_iv);
		final UserGuan guan = list.get(position);
		Glide.with(context).load(guan.getAvatar()).transform(new GlideCircleTransfrom(context)).error(R.drawable.gray_circle).dontAnimate().into(avatarIv);
		nameTv.setText(guan.getNickname());
		// Any gender other than "boy", including null, shows the female icon.
		genderIv.setImageResource("boy".equals(guan.getGender()) ? R.drawable.mine_male : R.drawable.mine_female);
		// A null collection count is shown as 0.
		gamesTv.setText("收藏游戏：" + (guan.getCollectionGames() == null ? "0" : guan.getCollectionGames()));
		String uid = SharedPreferencesUtils.getStringDate("uid");
		// no follow button on the user's own row
		attentionIv.setVisibility(guan.getUserid() != null && guan.getUserid().equals(uid) ? View.GONE : View.VISIBLE);
		// Visibility and icon are set on every bind, because a recycled row still holds the
		// previous user's state.
		attentionIv.setImageResource("0".equals(guan.getIs_attention()) ? R.drawable.app_attention2 : R.drawable.app_attention1);
		attentionIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeAttention(guan);
			}
		});
		return convertView;
	}

	/**
	 * 未关注则关注，已关注则取消；成功后翻转状态并刷新
	 */
	private void changeAttention(final UserGuan guan) {
		// The action is chosen from the flag at tap time: "0" means follow, and any other value
		// means cancel. The request sends the stored uid as userId and the row's user as
		// attention_userId.
		final boolean follow = "0".equals(guan.getIs_attention());
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", SharedPreferencesUtils.getStringDate("uid"));
		map.put("attention_userId", guan.getUserid());
		HttpUtil.Post(follow ? Constant.ADD_ATTENTION : Constant.CANCEL_ATTENTION, map, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					// Success requires a JSON body whose "error" is the string "0". Any other
					// value, a missing key or an unparsable body shows the failure toast and
					// leaves the flag as it was.
					if ("0".equals(JSONObject.parseObject(result).getString("error"))) {
						// Follow sets the flag to "1" and cancel sets it to "0", so the next tap
						// does the opposite action.
						guan.setIs_attention(follow ? "1" : "0");
						ToastUtil.showToast(context, follow ? "关注成功" : "取消关注");
						notifyDataSetChanged();
					} else {
						ToastUtil.showToast(context, follow ? "关注失败" : "取消失败");
					}
				} catch (Exception e) {
					ToastUtil.showToast(context, follow ? "关注失败" : "取消失败");
				}
			}

			// Network errors and cancellations leave the flag unchanged and show no message.
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}
}
