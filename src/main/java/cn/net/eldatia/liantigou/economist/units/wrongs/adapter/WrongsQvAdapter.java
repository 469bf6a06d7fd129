/*
 * Works like the point list but for QuestionListBean. The three readers return its fields
 * unchanged, and OnOperationListener is Listener bound to that type.
 */
package cn.net.eldatia.liantigou.economist.units.wrongs.adapter;

import android.content.Context;

import cn.net.eldatia.liantigou.economist.units.wrongs.model.QuestionListBean;

/** Wrong questions by question set (see WrongsAdapter). */
public class WrongsQvAdapter extends WrongsAdapter<QuestionListBean> {
    public interface OnOperationListener extends Listener<QuestionListBean> {
    }

    public WrongsQvAdapter(Context context) {
        super(context);
    }

    /**
     * This is the public way to set the listener, since setListener itself is package-private.
     */
    public void setOnOperationListener(OnOperationListener listener) {
        setListener(listener);
    }

    @Override
    String name(QuestionListBean data) {
        return data.name;
    }

    @Override
    int wrong(QuestionListBean data) {
        return data.wrong;
    }

    @Override
    int consolidate(QuestionListBean data) {
        return data.consolidate;
    }
}
