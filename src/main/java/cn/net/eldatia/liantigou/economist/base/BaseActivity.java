package cn.net.eldatia.liantigou.economist.base;

import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnitActivity;
import cn.net.eldatia.liantigou.economist.utils.StatusBarHelper;

/** The app's pages: a unit page with the app's light status bar. */
public abstract class BaseActivity extends BaseUnitActivity {

    @Override
    protected void loadTheme() {
        super.loadTheme();
        StatusBarHelper.setDarkStatusIcon(this, true);
    }

    /** The light status bar, for pages that skip loadTheme. */
    protected void setStatusBar() {
        StatusBarHelper.setDarkStatusIcon(this, true);
    }
}
