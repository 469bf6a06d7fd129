/*
 * A list adapter shows ProductBean rows in one of two layouts, chosen once by the overflow string
 * passed in. Its ViewHolder looks up every view it may need; views the chosen layout lacks come
 * back null, so setData skips them. Prices are built by DataStructureHelper for the course-list
 * unit, and accent colors come from the Theme. SpaceItemDecoration spaces the card layout as two
 * columns.
 */
package cn.net.eldatia.liantigou.economist.units.course_list.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.SuperButton;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.model.ProductBean;
import cn.net.eldatia.liantigou.economist.units.course_list.Course_list;
import cn.net.eldatia.liantigou.economist.utils.DataStructureHelper;
import cn.net.eldatia.liantigou.economist.utils.ImageLoad;
import cn.net.eldatia.liantigou.economist.utils.theme.Theme;

/** Course rows: a card with cover ("img" overflow, two columns) or a text line. */
public class CourseItemAdapter extends RecyclerArrayAdapter<ProductBean> {
    /**
     * "img" selects the cover-card layout for every row. Any other value, including null, selects
     * the text-line layout.
     */
    private final String overflow;

    public CourseItemAdapter(Context context, String overflow) {
        super(context);
        this.overflow = overflow;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so all rows share the single layout chosen by overflow.
        return new ViewHolder(parent, TextUtils.equals("img", overflow) ? R.layout.item_course_item_img : R.layout.item_course_item_line);
    }

    static class ViewHolder extends BaseViewHolder<ProductBean> {
        private final TextView tvName;
        private final TextView tvLearnNumber;
        private final TextView tvPrice;
        private final TextView tvDesc;
        /**
         * Only the card layout is expected to have this tag button; in a layout without tv_type
         * the field is null.
         */
        private final SuperButton tvType;
        private final ImageView ivCover;

        ViewHolder(ViewGroup parent, int layout) {
            super(parent, layout);
            // tv_name, tv_learn_number and tv_price are used without null checks, so both row
            // layouts must contain them.
            tvName = itemView.findViewById(R.id.tv_name);
            tvLearnNumber = itemView.findViewById(R.id.tv_learn_number);
            tvPrice = itemView.findViewById(R.id.tv_price);
            // tv_desc and iv_cover may be absent, depending on the layout; setData checks them for
            // null.
            tvDesc = itemView.findViewById(R.id.tv_desc);
            tvType = itemView.findViewById(R.id.tv_type);
            ivCover = itemView.findViewById(R.id.iv_cover);
            tvPrice.setTextColor(Theme.instance().color(R.color.secondary));
            if (tvType != null) tvType.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape();
        }

        @Override
        public void setData(ProductBean data) {
            tvName.setText(data.name);
            tvLearnNumber.setText(data.view_number + "人学习");
            // The price is built against a new Course_list unit, so list rows are priced the way
            // the course-list unit prices them.
            tvPrice.setText(DataStructureHelper.getInstance(getContext()).buildPrice(new Course_list(), data));
            if (tvDesc != null) tvDesc.setText(data.summary);
            if (tvType != null) {
                // A null or empty tag hides the button; otherwise the tag text is shown.
                tvType.setVisibility(TextUtils.isEmpty(data.tag) ? View.GONE : View.VISIBLE);
                tvType.setText(data.tag);
            }
            if (ivCover != null) ImageLoad.loadRound(getContext(), ivCover, data.img);
        }
    }

    /** Two columns: the gap between them is one space, as at the outer edges. */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * The gap in pixels, applied above every item and across the outer and middle edges.
         */
        private final int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.top = space;
            // This assumes even positions sit in the left column. With space 20, position 0 gets
            // left 20 and right 10, and position 1 gets left 10 and right 20, so the middle gap is
            // 10 + 10 = 20.
            outRect.left = parent.getChildLayoutPosition(view) % 2 == 0 ? space : space / 2;
            outRect.right = parent.getChildLayoutPosition(view) % 2 == 0 ? space / 2 : space;
        }
    }
}
