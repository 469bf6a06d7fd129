/*
 * Launch screen that gates app startup behind a one-time privacy consent, stored as the "hasHint"
 * flag in the "ykt3" shared preferences. On first run a popup that cannot be dismissed offers
 * cancel (close), agree (save the flag, then start) or a policy link opened in a viewer. startUp
 * initialises Pdu for the app's ".units" package, opens the startup unit and finishes this
 * activity. Permission results go through EasyPermissions. A denial shows a settings dialog and
 * sets reStart, so returning to this activity restarts the app.
 */
package cn.net.eldatia.liantigou.economist

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import cn.net.liantigou.pdu.Pdu
import cn.net.eldatia.liantigou.economist.pdu.utils.AtyManager
import cn.net.eldatia.liantigou.economist.units.startup.dialog.PrivacyPolicyDialog
import cn.net.eldatia.liantigou.economist.utils.PackageUtils
import cn.net.eldatia.liantigou.economist.utils.SharedPreferencesHelper
import cn.net.eldatia.liantigou.economist.utils.permission.PermissionUtils

import com.lxj.xpopup.XPopup

import pub.devrel.easypermissions.EasyPermissions

class LaunchActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks {

    var READ_PHONE_STATE_CODE = 0
    /**
     * Set only on permission denial; onRestart reads it to restart the app once the user comes
     * back from the settings screen.
     */
    var reStart = false
    var appName : String = ""
    /**
     * Its size (4) is the threshold in onPermissionsGranted.
     */
    var perms = arrayOf(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_up)
        appName = resources.getString(R.string.app_name)
        val activity = this
        val sp = SharedPreferencesHelper(activity,"ykt3")
        val hasHint =
            sp.getSharedPreference("hasHint", false)
        // The default of false means a first launch always shows the consent popup.
        if (hasHint as Boolean) {
            startUp()
        } else {
            // Touch-outside and back dismissal are both off, so the user must choose agree or
            // cancel.
            XPopup.Builder(activity).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                .asCustom(PrivacyPolicyDialog(activity).setOnButtonClickListener(object :
                    PrivacyPolicyDialog.OnButtonClickListener {
                    override fun onClickCancel() {
                        finish();
                    }

                    override fun onClickAgree() {
                        // The flag is saved before startUp so that later launches skip the popup.
                        sp.put("hasHint",true)
                        startUp()
                    }

                    override fun onClickPrivacy(name: String) {
                        var uri: Uri? = null
                        // Only these two exact bracketed titles set a URI; any other name leaves
                        // uri null.
                        when (name) {
                            "《隐私政策》" -> uri =
                                Uri.parse("http://portal.example/v3/wv/staticpage/init?web_no=w3")
                            "《用户协议》" -> uri =
                                Uri.parse("http://portal.example/v3/wv/staticpage/init?web_no=w2")
                            else -> {
                            }
                        }
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(intent)
                    }
                })).show()
        }
    }

    override fun onRestart() {
        super.onRestart()
        if(reStart) AtyManager.getInstance().restartApp(this)
    }

    /**
     * 开启模块化
     */
    private fun startUp() {
        Pdu.init(
            applicationContext,
            "a_3.0.0.0",
            "${PackageUtils.getPackageName(this)}.units"
        )
        Pdu.cmd.run(this, "openUnit://startup");
        // Finishing here removes the launch screen from the back stack.
        finish()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        showPermissionDialog(this)
        reStart = true
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Startup runs only when all requested permissions arrive in one grant callback; for
        // example, 3 granted of 4 gives 3 < 4, so nothing starts and the denied callback handles
        // the rest.
        if (perms.size >= this.perms.size) {
            startUp()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding lets EasyPermissions split the results and call the granted and denied
        // callbacks above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    private fun showPermissionDialog(context: Context) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("温馨提示")
        builder.setMessage("使用" + appName + "需要获取唯一设备号,为了确保您的正常使用，请前往开启")
        builder.setPositiveButton("确认打开", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                dialog?.dismiss()
                // If opening settings fails, the exception is only printed and the user stays on
                // this screen with the dialog gone.
                try {
                    PermissionUtils.toPermissionSetting(context)
                } catch (e: NoSuchFieldException) {
                    e.printStackTrace()
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                }
            }
        })
        builder.setNegativeButton("退出APP", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                dialog?.dismiss()
                // Every tracked activity is closed first, then this one, so the app exits fully.
                AtyManager.getInstance().finishAllActivity()
                finish()
            }
        })
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        // The dialog is non-cancelable, so back cannot skip the choice.
        dialog.setCancelable(false)
        dialog.show()
    }
}
