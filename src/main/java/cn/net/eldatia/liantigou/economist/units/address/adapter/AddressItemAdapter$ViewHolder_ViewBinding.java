/*
 * Binds the address row holder's views for ButterKnife. The constructor finds three views in the
 * row by id and assigns them to the holder's fields, and the lookup fails when a view is missing
 * or has a different type. unbind clears those fields and may run only once per binding.
 */
package cn.net.eldatia.liantigou.economist.units.address.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.utils.TagTextView;

public class AddressItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AddressItemAdapter.ViewHolder target;

  @UiThread
  public AddressItemAdapter$ViewHolder_ViewBinding(AddressItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The quoted field name is used only in the error raised when the view is missing or has the
    // wrong type.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TagTextView.class);
    target.btnEdit = Utils.findRequiredViewAsType(source, R.id.btn_edit, "field 'btnEdit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressItemAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvAddress = null;
    target.btnEdit = null;
  }
}
