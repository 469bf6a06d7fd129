/*
 * A title-less dialog with a transparent window background, laid out by dialog_h_alert and made
 * only through its Builder. build creates the dialog, writes the title, message and button texts
 * into its views, hides the cancel button and its border when asked, and stores the submit
 * listener. onViewClicked calls that listener for the submit button only, then dismisses the
 * dialog for any button.
 */
package cn.net.eldatia.liantigou.economist.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;

import cn.net.eldatia.liantigou.economist.R;

/** A confirm dialog: title, message, a cancel button (which may be hidden) and a submit button. */
public class HAlertDialog extends Dialog {
    TextView tvTitle;
    TextView tvContent;
    TextView btnCancel;
    TextView btnSubmit;
    View viewButtonBorder;
    private OnButtonClickListener onSubmit;

    public interface OnButtonClickListener {
        void onClick(HAlertDialog dialog);
    }

    private HAlertDialog(@NonNull Context context) {
        super(context);
        // requestWindowFeature has to come before setContentView, which otherwise makes it throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_h_alert);
        // A transparent window background leaves only what the layout draws visible.
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ButterKnife.bind(this);
    }

    void onViewClicked(View view) {
        if (view.getId() == R.id.dialog_btn_submit && onSubmit != null) {
            // The listener runs before dismiss, so it can still use the dialog it is handed.
            onSubmit.onClick(this);
        }
        dismiss();
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String cancelText;
        /**
         * The cancel button is shown unless setCancelButton(false) is called.
         */
        private boolean cancelVisible = true;
        private String submitText;
        private OnButtonClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelButton(String text) {
            this.cancelText = text;
            return this;
        }

        public Builder setCancelButton(boolean visible) {
            this.cancelVisible = visible;
            return this;
        }

        public Builder setSubmitButton(OnButtonClickListener listener) {
            // Sets only the listener; the submit button keeps the layout's text.
            this.listener = listener;
            return this;
        }

        public Builder setSubmitButton(String text, OnButtonClickListener listener) {
            this.submitText = text;
            this.listener = listener;
            return this;
        }

        public HAlertDialog build() {
            HAlertDialog dialog = new HAlertDialog(context);
            dialog.tvTitle.setText(title);
            // A null or empty title hides the title view, so the message stands alone.
            dialog.tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            dialog.tvContent.setText(message);
            // Null button texts keep whatever text the layout defines.
            if (cancelText != null) dialog.btnCancel.setText(cancelText);
            if (submitText != null) dialog.btnSubmit.setText(submitText);
            dialog.btnCancel.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
            // The border view is hidden together with the cancel button.
            dialog.viewButtonBorder.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
            dialog.onSubmit = listener;
            return dialog;
        }
    }
}
