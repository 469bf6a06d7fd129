/*
 * Lists the user's saved question sets, read through FavoriteViewModel under the "question_set"
 * key rather than fetched page by page, and shows an empty state with a no-favorites image when
 * nothing is saved. The adapter is lateinit, so initData has to run before initView touches it.
 * Tapping a row or its start action opens that set through a Pdu command URI. Removing a row calls
 * ApiHelper.collect, drops the row locally at once and then switches between the empty and content
 * views.
 */
package cn.net.eldatia.liantigou.economist.units.favorite.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.liantigou.pdu.Pdu
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseFragment
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.units.favorite.adapter.FavoriteCouresAdapter
import cn.net.eldatia.liantigou.economist.units.favorite.adapter.FavoriteExamAdapter
import cn.net.eldatia.liantigou.economist.units.favorite.viewmodel.FavoriteViewModel
import cn.net.eldatia.liantigou.economist.utils.ApiHelper
import cn.net.eldatia.liantigou.economist.utils.DisplayUtil
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyTransport

import kotlinx.android.synthetic.main.fragment_list.*

class FavoriteExamFragment : BaseFragment() {

    private lateinit var adapter: FavoriteExamAdapter

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    override fun initData() {
        adapter = FavoriteExamAdapter(context)

    }

    override fun loadingTarget(): View {
        return recyclerView
    }

    override fun initView() {
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_collect, "暂无收藏"))

        refreshLayout.setBackgroundColor(Theme.instance().color(R.color.backgroundGray))

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(FavoriteExamAdapter.SpaceItemDecoration(DisplayUtil.dip2px(context, 16f)))
        recyclerView.adapter = adapter

        // Clearing first keeps a repeated initView from adding the same favorites twice.
        adapter.clear()
        adapter.addAll(FavoriteViewModel().getFavorite("question_set"))

        // The shown state follows the item count: zero shows the empty view, anything else shows
        // the list.
        if (adapter.count == 0) {
            loadService?.showCallback(EmptyCallback::class.java)
        } else {
            loadService?.showSuccess()
        }

        adapter.setOnOperationListener(object : FavoriteCouresAdapter.OnOperationListener {
            override fun onClick(position: Int) {
                Pdu.cmd.run(context, "openUnit://question_set?no=" + adapter.getItem(position).no)
            }

            override fun onClickStart(position: Int) {
                Pdu.cmd.run(context, "openUnit://question_set?no=" + adapter.getItem(position).no)
            }

            override fun onRemove(position: Int) {

                // The success callback does nothing, so the request's outcome never affects the
                // list; the row goes away whatever the server returns.
                ApiHelper.getInstance(instance).collect(adapter.getItem(position), object : ApiResult {
                    override fun onSuccess(result: String?) {
                    }
                })
                // Removal comes after getItem so that position still points at the item handed to
                // collect.
                adapter.remove(position)

                if (adapter.count == 0) {
                    loadService?.showCallback(EmptyCallback::class.java)
                } else {
                    loadService?.showSuccess()
                }
            }
        })

    }

    override fun initListener() {

    }


    companion object {
        /**
         * The argument bundle is empty; the fragment takes no parameters.
         */
        fun newInstance(): FavoriteExamFragment {
            val bundle = Bundle()
            val fragment = FavoriteExamFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

}
