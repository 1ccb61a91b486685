/*
 * Lets the user pick Chinese, English or Vietnamese and applies the choice by restarting the app.
 * initData checks the language that LanguageUtil reports now. Tapping a row only moves the check
 * mark and updates currLanguage, and the save button passes that value to
 * LanguageUtil.updateLocale. After a short loading pause, it opens LoginActivity in a cleared task
 * and ends the process.
 */
package com.calretor.xiaosuo.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.activity.user.LoginActivity;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.base.ActivityManager;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.util.LanguageUtil;
import com.orhanobut.logger.Logger;

import java.util.Locale;

/**
 * 类描述：设置应用语言（中文、英文、越南语）
 */
public class SetLauActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "SetLauActivity";

    /**
     * These fields are package-visible because SetLauActivity_ViewBinding assigns them directly.
     * ButterKnife.bind in onCreate fills them before initData uses them.
     */
    ImageView setLuaBack;
    TextView setLanSave;
    ImageView imgZh;
    RelativeLayout relZh;
    ImageView imgEn;
    RelativeLayout relEn;
    ImageView imgVn;
    RelativeLayout relVn;

    /**
     * Holds "zh", "en" or "zbl". onChangeAppLanguage treats any value other than "zh" and "en" as
     * Vietnamese.
     */
    private String currLanguage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_lau);
        ButterKnife.bind(this);
        initData();
    }



    private void initData() {
        setLuaBack.setOnClickListener(this);
        setLanSave.setOnClickListener(this);
        relEn.setOnClickListener(this);
        relVn.setOnClickListener(this);
        relZh.setOnClickListener(this);
        Locale locale = LanguageUtil.getLocale(this);
        String lan;
        if (locale != null) {
            lan = locale.getLanguage(); //获取当前语言类型
        } else {
            lan = "";
        }
        Logger.d("===========lan=" + lan);
        // The language code is matched by substring. "zh" marks Chinese, "en" marks English, and
        // any other non-empty code falls to "zbl". A null locale leaves lan empty, which defaults
        // to English.
        if(!"".equals(lan)){
            if(lan.contains("zh")) {
                currLanguage = "zh";
                imgEn.setVisibility(View.GONE);
                imgVn.setVisibility(View.GONE);
                imgZh.setVisibility(View.VISIBLE);
            } else if(lan.contains("en")){
                currLanguage = "en";
                imgVn.setVisibility(View.GONE);
                imgEn.setVisibility(View.VISIBLE);
                imgZh.setVisibility(View.GONE);
            } else{
                currLanguage = "zbl";
                imgVn.setVisibility(View.VISIBLE);
                imgEn.setVisibility(View.GONE);
                imgZh.setVisibility(View.GONE);
            }
        } else {
            currLanguage = "en";
            imgVn.setVisibility(View.GONE);
            imgEn.setVisibility(View.VISIBLE);
            imgZh.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_lua_back:
                finish();
                break;
            case R.id.rel_en:
                currLanguage = "en";
                imgEn.setVisibility(View.VISIBLE);
                imgZh.setVisibility(View.GONE);
                imgVn.setVisibility(View.GONE);
                break;
            case R.id.rel_vn:
                currLanguage = "zbl";
                imgVn.setVisibility(View.VISIBLE);
                imgEn.setVisibility(View.GONE);
                imgZh.setVisibility(View.GONE);
                break;
            case R.id.rel_zh:
                currLanguage = "zh";
                imgZh.setVisibility(View.VISIBLE);
                imgEn.setVisibility(View.GONE);
                imgVn.setVisibility(View.GONE);
                break;
            case R.id.set_lan_save:
                onChangeAppLanguage();
                break;
            default:

                break;
        }
    }

    private void onChangeAppLanguage() {
        boolean is_sucess;
        if ("zh".equals(currLanguage)) {
            Logger.d("=======更新zh");
            is_sucess = LanguageUtil.updateLocale(this, LanguageUtil.LOCALE_CHINESE);
        } else if ("en".equals(currLanguage)) {
            Logger.d("=======更新en");
            is_sucess = LanguageUtil.updateLocale(this, LanguageUtil.LOCALE_ENGLISH);
        } else {
            Logger.d("=======更新越南语");
            is_sucess = LanguageUtil.updateLocale(this, LanguageUtil.LOCALE_VN);
        }
        //重置全部的activity，使之更新语言设置
        if (is_sucess) {
            Logger.d("=======recreateAllOtherActivity==");
            ActivityManager.getInstance().recreateAllOtherActivity(this);
        }
        Logger.d("=======currLanguage==" + currLanguage);
        // The loading, toast and restart below run whatever updateLocale returned.
        showLoading("");
        // The 200 ms delay is posted on a view, so it runs on the main thread. The intent starts
        // from the application context, which is why FLAG_ACTIVITY_NEW_TASK is needed, and
        // CLEAR_TASK drops the old back stack.
        relVn.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopLoading();
                showToas(getString(R.string.change_success));
                Intent intent = new Intent(MyApplication.getInstance(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                MyApplication.getInstance().startActivity(intent);
                // Ends this process right after asking for the login screen, so no earlier
                // in-memory state carries over.
                Process.killProcess(Process.myPid());
            }
        }, 200);

    }

}
