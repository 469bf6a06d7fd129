/*
 * Shows a list of notes, one row per item, with each row's views filled by ButterKnife when its
 * holder is created. On every bind a row is recoloured from the current exercise theme and then
 * filled from its note. Tapping the praise area flips the note's praised flag, moves its count by
 * one, redraws the list and then reports the changed note to the optional listener. The add-note
 * button is hidden on every bind.
 */
package cn.net.eldatia.liantigou.economist.units.do_exercises.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.units.do_exercises.model.TNotes;
import cn.net.eldatia.liantigou.economist.utils.ImageLoad;
import cn.net.eldatia.liantigou.economist.utils.theme.Theme;
import cn.net.eldatia.liantigou.economist.utils.theme.ThemeModel;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class EexerciseNotesAdapter extends RecyclerArrayAdapter<TNotes> {
    public interface OnOperateListener {
        void onAddNote(TNotes item);
        void onPraise(TNotes item);
    }

    public EexerciseNotesAdapter(Context context) {
        super(context);
    }

    /**
     * Optional; while it is null, taps still change the note locally but nothing is reported.
     */
    private OnOperateListener onOperateListener;

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same row holder.
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<TNotes> {

        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_user_name)
        TextView tvUserName;
        @BindView(R.id.btn_add)
        ImageView btnAdd;
        @BindView(R.id.iv_praise_ico)
        ImageView ivPraiseIco;
        @BindView(R.id.tv_praise_number)
        TextView tvPraiseNumber;
        @BindView(R.id.linear_praise)
        LinearLayout linearPraise;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.view_border)
        View viewBorder;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_exercise_note);
            // Fills the @BindView fields below; setData relies on them, so this must happen before
            // any bind.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(TNotes data) {
            // Colours are set again on each bind because holders are reused across rows.
            tvUserName.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon333());

            ThemeModel.Companion.tintImage(btnAdd, ThemeModel.Companion.instance().getExerciseColors().getPrimary());

            tvPraiseNumber.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon999());
            tvTime.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon999());
            tvContent.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon666());
            viewBorder.setBackgroundColor(
                ThemeModel.Companion.instance().getExerciseColors().getDivider());
            ImageLoad.loadCircle(getContext(), ivAvatar, data.getPortrait());
            tvUserName.setText(data.getNickname());
            // Appending "" turns the numeric count into text, so setText shows the number.
            tvPraiseNumber.setText(data.getPraise() + "");
            tvTime.setText(data.getAddtime());
            tvContent.setText(data.getContent());
            btnAdd.setVisibility(View.GONE);

            // Visibility and enabled state are reset on each bind so a reused row keeps nothing
            // from its previous note.
            linearPraise.setVisibility(View.VISIBLE);
            // A user cannot praise their own note
            if (data.getSelf()) {
                // A disabled row ignores taps, so the click handler below never runs for the
                // user's own notes.
                linearPraise.setEnabled(false);
            } else {
                linearPraise.setEnabled(true);
            }
            ivPraiseIco.setImageBitmap(data.praised() ? Theme.instance().icon(R.drawable.ic_notes_praise_focus) :
                Theme.instance().icon(R.drawable.ic_notes_praise_normal));
            // Example: a praised note with count 5 becomes unpraised with 4, and a second tap
            // restores praised with 5.
            linearPraise.setOnClickListener(v -> {
                // Toggle the praise state locally before notifying the listener
                if (data.praised()) {
                    data.set_praised(0);
                    data.setPraise(data.getPraise() - 1);
                } else {
                    data.set_praised(1);
                    data.setPraise(data.getPraise() + 1);
                }
                // Redrawing rebinds the rows so the icon and number show the new state; the
                // listener then gets the note already changed.
                notifyDataSetChanged();
                if (onOperateListener != null) {
                    onOperateListener.onPraise(data);
                }
            });
            // Only reachable if the button is shown, which setData never does.
            btnAdd.setOnClickListener(v -> {
                if (onOperateListener != null) {
                    onOperateListener.onAddNote(data);
                }
            });
        }
    }

    /**
     * May be set at any time; each tap reads the field when it happens.
     */
    public void setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
    }
}
