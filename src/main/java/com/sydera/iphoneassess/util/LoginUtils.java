/*
 * Logs the device in and caches the returned user. Login posts the device identity and details.
 * When the error field is "0", it stores the user fields through SharedPreferencesUtils, marks
 * isLogin and broadcasts the avatar. Any other answer, or a network failure, only shows a toast.
 */
package com.sydera.iphoneassess.util;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydera.iphoneassess.callback.HttpCallBack;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备登录(与首页的登录相同): 以设备标识登录, 记下用户信息
 */
public class LoginUtils {

	public static void Login(final Activity activity) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The IMEI and MAC are joined, passed through encryptData and then encrypt, and sent under
		// the key imie.
		map.put("imie", AppUtils.encrypt(AppUtils.encryptData(DeviceUtils.getDeviceIMEI(activity)
				+ DeviceUtils.getDeviceMac(activity))));
		map.put("isRoot", AppUtils.isRoot() ? 1 : 0);
		map.put("models", DeviceUtils.getBrand() + DeviceUtils.getDeviceModel());
		map.put("version", Constant.VERSION_CODE);
		// The mobile field is always sent empty.
		map.put("mobile", "");
		HttpUtil.Post(Constant.USER_LOGIN, map, new HttpCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				JSONObject jo = JSON.parseObject(result);
				// error is read as a string, so a numeric 0 in the JSON also matches.
				if ("0".equals(jo.getString("error"))) {
					UserInfo info = JSON.parseObject(jo.getString("data"), UserInfo.class);
					SharedPreferencesUtils.setStringDate("uid", info.getUserid());
					SharedPreferencesUtils.setStringDate("crc", info.getCrc());
					SharedPreferencesUtils.setStringDate("un", info.getNickname());
					SharedPreferencesUtils.setStringDate("ua", info.getAvatar());
					SharedPreferencesUtils.setStringDate("bind", info.getBind_token());
					SharedPreferencesUtils.setIsFirstDown("isLogin", true);
					// 首页据此更新头像
					Intent intent = new Intent(Constant.USER_ICON_ACTION);
					intent.putExtra("icon", info.getAvatar());
					activity.sendBroadcast(intent);
				} else {
					ToastUtil.showToast(activity, "登录失败，请稍后再试");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtil.showToast(activity, "登录失败，请检查网络");
			}
		});
	}
}
