/*
 * Lets the user clock in on a task with text plus one kind of media: a grid of images, one video
 * or one voice recording. Each picked or recorded file is uploaded through CosxmlHelper first, and
 * only the returned URLs are kept. Image URLs live in imageGridAdapter; the video and voice URLs
 * are stored as the String tags of relative_video and frame_audio, where an empty tag means none.
 * A successful upload of one media kind clears the other two, so a submit carries at most one
 * kind. The clock-in button posts the task id, formatted date, text and any media URLs to
 * task/save, and finishes with RESULT_OK on success.
 */
package cn.net.eldatia.liantigou.economist.units.task.page

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.pdu.widget.Alert
import cn.net.eldatia.liantigou.economist.units.task.Task
import cn.net.eldatia.liantigou.economist.units.task.adapter.ClockinTypeAdapter
import cn.net.eldatia.liantigou.economist.units.task.adapter.ImageGridAdapter
import cn.net.eldatia.liantigou.economist.units.task.dialog.AudioRecordDialog
import cn.net.eldatia.liantigou.economist.units.task.viewmodel.TaskClockViewModel
import cn.net.eldatia.liantigou.economist.utils.CosxmlHelper
import cn.net.eldatia.liantigou.economist.utils.GlideEngine
import cn.net.eldatia.liantigou.economist.utils.HUtil
import cn.net.eldatia.liantigou.economist.utils.ImageLoad
import cn.net.eldatia.liantigou.economist.utils.StringUtils
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.utils.theme.ThemeShapeUtils
import cn.net.eldatia.liantigou.economist.widget.GridViewForScrollView
import cn.net.eldatia.liantigou.economist.widget.PhotoBrowse
import cn.net.eldatia.liantigou.economist.widget.player.AudioPlayerHelper
import cn.net.eldatia.liantigou.economist.widget.player.MediaPlayerHelper

import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.dl7.player.VideoPlayer
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.lxj.xpopup.XPopup
import com.lzx.starrysky.OnPlayerEventListener
import com.lzx.starrysky.SongInfo
import com.lzx.starrysky.StarrySky
import com.lzx.starrysky.manager.PlaybackStage
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import java.io.File

import pub.devrel.easypermissions.EasyPermissions

/**
 * Screen driven by BaseActivity hooks (initData, initView, onConstructUnitData). It also receives
 * EasyPermissions callbacks for the microphone request issued from the audio type.
 */
class ClockInActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {


    /**
     * The unit handed back to BaseActivity is a Task.
     */
    override fun unitInstance(): BaseUnit {
        return Task()
    }

    private val titleText by lazy { intent.getStringExtra("title") }
    /**
     * Task id read from the launching intent; it is sent as "id" in the save request.
     */
    val id by lazy { intent.getStringExtra("id") }

    /**
     * 本地指定的日期
     */
    val time by lazy {
        // The intent's "time" long is formatted to a yyyy-MM-dd string and sent as "time" on
        // submit; a missing extra falls back to 0 before formatting.
        StringUtils.conversionTime(intent.getLongExtra("time", 0), "yyyy-MM-dd")
    }
    private lateinit var clockTypeAdapter: ClockinTypeAdapter
    /**
     * Lazy because it looks up the grid view, which exists only after the layout is bound. The 6
     * passed here is the grid capacity that getSurplus is measured against.
     */
    val imageGridAdapter: ImageGridAdapter by lazy {
        ImageGridAdapter(
            context,
            findViewById<GridViewForScrollView>(R.id.gridView),
            6
        )
    }
    private val player by lazy {
        MediaPlayerHelper(
            findViewById(R.id.seekBar_audio),
            findViewById(R.id.btn_audio_play),
            findViewById(R.id.tv_audio_play_time),
            findViewById(R.id.tv_audio_total_time)
        )
    }


    /**
     * One helper is shared between the recording upload, which binds the seek bar and labels, and
     * onDestroy, which removes its progress timer task.
     */
    val audioPlayerHelper by lazy {
        AudioPlayerHelper()
    }


    override fun initData(savedInstanceState: Bundle?) {

        // Created here, before initView, because initView attaches it to the RecyclerView.
        clockTypeAdapter = ClockinTypeAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // Recolours the three layers of the audio seek bar's LayerDrawable with PorterDuff SRC, so
        // each layer takes the given colour: fixed, a 0.25 tint of primary, and primary in full.
        val seekBarAudio = findViewById<SeekBar>(R.id.seekBar_audio)
        //修改声音谁的颜色
        val drawable = seekBarAudio.progressDrawable as LayerDrawable
        drawable.getDrawable(0).setColorFilter(Color.parseColor("#50000000"), PorterDuff.Mode.SRC)
        drawable.getDrawable(1)
            .setColorFilter(ThemeShapeUtils.getTranColor(R.color.primary, 0.25f), PorterDuff.Mode.SRC)
        drawable.getDrawable(2).setColorFilter(Theme.instance().color(R.color.primary), PorterDuff.Mode.SRC)


        //拖动圆的显示
        findViewById<SeekBar>(R.id.seekBar_audio).getThumb()
            .setColorFilter(Theme.instance().color(R.color.common333), PorterDuff.Mode.SRC)
        // Redraws the bar so the recoloured layers and thumb show without waiting for a later
        // progress change.
        findViewById<SeekBar>(R.id.seekBar_audio).invalidate()

        // The button's normal and pressed colours follow the current theme's primary and
        // primaryDark.
        findViewById<SuperButton>(R.id.btn_clock_in).setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark)).setShapeUseSelector(true)
            .setUseShape()
        // The media type options scroll in one horizontal row.
        findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(LinearLayoutManager(context, RecyclerView.HORIZONTAL, false))
        findViewById<RecyclerView>(R.id.recyclerView).setAdapter(clockTypeAdapter)

        findViewById<GridViewForScrollView>(R.id.gridView).setAdapter(imageGridAdapter)
        // Starts both media tags as empty strings. The submit handler casts them with as String,
        // so they must never be null before an upload sets a URL.
        findViewById<RelativeLayout>(R.id.relative_video).setTag("")
        findViewById<FrameLayout>(R.id.frame_audio).setTag("")
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // The view model must load before its types are read into the adapter.
        viewModel.load()
        clockTypeAdapter.addAll(viewModel.types)
        findViewById<CommonTitleBar>(R.id.titleBar).getCenterTextView().text = titleText

        // The key of the tapped type picks the media flow: photo and video open the gallery with
        // request codes 3 and 2, and audio opens the recorder once RECORD_AUDIO is held.
        clockTypeAdapter.setOnItemClickListener { position ->
            when (clockTypeAdapter.getItem(position).key) {
                "photo" -> { //调取图片
                    // Picking photos replaces the current set instead of adding to it, so the
                    // whole capacity is the selection limit. The set is cleared once the picked
                    // ones are uploaded (request 3): a cancelled pick keeps it.
                    PictureSelector.create(this@ClockInActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine()).selectionMode(PictureConfig.MULTIPLE)
                        .maxSelectNum(imageGridAdapter.getSurplus() + imageGridAdapter.getAllData().size).isGif(false).isCompress(true).forResult(3)
                }
                "video" -> { //调取视频
                    // Allows one video of at most 60 * 3 = 180 seconds. The single pick returns
                    // straight to onActivityResult with request code 2.
                    PictureSelector.create(this@ClockInActivity)
                        .openGallery(PictureMimeType.ofVideo()).imageEngine(GlideEngine.createGlideEngine())
                        .selectionMode(PictureConfig.SINGLE).isSingleDirectReturn(true).videoMaxSecond(60 * 3)
                        .isCompress(true).forResult(2)
                }
                "audio" -> { //调取录音
                    // With the permission already held the recorder opens at once; otherwise the
                    // request uses code 1, and onPermissionsGranted opens it after the user
                    // allows.
                    if (EasyPermissions.hasPermissions(this@ClockInActivity, Manifest.permission.RECORD_AUDIO)) {
                        openRecordAudioDialog()
                    } else {
                        //没有权限申请权限
                        EasyPermissions.requestPermissions(
                            this,
                            "语音打卡需要获取录音权限，请允许程序获得相应权限",
                            1,
                            Manifest.permission.RECORD_AUDIO
                        )
                    }
                }
            }
            // These grid, video and remove handlers are registered inside the type click, so they
            // are set again on every type tap.
            imageGridAdapter.setOnHandleListener(object : ImageGridAdapter.OnHandleListener {
                override fun onClick(position: Int) {
                    // Opens a photo viewer over the grid, starting at the tapped image and paging
                    // through all current URLs.
                    PhotoBrowse.getInstance(activity, findViewById<GridViewForScrollView>(R.id.gridView), R.id.itemImage_image, position, imageGridAdapter.getAllData()).show()
                }

                override fun onAdd() {
                    // Adds to the current set, so only the free slots can be picked. For example,
                    // if getSurplus returns 4, at most 4 images can be chosen. The result returns
                    // with code 1, which keeps the existing images.
                    PictureSelector.create(this@ClockInActivity).openGallery(PictureMimeType.ofImage()).imageEngine(GlideEngine.createGlideEngine()).selectionMode(PictureConfig.MULTIPLE).maxSelectNum(imageGridAdapter.getSurplus()).isGif(false).isCompress(true).forResult(1)
                }

                override fun onRemove(position: Int) {
                    imageGridAdapter.remove(position)
                }

            })

            // The video tag holds the uploaded URL, which is what gets played.
            findViewById<RelativeLayout>(R.id.relative_video).setOnClickListener { view ->
                VideoPlayer.play(context, "", findViewById<RelativeLayout>(R.id.relative_video).getTag() as String)
            }

            findViewById<ImageView>(R.id.btn_video_remove).setOnClickListener { view: View ->
                clearVideo()

            }

            findViewById<ImageView>(R.id.btn_audio_remove).setOnClickListener { view ->
                clearAudio()
            }
        }

        // Builds the save payload. Empty media are left out: img only when the grid has URLs,
        // video and voice only when their tags are non-empty.
        findViewById<SuperButton>(R.id.btn_clock_in).setOnClickListener { view: View ->
            val map = mutableMapOf<String, Any>()
            map["id"] = id//任务id
            map["time"] = time//任务打卡的时间
            map["content"] = HUtil.ValueOf(findViewById<EditText>(R.id.edit_content))//内容
            if (!imageGridAdapter.getAllData().isNullOrEmpty()) {
                map["img"] = imageGridAdapter.getAllData()//图片集合，没有就不传
            }
            if (!(findViewById<RelativeLayout>(R.id.relative_video).getTag() as String).isNullOrEmpty()) {
                map["video"] = findViewById<RelativeLayout>(R.id.relative_video).getTag()//1段视频，没有就不传
            }
            if (!(findViewById<FrameLayout>(R.id.frame_audio).getTag() as String).isNullOrEmpty()) {
                map["voice"] = findViewById<FrameLayout>(R.id.frame_audio).getTag()//1文件语音，没有就不传
            }

            // Only onSuccess is overridden; on success RESULT_OK is returned to the caller and the
            // screen closes.
            doApi("task/save", JSON.toJSONString(map), object : ApiResult {
                override fun onSuccess(data: String) {
                    setResult(RESULT_OK)
                    finish()
                }
            })
        }


    }

    private val viewModel by lazy {
        TaskClockViewModel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks are ignored, so the current attachments stay as they were.
        if (resultCode == RESULT_OK) {
            when (requestCode) {

                // Codes 1 (grid add) and 3 (photo type) share the upload path and differ only in
                // whether the grid is cleared first.
                1, 3 -> {//图片回调
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    val files = arrayListOf<File>()
                    for (media in selectList) {
                        // Prefers the compressed copy requested with isCompress, and falls back to
                        // the original file path when no compressed path exists.
                        if (media.compressPath.isNullOrEmpty()) {
                            files.add(File(media.getRealPath()))
                        } else {
                            files.add(File(media.compressPath))
                        }
                    }
                    CosxmlHelper.newInstance(this).upload(files, object : CosxmlHelper.OnCallBack {
                        override fun onSuccess(fileUrls: MutableList<String>?) {
                            // Only applied after the upload succeeds. For a photo-type pick, the
                            // old images are replaced by the new URLs; for an add, the new URLs
                            // are appended.
                            if (requestCode == 3) imageGridAdapter.clear()
                            imageGridAdapter.addAllToString(fileUrls)
                            findViewById<GridViewForScrollView>(R.id.gridView).setVisibility(View.VISIBLE)
                            // Images exclude the other media, so any video or voice attachment is
                            // dropped.
                            clearVideo()
                            clearAudio()
                        }

                        override fun onError(clientException: Exception?) {
                            Alert.open("上传失败")
                        }
                    })

                }
                //视频
                2 -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    val files = arrayListOf<File>()
                    for (media in selectList) {
                        if (media.compressPath.isNullOrEmpty()) {
                            files.add(File(media.getRealPath()))
                        } else {
                            files.add(File(media.compressPath))
                        }
                    }
                    // The cover is shown from the local file before the upload finishes, while
                    // relative_video stays hidden until onSuccess.
                    ImageLoad.load(context, findViewById<ImageView>(R.id.iv_video_cover), files.get(0))
                    CosxmlHelper.newInstance(this).upload(files, object : CosxmlHelper.OnCallBack {
                        override fun onSuccess(fileUrls: MutableList<String>?) {
                            findViewById<RelativeLayout>(R.id.relative_video).setVisibility(View.VISIBLE)
                            // Stores the first returned URL as the video tag; submit and playback
                            // read it from here.
                            findViewById<RelativeLayout>(R.id.relative_video).setTag(fileUrls!![0])
                            clearImage()
                            clearAudio()
                        }

                        override fun onError(clientException: Exception?) {
                            Alert.open("上传失败")
                        }
                    })
                }


            }
        }
    }

    /**
     * 清除图片
     */
    fun clearImage() {
        // Hides the grid and empties its URL list, so submit omits img.
        findViewById<GridViewForScrollView>(R.id.gridView).setVisibility(View.GONE)
        imageGridAdapter.clear()
    }

    /**
     * 清除视频
     */
    fun clearVideo() {
        // Resets the tag to the empty string, which submit treats as no video.
        findViewById<RelativeLayout>(R.id.relative_video).setVisibility(View.GONE)
        findViewById<RelativeLayout>(R.id.relative_video).setTag("")
    }


    /**
     * 清除音频
     */
    fun clearAudio() {
        findViewById<FrameLayout>(R.id.frame_audio).setVisibility(View.GONE)
        findViewById<FrameLayout>(R.id.frame_audio).setTag("")
        // Stops playback and removes the song with id "1", the id every recording is bound under.
        StarrySky.with().stopMusic()
        StarrySky.with().removeSongInfo("1")
    }

    override fun onDestroy() {
        // Stops the helper's progress updates and detaches the "clockIn" listener before the
        // activity goes away.
        audioPlayerHelper.getTimerTask().removeUpdateProgressTask()
        StarrySky.with().removePlayerEventListener("clockIn")
        super.onDestroy()

    }

    override fun reload(options: String?) {

    }

    override fun bindLayout(): Int {
        return R.layout.activity_clock_in
    }

    /**
     * Any granted request opens the recorder; RECORD_AUDIO is the only permission this screen asks
     * for.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        openRecordAudioDialog()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the system result so EasyPermissions can dispatch to onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {

    }

    //录音
    fun openRecordAudioDialog() {
        // Shows the recording dialog. A finished recording is uploaded, and its URL becomes the
        // voice attachment, bound for playback with the seek bar and time labels.
        XPopup.Builder(context).asCustom(AudioRecordDialog(context).setCallBack(object : AudioRecordDialog.OnCallBack {
            override fun onRecordFinish(file: File) {
                CosxmlHelper.newInstance(this@ClockInActivity).upload(mutableListOf(file), object : CosxmlHelper.OnCallBack {
                    override fun onSuccess(fileUrls: MutableList<String>?) {
                        findViewById<FrameLayout>(R.id.frame_audio).setVisibility(View.VISIBLE)
                        findViewById<FrameLayout>(R.id.frame_audio).setTag(fileUrls!![0])
                        // The id "1" matches the one clearAudio removes, so each new recording
                        // replaces the last in the player.
                        var songInfo = SongInfo()
                        songInfo.songId = "1"
                        songInfo.songUrl = fileUrls[0]
                        audioPlayerHelper
                            .bindSeekBar(findViewById<SeekBar>(R.id.seekBar_audio)) //bindSeekBar 绑定SeekBar
                            .bindProgressView(findViewById<TextView>(R.id.tv_audio_play_time))//bindProgressView 绑定当前进度显示
                            .bindMaxView(findViewById<TextView>(R.id.tv_audio_total_time))//bindMaxView 绑定总时长显示
                            .bindAudio(songInfo)
                        // Fills the total time label from the uploaded URL, separately from the
                        // helper binding above.
                        AudioPlayerHelper.setAudioDuration(fileUrls[0], findViewById<TextView>(R.id.tv_audio_total_time))
                        //播放状态监听，先去掉上一段录音的
                        StarrySky.with().removePlayerEventListener("clockIn")
                        // Registered under the "clockIn" tag so the earlier removal and onDestroy
                        // can find and drop it.
                        StarrySky.with().addPlayerEventListener(object : OnPlayerEventListener {
                            override fun onPlaybackStageChange(stage: PlaybackStage) {
                                // Keeps the play button icon in step with the player: stop while
                                // playing, play otherwise. On IDEA the progress UI is also reset
                                // and the player paused.
                                when (stage.getStage()) {
                                    "IDEA" -> {
                                        findViewById<ImageView>(R.id.btn_audio_play).setImageBitmap(Theme.instance().icon(R.drawable.ic_task_audio_play))
                                        audioPlayerHelper.resetUi()
                                        StarrySky.with().pauseMusic()
                                    }
                                    //播放器发生了错误
                                    "ERROR" -> {
                                        findViewById<ImageView>(R.id.btn_audio_play).setImageBitmap(Theme.instance().icon(R.drawable.ic_task_audio_play))
                                    }
                                    //播放器暂停了
                                    "PAUSE" -> {
                                        findViewById<ImageView>(R.id.btn_audio_play).setImageBitmap(Theme.instance().icon(R.drawable.ic_task_audio_play))
                                    }
                                    //正在播放中
                                    "PLAYING" -> {
                                        findViewById<ImageView>(R.id.btn_audio_play).setImageBitmap(Theme.instance().icon(R.drawable.ic_task_audio_stop))
                                    }
                                }
                            }

                        }, "clockIn")
                        // Toggles playback: a paused player resumes, a playing one pauses, and an
                        // IDEA one seeks back to 0.
                        findViewById<ImageView>(R.id.btn_audio_play).setOnClickListener {
                            if (StarrySky.with().isPaused()) {
                                StarrySky.with().restoreMusic()
                            } else if (StarrySky.with().isPlaying()) {
                                StarrySky.with().pauseMusic()
                            } else if (StarrySky.with().isIdea()) {
                                StarrySky.with().seekTo(0)
                            }
                        }
                        // A voice recording excludes the other media, so any images and video are
                        // cleared.
                        clearImage()
                        clearVideo()
                    }

                    override fun onError(clientException: Exception?) {
                        Alert.open("上传失败")
                    }
                })
            }
        })).show()
    }

}
