/*
 * Shows the new-account gift dialog at most once per user. open() reads the gift JSON from dp and
 * skips a destroyed activity. It then checks and sets a local flag keyed by the user's uniquecode
 * before it builds the dialog.
 */
package cn.net.eldatia.liantigou.economist.pdu.utils;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import cn.net.eldatia.liantigou.economist.widget.dialog.HAlertDialog;
import cn.net.liantigou.pdu.Pdu;

/**
 * The gift of a new account (dp p.user.register_gift: title, text, btn, cmd): shown once to the
 * user who has it; the button runs its command.
 */
public class RegisterGiftHelper {
    private final Context context;

    private RegisterGiftHelper(Context context) {
        this.context = context;
    }

    /**
     * Builds a new helper on each call, holding the given context. Nothing carries over between
     * calls except the flag in dp.
     */
    public static RegisterGiftHelper getInstance(Context context) {
        return new RegisterGiftHelper(context);
    }

    public void open() {
        JSONObject gift = Pdu.dp.getJsonObject("p.user.register_gift");
        if (context instanceof android.app.Activity && ((android.app.Activity) context).isDestroyed()) return;
        // The flag is per user: uniquecode abc gives l.register_gift.abc, so a different signed-in
        // user has a separate flag.
        if (gift == null || Pdu.dp.get("l.register_gift." + Pdu.dp.get("p.user.profile.uniquecode")) != null) return;
        // The flag is set before the dialog shows, so a dialog closed without tapping the button
        // still counts as shown.
        Pdu.dp.set("l.register_gift." + Pdu.dp.get("p.user.profile.uniquecode"), "1");
        new HAlertDialog.Builder(context)
                .setTitle(gift.getString("title"))
                .setMessage(gift.getString("text"))
                .setSubmitButton(gift.getString("btn"), dialog -> Pdu.cmd.run(context, gift.getString("cmd")))
                .build()
                .show();
    }
}
