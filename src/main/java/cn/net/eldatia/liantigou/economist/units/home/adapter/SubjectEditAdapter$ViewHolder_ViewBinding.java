/*
 * Binds the title TextView of a subject edit row: the constructor looks up R.id.tv_title in the
 * row view and stores it on the holder, and unbind clears that field again.
 */
package cn.net.eldatia.liantigou.economist.units.home.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.net.eldatia.liantigou.economist.R;

public class SubjectEditAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SubjectEditAdapter.ViewHolder target;

  @UiThread
  public SubjectEditAdapter$ViewHolder_ViewBinding(SubjectEditAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubjectEditAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
