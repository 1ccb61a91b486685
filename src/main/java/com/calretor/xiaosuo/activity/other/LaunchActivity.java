package com.calretor.xiaosuo.activity.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calretor.xiaosuo.activity.user.LoginActivity;
import com.calretor.xiaosuo.util.SharePrefUtil;

/**
 * 启动页: the guide on a first run ("isFirst", written by GuidanceActivity), Login after it.
 */
public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isFirst = SharePrefUtil.getBoolen("isFirst", true);
        startActivity(new Intent(this, isFirst ? GuidanceActivity.class : LoginActivity.class));
        finish();
    }
}
