/*
 * Opened for a result through open with a qid extra. Saving reads the text and stops with an alert
 * when it is empty. Otherwise it posts qid and content to notes/add. On success it parses
 * rt.d.data as a TNotes, returns it as the extra "note" with RESULT_OK, and goes back. Going back
 * any other way sets no result.
 */
package cn.net.eldatia.liantigou.economist.units.do_exercises.page.note

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.pdu.widget.Alert
import cn.net.eldatia.liantigou.economist.units.do_exercises.Do_exercises
import cn.net.eldatia.liantigou.economist.units.do_exercises.model.TNotes
import cn.net.eldatia.liantigou.economist.utils.HUtil
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import com.alibaba.fastjson.JSON

/** Writes the user's note on a question (notes/add) and hands it back as the result "note". */
class NoteEditActivity : BaseActivity() {
    private var qid: String? = null

    override fun unitInstance(): BaseUnit = Do_exercises()

    override fun bindLayout(): Int = R.layout.activity_note_edit

    override fun initData(bundle: Bundle?) {
        // qid is null if the page is started without open, and would then be sent as null.
        qid = bundle?.getString("qid")
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        findViewById<View>(R.id.btn_back).setOnClickListener { routeHelper.backward() }
        findViewById<View>(R.id.btn_save).setOnClickListener {
            val content = HUtil.ValueOf(findViewById<EditText>(R.id.edit_content))
            if (content.isEmpty()) {
                Alert.open("请输入笔记内容")
                return@setOnClickListener
            }
            doApi("notes/add", JSON.toJSONString(mapOf("qid" to qid, "content" to content)), ApiResult { json ->
                val note = JsonUtil.toJSONObject(JsonUtil.getJsonData(json, "rt.d.data"), TNotes::class.java)
                // TNotes is Serializable, so it fits putExtra; the caller reads it back under
                // "note".
                setResult(Activity.RESULT_OK, Intent().putExtra("note", note))
                routeHelper.backward()
            })
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
    }

    override fun reload(options: String?) {
    }

    companion object {
        fun open(activity: Activity, qid: String) {
            // Uses request code 0, which the calling activity's onActivityResult has to match.
            activity.startActivityForResult(Intent(activity, NoteEditActivity::class.java).putExtra("qid", qid), 0)
        }
    }
}
