/*
 * Base activity that lays out a frame below a top head area, tints the status bar head_blue and
 * keeps the system bars hidden. Subclasses add their own content to the frame through
 * setBaseContextView after onCreate has bound it. The hiding runnable is posted once at start and
 * again on every system UI visibility change, so bars that reappear are hidden again.
 */
package com.sydera.iphoneassess.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sydera.download.contentProgres.DownContentD;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.app.SystemBarTintManager;
import com.sydera.iphoneassess.util.ViewUtils;

public class ContentBaseActivity extends FragmentActivity {
    DownContentD down_progresBar;

    private FrameLayout frameLayout;
    private RelativeLayout otherHeadLayout;
    /**
     * Bound to the looper of the thread that constructs the activity, so posted runnables run on
     * that thread.
     */
    private Handler handler=new Handler();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_activity_base);
        initSystemBar();
        handler.post(mHideRunnable);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Posts the hiding runnable again each time the visibility of the system UI
                // changes.
                handler.post(mHideRunnable);
            }
        });
        // Must run before any setBaseContextView call, since both overloads add into frameLayout.
        frameLayout=ViewUtils.find(this, R.id.banner_activity_framelayout);
        otherHeadLayout=ViewUtils.find(this, R.id.banner_main_top);
    }

    public void setBaseContextView(int res_layout){
        // Inflated without a parent, so the layout's own root params are dropped and replaced by
        // the MATCH_PARENT params below.
        View view= getLayoutInflater().inflate(res_layout,null);
        FrameLayout.LayoutParams parames=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayout.addView(view,parames);
    }
    public void setBaseContextView(View view){
        FrameLayout.LayoutParams parames=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayout.addView(view,parames);
    }
    private void close() {
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A first back press closes the activity and returns false; repeated key events
                // from holding the key go to the default handling.
                if (event.getRepeatCount() == 0) {
                    close();
                } else
                    result = super.onKeyDown(keyCode, event);
                break;

            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    private void initSystemBar() {
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.KITKAT){
            // Below KitKat only the tint manager runs, without the translucent status flag.
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.head_blue);//通知栏所需颜色
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the translucent-status bit, leaving the other window flags
            // unchanged.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            int flags;
            int curApiVersion = android.os.Build.VERSION.SDK_INT;
            // KitKat and above hide the status bar; older versions hide the navigation bar
            // instead.
            if (curApiVersion >= Build.VERSION_CODES.KITKAT) {
                flags = View.SYSTEM_UI_FLAG_FULLSCREEN;
            } else {
                flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    };

}
