/*
 * Centered popup with caller-supplied tip text and one confirm button. The inflated layout
 * provides the views, and onCreate fills them in. Tapping the button runs the optional listener
 * and then dismisses the dialog. The width is the window width less 100dp, drawn on a white
 * rounded background.
 */
package cn.net.eldatia.liantigou.economist.units.course.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.utils.DisplayUtil
import cn.net.eldatia.liantigou.economist.utils.theme.ThemeShapeUtils

import com.allen.library.SuperButton
import com.lxj.xpopup.core.CenterPopupView

class JoinQQGroupDialog(context: Context, private var tips: String, private var btn: String) :
        CenterPopupView(context) {
    /**
     * This is optional, so the dialog works without one. It is read at tap time, so it may be set
     * at any point before the tap.
     */
    private var onClickListener: OnClickListener? = null

    interface OnClickListener {
        fun onClick()
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_tips).text = tips
        findViewById<SuperButton>(R.id.btn_confirm).text = btn
        // The callback runs first, and dismiss is called on every tap, with or without a listener.
        findViewById<SuperButton>(R.id.btn_confirm).setOnClickListener(View.OnClickListener { view: View? ->
            if (onClickListener != null) {
                onClickListener!!.onClick()
            }
            dismiss()
        })
    }

    override fun getPopupWidth(): Int {
        // For example, a 1080px window at density 3 gives 1080 - 300 = 780px.
        return DisplayUtil.getWindowWidth(context) - DisplayUtil.dip2px(context, 100f)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_join_group_tips
    }

    override fun getBackground(): Drawable {
        return ThemeShapeUtils.getRound(context, 10, R.color.white)
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    fun setOnClickListener(onClickListener: OnClickListener?): JoinQQGroupDialog {
        this.onClickListener = onClickListener
        return this
    }
}
