/*
 * Drives the practice and exam screens end to end under Robolectric. Each test starts with a mock
 * exam's cover already in front, then opens a knowledge point's practice or a question set's, taps
 * visible texts and checks the screen and the stored user state. The ex field is built on the same
 * Host, so both act on one page stack and one settled looper. Setup must finish before the cover
 * launches, and close destroys every page and stops the backend after each test.
 */
package cn.net.eldatia.liantigou.economist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.net.eldatia.liantigou.economist.units.do_exercises.dialog.DraftDialog;
import cn.net.eldatia.liantigou.economist.units.do_exercises.dialog.MoreDialog;
import cn.net.eldatia.liantigou.economist.units.do_exercises.page.DoExercisesActivity;
import cn.net.eldatia.liantigou.economist.units.do_exercises.page.cover.ExamCoverActivity;
import cn.net.eldatia.liantigou.economist.units.do_exercises.page.cover.ExerciseCoverActivity;
import cn.net.eldatia.liantigou.economist.units.do_exercises.page.statistics.ExerciseStatisticsActivity;
import cn.net.eldatia.liantigou.economist.utils.theme.ThemeModel;
import cn.net.liantigou.pdu.Pdu;

/** Starting, answering, tools, collecting, handing in, leaving, notes. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseTest {
    /**
     * A fresh Host per test instance; its constructor resets the framework's static commands,
     * shared data and pending calls.
     */
    private final Host host = new Host();
    /**
     * Field initialisers run in declaration order, so host already exists when it is handed over
     * here.
     */
    private final ExerciseHelp ex = new ExerciseHelp(host);

    @Before
    public void start() {
        // Comes before the theme setup and the launch, so whatever it prepares is in place when
        // the cover page is created.
        ex.signIn();
        // Initialised with the application before any page launches; draftTimerThemeAndFont later
        // reads the exercise background from this same instance.
        ThemeModel.init(RuntimeEnvironment.getApplication());
        // A mock exam's cover, as the exam row of a question set opens it, is the page in front.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamCoverActivity.class);
        // The stack is empty, so nothing is paused; launch builds the cover with setup() and
        // settles, so its content is on screen when each test body starts.
        host.launch(intent.putExtra("no", "ex1001").putExtra("pno", "qs101"));
    }

    @After
    public void close() {
        // Destroys every running page, stops the backend and restarts the Rx schedulers, so timers
        // from one test cannot fire in the next.
        host.close();
    }

    private void practisePoint() {
        // Arguments go in key/value pairs: a point-type practice for point p401, the key that the
        // resume test finds again as point.p401.
        ex.toExercise("type", "point", "no", "p401", "title", "经济学基础");
    }

    @Test
    public void startsFromAPointAndFromASetWithItsCover() {
        practisePoint();
        assertTrue(host.top() instanceof DoExercisesActivity);
        assertTrue(ex.pageText().contains("货币供应量中，M1 等于"));
        // Back finishes the practice page; settle destroys it and resumes the cover below before
        // the question set is opened.
        host.top().onBackPressed();
        ex.settle();
        ex.toExercise("type", "qv", "no", "qv1001", "item_no", "qs101", "title", "2024 年真题（上午）");
        // A question set goes through its own cover first, so its question count shows before any
        // question does.
        assertTrue(host.screen().contains("共6道题"));
        ex.tapScreen("开始答题");
        assertTrue(host.top() instanceof DoExercisesActivity);
        assertTrue(host.screen().contains("2024 年真题（上午）"));
    }

    @Test
    public void mockExamThroughItsCover() {
        // No tap needed: the cover launched in start() is already in front.
        assertTrue(host.screen().contains("2023 年真题模考"));
        assertTrue(host.screen().contains("限时90分钟"));
        ex.tapScreen("开始考试");
        assertTrue(host.top() instanceof DoExercisesActivity);
        assertTrue(ex.pageText().contains("向左滑动开始答题"));
        // The exam timer starts at the 90-minute limit stated on the cover.
        assertTrue(host.screen().contains("90:00"));
        // Left unfinished, the cover shows no last score; handed in, it shows the score.
        answerFirstAndHandIn(false);
        assertFalse(host.screen().contains("上次得分"));
        ex.tapScreen("开始考试");
        answerFirstAndHandIn(true);
        assertTrue(host.screen(), host.screen().contains("上次得分：10分"));
    }

    @Test
    public void specialExamIsTakenAndItsCoverShowsTheResult() {
        Pdu.cmd.run(host.top(), "openUnit://special_exam?type=special&id=se2");
        ex.settle();
        ex.tapScreen("开始考试");
        assertTrue(ex.pageText().contains("向左滑动开始答题"));
        answerFirstAndHandIn(true);
        // The expected text must match the cover's spacing exactly, two spaces between score and
        // rank.
        assertTrue(host.screen(), host.screen().contains("得分 20  排名 1") && host.screen().contains("已参加"));
    }

    /** Answers the first question of an exam right (q1, or q10 of a special paper), then leaves or hands in back to the cover. */
    private void answerFirstAndHandIn(boolean handIn) {
        ((androidx.viewpager2.widget.ViewPager2) host.top().findViewById(R.id.viewPager)).setCurrentItem(1, false);
        // Item 0 is the swipe hint the callers check; item 1 is the first question, and settling
        // lets the pager bind it before its text is read.
        ex.settle();
        // A page mentioning M1 is the mock exam's first question; any other is the special
        // paper's, whose right option differs.
        ex.tapPage(ex.pageText().contains("M1") ? "A. 单位活期存款" : "A. 弥补财政赤字");
        if (handIn) {
            // Answer card, hand-in button and confirmation are tapped in this order.
            ex.tapScreen("答题卡");
            ex.tapDialog("交卷");
            ex.tapDialog("确认");
        }
        // Back returns to the cover; settle destroys the exam page and resumes the cover, so the
        // caller reads its updated texts.
        host.top().onBackPressed();
        ex.settle();
    }

    @Test
    public void answersShowRightOrWrongWithTheAnalysis() {
        practisePoint();
        ex.tapPage("A. 单位活期存款");
        assertTrue(ex.pageText().contains("回答正确"));
        assertTrue(ex.pageText().contains("M1 = M0 + 单位活期存款。"));
        ex.tapPage("下一题");
        ex.tapPage("A. 再贴现");
        // A wrong answer shows right answer, given answer and verdict on one line, four spaces
        // apart.
        assertTrue(ex.pageText().contains("正确答案：D    你的答案：A    回答错误"));
    }

    @Test
    public void draftTimerThemeAndFont() {
        practisePoint();
        ex.tapScreen("草稿");
        assertTrue(Host.dialog() instanceof DraftDialog);
        Host.dialog().dismiss();
        // The timer reads 00:00 at the start; tapping it opens a dialog with the count of undone
        // questions, which 继续答题 closes.
        ex.tapScreen("00:00");
        assertTrue(host.screen().contains("共4道题，还剩4道题未做"));
        ex.tapDialog("继续答题");
        ex.tapScreen("更多");
        ex.tapDialog("夜间");
        // Checked on the theme model's exercise colours rather than on any view.
        assertEquals(0xff121212, ThemeModel.instance().getExerciseColors().getBackground());
        ex.tapScreen("更多");
        ex.tapDialog("大");
        assertEquals(1.2f, MoreDialog.getFontScale(), 0.001);
        // The font scale is kept through static accessors, so it is set back to 1 for the tests
        // that follow.
        MoreDialog.setFontScale(1f);
    }

    @Test
    public void collectsTheQuestionInFront() {
        practisePoint();
        ex.tapScreen("收藏");
        assertTrue(host.screen().contains("已收藏"));
        // The favourite is stored in the user's record with the id of the question in front, q1 on
        // a fresh start.
        assertEquals("q1", ex.user().getJSONObject("exercise").getJSONArray("favorites").getJSONObject(0).getString("qid"));
    }

    @Test
    public void handingInAsksFirstThenShowsTheResults() {
        practisePoint();
        ex.tapPage("A. 单位活期存款");
        ex.tapPage("下一题");
        ex.tapPage("A. 再贴现");
        ex.tapScreen("答题卡");
        ex.tapDialog("交卷");
        assertTrue(host.screen().contains("是否确认完成答题并提交答案？"));
        ex.tapDialog("确认");
        assertTrue(host.top() instanceof ExerciseStatisticsActivity);
        // Four questions with q1 right and q2 wrong leave 2 unanswered: 1 + 1 + 2 = 4.
        assertTrue(host.screen().contains("共4道题    答对1道    答错1道    未答2道"));
        JSONObject wrong = ex.userState("wrongs").getJSONObject("q2");
        // The wrong question is stored under its id together with the point it came from.
        assertEquals("p401", wrong.getString("point"));
        // The results lead to the analysis of the same questions.
        ex.tapScreen("查看解析");
        assertTrue(host.top() instanceof DoExercisesActivity);
        assertTrue(ex.pageText().contains("回答正确"));
    }

    @Test
    public void leavingSavesAndTheNextStartResumesAfterTheLastAnswer() {
        practisePoint();
        ex.tapPage("A. 单位活期存款");
        ex.tapPage("下一题");
        ex.tapPage("A. 再贴现");
        // Leaves through the back button view rather than onBackPressed.
        host.top().findViewById(R.id.btn_back).performClick();
        ex.settle();
        assertFalse(host.top() instanceof DoExercisesActivity);
        // Leaving clears the current-questions entry to an empty string, not to null.
        assertEquals("", Pdu.dp.get("l.questions.current"));
        assertEquals("A", ex.userState("answers").getJSONObject("point.p401").getString("q1"));
        practisePoint();
        // Two questions were answered (indices 0 and 1), so the restart lands on index 2, the
        // first unanswered one.
        assertEquals(2, ex.current());
        assertTrue(ex.pageText().contains("属于货币政策一般性工具的有"));
    }

    @Test
    public void notesUnderAQuestionLikedAndWritten() {
        practisePoint();
        ex.tapPage("A. 单位活期存款");
        assertTrue(ex.pageText().contains("M0、M1、M2 要分清。"));
        assertTrue(ex.pageText().contains("笔记（1）"));
        ((android.view.View) ExerciseHelp.find(ex.page(), "1").getParent()).performClick();
        ex.settle();
        // The like is recorded in the backend's notes under praised_by with the signed-in user's
        // id.
        assertTrue(ex.host.backend.db.getJSONObject("exercise").getJSONArray("notes").getJSONObject(0)
                .getJSONArray("praised_by").contains("u1"));
        ex.tapPage("写笔记");
        host.top().<android.widget.EditText>findViewById(R.id.edit_content).setText("先记 M1 的口径");
        ex.tapScreen("保存");
        assertTrue(host.top() instanceof DoExercisesActivity);
        // Saving returns to the question, where the note count goes from 1 to 2.
        assertTrue(ex.pageText().contains("笔记（2）"));
        assertTrue(ex.pageText().contains("先记 M1 的口径"));
    }
}
