/*
 * Sets up the shared list layout with a vertical LinearLayoutManager only; it attaches no adapter,
 * data source or listeners, so nothing is loaded here.
 */
package cn.net.eldatia.liantigou.economist.units.favorite.page

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseFragment

import kotlinx.android.synthetic.main.fragment_list.*

class FavoriteNewsFragment : BaseFragment() {

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    override fun initData() {

    }

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    override fun initListener() {

    }


    companion object {
        /**
         * Creates the fragment with an empty argument bundle.
         */
        fun newInstance(): FavoriteNewsFragment {
            val args = Bundle()
            val fragment = FavoriteNewsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
