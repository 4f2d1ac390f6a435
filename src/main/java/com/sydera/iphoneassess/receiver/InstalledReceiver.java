/*
 * Handles the package-added broadcast. It takes the package name from the intent data and marks
 * the matching download record as installed. Only when such a record exists does it notify the
 * Tencent and/or WDJ helpers, as chosen by flags on the DownloadInfo, and then send an
 * install-statistics request. prizeDown posts a prize-finish report and logs the server's message.
 */
package com.sydera.iphoneassess.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sydera.download.DownloadInfo;
import com.sydera.download.DownloadManager;
import com.sydera.download.DownloadService;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.tencent.TencentUtil;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.wdj.ad.WDJmanager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class InstalledReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {

        // The data string has the form "package:<name>"; dropping its first 8 characters
        // ("package:") leaves the bare package name.
        if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {

            // 接收安装广播

            final String packageName = intent.getDataString().substring(8);
            DownloadService.getDownloadManager();
            // The false branch logs that the package was installed but is not in the download
            // list; only the true branch notifies anyone or reports the install.
            if (DownloadManager.setDownloadInstalled(packageName)) {
                DownloadInfo downloadInfo = DownloadManager.getDownloadInfo(packageName);
                // The Tencent install callback runs whenever the record's Tencent flag is
                // non-empty.
                if (OtherUtils.isNotEmpty(downloadInfo.getIsTencentApp()))
                    TencentUtil.installFinish(downloadInfo);
                // For "wandou" records, a wdj_ad equal to the text "null" (a string, not a Java
                // null) selects the plain installed report; any other value selects the
                // search-installed report. Both send the package name and the MD5W value.
                if ("wandou".equals(downloadInfo.getIsWDJ())) {
                    if ("null".equals(downloadInfo.getWdj_ad())) {
                        WDJmanager.getInstance().sendInstalledInfo(packageName,downloadInfo.getmD5W());
                    } else {
                        WDJmanager.getInstance().sendSearchInstalledInfo(packageName,
                                downloadInfo.getmD5W());
                    }
                }
                // The statistics request is sent after the vendor notifications.
                reportInstall(packageName);
            } else {
                Log.e("安装成功了但是下载列表没有:", packageName + "包名的程序");
            }
        }
    }

    /**
     * 安装统计
     */
    private void reportInstall(String packageName) {
        // GET with the package name and the stored uid. All four callbacks are empty, so neither
        // the result nor a failure is acted on.
        Map<String, Object> map = new HashMap<>();
        map.put("package", packageName);
        map.put("userid", SharedPreferencesUtils.getStringDate("uid"));
        HttpUtil.Get(Constant.INSTALL_STATISTICAL, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * POST with the stored uid and the package name; the server's msg is logged under one of two
     * tags, chosen by whether error is 0.
     */
    private void prizeDown(String packageName) {
        Map<String, Object> map = new HashMap<>();
        map.put("userid", SharedPreferencesUtils.getStringDate("uid"));
        map.put("package", packageName);
        HttpUtil.Post(Constant.PRIZE_FINISH_DOWN, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // getInt and getString throw JSONException when the key is missing or
                    // mistyped; the exception is caught below and its stack trace is printed.
                    int error = json.getInt("error");
                    if (error == 0) {
                        Log.e("--------》", json.getString("msg"));
                    } else {
                        Log.e("----xxx---》", json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

}
