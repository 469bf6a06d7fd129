/*
 * Shows the signed-in user's profile (nickname, mobile number and round avatar) and turns taps on
 * its rows into edit screens, account deletion, sign-out or an avatar change. When the activity
 * resumes it asks the base class to construct unit data. The unit-data callback,
 * onConstructUnitData, then reloads UserInfoViewModel and fills the views, so every return from an
 * edit screen refreshes them. A tapped avatar opens a single-image picker with request code 188.
 * onActivityResult shows the picked file at once, uploads it, and on success rebuilds the unit
 * data again.
 */
package cn.net.eldatia.liantigou.economist.units.settings.page

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.net.liantigou.pdu.Pdu
import cn.net.eldatia.liantigou.economist.R
import cn.net.eldatia.liantigou.economist.base.BaseActivity
import cn.net.eldatia.liantigou.economist.pdu.base.ApiErrorResult
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit
import cn.net.eldatia.liantigou.economist.pdu.widget.Alert
import cn.net.eldatia.liantigou.economist.units.settings.Settings
import cn.net.eldatia.liantigou.economist.units.settings.viewmodel.UserInfoViewModel
import cn.net.eldatia.liantigou.economist.utils.GlideEngine
import cn.net.eldatia.liantigou.economist.utils.ImageLoad
import cn.net.eldatia.liantigou.economist.utils.theme.Theme
import cn.net.eldatia.liantigou.economist.utils.theme.ThemeShapeUtils
import cn.net.eldatia.liantigou.economist.widget.dialog.HAlertDialog

import com.allen.library.SuperButton
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils

import java.io.File

class UserInfoActivity : BaseActivity(), View.OnClickListener {
    /**
     * Assigned in initData, and onConstructUnitData reads it, so initData has to run before any
     * unit-data callback.
     */
    lateinit var viewModel: UserInfoViewModel

    override fun unitInstance(): BaseUnit {
        return Settings()
    }

    override fun initData(bundle: Bundle?) {
        viewModel = UserInfoViewModel()
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // Both the camera badge and its circular primary-colour background come from the theme
        // helpers, so they follow the current theme.
        findViewById<ImageView>(R.id.iv_avatar_tag).setImageBitmap(Theme.instance().icon(R.drawable.ic_mine_camera))
        val linearAvatarTag = findViewById<LinearLayout>(R.id.linear_avatar_tag)
        linearAvatarTag.background =
                ThemeShapeUtils.getCircle(R.color.primary)
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // The unit-data callback can arrive after the activity is destroyed, and then none of its
        // views should be touched, so it returns early.
        if (isDestroyed) {
            return
        }
        // load() must come before the reads below, because nickname, mobile, icon and useroffTitle
        // are read from the view model right after it.
        viewModel.load()
        findViewById<TextView>(R.id.tv_nickname).text = viewModel.nickname
        findViewById<TextView>(R.id.tv_mobile_number).text = viewModel.mobile
        ImageLoad.loadCircle(context, findViewById(R.id.iv_avatar), viewModel.icon)

        // This runs on every callback, for example after each onResume. setOnClickListener
        // replaces the previous listener, so taps are not handled twice.
        findViewById<ImageView>(R.id.iv_avatar).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_nickname).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_mobile_number).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_wechat_bind).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_un_reg).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_pwd).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_address).setOnClickListener(this)
        findViewById<SuperButton>(R.id.tv_login_out).setOnClickListener(this)

        val title = viewModel.useroffTitle
        // A null or empty title hides the whole account-removal row. Its earlier listener is this
        // activity, and onClick has no branch for tv_un_reg.
        if(title.isNullOrEmpty()){
            findViewById<LinearLayout>(R.id.linear_remove_account).visibility = View.GONE
        }else{
            findViewById<LinearLayout>(R.id.linear_remove_account).visibility = View.VISIBLE
            // This replaces the listener set on tv_un_reg a few lines above, so a tap opens the
            // confirmation dialog instead of reaching onClick.
            findViewById<TextView>(R.id.tv_un_reg).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    HAlertDialog.Builder(context)
                        .setTitle(viewModel.useroffTitle)
                        .setMessage(viewModel.useroffMessage)
                        .setCancelButton("暂不注销")
                        .setSubmitButton("确定注销", object : HAlertDialog.OnButtonClickListener{
                            override fun onClick(dialog: HAlertDialog?) {
                                // The account is gone and signed out: on to the login page.
                                doApi("user_center/deleteUser", object : ApiResult{
                                    override fun onSuccess(result: String?) {
                                        Pdu.cmd.run(context, "openUnit://portal")
                                    }
                                })
                            }
                        })
                        .build()
                        .show()
                }
            })
        }

    }

    override fun onResume() {
        super.onResume()
        // Refreshing here makes changes from EditNicknameActivity, UpdateMobileActivity and the
        // other forwarded screens appear when the user returns.
        constructUnitData()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_user_info
    }

    override fun reload(options: String?) {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_avatar -> {
                // This is a single-selection image picker that also offers the camera and can
                // preview images. It crops to a 1:1 ratio at 200 by 200 and compresses the result.
                // It returns through onActivityResult with request code 188, the same number that
                // method matches.
                PictureSelector.create(activity)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .isCamera(true)
                        .enableCrop(true)
                        .previewImage(true)
                        .isCompress(true)
                        .withAspectRatio(1, 1)
                        .cropImageWideHigh(200, 200)
                        .forResult(188)
            }
            R.id.tv_nickname -> routeHelper.forward(EditNicknameActivity::class.java)
            R.id.tv_mobile_number -> {
                routeHelper.forward(UpdateMobileActivity::class.java)
            }
            R.id.tv_wechat_bind -> {
                // The WeChat binding row only shows a notice and starts no binding.
                Alert.open("正在完善")
            }
            R.id.tv_pwd -> {
                routeHelper.forward(UpdatePasswordActivity::class.java)
            }
            R.id.tv_address -> {
                Pdu.cmd.run(context, "openUnit://address")
            }
            R.id.tv_login_out -> {
                HAlertDialog.Builder(context)
                    .setTitle("温馨提示")
                    .setMessage("是否确认退出当前账号？")
                    .setSubmitButton("安全退出", object : HAlertDialog.OnButtonClickListener{
                        override fun onClick(dialog: HAlertDialog?) {
                            // Only after "settings/loginOut" succeeds does the portal unit open.
                            // If the call does not succeed, the user stays on this screen.
                            doApi(false, "settings/loginOut", object : ApiResult{
                                override fun onSuccess(result: String?) {
                                    Pdu.cmd.run(context, "openUnit://portal")
                                }
                            })
                        }
                    })
                    .build()
                    .show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 188, the avatar picker, is handled. Other codes go to the superclass
        // call above.
        when (requestCode) {
            188 -> {
                if (data != null) {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // Only the first entry is read because the picker runs in single mode. The
                    // compressed file is used when one exists; otherwise the original path is
                    // used.
                    val path: String = if (TextUtils.isEmpty(selectList[0].getCompressPath())) {
                        selectList[0].path
                    } else {
                        selectList[0].compressPath
                    }
                    Log.e("ok","path = $path")
                    // The picked image is shown locally right away, before the upload finishes.
                    ImageLoad.loadCircle(activity, findViewById(R.id.iv_avatar), path)
                    cn.net.eldatia.liantigou.economist.utils.CosxmlHelper.newInstance(this).uploadAvatar(File(path), object: ApiErrorResult(){
                        override fun onSuccess(result: String?) {
                            // Rebuilding unit data leads back to onConstructUnitData, which
                            // reloads the view model and redraws the avatar from viewModel.icon.
                            constructUnitData()
                            // The picker's cached image files are cleared only after a successful
                            // upload, because the upload reads the file at path.
                            PictureFileUtils.deleteCacheDirFile(activity, PictureMimeType.ofImage())
                            loading.finish()
                        }

                        override fun onError(error: String?) {
                            Alert.open("修改头像失败")
                            // Both callbacks call loading.finish(), so the loading state ends
                            // whether the upload succeeds or fails.
                            loading.finish()
                        }
                    })
                }
            }
        }
    }
}
