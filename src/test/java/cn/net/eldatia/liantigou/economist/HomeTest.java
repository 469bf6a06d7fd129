/*
 * Checks the main container's home tab and the pages it opens, against a backend whose database
 * the tests edit directly before launching. Setup registers a session token for user u1 both on
 * the server side and in the app's preferences, gives the user one owned question set, and sets
 * the hasHint flag and the guided entry. Each test launches through LaunchActivity, taps texts or
 * view ids, settles the looper, and asserts on screen text, the stored user record or the
 * framework's shared data. Teardown clears sticky events and the static share flag before closing
 * the Host.
 */
package cn.net.eldatia.liantigou.economist;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.eldatia.rtk3.app.event.ExercisesEvent;
import com.google.android.material.tabs.TabLayout;
import com.umeng.socialize.UMShareAPI;
import com.zhouwei.mzbanner.MZBannerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Call;
import cn.net.eldatia.liantigou.economist.container.MainPage;
import cn.net.eldatia.liantigou.economist.units.course_list.page.CourseListFragment;
import cn.net.eldatia.liantigou.economist.units.home.page.EditSubjectActivity;
import cn.net.eldatia.liantigou.economist.units.home.page.HomeFragment;
import cn.net.eldatia.liantigou.economist.units.home.page.HomeItemFragment;
import cn.net.eldatia.liantigou.economist.units.progress.page.ProgressActivity;
import cn.net.eldatia.liantigou.economist.units.question_set_list.page.QuestionSetListActivity;
import cn.net.eldatia.liantigou.economist.units.special_exam.page.SpecialCoverActivity;
import cn.net.eldatia.liantigou.economist.units.special_exam.page.SpecialGroupActivity;
import cn.net.eldatia.liantigou.economist.units.subjectgroup.page.SubjectGroupActivity;
import cn.net.eldatia.liantigou.economist.units.special_exam.viewmodel.ExamAlarmHelper;
import cn.net.liantigou.pdu.Pdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The home tab of the main container and what it opens, against the
 * backend stand-in, signed in as the demo user (subject group 中级经济师: 经济基础, 工商管理).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * A fresh Host per test resets the framework's static state in its constructor.
     */
    private final Host host = new Host();

    @Before
    public void signIn() {
        Application app = RuntimeEnvironment.getApplication();
        // The same token string is written to the app's preferences below, pairing the app's
        // session with user u1.
        host.backend.sessions.put("tok-u1", "u1");
        // The demo user owns one question set (bought in the store area).
        host.backend.db.getJSONObject("users").getJSONObject("u1").getJSONObject("dp")
                .put("virtual_goods", JSONObject.parseObject("{\"question_set\":[{\"key\":\"qs101\"}]}"));
        // commit() writes synchronously, so both preference files are written before any page
        // launches.
        app.getSharedPreferences("pdu", Context.MODE_PRIVATE).edit().putString("token", "tok-u1").commit();
        app.getSharedPreferences("ykt3", Context.MODE_PRIVATE).edit().putBoolean("hasHint", true).commit();
        // Keyed by the client code Pdu derives from the application.
        host.backend.db.getJSONObject("guided").put(Pdu.getClientCode(app), true);
    }

    @After
    public void close() {
        // Sticky events stay on the default bus across tests, so they are removed here.
        EventBus.getDefault().removeAllStickyEvents();
        // Static, and set only by lockedPointUnlocksAfterSharing; reset so the other tests see it
        // false.
        UMShareAPI.shareSucceeds = false;
        host.close();
    }

    /** The app started: the home tab of the main container. */
    private HomeFragment home() {
        // launch settles, so pages the entry activity starts, the main container among them, are
        // open before the tab is looked up.
        host.launch(LaunchActivity.class);
        // Host.tab casts the page in front to MainPage and fails with the screen's texts if no
        // HomeFragment is attached.
        return host.tab(HomeFragment.class);
    }

    private void run(String cmd) {
        // The page in front is the command's sender; settling afterwards opens any page the
        // command started.
        Pdu.cmd.run(host.top(), cmd);
        host.settle();
    }

    private static View find(View view, String text) {
        // A view that isn't visible is skipped with its whole subtree, so hidden rows never match.
        if (view.getVisibility() != View.VISIBLE) return null;
        // The whole text must be equal, not just contained.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so the first match in layout order wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Taps the text (in the dialogs showing, latest first: the main page's popups may come over
     * the page's own, else the page), or the row holding it.
     */
    private void tap(String text) {
        View v = null;
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Newest dialog first, skipping dialogs once shown but now closed; the page is searched
        // only if no dialog holds the text.
        for (int i = shown.size() - 1; v == null && i >= 0; i--) {
            if (shown.get(i).isShowing()) v = find(shown.get(i).getWindow().getDecorView(), text);
        }
        if (v == null) v = find(host.top().getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        // The click goes to the nearest ancestor with a listener, so tapping a label inside a row
        // clicks the row.
        v.performClick();
        host.settle();
    }

    /** Settles until the backend's answer shows (answers can take longer than a quiet spell). */
    private void until(java.util.function.BooleanSupplier done) {
        // Up to 50 settle rounds, stopping as soon as the condition holds; the assert fails the
        // test if it still doesn't.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) host.settle();
        assertTrue(done.getAsBoolean());
    }

    private void tap(int id) {
        // Looks up the id on the page in front only, never in dialogs.
        host.top().findViewById(id).performClick();
        host.settle();
    }

    private JSONObject userDp(String path) {
        // For example userDp("progress.point") evaluates $.users.u1.dp.progress.point in the
        // backend's database.
        return (JSONObject) com.alibaba.fastjson.JSONPath.eval(host.backend.db, "$.users.u1.dp." + path);
    }

    /**
     * Collects every view of the class, the root included, depth-first; unlike find it does not
     * skip invisible views.
     */
    private <T extends View> List<T> all(View view, Class<T> cls, List<T> out) {
        if (cls.isInstance(view)) out.add(cls.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all(((ViewGroup) view).getChildAt(i), cls, out);
        }
        return out;
    }

    @Test
    public void homeShowsOnePageOfBlocksPerSubject() {
        home();
        String screen = host.screen();
        for (String shown : new String[]{"中级经济师", "经济基础", "工商管理", "市场需求与供给", "已做 12/40 题",
                "精选题集", "经济基础历年真题", "¥39.00", "考前冲刺专题", "工商管理模拟试卷", "知识点", "专项考试"}) {
            // The message carries the whole screen, so a failure shows what was there instead.
            assertTrue(shown + " in " + screen, screen.contains(shown));
        }
        // The day count changes with the current date, so only its shape is matched.
        assertTrue(screen.matches("(?s).*距考试\\d+天.*"));
        // A subject from another subject group must not show.
        assertFalse(screen.contains("初级基础"));
    }

    @Test
    public void menuBlockHidesWithoutEntriesAndComesBackWithThem() {
        // Removed before launch so the home pages are built without it; the removed value is kept
        // to be put back.
        Object menu = host.backend.db.getJSONObject("p").remove("menu");
        HomeFragment home = home();
        assertNull(find(host.top().getWindow().getDecorView(), "知识点"));
        // Restored into the framework's shared data, then each subject page is refreshed by hand
        // before settling.
        Pdu.dp.set("p.menu", menu);
        for (androidx.fragment.app.Fragment page : home.getChildFragmentManager().getFragments()) {
            if (page instanceof HomeItemFragment) ((HomeItemFragment) page).refresh();
        }
        host.settle();
        assertTrue(host.screen(), find(host.top().getWindow().getDecorView(), "知识点") != null);
    }

    @Test
    public void bannersFollowTheSubjectAndRunTheirCommand() {
        home();
        List<MZBannerView> banners = all(host.top().getWindow().getDecorView(), MZBannerView.class, new ArrayList<>());
        // The first view pager inside each banner is its page strip.
        ViewPager first = all(banners.get(0), ViewPager.class, new ArrayList<>()).get(0);
        ViewPager second = all(banners.get(1), ViewPager.class, new ArrayList<>()).get(0);
        assertEquals(1, second.getAdapter().getCount());
        // Moves one page forward without animation, so the new page's position is final after
        // settling.
        first.setCurrentItem(first.getCurrentItem() + 1, false);
        host.settle();
        // Of the pager's children, the one whose left edge equals the scroll offset is the page on
        // screen; only that one is clicked.
        for (int i = 0; i < first.getChildCount(); i++) {
            View page = first.getChildAt(i);
            if (page.getLeft() - first.getScrollX() == 0) page.performClick();
        }
        host.settle();
        assertTrue(host.top() instanceof SpecialGroupActivity);
    }

    @Test
    public void choosingASubjectGroupChangesHomeAndTheCourseTab() {
        HomeFragment home = home();
        tap(R.id.tv_profession_name);
        assertTrue(host.top() instanceof SubjectGroupActivity);
        tap("初级经济师");
        // The group change waits for the server, so settling repeats until the main container is
        // back in front.
        until(() -> host.top() instanceof MainPage);
        assertEquals("sg2", userDp("profile").getString("subjectgroup"));
        // Reads the home fragment's own view, with texts in layout order.
        String screen = String.join(" | ", Host.texts(home.requireView()));
        assertTrue(screen, screen.contains("初级经济师") && screen.contains("初级基础") && screen.contains("初级经济基础真题"));
        assertFalse(screen.contains("工商管理"));
        run("openUnit://course_list");
        TabLayout courseTabs = host.tab(CourseListFragment.class).requireView().findViewById(R.id.tabLayout);
        // The course tab's first tab follows the newly chosen group.
        assertEquals("初级基础", courseTabs.getTabAt(0).getText().toString());
    }

    @Test
    public void choosingASubjectGroupNeedsSignIn() {
        home();
        // Sessions are dropped after launch, so the app keeps its token but the server no longer
        // maps it to a user.
        host.backend.sessions.clear();
        tap(R.id.tv_profession_name);
        tap("初级经济师");
        until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.top() instanceof SubjectGroupActivity);
        // The chooser stays in front and the stored group is still sg1.
        assertEquals("sg1", userDp("profile").getString("subjectgroup"));
    }

    @Test
    public void searchButtonShowsOnlyWithItsCommand() {
        HomeFragment home = home();
        // Without a command in shared data the search button is gone.
        assertEquals(View.GONE, host.top().findViewById(R.id.btn_search).getVisibility());
        Pdu.dp.set("u.home.topbar.search", "{\"cmd\":\"openUnit://question_set_list\"}");
        // Rebuilds the unit's data after the search command is set, so the button can be tapped.
        home.constructUnitData();
        tap(R.id.btn_search);
        assertTrue(host.top() instanceof QuestionSetListActivity);
    }

    @Test
    public void progressButtonShowsLearningProgress() {
        home();
        tap(R.id.btn_menu);
        assertTrue(host.top() instanceof ProgressActivity);
        String screen = host.screen();
        for (String shown : new String[]{"学习进度", "已做 12/1200 题", "正确率 75%", "我的题集 1 套", "我的收藏", "我的题集"}) {
            assertTrue(shown + " in " + screen, screen.contains(shown));
        }
        tap("我的题集");
        assertTrue(host.screen(), host.screen().contains("经济基础历年真题"));
        // Only the owned set is listed; 经济基础章节练习, shown in the full list elsewhere, is not.
        assertFalse(host.screen().contains("经济基础章节练习"));
    }

    @Test
    public void reorderedSubjectsAreKeptAndRebuildTheTabs() {
        home();
        Activity homePage = host.top();
        tap(R.id.img_subject);
        EditSubjectActivity edit = (EditSubjectActivity) host.top();
        // Swaps the first two subjects in the editor's adapter.
        edit.adapter.itemMove(0, 1);
        // A rebound row shows the subject now in its place.
        assertEquals("工商管理专业知识与实务", edit.adapter.getItem(0).name);
        // Leaving the editor stores the order and rebuilds the tabs of the main page kept from
        // before.
        edit.onBackPressed();
        host.settle();
        // Stored per subject group, here sg1, as a JSON array of subject keys in their new order.
        assertEquals("[\"gs\",\"jj\"]", Pdu.dp.get("l.subject_sort.sg1"));
        TabLayout tabs = homePage.findViewById(R.id.tabLayout);
        assertEquals("工商管理", tabs.getTabAt(0).getText().toString());
        assertEquals("经济基础", tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void chosenSubjectIsRememberedAndReopened() {
        ((ViewPager) home().requireView().findViewById(R.id.viewPager)).setCurrentItem(1);
        // Selecting page 1 stores its subject key; the second home() launches the app again, which
        // reopens on that subject.
        host.settle();
        assertEquals("gs", Pdu.dp.get("l.subject_choosed"));
        assertEquals(1, ((ViewPager) home().requireView().findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void homeRefreshesAfterAnExercise() {
        home();
        Pdu.dp.set("p.user.progress.point.p101", "{\"exercise\":30,\"total\":40}");
        // A sticky event, so a receiver registering after the post still gets it.
        EventBus.getDefault().postSticky(new ExercisesEvent(true));
        host.settle();
        assertTrue(host.screen().contains("已做 30/40 题"));
        // Handling the event removes it from the bus.
        assertNull(EventBus.getDefault().getStickyEvent(ExercisesEvent.class));
    }

    @Test
    public void pointIsResetOrStarted() {
        home();
        tap("市场需求与供给");
        tap("重新练习");
        until(() -> host.screen().contains("已做 0/40 题"));
        // Resetting deletes the point's entry from the stored progress.
        assertNull(userDp("progress.point").get("p101"));
        List<JSONObject> asked = new ArrayList<>();
        // Replaces the config answer: each request body is recorded and its title echoed back.
        host.backend.on("do_exercises/config", call -> {
            asked.add(call.data);
            call.ok(Call.obj("data", Call.obj("title", call.str("title"))));
        });
        tap("消费者行为分析");
        tap("开始练习");
        // The current-questions entry appears once practice starts; its title comes from the
        // echoed config.
        until(() -> Pdu.dp.get("l.questions.current") != null);
        assertEquals("point", asked.get(0).getString("type"));
        assertEquals("p102", asked.get(0).getString("no"));
        assertEquals("消费者行为分析", JSONObject.parseObject(Pdu.dp.get("l.questions.current")).getString("title"));
    }

    @Test
    public void pointPageListsTheChosenSubjectsPoints() {
        home();
        tap("知识点");
        String screen = host.screen();
        assertTrue(screen, screen.contains("知识点练习") && screen.contains("经济基础") && screen.contains("消费者行为分析"));
    }

    @Test
    public void lockedPointUnlocksAfterSharing() {
        home();
        UMShareAPI.shareSucceeds = true;
        tap("分享解锁");
        tap("微信好友");
        // Waits for the unlock button to disappear, since the unlock answer can take several
        // settle rounds.
        until(() -> !host.screen().contains("分享解锁"));
        // The unlock is stored under the point's id as the string "1".
        assertEquals("1", userDp("unlock.point").getString("p103"));
    }

    @Test
    public void questionSetsListAndFilterByTag() {
        home();
        tap("更多");
        assertTrue(host.top() instanceof QuestionSetListActivity);
        String screen = host.screen();
        assertTrue(screen, screen.contains("全部题集") && screen.contains("经济基础历年真题") && screen.contains("经济基础章节练习"));
        tap(R.id.img_menu);
        tap("精讲班");
        screen = host.screen();
        assertTrue(screen.contains("经济基础历年真题"));
        assertFalse(screen.contains("经济基础章节练习"));
    }

    @Test
    public void questionSetShowsItsContentsAndPractisesAnEntry() {
        home();
        run("openUnit://question_set?no=qs101");
        // Compared by simple name, as the class isn't imported here.
        assertEquals("QuestionSetActivity", host.top().getClass().getSimpleName());
        String screen = host.screen();
        assertTrue(screen, screen.contains("2024 年真题（上午）") && screen.contains("2023 年真题模考"));
        tap("2024 年真题（上午）");
        assertTrue(host.screen(), host.screen().contains("开始练习") || host.screen().contains("继续练习"));
        // The button reads 继续练习 or 开始练习 depending on saved progress, so whichever shows is tapped.
        tap(host.screen().contains("继续练习") ? "继续练习" : "开始练习");
        // The practice page may open after a config call, so settling repeats until a page whose
        // class name contains Exercise is in front.
        until(() -> host.top().getClass().getSimpleName().contains("Exercise"));
    }

    @Test
    public void specialExamGroupLeadsToTheCover() {
        home();
        run("openUnit://special_exam?id=g1");
        String screen = host.screen();
        assertTrue(screen, screen.contains("经济基础专项考试") && screen.contains("已参加 得分 102 排名 35") && screen.contains("未参加"));
        tap("四月专项考试");
        assertTrue(host.top() instanceof SpecialCoverActivity);
        assertTrue(host.screen().contains("开始考试"));
    }

    @Test
    public void unknownSpecialExamGroupCloses() {
        home();
        run("openUnit://special_exam?id=nope");
        assertEquals("获取考试信息错误", ShadowToast.getTextOfLatestToast());
        // An unknown group shows the error toast and its page does not stay in front.
        assertFalse(host.top() instanceof SpecialGroupActivity);
    }

    @Test
    public void specialExamCoverShowsTheResultAndKeepsReminders() {
        home();
        run("openUnit://special_exam?type=special&id=se1");
        String screen = host.screen();
        assertTrue(screen, screen.contains("得分 102  排名 35") && screen.contains("已参加") && screen.contains("查看排名"));
        // A reminder for another exam is added first, so cancelling se1 can be checked to leave
        // se2 in place.
        ExamAlarmHelper.getInstance().add("se2");
        tap("考试提醒");
        assertTrue(ExamAlarmHelper.getInstance().isCheck("se1"));
        tap("取消提醒");
        assertFalse(ExamAlarmHelper.getInstance().isCheck("se1"));
        assertTrue(ExamAlarmHelper.getInstance().isCheck("se2"));
    }
}
