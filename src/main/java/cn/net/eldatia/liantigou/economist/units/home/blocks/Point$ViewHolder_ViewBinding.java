/*
 * Fills the view fields of a Point.ViewHolder from its inflated block and clears them again on
 * unbind. The constructor looks up five views by id under source, and each lookup throws an
 * exception naming the field when the id is absent or the view has another type. unbind may run
 * once: it drops the target, nulls every field and throws on a second call.
 */
package cn.net.eldatia.liantigou.economist.units.home.blocks;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.net.eldatia.liantigou.economist.R;

public class Point$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets this to null, which is how a repeat call is detected.
   */
  private Point.ViewHolder target;

  @UiThread
  public Point$ViewHolder_ViewBinding(Point.ViewHolder target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tvPointSubject = Utils.findRequiredViewAsType(source, R.id.tv_point_subject, "field 'tvPointSubject'", TextView.class);
    target.tvPointContinue = Utils.findRequiredViewAsType(source, R.id.tv_point_continue, "field 'tvPointContinue'", TextView.class);
    target.viewEmpty = Utils.findRequiredViewAsType(source, R.id.view_empty, "field 'viewEmpty'", LinearLayout.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Point.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvPointSubject = null;
    target.tvPointContinue = null;
    target.viewEmpty = null;
    target.llContent = null;
  }
}
