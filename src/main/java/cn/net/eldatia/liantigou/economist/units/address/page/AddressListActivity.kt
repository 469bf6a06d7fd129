/*
 * Lists addresses in a RecyclerView. A tapped row is returned in choose mode and ignored
 * otherwise. initView uses the lateinit adapter, so initData must have run first or it throws.
 * onConstructUnitData loads the view model, sets the title bar texts and its right action, and
 * refills the adapter, showing the empty callback when no rows come back.
 */
package cn.net.eldatia.liantigou.economist.units.address.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.units.address.Address
import cn.net.eldatia.liantigou.economist.units.address.adapter.AddressItemAdapter
import cn.net.eldatia.liantigou.economist.units.address.viewmodel.AddressViewModel
import cn.net.eldatia.liantigou.economist.utils.DisplayUtil
import cn.net.eldatia.liantigou.economist.utils.RouteHelper
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyTransport

import com.wuhenzhizao.titlebar.widget.CommonTitleBar

/**
 * The address book (dp p.user.address): add, edit; opened by choose(...) a tap on a row hands that
 * address back as the extra "address".
 */
class AddressListActivity : BaseActivity() {

    companion object {
        /**
         * The requestCode is passed straight to forward, so the caller matches the returned
         * address by it in onActivityResult.
         */
        fun choose(routeHelper: RouteHelper, requestCode: Int) {
            routeHelper.builder().setCls(AddressListActivity::class.java).addParams("choose", true).build().forward(requestCode)
        }
    }

    lateinit var viewModel: AddressViewModel
    lateinit var adapter: AddressItemAdapter
    /**
     * Stays false unless the page was opened through choose. It only gates onItemClick, and
     * editing works either way.
     */
    var choose = false

    override fun bindLayout(): Int = R.layout.activity_address_list

    override fun unitInstance(): BaseUnit = Address()

    override fun loadingTarget(): View = findViewById<RecyclerView>(R.id.recyclerView)

    override fun reload(options: String?) {}

    override fun initData(bundle: Bundle?) {
        choose = intent.getBooleanExtra("choose", false)
        viewModel = AddressViewModel()
        adapter = AddressItemAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // The empty state is only registered here. onConstructUnitData shows it when the adapter
        // ends with no rows.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无收货地址"))
        findViewById<CommonTitleBar>(R.id.titleBar).rightTextView.setTextColor(Theme.instance().color(R.color.primary))
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(AddressItemAdapter.SpaceItemDecoration(DisplayUtil.dip2px(context, 16f)))
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(object : AddressItemAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                if (!choose) return
                // The adapter's own row object goes into the result intent, so it must be a type
                // an Intent extra can carry.
                setResult(Activity.RESULT_OK, Intent().putExtra("address", adapter.getItem(position)))
                routeHelper.backward()
            }

            override fun onEdit(position: Int) {
                // Editing uses request code 0, the same as adding. onActivityResult ignores the
                // code, so both reload on RESULT_OK.
                routeHelper.builder().setCls(AddAddressActivity::class.java).addParams("address", adapter.getItem(position)).build().forward(0)
            }
        })
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        val titleBar = findViewById<CommonTitleBar>(R.id.titleBar)
        titleBar.centerTextView.text = viewModel.title
        titleBar.rightTextView.text = viewModel.right
        // Only the right text action opens the add page; other title bar actions are not handled
        // here.
        titleBar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_RIGHT_TEXT) routeHelper.forward(AddAddressActivity::class.java, 0)
        }
        // Clearing first keeps a reload from adding duplicates of rows already shown.
        adapter.clear()
        adapter.addAll(viewModel.addressList)
        if (adapter.count == 0) loadService?.showCallback(EmptyCallback::class.java) else loadService?.showSuccess()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result code, such as a cancelled add, leaves the list as it is. Request codes
        // are not checked.
        if (resultCode == Activity.RESULT_OK) constructUnitData()
    }
}
