// Issue 6 placeholder (not the app's code): lets the course pages compile and be tested before
// the study pages (issue 9) lands. The lead drops this file from app/pom.xml when the real class joins the build.
package cn.net.eldatia.liantigou.economist.units.study.page

import android.app.Activity

open class EbookStudyActivity : Activity() {}
