/*
 * Displays temporary password records; each row shows the type name with the password, the time it
 * was added, and a validity line for some types. convert chooses the type label and the validity
 * text from the record's type code. For periodic passwords it calls getWeekStr to name the repeat
 * days and getHour to format the hours. All labels are read from resources again on every bind.
 */
package com.calretor.xiaosuo.adapter;

import android.text.TextUtils;
import android.view.View;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.bean.P01TmpRecordBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class P01TmpRecordAdapter extends BaseQuickAdapter<P01TmpRecordBean.DataBean, BaseViewHolder> {


    public P01TmpRecordAdapter(List<P01TmpRecordBean.DataBean> datas) {
        super(R.layout.item_p01_temp_limit, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, P01TmpRecordBean.DataBean item) {
        // passType starts as the once label, which type "1" keeps; every other branch overwrites
        // it.
        String passType = mContext.getString(R.string.temp_pwd_once);
        String passLimit = mContext.getString(R.string.temp_pwd_limit);
        String passClean = mContext.getString(R.string.temp_pwd_clean);
        String passLoop = mContext.getString(R.string.temp_pwd_loop);
        String passOntime = mContext.getString(R.string.temp_pwd_ontime);
        String ys = mContext.getString(R.string.temp_pwd_ys);

        // Branches that show the validity view append to this label; branches that hide the view
        // leave it unused.
        String endStr = ys + "  ";
        // getDpasstype must not be null. Type "4" and unknown codes show the validity view with
        // only the label as its text, and the type name is
        // empty.
        if (item.getDpasstype().equals("1")) {//即时密码
            //隐藏
            helper.getView(R.id.p01_tmp_limit_time).setVisibility(View.GONE);
        } else if (item.getDpasstype().equals("2")) {//限时密码
            //显示
            helper.getView(R.id.p01_tmp_limit_time).setVisibility(View.VISIBLE);

            passType = passLimit;
            String dpassstart = item.getDpassstart();
            String dpassend = item.getDpassend();
            // The stored start and end strings are joined as they are, without reformatting, and a
            // null value appears as "null".
            endStr = endStr + dpassstart + " -- " + dpassend;
            helper.setText(R.id.p01_tmp_limit_time, endStr);
        } else if (item.getDpasstype().equals("3")) {//周期密码
            //显示
            helper.getView(R.id.p01_tmp_limit_time).setVisibility(View.VISIBLE);

            passType = passLoop;
            // For this type, start and end hold hours, so getHour turns "8" into "08:00:00" and
            // "14" into "14:00:00".
            String pLoopDl = getWeekStr(item.getDlooptype());
            String start = getHour(item.getDpassstart());
            String end = getHour(item.getDpassend());
            endStr = endStr + pLoopDl + "  " + start + " -- " + end;
            helper.setText(R.id.p01_tmp_limit_time, endStr);
        } else if (item.getDpasstype().equals("5")) {//清空发码密码
            //隐藏
            helper.getView(R.id.p01_tmp_limit_time).setVisibility(View.GONE);
            passType = passClean;
        } else if (item.getDpasstype().equals("6")) {//准时密码
            helper.getView(R.id.p01_tmp_limit_time).setVisibility(View.GONE);
            passType = passOntime;
        } else {
            helper.getView(R.id.p01_tmp_limit_time).setVisibility(View.VISIBLE);
            helper.setText(R.id.p01_tmp_limit_time, endStr);
            passType = "";
        }
        // The type name and password are separated by two spaces. For type "4" and unknown codes
        // the name part is empty, so the text starts with those two spaces.
        helper.setText(R.id.p01_tmp_type_name, passType + "  " + item.getDpass());
        helper.setText(R.id.p01_tmp_type_date, item.getDaddtime());
    }

    /**
     * The list order fixes the mapping: code "0" selects sund, "6" selects satd, "7" workd, "8"
     * weekend and "9" everyd. A non-numeric code throws NumberFormatException, and a number
     * outside 0 to 9 throws IndexOutOfBoundsException.
     */
    private String getWeekStr(String dLoopType) {
        List<String> weekString = new ArrayList<>();
        weekString.add(mContext.getString(R.string.sund));
        weekString.add(mContext.getString(R.string.mond));
        weekString.add(mContext.getString(R.string.tusd));
        weekString.add(mContext.getString(R.string.wend));
        weekString.add(mContext.getString(R.string.thrd));
        weekString.add(mContext.getString(R.string.frid));
        weekString.add(mContext.getString(R.string.satd));
        weekString.add(mContext.getString(R.string.workd));
        weekString.add(mContext.getString(R.string.weekend));
        weekString.add(mContext.getString(R.string.everyd));
        return weekString.get(Integer.parseInt(dLoopType));
    }

    /**
     * Only a one-character hour gets a leading zero; any other length is used as given with
     * ":00:00" appended. An empty or null input returns an empty string.
     */
    private String getHour(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        } else {
            if (time.length() == 1) {
                //补零操作
                return  "0" + time + ":00:00";
            }
            //不需要补零
            return  time + ":00:00";
        }

    }
}
