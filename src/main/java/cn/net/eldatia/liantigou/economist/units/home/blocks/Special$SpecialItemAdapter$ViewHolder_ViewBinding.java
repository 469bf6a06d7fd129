/*
 * Binds the type icon and title of a Special.SpecialItemAdapter.ViewHolder to views in its row and
 * clears them on unbind. iv_type must be an ImageView and tv_title a TextView, or the lookup
 * throws with the field name. unbind works once, and later calls throw.
 */
package cn.net.eldatia.liantigou.economist.units.home.blocks;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.net.eldatia.liantigou.economist.R;

public class Special$SpecialItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private Special.SpecialItemAdapter.ViewHolder target;

  @UiThread
  public Special$SpecialItemAdapter$ViewHolder_ViewBinding(Special.SpecialItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivType = Utils.findRequiredViewAsType(source, R.id.iv_type, "field 'ivType'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Special.SpecialItemAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivType = null;
    target.tvTitle = null;
  }
}
