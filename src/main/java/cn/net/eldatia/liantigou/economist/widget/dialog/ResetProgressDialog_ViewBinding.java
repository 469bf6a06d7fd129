/*
 * Binds ResetProgressDialog's title, start and reset text views from a root view and clears them
 * on unbind.
 */
package cn.net.eldatia.liantigou.economist.widget.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.net.eldatia.liantigou.economist.R;

public class ResetProgressDialog_ViewBinding implements Unbinder {
  private ResetProgressDialog target;

  @UiThread
  public ResetProgressDialog_ViewBinding(ResetProgressDialog target) {
    // The popup itself is the lookup root, so its layout must already be inflated.
    this(target, target);
  }

  @UiThread
  public ResetProgressDialog_ViewBinding(ResetProgressDialog target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view is not a TextView.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.btnStart = Utils.findRequiredViewAsType(source, R.id.btn_start, "field 'btnStart'", TextView.class);
    target.btnReset = Utils.findRequiredViewAsType(source, R.id.btn_reset, "field 'btnReset'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetProgressDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind throw.
    this.target = null;

    target.tvTitle = null;
    target.btnStart = null;
    target.btnReset = null;
  }
}
