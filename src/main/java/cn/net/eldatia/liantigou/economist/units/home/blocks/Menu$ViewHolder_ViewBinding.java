/*
 * Binds the RecyclerView of the menu block to the holder's recyclerView field, and unbind sets it
 * back to null, dropping the holder reference first.
 */
package cn.net.eldatia.liantigou.economist.units.home.blocks;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.net.eldatia.liantigou.economist.R;

public class Menu$ViewHolder_ViewBinding implements Unbinder {
  private Menu.ViewHolder target;

  @UiThread
  public Menu$ViewHolder_ViewBinding(Menu.ViewHolder target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Menu.ViewHolder target = this.target;
    // target is nulled before the field is cleared, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
