/*
 * Shows question-set products as list rows, each with a tag, name, summary, prompt, price, learner
 * count and a horizontal strip of teacher avatars. The holder binds its views and applies theme
 * colors once, when it is created. setData fills the row from a ProductBean, building the price
 * with DataStructureHelper and loading teachers by key from Pdu.dp. SpaceItemDecoration spaces
 * items for a two-column grid.
 */
package cn.net.eldatia.liantigou.economist.units.question_set.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;
import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.model.ProductBean;
import cn.net.eldatia.liantigou.economist.model.TeacherBean;
import cn.net.eldatia.liantigou.economist.units.question_set_list.Question_set_list;
import cn.net.eldatia.liantigou.economist.units.home.blocks.Course;
import cn.net.eldatia.liantigou.economist.utils.DataStructureHelper;
import cn.net.eldatia.liantigou.economist.utils.theme.Theme;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.allen.library.SuperButton;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class QuestionSetItemAdapter extends RecyclerArrayAdapter<ProductBean> {
    public QuestionSetItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new LineViewHolder(parent);
    }

    class LineViewHolder extends BaseViewHolder<ProductBean> {
        @BindView(R.id.tv_type)
        SuperButton tvType;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.recycler_teacher)
        RecyclerView recyclerTeacher;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_modus)
        TextView tvModus;
        @BindView(R.id.tv_learn_number)
        TextView tvLearnNumber;
        Course.TeacherAvatarAdapter adapter;

        public LineViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_line);
            ButterKnife.bind(this, itemView);
            // Colors are set once per holder, not per item, so a theme change shows only on newly
            // created rows.
            tvType.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape();
            tvModus.setTextColor(Theme.instance().color(R.color.primary));
            tvPrice.setTextColor(Theme.instance().color(R.color.secondary));
        }

        @Override
        public void setData(ProductBean data) {
            // An empty or null tag hides the tag button completely (GONE), so it takes no space.
            tvType.setVisibility(TextUtils.isEmpty(data.tag) ? View.GONE : View.VISIBLE);
            tvType.setText(data.tag);
            // Builds the learner-count label by appending a fixed suffix to view_number.
            tvLearnNumber.setText(data.view_number + "人学习");
            tvName.setText(data.name);
            // A new layout manager and avatar adapter are made on every bind, so a recycled row
            // never shows the previous product's teachers.
            recyclerTeacher.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            adapter = new Course.TeacherAvatarAdapter(getContext());
            recyclerTeacher.setAdapter(adapter);
            tvDesc.setText(data.summary);
            tvModus.setText(data.prompt);
            // The price is built against a new Question_set_list unit for each row.
            tvPrice.setText(DataStructureHelper.getInstance(getContext()).buildPrice(new Question_set_list(), data));
            if (data.teachers != null) {
                List<TeacherBean> teacherBeans = new ArrayList<>();
                for (int i = 0; i < data.teachers.size(); i++) {
                    JSONObject jo = Pdu.dp.getJsonObject("p.teacher." + data.teachers.get(i));
                    // Teacher keys with no stored object are skipped, so the avatar strip can be
                    // shorter than data.teachers.
                    if (jo == null) continue;
                    // Converts the stored JSON object to a string and parses it again to get a
                    // typed TeacherBean.
                    teacherBeans.add(JSON.parseObject(jo.toJSONString(), TeacherBean.class));
                }
                adapter.addAll(teacherBeans);
                recyclerTeacher.setVisibility(View.VISIBLE);
            } else {
                // A null teacher list hides the strip but keeps its space, so rows keep one
                // height. An empty, non-null list shows an empty strip.
                recyclerTeacher.setVisibility(View.INVISIBLE);

            }
        }
    }

    /**
     * Gives each item a full space on its outer sides and half a space on the side toward its
     * neighbor.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;  //Item之间的间距
        //获取传递过来的space
        public SpaceItemDecoration(int space) {
            this.space = space;
        }
        //设置Item和Item之间的间隔 ，通过Rect来设置它的上下左右距离
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            outRect.left = space;
            outRect.bottom = space;
            outRect.right = space;
            outRect.top = space;
            // Even positions take half the space on the right, odd ones on the left. With space
            // 20, item 0 gets left 20 and right 10, item 1 gets left 10 and right 20, so columns
            // are 20 apart.
            if (parent.getChildLayoutPosition(view) %2 ==0) {
                outRect.right = space/2;
            }else {
                outRect.left = space/2;
            }
            // Only the last item keeps a bottom inset. Every item keeps a top inset, so rows are
            // separated by one space.
            if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount()-1) {
                outRect.bottom = space;
            }else{
                outRect.bottom=0;
            }
        }
    }
}
