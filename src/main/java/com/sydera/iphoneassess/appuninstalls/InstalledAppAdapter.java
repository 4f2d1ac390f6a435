/*
 * Lists installed apps and mirrors each row's choice icon in the caller's selectedPackages list.
 * Selection has two layers: the selectAll flag marks every row selected without touching the list,
 * taps edit the list, and isSelected reads both. removeItem drops an app, and its name from the
 * selection, after an uninstall. The uninstall button tries a silent uninstall on a background
 * thread and shows the caller's dialog while that runs.
 */
package com.sydera.iphoneassess.appuninstalls;

import android.app.Activity;
import android.app.Dialog;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.util.Install;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 已安装应用列表: 图标、名称、大小、安装日期、选择框和卸载按钮.
 * 选中的包名放进调用者给的isUninstall列表(一键卸载用它), 卸载按钮卸载单个应用
 */
public class InstalledAppAdapter extends BaseAdapter {
	private Activity activity;
	private Dialog uninstallDialog;
	/**
	 * The caller's own list, edited in place. A name is added only when it is not selected or not
	 * already present, so each name appears at most once.
	 */
	private List<String> selectedPackages;
	private LinkedList<InstalledAppInfo> list;
	private boolean selectAll = false;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

	public InstalledAppAdapter(Activity activity, Dialog uninstallDialog, List<String> selectedPackages,
			LinkedList<InstalledAppInfo> list) {
		this.activity = activity;
		this.uninstallDialog = uninstallDialog;
		this.selectedPackages = selectedPackages;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 全选时每一行显示为选中; 取消全选时调用者清空isUninstall
	 */
	public void setSelectAll(boolean selectAll) {
		// Turning select-all off leaves any names already in selectedPackages selected.
		this.selectAll = selectAll;
		notifyDataSetChanged();
	}

	/**
	 * 移除已卸载的应用; packageName可以带"package:"前缀(卸载广播的数据)
	 */
	public void removeItem(String packageName) {
		if (packageName == null) {
			return;
		}
		if (packageName.startsWith("package:")) {
			// For example, "package:com.example.game" becomes "com.example.game" before matching.
			packageName = packageName.substring("package:".length());
		}
		for (int i = 0; i < list.size(); i++) {
			// Only the first row with this package is removed; break also stops the loop right
			// after the index shift.
			if (packageName.equals(list.get(i).getPackageName())) {
				list.remove(i);
				break;
			}
		}
		// Runs even when no row matched, so the name leaves the selection either way.
		selectedPackages.remove(packageName);
		notifyDataSetChanged();
	}

	private boolean isSelected(String packageName) {
		return selectAll || selectedPackages.contains(packageName);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row has every view looked up and every listener replaced below, so
			// nothing from its previous app remains.
			convertView = LayoutInflater.from(activity).inflate(R.layout.installed_app_item, parent, false);
		}
		final InstalledAppInfo info = list.get(position);
		ImageView iconIv = convertView.findViewById(R.id.installed_app_item_icon_iv);
		TextView nameTv = convertView.findViewById(R.id.installed_app_item_name_tv);
		TextView sizeTv = convertView.findViewById(R.id.installed_app_item_size_tv);
		TextView dateTv = convertView.findViewById(R.id.installed_app_item_date_tv);
		final ImageView choiceIv = convertView.findViewById(R.id.installed_app_item_choice_iv);
		View uninstallTv = convertView.findViewById(R.id.installed_app_item_uninstall_tv);

		if (info.getIcon() != null) {
			iconIv.setImageDrawable(info.getIcon());
		} else {
			iconIv.setImageResource(R.drawable.def_app_item_icon);
		}
		nameTv.setText(info.getAppName() == null ? info.getPackageName() : info.getAppName());
		sizeTv.setText(info.getSize() > 0
				? activity.getString(R.string.installed_app_size, Formatter.formatFileSize(activity, info.getSize())) : "");
		dateTv.setText(info.getInstallTime() > 0
				? activity.getString(R.string.installed_app_date, dateFormat.format(new Date(info.getInstallTime()))) : "");
		choiceIv.setImageResource(isSelected(info.getPackageName())
				? R.drawable.app_uninstall_item_choice_icon_h : R.drawable.app_uninstall_item_choice_icon);

		choiceIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String packageName = info.getPackageName();
				if (isSelected(packageName)) {
					// Leaving select-all keeps the other rows picked one by one.
					if (selectAll) {
						// Example: rows A, B and C with select-all on. Tapping A turns the flag
						// off, fills selectedPackages with A, B and C, then removes A, leaving B
						// and C.
						selectAll = false;
						for (InstalledAppInfo app : list) {
							if (!selectedPackages.contains(app.getPackageName())) {
								selectedPackages.add(app.getPackageName());
							}
						}
					}
					selectedPackages.remove(packageName);
				} else if (packageName != null) {
					selectedPackages.add(packageName);
				}
				notifyDataSetChanged();
			}
		});
		uninstallTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uninstall(info.getPackageName());
			}
		});
		return convertView;
	}

	/**
	 * 有root时静默卸载(显示卸载中对话框), 否则交给系统的卸载界面; 列表在卸载广播到来时移除该应用
	 */
	private void uninstall(final String packageName) {
		new Thread() {
			@Override
			public void run() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// This runs on the background thread, so the dialog is shown and dismissed
						// through runOnUiThread.
						if (uninstallDialog != null && !uninstallDialog.isShowing()) {
							uninstallDialog.show();
						}
					}
				});
				// Any result other than 1 falls back to uninstallNormal.
				if (Install.uninstallSilent(activity, packageName) != 1) {
					Install.uninstallNormal(activity, packageName);
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (uninstallDialog != null && uninstallDialog.isShowing()) {
							uninstallDialog.dismiss();
						}
					}
				});
			}
		}.start();
	}
}
