/*
 * Shows a list of messages inside a pull-to-refresh layout, with a delete icon in the header that
 * switches an edit mode on and off. The entries are string items filled locally in initData and
 * handed to MessageCenterAdapter. Tapping the right header flips a static flag on the adapter and
 * asks it to redraw, and the left header closes the screen.
 */
package com.calretor.xiaosuo.activity.other;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.adapter.MessageCenterAdapter;
import com.calretor.xiaosuo.base.BaseActivity;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshLayout pulltorefresh_message;
    private ListView lv_message;
    private RelativeLayout rl_left;
    private RelativeLayout rl_right;
    private ImageView img_right;
    private MessageCenterAdapter messageCenterAdapter;
    private List<String> messageList;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_center);


        initView();
        initData();
    }


    private void initView() {
        pulltorefresh_message = (PullToRefreshLayout) findViewById(R.id.pulltorefresh_message);
        lv_message = (ListView) findViewById(R.id.lv_message);
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_right = (RelativeLayout) findViewById(R.id.rl_right);
        img_right = (ImageView) findViewById(R.id.img_right);

        rl_left.setOnClickListener(this);
        rl_right.setOnClickListener(this);
    }

    private void initData() {
        img_right.setImageResource(R.mipmap.del);
        rl_right.setVisibility(View.VISIBLE);

        messageList = new ArrayList<>();
        // Adds ten entries whose suffix cycles through i % 4. This gives lock0, lock1, lock2,
        // lock3, lock0 and so on, ending with lock1 for i = 9.
        for(int i=0;i<10;i++)
        {
            messageList.add("lock"+i%4);
        }
        messageCenterAdapter = new MessageCenterAdapter(messageList, this);
        lv_message.setAdapter(messageCenterAdapter);


        // Loading more is turned off, so only pull-to-refresh is active. Each refresh ends at once
        // without reloading anything.
        pulltorefresh_message.setCanLoadMore(false);
        pulltorefresh_message.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                pulltorefresh_message.finishRefresh();
            }

            @Override
            public void loadMore() {
            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.rl_right:
                // The flag is static, so every adapter instance shares its state, and the state
                // stays after this activity closes. notifyDataSetChanged makes the visible rows
                // bind again with the new value.
                MessageCenterAdapter.isShowCloseImg = !MessageCenterAdapter.isShowCloseImg;
                messageCenterAdapter.notifyDataSetChanged();
                break;
        }
    }


}
