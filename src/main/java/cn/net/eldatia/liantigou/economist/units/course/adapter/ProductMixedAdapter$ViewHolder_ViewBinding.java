/*
 * Butter Knife binding for the adapter's row holder. The constructor finds the five row views
 * inside the inflated item view and stores each one on a holder field. unbind clears those fields
 * again. Every lookup is required, so a missing id or a view of the wrong type fails here, while
 * the row is created.
 */
package cn.net.eldatia.liantigou.economist.units.course.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.net.eldatia.liantigou.economist.R;

import com.allen.library.SuperButton;

public class ProductMixedAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProductMixedAdapter.ViewHolder target;

  @UiThread
  public ProductMixedAdapter$ViewHolder_ViewBinding(ProductMixedAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.tvTimes = Utils.findRequiredViewAsType(source, R.id.tv_times, "field 'tvTimes'", TextView.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", SuperButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductMixedAdapter.ViewHolder target = this.target;
    // A second unbind finds the target already cleared and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.tvUserName = null;
    target.tvTips = null;
    target.tvTimes = null;
    target.btnConfirm = null;
  }
}
