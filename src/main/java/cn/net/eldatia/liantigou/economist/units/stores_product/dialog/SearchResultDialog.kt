/*
 * Shows search results in a bottom popup: a keyword header above a spaced product list, with an
 * empty state when nothing matched. The keyword and products can be supplied before or after the
 * popup is created. bindData stores them and updates any views that already exist, and onCreate
 * applies whatever was stored. A tap on a row passes that ProductBean to onItemClickListener.
 */
package cn.net.eldatia.liantigou.economist.units.stores_product.dialog

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.model.ProductBean
import cn.net.eldatia.liantigou.economist.units.stores.adapter.StoresItemAdapter
import cn.net.eldatia.liantigou.economist.utils.DisplayUtil
import cn.net.eldatia.liantigou.economist.utils.StatusBarHelper
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyTransport
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.lxj.xpopup.core.BottomPopupView

class SearchResultDialog(context: Context) : BottomPopupView(context) {

    var keyword: String? = null
    var products: List<ProductBean>? = null

    var tv_keywords: TextView? = null
    var recyclerView: RecyclerView? = null
    var adapter: StoresItemAdapter? = null
    var loadSir: LoadService<Any>? = null

    override fun onCreate() {
        super.onCreate()
        tv_keywords = findViewById(R.id.tv_keywords)
        recyclerView = findViewById(R.id.recyclerView)

        adapter = StoresItemAdapter(context)
        recyclerView!!.layoutManager = LinearLayoutManager(context)
        recyclerView!!.addItemDecoration(StoresItemAdapter.SpaceItemDecoration(DisplayUtil.dip2px(
                context, 8F
        )))
        recyclerView!!.adapter = adapter

        tv_keywords?.setTextColor(Theme.instance().color(R.color.primary))

        // Registering the RecyclerView with LoadSir lets it be swapped for the "no content" icon
        // and text when the results are empty.
        loadSir = LoadSir.getDefault().register(recyclerView!!)
        loadSir?.setCallBack(EmptyCallback::class.java, EmptyTransport(
                R.drawable.ic_no_content, "没有搜索到相关内容"
        ))
        tv_keywords?.setText(keyword)
        adapter?.clear()
        adapter?.addAll(products)
        // showSuccess first clears any empty state left from an earlier binding, and the empty
        // callback is shown again only if the list is still empty.
        loadSir?.showSuccess()
        if (adapter != null && adapter!!.count == 0)
            loadSir?.showCallback(EmptyCallback::class.java)

        adapter?.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                onItemClickListener?.onItemClick(adapter!!.getItem(position))
            }
        })

    }

    /**
     * Before onCreate the views and adapter are null, so the safe calls skip the UI work and
     * onCreate applies the stored values later. It returns this so it can be chained.
     */
    fun bindData(keyword: String?, products: List<ProductBean>?): SearchResultDialog {
        this.keyword = keyword
        this.products = products
        tv_keywords?.setText(keyword)
        adapter?.clear()
        adapter?.addAll(this.products)
        loadSir?.showSuccess()
        if (adapter != null && adapter!!.count == 0)
            loadSir?.showCallback(EmptyCallback::class.java)
        return this
    }

    override fun getPopupWidth(): Int {
        return DisplayUtil.getWindowWidth(context)
    }

    /**
     * The height is the screen height minus the status and title bar height, for example 2000 -
     * 150 = 1850 px. getMaxHeight returns the same value.
     */
    override fun getPopupHeight(): Int {
        return (DisplayUtil.getMobileHeight(context) - StatusBarHelper.getStatusTitleBarHeight(
                context
        ))
    }

    override fun getMaxWidth(): Int {
        return DisplayUtil.getWindowWidth(context)
    }

    override fun getMaxHeight(): Int {
        return DisplayUtil.getMobileHeight(context) - StatusBarHelper.getStatusTitleBarHeight(
                context
        )
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_search_result
    }

    /**
     * If this is left null, taps on results do nothing.
     */
    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        open fun onItemClick(productBean: ProductBean)
    }
}
