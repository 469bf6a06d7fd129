package cn.net.eldatia.liantigou.economist;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.net.eldatia.liantigou.economist.units.course.adapter.CourseLogAdapter;
import cn.net.eldatia.liantigou.economist.units.course.page.CourseActivity;
import cn.net.eldatia.liantigou.economist.units.course.page.CourseLogFragment;
import cn.net.eldatia.liantigou.economist.units.user_transaction.page.ProductMixedSuccessActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The course page. */
public class CourseTest extends CourseBase {

    private CourseActivity course(String no) {
        // The cast fails if the command brought anything other than a course page to the top.
        return (CourseActivity) open("openUnit://course?no=" + no);
    }

    private String last() {
        return commands.get(commands.size() - 1);
    }

    private String goods() {
        // String.valueOf gives "null" while the learner owns nothing, so contains checks still
        // work before the first add.
        return String.valueOf(user().getJSONObject("virtual_goods"));
    }

    @Test
    public void coursePageWithCatalogAndTeachers() {
        CourseActivity page = course("c2");
        // The catalogue arrives after the page itself, so the test waits for one of its rows.
        until(() -> host.screen().contains("第一讲 管理基础"));
        String screen = host.screen();
        assertTrue(screen, screen.contains("工商管理系统班") && screen.contains("¥299") && screen.contains("立即购买"));
        TabLayout tabs = page.findViewById(R.id.tabLayout);
        assertEquals("目录", tabs.getTabAt(0).getText().toString());
        assertEquals("讲师", tabs.getTabAt(1).getText().toString());
        String catalog = texts(page.findViewById(R.id.viewPager));
        assertTrue(catalog, catalog.contains("导学") && catalog.contains("第一讲 管理基础"));
        // Selecting the second tab swaps the pager to the teachers list; settle lets it draw
        // before its texts are read.
        tabs.getTabAt(1).select();
        host.settle();
        String teachers = texts(page.findViewById(R.id.viewPager));
        assertTrue(teachers, teachers.contains("王老师") && teachers.contains("高级经济师"));
    }

    @Test
    public void freeCourseIsAddedAndOffersTheGroup() {
        CourseActivity page = course("c1");
        click(page, R.id.btn_add);
        // The add goes to the backend, and the dialog appearing marks its answer.
        until(() -> Host.dialog() != null);
        assertTrue(goods(), goods().contains("c1"));
        assertEquals(View.GONE, page.findViewById(R.id.btn_add).getVisibility());
        assertTrue(host.screen(), host.screen().contains("添加成功！加入课程群，领取学习资料"));
        clickText("加入QQ群");
        // No QQ app is installed under Robolectric, so the group button ends in this toast.
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharedCourseUnlocksAfterSharing() {
        final CourseActivity page = course("c3");
        click(page, R.id.btn_add);
        // The share flag is static, so finally resets it even if the click throws, keeping later
        // tests from sharing successfully.
        com.umeng.socialize.UMShareAPI.shareSucceeds = true;
        try {
            click(Host.dialog().findViewById(R.id.btn_share_wechat));
        } finally {
            com.umeng.socialize.UMShareAPI.shareSucceeds = false;
        }
        // Both the backend record and the hidden button must be updated before the unlock counts.
        until(() -> goods().contains("c3") && page.findViewById(R.id.btn_add).getVisibility() == View.GONE);
        assertTrue(goods(), goods().contains("c3"));
        assertEquals(View.GONE, page.findViewById(R.id.btn_add).getVisibility());
    }

    @Test
    public void paidCourseGoesToPurchaseWithTheChosenCase() {
        CourseActivity page = course("c2");
        click(page, R.id.btn_add);
        // Without a choice, the command carries the first case c2-a with count 1.
        assertEquals("openUnit://user_transaction?action=transaction&products=[{\"no\":\"c2\",\"case\":\"c2-a\",\"count\":1}]", last());
        // Closes the purchase page the command opened, so the course page is on top again.
        host.top().finish();
        host.settle();
        click(page, R.id.linear_case);
        // clickText needs the whole text, including the two spaces between name and price.
        clickText("尊享版  ¥499.00");
        assertTrue(host.screen(), host.screen().contains("¥499"));
        click(page, R.id.btn_add);
        // The chosen case c2-b now replaces c2-a in the command.
        assertTrue(last(), last().contains("\"case\":\"c2-b\""));
    }

    @Test
    public void memberCourseNeedsTheMembership() {
        CourseActivity page = course("c4");
        assertTrue(host.screen(), host.screen().contains("购买会员"));
        click(page, R.id.btn_add);
        // Without the membership, the add button sends the membership command for vip1 instead of
        // adding.
        assertEquals("openUnit://identity?no=vip1", last());
        assertTrue(host.screen(), host.screen().contains("年度会员"));
        host.top().finish();
        own("identity", "vip1");
        // own refetched the pool, and the course page is opened again so it reads the membership.
        page = course("c4");
        assertTrue(host.screen(), host.screen().contains("添加课程"));
        click(page, R.id.btn_add);
        until(() -> goods().contains("c4"));
        assertTrue(goods(), goods().contains("c4"));
    }

    @Test
    public void groupBuyListJoinAndMyGroup() {
        CourseActivity page = course("c5");
        RecyclerView groups = page.findViewById(R.id.recycler_mixed);
        // Course c5 has two open groups. The my-group button stays gone while the learner belongs
        // to none of them.
        until(() -> page.mixedAdapter.getCount() == 2);
        assertEquals(2, page.mixedAdapter.getCount());
        assertEquals(View.GONE, page.findViewById(R.id.btn_my_mixed).getVisibility());
        clickRow(groups, 0);
        // The tapped row is laid out by clickRow, so its view holder exists here.
        TextView tips = groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_tips);
        assertEquals("还差2人拼成", tips.getText().toString());
        assertTrue(highlighted(tips.getText(), 2, 3));
        click(groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_confirm));
        // Joining carries the group key m1 in extras, next to the group-buy case c5-m.
        assertEquals("openUnit://user_transaction?action=transaction&extras={\"mixed_key\":\"m1\"}&products=[{\"no\":\"c5\",\"case\":\"c5-m\",\"count\":1}]", last());

        // In a group already: the way to it.
        host.backend.db.getJSONObject("course").getJSONObject("mixed").getJSONObject("m2").getJSONArray("members")
                .add(backend.Call.obj("id", "u6", "nickname", "学员"));
        // reload refetches the page's data, so the learner now counted in group m2 is seen.
        page.reload("");
        until(() -> page.findViewById(R.id.btn_my_mixed).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_my_mixed).getVisibility());
        click(page, R.id.btn_my_mixed);
        until(() -> host.screen().contains("拼团成功"));
        assertTrue(host.top() instanceof ProductMixedSuccessActivity);
        // The success page joins the members' nicknames, with the learner after the two seeded
        // ones.
        assertTrue(host.screen(), host.screen().contains("拼团成功") && host.screen().contains("小红、小刚、学员"));
    }

    @Test
    public void favoriteOnAndOff() {
        CourseActivity page = course("c2");
        click(page, R.id.btn_collect);
        // Each tap toggles the favourite on the backend, and the view model's product follows only
        // after the answer, so each state is waited for.
        until(() -> page.viewModel.product.isCollect());
        assertTrue(String.valueOf(user().get("favorite")), user().getJSONObject("favorite").getJSONArray("course").toJSONString().contains("c2"));
        assertTrue(page.viewModel.product.isCollect());
        click(page, R.id.btn_collect);
        until(() -> !page.viewModel.product.isCollect());
        assertFalse(page.viewModel.product.isCollect());
    }

    @Test
    public void claimingTheProductsCoupons() {
        CourseActivity page = course("c2");
        click(page, R.id.linear_coupon);
        until(() -> Host.dialog() != null);
        assertTrue(host.screen(), host.screen().contains("满200减30") && host.screen().contains("课程9折券"));
        // clickText takes the first visible 领取 each time. The first wait is for the coupon list to
        // exist, the second for it to hold two entries.
        clickText("领取");
        until(() -> user().getJSONArray("coupon") != null);
        clickText("领取");
        until(() -> user().getJSONArray("coupon").size() == 2);
        String mine = user().getJSONArray("coupon").toJSONString();
        assertTrue(mine, mine.contains("cp1") && mine.contains("cp2"));
        Host.dialog().dismiss();
        click(page, R.id.linear_coupon);
        // Once both coupons are claimed, the coupon row shows this toast instead of the dialog.
        until(() -> "无可领取优惠券".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("无可领取优惠券", ShadowToast.getTextOfLatestToast());
    }

    private RecyclerView catalog(FragmentActivity page) {
        // Looks for the catalogue fragment among the page's fragments and waits until its list has
        // rows. A page without one fails the test.
        for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof CourseLogFragment) {
                RecyclerView rows = f.requireView().findViewById(R.id.recyclerView);
                until(() -> rows.getAdapter().getItemCount() > 0);
                return rows;
            }
        }
        throw new AssertionError("no catalog");
    }

    @Test
    public void catalogItemsOpenTheirPages() {
        // Got on its page: the catalogue comes again, with the addresses.
        CourseActivity page = course("c1");
        // The dialog that follows the add is dismissed before the catalogue is read.
        click(page, R.id.btn_add);
        until(() -> Host.dialog() != null);
        Host.dialog().dismiss();
        RecyclerView rows = catalog(page);
        assertEquals(8, rows.getAdapter().getItemCount());
        clickRow(rows, 1);
        // Row 1 is a video lesson. Its command names lesson s11 and gives course c1 as both
        // product and item.
        assertTrue(last(), last().startsWith("openUnit://study?id=s11&type=vod&productType=course&productNo=c1&productItemNo=c1"));
        until(() -> host.top() != page);
        // The lesson page's own catalogue: its practice row asks first, and the page stays under the dialog.
        clickRow(catalog((FragmentActivity) host.top()), 2);
        assertTrue(host.screen(), Host.dialog() != null && !host.top().isFinishing());
        Host.dialog().dismiss();
        host.top().finish();
        host.settle();

        // Row 3 opens an exam cover page whose extras carry exam ex1001 and course c1.
        clickRow(rows, 3);
        Intent exam = host.top().getIntent();
        // replaceAll strips everything up to the last dot, so the check holds whether or not the
        // short name keeps a package part.
        assertEquals("ExamCoverActivity", exam.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals("ex1001", exam.getStringExtra("no"));
        assertEquals("c1", exam.getStringExtra("pno"));
        until(() -> host.screen().contains("2023 年真题模考"));
        assertTrue(host.screen(), host.screen().contains("2023 年真题模考"));
        host.top().finish();
        host.settle();
        // The row's operate icon opens a page for the same course c1.
        click(rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_operate));
        assertEquals("c1", host.top().getIntent().getStringExtra("pno"));
        host.top().finish();
        host.settle();

        clickRow(rows, 5);
        // Row 5 is a document; the page it opens receives the backend's full address of s14.pdf.
        assertEquals(host.backend.url() + "files/s14.pdf", host.top().getIntent().getStringExtra("path"));
        host.top().finish();
        host.settle();

        // Row 2 is practice. It asks first, and 开始练习 starts the four-question exercise.
        clickRow(rows, 2);
        clickText("开始练习");
        until(() -> host.screen().contains("共4道题"));
        assertTrue(host.screen(), host.screen().contains("共4道题"));
    }

    @Test
    public void lockedLessonsStayShutAndCarryNoAddress() {
        // Without adding c1, the catalogue is the one a visitor sees.
        CourseActivity page = course("c1");
        RecyclerView rows = catalog(page);
        CourseLogAdapter lessons = (CourseLogAdapter) rows.getAdapter();
        // Row 1 keeps its video address while row 5 carries none.
        assertEquals(host.backend.url() + "files/s11.mp4", lessons.getItem(1).url);
        assertEquals(null, lessons.getItem(5).url);
        // Tapping locked row 3 opens nothing: the course page stays on top and the row keeps its
        // lock overlay.
        clickRow(rows, 3);
        assertTrue(host.top() instanceof CourseActivity);
        assertEquals(View.VISIBLE, rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.lock_background).getVisibility());
    }
}
