/*
 * Downloads a PDF whose URL comes in the "path" intent extra into the app's cache directory and
 * shows it page by page in a PDFViewPager, with the "name" extra as the title. initData stores the
 * URL, initView builds the downloader with this activity as its listener, and onConstructUnitData
 * starts the download. The listener callbacks then switch the load service between states: loading
 * on progress, timeout on failure, and content on success, which also attaches the page adapter.
 * onDestroy closes that adapter if one was ever set.
 */
package cn.net.eldatia.liantigou.economist.units.study.page

import android.os.Bundle
import android.os.Handler
import android.view.View

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.units.study.Study
import cn.net.eldatia.liantigou.economist.widget.loadsir.LoadingCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.TimeoutCallback

import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import es.voghdev.pdfviewpager.library.PDFViewPager
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter
import es.voghdev.pdfviewpager.library.remote.DownloadFile
import es.voghdev.pdfviewpager.library.remote.DownloadFileUrlConnectionImpl
import es.voghdev.pdfviewpager.library.util.FileUtil

import java.io.File

class EbookStudyActivity : BaseActivity(),DownloadFile.Listener {

    override fun unitInstance(): BaseUnit {
        return Study()
    }


    /**
     * Stays empty until initData copies the "path" extra; the cache file name is also taken from
     * this URL.
     */
    var pdfUrl: String = ""
    /**
     * Null until initView runs, so the safe call in onConstructUnitData skips the download if unit
     * data arrives first.
     */
    var downloadFile: DownloadFile? = null

    override fun initData(bundle: Bundle?) {
        pdfUrl = intent.getStringExtra("path")
    }

    override fun loadingTarget(): View {
        return findViewById(R.id.loading_target)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        val titleBar: CommonTitleBar = findViewById(R.id.titleBar)
        titleBar.centerTextView.text = intent.getStringExtra("name")
        // The activity is passed as the listener, so download results return through onSuccess,
        // onFailure and onProgressUpdate.
        downloadFile = DownloadFileUrlConnectionImpl(context, Handler(), this)
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // The destination is the cache directory plus the URL's file name; for example, a URL
        // ending in "book.pdf" is saved as cacheDir/book.pdf.
        downloadFile?.download(pdfUrl, File(context.cacheDir, FileUtil.extractFileNameFromURL(pdfUrl)).absolutePath)
    }

    override fun onSuccess(url: String?, destinationPath: String?) {
        loadService?.showSuccess()
        // The adapter is built only here, after the download has reported success.
        findViewById<PDFViewPager>(R.id.pdfViewPager).adapter = PDFPagerAdapter(this, destinationPath)
    }

    override fun onFailure(e: Exception?) {
        // Every download failure is shown as the timeout state, whatever the exception.
        loadService?.showCallback(TimeoutCallback::class.java)
    }

    override fun onProgressUpdate(progress: Int, total: Int) {
        // Each progress tick shows the loading state again, whatever the progress and total counts
        // are.
        loadService?.showCallback(LoadingCallback::class.java)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_ebook_study
    }

    override fun reload(options: String?) {

    }


    override fun onDestroy() {
        // An adapter exists only after a successful download, so it is closed only in that case.
        if (findViewById<PDFViewPager>(R.id.pdfViewPager)?.adapter != null) {
            (findViewById<PDFViewPager>(R.id.pdfViewPager)?.adapter as PDFPagerAdapter).close()
        }
        super.onDestroy()
    }

}
