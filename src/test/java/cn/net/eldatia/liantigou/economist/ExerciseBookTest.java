/*
 * Covers the wrong-question book, favourites and notes pages, plus one history row. Each page is
 * opened by running its openUnit command on Pdu.cmd from the application context. Before each
 * test, the demo user u1's exercise record, set progress and per-point wrong counts are written
 * into the backend's store and a note is added. ExerciseHelp then signs u1 in through
 * startup/init. Its tap helpers match text by prefix, climb to the nearest clickable view and
 * settle, and the tests check the screen and the backend's records afterwards.
 */
package cn.net.eldatia.liantigou.economist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.net.eldatia.liantigou.economist.units.do_exercises.page.DoExercisesActivity;
import cn.net.eldatia.liantigou.economist.units.do_exercises.page.statistics.ExerciseStatisticsActivity;
import cn.net.eldatia.liantigou.economist.units.favorite.page.FavoriteActivity;
import cn.net.eldatia.liantigou.economist.units.history.adapter.HistoryCouresAdapter;
import cn.net.eldatia.liantigou.economist.units.history.model.HistoryBean;
import cn.net.eldatia.liantigou.economist.units.notes.page.NotesActivity;
import cn.net.eldatia.liantigou.economist.units.wrongs.page.WrongsActivity;
import cn.net.eldatia.liantigou.economist.utils.theme.ThemeModel;
import cn.net.eldatia.liantigou.economist.widget.NoScrollViewPager;
import cn.net.liantigou.pdu.Pdu;

/** The wrong-question book, favorites and notes, opened by their unit commands; history rows. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseBookTest {
    private final Host host = new Host();
    private final ExerciseHelp ex = new ExerciseHelp(host);

    /** The demo user has handed in question set qv1001 with two wrong answers, one since redone right. */
    @Before
    public void start() {
        JSONObject u1 = host.backend.db.getJSONObject("users").getJSONObject("u1");
        // q2 is an unconsolidated wrong answer under point p401 and q5 a consolidated one under
        // p101, both from set qs101_qv1001; q6 is the only favourite question.
        u1.put("exercise", JSON.parseObject("{wrongs:{q2:{point:'p401',from:'qv.qs101_qv1001',consolidated:false},"
                + "q5:{point:'p101',from:'qv.qs101_qv1001',consolidated:true}},favorites:[{id:'1',qid:'q6',addtime:'2026-12-05 10:00'}]}"));
        // Progress for the same set: 6 of 6 done, 2 wrong, 1 consolidated, which the book's set
        // tab and the history row show.
        u1.getJSONObject("dp").getJSONObject("progress").put("qv", JSON.parseObject("{qs101_qv1001:{total:6,exercise:6,wrong:2,consolidate:1}}"));
        u1.getJSONObject("dp").put("wrongs", JSON.parseObject("{point:[{key:'p401',name:'经济学基础',wrong:1,consolidate:0},"
                + "{key:'p101',name:'市场需求与供给',wrong:1,consolidate:1}]}"));
        // Note n9 joins the store's existing notes, so deleting it leaves two.
        host.backend.db.getJSONObject("exercise").getJSONArray("notes").add(JSON.parseObject(
                "{id:'n9',qid:'q4',user:'u1',content:'乘数公式记牢',addtime:'2026-12-06 21:00',praised_by:[]}"));
        // The seeded data has to be in the store before signIn runs startup/init.
        ex.signIn();
        ThemeModel.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        host.close();
    }

    private void open(String unit) {
        // There may be no page yet, so the application serves as the context.
        Pdu.cmd.run(RuntimeEnvironment.getApplication(), "openUnit://" + unit);
        // ex.settle also waits for answers still on their way, not just one host settle.
        ex.settle();
    }

    @Test
    public void wrongBookByPointAndBySet() {
        open("wrongs");
        assertTrue(host.top() instanceof WrongsActivity);
        String screen = host.screen();
        assertTrue(screen, screen.contains("按知识点") && screen.contains("按题集"));
        // The point row's texts are joined with " | ", as texts() does; p401 shows 1 wrong and 0
        // consolidated.
        assertTrue(screen.contains("经济学基础 | 错题 1 道    已巩固 0 道"));
        ((NoScrollViewPager) host.top().findViewById(R.id.viewPager)).setCurrentItem(1);
        ex.settle();
        // The second tab groups by set and shows the seeded 2 wrong and 1 consolidated.
        assertTrue(host.screen(), host.screen().contains("2024 年真题（上午） | 错题 2 道    已巩固 1 道"));
    }

    @Test
    public void redoingWrongQuestionsConsolidatesThem() {
        open("wrongs");
        // 待巩固 on the p401 row redoes its unconsolidated question q2.
        ex.tapInRow("经济学基础", "待巩固");
        assertTrue(host.top() instanceof DoExercisesActivity);
        assertTrue(host.screen().contains("错题巩固 经济学基础"));
        ex.tapPage("D. 征收企业所得税");
        ex.tapScreen("答题卡");
        // Handing in takes two dialog confirmations before the statistics page shows.
        ex.tapDialog("交卷");
        ex.tapDialog("确认");
        assertTrue(host.top() instanceof ExerciseStatisticsActivity);
        // The backend record of q2 is now consolidated.
        assertTrue(ex.userState("wrongs").getJSONObject("q2").getBooleanValue("consolidated"));
        host.top().findViewById(R.id.btn_back).performClick();
        ex.settle();
        // The set tab redoes the consolidated ones of the set, the one just redone among them.
        ((NoScrollViewPager) host.top().findViewById(R.id.viewPager)).setCurrentItem(1);
        ex.settle();
        // 巩固练习 redoes the set's consolidated questions, and the page shows one of them.
        ex.tapInRow("2024 年真题（上午）", "巩固练习");
        assertTrue(ex.pageText().contains("中央银行投放基础货币"));
    }

    @Test
    public void favoriteSetsOpenAndRemove() {
        open("favorite");
        assertTrue(host.top() instanceof FavoriteActivity);
        assertTrue(host.screen().contains("我的收藏 | 题集 | 试题 | 资讯"));
        // Removing the favourite set hides its row and empties question_set in the learner's pool.
        ex.tapInRow("经济基础历年真题", "取消收藏");
        assertFalse(host.screen().contains("经济基础历年真题"));
        assertTrue(ex.user().getJSONObject("dp").getJSONObject("favorite").getJSONArray("question_set").isEmpty());
    }

    @Test
    public void favoriteQuestionsPractisedAndRemoved() {
        open("favorite");
        ((NoScrollViewPager) host.top().findViewById(R.id.viewPager)).setCurrentItem(1);
        ex.settle();
        // Tapping the question's text starts favourites practice on it.
        ex.tapScreen("在完全竞争市场中");
        assertTrue(host.top() instanceof DoExercisesActivity);
        assertTrue(host.screen(), host.screen().contains("收藏练习"));
        assertTrue(ex.pageText().contains("在完全竞争市场中"));
        // Going back returns to the list for the remove step.
        host.top().onBackPressed();
        ex.settle();
        ex.tapInRow("在完全竞争市场中", "取消收藏");
        // Removing the question empties the exercise favourites, which held only q6.
        assertTrue(ex.user().getJSONObject("exercise").getJSONArray("favorites").isEmpty());
    }

    /** A history row of a question set's practice shows the user's counts on it. */
    @Test
    public void historyRowShowsThePractiseCounts() {
        open("notes");
        androidx.recyclerview.widget.RecyclerView list = host.top().findViewById(R.id.recyclerView);
        // The adapter is placed on the notes page's list only to give the row somewhere on screen;
        // the row comes from the JSON item.
        HistoryCouresAdapter adapter = new HistoryCouresAdapter(host.top());
        list.setAdapter(adapter);
        adapter.add(JSON.parseObject("{name:'经济基础历年真题',no:'qs101',type:'question_set',source:{type:'practice',"
                + "no:'qv1001',name:'2024 年真题（上午）',question_number:'6'}}", HistoryBean.Item.class));
        ex.settle();
        // 已练 6/6 and 巩固 1/2 match the seeded progress of qs101_qv1001: 6 done of 6, and 1
        // consolidated of 2 wrong.
        assertTrue(host.screen(), host.screen().contains("题集 | 经济基础历年真题 | 2024 年真题（上午） | 已练：6/6        巩固：1/2"));
    }

    @Test
    public void notesPractisedAndDeleted() {
        open("notes");
        assertTrue(host.top() instanceof NotesActivity);
        assertTrue(host.screen().contains("我的笔记"));
        // Tapping a note's question starts notes practice on it.
        ex.tapScreen("货币乘数等于");
        assertTrue(host.top() instanceof DoExercisesActivity);
        assertTrue(host.screen().contains("笔记练习"));
        host.top().onBackPressed();
        ex.settle();
        ex.tapInRow("货币乘数等于", "删除");
        // Deleting on the question's row removes note n9, so its content is gone and two notes
        // remain in the store.
        assertFalse(host.screen().contains("乘数公式记牢"));
        JSONArray notes = host.backend.db.getJSONObject("exercise").getJSONArray("notes");
        assertEquals(2, notes.size());
    }
}
