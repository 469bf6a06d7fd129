package cn.net.eldatia.liantigou.economist.widget.dialog

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import android.app.Activity
import cn.net.eldatia.liantigou.economist.pdu.widget.Alert
import cn.net.eldatia.liantigou.economist.units.do_exercises.model.TQuestion
import com.lxj.xpopup.core.BottomPopupView

/**
 * Share sheet (minimal form, for the exercise menu's share of a question): the share services are
 * stand-ins that answer "not available", so a choice only says so.
 */
class ShareDialog(private val activity: Activity, private val question: TQuestion?) : BottomPopupView(activity) {

    interface OnShareSuccessListener {
        fun onShareSuccess()
    }

    private var listener: OnShareSuccessListener? = null

    fun setShareSuccessListener(listener: OnShareSuccessListener) {
        this.listener = listener
    }

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun onCreate() {
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.addView(TextView(context).apply { text = "分享到"; setPadding(30, 24, 30, 12) })
        listOf("微信好友", "朋友圈", "QQ").forEach { name ->
            root.addView(TextView(context).apply {
                text = name
                setPadding(30, 20, 30, 20)
                setOnClickListener {
                    dismiss()
                    Alert.open("分享服务不可用")
                }
            })
        }
        addView(root)
    }
}
