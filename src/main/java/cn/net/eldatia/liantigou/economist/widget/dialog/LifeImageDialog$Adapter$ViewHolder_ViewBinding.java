/*
 * Fills a LifeImageDialog row holder's image and container fields from its row view and clears
 * them again on unbind.
 */
package cn.net.eldatia.liantigou.economist.widget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.net.eldatia.liantigou.economist.R;

public class LifeImageDialog$Adapter$ViewHolder_ViewBinding implements Unbinder {
  private LifeImageDialog.Adapter.ViewHolder target;

  @UiThread
  public LifeImageDialog$Adapter$ViewHolder_ViewBinding(LifeImageDialog.Adapter.ViewHolder target,
      View source) {
    this.target = target;

    // Both lookups throw, naming the field, if the row layout lacks the id or the view has another
    // type.
    target.ivIco = Utils.findRequiredViewAsType(source, R.id.iv_ico, "field 'ivIco'", ImageView.class);
    target.linearParent = Utils.findRequiredViewAsType(source, R.id.linear_parent, "field 'linearParent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LifeImageDialog.Adapter.ViewHolder target = this.target;
    // target doubles as the bound flag: it is nulled first, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIco = null;
    target.linearParent = null;
  }
}
