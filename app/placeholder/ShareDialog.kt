// Issue 9 placeholder (not the app's code): lets the live chat page compile and be tested before
// the share dialog (issue 3) lands. The lead drops this file from app/pom.xml when the real class joins the build.
package cn.net.eldatia.liantigou.economist.widget.dialog

import cn.net.eldatia.liantigou.economist.base.BaseActivity
import com.lxj.xpopup.core.BottomPopupView

class ShareDialog(activity: BaseActivity) : BottomPopupView(activity)
