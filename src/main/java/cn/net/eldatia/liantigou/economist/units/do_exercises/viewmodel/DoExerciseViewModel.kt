/*
 * Wraps activity.doApi for three backend calls. The two reads send the questions' ids as {"ids":
 * [...]} and pass the given ApiResult through, so the caller parses the reply. collect toggles the
 * question's favorite state on the backend. On success it updates the question object, shows an
 * alert and refreshes the menu.
 */
package cn.net.eldatia.liantigou.economist.units.do_exercises.viewmodel

import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.pdu.base.ApiStructure
import cn.net.eldatia.liantigou.economist.pdu.widget.Alert
import cn.net.eldatia.liantigou.economist.units.do_exercises.model.TQuestion
import cn.net.eldatia.liantigou.economist.units.do_exercises.page.DoExercisesActivity
import com.alibaba.fastjson.JSON

/** The exercise page's calls: which questions are collected, their notes, collecting one. */
class DoExerciseViewModel(private val activity: BaseActivity) : ApiStructure() {

    /**
     * Ids are sent in the same order as the list.
     */
    private fun ids(questions: List<TQuestion>) = JSON.toJSONString(mapOf("ids" to questions.map { it.id }))

    fun getCollectInfo(questions: List<TQuestion>, result: ApiResult) {
        activity.doApi(false, "do_exercises/collectInfo", ids(questions), result)
    }

    fun getAllNotes(questions: List<TQuestion>, result: ApiResult) {
        activity.doApi(false, "notes/questionNotes", ids(questions), result)
    }

    /** Toggles the question in the user's favorite questions; the menu shows the new state. */
    fun collect(question: TQuestion) {
        // The request is chosen from the current local flag: "del" when collected, else "add".
        val action = if (question.collect) "del" else "add"
        activity.doApi(false, "do_exercises/actionFavorite", JSON.toJSONString(mapOf("qid" to question.id, "action" to action)), ApiResult {
            // The flag changes only on success; after a failed call it keeps its old value.
            question.collect = action == "add"
            // The menu refresh only happens when the activity is a DoExercisesActivity, so its
            // collect cell shows the new state.
            Alert.open(if (question.collect) "已收藏" else "已取消收藏")
            (activity as? DoExercisesActivity)?.menuAdapter?.bindQuestion(question)
        })
    }
}
