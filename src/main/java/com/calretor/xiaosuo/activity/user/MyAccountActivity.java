/*
 * Shows and edits the user's nickname and avatar, reading both from SharePrefUtil when the screen
 * is created. Tapping the avatar opens a bottom popup whose buttons come back through onClick and
 * hand off to takeHeadPoto for camera or album capture. Results return through onActivityResult:
 * codes 100 and 101 go to takeHeadPoto's crop calls, and 102 shows the image and passes its file
 * path to boxServer. imageHeadUploadSuccess stores a returned URL and reloads the avatar. Saving
 * the name posts it with Volley and, on success, caches it locally and closes the screen.
 */
package com.calretor.xiaosuo.activity.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calretor.xiaosuo.R;
import com.calretor.xiaosuo.application.MyApplication;
import com.calretor.xiaosuo.base.BaseActivity;
import com.calretor.xiaosuo.bean.Responses;
import com.calretor.xiaosuo.net.Url;
import com.calretor.xiaosuo.util.PermissionUtils;
import com.calretor.xiaosuo.util.SharePrefUtil;
import com.calretor.xiaosuo.util.ToastUtil;
import com.calretor.xiaosuo.view.ImageViewPlus;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyAccountActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_left;
    private ImageViewPlus img_head;
    TakeHeadPoto takeHeadPoto;
    /**
     * Null until showPopwin runs. The buttons that dismiss it exist only inside it, so it is
     * always set when their clicks arrive.
     */
    private PopupWindow popupWindow;
    private WindowManager.LayoutParams params;
    private View contentView;
    private Button pop_choose_in_album, pop_photo_btn_cancel, pop_take_photo_btn;
    EditText nameEd;
    ImageButton saveName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        initView();
        initData();
        // Created after the views are bound. It is used only from click and result callbacks,
        // which arrive after onCreate returns.
        takeHeadPoto = new TakeHeadPoto(this);
    }

    private void initView() {
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setOnClickListener(this);
        img_head = (ImageViewPlus) findViewById(R.id.img_head);
        img_head.setOnClickListener(this);
        nameEd = (EditText) findViewById(R.id.et_name);
        saveName = (ImageButton) findViewById(R.id.account_save_name);
        saveName.setOnClickListener(this);
    }

    private void initData() {
        // With no stored nickname, the empty default leaves the field blank.
        String nickname =  SharePrefUtil.getString("mnickname", "");
        nameEd.setText(nickname);
        loadHead();
    }

    void loadHead(){
        String headUrl = SharePrefUtil.getString("mappheadimgurl", "");
        // With no stored URL, Picasso is skipped and the image from the layout stays in place.
        if(TextUtils.isEmpty(headUrl)) return;
        Picasso.with(MyAccountActivity.this).load(headUrl).placeholder(R.mipmap.img_head)
                .error(R.mipmap.img_head).into(img_head);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.pop_take_photo_btn:
                //相机
                if (lacksPermission(Manifest.permission.CAMERA)){
                    requestPermission();
                    return;
                }
                popupWindow.dismiss();
                takeHeadPoto.toCamer();
                break;
            case R.id.pop_choose_in_album:
                //相册
                popupWindow.dismiss();
                takeHeadPoto.toPhoto();
                break;
            case R.id.pop_photo_btn_cancel:
                popupWindow.dismiss();
                break;
            case R.id.img_head:
                showPopwin();
                break;
            case R.id.account_save_name:
                changeName();
                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the avatar and stored data stay as they
        // were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:// 调用相机拍照
                    takeHeadPoto.cameraCROP();
                    break;
                case 101:// 调用相册
                    // For the album, the chosen image comes back as the result intent's data URI.
                    takeHeadPoto.picCROP(data.getData());
                    break;
                case 102:
                    // Shows the image prepared by takeHeadPoto right away and sends its file for
                    // upload. The stored head URL is not touched here, only in
                    // imageHeadUploadSuccess.
                    Bitmap bitmap = takeHeadPoto.getImage();
                    img_head.setImageBitmap(bitmap);
                    boxServer.uploadHeadImg(MyAccountActivity.this,
                            takeHeadPoto.getImgFile().getAbsolutePath());
                    break;
            }
        }
    }


    private void requestPermission(){
        PermissionUtils.getPermission(this, Manifest.permission.CAMERA);
    }

    //修改姓名
    public void changeName() {
        // The name is trimmed, so "  Tom " is sent as "Tom" and a name of only spaces counts as
        // empty.
        final String name = nameEd.getText().toString().trim();
        if (TextUtils.isEmpty(name)){
            showToas(getString(R.string.name_not_empty));
            return;
        }
        // Both the success listener and the error listener call stopLoading, so the indicator
        // closes either way.
        showLoading(getString(R.string.Loading));
        String memberId = SharePrefUtil.getString("member", "");
        String token = SharePrefUtil.getString("token", "");
        Map<String, String> param = new HashMap<>();
        param.put("nickname",name);
        JSONObject jsonParam = new JSONObject(param);
        // The token is appended directly to apiMemberUpdate and the member id is added as the mid
        // query parameter. The POST body is the JSON object {"nickname":"Tom"}.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Url.apiMemberUpdate +
                token + "&mid=" + memberId, jsonParam, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                stopLoading();
                Logger.d("=======changeName:" + response.toString());
                Gson gson = new Gson();
                Responses r = gson.fromJson(response.toString(), Responses.class);
                // Only isSuccess == 1 counts as success. Only then is the cached nickname
                // replaced, so initData shows the new name the next time the screen opens.
                if (r.getIsSuccess() == 1) {
                    showToas(getString(R.string.change_name_success));
                    SharePrefUtil.putString("mnickname",name);
                    finish();
                }else {
                    showToas(getString(R.string.change_name_fail));

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopLoading();
                Logger.d("=====" + error.getMessage());
                ToastUtil.showToast(MyAccountActivity.this, getString(R.string.request_fail));
            }
        });
        // Tagging with REQUEST_TAG lets the Volley queue cancel this request by that tag.
        MyApplication.getInstance().addToRequestQueue(request, REQUEST_TAG);
    }

    //修改头像返回URL
    public void imageHeadUploadSuccess(String url){
        SharePrefUtil.putString("mappheadimgurl", url);
        // The no-cache policies skip Picasso's memory cache and the HTTP cache, so a new image
        // uploaded to an unchanged URL is still fetched fresh.
        Picasso.with(MyAccountActivity.this).load(url).placeholder(R.mipmap.img_head).memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE).error(R.mipmap.img_head).into(img_head);
    }

    // 选择相机相册popwindow
    private void showPopwin() {
        // A new content view and a new popup are built on every avatar tap; earlier ones are not
        // reused.
        contentView = LayoutInflater.from(this).inflate(
                R.layout.popwin_take_photo, null);

        pop_photo_btn_cancel = (Button) contentView
                .findViewById(R.id.pop_photo_btn_cancel);
        pop_take_photo_btn = (Button) contentView
                .findViewById(R.id.pop_take_photo_btn);
        pop_choose_in_album = (Button) contentView
                .findViewById(R.id.pop_choose_in_album);

        pop_photo_btn_cancel.setOnClickListener(this);
        pop_choose_in_album.setOnClickListener(this);
        pop_take_photo_btn.setOnClickListener(this);

        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.take_photo_anim);
        popupWindow.setFocusable(true);
        // A background drawable is set so that touches outside the popup can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        params = MyAccountActivity.this.getWindow().getAttributes();
        // Dims the activity to half opacity while the popup is open. The dismiss listener below
        // restores full opacity, whichever button or outside touch closed it.
        params.alpha = 0.5f;
        MyAccountActivity.this.getWindow().setAttributes(params);
        popupWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        params = MyAccountActivity.this.getWindow()
                                .getAttributes();
                        params.alpha = 1f;
                        MyAccountActivity.this.getWindow().setAttributes(
                                params);
                    }
                });
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }
}
