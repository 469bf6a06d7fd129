/*
 * Shows one IntroBean in a WebView. newInstance stores the intro in the fragment's arguments, and
 * initView reads it back once the view exists. It loads the intro's url, or its content as HTML
 * when the url is null or empty.
 */
package cn.net.eldatia.liantigou.economist.base

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.Fragment

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.model.IntroBean

/** An introduction tab: the page at the intro's url, or its rich text. */
class WebFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance(intro: IntroBean): Fragment {
            val fragment = WebFragment()
            fragment.arguments = Bundle().apply { putSerializable("intro", intro) }
            return fragment
        }
    }

    override fun getLayout(): Int = R.layout.fragment_web

    override fun initView() {
        // Throws if the fragment was made without newInstance, because the arguments would then be
        // missing.
        val intro = requireArguments().getSerializable("intro") as IntroBean
        val web = requireView().findViewById<WebView>(R.id.webView)
        if (!intro.url.isNullOrEmpty()) {
            web.loadUrl(intro.url)
        } else {
            // A null content loads as an empty HTML page.
            web.loadDataWithBaseURL(null, intro.content ?: "", "text/html", "utf-8", null)
        }
    }

    override fun initListener() {
    }

    override fun initData() {
    }

    /**
     * With no target, BaseUnitFragment registers no LoadSir states. BaseFragment's null unit also
     * makes constructUnitData return at once.
     */
    override fun loadingTarget(): View? = null
}
