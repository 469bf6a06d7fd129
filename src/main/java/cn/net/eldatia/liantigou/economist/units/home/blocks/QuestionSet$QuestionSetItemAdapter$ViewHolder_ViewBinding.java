/*
 * Fills the title, description and price text fields of a
 * QuestionSet.QuestionSetItemAdapter.ViewHolder from its row view, and clears them on unbind. Each
 * lookup throws, naming the field, when the id is missing or the view is not a TextView. A second
 * unbind throws, because the first one nulls target.
 */
package cn.net.eldatia.liantigou.economist.units.home.blocks;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.net.eldatia.liantigou.economist.R;

public class QuestionSet$QuestionSetItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind.
   */
  private QuestionSet.QuestionSetItemAdapter.ViewHolder target;

  @UiThread
  public QuestionSet$QuestionSetItemAdapter$ViewHolder_ViewBinding(
      QuestionSet.QuestionSetItemAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionSet.QuestionSetItemAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvDesc = null;
    target.tvPrice = null;
  }
}
