/*
 * Tests the courses tab shown inside a plain activity made by tab(). The tests cover the subject
 * tabs, the ordering and free-only menu, the tag filter, the live-lessons strip, the my-courses
 * and membership buttons, and course packages. Each subject is a CourseItemFragment taken from the
 * tab's pager adapter. courses() reads the names held in that fragment's adapter rather than what
 * is drawn, so it also sees rows that are not laid out. Expected names and counts come from the
 * backend's seeded course data.
 */
package cn.net.eldatia.liantigou.economist;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import cn.net.eldatia.liantigou.economist.model.ProductBean;
import cn.net.eldatia.liantigou.economist.units.course.page.CourseActivity;
import cn.net.eldatia.liantigou.economist.units.course.page.CoursePackageActivity;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;
import cn.net.eldatia.liantigou.economist.units.course_list.page.CourseItemFragment;
import cn.net.eldatia.liantigou.economist.units.course_list.page.CourseListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The courses tab. */
public class CourseListTest extends CourseBase {

    private RecyclerView page(CourseListFragment tab, int i) {
        // Assumes the fragment at position i already has a view; otherwise requireView throws.
        return ((CourseItemFragment) tab.adapter.getItem(i)).requireView().findViewById(R.id.recyclerView);
    }

    /** The courses a subject page lists, in order. */
    private String courses(CourseListFragment tab, int i) {
        StringBuilder s = new StringBuilder();
        // Each name is followed by ';', so the string ends in ';' and split(";").length is the
        // course count. String order is list order, which the ordering checks compare with
        // indexOf.
        for (ProductBean p : ((CourseItemFragment) tab.adapter.getItem(i)).adapter.getAllData()) s.append(p.name).append(";");
        return s.toString();
    }

    @Test
    public void coursesBySubjectTagAndOrder() {
        CourseListFragment tab = tab(new CourseListFragment());
        TabLayout tabs = tab.requireView().findViewById(R.id.tabLayout);
        assertEquals("经济基础", tabs.getTabAt(0).getText().toString());
        assertEquals("工商管理", tabs.getTabAt(1).getText().toString());
        String first = courses(tab, 0);
        // In the first subject the live course must come before the lecture course, and the second
        // subject's course must not appear there.
        assertTrue(first, first.indexOf("考前冲刺直播课") < first.indexOf("经济基础精讲班"));
        assertTrue(first, !first.contains("工商管理系统班"));

        // The order button opens a menu. Picking 只看免费 relabels the button and keeps only free
        // courses, so the paid course drops out while both free ones stay.
        click(tab.requireView().findViewById(R.id.btn_order));
        clickText("只看免费");
        assertEquals("只看免费", ((TextView) tab.requireView().findViewById(R.id.btn_order)).getText().toString());
        String free = courses(tab, 0);
        assertTrue(free, free.contains("考前冲刺直播课") && free.contains("经济基础精讲班") && !free.contains("经济基础押题课"));

        // The tags: only the courses of the group.
        click(tab.requireView().findViewById(R.id.img_menu));
        // The tag panel belongs to the subject page, not the tab, so its visibility is read from
        // the first page's view.
        CourseItemFragment firstPage = (CourseItemFragment) tab.adapter.getItem(0);
        assertEquals(View.VISIBLE, firstPage.requireView().findViewById(R.id.labels_tag).getVisibility());
        clickText("专项课");
        // With the tag 专项课 chosen, only the group's course remains and the lecture course is gone.
        String group = courses(tab, 0);
        assertTrue(group, group.contains("经济基础押题课") && !group.contains("经济基础精讲班"));

        // The first row of the filtered list opens the course page.
        clickRow(page(tab, 0), 0);
        assertTrue(host.top() instanceof CourseActivity);
    }

    @Test
    public void liveLessonOfAFreeCourseIsAddedThenOpened() {
        CourseListFragment tab = tab(new CourseListFragment());
        RecyclerView live = tab.requireView().findViewById(R.id.recyclerView);
        // The live strip fills after its own backend request, so the test waits for three items
        // before reading it.
        until(() -> tab.liveAdapter.getCount() == 3);
        assertEquals(View.VISIBLE, live.getVisibility());
        int at = 0;
        while (!"考前冲刺直播".equals(tab.liveAdapter.getItem(at).name)) at++;
        assertEquals(3, tab.liveAdapter.getCount());
        // The tap adds course c6 and runs the study command. until waits for that command, which
        // can come after the tap's own settle.
        clickRow(live, at);
        until(() -> commands.get(commands.size() - 1).startsWith("openUnit://study"));
        // The command names live lesson s61 with course c6 as both product and item, plus
        // live_status=1.
        assertEquals("openUnit://study?id=s61&type=live&productType=course&productNo=c6&productItemNo=c6&live_status=1", commands.get(commands.size() - 1));
        assertTrue(user().toJSONString(), user().getJSONObject("virtual_goods").getJSONArray("course").toJSONString().contains("c6"));
    }

    @Test
    public void membershipAndMyCoursesButtons() throws Exception {
        // Adds free course c1 first so my-courses has something to list. The dialog that follows
        // the add is dismissed so later taps reach the tab.
        click(open("openUnit://course?no=c1"), R.id.btn_add);
        until(() -> Host.dialog() != null);
        Host.dialog().dismiss();
        CourseListFragment tab = tab(new CourseListFragment());
        click(tab.requireView().findViewById(R.id.btn_mine));
        assertTrue(host.top() instanceof cn.net.eldatia.liantigou.economist.units.webview.page.WebActivity);
        String cmd = commands.get(commands.size() - 1);
        String mine;
        // The address is whatever follows url= in the last command and is fetched directly. The
        // assertion therefore reads what the backend serves for the learner's courses: the added
        // c1 course, but not the unowned one.
        try (java.io.InputStream in = new java.net.URL(cmd.substring(cmd.indexOf("url=") + 4)).openStream()) {
            mine = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        assertTrue(mine, mine.contains("经济基础精讲班") && !mine.contains("工商管理系统班"));
        // Finishing the web page brings the tab's activity back on top before the membership
        // button is tapped.
        host.top().finish();
        click(tab.requireView().findViewById(R.id.btn_vip));
        assertTrue(host.top() instanceof CourseActivity);
        assertTrue(host.screen(), host.screen().contains("年度会员") && host.screen().contains("立即购买"));
    }

    @Test
    public void coursePackageListsItsCourses() {
        CourseListFragment tab = tab(new CourseListFragment());
        String first = courses(tab, 0);
        // The package is the last course of the first subject, so its row index is the name count
        // minus one.
        assertTrue(first, first.endsWith("全科课程套餐;"));
        clickRow(page(tab, 0), first.split(";").length - 1);
        CoursePackageActivity pack = (CoursePackageActivity) host.top();
        assertEquals("全科课程套餐", ((CommonTitleBar) pack.findViewById(R.id.titleBar)).getCenterTextView().getText().toString());
        // The package lists three courses; its row 1 opens the second subject's course.
        assertEquals(3, pack.adapter.getCount());
        clickRow(pack.findViewById(R.id.recyclerView), 1);
        until(() -> host.top() instanceof CourseActivity);
        assertTrue(host.screen(), host.top() instanceof CourseActivity && host.screen().contains("工商管理系统班"));
    }
}
