/*
 * Builds one subject's home page from the block list stored in Pdu under u.home.main.blocks.
 * initView reads the subject key from the arguments and makes a holder for each known block type.
 * It adds each holder's view to ll_blocks and stores a bind lambda in binds; refresh then runs
 * every lambda, and callers can run it again to fill the blocks anew. Only the adverts block is
 * kept as a field, so onResume and onPause can start and pause it. newInstance puts the subject
 * key into the arguments.
 */
package cn.net.eldatia.liantigou.economist.units.home.page

import android.os.Bundle
import android.view.View
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseFragment
import cn.net.eldatia.liantigou.economist.units.home.blocks.Adverts
import cn.net.eldatia.liantigou.economist.units.home.blocks.Menu
import cn.net.eldatia.liantigou.economist.units.home.blocks.Point
import cn.net.eldatia.liantigou.economist.units.home.blocks.QuestionSet
import cn.net.eldatia.liantigou.economist.units.home.blocks.Special
import cn.net.eldatia.liantigou.economist.units.home.model.BlockType
import cn.net.eldatia.liantigou.economist.utils.JsonUtil
import cn.net.liantigou.pdu.Pdu
import kotlinx.android.synthetic.main.fragment_home_item.*

/**
 * One subject's home page: the blocks named in u.home.main.blocks (adverts, menu, point,
 * question_set, special), stacked in that order, each filled for this subject.
 */
class HomeItemFragment : BaseFragment() {
    lateinit var subjectKey: String
    // Holds one entry per added block, in the same order as the views, so refresh fills the blocks
    // top to bottom.
    private val binds = ArrayList<() -> Unit>()
    // Stays null when the block list has no adverts entry, and the ?. calls in onResume and
    // onPause then do nothing.
    private var adverts: Adverts? = null

    override fun getLayout(): Int = R.layout.fragment_home_item

    override fun loadingTarget(): View? = null

    override fun initData() {
    }

    override fun initView() {
        // Throws if the fragment was made without arguments or without subjectKey, so it has to be
        // created through newInstance.
        subjectKey = requireArguments().getString("subjectKey")!!
        // A null parse result becomes an empty list, so no blocks are built and the page stays
        // blank.
        val blocks = JsonUtil.toJSONArray(Pdu.dp.get("u.home.main.blocks"), BlockType::class.java) ?: emptyList()
        for (block in blocks) {
            // Block types other than the five below are skipped, and no view is added for them.
            when (block.type) {
                "adverts" -> {
                    val b = Adverts(context, subjectKey)
                    val holder = b.getViewHolder(ll_blocks)
                    adverts = b
                    add(holder.itemView) { b.bindUI(holder) }
                }
                "menu" -> {
                    val b = Menu(context, subjectKey)
                    val holder = b.getViewHolder(ll_blocks)
                    // Only the menu block also receives its BlockType, so options such as overflow
                    // reach its bindUI.
                    add(holder.itemView) { b.bindUI(holder, block) }
                }
                "point" -> {
                    val b = Point(requireContext(), this, subjectKey)
                    val holder = b.getViewHolder(ll_blocks)
                    add(holder.itemView) { b.bindUI(holder) }
                }
                "question_set" -> {
                    val b = QuestionSet(requireContext(), subjectKey)
                    val holder = b.getViewHolder(ll_blocks)
                    add(holder.itemView) { b.bindUI(holder) }
                }
                "special" -> {
                    val b = Special(requireContext(), subjectKey)
                    val holder = b.getViewHolder(ll_blocks)
                    add(holder.itemView) { b.bindUI(holder) }
                }
            }
        }
        refresh()
    }

    private fun add(view: View, bind: () -> Unit) {
        ll_blocks.addView(view)
        binds.add(bind)
    }

    override fun initListener() {
    }

    /** Fills every block again from the data pool (after an exercise, a new subject group ...). */
    fun refresh() {
        // Before the view exists, or after it is gone, ll_blocks cannot be used, so the call
        // returns without binding.
        if (view == null) return
        for (bind in binds) bind()
    }

    override fun onResume() {
        super.onResume()
        // Started here and paused in onPause, so the adverts run only while the page is resumed.
        adverts?.start()
    }

    override fun onPause() {
        super.onPause()
        adverts?.pause()
    }

    companion object {
        fun newInstance(subjectKey: String): HomeItemFragment {
            val fragment = HomeItemFragment()
            val args = Bundle()
            args.putString("subjectKey", subjectKey)
            fragment.arguments = args
            return fragment
        }
    }
}
