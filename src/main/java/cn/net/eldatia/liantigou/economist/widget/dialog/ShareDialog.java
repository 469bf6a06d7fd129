/*
 * A window-wide bottom sheet whose two share buttons send a title, text and address through
 * UmengHelper to WeChat or WeChat moments, and whose third button just closes it. Every
 * constructor starts from the private one, which reads the three defaults from Pdu.dp under
 * c.other.share, and some then override one or more of them: the web-page form swaps the address,
 * the product form the title, the question form the text. A share button closes the sheet first;
 * the result then shows an alert, and only a successful share reaches the success listener.
 */
package cn.net.eldatia.liantigou.economist.widget.dialog;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.base.BaseActivity;
import cn.net.eldatia.liantigou.economist.model.ProductBean;
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnitFragment;
import cn.net.eldatia.liantigou.economist.pdu.widget.Alert;
import cn.net.eldatia.liantigou.economist.units.do_exercises.model.TQuestion;
import cn.net.eldatia.liantigou.economist.utils.DisplayUtil;
import cn.net.eldatia.liantigou.economist.utils.UmengHelper;
import cn.net.liantigou.pdu.Pdu;

/**
 * The share sheet: WeChat friends, WeChat moments, cancel. It shares the app (title, text and
 * address from c.other.share), a web page of the backend (its number and title), a question or a
 * product. After a successful share the listener hears of it.
 */
public class ShareDialog extends BottomPopupView {

    public interface OnShareSuccessListener {
        void onShareSuccess();
    }

    private final Activity activity;
    private String title;
    private String text;
    private String url;
    private OnShareSuccessListener shareSuccessListener;

    /** The app itself. */
    public ShareDialog(BaseActivity activity) {
        // The cast selects the private constructor, so the app is shared with the defaults
        // unchanged.
        this((Activity) activity);
    }

    private ShareDialog(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
        // These defaults hold until a public constructor replaces them, which happens only after
        // this one returns.
        title = Pdu.dp.get("c.other.share.title");
        text = Pdu.dp.get("c.other.share.text");
        url = Pdu.dp.get("c.other.share.url");
    }

    /** A web page of the backend, by its number, under its title. */
    public ShareDialog(Activity activity, String wbNo, String title) {
        this(activity);
        // A null or empty title keeps the default.
        if (!TextUtils.isEmpty(title)) this.title = title;
        // The address is the c.other.share.web value with the page number appended as text.
        url = Pdu.dp.get("c.other.share.web") + wbNo;
    }

    /** The app, of the given kind ("share"), with its own title and text where given. */
    public ShareDialog(Activity activity, String type, String title, String text) {
        this(activity);
        if (!TextUtils.isEmpty(title)) this.title = title;
        // Title and text are each replaced only when non-empty.
        if (!TextUtils.isEmpty(text)) this.text = text;
    }

    public ShareDialog(BaseUnitFragment fragment, String type, String title, String text) {
        this(fragment.getActivity(), type, title, text);
    }

    public ShareDialog(Activity activity, TQuestion question) {
        this(activity);
        // The shared text becomes the c.other.share.question value; title and address stay the
        // defaults.
        text = Pdu.dp.get("c.other.share.question");
    }

    public ShareDialog(Activity activity, ProductBean product) {
        this(activity);
        // A null product or an empty name keeps the default title.
        if (product != null && !TextUtils.isEmpty(product.name)) title = product.name;
    }

    public ShareDialog setShareSuccessListener(OnShareSuccessListener listener) {
        this.shareSuccessListener = listener;
        // Returns this so the listener can be chained onto the constructor.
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
        findViewById(R.id.btn_share_wechat).setOnClickListener(v -> share(SHARE_MEDIA.WEIXIN));
        findViewById(R.id.btn_share_moments).setOnClickListener(v -> share(SHARE_MEDIA.WEIXIN_CIRCLE));
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }

    private void share(SHARE_MEDIA platform) {
        // The sheet closes before the share starts, so it is gone by the time any result arrives.
        dismiss();
        UmengHelper.getInstance(activity).share(platform, title, text, url, new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                Alert.open("分享成功");
                if (shareSuccessListener != null) shareSuccessListener.onShareSuccess();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Alert.open("分享失败：" + t.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Alert.open("已取消分享");
            }
        });
    }
}
