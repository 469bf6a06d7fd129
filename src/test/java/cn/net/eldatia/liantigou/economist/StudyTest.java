package cn.net.eldatia.liantigou.economist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.inf.IEntity;
import com.dl7.player.media.IjkPlayerView;


import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.net.eldatia.liantigou.economist.units.download.model.DownloadModule;
import cn.net.eldatia.liantigou.economist.units.download.model.VCacheBean;
import cn.net.eldatia.liantigou.economist.units.download.page.DownloadListActivity;
import cn.net.eldatia.liantigou.economist.units.download.page.DownloadPrepareActivity;
import cn.net.eldatia.liantigou.economist.units.mydownload.page.DownloadCourseDetailsActivity;
import cn.net.eldatia.liantigou.economist.units.study.page.EbookStudyActivity;
import cn.net.eldatia.liantigou.economist.units.study.page.LiveStudyActivity;
import cn.net.eldatia.liantigou.economist.units.study.page.VideoStudyActivity;
import cn.net.eldatia.liantigou.economist.units.study.page.VoiceStudyActivity;
import cn.net.liantigou.pdu.Pdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The study pages a course's catalogue opens, and the downloads. */
@RunWith(RobolectricTestRunner.class)
public class StudyTest {
    /**
     * JUnit makes a new test instance for every test method, so each test gets its own Host and
     * backend.
     */
    private final Host host = new Host();
    /**
     * The LaunchActivity opened before each test, later used as a Context for shared preferences
     * and for Pdu.getClientCode.
     */
    private Activity start;

    @Before
    public void startApp() {
        // A new install has no downloads (Aria keeps its tasks from the tests before).
        Aria.download(DownloadModule.getInstance()).removeAllTask(true);
        // commit() writes synchronously, so the flag is stored before LaunchActivity is launched
        // on the next line.
        RuntimeEnvironment.getApplication().getSharedPreferences("ykt3", Context.MODE_PRIVATE).edit().putBoolean("hasHint", true).commit();
        start = host.launch(LaunchActivity.class);
    }

    @After
    public void close() {
        host.close();
    }

    /**
     * Runs the command from the current top activity, then settles so any started activity is
     * created. If the command opens nothing, the old top comes back, which is why callers check
     * the result with instanceof.
     */
    private Activity open(String cmd) {
        Pdu.cmd.run(host.top(), cmd);
        host.settle();
        return host.top();
    }

    @Test
    public void studyCommandOpensThePageOfTheLessonType() {
        assertTrue(open("openUnit://study?id=s15&type=live&productNo=c1") instanceof LiveStudyActivity);
        assertTrue(open("openUnit://study?id=s11&type=vod&productNo=c1") instanceof VideoStudyActivity);
        // ShadowMediaPlayer needs media info registered for a data source before a player prepares
        // it: a 60000 ms duration with no preparation delay, for the file the voice page plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host.backend.url() + "files/s16.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        assertTrue(open("openUnit://study?id=s16&type=voice&productNo=c1") instanceof VoiceStudyActivity);
    }

    @Test
    public void livePageShowsTheLessonChatAndIntroTabs() {
        Activity live = open("openUnit://study?id=s15&type=live&productNo=c1");
        assertTrue(host.screen().contains("直播答疑"));
        ViewPager pager = live.findViewById(R.id.viewPager);
        // The pager must hold exactly two tabs, with the intro tab at index 1.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("直播简介", pager.getAdapter().getPageTitle(1));
        // The member count lands on the chat tab (the chat stand-in keeps its rooms across tests).
        for (int i = 0; i < 30 && !host.screen().contains("聊天室 (1)"); i++) host.settle();
        assertTrue(host.screen().contains("聊天室 ("));
    }

    @Test
    public void chatSendsATextThatComesBackInTheRoom() {
        Activity live = open("openUnit://study?id=s15&type=live&productNo=c1");
        EditText edit = live.findViewById(R.id.edit_message);
        edit.setText("老师好");
        // Sending IME_ACTION_SEND simulates the keyboard's send key, so the page's editor-action
        // listener sends the text.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        host.settle();
        RecyclerView list = live.findViewById(R.id.recyclerView);
        // The sent message must come back as the list's only row, and the field must be cleared
        // afterwards.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void vodPageShowsTheLessonAndItsIntro() {
        open("openUnit://study?id=s11&type=vod&productNo=c1");
        assertTrue(host.screen().contains("1.1 市场需求"));
        assertTrue(host.screen().contains("课程简介"));
    }

    /**
     * Builds a vod cache entry whose display name is its lesson number, so tests find its row by
     * that number. Its url points at the backend's download socket; for example, no "s11" gives
     * downloadUrl() + "s11.mp4".
     */
    private VCacheBean item(String course, String no) {
        VCacheBean bean = new VCacheBean();
        bean.no = no;
        bean.type = "vod";
        bean.name = no;
        bean.productNo = course;
        bean.url = host.backend.downloadUrl() + no + ".mp4";
        return bean;
    }

    private static List<DownloadEntity> done() {
        return DownloadModule.getInstance().getAllCompleteTask();
    }

    /** Signs in as s1, who owns course c2. */
    private void signInAsOwner() {
        // Registers session token t-s1 for user s1 on the backend, stores it as the app's token,
        // then launches LaunchActivity again with it in place.
        host.backend.sessions.put("t-s1", "s1");
        start.getSharedPreferences("pdu", Context.MODE_PRIVATE).edit().putString("token", "t-s1").commit();
        host.launch(LaunchActivity.class);
    }

    @Test
    public void aCourseNotOwnedOffersOnlyItsFreeLessons() {
        // Launched directly with productNo c2 while still signed out, so c2 is not owned.
        host.launch(new Intent(host.top(), DownloadPrepareActivity.class).putExtra("productNo", "c2"));
        assertTrue(host.screen().contains("导学"));
        assertTrue(!host.screen().contains("第一讲 管理基础"));
    }

    @Test
    public void chosenVideosAreDownloadedFromTheVideoPage() {
        signInAsOwner();
        VideoStudyActivity vod = (VideoStudyActivity) open("openUnit://study?id=s21&type=vod&productNo=c2");
        // Video caching is switched on directly before the cache button is pressed.
        vod.setVideoCache(true);
        vod.findViewById(R.id.btn_cache).performClick();
        host.settle();
        Activity prepare = host.top();
        assertTrue(prepare instanceof DownloadPrepareActivity);
        assertTrue(host.screen().contains("第一讲 管理基础"));
        // The lesson of the page comes ticked; tick the other one too.
        RecyclerView list = prepare.findViewById(R.id.recyclerView);
        // Position 1 is the row not ticked by the page, so after this click two lessons are
        // chosen.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        prepare.findViewById(R.id.btn_handle).performClick();
        host.settle();
        assertTrue(host.top() instanceof DownloadListActivity);
        assertTrue(host.screen().contains("第一讲 管理基础"));
        // Two chosen lessons must give two completed Aria tasks.
        host.waitFor(() -> done().size() == 2);
        // 131072 bytes is 8 of the 16384-byte chunks the download socket writes, one every 250 ms,
        // so each file takes about 2 s.
        for (DownloadEntity e : done()) assertEquals(131072, new File(e.getFilePath()).length());
    }

    @Test
    public void aPausedDownloadGoesOnWhereItStopped() {
        // Queues lesson s11 of c1 straight through DownloadModule, so the queue page has a running
        // task when it opens.
        DownloadModule.getInstance().download(item("c1", "s11"));
        Activity queue = queue();
        assertTrue(host.screen().contains("s11") && host.screen().contains("全部暂停"));
        // One button toggles between pausing and starting all tasks, and its label follows.
        queue.findViewById(R.id.btn_all_pause).performClick();
        host.settle();
        assertTrue(host.screen().contains("全部开始"));
        // Waits until at least one unfinished task reaches STATE_STOP, so the pause has reached
        // Aria before the downloads are resumed.
        host.waitFor(() -> DownloadModule.getInstance().getAllNotCompleteTask().stream().anyMatch(e -> e.getState() == IEntity.STATE_STOP));
        queue.findViewById(R.id.btn_all_pause).performClick();
        host.settle();
        assertTrue(host.screen().contains("全部暂停"));
        // The row follows its task: its percentage rises, and it leaves the queue when done.
        host.waitFor(() -> host.screen().matches("(?s).*\\b[5-9]\\d%.*"));
        host.waitFor(() -> !host.screen().contains("s11"));
        assertEquals(1, done().size());
        // 524288 bytes is 32 chunks of 16384, about 8 s at the socket's 64 KB a second.
        assertEquals(524288, new File(done().get(0).getFilePath()).length());
    }

    @Test
    public void removingTheQueueDropsItsTasks() {
        DownloadModule.getInstance().download(item("c2", "s21"));
        Activity queue = queue();
        queue.findViewById(R.id.btn_all_remove).performClick();
        host.settle();
        assertTrue(!host.screen().contains("s21"));
        // Waits for the module's task list to empty, which can lag behind the removed row.
        host.waitFor(() -> DownloadModule.getInstance().getAllTask2VCache().isEmpty());
    }

    /** My downloads, then its caching button: the download queue. */
    private Activity queue() {
        // Opens my downloads and presses its caching button, which must lead to
        // DownloadListActivity.
        open("openUnit://download");
        host.top().findViewById(R.id.btn_cacheing).performClick();
        host.settle();
        assertTrue(host.top() instanceof DownloadListActivity);
        return host.top();
    }

    @Test
    public void myDownloadsOpensADownloadedCourse() {
        signInAsOwner();
        DownloadModule.getInstance().download(item("c2", "s21"));
        // The download must be complete before my downloads opens, so the course appears in its
        // list.
        host.waitFor(() -> done().size() == 1);
        Activity mine = open("openUnit://download");
        assertTrue(host.screen().contains("工商管理系统班"));
        ((RecyclerView) mine.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        host.settle();
        assertTrue(host.top() instanceof DownloadCourseDetailsActivity);
        assertTrue(host.screen().contains("s21"));
    }

    @Test
    public void myDownloadsShowsWhenNothingIsDownloaded() {
        open("openUnit://download");
        assertTrue(host.screen().contains("我的下载"));
        assertTrue(host.screen().contains("暂无视频缓存"));
    }

    @Test
    public void voicePagePlaysFromTheSavedPositionAndReportsProgress() throws Exception {
        // Seeds a saved position of 12 for s16 under this device's client code in look_times. The
        // page must then start inside the 12th second, 12000 to 12999 ms.
        host.backend.db.getJSONObject("look_times").put(Pdu.getClientCode(start), new com.alibaba.fastjson.JSONObject());
        host.backend.db.getJSONObject("look_times").getJSONObject(Pdu.getClientCode(start)).put("s16", 12);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host.backend.url() + "files/s16.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        VoiceStudyActivity voice = (VoiceStudyActivity) open("openUnit://study?id=s16&type=voice&productNo=c1");
        int at = voice.player.mediaPlayer.getCurrentPosition();
        assertTrue(String.valueOf(at), at >= 12000 && at < 13000);
        // A real wall-clock sleep, after which settle runs what was posted meanwhile. Pdu.dp at
        // curSubmitProgressPath must then name "s16".
        Thread.sleep(5500);
        host.settle();
        assertTrue(Pdu.dp.get(voice.viewModel.curSubmitProgressPath).contains("\"s16\""));
    }

    @Test
    public void aRingingPhonePausesTheLiveClass() {
        Activity live = open("openUnit://study?id=s15&type=live&productNo=c1");
        // Sends the phone-state broadcast once and settles before the shadow TelephonyManager
        // changes the call state. Each check reads the texts inside the player view.
        live.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        host.settle();
        TelephonyManager phone = (TelephonyManager) live.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(Host.texts(live.findViewById(R.id.player_view)).toString().contains("paused"));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(!Host.texts(live.findViewById(R.id.player_view)).toString().contains("paused"));
        // A call dialled out pauses it too.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertTrue(Host.texts(live.findViewById(R.id.player_view)).toString().contains("paused"));
        // Once the page is closed, the calls no longer reach it.
        live.finish();
        host.settle();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Once the page is finished, going idle must not resume it, so the view still shows
        // "paused".
        assertTrue(Host.texts(live.findViewById(R.id.player_view)).toString().contains("paused"));
    }

    @Test
    public void ebookDownloadsTheBookThenShowsIt() {
        // The book is opened by Intent with the PDF's backend URL and the name shown in the title.
        Intent intent = new Intent(host.top(), EbookStudyActivity.class)
                .putExtra("path", host.backend.url() + "files/s14.pdf").putExtra("name", "讲义");
        EbookStudyActivity book = host.launch(intent);
        // The pager gets its adapter only once the book has been loaded, so this waits instead of
        // settling once.
        host.waitFor(() -> ((ViewPager) book.findViewById(R.id.pdfViewPager)).getAdapter() != null);
        assertNotNull(((ViewPager) book.findViewById(R.id.pdfViewPager)).getAdapter());
        assertTrue(host.screen().contains("讲义"));
    }
}
