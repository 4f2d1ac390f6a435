/*
 * Reads the "pkg" and "path" extras. When a file exists at path, it passes that path to
 * VertualUtils.installapp before launching pkg; otherwise it launches pkg directly, and it
 * finishes in both cases. The path extra must be present, because new File throws
 * NullPointerException on null.
 */
package com.sydera.iphoneassess.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.virtual.VertualUtils;
import com.sydera.iphoneassess.R;

import java.io.File;

/**
 * Installs the game into the virtual environment if its file exists, then launches it.
 */
public class GamegateActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_gate);
        String pkg=getIntent().getStringExtra("pkg");
        String path=getIntent().getStringExtra("path");
        Log.e("path:",path+"====="+pkg);
        File file=new File(path);
        if(file.exists()) {
            Log.e("path",path);
            VertualUtils.installapp(path,8);
            VertualUtils.launchApp(pkg,0);
            this.finish();
        } else{
            VertualUtils.launchApp(pkg,0);
            this.finish();
        }
    }

    /**
     * Both init hooks are empty because all work happens in onCreate.
     */
    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }
}
