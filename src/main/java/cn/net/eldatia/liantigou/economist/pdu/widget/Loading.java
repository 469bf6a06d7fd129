/*
 * Wraps an XPopup loading dialog built on a RouteHelper's context. The constructor builds the
 * dialog once. start and finish then show or dismiss it, and each skips the call when the dialog
 * is already in that state. A back press while loading both closes the dialog and tells the helper
 * to navigate backward, so the user leaves the page rather than only hiding the spinner.
 */
package cn.net.eldatia.liantigou.economist.pdu.widget;

import cn.net.eldatia.liantigou.economist.utils.RouteHelper;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.XPopupCallback;

/**
 * 弹框加载
 *
 */

public class Loading {

    /**
     * Built in the constructor and reused for every start and finish on this instance.
     */
    public BasePopupView loadingDialog;

    public Loading(final RouteHelper helper) {
        if (loadingDialog == null) {
            // A touch outside cannot close the dialog, while the back key can. With no shadow and
            // no animation, the dialog appears and disappears at once.
            loadingDialog = new XPopup.Builder(helper.getContext())
                    .dismissOnTouchOutside(false)
                    .hasShadowBg(false)
                    .popupAnimation(PopupAnimation.NoAnimation)
                    .dismissOnBackPressed(true)
                    .setPopupCallback(new XPopupCallback() {
                        @Override
                        public void onShow(BasePopupView popupView) {

                        }

                        @Override
                        public void onDismiss(BasePopupView popupView) {

                        }

                        @Override
                        public boolean onBackPressed(BasePopupView popupView) {
                            // Dismisses the dialog before navigating back, so it does not outlive
                            // the page that opened it.
                            loadingDialog.dismiss();
                            helper.backward();
                            return false;
                        }

                        @Override
                        public void onKeyBoardStateChanged(BasePopupView popupView, int height) {

                        }

                        @Override
                        public void onDrag(BasePopupView popupView, int value, float percent, boolean atLeft) {

                        }

                        @Override
                        public void onCreated(BasePopupView popupView) {

                        }

                        @Override
                        public void beforeShow(BasePopupView popupView) {

                        }

                        @Override
                        public void beforeDismiss(BasePopupView popupView) {

                        }
                    })
                    .asLoading("正在加载中");
        }
    }

    /**
     * The isShow check makes repeated start calls harmless: the dialog is shown once until finish
     * or a back press closes it.
     */
    public void start() {
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.show();
        }
    }

    /**
     * Reports false instead of failing when the dialog was never built.
     */
    public boolean isShow() {
        if (loadingDialog != null) {
            return loadingDialog.isShow();
        } else {
            return false;
        }
    }

    /**
     * Dismisses only a visible dialog, so finish can be called safely after a back press has
     * already closed it.
     */
    public void finish() {
        if (loadingDialog != null && loadingDialog.isShow()) {
            loadingDialog.dismiss();
        }
    }
}
