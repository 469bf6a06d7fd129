/*
 * Loads the news tab title and its category list from u.news, then publishes itself as the shared
 * instance. getInstance() returns null until some load() has run. After that it returns the model
 * loaded most recently.
 */
package cn.net.eldatia.liantigou.economist.units.news.viewmodel;

import java.io.Serializable;
import java.util.List;

import cn.net.eldatia.liantigou.economist.pdu.base.ApiStructure;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;
import cn.net.liantigou.pdu.Pdu;

/** The news tab: its title and categories (u.news). The last loaded model is shared. */
public class NewsViewModel extends ApiStructure {
    public String title;
    public List<Category> categories;

    private static NewsViewModel instance;

    public static NewsViewModel getInstance() {
        return instance;
    }

    @Override
    public void load() {
        title = Pdu.dp.get("u.news.topbar.title");
        categories = JsonUtil.toJSONArray(Pdu.dp.get("u.news.category"), Category.class);
        // Set last, so the shared instance is published only after both fields are filled.
        instance = this;
    }

    public static class Category implements Serializable {
        public String id;
        public String name;
    }
}
