/*
 * Binds LifeImageDialog's list and close button from a root view and nulls them on unbind.
 */
package cn.net.eldatia.liantigou.economist.widget.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.net.eldatia.liantigou.economist.R;

public class LifeImageDialog_ViewBinding implements Unbinder {
  private LifeImageDialog target;

  @UiThread
  public LifeImageDialog_ViewBinding(LifeImageDialog target) {
    // The one-argument form searches the popup view itself, so its layout must already be inflated
    // into it.
    this(target, target);
  }

  @UiThread
  public LifeImageDialog_ViewBinding(LifeImageDialog target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // Each required lookup throws with the field name if the id is missing or the view has another
    // type.
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btnClose'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LifeImageDialog target = this.target;
    // Clearing target before the fields makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.btnClose = null;
  }
}
