/*
 * Connects SetLauActivity's view fields to the views of its layout and releases them again. The
 * constructor looks up eight views by id and assigns them straight into the activity's fields.
 * unbind sets those fields back to null and can run once per binding.
 */
package com.calretor.xiaosuo.activity.other;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calretor.xiaosuo.R;

public class SetLauActivity_ViewBinding implements Unbinder {
  private SetLauActivity target;

  @UiThread
  public SetLauActivity_ViewBinding(SetLauActivity target) {
    // With no source given, views are searched from the window's decor view, so setContentView
    // must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetLauActivity_ViewBinding(SetLauActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or has the wrong view type, and its
    // message names the field.
    target.setLuaBack = Utils.findRequiredViewAsType(source, R.id.set_lua_back, "field 'setLuaBack'", ImageView.class);
    target.setLanSave = Utils.findRequiredViewAsType(source, R.id.set_lan_save, "field 'setLanSave'", TextView.class);
    target.imgZh = Utils.findRequiredViewAsType(source, R.id.img_zh, "field 'imgZh'", ImageView.class);
    target.relZh = Utils.findRequiredViewAsType(source, R.id.rel_zh, "field 'relZh'", RelativeLayout.class);
    target.imgEn = Utils.findRequiredViewAsType(source, R.id.img_en, "field 'imgEn'", ImageView.class);
    target.relEn = Utils.findRequiredViewAsType(source, R.id.rel_en, "field 'relEn'", RelativeLayout.class);
    target.imgVn = Utils.findRequiredViewAsType(source, R.id.img_vn, "field 'imgVn'", ImageView.class);
    target.relVn = Utils.findRequiredViewAsType(source, R.id.rel_vn, "field 'relVn'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetLauActivity target = this.target;
    // A second call to unbind fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.setLuaBack = null;
    target.setLanSave = null;
    target.imgZh = null;
    target.relZh = null;
    target.imgEn = null;
    target.relEn = null;
    target.imgVn = null;
    target.relVn = null;
  }
}
