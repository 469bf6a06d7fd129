/*
 * Hosts a live chat room. It takes room data from its arguments and shows messages in a list that
 * fills from the bottom. Text and images are sent through the TIMHelper singleton. initView joins
 * the group room and onDestroy leaves it. The listeners set in initListener react to TIMHelper
 * callbacks: a sent message is appended, the input is cleared and the keyboard is closed, and
 * incoming batches are appended, with both cases scrolling to the newest item. Picking an image
 * goes through PictureSelector with request code 21, and the result comes back in
 * onActivityResult.
 */
package cn.net.eldatia.liantigou.economist.units.study.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.base.BaseFragment
import cn.net.eldatia.liantigou.economist.units.study.adapter.ChatRoomAdapter
import cn.net.eldatia.liantigou.economist.units.study.helper.TIMHelper
import cn.net.eldatia.liantigou.economist.units.study.model.ChatRoomBean
import cn.net.eldatia.liantigou.economist.units.study.model.StudyBaseBean
import cn.net.eldatia.liantigou.economist.utils.HUtil
import cn.net.eldatia.liantigou.economist.utils.HeightProvider
import cn.net.eldatia.liantigou.economist.utils.KeyboardUtil
import cn.net.eldatia.liantigou.economist.widget.dialog.ShareDialog

import com.lxj.xpopup.XPopup
import com.wildma.pictureselector.PictureBean
import com.wildma.pictureselector.PictureSelector

class LiveChatRoomFragment : BaseFragment() {

    companion object {
        /**
         * The room data travels as a Serializable argument under "chatRoom", the same key initData
         * reads back.
         */
        fun newInstance(chatRoom: StudyBaseBean.ChatRoom.Data): LiveChatRoomFragment {
            val bundle = Bundle()
            val fragment = LiveChatRoomFragment()
            bundle.putSerializable("chatRoom", chatRoom)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_chat_room
    }

    lateinit var adapter: ChatRoomAdapter
    lateinit var chatRoom: StudyBaseBean.ChatRoom.Data

    override fun initData() {
        adapter = ChatRoomAdapter(context)
        // The cast fails if the fragment was built without newInstance arguments.
        chatRoom = requireArguments().getSerializable("chatRoom") as StudyBaseBean.ChatRoom.Data
    }

    lateinit var linearLayoutManager: LinearLayoutManager
    override fun initView() {
        linearLayoutManager = LinearLayoutManager(context)
        // Short lists then sit at the bottom of the view, as chats usually do.
        linearLayoutManager.stackFromEnd = true
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The join here is paired with quitGroupRoom in onDestroy.
        TIMHelper.getInstance().login2groupRoom()
    }

    /**
     * Moves the input bar up by the keyboard height; for example, an 800 px keyboard gives
     * translationY -800, and a height of 0 puts the bar back in place.
     */
    override fun initListener() {
        //键盘高度变化事件
        HeightProvider(activity)
                .init()
                .setHeightListener { height: Int -> requireView().findViewById<LinearLayout>(R.id.linear_input).translationY = -height.toFloat() }

        //消息发送成功监听
        TIMHelper.getInstance().setMessageSendListener { message: ChatRoomBean ->
            adapter.add(message)
            // Refreshes the list so the new item exists before scrolling to it.
            adapter.notifyDataSetChanged()
            KeyboardUtil.closeKeyboard((activity as Activity))
            requireView().findViewById<EditText>(R.id.edit_message).setText("")
            // Scrolls to the last index, count - 1 (for example 4 when there are 5 messages).
            // Int.MIN_VALUE is LinearLayoutManager's invalid offset, so the item is simply brought
            // into view.
            linearLayoutManager.scrollToPositionWithOffset(adapter.count - 1, Int.MIN_VALUE)
        }

        //新消息监听
        TIMHelper.getInstance().setNewMessageListener { messages: List<ChatRoomBean> ->
            adapter.addAll(messages)
            // Incoming batches get the same scroll to the newest message.
            linearLayoutManager.scrollToPositionWithOffset(adapter.count - 1, Int.MIN_VALUE)
        }

        // The cast requires the host activity to be a BaseActivity.
        requireView().findViewById<ImageView>(R.id.btn_chat_share).setOnClickListener { XPopup.Builder(context).asCustom(ShareDialog((activity as BaseActivity))).show() }
        // Sending happens only on the IME send action, and empty text is ignored. Returning false
        // leaves the action to default handling.
        requireView().findViewById<EditText>(R.id.edit_message).setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (!HUtil.ValueOf(requireView().findViewById<EditText>(R.id.edit_message)).isNullOrEmpty()) {
                    TIMHelper.getInstance().sendTextMessage(HUtil.ValueOf(requireView().findViewById<EditText>(R.id.edit_message)))
                }
            }
            false
        }
        requireView().findViewById<ImageView>(R.id.btn_chat_image).setOnClickListener {
            // 21 is the request code that onActivityResult matches.
            PictureSelector.create(this@LiveChatRoomFragment, 21)
                    .selectPicture(true, -1, -1, -1, -1)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code and non-null data are checked; resultCode is not.
        if (requestCode == 21 && data != null) {
            val pictureBean: PictureBean? = data.getParcelableExtra(PictureSelector.PICTURE_RESULT)
            // The !! throws if the result carries no picture extra.
            TIMHelper.getInstance().sendImageMessage(pictureBean!!.path)
        }
    }

    override fun onDestroy() {
        // Leaves the group room that initView joined.
        TIMHelper.getInstance().quitGroupRoom()
        super.onDestroy()
    }
}
