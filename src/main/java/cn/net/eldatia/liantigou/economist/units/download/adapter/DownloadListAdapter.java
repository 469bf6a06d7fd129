package cn.net.eldatia.liantigou.economist.units.download.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arialyy.aria.core.inf.IEntity;
import com.arialyy.aria.core.download.DownloadEntity;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.units.download.model.DownloadModule;

/** The download queue: each video with its progress and state. */
public class DownloadListAdapter extends RecyclerArrayAdapter<DownloadEntity> {

    public DownloadListAdapter(Context context) {
        super(context);
    }

    /** True when no task of the queue is running or waiting to run. */
    public boolean isAllStop() {
        for (DownloadEntity e : getAllData()) {
            if (e.getState() == IEntity.STATE_RUNNING || e.getState() == IEntity.STATE_WAIT) return false;
        }
        return true;
    }

    /** The rows follow no task any more. */
    public void unRegisterTask() {
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<DownloadEntity>(parent, R.layout.item_download_list) {
            @Override
            public void setData(DownloadEntity data) {
                ((TextView) itemView.findViewById(R.id.tv_name)).setText(DownloadModule.bean(data).name);
                ((ProgressBar) itemView.findViewById(R.id.progressBar)).setProgress(data.getPercent());
                boolean running = data.getState() == IEntity.STATE_RUNNING || data.getState() == IEntity.STATE_WAIT;
                ((TextView) itemView.findViewById(R.id.tv_state)).setText(running ? data.getPercent() + "%" : "已暂停");
            }
        };
    }
}
