/*
 * Runs one live-class chat room at a time through the IM SDK. init replaces the single instance,
 * quitting the previous room first. login2groupRoom then signs in and joins the group, and only
 * after both succeed does it start receiving messages and ask for the member count. Sent messages
 * come back through MessageSendListener, incoming messages from others through NewMessageListener,
 * and member counts through OnGroupMemberChangedListener; each listener may be left unset.
 * getInstance returns null until init has run.
 */
package cn.net.eldatia.liantigou.economist.units.study.helper;

import android.content.Context;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupDetailInfoResult;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.net.eldatia.liantigou.economist.pdu.widget.Alert;
import cn.net.eldatia.liantigou.economist.units.study.model.ChatRoomBean;
import cn.net.eldatia.liantigou.economist.units.study.model.StudyBaseBean;

/**
 * The live class's chat room over the IM SDK: signs in as the room's user, joins its group,
 * sends text and pictures, and hands on the others' messages and the member count.
 */
public class TIMHelper implements TIMMessageListener {
    /**
     * The one active helper; each init call replaces it.
     */
    private static TIMHelper instance;
    /**
     * Fixed per helper: every call reads its group id, user id or signature from this.
     */
    private final StudyBaseBean.ChatRoom.Data room;
    private OnGroupMemberChangedListener memberListener;
    private MessageSendListener sendListener;
    private NewMessageListener newListener;

    public interface OnGroupMemberChangedListener {
        void onChanged(long memberCount);
    }

    public interface MessageSendListener {
        void onSend(ChatRoomBean bean);
    }

    public interface NewMessageListener {
        void onNew(List<ChatRoomBean> beans);
    }

    private TIMHelper(StudyBaseBean.ChatRoom.Data room) {
        this.room = room;
    }

    public static void init(Context context, StudyBaseBean.ChatRoom.Data room) {
        // Quitting the old room first removes its message listener, so the previous room's
        // messages stop being handled.
        if (instance != null) instance.quitGroupRoom();
        instance = new TIMHelper(room);
    }

    public static TIMHelper getInstance() {
        return instance;
    }

    public void setOnGroupMemberChangedListener(OnGroupMemberChangedListener listener) {
        memberListener = listener;
    }

    public void setMessageSendListener(MessageSendListener listener) {
        sendListener = listener;
    }

    public void setNewMessageListener(NewMessageListener listener) {
        newListener = listener;
    }

    /**
     * Asks for this group's info and passes on the first result's member count; errors are
     * ignored, and an empty result reports nothing.
     */
    public void refreshGroupNumber() {
        TIMGroupManager.getInstance().getGroupInfo(Collections.singletonList(room.group_id),
                new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(List<TIMGroupDetailInfoResult> infos) {
                        if (memberListener != null && !infos.isEmpty()) memberListener.onChanged(infos.get(0).getMemberNum());
                    }
                });
    }

    /** Signs in, joins the room's group, then listens for its messages. */
    public void login2groupRoom() {
        // Login and join are nested because joining needs a signed-in user; a failure at either
        // step shows its description and stops there.
        TIMManager.getInstance().login(room.user_id, room.user_sig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Alert.open(desc);
            }

            @Override
            public void onSuccess() {
                TIMGroupManager.getInstance().applyJoinGroup(room.group_id, "", new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        Alert.open(desc);
                    }

                    @Override
                    public void onSuccess() {
                        // The listener is added only after the join succeeds, so messages are
                        // handled only for a joined room.
                        TIMManager.getInstance().addMessageListener(TIMHelper.this);
                        refreshGroupNumber();
                    }
                });
            }
        });
    }

    public void sendTextMessage(String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        send(elem);
    }

    /**
     * The picture is sent from a local file path.
     */
    public void sendImageMessage(String path) {
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        send(elem);
    }

    /**
     * Each message carries one element and goes to this room's group conversation.
     */
    private void send(TIMElem elem) {
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        conversation().sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                Alert.open(desc);
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                // This is how the user's own messages reach the list, since onNewMessages skips
                // them.
                if (sendListener != null) sendListener.onSend(toBean(sent));
            }
        });
    }

    /** Leaves the room. */
    public void quitGroupRoom() {
        // The listener is removed at once, before the quit request completes; quit errors and
        // success are both ignored.
        TIMManager.getInstance().removeMessageListener(this);
        TIMGroupManager.getInstance().quitGroup(room.group_id, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> messages) {
        List<ChatRoomBean> beans = new ArrayList<>();
        for (TIMMessage m : messages) {
            // The user's own messages arrive through the send callback.
            if (m.isSelf() || m.getConversation() == null || !room.group_id.equals(m.getConversation().getPeer())) continue;
            beans.add(toBean(m));
        }
        if (!beans.isEmpty() && newListener != null) newListener.onNew(beans);
        // Returning false lets the SDK pass the messages on to other listeners as well.
        return false;
    }

    private TIMConversation conversation() {
        // Looked up on each send from the room's group id.
        return TIMManager.getInstance().getConversation(TIMConversationType.Group, room.group_id);
    }

    /**
     * Keeps the last text element and the last image element, since each later match overwrites
     * the field. A text-only message leaves image null, which hides the picture in
     * ChatRoomAdapter.
     */
    private static ChatRoomBean toBean(TIMMessage m) {
        ChatRoomBean bean = new ChatRoomBean();
        bean.sender = m.getSender();
        bean.self = m.isSelf();
        bean.time = m.timestamp();
        for (int i = 0; i < m.getElementCount(); i++) {
            TIMElem e = m.getElement(i);
            if (e instanceof TIMTextElem) bean.text = ((TIMTextElem) e).getText();
            if (e instanceof TIMImageElem) bean.image = ((TIMImageElem) e).getPath();
        }
        return bean;
    }
}
