/*
 * A list adapter shows live lessons as rows of status, name and time, each in the item_course_live
 * layout. The status text is tinted with the theme's secondary color.
 */
package cn.net.eldatia.liantigou.economist.units.course_list.adapter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.model.LiveCourseBean;
import cn.net.eldatia.liantigou.economist.utils.theme.Theme;

/** The course tab's live strip: each live lesson with its state and time. */
public class CourseLiveAdapter extends RecyclerArrayAdapter<LiveCourseBean> {

    public CourseLiveAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    static class ViewHolder extends BaseViewHolder<LiveCourseBean> {
        private final TextView tvStatus;
        private final TextView tvName;
        private final TextView tvTime;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_live);
            tvStatus = itemView.findViewById(R.id.tv_status);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvStatus.setTextColor(Theme.instance().color(R.color.secondary));
        }

        @Override
        public void setData(LiveCourseBean data) {
            // Only live_status "1" reads "直播中". Any other value, including null, reads "即将开始",
            // because "1".equals(null) is false.
            tvStatus.setText("1".equals(data.live_status) ? "直播中" : "即将开始");
            tvName.setText(data.name);
            tvTime.setText(data.time);
        }
    }
}
