package cn.net.eldatia.liantigou.economist;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import backend.Call;
import cn.net.eldatia.liantigou.economist.units.task.page.ClockInActivity;
import cn.net.eldatia.liantigou.economist.units.task.page.TaskActivity;
import cn.net.eldatia.liantigou.economist.units.task.page.TaskDetailsActivity;
import cn.net.eldatia.liantigou.economist.units.task.page.TaskResultActivity;
import cn.net.liantigou.pdu.Cmd;
import cn.net.liantigou.pdu.Pdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Check-in tasks, from openUnit://task against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {
    private Host host;
    /**
     * Every command run through Pdu.cmd during a test, in order; the rank test reads the last one.
     */
    private final List<String> commands = new ArrayList<>();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void signInAndOpen() {
        host = new Host();
        // Seeds user u1 with a nickname and maps session tok1 to u1, so app calls carrying the
        // stored token act as u1.
        host.backend.db.getJSONObject("users").put("u1", Call.obj("dp", Call.obj("profile", Call.obj("nickname", "测试学员"))));
        host.backend.sessions.put("tok1", "u1");
        app.getSharedPreferences("pdu", Context.MODE_PRIVATE).edit().putString("token", "tok1").commit();
        // Pdu.cmd is assigned after init, so the recording Cmd is the one in use for the rest of
        // the test.
        Pdu.init(app, "a_3.0.0.0", "cn.net.eldatia.liantigou.economist.units");
        Pdu.cmd = new Cmd() {
            @Override
            public void run(Context ctx, String command) {
                commands.add(command);
                // The command still runs normally; recording only adds it to the list.
                super.run(ctx, command);
            }
        };
        // startup/init goes through api(), so setup waits until the backend has answered.
        api("startup/init", null);
    }

    @After
    public void close() {
        host.close();
    }

    /** Calls the backend as the app does; answers the error text, or null on success. */
    private String api(String path, String json) {
        // One-element arrays let the anonymous callback write results, because locals captured by
        // an inner class must be effectively final.
        String[] error = {null};
        boolean[] done = {false};
        Pdu.api(path, json, new cn.net.liantigou.pdu.api.ApiCallBack() {
            public void onResponse(String response, boolean updated) {
                done[0] = true;
            }

            public void onError(String message) {
                done[0] = true;
                error[0] = message;
            }
        });
        // Blocks until either callback fires. On success error[0] stays null, so null is returned.
        host.waitFor(() -> done[0]);
        return error[0];
    }

    private TaskActivity openTasks() {
        // Runs from the application context rather than an activity, then returns whatever is on
        // top after settling.
        Pdu.cmd.run(app, "openUnit://task");
        host.settle();
        return (TaskActivity) host.top();
    }

    private JSONObject task() {
        return host.backend.db.getJSONObject("task");
    }

    private void join(String taskId) {
        JSONObject members = task().getJSONObject("members");
        // The member array is created on first join. A second call adds u1 again without checking.
        if (!members.containsKey(taskId)) members.put(taskId, new JSONArray());
        members.getJSONArray(taskId).add("u1");
    }

    private void save(ClockInActivity clock) {
        clock.findViewById(R.id.btn_clock_in).performClick();
        host.settle();
    }

    private static RecyclerView list(Fragment f) {
        return f.requireView().findViewById(R.id.recyclerView);
    }

    private void clickRow(RecyclerView rv, int position) {
        // Measures and lays out the list at 1080 by 5000. Until a RecyclerView is laid out,
        // findViewHolderForAdapterPosition finds no holder and returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        host.settle();
    }

    private static Fragment page(Activity a, int index) {
        ViewPager pager = a.findViewById(R.id.viewPager);
        // Casts to the app's FragmentTitlePagerAdapter to reach the fragment at index; the tests
        // use tabs 0, 1 and 2.
        return ((cn.net.eldatia.liantigou.economist.widget.adapter.FragmentTitlePagerAdapter) pager.getAdapter()).getItem(index);
    }

    /** Opens the task's details from the list (joined beforehand). */
    private TaskDetailsActivity openDetails(String taskId) {
        join(taskId);
        TaskActivity tasks = openTasks();
        RecyclerView rv = list(page(tasks, 1));
        // Opens each row of tab 1 in turn. A details page for another task is finished before the
        // next row is tried, and the loop fails if no row matches taskId.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            clickRow(rv, i);
            if (host.top() instanceof TaskDetailsActivity && ((TaskDetailsActivity) host.top()).getTaskInfo().id.equals(taskId)) {
                return (TaskDetailsActivity) host.top();
            }
            host.top().finish();
            host.settle();
        }
        throw new AssertionError("no row " + taskId);
    }

    private static String day(int offset) {
        // LocalDate.toString gives ISO yyyy-MM-dd; for example, day(-1) is yesterday's date in the
        // form the records' "date" field is compared with.
        return LocalDate.now().plusDays(offset).toString();
    }

    private JSONArray recordsOf(String user) {
        JSONArray out = new JSONArray();
        // Keeps only the records whose "user" field equals user, in stored order.
        for (Object o : task().getJSONArray("records")) {
            if (user.equals(((JSONObject) o).getString("user"))) out.add(o);
        }
        return out;
    }

    /**
     * Set by clockInToday and by the make-up test to the details page the clock-in returns to.
     */
    private TaskDetailsActivity details;

    private ClockInActivity clockInToday() {
        // Opens t1's details and presses the clock button; the next page must be ClockInActivity.
        details = openDetails("t1");
        details.findViewById(R.id.btn_clock).performClick();
        host.settle();
        return (ClockInActivity) host.top();
    }

    private void tapType(ClockInActivity clock, String name) {
        RecyclerView types = clock.findViewById(R.id.recyclerView);
        // Clicks every row whose texts contain name, so more than one row can be clicked.
        for (int i = 0; i < types.getAdapter().getItemCount(); i++) {
            clickRowIfNamed(types, i, name);
        }
    }

    private void clickRowIfNamed(RecyclerView rv, int i, String name) {
        // The type list is laid out at 1080 by 200 before each lookup, so holders exist only for
        // rows inside that height.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 200);
        View row = rv.findViewHolderForAdapterPosition(i).itemView;
        if (Host.texts(row).contains(name)) {
            row.performClick();
            host.settle();
        }
    }

    /** Answers the picker the page opened with the given local files. */
    private void pick(ClockInActivity clock, String... names) throws Exception {
        // Takes the intent of the next activity started for a result and requires it to be a
        // GET_CONTENT picker.
        Intent request = shadowOf(clock).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        Intent data = new Intent();
        ClipData clip = null;
        // Writes each named file into the cache dir with content "bytes of <name>", so an upload
        // can later be checked by its bytes. The first item creates the ClipData and the rest are
        // added to it.
        for (String name : names) {
            File f = new File(app.getCacheDir(), name);
            Files.write(f.toPath(), ("bytes of " + name).getBytes(StandardCharsets.UTF_8));
            ClipData.Item item = new ClipData.Item(Uri.fromFile(f));
            if (clip == null) clip = new ClipData("media", new String[]{"*/*"}, item);
            else clip.addItem(item);
        }
        data.setClipData(clip);
        // Delivers RESULT_OK with the clip to the page as the picker's answer.
        shadowOf(clock).receiveResult(request, Activity.RESULT_OK, data);
        host.settle();
    }

    @Test
    public void taskTabsListDoingThenWaitingAndEmptyDone() {
        // t2 is joined before the list opens, so it shows among the tasks in progress.
        join("t2");
        TaskActivity tasks = openTasks();
        assertTrue(host.screen().contains("打卡任务"));
        List<String> all = Host.texts(page(tasks, 0).requireView());
        // Uses the order of tab 0's texts: the joined task comes before the "可参加的任务" heading,
        // which comes before the tasks still open to join.
        assertTrue(all.toString(), all.indexOf("每日真题一练") < all.indexOf("可参加的任务"));
        assertTrue(all.indexOf("可参加的任务") < all.indexOf("21天经济学晨读"));
        assertTrue(all.contains("考前冲刺30天"));
        assertFalse(all.contains("暑期读书打卡"));
        // Tab 1 lists only the one joined task.
        assertEquals(1, list(page(tasks, 1)).getAdapter().getItemCount());
        assertTrue(Host.texts(page(tasks, 2).requireView()).contains("暂无打卡任务"));
    }

    @Test
    public void joiningAWaitingTaskOpensItsDetails() {
        TaskActivity tasks = openTasks();
        // Clicking row 0 of tab 0 must join t1 on the backend and then open its details.
        clickRow(list(page(tasks, 0)), 0);
        assertTrue(task().getJSONObject("members").getJSONArray("t1").contains("u1"));
        assertTrue(host.top() instanceof TaskDetailsActivity);
        assertTrue(host.screen().contains("21天经济学晨读"));
        // Joined twice is refused.
        assertEquals("已参加该任务", api("task/apply", "{\"id\":\"t1\"}"));
    }

    @Test
    public void detailsShowTheDayGridAndClockedDays() {
        // Seeds a record for yesterday by u1, so the details page counts one clocked day.
        task().getJSONArray("records").add(Call.obj("id", "x1", "task", "t1", "user", "u1", "date", day(-1),
                "content", "昨天", "img", new JSONArray(), "praises", new JSONArray()));
        TaskDetailsActivity details = openDetails("t1");
        RecyclerView grid = details.findViewById(R.id.recyclerView);
        // A 21-day task gives 21 grid cells, and "1/21" counts the seeded record.
        assertEquals(21, grid.getAdapter().getItemCount());
        assertEquals("已累计打卡1/21天", ((TextView) details.findViewById(R.id.tv_clock_tips)).getText().toString());
        TextView clock = details.findViewById(R.id.btn_clock);
        assertEquals("立即打卡", clock.getText().toString());
        assertTrue(clock.isEnabled());
        // Grid row 3 maps to two days ago in the make-up test, so index 4 is yesterday's cell,
        // marked by the seeded record.
        assertTrue(details.getTaskInfo().schedules.get(4).clock);
        assertTrue(host.screen().contains("任务内容：每天朗读一篇经济学短文并写下感想"));
    }

    @Test
    public void clockingInTodaySavesAndMarksTheDayDone() {
        ClockInActivity clock = clockInToday();
        LocalDate today = LocalDate.now();
        // The heading uses the unpadded month and day, for example "3月7日打卡".
        assertTrue(host.screen().contains(today.getMonthValue() + "月" + today.getDayOfMonth() + "日打卡"));
        // Nothing written and nothing attached: the backend refuses, the page stays.
        save(clock);
        // The backend's refusal must arrive as the latest toast while ClockInActivity stays on
        // top.
        assertEquals("请填写打卡内容", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof ClockInActivity);
        ((EditText) clock.findViewById(R.id.edit_content)).setText("读完了今天的短文");
        save(clock);
        assertTrue(host.top() instanceof TaskDetailsActivity);
        // Saving must store a record for u1 dated today, and the button then turns disabled.
        assertEquals(day(0), recordsOf("u1").getJSONObject(0).getString("date"));
        TextView button = host.top().findViewById(R.id.btn_clock);
        assertEquals("今日已完成", button.getText().toString());
        assertFalse(button.isEnabled());
    }

    @Test
    public void aMissedDayCanBeMadeUpWhereTheTaskAllowsIt() {
        details = openDetails("t1");
        // Row 3 of the grid is the day two days back, which t1 allows to be made up.
        clickRow(details.findViewById(R.id.recyclerView), 3);
        ClockInActivity clock = (ClockInActivity) host.top();
        ((EditText) clock.findViewById(R.id.edit_content)).setText("补卡");
        save(clock);
        assertEquals(day(-2), recordsOf("u1").getJSONObject(0).getString("date"));
        assertTrue(((TaskDetailsActivity) host.top()).getTaskInfo().schedules.get(3).clock);
        // Days to come, and past days of a task without make-up, are refused by the backend.
        join("t2");
        assertEquals("还未到打卡日期", api("task/save", "{\"id\":\"t1\",\"time\":\"" + day(1) + "\",\"content\":\"a\"}"));
        assertEquals("该任务不可补卡", api("task/save", "{\"id\":\"t2\",\"time\":\"" + day(-1) + "\",\"content\":\"a\"}"));
    }

    @Test
    public void photosOrAVideoAreUploadedAndSent() throws Exception {
        ClockInActivity clock = clockInToday();
        tapType(clock, "图片");
        pick(clock, "a.jpg", "b.jpg");
        // Two picked photos give three grid cells.
        GridView grid = clock.findViewById(R.id.gridView);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(3, grid.getAdapter().getCount());
        // Choosing photos again and cancelling keeps those attached.
        tapType(clock, "图片");
        // Cancelling sends RESULT_CANCELED with null data; the three cells must stay.
        shadowOf(clock).receiveResult(shadowOf(clock).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        host.settle();
        assertEquals(3, grid.getAdapter().getCount());
        tapType(clock, "视频");
        pick(clock, "c.mp4");
        RelativeLayout video = clock.findViewById(R.id.relative_video);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
        // The video layout's tag holds the uploaded file's URL. Reading it back must give the
        // bytes pick wrote, so the file really was uploaded.
        String url = (String) video.getTag();
        try (InputStream in = new URL(url).openStream()) {
            assertEquals("bytes of c.mp4", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        clock.findViewById(R.id.btn_clock_in).performClick();
        host.settle();
        JSONObject record = recordsOf("u1").getJSONObject(0);
        assertEquals(url, record.getString("video"));
        // With a video chosen, the saved record carries its URL and an empty photo list.
        assertTrue(record.getJSONArray("img").isEmpty());
    }

    @Test
    public void aRecordedClipStopsAtThreeMinutesAndIsAttached() throws Exception {
        // RECORD_AUDIO is granted beforehand, so tapping the voice type shows the recording
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ClockInActivity clock = clockInToday();
        tapType(clock, "语音");
        Dialog dialog = null;
        // Keeps the last shown dialog that is still showing and has the record button.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.btn_record_start) != null) dialog = d;
        }
        assertNotNull(dialog);
        dialog.findViewById(R.id.btn_record_start).performClick();
        // The recorder of the host writes nothing: the clip's bytes are put in its file here.
        Object popup = dialog.findViewById(R.id.btn_record_start);
        while (!(popup instanceof cn.net.eldatia.liantigou.economist.units.task.dialog.AudioRecordDialog)) popup = ((View) popup).getParent();
        // A Kotlin by-lazy property keeps its Lazy in a field named with the $delegate suffix.
        // getValue() yields the same File the dialog records to.
        java.lang.reflect.Field f = popup.getClass().getDeclaredField("audioFile$delegate");
        f.setAccessible(true);
        File file = (File) ((kotlin.Lazy<?>) f.get(popup)).getValue();
        Files.write(file.toPath(), "clip".getBytes(StandardCharsets.UTF_8));
        // Advances the main looper by 181 s, one past three minutes, so the time limit ends the
        // recording and the dialog closes.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(181));
        host.settle();
        assertFalse(dialog.isShowing());
        FrameLayout audio = clock.findViewById(R.id.frame_audio);
        assertEquals(View.VISIBLE, audio.getVisibility());
        ((EditText) clock.findViewById(R.id.edit_content)).setText("朗读");
        clock.findViewById(R.id.btn_clock_in).performClick();
        host.settle();
        // The frame's tag must equal the "voice" value saved in the record.
        assertEquals(audio.getTag(), recordsOf("u1").getJSONObject(0).getString("voice"));
    }

    @Test
    public void resultsArePagedAndLikesToggle() throws Exception {
        TaskDetailsActivity details = openDetails("t1");
        details.findViewById(R.id.btn_clock_result).performClick();
        host.settle();
        TaskResultActivity results = (TaskResultActivity) host.top();
        assertTrue(host.screen().contains("全部打卡"));
        Fragment all = page(results, 0);
        RecyclerView rv = list(all);
        // The first page holds 10 results, and one load-more adds 2 for 12.
        assertEquals(10, rv.getAdapter().getItemCount());
        View refresh = all.requireView().findViewById(R.id.refreshLayout);
        // Reads the refresh layout's private loadMoreListener and calls it directly, as a scroll
        // to the bottom would.
        java.lang.reflect.Field lm = refresh.getClass().getDeclaredField("loadMoreListener");
        lm.setAccessible(true);
        ((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) lm.get(refresh)).onLoadMore((com.scwang.smartrefresh.layout.api.RefreshLayout) refresh);
        host.settle();
        assertEquals(12, rv.getAdapter().getItemCount());
        assertTrue(Host.texts(page(results, 1).requireView()).contains("暂无打卡记录"));

        // The newest clock-in gets a like, then loses it.
        clickLike(rv, 0);
        String id = ((cn.net.eldatia.liantigou.economist.units.task.model.TaskResultBean)
                ((com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<?>) rv.getAdapter()).getItem(0)).id;
        JSONArray praises = null;
        // Finds the liked record by id. The test reads praises through this same reference after
        // the second click.
        for (Object o : task().getJSONArray("records")) {
            if (id.equals(((JSONObject) o).getString("id"))) praises = ((JSONObject) o).getJSONArray("praises");
        }
        assertTrue(praises.contains("u1"));
        int count = praises.size();
        // The like label ends with a space and the current count, which drops by one after the
        // like is removed.
        assertTrue(likeText(rv, 0).endsWith(" " + count));
        clickLike(rv, 0);
        assertFalse(praises.contains("u1"));
        assertTrue(likeText(rv, 0).endsWith(" " + (count - 1)));
    }

    private void clickLike(RecyclerView rv, int position) {
        layOutRows(rv);
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_like).performClick();
        host.settle();
    }

    private String likeText(RecyclerView rv, int position) {
        layOutRows(rv);
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_like)).getText().toString();
    }

    /**
     * Same layout as clickRow, so both like helpers can find the row holders.
     */
    private static void layOutRows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
    }

    @Test
    public void theRankPageListsMembersByClockIns() throws Exception {
        TaskDetailsActivity details = openDetails("t1");
        details.findViewById(R.id.tv_task_rank).performClick();
        host.settle();
        String cmd = commands.get(commands.size() - 1);
        // The rank link must go through the webview command with a URL on the local backend.
        assertTrue(cmd, cmd.startsWith("openUnit://webview?url=http://127.0.0.1:"));
        assertTrue(host.top() instanceof cn.net.eldatia.liantigou.economist.units.webview.page.WebActivity);
        String html;
        // Skips the 4 characters of "url=" to get the page address, then fetches it straight from
        // the backend.
        try (InputStream in = new URL(cmd.substring(cmd.indexOf("url=") + 4)).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html, html.contains("21天经济学晨读 排行榜"));
        assertTrue(html.indexOf("小林 已打卡2天") > 0);
    }
}
