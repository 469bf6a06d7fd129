/*
 * Shows a list of teachers where each item is only a teacher id; binding a row looks that teacher
 * up in Pdu.dp and fills the name, title, summary and a circular avatar from it, or empties the
 * row when nothing is stored under the id.
 */
package cn.net.eldatia.liantigou.economist.units.course.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;
import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.model.TeacherBean;
import cn.net.eldatia.liantigou.economist.utils.ImageLoad;
import cn.net.eldatia.liantigou.economist.utils.theme.Theme;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class CourseTeacherAdapter extends RecyclerArrayAdapter<String> {


    public CourseTeacherAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<String> {

        @BindView(R.id.img_head)
        ImageView imgHead;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_position)
        TextView tvPosition;
        @BindView(R.id.tv_desc)
        TextView tvDesc;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_teacher);
            ButterKnife.bind(this, itemView);

            // Text colours come from the theme once per holder, so setData only sets content.
            tvName.setTextColor(Theme.instance().color(R.color.common333));
            tvPosition.setTextColor(Theme.instance().color(R.color.common999));
            tvDesc.setTextColor(Theme.instance().color(R.color.common666));
        }

        @Override
        public void setData(String teacherId) {
            // The id is appended to a fixed prefix, so id "12" reads the key "p.teacher.12".
            JSONObject object = Pdu.dp.getJsonObject("p.teacher." + teacherId);
            // If no entry exists, the row is emptied, so a recycled holder shows nothing of the
            // teacher it showed before.
            if (object != null) {
                // The JSON object is written out as text and parsed back into a TeacherBean, which
                // gives typed fields for name, title, summary and img.
                TeacherBean teacher = JSON.parseObject(object.toJSONString(), TeacherBean.class);
                tvName.setText(teacher.name);
                tvPosition.setText(teacher.title);
                tvDesc.setText(teacher.summary);
                ImageLoad.loadCircle(getContext(), imgHead, teacher.img);
            } else {
                tvName.setText(null);
                tvPosition.setText(null);
                tvDesc.setText(null);
                // Clearing the drawable removes the avatar of the teacher shown before, matching
                // the emptied text fields.
                imgHead.setImageDrawable(null);
            }
        }
    }
}
