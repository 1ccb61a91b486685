/*
 * Binds a list of ControlLog.DataBean records to rows of the item_record layout, one row per
 * record in list order. getView reuses a row's viewholder through the view tag and writes the
 * record's time. It then reads the integer from getDopentype to fill two labels: tv_open_types
 * gets a short category, and tv_open_type gets a longer line built from string resources, the
 * record's dopenname or its dopenpass. The list is kept by reference, so getCount and getView
 * always read the caller's current contents.
 */
package com.calretor.xiaosuo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.bean.ControlLog;
import com.orhanobut.logger.Logger;

import java.util.List;

public class RecordListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept as given; getCount calls size() on it directly, so it must not be null.
     */
    private List<ControlLog.DataBean> list;
    public static boolean isShowCloseImg = false;

    public RecordListAdapter(List<ControlLog.DataBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are the positions themselves, so a record's id shifts when entries are inserted
        // before it.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        viewholder vh;
        // A null view means there is no row to recycle, so item_record is inflated and its three
        // labels are looked up once and stored in the tag. Otherwise the holder saved by that
        // earlier pass is read back, which skips findViewById on every scroll.
        if (view == null) {
            vh = new viewholder();
            view = LayoutInflater.from(context).inflate(R.layout.item_record, null);
            vh.tv_open_date = (TextView) view.findViewById(R.id.tv_open_date);
            vh.tv_open_type = (TextView) view.findViewById(R.id.tv_open_type);
            vh.tv_open_types = (TextView) view.findViewById(R.id.tv_open_types);
            view.setTag(vh);
        } else {
            vh = (viewholder) view.getTag();
        }
        // The time is written only when it is non-null; a null time skips the call.
        if (list.get(i).getDopentime() != null) {
            vh.tv_open_date.setText(list.get(i).getDopentime());
        }

        // Both labels are cleared first; codes not handled below, such as 5, 7 or 8, leave them empty.
        vh.tv_open_type.setText("");
        vh.tv_open_types.setText("");
        // Example: a type 2 record named X shows the code text in tv_open_types and "X" plus a
        // space and the unlock text in tv_open_type; types 3 and 6 follow the same pattern with
        // the fingerprint and card texts.
        if (list.get(i).getDopentype() == 1) {    // APP开锁
            // Type 1 builds both labels from resources only; the record's name is not used.
            vh.tv_open_type.setText(context.getString(R.string.app) + " " + context.getString(R.string.unlock));
            vh.tv_open_types.setText(context.getString(R.string.app));
        } else if (list.get(i).getDopentype() == 2) {       // 密码开锁
            vh.tv_open_types.setText(context.getString(R.string.code));
            vh.tv_open_type.setText(list.get(i).getDopenname() + " " + context.getString(R.string.unlock));
        } else if (list.get(i).getDopentype() == 3) {       // 指纹开锁
            vh.tv_open_types.setText(context.getString(R.string.finger));
            vh.tv_open_type.setText(list.get(i).getDopenname() + " " + context.getString(R.string.unlock));
        } else if (list.get(i).getDopentype() == 4) {       // 限时密码开锁
            // Type 4 also ignores the record's name and repeats the time-limit password text in
            // both labels.
            vh.tv_open_types.setText(context.getString(R.string.timelimit_password));
            vh.tv_open_type.setText(context.getString(R.string.timelimit_password) + " " + context.getString(R.string.unlock));
        } else if (list.get(i).getDopentype() == 6) {       // 卡片开锁
            vh.tv_open_types.setText(context.getString(R.string.card));
            vh.tv_open_type.setText(list.get(i).getDopenname() + " " + context.getString(R.string.unlock));
        } else if (list.get(i).getDopentype() == 9) { // 获取密码的操作记录
            // For type 9 the main label shows the stored password value itself instead of an
            // unlock line, and the category comes from matching dopenname below.
            vh.tv_open_type.setText(list.get(i).getDopenpass());
            if (!TextUtils.isEmpty(list.get(i).getDopenname())) {
                // dopenname must equal one of these fixed texts exactly; any other non-empty value
                // leaves tv_open_types empty.
                if (list.get(i).getDopenname().equals("获取清除密码")) {
                    vh.tv_open_types.setText(context.getString(R.string.operation_psw_1));
                } else if (list.get(i).getDopenname().equals("获取单次密码")) {
                    vh.tv_open_types.setText(context.getString(R.string.operation_psw_2));
                } else if (list.get(i).getDopenname().equals("获取循环密码")) {
                    vh.tv_open_types.setText(context.getString(R.string.operation_psw_3));
                } else if (list.get(i).getDopenname().equals("获取限时密码")) {
                    vh.tv_open_types.setText(context.getString(R.string.operation_psw_4));
                } else if (list.get(i).getDopenname().equals("获取临时离线密码")) {
                    vh.tv_open_types.setText(context.getString(R.string.operation_psw_5));
                } else if (list.get(i).getDopenname().equals("获取长租离线密码")) {
                    vh.tv_open_types.setText(context.getString(R.string.operation_psw_6));
                } else if (list.get(i).getDopenname().equals("获取续租离线密码")) {
                    vh.tv_open_types.setText(context.getString(R.string.operation_psw_7));
                }
            } else {
                // A null or empty name only writes a debug log, so tv_open_types keeps the empty
                // text set above.
                Logger.d("========list.get(position).getDopenname() ===null");
            }
        }else if (list.get(i).getDopentype() == 10) { //本地卡片
            // Types 10, 11 and 99 reuse one resource text for both labels and append a literal "
            // unlock" instead of the R.string.unlock resource.
            String crad = context.getString(R.string.record_local_card);
            vh.tv_open_types.setText(crad);
            vh.tv_open_type.setText(crad + " unlock");
        } else if (list.get(i).getDopentype() == 11) { //本地指纹
            String finger = context.getString(R.string.record_local_finger);
            vh.tv_open_types.setText(finger);
            vh.tv_open_type.setText(finger + " unlock");
        }else if (list.get(i).getDopentype() == 99) { //本地密码
            String pwd = context.getString(R.string.record_local_pwd);
            vh.tv_open_types.setText(pwd);
            vh.tv_open_type.setText(pwd + " unlock");
        }
        return view;
    }

    /**
     * Holds the three labels of one inflated row so getView can reach them through the view tag.
     */
    class viewholder {
        private TextView tv_open_date, tv_open_type, tv_open_types;
    }
}
