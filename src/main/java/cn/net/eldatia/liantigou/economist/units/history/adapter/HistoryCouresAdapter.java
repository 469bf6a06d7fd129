/*
 * Shows history items in a RecyclerView, one row per HistoryBean.Item, using Butter Knife to bind
 * the row views. Each row's holder themes its badge, progress ring and exercise icon with the
 * primary color when it is created. On each bind, setData fills the texts and picks the row's
 * controls from source.type: a play button for media, a progress ring for practice, nothing
 * otherwise. Clicks are passed to one OnOperationListener stored on the adapter. The listener
 * reports positions, not items, so callers look the item up in the adapter's data.
 */
package cn.net.eldatia.liantigou.economist.units.history.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.units.history.model.HistoryBean;
import cn.net.eldatia.liantigou.economist.utils.theme.Theme;
import cn.net.eldatia.liantigou.economist.widget.CircleProgress;

import com.allen.library.SuperButton;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class HistoryCouresAdapter extends RecyclerArrayAdapter<HistoryBean.Item> {

    public HistoryCouresAdapter(Context context) {
        super(context);
    }


    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is ignored, because every row uses the same course history layout.
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<HistoryBean.Item> {

        @BindView(R.id.tv_type)
        SuperButton tvType;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_item_name)
        TextView tvItemName;
        @BindView(R.id.tv_item_desc)
        TextView tvItemDesc;
        @BindView(R.id.btn_play)
        ImageView btnPlay;
        @BindView(R.id.progress_exercise)
        CircleProgress progressExercise;
        @BindView(R.id.iv_exercise)
        ImageView ivExercise;
        @BindView(R.id.btn_exercise)
        RelativeLayout btnExercise;
        @BindView(R.id.btn_handle)
        LinearLayout btnHandle;

        public ViewHolder(ViewGroup parent) {
            // The layout must hold every id bound below, since binding happens right after
            // inflation.
            super(parent, R.layout.item_history_course);
            ButterKnife.bind(this, itemView);
            // Theme colors are applied once per holder rather than per bind, because they do not
            // depend on the item.
            tvType.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape();
            progressExercise.setFinishedStrokeColor(Theme.instance().color(R.color.primary));
            ivExercise.setImageBitmap(Theme.instance().icon(R.drawable.ic_point_item_exercise));
        }

        @Override
        public void setData(HistoryBean.Item object) {
            super.setData(object);
            tvName.setText(object.name);
            // Items whose type is neither course nor question_set get an empty label, so their
            // badge is hidden rather than shown blank.
            tvType.setVisibility(TextUtils.isEmpty(object.typeName()) ? View.GONE : View.VISIBLE);
            tvType.setText(object.typeName());
            tvItemName.setText(object.source.name);
            // itemDesc() reloads the exercise counters of a practice into source, and the progress
            // ring below relies on that refresh; types without a description hide the line.
            tvItemDesc.setVisibility(TextUtils.isEmpty(object.itemDesc()) ? View.GONE : View.VISIBLE);
            tvItemDesc.setText(object.itemDesc());
            // Only the source type decides the controls; an unknown or empty type hides both the
            // play button and the exercise block.
            switch (object.source.type) {
                case "vod":
                case "live":
                case "voice":
                    btnPlay.setVisibility(View.VISIBLE);
                    btnExercise.setVisibility(View.GONE);
                    break;
                case "practice":
                    btnPlay.setVisibility(View.GONE);
                    btnExercise.setVisibility(View.VISIBLE);
                    // question_number has to be a numeric string here, or parseInt throws during
                    // binding. The ring's maximum is the question count and its progress is the
                    // exercised count; for example, 3 of 10 fills about a third.
                    progressExercise.setMax(Integer.parseInt(object.source.question_number));
                    progressExercise.setProgress(object.source.exercise);
                    break;
                default:
                    btnPlay.setVisibility(View.GONE);
                    btnExercise.setVisibility(View.GONE);
                    break;
            }

            // The listeners are set again on every bind and read getDataPosition at click time, so
            // a recycled row reports its current item.
            btnHandle.setOnClickListener(view -> {
                if (onOperationListener != null) {
                    onOperationListener.onItemClick(getDataPosition());
                }
            });
            itemView.setOnClickListener(view -> {
                if (onOperationListener != null) {
                    onOperationListener.onClick(getDataPosition());
                }
            });
        }
    }

    /**
     * Stays null until set, and until then clicks on rows and handles do nothing.
     */
    private OnOperationListener onOperationListener;

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    /**
     * onClick is sent for taps on the whole row and onItemClick for taps on the handle area.
     */
    public interface OnOperationListener {
        void onClick(int position);

        void onItemClick(int position);
    }
}
