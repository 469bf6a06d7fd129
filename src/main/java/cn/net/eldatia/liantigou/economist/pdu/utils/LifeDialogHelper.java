package cn.net.eldatia.liantigou.economist.pdu.utils;

import android.app.Activity;

import com.lxj.xpopup.XPopup;

import cn.net.eldatia.liantigou.economist.model.LifeDialogBean;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;
import cn.net.eldatia.liantigou.economist.widget.dialog.LifeImageDialog;
import cn.net.liantigou.pdu.Pdu;

/**
 * The promotion popup (dp p.life_dialog): update() takes the one the backend sent, open() shows
 * it once; the popups already shown are kept in l.life_dialog.shown.
 */
public class LifeDialogHelper {
    private static final LifeDialogHelper INSTANCE = new LifeDialogHelper();
    private LifeDialogBean bean;

    public static LifeDialogHelper getInstance() {
        return INSTANCE;
    }

    public void update() {
        bean = JsonUtil.toJSONObject(Pdu.dp.get("p.life_dialog"), LifeDialogBean.class);
    }

    public void open(Activity activity) {
        if (bean == null || bean.content == null || bean.content.isEmpty() || activity.isFinishing() || activity.isDestroyed()) return;
        String key = "l.life_dialog.shown." + bean.id;
        if (Pdu.dp.get(key) != null) return;
        Pdu.dp.set(key, "1");
        new XPopup.Builder(activity).asCustom(new LifeImageDialog(activity, bean)).show();
    }
}
