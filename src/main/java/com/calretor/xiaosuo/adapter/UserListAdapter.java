/*
 * Binds Authorize.DataBean entries to item_user rows, each showing a display name and a head image
 * that Picasso loads from the entry's URL or falls back to a local picture.
 */
package com.calretor.xiaosuo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.bean.Authorize;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class UserListAdapter extends BaseQuickAdapter<Authorize.DataBean, BaseViewHolder> {

    private Context context;

    public UserListAdapter(List<Authorize.DataBean> data, Context mContext) {
        super(R.layout.item_user, data);
        this.context = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, Authorize.DataBean item) {

        TextView tvUserName = (TextView) helper.getView(R.id.tv_user_name);
        ImageView imgUser = (ImageView) helper.getView(R.id.img_user);
        // The nickname is used when the phone is not the empty string and the nickname is
        // non-null. Failing that, the phone is used when it is non-null and non-empty, and
        // otherwise a question-mark placeholder is shown. Example: a phone of "" goes straight to
        // the placeholder, even when a nickname exists.
        if (!"".equals(item.getMphone()) && item.getMnickname() != null) {
            tvUserName.setText(item.getMnickname().toString());
        } else if (!"".equals(item.getMphone()) && item.getMphone() != null) {
            tvUserName.setText(item.getMphone());
        } else {
            tvUserName.setText("????");
        }
        String headImgUrl = (String) item.getMappheadimgurl();
        if (!TextUtils.isEmpty(headImgUrl)) {
            // Both the memory cache and the network cache are skipped, so every bind fetches the
            // image again; home_pic is shown if the load fails.
            Picasso.with(context).load(headImgUrl).error(R.mipmap.home_pic).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(imgUser);
        } else {
            // With no URL the bundled home_pic is loaded instead, and img_head is shown while that
            // load runs.
            Picasso.with(context).load(R.mipmap.home_pic).error(R.mipmap.home_pic).placeholder(R.mipmap.img_head).into(imgUser);
        }
    }
}
