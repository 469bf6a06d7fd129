/*
 * Shows a tabbed pager of question sets, one page per subject from the view model, with a themed
 * title bar, tab colours, a fixed-size underline indicator and a menu icon. initData creates the
 * view model and pager adapter, and initView styles the views and attaches the page-change and
 * menu listeners. Every onResume calls constructUnitData. onConstructUnitData builds the pages
 * only while the adapter is empty and later just refreshes them. The showTag flag is shared
 * between the menu click and every page fragment.
 */
package cn.net.eldatia.liantigou.economist.units.question_set_list.page

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.event.SubjectSortEvent
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.units.question_set_list.Question_set_list
import cn.net.eldatia.liantigou.economist.units.question_set_list.viewmodel.QuestionSetListViewModel
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.widget.NoScrollViewPager
import cn.net.eldatia.liantigou.economist.widget.adapter.FragmentTitlePagerAdapter

import com.google.android.material.tabs.TabLayout
import com.loper7.tab_expand.ext.toPx
import com.loper7.tab_expand.indicator.LinearIndicator
import com.loper7.tab_expand.text.BaseText
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import org.greenrobot.eventbus.EventBus

class QuestionSetListActivity : BaseActivity() {
	lateinit var viewModel: QuestionSetListViewModel
	lateinit var adapter: FragmentTitlePagerAdapter
	override fun unitInstance(): BaseUnit {
		return Question_set_list()
	}

	override fun initData(bundle: Bundle?) {
		viewModel = QuestionSetListViewModel()
		adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)

	}

	override fun initView(savedInstanceState: Bundle?, view: View?) {
		findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.setTextColor(Theme.instance().color(R.color.common333))
		findViewById<TabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
		// ColorStateList uses the first state set that matches, so the selected set must come
		// before the empty catch-all. Selected tabs get common333 and all others common666; in the
		// reverse order the empty set would match every tab.
		val states = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf())
		val colors = intArrayOf(Theme.instance().color(R.color.common333), Theme.instance().color(R.color.common666))
		findViewById<TabLayout>(R.id.tabLayout).tabTextColors = ColorStateList(states, colors)
		findViewById<TextView>(R.id.btn_order)
				.setTextColor(Theme.instance().color(R.color.primary))
		//绑定下划线
		LinearIndicator::class.java.newInstance().apply {
			bindTabLayout(findViewById<TabLayout>(R.id.tabLayout))
		}
				.setHeight(4.toPx())
				.setWidth(20.toPx())
				.bind()

		findViewById<NoScrollViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
			override fun onPageScrollStateChanged(state: Int) {

			}

			override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

			}

			override fun onPageSelected(position: Int) {
				// The saved index is read back as viewModel.position when the pages are first
				// built, so the same subject tab opens again.
				viewModel.savePosition(position)
				// A sticky post keeps the last SubjectSortEvent for subscribers that register
				// after this call.
				EventBus.getDefault().postSticky(SubjectSortEvent(true))
			}
		})

		findViewById<ImageView>(R.id.img_menu)
				.setOnClickListener(object : View.OnClickListener {
					override fun onClick(v: View) {
						// Flips the shared flag and pushes the new value to every page fragment.
						// The icon tint then shows the state: primary when on, common666 when off.
						showTag = !showTag
						adapter.fragments.forEach {
							(it as QuestionSetItemFragment).showTag(showTag)
						}
						if (showTag) {
							findViewById<ImageView>(R.id.img_menu)
									.setColorFilter(Theme.instance().color(R.color.primary))
						} else {
							findViewById<ImageView>(R.id.img_menu)
									.setColorFilter(Theme.instance().color(R.color.common666))
						}
					}
				})
	}

	var showTag = false

	override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
		viewModel.load()
		// The title is set only after load(), so it reflects the freshly loaded view model.
		findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = viewModel.title

		// The adapter is empty only on the first call. For example, with three subjects the first
		// resume adds three pages, and each later resume refreshes those same three fragments
		// instead of adding more.
		if (0 >= adapter.count) {
			for (item in viewModel.subjectList) {
				adapter.add(QuestionSetItemFragment.newInstance(item.key), item.shortname)
			}

			findViewById<NoScrollViewPager>(R.id.viewPager).adapter = adapter
			findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(true)
			// The limit equals the page count, so every page is kept alive rather than destroyed
			// when off screen.
			findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit = adapter.count
			// This runs after the adapter is attached, so the tabs take their titles from each
			// subject's shortname.
			findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<NoScrollViewPager>(R.id.viewPager))
			BaseText::class.java.newInstance().apply {
				bindTabLayout(findViewById<TabLayout>(R.id.tabLayout))
			}
					.setSelectTextBold(true)
					.setNormalTextBold(false)
					.setNormalTextSize(15f)
					.setSelectTextSize(17f)
					.bind()
			// false jumps straight to the saved page without the swipe animation.
			findViewById<NoScrollViewPager>(R.id.viewPager).setCurrentItem(viewModel.position, false)
		} else {
			adapter.fragments.forEach {
				if (it is QuestionSetItemFragment) {
					it.refresh()
				}
			}
		}
	}

	override fun onResume() {
		super.onResume()
		// Runs on every return to this screen, which reloads the view model and title each time.
		constructUnitData()
	}

	override fun bindLayout(): Int {
		return R.layout.activity_question_set_list
	}

	override fun doBusiness() {

	}

	override fun reload(options: String?) {

	}

	override fun loadingTarget(): View? {
		return null
	}
}
