/*
 * Shows a full-width bottom XPopup sheet with a title and start and reset buttons, reporting the
 * choice to an optional OnOperateListener. Callers chain bindData and setOnOperateListener before
 * the popup is shown, since onCreate reads title and canReset once when it builds the views.
 */
package cn.net.eldatia.liantigou.economist.widget.dialog;

import android.content.Context;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.utils.DisplayUtil;

import com.lxj.xpopup.core.BottomPopupView;

public class ResetProgressDialog extends BottomPopupView {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_start)
    TextView btnStart;
    @BindView(R.id.btn_reset)
    TextView btnReset;

    private String title;
    private boolean canReset;

    public ResetProgressDialog bindData(String title, boolean canReset) {
        this.title = title;
        this.canReset = canReset;
        return this;
    }

    private OnOperateListener onOperateListener;

    public ResetProgressDialog setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
        return this;
    }

    public ResetProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        ButterKnife.bind(this);
        tvTitle.setText(title);
        // canReset picks the start button's label between two texts.
        btnStart.setText(canReset ? "继续练习" : "开始练习");

        // Each button dismisses before notifying the listener; with no listener set, it just
        // closes the sheet.
        btnStart.setOnClickListener(v -> {
            dismiss();
            if (onOperateListener != null)
                onOperateListener.onStart();
        });
        btnReset.setOnClickListener(v -> {
            dismiss();
            // When canReset is false, reset only dismisses and onReset is never called.
            if (onOperateListener != null && canReset)
                onOperateListener.onReset();
        });
    }

    @Override
    protected int getPopupWidth() {
        // Popup width and max width both equal the window width, so the sheet spans the screen.
        return DisplayUtil.getWindowWidth(getContext());
    }


    @Override
    protected int getMaxWidth() {
        return DisplayUtil.getWindowWidth(getContext());
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_reset_progress;
    }

    public interface OnOperateListener {
        void onStart();

        void onReset();
    }
}
