/*
 * Sets up process-wide state once at start: a static application Context, the theme, and the
 * default LoadSir states.
 */
package cn.net.eldatia.liantigou.economist

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

import cn.net.eldatia.liantigou.economist.utils.theme.Theme

import com.kingja.loadsir.core.LoadSir

import cn.net.eldatia.liantigou.economist.widget.loadsir.EmptyCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.LoadingCallback
import cn.net.eldatia.liantigou.economist.widget.loadsir.TimeoutCallback

class App : Application() {

    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        // The application context lives as long as the process, so holding it statically keeps no
        // page alive. BaseUnit.open starts pages from it when it has no sender.
        context = applicationContext
        // The consent dialog is themed before the framework starts.
        Theme.init(this)
        // Every LoadSir register call in BaseUnitActivity and BaseUnitFragment draws its loading,
        // empty and timeout views from this default.
        LoadSir.beginBuilder()
            .addCallback(LoadingCallback())
            .addCallback(EmptyCallback())
            .addCallback(TimeoutCallback())
            .commit()
    }
}
