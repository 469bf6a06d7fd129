/*
 * Binds TaskResultBean clock-in rows and plays their voice notes through StarrySky, using the row
 * id as the song id. The constructor subscribes under the tag taskResult and redraws every row on
 * each player event, so the play label computed in setData follows the player.
 * removePlayerEventListener ends that subscription. Like and video taps go out as data positions
 * to OnItemHandleListener.
 */
package cn.net.eldatia.liantigou.economist.units.task.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.app.Activity;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lzx.starrysky.SongInfo;
import com.lzx.starrysky.StarrySky;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.units.task.model.TaskResultBean;
import cn.net.eldatia.liantigou.economist.utils.DisplayUtil;
import cn.net.eldatia.liantigou.economist.utils.ImageLoad;
import cn.net.eldatia.liantigou.economist.utils.theme.Theme;

/**
 * Clock-in rows: who, when, the text, and the photos, video or voice; the like count toggles. The
 * voice plays through StarrySky; rows redraw as playback changes.
 */
public class TaskResultAdapter extends RecyclerArrayAdapter<TaskResultBean> {
    private static final String TAG = "taskResult";
    private final Activity activity;
    private OnItemHandleListener listener;

    public TaskResultAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
        // The registered listener refers to this adapter and stays registered until
        // removePlayerEventListener is called with the same tag.
        StarrySky.with().addPlayerEventListener(stage -> notifyDataSetChanged(), TAG);
    }

    public void setOnItemHandleListener(OnItemHandleListener listener) {
        this.listener = listener;
    }

    /** Stops following playback. */
    public void removePlayerEventListener() {
        StarrySky.with().removePlayerEventListener(TAG);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<TaskResultBean>(parent, R.layout.item_task_result) {
            @Override
            public void setData(TaskResultBean row) {
                ImageLoad.loadCircle(activity, itemView.findViewById(R.id.iv_avatar), row.avatar);
                ((TextView) itemView.findViewById(R.id.tv_nickname)).setText(row.nickname);
                ((TextView) itemView.findViewById(R.id.tv_date)).setText(row.date);
                ((TextView) itemView.findViewById(R.id.tv_content)).setText(row.content);
                LinearLayout images = itemView.findViewById(R.id.linear_images);
                // Cleared first because holders are reused; otherwise the images of an earlier row
                // would pile up.
                images.removeAllViews();
                if (row.img != null) {
                    for (String url : row.img) {
                        ImageView image = new ImageView(activity);
                        // Each photo is an 80dp square with 5dp on its right, converted to pixels
                        // for the screen density.
                        int size = DisplayUtil.dip2px(activity, 80);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                        lp.rightMargin = DisplayUtil.dip2px(activity, 5);
                        images.addView(image, lp);
                        ImageLoad.load(activity, image, url);
                    }
                }
                // Hidden when img is null or empty, so rows without photos take no space.
                images.setVisibility(images.getChildCount() > 0 ? View.VISIBLE : View.GONE);
                View video = itemView.findViewById(R.id.frame_video);
                video.setVisibility(row.video == null || row.video.isEmpty() ? View.GONE : View.VISIBLE);
                video.setOnClickListener(v -> {
                    if (listener != null) listener.onClickVideo(getDataPosition());
                });
                TextView voice = itemView.findViewById(R.id.tv_voice);
                voice.setVisibility(row.voice == null || row.voice.isEmpty() ? View.GONE : View.VISIBLE);
                // True only when this row's id is the song now loaded and the player is playing. A
                // loaded but paused song shows the play label.
                boolean playing = row.id != null && row.id.equals(StarrySky.with().getNowPlayingSongId()) && StarrySky.with().isPlaying();
                voice.setText(playing ? "■ 停止播放" : "▶ 播放语音");
                // Captures playing as it was at bind time. Each player event rebinds the row, so
                // the captured value matches the label on screen.
                voice.setOnClickListener(v -> {
                    if (playing) {
                        StarrySky.with().stopMusic();
                    } else {
                        // The SongInfo carries only the row id and the voice url. The id is what
                        // the playing check later compares with the now-playing song id.
                        SongInfo song = new SongInfo();
                        song.setSongId(row.id);
                        song.setSongUrl(row.voice);
                        StarrySky.with().playMusicByInfo(song);
                    }
                });
                TextView like = itemView.findViewById(R.id.tv_like);
                // Nothing here changes praise_num or is_praise. The row only changes once the
                // listener updates the bean and the row is redrawn.
                like.setText((row.isPraise() ? "♥ " : "♡ ") + row.praise_num);
                like.setTextColor(Theme.instance().color(row.isPraise() ? R.color.primary : R.color.common666));
                like.setOnClickListener(v -> {
                    if (listener != null) listener.onLike(getDataPosition());
                });
            }
        };
    }

    public interface OnItemHandleListener {
        void onLike(int position);

        void onClickVideo(int position);
    }
}
