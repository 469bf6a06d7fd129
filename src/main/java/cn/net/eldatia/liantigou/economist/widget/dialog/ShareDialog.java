package cn.net.eldatia.liantigou.economist.widget.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.lxj.xpopup.core.BottomPopupView;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.utils.DisplayUtil;
import cn.net.liantigou.pdu.Pdu;

/**
 * Shares a page, a product or the app: the user picks a channel and the link (c.share.url with the
 * type and no) is handed to the system's share sheet. Handing it over counts as shared: then the
 * success listener runs (e.g. a locked point unlocks).
 */
public class ShareDialog extends BottomPopupView {
    private final Activity activity;
    private final String type;
    private final String no;
    private final String title;
    private OnShareSuccessListener shareSuccessListener;

    public ShareDialog(Activity activity, String type, String no, String title) {
        super(activity);
        this.activity = activity;
        this.type = type;
        this.no = no;
        this.title = title;
    }

    public ShareDialog(Fragment fragment, String type, String no, String title) {
        this(fragment.requireActivity(), type, no, title);
    }

    /** A web page: its no and title. */
    public ShareDialog(Activity activity, String no, String title) {
        this(activity, "web", no, title);
    }

    /** The app. */
    public ShareDialog(Activity activity) {
        this(activity, "share", "", "");
    }

    public ShareDialog setShareSuccessListener(OnShareSuccessListener shareSuccessListener) {
        this.shareSuccessListener = shareSuccessListener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_share;
    }

    @Override
    protected int getPopupWidth() {
        return DisplayUtil.getWindowWidth(getContext());
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.btn_share_wechat).setOnClickListener(v -> share());
        findViewById(R.id.btn_share_moments).setOnClickListener(v -> share());
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }

    private void share() {
        dismiss();
        String url = Pdu.dp.get("c.share.url");
        String link = (TextUtils.isEmpty(url) ? "" : url) + "?type=" + type + "&no=" + no
                + "&code=" + Pdu.dp.get("p.user.profile.uniquecode");
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, (TextUtils.isEmpty(title) ? "" : title + " ") + link);
        activity.startActivity(Intent.createChooser(send, "分享到"));
        if (shareSuccessListener != null) shareSuccessListener.onShareSuccess();
    }

    public interface OnShareSuccessListener {
        void onShareSuccess();
    }
}
