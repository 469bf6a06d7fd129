package cn.net.eldatia.liantigou.economist.units.do_exercises.model

import java.io.Serializable

/** A note under a question: the writer, text, likes; self = written by the signed-in user. */
class TNotes : Serializable {
    var id: String = ""
    var qid: String = ""
    var self: Boolean = false
    var portrait: String = ""
    var nickname: String = ""
    var praise: Int = 0
    var addtime: String = ""
    var content: String = ""
    var _praised: Int = 0

    fun praised(): Boolean = _praised == 1
}
