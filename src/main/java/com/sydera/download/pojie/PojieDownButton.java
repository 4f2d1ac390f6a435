/*
 * Renders and drives a download button for one app. setUpdateState restyles the inner label for
 * each DownloadState. setOnClick installs a listener that looks up the app's stored DownloadInfo
 * and stops, resumes, retries, installs or launches it. When no record exists, the listener
 * instead runs a network check, then an installed check, then a free-space check before handing
 * the app to the download manager. Progress callbacks go to the holder stored by setHolder, so
 * setHolder must run before clicks for them to fire.
 */
package com.sydera.download.pojie;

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
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.util.AppUtils;
import com.sydera.iphoneassess.util.DialogUtils;
import com.sydera.iphoneassess.util.DownUtils;
import com.sydera.iphoneassess.util.NetWorkUtils;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.SDCardUtils;
import com.sydera.iphoneassess.util.ViewUtils;

import java.util.StringTokenizer;

import org.xutils.x;

public class PojieDownButton extends RelativeLayout implements DownLoadLayoutInterface {

    /**
     * Kept by initView and passed to AppUtils.installNot when a finished download is clicked.
     */
    private Context context;
    /**
     * Holder set by setHolder; click branches notify it only when it is non-empty. It can differ
     * from the holder passed to setOnClick, which is the one the download manager receives.
     */
    private PojieDownloadViewHolder viewholder;
    private TextView stateTextTv;

    public PojieDownButton(Context context) {
        super(context);
        this.initView(context);
    }

    public PojieDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public PojieDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);

    }

    public PojieDownButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initView(context);
    }

    /**
     * Inflates the layout into this view itself and caches the label that setUpdateState restyles.
     * Every constructor calls this, so stateTextTv is set before any state update arrives.
     */
    public void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.download_downbutton_layout, this);
        stateTextTv = ViewUtils.find(this, R.id.home_item_StateTextTv_and_Progress);
    }

    public void setHolder(PojieDownloadViewHolder viewholder) {
        this.viewholder = viewholder;
    }

    @Override
    public void setUpdateState(int state) {
        // The int is mapped to a DownloadState, and a state with no case below leaves the label
        // unchanged. Blue marks states the user can start or resume, gray a running download, and
        // green a finished or installed app.
        DownloadState downloadState = DownloadState.valueOf(state);
        switch (downloadState) {
            case INIT:// 准备中的状态样式
                stateTextTv.setText(getResources().getString(R.string.vqs_download_down));
                stateTextTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.down_btn_blue_bg));
                stateTextTv.setTextColor(Color.parseColor("#2896d0"));
                break;

            case WAITING:// 等待的状态样式
                stateTextTv.setText(getResources().getString(R.string.vqs_download_down_wait));
                stateTextTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.down_btn_blue_bg));
                stateTextTv.setTextColor(Color.parseColor("#2896d0"));
                break;

            case STARTED:// 加载中的状态样式
                stateTextTv.setText(getResources().getString(R.string.vqs_download_loading));
                stateTextTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.down_btn_gray_bg));
                stateTextTv.setTextColor(Color.parseColor("#999999"));
                break;

            case FINISHED:// 完成下载的状态样式
                stateTextTv.setText(getResources().getString(R.string.vqs_download_install));
                stateTextTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.down_btn_green_bg));
                stateTextTv.setTextColor(Color.parseColor("#17d576"));
                break;

            case STOPPED:// 停止下载的状态样式
                stateTextTv.setText(getResources().getString(R.string.vqs_download_stop));
                stateTextTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.down_btn_blue_bg));
                stateTextTv.setTextColor(Color.parseColor("#2896d0"));
                break;

            case ERROR:// 下载失败的状态样式
                stateTextTv.setText(getResources().getString(R.string.vqs_download_retry));
                stateTextTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.down_btn_blue_bg));
                stateTextTv.setTextColor(Color.parseColor("#2896d0"));
                break;

            case INSTALLED://已安装的状态样式
                stateTextTv.setText(getResources().getString(R.string.vqs_download_open));
                stateTextTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.down_btn_green_bg));
                stateTextTv.setTextColor(Color.parseColor("#17d576"));
                break;
            case UPDATA:// 更新的状态样式
                stateTextTv.setText(getResources().getString(R.string.vqs_download_updata));
                stateTextTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.down_btn_blue_bg));
                stateTextTv.setTextColor(Color.parseColor("#2896d0"));
                break;
        }
    }

    @Override
    public void setOnClick(final VqsAppInfo appinfo, final PojieDownloadViewHolder viewHolder, final Activity activity) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored record decides the action; with no record the app has not been
                // queued, and the fresh-download path in the else branch runs.
                DownloadInfo downloadInfo = DownloadManager.getDownloadInfo(appinfo);
                if (!OtherUtils.isEmpty(downloadInfo)) {

                    DownloadState downloadState = DownloadState.valueOf(downloadInfo.getStatevalue());
                    switch (downloadState) {
                        case WAITING:// 等待的状态样式
                        case STARTED:// 加载中的状态样式
                            // Clicking a queued or running download pauses it rather than
                            // cancelling it, and the holder is then told through onStarted.
                            DownloadService.getDownloadManager().stopDownload(downloadInfo);
                            if (!OtherUtils.isEmpty(viewholder)) {
                                viewholder.onStarted();
                            }
                            break;
                        case FINISHED:// 完成下载的状态样式
                            AppUtils.installNot(context, downloadInfo, true);
                            break;
                        case STOPPED:// 停止下载的状态样式
                            // A stopped download is queued again from its existing record, the
                            // same call the ERROR and UPDATA branches make.
                            DownloadService.getDownloadManager().DownloadVqsInfo(downloadInfo, viewHolder, false);
                            if (!OtherUtils.isEmpty(viewholder)) {
                                viewholder.onCancelled(null);
                            }
                            break;
                        case ERROR:// 下载失败的状态样式
                            // The download number is cleared to 0 before the failed record is
                            // queued again.
                            downloadInfo.setDownloadNO(0);
                            DownloadService.getDownloadManager().DownloadVqsInfo(downloadInfo, viewHolder, false);
                            if (!OtherUtils.isEmpty(viewholder)) {
                                viewholder.onCancelled(null);
                            }
                            break;

                        case INSTALLED://已安装的状态样式
                            AppUtils.startAPP(downloadInfo.getPackagename());
                            break;
                        case UPDATA:// 更新的状态样式
                            DownloadService.getDownloadManager().DownloadVqsInfo(downloadInfo, viewHolder, false);
                            if (!OtherUtils.isEmpty(viewholder)) {
                                viewholder.onCancelled(null);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    // On Wi-Fi the download path runs at once. On any other network, a dialog
                    // naming the app runs it only when the confirm button is pressed, and cancel
                    // does nothing.
                    if (NetWorkUtils.isWifi(getContext())) {
                        //wifi，直接下载
                        openOrDownload(appinfo,viewHolder,activity);
                    } else {
                        DialogUtils.generalShow(getContext(),
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        openOrDownload(appinfo,viewHolder,activity);
                                    }
                                }, null, "确定", "取消", getContext().getString(R.string.vqs_show_download_dialog_content, appinfo.getTitle()),
                                false, false);
                    }
                }
                // Sent after every click whatever branch ran, including before the user has
                // answered the mobile-network dialog.
                x.app().sendBroadcast(new Intent(Constant.DOWN_APP));
            }


            // An installed app is launched unless getPojie() returns "1", in which case it is
            // downloaded again; an app that is not installed is always downloaded. For example, an
            // installed app whose getPojie() returns "0" is just launched.
            public void openOrDownload(VqsAppInfo appinfo, PojieDownloadViewHolder viewHolder, Activity activity){
                if (AppUtils.isAppInstall(x.app().getPackageManager(), appinfo.getPackName())) {
                    if ("1".equals(appinfo.getPojie()))
                    {
                        checkSpaceAndDownload(appinfo, viewHolder, activity);
                    }
                    else
                    {
                        AppUtils.startAPP(appinfo.getPackName());
                    }
                }
                else
                {
                    checkSpaceAndDownload(appinfo, viewHolder, activity);
                }
            }

            // Reads the size in megabytes from the display string, lets the two SD card checks
            // stop the download with a dialog, and otherwise queues the app with the manager.
            public void checkSpaceAndDownload(VqsAppInfo appinfo, PojieDownloadViewHolder viewHolder, Activity activity){
                String fileSize = appinfo.getShowFileSize();
                int size;
                // Keeps the last token split on 'M', e.g. "35.6M" gives "35.6", which the
                // int cast truncates to 35. A null or non-numeric size counts as 100.
                try {
                    StringTokenizer st = new StringTokenizer(fileSize, "M");
                    while (st.hasMoreTokens()) {
                        fileSize = st.nextToken();
                    }
                    size = (int) Double.parseDouble(fileSize);
                } catch (Exception e) {
                    size = 100;
                }

                // The isSDFreeSizeSS check wins over isSDFreeSizeS, so at most one error dialog is
                // shown and neither case starts the download.
                if (SDCardUtils.isSDFreeSizeSS(size)) {
                    DownUtils.showDownErrorDialog2(getContext(), appinfo);
                } else if (SDCardUtils.isSDFreeSizeS(size)) {
                    DownUtils.showDownErrorDialog(getContext(), appinfo, viewHolder);
                } else {
                    // With an empty apkid the extra download helper runs first. Any exception from
                    // it is only printed, so the manager download below still runs either way.
                    if (OtherUtils.isEmpty(appinfo.getApkid())) {
                        try {
                            DownUtils.otherDownUtils(appinfo,activity,getContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    DownloadService.getDownloadManager().DownloadVqsInfo(appinfo, viewHolder);
                }
            }
        });
    }
}
