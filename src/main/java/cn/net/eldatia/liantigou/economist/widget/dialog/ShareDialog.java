package cn.net.eldatia.liantigou.economist.widget.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lxj.xpopup.core.BottomPopupView;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.model.ProductBean;
import cn.net.eldatia.liantigou.economist.utils.DisplayUtil;
import cn.net.eldatia.liantigou.economist.utils.theme.Theme;
import cn.net.liantigou.pdu.Pdu;

/**
 * Shares a product, a page or the app. The share SDK cannot be had here, so each channel hands the
 * text and link to Android's share sheet; handing it on counts as shared.
 */
public class ShareDialog extends BottomPopupView {
    private static final String[] CHANNELS = {"微信好友", "朋友圈", "QQ"};

    private final Activity activity;
    private final String title;
    private final String text;
    private final String url;
    private OnShareSuccessListener shareSuccessListener;

    public interface OnShareSuccessListener {
        void onShareSuccess();
    }

    /** The app itself. */
    public ShareDialog(Activity activity) {
        this(activity, "share", "", "");
    }

    /** A product: its name and summary, with the product link. */
    public ShareDialog(Activity activity, ProductBean product) {
        this(activity, "product", product == null ? "" : product.name,
                Pdu.dp.get("c.other.share.product_url") + (product == null ? "" : product.no));
    }

    /** A page: its link and title. */
    public ShareDialog(Activity activity, String url, String title) {
        this(activity, "page", title, url);
    }

    public ShareDialog(Fragment fragment, String type, String title, String url) {
        this(fragment.getActivity(), type, title, url);
    }

    /** Type "share" is the app: an empty title or link takes the app's (c.other.share). */
    public ShareDialog(Activity activity, String type, String title, String url) {
        super(activity);
        this.activity = activity;
        boolean app = "share".equals(type);
        this.title = app && TextUtils.isEmpty(title) ? Pdu.dp.get("c.other.share.title") : title;
        this.text = app ? Pdu.dp.get("c.other.share.text") : "";
        this.url = app && TextUtils.isEmpty(url) ? Pdu.dp.get("c.other.share.url") : url;
    }

    public ShareDialog setShareSuccessListener(OnShareSuccessListener listener) {
        this.shareSuccessListener = listener;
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
        LinearLayout content = findViewById(R.id.linear_content);
        for (String channel : CHANNELS) {
            TextView item = new TextView(getContext());
            item.setText(channel);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setTextColor(Theme.instance().color(R.color.common333));
            item.setMinHeight(DisplayUtil.dip2px(getContext(), 44));
            item.setOnClickListener(v -> share());
            content.addView(item);
        }
    }

    private void share() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, (title == null ? "" : title) + "\n" + (text == null ? "" : text) + "\n" + (url == null ? "" : url));
        activity.startActivity(Intent.createChooser(send, "分享到"));
        dismiss();
        if (shareSuccessListener != null) shareSuccessListener.onShareSuccess();
    }
}
