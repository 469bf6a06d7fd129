/*
 * Shows the download queue as a recycler list and keeps each row in step with Aria. Building the
 * adapter registers it with DownloadModule as a task listener. Each Aria callback passes through
 * follow, which finds the row with the task's id and either copies percent and state into it or,
 * on complete or cancel, removes it. unRegisterTask ends the listening. isAllStop reads only the
 * rows' stored states, so it is as current as the last callback.
 */
package cn.net.eldatia.liantigou.economist.units.download.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.inf.IEntity;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadTaskListener;
import com.arialyy.aria.core.task.DownloadTask;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.units.download.model.DownloadModule;

/**
 * The download queue: each video with its progress and state. It follows its tasks through Aria's
 * listener interface (no annotation compiler) from its making until unRegisterTask.
 */
public class DownloadListAdapter extends RecyclerArrayAdapter<DownloadEntity> implements DownloadTaskListener {

    public DownloadListAdapter(Context context) {
        super(context);
        // Registration happens in the constructor, so every adapter built keeps receiving
        // callbacks until unRegisterTask is called on it.
        DownloadModule.getInstance().ariaRegister(this);
    }

    /** True when no task of the queue is running or waiting to run. */
    public boolean isAllStop() {
        // With no rows the loop never runs and the result is true.
        for (DownloadEntity e : getAllData()) {
            if (e.getState() == IEntity.STATE_RUNNING || e.getState() == IEntity.STATE_WAIT) return false;
        }
        return true;
    }

    /** The rows follow no task any more. */
    public void unRegisterTask() {
        // This undoes the register call made in the constructor; notifyDataSetChanged then redraws
        // the rows with the states they last received.
        Aria.download(this).unRegister();
        notifyDataSetChanged();
    }

    /** The task's row takes its progress and state; a finished task leaves the queue. */
    private void follow(DownloadTask task, boolean done) {
        List<DownloadEntity> rows = getAllData();
        for (int i = 0; i < rows.size(); i++) {
            // Rows are matched by entity id, not by position, so a callback for a task with no row
            // here changes nothing.
            if (rows.get(i).getId() != task.getEntity().getId()) continue;
            if (done) {
                // Returning right after remove keeps the loop from reading indexes that have just
                // shifted down by one.
                remove(i);
                return;
            }
            // The values go onto the row's own entity, which is what setData reads when
            // notifyItemChanged rebinds position i.
            rows.get(i).setPercent(task.getEntity().getPercent());
            rows.get(i).setState(task.getEntity().getState());
            notifyItemChanged(i);
        }
    }

    @Override public void onWait(DownloadTask task) { follow(task, false); }
    @Override public void onPre(DownloadTask task) { follow(task, false); }
    @Override public void onTaskPre(DownloadTask task) { follow(task, false); }
    @Override public void onTaskResume(DownloadTask task) { follow(task, false); }
    @Override public void onTaskStart(DownloadTask task) { follow(task, false); }
    @Override public void onTaskStop(DownloadTask task) { follow(task, false); }
    @Override public void onTaskCancel(DownloadTask task) { follow(task, true); }
    /**
     * A failed task keeps its row with whatever state Aria reports; only complete and cancel
     * remove a row.
     */
    @Override public void onTaskFail(DownloadTask task, Exception e) { follow(task, false); }
    @Override public void onTaskComplete(DownloadTask task) { follow(task, true); }
    @Override public void onTaskRunning(DownloadTask task) { follow(task, false); }
    @Override public void onNoSupportBreakPoint(DownloadTask task) { }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<DownloadEntity>(parent, R.layout.item_download_list) {
            @Override
            public void setData(DownloadEntity data) {
                ((TextView) itemView.findViewById(R.id.tv_name)).setText(DownloadModule.bean(data).name);
                ((ProgressBar) itemView.findViewById(R.id.progressBar)).setProgress(data.getPercent());
                // A waiting task counts as running and shows its percent; any other state, such as
                // stopped, shows the paused text.
                boolean running = data.getState() == IEntity.STATE_RUNNING || data.getState() == IEntity.STATE_WAIT;
                ((TextView) itemView.findViewById(R.id.tv_state)).setText(running ? data.getPercent() + "%" : "已暂停");
            }
        };
    }
}
