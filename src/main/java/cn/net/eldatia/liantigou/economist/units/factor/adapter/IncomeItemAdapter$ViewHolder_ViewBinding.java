/*
 * Connects an IncomeItemAdapter.ViewHolder's three TextView fields to views found by id in its
 * item layout, and clears them again on unbind.
 */
package cn.net.eldatia.liantigou.economist.units.factor.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.net.eldatia.liantigou.economist.R;

public class IncomeItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private IncomeItemAdapter.ViewHolder target;

  @UiThread
  public IncomeItemAdapter$ViewHolder_ViewBinding(IncomeItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from source or the view is not a TextView;
    // the quoted field name goes into that error message.
    target.tvIncomeTitle = Utils.findRequiredViewAsType(source, R.id.tv_income_title, "field 'tvIncomeTitle'", TextView.class);
    target.tvIncomeDesc = Utils.findRequiredViewAsType(source, R.id.tv_income_desc, "field 'tvIncomeDesc'", TextView.class);
    target.tvIncomeTotal = Utils.findRequiredViewAsType(source, R.id.tv_income_total, "field 'tvIncomeTotal'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IncomeItemAdapter.ViewHolder target = this.target;
    // unbind may run only once; a second call throws because the first one already set target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvIncomeTitle = null;
    target.tvIncomeDesc = null;
    target.tvIncomeTotal = null;
  }
}
