/*
 * Shows a web page inside the app, with the address taken from the "url" key of the unit's JSON
 * param. initData stores that address in url; initView then reads its query string to decide on
 * the share button and loads it into the WebView. The page load drives the loading overlay, and
 * the page title fills the title bar. That title and the page's wb_no value go to the share
 * dialog.
 */
package cn.net.eldatia.liantigou.economist.units.webview.page

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.pdu.base.URLActionScrollWebView
import cn.net.eldatia.liantigou.economist.units.webview.Webview
import cn.net.eldatia.liantigou.economist.utils.HUtil
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.widget.dialog.ShareDialog
import cn.net.eldatia.liantigou.economist.widget.loadsir.LoadingCallback

import com.alibaba.fastjson.JSON
import com.lxj.xpopup.XPopup
import com.orhanobut.logger.Logger
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

class WebActivity : BaseActivity() {

    /**
     * Stays "" when the param is empty; initView reads it for both parsing and loading, so
     * initData has to run first.
     */
    var url: String? = ""

    /**
     * Stays null when the title bar has no right custom view, so every later ?. use on it is then
     * skipped.
     */
    private var buttonShare: ImageView? = null

    override fun unitInstance(): BaseUnit = Webview()

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {

    }

    override fun initData(bundle: Bundle?) {

        // An empty param leaves url as "", so nothing is parsed from it.
        if (TextUtils.isEmpty(baseUnit.param)) return
        url = JsonUtil.getJsonData(JSON.parseObject(baseUnit.param), "url")

        Logger.d("webActivity:${url}")
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {

        // Of the two right-side menu icons, the first is hidden and the second becomes the share
        // button with the themed share icon.
        if (findViewById<CommonTitleBar>(R.id.titleBar).rightCustomView != null) {
            (findViewById<CommonTitleBar>(R.id.titleBar).rightCustomView.findViewById<View>(R.id.iv_menu_right_1) as ImageView).visibility =
                View.GONE
            buttonShare =
                findViewById<CommonTitleBar>(R.id.titleBar).rightCustomView.findViewById<View>(R.id.iv_menu_right_2) as ImageView
            buttonShare?.setImageBitmap(Theme.instance().icon(R.drawable.ic_menu_share))
        }

        val uri = Uri.parse(url)
        // For "page?wb_no=7&share=yes", wbNo is "7" and share is "yes".
        val wbNo = uri.getQueryParameter("wb_no")
        val share = uri.getQueryParameter("share")

        // Only the exact value "yes" shows the button; a missing share parameter gives null and
        // hides it.
        buttonShare?.visibility =
            if (TextUtils.equals(share, "yes")) View.VISIBLE else View.GONE

        findViewById<URLActionScrollWebView>(R.id.webView).loadUrl(url)
        // The loading view covers the WebView, which loadingTarget names, until a load callback
        // swaps it out.
        loadService.showCallback(LoadingCallback::class.java)
        // Returning true consumes every long press, so the WebView's own long-press handling never
        // runs.
        findViewById<URLActionScrollWebView>(R.id.webView).setOnLongClickListener(View.OnLongClickListener { true })
        findViewById<URLActionScrollWebView>(R.id.webView).setLoadListener(object :
            URLActionScrollWebView.LoadListener {
            // Each new page, including link navigation inside the WebView, brings the loading view
            // back.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                loadService.showCallback(LoadingCallback::class.java)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                loadService.showSuccess()
            }

            // A finished download also ends the loading state, just as a finished page does.
            override fun downFinish() {
                loadService.showSuccess()
            }
        })
        findViewById<URLActionScrollWebView>(R.id.webView).webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // The title bar follows whichever page last reported a title.
                findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = title
            }
        }
        buttonShare?.setOnClickListener {

            // The title is read when the button is clicked, so the dialog gets the title current
            // at that moment.
            XPopup.Builder(context).asCustom(
                ShareDialog(
                    activity,
                    wbNo,
                    HUtil.ValueOf(findViewById<CommonTitleBar>(R.id.titleBar).centerTextView)
                )
            ).show()

        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_web
    }

    override fun loadingTarget(): View? {
        return findViewById<URLActionScrollWebView>(R.id.webView)
    }

    /**
     * Reloads whatever page the WebView is now showing, which may not be the first url.
     */
    override fun reload(options: String?) {
        findViewById<URLActionScrollWebView>(R.id.webView).reload()
    }

    override fun cmd_share(activity: Activity?, options: String?) {
        super.cmd_share(activity, options)
    }
}
