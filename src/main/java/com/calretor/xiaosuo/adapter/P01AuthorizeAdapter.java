/*
 * Fills each authorization row with an avatar, a role label and a contact line. Picasso loads the
 * avatar from the item's URL, or a bundled drawable when the URL is empty. The role code picks one
 * of three localized labels or leaves the label blank. getShow builds the contact line from the
 * user's name and either the phone number or the email.
 */
package com.calretor.xiaosuo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.bean.P01AuthDetailBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class P01AuthorizeAdapter extends BaseQuickAdapter<P01AuthDetailBean, BaseViewHolder> {

    private Context context;

    public P01AuthorizeAdapter(List<P01AuthDetailBean> datas, Context context) {
        super(R.layout.item_p01_authorize, datas);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, P01AuthDetailBean item) {
        String mappheadimgurl = item.getMappheadimgurl();
        ImageView imageView = helper.getView(R.id.p01_auth_item_head);
        // Both cache policies are NO_CACHE, so the picture is fetched again on every bind instead
        // of reusing a cached copy.
        if (!TextUtils.isEmpty(mappheadimgurl)) {
            Picasso.with(context).load(mappheadimgurl).memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE).into(imageView);
        } else {
            Picasso.with(context).load(R.mipmap.home_pic).error(R.mipmap.home_pic)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE).into(imageView);
        }
        String mdrole = item.getMdrole();
        // mdrole must not be null, since equals is called on it. Codes other than "01", "04" and
        // "05" set an empty label, so a recycled row drops its old role text.
        if (mdrole.equals("01")) {
            //管理员
            helper.setText(R.id.p01_auth_item_name, context.getResources().getString(R.string.auth_p01_manger));
        } else if (mdrole.equals("04")) {
            //租客
            helper.setText(R.id.p01_auth_item_name, context.getResources().getString(R.string.auth_p01_zk));
        } else if (mdrole.equals("05")) {
            //投资
            helper.setText(R.id.p01_auth_item_name, context.getResources().getString(R.string.auth_p01_tzr));
        } else {
            helper.setText(R.id.p01_auth_item_name, "");
        }
        String mphone = item.getMphone();//用户手机号
        String memail = item.getMemail();//用户邮箱
        String mrename = item.getMrename();//用户姓名
        String show = getShow(mphone, memail, mrename);
        helper.setText(R.id.p01_auth_item_phone, show);//用户姓名及手机号或邮箱
    }

    /**
     * The phone number wins and the email is used only when the phone is empty. A non-empty name
     * is put in front with a slash. For example, name "N" and phone "123" give "N/123", a name
     * alone gives "N/", and no name, phone or email gives "".
     */
    private String getShow(String mphone, String memail,String mrename) {
        String tempShow = "";
        if (!TextUtils.isEmpty(mphone)) {
            tempShow = tempShow + mphone;
        } else {
            if (!TextUtils.isEmpty(memail)) {
                tempShow = tempShow + memail;
            }
        }
        //添加姓名
        if (!TextUtils.isEmpty(mrename)){
            tempShow = mrename + "/" + tempShow;
        }
        return tempShow;
    }
}
