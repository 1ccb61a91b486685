/*
 * Inflates the numbers-tab layout and offers showTimePickerView, which builds a date-and-time
 * picker shown as a bottom dialog and writes the chosen minute-precision time into the TextView
 * passed in.
 */
package com.calretor.xiaosuo.lock.offline.offline;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretor.xiaosuo.R;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NumbersFragment extends Fragment implements View.OnClickListener {
    private TextView tv_time_end;
    private TextView tv_time_begin;
    private LinearLayout ll_time_begin, ll_time_end;

    /**
     * Holds the picker from the latest showTimePickerView call; the confirm button's listener
     * reads this field, so it must be set before the dialog is shown.
     */
    private TimePickerView pvTime;
    private String time;
    private SimpleDateFormat simpleDateFormat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_numbers, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * A new picker is built on each call; the target view is final so the selection callback can
     * set its text.
     */
    private void showTimePickerView(final TextView view) {
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        // Months are zero-based in Calendar, and set leaves hour and minute at the current time,
        // so both range ends keep those fields.
        startDate.set(2014, 1, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2050, 2, 28);
        pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Runs when returnData() is called; with pattern yyyy-MM-dd HH:mm, a pick of five
                // past nine in the morning ends in 09:05.
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                time = simpleDateFormat.format(date);
                view.setText(time);
            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.popwin_date, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        Button btn_confirm_date = (Button) v.findViewById(R.id.btn_confirm_date);
                        // returnData() has to run before dismiss(): it hands the wheel value to
                        // onTimeSelect, and the custom layout has no other confirm path.
                        btn_confirm_date.setOnClickListener(view -> {
                            //返回当前时间
                            pvTime.returnData();
                            pvTime.dismiss();
                        });
                    }
                })
                .setContentTextSize(18)
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("", "", "", "", "", "")//设置空字符串以隐藏单位提示
                .setLineSpacingMultiplier(getResources().getDimension(R.dimen.dp_0_5) + getResources().getDimension(R.dimen.dp_0_1) + getResources().getDimension(R.dimen.dp_0_1))
                .isCenterLabel(true)
                .setDividerColor(getResources().getColor(R.color.main_blue))
                .isDialog(true)//设置是否添加Dialog到Window
                .build();

        // getDialog() yields a dialog only in dialog mode; the guard skips the layout and window
        // changes otherwise.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            // Stretches the picker's container to full width and anchors it at the bottom of the
            // dialog.
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
        pvTime.show();
    }

}
