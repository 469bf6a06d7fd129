/*
 * Centered popup asking the user to accept the privacy terms. Setters store the title, content,
 * link labels and description, and onCreate fills any left empty with defaults built from the app
 * name before binding the views. Each label found in the content becomes an underlined, colored,
 * tappable span that reports to the listener. Both buttons dismiss the popup before notifying.
 * Values are read once in onCreate, so setters only take effect if called before the popup is
 * created.
 */
package cn.net.eldatia.liantigou.economist.units.startup.dialog

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.utils.DisplayUtil
import cn.net.eldatia.liantigou.economist.utils.StringUtils
import cn.net.eldatia.liantigou.economist.utils.theme.Theme

import com.allen.library.SuperButton
import com.lxj.xpopup.core.CenterPopupView

class PrivacyPolicyDialog(context: Context) : CenterPopupView(context) {
    private lateinit var tvTitle: TextView
    private lateinit var tvDesc: TextView
    private lateinit var tvContent: TextView
    private lateinit var btnCancel: SuperButton
    private lateinit var btnAgree: SuperButton

    private var title = ""
    private var content = ""
    /**
     * These texts become links. The two default labels are added only when the default content is
     * used, so custom content needs setPrivacy for any links.
     */
    private var privacy: MutableList<String> = ArrayList()
    private var desc = ""
    override fun onCreate() {
        super.onCreate()
        tvTitle = findViewById(R.id.tv_title)
        tvContent = findViewById(R.id.tv_content)
        btnCancel = findViewById(R.id.btn_passive)
        btnAgree = findViewById(R.id.btn_positive)
        tvDesc = findViewById(R.id.tv_desc)

        val name = StringUtils.getString(context, R.string.app_name)
        if (TextUtils.isEmpty(title)) title = "${name}隐私政策"
        // The defaults are appended to the current list. If content is empty, a list passed
        // through setPrivacy gets both default labels added after its own.
        if (TextUtils.isEmpty(content)) {
            content = """
    欢迎使用$name
    ${name}服务中需要联网，调用存储、定位、电话（读取设备通话状态和识别码）权限，获取设备、网络、以及您使用本应用的信息。
    
    相机：用于您修改头像
    相册：用于图片和文件的保存与读取
    通知：用于课程、订单消息通知
    设备信息：设备标识符（IMEI、AndroidID、MAC地址、OAID信息），用于作为唯一标识，方便您便捷登录
    定位：用于根据地区为您筛选考试和课程
    软件安装列表：用于发起分享、支付时，验证手机内是否已安装对应的应用
    
    请您在点击同意之前仔细阅读并充分理解《隐私政策》与《用户协议》。
""".trimIndent()
            privacy.add("《隐私政策》")
            privacy.add("《用户协议》")
        }
        if (TextUtils.isEmpty(desc)) desc = "如您同意隐私政策，请点击“同意”并开始使用我们的产品和服务，我们尽全力保护您的个人信息安全。"
        tvTitle.text = title
        tvContent.text = getClickableSpan(content, privacy)
        // Without LinkMovementMethod the ClickableSpans would draw but never receive taps.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        tvDesc.text = desc
        // A null listener just means the popup closes with no callback.
        btnCancel.setOnClickListener {
            dismiss()
            onButtonClickListener?.onClickCancel()
        }
        btnAgree.setOnClickListener {
            dismiss()
            onButtonClickListener?.onClickAgree()
        }
    }

    override fun onShow() {
        super.onShow()
    }

    override fun getPopupWidth(): Int = (DisplayUtil.getWindowWidth(context) / 1.0).toInt()
    /**
     * The width is the full window width. The height is the window height divided by 1.2, so 1920
     * px gives 1600.
     */
    override fun getPopupHeight(): Int = (DisplayUtil.getWindowHeight(context) / 1.2).toInt()
    override fun getImplLayoutId(): Int = R.layout.dialog_privacy_policy


    /**
     * Returns this so the setters can be chained before the popup is shown.
     */
    fun setOnButtonClickListener(onButtonClickListener: OnButtonClickListener): PrivacyPolicyDialog {
        this.onButtonClickListener = onButtonClickListener
        return this
    }

    fun setTitle(title:String):PrivacyPolicyDialog {
        this.title = title
        return this
    }

    fun setContent(content:String):PrivacyPolicyDialog {
        this.content = content
        return this
    }

    fun setPrivacy(privacy:MutableList<String>):PrivacyPolicyDialog {
        this.privacy = privacy
        return this
    }

    fun setDesc(desc:String):PrivacyPolicyDialog {
        this.desc = desc
        return this
    }

    private var onButtonClickListener: OnButtonClickListener? = null

    /**
     * onClickPrivacy receives the label exactly as supplied, brackets included.
     */
    interface OnButtonClickListener {
        fun onClickAgree()
        fun onClickCancel()
        fun onClickPrivacy(name:String)
    }

    /**
     * Because start comes from indexOf, only the first occurrence of each label is styled. Labels
     * absent from the content are skipped.
     */
    private fun getClickableSpan(content: String, privacy: List<String>): SpannableString {
        val spannableString = SpannableString(content)
        for (label in privacy) {
            // The empty check matters because indexOf of an empty string returns 0, which would
            // otherwise create a zero-length span at the start.
            if (content.indexOf(label) != -1 && !TextUtils.isEmpty(label)) {
                val start = content.indexOf(label)
                val end = content.indexOf(label) + label.length
                spannableString.setSpan(
                    UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // Each span captures its own label, so the listener learns which link was tapped.
                val clickableSpan: ClickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        onButtonClickListener?.onClickPrivacy(label)
                    }
                }
                spannableString.setSpan(
                    clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    ForegroundColorSpan(Theme.instance().color(R.color.primary)), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        return spannableString
    }


}
