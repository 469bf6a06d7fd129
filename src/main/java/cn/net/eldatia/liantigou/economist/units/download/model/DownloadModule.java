package cn.net.eldatia.liantigou.economist.units.download.model;

import com.alibaba.fastjson.JSON;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadTaskListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.net.eldatia.liantigou.economist.App;

/**
 * The video downloads, through Aria: each task keeps its VCacheBean as JSON in its extend field,
 * and its file under files/download/<course>/<video> (the app's own storage: no permission asked).
 */
public class DownloadModule {
    private static DownloadModule instance;

    private DownloadModule() {
        Aria.init(App.Companion.getContext());
    }

    public static synchronized DownloadModule getInstance() {
        if (instance == null) instance = new DownloadModule();
        return instance;
    }

    public static VCacheBean bean(DownloadEntity entity) {
        return JSON.parseObject(entity.getStr(), VCacheBean.class);
    }

    public List<VCacheBean> getAllTask2VCache() {
        List<VCacheBean> list = new ArrayList<>();
        List<DownloadEntity> tasks = Aria.download(this).getTaskList();
        if (tasks != null) for (DownloadEntity e : tasks) list.add(bean(e));
        return list;
    }

    public List<DownloadEntity> getAllNotCompleteTask() {
        List<DownloadEntity> tasks = Aria.download(this).getAllNotCompleteTask();
        return tasks == null ? new ArrayList<>() : tasks;
    }

    public List<DownloadEntity> getAllCompleteTask() {
        List<DownloadEntity> tasks = Aria.download(this).getAllCompleteTask();
        return tasks == null ? new ArrayList<>() : tasks;
    }

    public void download(VCacheBean bean) {
        File dir = new File(App.Companion.getContext().getFilesDir(), "download/" + bean.productNo);
        dir.mkdirs();
        bean.check = false;
        Aria.download(this).load(bean.url)
                .setFilePath(new File(dir, bean.no + ".mp4").getAbsolutePath())
                .setExtendField(JSON.toJSONString(bean))
                .ignoreCheckPermissions()
                .create();
    }

    public void stopAllTask() {
        Aria.download(this).stopAllTask();
    }

    /** Each unfinished task goes on where it stopped. */
    public void resumeAllTask() {
        for (DownloadEntity e : getAllNotCompleteTask()) Aria.download(this).load(e.getId()).ignoreCheckPermissions().resume();
    }

    /** Removes the unfinished tasks, their files too (the downloaded videos stay). */
    public void removeAllTask() {
        for (DownloadEntity e : getAllNotCompleteTask()) Aria.download(this).load(e.getId()).ignoreCheckPermissions().cancel(true);
    }

    /** Removes the course's downloaded videos, files too. */
    public void removeAllCompleteTask2Product(String no) {
        for (DownloadEntity e : getAllCompleteTask()) {
            if (no.equals(bean(e).productNo)) Aria.download(this).load(e.getId()).ignoreCheckPermissions().cancel(true);
        }
    }

    /** The listener follows the tasks' progress and state until it unregisters. */
    public void ariaRegister(DownloadTaskListener listener) {
        Aria.download(listener).register();
    }

    public void ariaUnRegister() {
        Aria.download(this).unRegister();
    }
}
