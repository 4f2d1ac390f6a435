/*
 * Lists installed apps for removal, with choice per item or all at once and a one-button batch
 * uninstall. initData loads the list on a five-thread pool, posts message -2 to build the adapter,
 * then starts a size query for each app. isShowListView checks again every 100 ms through message
 * -3 until every pool task has completed, and only then shows the list. Background threads reach
 * the UI only through handler codes: 4 shows the working dialog, 1 closes it, 2 and 3 show toasts.
 * selectedPackages is shared with the adapter and emptied by the uninstall thread, and the package
 * receiver removes the rows of uninstalled apps.
 */
package com.sydera.iphoneassess.appuninstalls;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.BaseActivity;
import com.sydera.iphoneassess.util.AppUtils;
import com.sydera.iphoneassess.util.DialogUtils;
import com.sydera.iphoneassess.util.HandlerUtils;
import com.sydera.iphoneassess.util.Install;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.ToastUtil;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.refresh.RefreshListview;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AppUnInstallManagerActivity extends BaseActivity implements View.OnClickListener, LoadDataErrorLayout.IReLoadBtnListener {
    private RefreshListview installedAppListView;
    private Dialog uninstallDialog;// 卸载对话框
    private ImageView choiceIconIV;// 一键卸载 选择全部按钮
    private View oneKeyUninstallBT;// 全部卸载按钮

    private InstalledReceiver installedReceiver;
    private InstalledAppAdapter adapter;

    /**
     * The same list object is passed to the adapter, so choices made in the rows and by select-all
     * are both seen by the uninstall thread, which empties it.
     */
    private List<String> selectedPackages = new ArrayList<String>();// 存放已选择要卸载的应用包名
    private LinkedList<InstalledAppInfo> installAppList;

    private LoadDataErrorLayout dataErrorLayout;
    private View onKeyLayout;
    private boolean isSelectAll = false;
    private boolean firstEnter=true;
    /**
     * Its task counters control the wait in isShowListView, and it is shut down once the list is
     * shown, after which it accepts no new tasks.
     */
    private ThreadPoolExecutor threadPool = (ThreadPoolExecutor) Executors
            .newFixedThreadPool(5);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_uninstall_pager_layout);
        // The views and the dialog must exist before register and initData, because the receiver
        // and the handler messages use them.
        initView();
        register();
        initData();
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!firstEnter){
            firstEnter=false;
        }
    }
    @Override
    public void initView() {
        RelativeLayout title_layout_back = findViewById(R.id.title_layout_back);
        TextView titleTv = findViewById(R.id.title_layout_backtv);
        titleTv.setText("应用卸载");
        title_layout_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View waiting = LayoutInflater.from(this).inflate(
                R.layout.uninstall_working_dialog, null);
        // Built once here; after this it is only shown or dismissed by handler messages 4 and 1
        // and by the receiver.
        uninstallDialog = DialogUtils.show(this, waiting, false);

        installedAppListView = this.findViewById(R.id.pull_refresh_list);
        installedAppListView.setPullLoadEnable(false);
        installedAppListView.setPullRefreshEnable(false);

        dataErrorLayout = this.findViewById(R.id.load_data_error_layout);
        dataErrorLayout.setReLoadBtnListener(this);

        choiceIconIV = findViewById(R.id.app_uninstall_oneKey_choice_icon_iv);
        oneKeyUninstallBT = findViewById(R.id.app_uninstall_oneKey_uninstall_button);
        // 全选文字
        View choiceTV = findViewById(R.id.app_uninstall_oneKey_choice_text_tv);
        // 一键卸载的布局
        onKeyLayout = findViewById(R.id.oneKey_uninstall_layout);

        // 为控件设置监听器
        choiceTV.setOnClickListener(this);
        choiceIconIV.setOnClickListener(this);
        oneKeyUninstallBT.setOnClickListener(this);
    }

    /**
     * 设置ListView是否显示(有数据显示ListView 无数据显示无数据的布局)
     */
    private void isShowListView() {
        // With no adapter or no rows, the no-data layout is shown and the one-key bar is hidden.
        if (adapter == null || adapter.getCount() <= 0) {
            dataErrorLayout.showNetErrorLayout(3);
            onKeyLayout.setVisibility(View.GONE);
        } else {
            // 等待查询应用大小的任务全部完成: checked again shortly (message -3), not slept on the main thread
            if (threadPool.getTaskCount() != threadPool.getCompletedTaskCount()) {
                // For example, while 40 size queries are still pending, each -3 message comes back
                // here after 100 ms until the completed count equals the task count.
                handler.sendEmptyMessageDelayed(-3, 100);
                return;
            }
            // After shutdown the pool rejects any later execute call.
            threadPool.shutdown();
            try {
                // Waits at most 60 seconds; the check above has already seen every submitted task
                // complete.
                threadPool.awaitTermination(60, TimeUnit.SECONDS);
            } catch (InterruptedException e) {

                e.printStackTrace();
            }
            // The list is refreshed and the one-key bar shown only after all the sizes are in.
            dataErrorLayout.hideLoadLayout();
            adapter.notifyDataSetChanged();
            onKeyLayout.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void initData() {
        // A new list on each call; it is filled on a pool thread, not on the main thread.
        installAppList = new LinkedList<InstalledAppInfo>();
        threadPool.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    installAppList.addAll(AppUtils.getSysAllAppInfo(AppUnInstallManagerActivity.this));
                    // Sent before the size loop, so the adapter is built and polling starts while
                    // sizes are still being queried; this task is itself counted by the pool, so
                    // the polling also waits for the loop to end.
                    HandlerUtils.sendEmpty(handler, -2);
                    if (installAppList.size() == 0) {
                        dataErrorLayout.showNetErrorLayout(3);
                    } else {
                        int size = installAppList.size();
                        // size is read once, so entries that the -1 message adds during the loop
                        // are not queried here.
                        for (int i = 0; i < size; i++) {
                            try {
                                AppUtils.queryPackageSize(installAppList.get(i), installAppList.get(i).getPackageName(), AppUnInstallManagerActivity.this, installAppList, handler);
                            } catch (Exception e) {
                                // A failure on one package is printed and the loop moves on to the
                                // next one.
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (installedReceiver != null) {
            unregisterReceiver(installedReceiver);
        }
        super.onDestroy();
    }

    /**
     * 注册卸载监听
     */
    private void register() {
        installedReceiver = new InstalledReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(installedReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_uninstall_oneKey_choice_text_tv: // 全选文字
            case R.id.app_uninstall_oneKey_choice_icon_iv: // 全选图标
                // Toggles isSelectAll, swaps the icon and informs the adapter, then updates
                // selectedPackages: selecting adds every item's package off the main thread, while
                // deselecting clears the list at once.
                if (isSelectAll) {
                    isSelectAll = false;
                    choiceIconIV.setImageResource(R.drawable.app_uninstall_item_choice_icon);
                } else {
                    isSelectAll = true;
                    choiceIconIV.setImageResource(R.drawable.app_uninstall_item_choice_icon_h);
                }
                adapter.setSelectAll(isSelectAll);

                if (isSelectAll) {
                    new Thread() {
                        @Override
                        public void run() {
                            int size = adapter.getCount();
                            for (int i = 0; i < size; i++) {
                                InstalledAppInfo app = (InstalledAppInfo) adapter.getItem(i);
                                // Items with a null or empty package name are skipped, and the
                                // contains check stops a package that was already picked by itself
                                // from being added a second time.
                                if (app != null && !OtherUtils.isEmpty(app.getPackageName())) {
                                    if (!selectedPackages.contains(app.getPackageName())) {
                                        selectedPackages.add(app.getPackageName());
                                    }
                                }
                            }
                        }
                    }.start();
                } else {
                    selectedPackages.clear();
                }
                break;
            case R.id.app_uninstall_oneKey_uninstall_button:    //点击了卸载
                // With no rows, message 3 reports that there is nothing to uninstall; otherwise
                // the uninstall calls run one after another on their own thread.
                if (adapter.getCount() > 0) {
                    new Thread() {
                        @Override
                        public void run() {
                            // With nothing selected, message 2 asks the user to choose. Otherwise
                            // message 4 shows the dialog, and packages are taken from the front of
                            // the list one at a time until it is empty.
                            if (selectedPackages.size() > 0) {
                                HandlerUtils.sendEmpty(handler, 4);
                                while (selectedPackages.size() > 0) {
                                    String packagename = selectedPackages.remove(0);
                                    // A result other than 1 from the silent uninstall falls back
                                    // to the normal uninstall and sends message 1 for that
                                    // package.
                                    if (Install.uninstallSilent(getActivity(), packagename) != 1) {
                                        Install.uninstallNormal(AppUnInstallManagerActivity.this, packagename);
                                        HandlerUtils.sendEmpty(handler, 1);
                                    }
                                }
                                // This last message 1 is sent after the loop in every case,
                                // whether or not a fallback happened.
                                HandlerUtils.sendEmpty(handler, 1);
                            } else {
                                HandlerUtils.sendEmpty(handler, 2);
                            }
                        }
                    }.start();
                } else {
                    HandlerUtils.sendEmpty(handler, 3);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void clickRefresh() {

    }

    /**
     * Built with no Looper argument while the activity is constructed, so it handles messages on
     * the main thread, and each case updates views for a background thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // There is no break, so this case falls into case 0 and the new adapter is
                // notified again right after isShowListView.
                case -2:// 初始化ListView
                    adapter = new InstalledAppAdapter(AppUnInstallManagerActivity.this, uninstallDialog, selectedPackages, installAppList);
                    installedAppListView.setAdapter(adapter);
                    isShowListView();
                case 0: // 刷新数据
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case -1:// 添加已安装的应用
                    // Adds the single app carried in msg.obj, and is ignored until both the
                    // adapter and the list exist.
                    if (adapter != null && installAppList != null && msg.obj != null) {
                        installAppList.add((InstalledAppInfo) msg.obj);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case -3:// 应用大小查询完后显示列表
                    isShowListView();
                    break;
                case 1:// 关闭卸载对话框
                    // The isShowing check means repeated 1 messages from the uninstall loop
                    // dismiss the dialog only once and refresh the rows once.
                    if (uninstallDialog != null && uninstallDialog.isShowing()) {
                        uninstallDialog.dismiss();
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:// 提示选择要卸载的应用
                    ToastUtil.showToast(getActivity(), "请选择要卸载的应用");
                    break;
                case 3:// 提示没有可卸载的应用
                    ToastUtil.showToast(getActivity(), "没有可卸载的应用");
                    break;
                case 4:// 显示卸载对话框
                    if (uninstallDialog != null && !uninstallDialog.isShowing()) {
                        uninstallDialog.show();
                        adapter.notifyDataSetChanged();
                    }
                    break;

                default:
                    break;
            }

        }

        ;
    };

    /**
     * 监听卸载应用 自动移除卸载成功的应用
     */
    class InstalledReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                // This is the package URI string, for example "package:com.example.app", and it is
                // what removeItem receives.
                String packageName = intent.getDataString();
                if (!OtherUtils.isEmpty(packageName) && adapter != null) {
                    adapter.removeItem(packageName);
                    // The dialog closes here only once every selected package has been taken from
                    // the list; the list is then checked again, and the no-data layout appears if
                    // the last row was removed.
                    if (selectedPackages.size() == 0) {
                        uninstallDialog.dismiss();
                    }
                    isShowListView();
                }
            }
        }
    }
}
