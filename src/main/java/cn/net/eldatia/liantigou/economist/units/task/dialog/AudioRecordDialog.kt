/*
 * A bottom popup that records AAC audio into one file per dialog instance and hands that file to a
 * callback. The first press of the record button starts recording and the timer. A second press
 * dismisses the dialog, stops the recorder and reports the file. The timer listener does the same
 * on its own once 180000 ms have passed. Every dismissal goes through onDismiss, which stops both
 * the timer and the recorder.
 */
package cn.net.eldatia.liantigou.economist.units.task.dialog

import android.content.Context
import android.media.MediaRecorder
import android.os.Environment
import android.view.View

import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.utils.theme.Theme

import com.github.piasy.rxandroidaudio.AudioRecorder
import com.lxj.xpopup.core.BottomPopupView

import kotlinx.android.synthetic.main.dialog_audio_record.view.*

import java.io.File

class AudioRecordDialog(context: Context): BottomPopupView(context) {
    /**
     * This flag tracks which state the button represents. Only updateState changes it.
     */
    private var recording=false

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_audio_record
    }

    override fun onCreate() {
        super.onCreate()
        iv_record_left.setImageBitmap(Theme.instance().icon(R.drawable.ic_dialog_audio_left))
        iv_record_right.setImageBitmap(Theme.instance().icon(R.drawable.ic_dialog_audio_right))
        // Passing false explicitly sets the idle views without starting the recorder.
        updateState(false)
        audioRecorder.prepareRecord(MediaRecorder.AudioSource.DEFAULT,MediaRecorder.OutputFormat.DEFAULT,MediaRecorder.AudioEncoder.AAC,audioFile)
        btn_record_start.setOnClickListener {
            // While recording, the button acts as "finish" rather than "pause". Otherwise,
            // updateState() with its default argument flips the flag to true and starts recording.
            if (recording) {
                dismiss()
                audioRecorder.stopRecord()
                callBack?.onRecordFinish(audioFile)
            } else updateState()
        }

        // Recording stops automatically after three minutes
        tv_record_time.setOnTimeRunningListener {
            if (it>=1000*60*3){
                tv_record_time.cancel()
                audioRecorder.stopRecord()
                callBack?.onRecordFinish(audioFile)
                dismiss()
            }
        }
    }

    /**
     * This also runs when the dialog is dismissed without a finished recording, so the timer and
     * recorder are stopped on every exit path.
     */
    override fun onDismiss() {
        tv_record_time.cancel()
        audioRecorder.stopRecord()
        super.onDismiss()
    }

    /**
     * The default argument is the negation of the current flag, so a bare call toggles the state.
     * Only the true branch touches the recorder; the false branch changes views only.
     */
    private fun updateState(recording:Boolean=!this.recording){
        this.recording=recording
        if (this.recording){
            audioRecorder.startRecord(MediaRecorder.AudioSource.DEFAULT,MediaRecorder.OutputFormat.DEFAULT,MediaRecorder.AudioEncoder.AAC,8000,8000,audioFile)
            tv_record_time.startTime()
            linear_record.visibility=View.VISIBLE
            tv_tips.visibility=View.GONE
            btn_record_start.setImageBitmap(Theme.instance().icon(R.drawable.ic_dialog_audio_pause))
        }else{
            linear_record.visibility=View.GONE
            tv_tips.visibility=View.VISIBLE
            btn_record_start.setImageBitmap(Theme.instance().icon(R.drawable.ic_dialog_audio_start))
        }
    }

    private val audioRecorder:AudioRecorder by lazy { AudioRecorder.getInstance() }
    /**
     * The file is lazy, so System.nanoTime() is read once per dialog. Prepare, start and the
     * callback therefore all use the same file: <external storage root>/<nanoTime>.aac.
     */
    private val audioFile:File by lazy { File("${Environment.getExternalStorageDirectory().absolutePath}${File.separator}${System.nanoTime()}.aac") }

    private var callBack:OnCallBack?=null
    /**
     * Returns the dialog for call chaining. If no callback is set, recording still finishes, but
     * no one receives the file.
     */
    fun setCallBack(callBack: OnCallBack):AudioRecordDialog{
        this.callBack=callBack
        return this
    }

    interface OnCallBack{
        fun onRecordFinish(file:File)
    }
}
