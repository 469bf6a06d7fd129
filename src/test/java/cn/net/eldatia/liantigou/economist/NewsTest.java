/*
 * Checks the news tab through CourseBase helpers: the category tabs, then each category page's
 * list, its paging, a row tap and the empty state. page() reaches a category's fragment view
 * through the tab's adapter. loadMore() starts the refresh layout's load-more directly, so the
 * list grows from 10 items to 12 and then stops.
 */
package cn.net.eldatia.liantigou.economist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;

import java.lang.reflect.Method;

import cn.net.eldatia.liantigou.economist.units.course_list.page.NewsFragment;
import cn.net.eldatia.liantigou.economist.units.news.adapter.NewsItemAdapter;
import cn.net.eldatia.liantigou.economist.units.news.page.NewsItemFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The news tab. */
public class NewsTest extends CourseBase {

    /**
     * requireView throws if that category's fragment has no view yet.
     */
    private View page(NewsFragment tab, int i) {
        return tab.adapter.getItem(i).requireView();
    }

    /** The user pulls the list up to its end. */
    private void loadMore(View page) throws Exception {
        // startLoadMore is not public, so it is reached through reflection and made accessible.
        Method m = SmartRefreshLayout.class.getDeclaredMethod("startLoadMore");
        m.setAccessible(true);
        m.invoke(page.findViewById(R.id.refreshLayout));
        host.settle();
    }

    @Test
    public void newsByCategoryWithPaging() throws Exception {
        NewsFragment tab = tab(new NewsFragment());
        TabLayout tabs = tab.requireView().findViewById(R.id.tabLayout);
        assertEquals("考试动态", tabs.getTabAt(0).getText().toString());
        assertEquals(3, tabs.getTabCount());
        RecyclerView list = page(tab, 0).findViewById(R.id.recyclerView);
        NewsItemAdapter news = (NewsItemAdapter) list.getAdapter();
        until(() -> news.getCount() == 10);
        assertEquals(10, news.getCount());
        loadMore(page(tab, 0));
        until(() -> news.getCount() == 12);
        assertEquals(12, news.getCount());
        // A third load adds nothing, so the list ends at 12 items.
        loadMore(page(tab, 0));
        assertEquals(12, news.getCount());

        clickRow(list, 0);
        // A tapped row runs a webview command with the article's detail URL encoded into it.
        assertEquals("openUnit://webview?url=" + android.net.Uri.encode(host.backend.url() + "web/news/detail?id=a1"), commands.get(commands.size() - 1));
        // A category without news.
        until(() -> texts(page(tab, 2)).contains("暂无资讯"));
        // The page text doubles as the assertion message, so a failure shows what page 2 held.
        assertTrue(texts(page(tab, 2)), texts(page(tab, 2)).contains("暂无资讯"));
    }
}
