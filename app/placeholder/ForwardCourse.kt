// Issue 9 placeholder (not the app's code): stands in for RouteHelper.forwardCourse (issue 6) so
// that my downloads compiles; the member wins over this extension once it lands. The lead drops this file from app/pom.xml then.
package cn.net.eldatia.liantigou.economist.units.mydownload.page

import cn.net.eldatia.liantigou.economist.model.ProductBean
import cn.net.eldatia.liantigou.economist.utils.RouteHelper
import cn.net.liantigou.pdu.Pdu

fun RouteHelper.forwardCourse(product: ProductBean) {
    Pdu.cmd.run(context, "openUnit://course?no=" + product.no)
}
