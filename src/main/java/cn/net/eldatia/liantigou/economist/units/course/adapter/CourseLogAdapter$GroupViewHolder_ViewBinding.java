/*
 * Butter Knife binding for CourseLogAdapter.GroupViewHolder: the constructor finds tv_label in the
 * row view and stores it in the holder's tvLabel, and unbind() drops that reference.
 */
package cn.net.eldatia.liantigou.economist.units.course.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.net.eldatia.liantigou.economist.R;

public class CourseLogAdapter$GroupViewHolder_ViewBinding implements Unbinder {
  private CourseLogAdapter.GroupViewHolder target;

  @UiThread
  public CourseLogAdapter$GroupViewHolder_ViewBinding(CourseLogAdapter.GroupViewHolder target,
      View source) {
    this.target = target;

    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseLogAdapter.GroupViewHolder target = this.target;
    // Unbinding works once: target is nulled next, so a second call throws instead of quietly
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLabel = null;
  }
}
