/*
 * Shows one downloaded course. The title comes from the product JSON stored under p.product.<no>,
 * and below it is one text row per completed download whose bean has the same productNo. The
 * course number arrives as the intent extra "no" in initData, so it is set before
 * onConstructUnitData builds the rows, and reload simply rebuilds them. Tapping a row hands the
 * row text and the task's file path to VideoPlayer.play.
 */
package cn.net.eldatia.liantigou.economist.units.mydownload.page

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.model.ProductBean
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.liantigou.pdu.Pdu
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.units.download.Download
import cn.net.eldatia.liantigou.economist.units.download.model.DownloadModule

import com.dl7.player.VideoPlayer

/** A downloaded course (extra "no"): its downloaded videos; a tap plays the file. */
class DownloadCourseDetailsActivity : BaseActivity() {
    private var no: String? = null

    override fun unitInstance(): BaseUnit = Download()

    override fun bindLayout(): Int = R.layout.activity_download_course_details

    override fun initData(bundle: Bundle?) {
        no = intent.getStringExtra("no")
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        findViewById<View>(R.id.btn_back).setOnClickListener { routeHelper.backward() }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // If the product JSON is missing or does not parse to a ProductBean, the ?. call yields
        // null and the title is set to null.
        findViewById<TextView>(R.id.tv_title).text = JsonUtil.toJSONObject(Pdu.dp.get("p.product.$no"), ProductBean::class.java)?.name
        val list = findViewById<LinearLayout>(R.id.ll_videos)
        // Clears rows from earlier builds so that a reload replaces the rows rather than appending
        // duplicates.
        list.removeAllViews()
        DownloadModule.getInstance().allCompleteTask.filter { DownloadModule.bean(it).productNo == no }.forEach { task ->
            val row = layoutInflater.inflate(R.layout.item_download_video, list, false) as TextView
            row.text = DownloadModule.bean(task).name
            row.setOnClickListener { VideoPlayer.play(this, row.text.toString(), task.filePath) }
            list.addView(row)
        }
    }

    override fun reload(options: String?) {
        constructUnitData()
    }
}
