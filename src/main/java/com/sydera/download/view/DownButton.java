/*
 * A button view that shows an app's download state as a styled label and turns taps into download
 * actions. Every constructor inflates the layout through initView, and setUpdateState then
 * restyles the single label from an integer state code. setOnClick installs a listener that looks
 * up existing DownloadInfo for the app. If one exists, its stored state picks resume, stop,
 * install, launch or update. Otherwise a new download starts after a WiFi check or confirmation
 * dialog, a free-space check and optional statistics. The holder given to setHolder gets the
 * onStarted/onCancelled callbacks, while the holder passed to setOnClick goes to the download
 * manager.
 */
package com.sydera.download.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydera.download.DownloadInfo;
import com.sydera.download.DownloadManager;
import com.sydera.download.DownloadService;
import com.sydera.download.DownloadState;
import com.sydera.download.Statistic;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.tencent.TencentUtil;
import com.sydera.iphoneassess.util.AppUtils;
import com.sydera.iphoneassess.util.DialogUtils;
import com.sydera.iphoneassess.util.DownUtils;
import com.sydera.iphoneassess.util.NetWorkUtils;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.SDCardUtils;
import com.sydera.iphoneassess.util.ViewUtils;

import java.util.StringTokenizer;

import org.xutils.x;

public class DownButton extends RelativeLayout implements DownLoadLayoutInterface {
    /**
     * The label inside the inflated layout, and the only child this class restyles; it is null
     * until initView has run.
     */
    private TextView stateTextTv;
    /**
     * Kept by initView for AppUtils.installNot in the FINISHED click branch; the other branches
     * use getContext().
     */
    private Context context;
    /**
     * Set only through setHolder and may stay null, which is why every click branch null-checks it
     * before calling onStarted or onCancelled.
     */
    private BaseDownloadViewHolder viewholder;

    public DownButton(Context context) {
        super(context);
        initView(context);
    }

    public DownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Needs API 21, because the four-argument RelativeLayout constructor does not exist below it.
     */
    @SuppressLint("NewApi")
    public DownButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        // Inflates before the lookup; setUpdateState needs stateTextTv, so initView must run first.
        inflate(context, R.layout.download_downbutton_layout, this);
        stateTextTv = ViewUtils.find(this, R.id.home_item_StateTextTv_and_Progress);
    }

    /**
     * This holder is used only for the state callbacks in the click listener, not for the download
     * request itself.
     */
    public void setHolder(BaseDownloadViewHolder holder) {
        this.viewholder = holder;
    }

    @Override
    public void setUpdateState(int state) {
        // Each case sets text, background and text colour together, so a state never keeps styling
        // left from the previous one; a state with no case leaves the label unchanged.
        DownloadState downloadState = DownloadState.valueOf(state);
        switch (downloadState) {
            case INIT: //默认状态
                stateTextTv.setText(getResources().getString(R.string.vqs_download_down));
                stateTextTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.down_btn_blue_bg));
                stateTextTv.setTextColor(Color.parseColor("#2896d0"));
                break;
            case WAITING:  // 等待下载
                stateTextTv.setText(getResources().getString(R.string.vqs_download_down_wait));
                stateTextTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.down_btn_blue_bg));
                stateTextTv.setTextColor(Color.parseColor("#2896d0"));
                break;
            case STARTED: // 开始下载
                stateTextTv.setText(getResources().getString(R.string.vqs_download_loading));
                stateTextTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.down_btn_gray_bg));
                stateTextTv.setTextColor(Color.parseColor("#999999"));
                break;
            case FINISHED: // 下载完成
                stateTextTv.setText(getResources().getString(R.string.vqs_download_install));
                stateTextTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.down_btn_green_bg));
                stateTextTv.setTextColor(Color.parseColor("#17d576"));
                break;
            case STOPPED: //停止下载
                stateTextTv.setText(getResources().getString(R.string.vqs_download_stop));
                stateTextTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.down_btn_blue_bg));
                stateTextTv.setTextColor(Color.parseColor("#2896d0"));
                break;
            case ERROR: //下载错误
                stateTextTv.setText(getResources().getString(R.string.vqs_download_retry));
                stateTextTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.down_btn_blue_bg));
                stateTextTv.setTextColor(Color.parseColor("#2896d0"));
                break;
            case INSTALLED:  //已安装
                stateTextTv.setText(getResources().getString(R.string.vqs_download_open));
                stateTextTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.down_btn_green_bg));
                stateTextTv.setTextColor(Color.parseColor("#17d576"));
                break;
            case UPDATA:  //更新
                stateTextTv.setText(getResources().getString(R.string.vqs_download_updata));
                stateTextTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.down_btn_blue_bg));
                stateTextTv.setTextColor(Color.parseColor("#2896d0"));
                break;

        }
    }

    @Override
    public void setOnClick(final VqsAppInfo appinfo, final BaseDownloadViewHolder viewHolder, final Activity activity) {
        // Replaces any earlier listener, so calling this again rebinds the button to the new
        // appinfo and holders.
        setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // A non-empty result means the app already has a download record, and that
                // record's state, not the label text, decides the action.
                DownloadInfo downloadInfo = DownloadManager.getDownloadInfo(appinfo);
                if (!OtherUtils.isEmpty(downloadInfo)) {
                    DownloadState downloadState = DownloadState.valueOf(downloadInfo.getStatevalue());
                    switch (downloadState) {
                        case STOPPED:// 已经停止下载
                        case ERROR:  // 下载错误
                            // STOPPED and ERROR share the resume call, but only ERROR resets the
                            // download number to 0 before resuming.
                            if(downloadState==DownloadState.ERROR){
                                downloadInfo.setDownloadNO(0);
                            }
                            DownloadService.getDownloadManager().DownloadVqsInfo(downloadInfo, viewHolder, false);
                            if (!OtherUtils.isEmpty(viewholder)) {
                                viewholder.onCancelled(null);
                            }
                            break;
                        case WAITING:  // 等待下载
                        case STARTED:  //	下载中
                            // Tapping while waiting or downloading stops the download; the
                            // holder's onStarted is then called.
                            DownloadService.getDownloadManager().stopDownload(downloadInfo);
                            if (!OtherUtils.isEmpty(viewholder)) {
                                viewholder.onStarted();
                            }
                            break;
                        case FINISHED:// 已经下载完成
                            AppUtils.installNot(context, downloadInfo, false);
                            break;
                        case INSTALLED://应用程序 已安装
                            AppUtils.startAPP(downloadInfo.getPackagename());
                            break;
                        case UPDATA://更新
                            // An update reuses the existing record and takes the same resume path
                            // as STOPPED, without the number reset.
                            DownloadService.getDownloadManager().DownloadVqsInfo(downloadInfo, viewHolder, false);
                            if (!OtherUtils.isEmpty(viewholder)) {
                                viewholder.onCancelled(null);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    //没有下载信息
                    if (NetWorkUtils.isWifi(getContext())) {// 连接的是WiFi网络，直接进行下载操作
                        openOrDownload(appinfo, viewHolder, activity);
                    } else {
                        // 不是WiFi网络，需要提示用户，是否继续下载
                        DialogUtils.generalShow(getContext(), new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openOrDownload(appinfo, viewHolder, activity);
                            }
                        }, null, "确定", "取消", getContext().getString(R.string.vqs_show_download_dialog_content, appinfo.getTitle()), false, false);
                    }
                }
                // Sent at the end of every click, whatever branch ran, even before the non-WiFi
                // dialog is answered.
                x.app().sendBroadcast(new Intent(Constant.DOWN_APP));

            }

            // Used only when no DownloadInfo exists. An installed app with an empty new version is
            // launched; an installed app with a new version is downloaded again as an update; an
            // app that is not installed is downloaded fresh, and only this last path records
            // statistics.
            public void openOrDownload(VqsAppInfo appinfo, BaseDownloadViewHolder viewHolder, Activity activity) {
                if (AppUtils.isAppInstall(x.app().getPackageManager(), appinfo.getPackName())) {
                    if (OtherUtils.isEmpty(appinfo.getNewVersion())) {
                        AppUtils.startAPP(appinfo.getPackName());
                    } else {
                        String fileSize;
                        int size;
                        try {
                            // A non-empty getIsTencentApp value switches the size source to
                            // getShowFileSize.
                            if (OtherUtils.isNotEmpty(appinfo.getIsTencentApp())) {
                                fileSize = appinfo.getShowFileSize();
                            } else {
                                fileSize = appinfo.getFileSize();
                            }
                            // Splits on 'M' and keeps only the last token, so "35.6M" gives
                            // "35.6". A null or non-numeric size throws inside the try and falls
                            // back to 100.
                            StringTokenizer tokenizer = new StringTokenizer(fileSize, "M");
                            while (tokenizer.hasMoreTokens()) {
                                fileSize = tokenizer.nextToken();
                            }
                            // The cast truncates, so 35.6 becomes 35. A value such as "12MB"
                            // splits into "12" and "B", keeps "B", fails to parse and uses 100.
                            size = (int) Double.parseDouble(fileSize);
                        } catch (Exception e) {
                            size = 100;
                        }
                        // The isSDFreeSizeSS check runs first, so when both checks would match,
                        // only showDownErrorDialog2 is shown; no download starts in either error
                        // branch.
                        if (SDCardUtils.isSDFreeSizeSS(size)) {
                            DownUtils.showDownErrorDialog2(getContext(), appinfo);
                        } else if (SDCardUtils.isSDFreeSizeS(size)) {
                            DownUtils.showDownErrorDialog(getContext(), appinfo, viewHolder);
                        } else {
                            // An empty apkid routes through otherDownUtils first. Its exceptions
                            // are printed and swallowed, so DownloadVqsInfo below still runs.
                            if (OtherUtils.isEmpty(appinfo.getApkid())) {
                                try {
                                    DownUtils.otherDownUtils(appinfo, activity, getContext());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (OtherUtils.isNotEmpty(appinfo.getIsTencentApp())) {
                                TencentUtil.listBtnClickPost(appinfo);
                            }
                            // This is the two-argument DownloadVqsInfo overload, which takes the
                            // VqsAppInfo directly because no DownloadInfo record exists yet.
                            DownloadService.getDownloadManager().DownloadVqsInfo(appinfo, viewHolder);
                        }
                    }
                } else {
                    // Fresh-install path, repeating the update path's size parsing and free-space
                    // checks.
                    String fileSize;
                    int size;
                    try {
                        if (OtherUtils.isNotEmpty(appinfo.getIsTencentApp())) {
                            fileSize = appinfo.getShowFileSize();
                        } else {
                            fileSize = appinfo.getFileSize();
                        }
                        // Same size parsing as the update path: last token after splitting on 'M',
                        // or 100 on exception.
                        StringTokenizer tokenizer = new StringTokenizer(fileSize, "M");
                        while (tokenizer.hasMoreTokens()) {
                            fileSize = tokenizer.nextToken();
                        }
                        size = (int) Double.parseDouble(fileSize);
                    } catch (Exception e) {
                        size = 100;
                    }
                    // As in the update path, the two free-space checks are tried in this order,
                    // and either one stops the download.
                    if (SDCardUtils.isSDFreeSizeSS(size)) {
                        DownUtils.showDownErrorDialog2(getContext(), appinfo);
                    } else if (SDCardUtils.isSDFreeSizeS(size)) {
                        DownUtils.showDownErrorDialog(getContext(), appinfo, viewHolder);
                    } else {
                        if (OtherUtils.isEmpty(appinfo.getApkid())) {
                            try {
                                DownUtils.otherDownUtils(appinfo, activity, getContext());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (OtherUtils.isNotEmpty(appinfo.getIsTencentApp())) {
                            TencentUtil.listBtnClickPost(appinfo);
                        }
                        // The download is requested before any statistic is sent, so a statistics
                        // call cannot block it.
                        DownloadService.getDownloadManager().DownloadVqsInfo(appinfo, viewHolder);
                        // Statistics are sent only when getUs_page is non-empty. The fourth
                        // argument is "2" when apkid equals "wandou", "1" for any other non-empty
                        // apkid, and "0" when apkid is empty.
                        if (OtherUtils.isNotEmpty(appinfo.getUs_page())) {
                            //统计下载
                            if (OtherUtils.isNotEmpty(appinfo.getApkid())) {
                                if ("wandou".equals(appinfo.getApkid())) {
                                    Statistic.searchStatistic(appinfo.getAppID(), appinfo.getTitle(), "2", "2");
                                } else {
                                    Statistic.searchStatistic(appinfo.getAppID(), appinfo.getTitle(), "2", "1");
                                }
                            } else {
                                Statistic.searchStatistic(appinfo.getAppID(), appinfo.getTitle(), "2", "0");
                            }
                        }
                    }
                }
            }
        });
    }
}
