/*
 * Displays a fixed help page with a title and eight instruction paragraphs, all built from string
 * resources. initView must run before initData, because initData fills in the views that initView
 * finds. The left header area closes the screen.
 */
package com.calretor.xiaosuo.activity.other;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.base.BaseActivity;

public class InstructionActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_left;
    private TextView tv_title;
    private TextView tv_add_device;
    private TextView tv_open_lock;
    private TextView tv_send_password;
    private TextView tv_door_card_management;
    private TextView tv_history;
    private TextView tv_password_management;
    private TextView tv_finger_management;
    private TextView tv_authorization_management;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_instruction);

        initView();
        initData();

    }

    private void initView() {
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);

        // The activity handles this click itself, and onClick only reacts to rl_left.
        rl_left.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_add_device = (TextView) findViewById(R.id.tv_add_device);
        tv_open_lock = (TextView) findViewById(R.id.tv_open_lock);
        tv_send_password = (TextView) findViewById(R.id.tv_send_password);
        tv_door_card_management = (TextView) findViewById(R.id.tv_door_card_management);
        tv_history = (TextView) findViewById(R.id.tv_history);
        tv_password_management = (TextView) findViewById(R.id.tv_password_management);
        tv_finger_management = (TextView) findViewById(R.id.tv_finger_management);
        tv_authorization_management = (TextView) findViewById(R.id.tv_authorization_management);
    }

    private void initData() {
        tv_title.setText(R.string.main_instructions);

        // Each paragraph joins two resource strings. The first is wrapped in bold dark-grey markup
        // as a heading, and the second follows as plain text. For example, a heading "Add" and a
        // body " a lock" give a bold "Add" followed by " a lock" in the view's normal style.
        String string1 = "<font color=\"#333333\"><b>" + getString(R.string.add_device_text1) + "</b></font>" + getString(R.string.add_device_text2);
        // The resource text goes in without escaping, so Html.fromHtml reads any "<" or "&" in
        // those strings as markup.
        tv_add_device.setText(Html.fromHtml(string1));

        String string2 = "<font color=\"#333333\"><b>" + getString(R.string.open_lock_text1) + "</b></font>" + getString(R.string.open_lock_text2);
        tv_open_lock.setText(Html.fromHtml(string2));

        String string3 = "<font color=\"#333333\"><b>" + getString(R.string.send_password_text1) + "</b></font>" + getString(R.string.send_password_text2);
        tv_send_password.setText(Html.fromHtml(string3));

        String string4 = "<font color=\"#333333\"><b>" + getString(R.string.card_management_text1) + "</b></font>" + getString(R.string.card_management_text2);
        tv_door_card_management.setText(Html.fromHtml(string4));

        String string5 = "<font color=\"#333333\"><b>" + getString(R.string.history_text1) + "</b></font>" + getString(R.string.history_text2);
        tv_history.setText(Html.fromHtml(string5));

        String string6 = "<font color=\"#333333\"><b>" + getString(R.string.password_management_text1) + "</b></font>" + getString(R.string.password_management_text2);
        tv_password_management.setText(Html.fromHtml(string6));

        String string7 = "<font color=\"#333333\"><b>" + getString(R.string.finger_management_text1) + "</b></font>" + getString(R.string.finger_management_text2);
        tv_finger_management.setText(Html.fromHtml(string7));

        String string8 = "<font color=\"#333333\"><b>" + getString(R.string.authorization_management_text1) + "</b></font>" + getString(R.string.authorization_management_text2);
        tv_authorization_management.setText(Html.fromHtml(string8));

    }

    @Override
    public void onClick(View v) {
        // Only rl_left is registered with this listener, so no other id reaches this switch.
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
        }
    }
}
