/*
 * Binds an HAlertDialog's title, content, two button views and border view from a root view,
 * wiring both buttons' clicks to the dialog's onViewClicked, and undoes all of it in unbind. The
 * constructor needs the dialog's views to exist already, and unbind may run only once.
 */
package cn.net.eldatia.liantigou.economist.widget.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.net.eldatia.liantigou.economist.R;

public class HAlertDialog_ViewBinding implements Unbinder {
  private HAlertDialog target;

  /**
   * Kept, together with btnSubmitView, only so unbind can detach their click listeners, which
   * capture the dialog.
   */
  private View btnCancelView;

  private View btnSubmitView;

  @UiThread
  public HAlertDialog_ViewBinding(HAlertDialog target) {
    // Uses the dialog window's decor view as the lookup root, so the window must already have its
    // content set or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HAlertDialog_ViewBinding(final HAlertDialog target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, 2131296593, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, 2131296592, "field 'tvContent'", TextView.class);
    view = Utils.findRequiredView(source, 2131296589, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = Utils.castView(view, 2131296589, "field 'btnCancel'", TextView.class);
    btnCancelView = view;
    // Butter Knife's debouncing listener drops a repeat click that arrives before the previous one
    // has been handled; both buttons call the same onViewClicked, which gets the clicked view to
    // tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131296590, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = Utils.castView(view, 2131296590, "field 'btnSubmit'", TextView.class);
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.viewButtonBorder = Utils.findRequiredView(source, R.id.dialog_view_button_border, "field 'viewButtonBorder'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HAlertDialog target = this.target;
    // A second unbind throws instead of quietly nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvContent = null;
    target.btnCancel = null;
    target.btnSubmit = null;
    target.viewButtonBorder = null;

    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}
