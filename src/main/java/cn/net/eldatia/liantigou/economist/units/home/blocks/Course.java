/*
 * Groups pieces of the course rows; its one member, TeacherAvatarAdapter, shows a TeacherBean list
 * as avatar images. Each ViewHolder inflates item_teacher_avatar and finds the image view once
 * when it is created. On every bind it passes the bean's img to ImageLoad.loadCircle.
 */
package cn.net.eldatia.liantigou.economist.units.home.blocks;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.model.TeacherBean;
import cn.net.eldatia.liantigou.economist.utils.ImageLoad;

/** Parts of the course rows: the teachers' avatars. */
public class Course {

    /** A row of round teacher avatars. */
    public static class TeacherAvatarAdapter extends RecyclerArrayAdapter<TeacherBean> {
        public TeacherAvatarAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        static class ViewHolder extends BaseViewHolder<TeacherBean> {
            ImageView ivAvatar;

            ViewHolder(ViewGroup parent) {
                super(parent, R.layout.item_teacher_avatar);
                // The image view is looked up once per holder, so binding does no view search.
                ivAvatar = itemView.findViewById(R.id.iv_avatar);
            }

            @Override
            public void setData(TeacherBean data) {
                // The image is loaded on every bind, so a recycled holder gets the current bean's
                // img rather than keeping the previous one.
                ImageLoad.loadCircle(getContext(), ivAvatar, data.img);
            }
        }
    }
}
