/*
 * Binds chat messages to the item_chat_room row: the sender line, where the user's own messages
 * show a fixed label instead of the sender id, then a text view and an image view. Each of the two
 * is shown only when the message has that part. Messages are appended one at a time through add.
 */
package cn.net.eldatia.liantigou.economist.units.study.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.Collections;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.units.study.model.ChatRoomBean;
import cn.net.eldatia.liantigou.economist.utils.ImageLoad;

/** The chat room's messages: sender, then the text or the picture. */
public class ChatRoomAdapter extends RecyclerArrayAdapter<ChatRoomBean> {

    public ChatRoomAdapter(Context context) {
        super(context);
    }

    public void add(ChatRoomBean bean) {
        // Wraps one message in a list so it goes through the base addAll.
        addAll(Collections.singletonList(bean));
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<ChatRoomBean>(parent, R.layout.item_chat_room) {
            @Override
            public void setData(ChatRoomBean data) {
                ((TextView) itemView.findViewById(R.id.tv_sender)).setText(data.self ? "我" : data.sender);
                TextView text = itemView.findViewById(R.id.tv_text);
                ImageView image = itemView.findViewById(R.id.iv_image);
                text.setText(data.text);
                // Visibility is set on every bind because rows are reused; without it, a recycled
                // row could keep showing the previous message's text or image.
                text.setVisibility(data.text == null ? View.GONE : View.VISIBLE);
                image.setVisibility(data.image == null ? View.GONE : View.VISIBLE);
                // The picture loads only when present, and a message with both parts shows both.
                if (data.image != null) ImageLoad.load(getContext(), image, data.image);
            }
        };
    }
}
