/*
 * The profile header is refreshed from Pdu.dp each time the fragment resumes and each time it
 * becomes visible in its pager. The entry rows are rebuilt from the unit data on every construct.
 * A tap on the header checks p.user.profile at that moment to choose between the portal unit and
 * UserInfoActivity.
 */
package cn.net.eldatia.liantigou.economist.units.course_list.page

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.net.liantigou.pdu.Pdu
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseMainFragment
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.units.settings.page.UserInfoActivity
import cn.net.eldatia.liantigou.economist.units.user_center.User_center
import cn.net.eldatia.liantigou.economist.utils.ImageLoad
import cn.net.eldatia.liantigou.economist.utils.JsonUtil

/**
 * The user-center tab: the signed-in user's profile (p.user.profile), which opens the profile
 * page, and the entries of u.user_center.main.entries ({label, cmd}), each running its command.
 * With nobody signed in the header leads to the login page.
 */
class UserCenterFragment : BaseMainFragment() {

    override fun unitInstance(): BaseUnit = User_center()

    override fun getLayout(): Int = R.layout.fragment_user_center

    override fun initView() {
    }

    override fun initListener() {
        requireView().findViewById<View>(R.id.ll_profile).setOnClickListener {
            // Any stored p.user.profile value counts as signed in; this is the same key that
            // showProfile reads.
            if (Pdu.dp.get("p.user.profile") == null) {
                Pdu.cmd.run(activity, "openUnit://portal")
            } else {
                routeHelper.forward(UserInfoActivity::class.java)
            }
        }
    }

    override fun initData() {
    }

    override fun loadingTarget(): View? = null

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        val entries = requireView().findViewById<LinearLayout>(R.id.ll_entries)
        // The old rows are removed first, so a repeated construct does not add the entries twice.
        entries.removeAllViews()
        // When "main.entries" yields no array, the list is left empty.
        val list = JsonUtil.toJSONArray(JsonUtil.getJsonData(unitData, "main.entries")) ?: return
        for (i in 0 until list.size) {
            val entry = list.getJSONObject(i)
            // The row layout's root must be a TextView, or this cast fails. It is inflated with
            // attachToRoot false and then added by addView.
            val row = LayoutInflater.from(context).inflate(R.layout.item_user_center_entry, entries, false) as TextView
            row.text = entry.getString("label")
            // Each row keeps its own entry, so a tap runs that entry's "cmd" string as a Pdu
            // command.
            row.setOnClickListener { Pdu.cmd.run(activity, entry.getString("cmd")) }
            entries.addView(row)
        }
    }

    override fun onResume() {
        super.onResume()
        showProfile()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The view check matters because this hint can arrive before the view exists, and
        // requireView would then throw.
        if (isVisibleToUser && view != null) showProfile()
    }

    private fun showProfile() {
        val nickname = requireView().findViewById<TextView>(R.id.tv_nickname)
        val mobile = requireView().findViewById<TextView>(R.id.tv_mobile)
        val profile = Pdu.dp.getJsonObject("p.user.profile")
        if (profile == null) {
            // Signed out, the header offers login/registration and clears the mobile line.
            nickname.text = "登录/注册"
            mobile.text = ""
            return
        }
        nickname.text = profile.getString("nickname")
        mobile.text = profile.getString("mobile")
        ImageLoad.loadCircle(context, requireView().findViewById<ImageView>(R.id.iv_avatar), profile.getString("icon"))
    }
}
