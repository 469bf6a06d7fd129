/*
 * Builds the home-screen block that lists the practice points of one subject and routes taps on
 * them to exercises, progress resets or a share-to-unlock flow. getViewHolder inflates the block
 * and creates the adapter, and bindUI must come after it, since it attaches that adapter, reads
 * the subject name and point list from Pdu.dp under keys built from subject_key, and installs the
 * item listeners. The listeners call back into the owning fragment for API requests and routing,
 * and a successful unlock runs bindUI again on the holder saved in targetViewHolder. refresh
 * passes straight to the adapter without reading Pdu.dp again.
 */
package cn.net.eldatia.liantigou.economist.units.home.blocks;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;
import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.model.PointItemBean;
import cn.net.eldatia.liantigou.economist.model.SubjectBean;
import cn.net.eldatia.liantigou.economist.pdu.base.ApiResult;
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnitFragment;
import cn.net.eldatia.liantigou.economist.units.home.adapter.BlockPointItemAdapter;
import cn.net.eldatia.liantigou.economist.utils.ApiHelper;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;
import cn.net.eldatia.liantigou.economist.widget.dialog.ResetProgressDialog;
import cn.net.eldatia.liantigou.economist.widget.dialog.ShareDialog;

import com.alibaba.fastjson.JSON;
import com.lxj.xpopup.XPopup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Point {
    private BaseUnitFragment fragment;
    private Context context;
    public ViewHolder viewHolder;
    private BlockPointItemAdapter adapter;
    /**
     * Holder last passed to bindUI, kept so shareToUnlock can bind it again after an unlock.
     */
    private ViewHolder targetViewHolder;
    /**
     * Subject whose points are shown; when empty, bindUI hides the block's content.
     */
    private String subject_key;

    public Point(@NonNull Context context, @NonNull BaseUnitFragment fragment, String subject_key) {
        this.context = context;
        this.fragment = fragment;
        this.subject_key = subject_key;
    }

    /**
     * Swaps the context and fragment used by later calls; the adapter and holders made with the
     * old context are kept.
     */
    public void refreshContext(@NonNull Context context, @NonNull BaseUnitFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    /**
     * Creates a fresh adapter and inflates blocks_point without attaching it to root; bindUI and
     * refresh use this adapter, so this call has to come first.
     */
    public ViewHolder getViewHolder(ViewGroup root) {
        adapter = new BlockPointItemAdapter(context);
        return this.viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.blocks_point, root, false));
    }

    /**
     * Returns false, with llContent hidden, when there is no subject or no point to list, and true
     * once the list is filled and the listeners are set.
     */
    public boolean bindUI(@NonNull ViewHolder viewHolder) {
        this.targetViewHolder = viewHolder;
        viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        viewHolder.recyclerView.setAdapter(adapter);
        // Set before the subject check, so the link text is filled even when the block ends up
        // hidden.
        viewHolder.tvPointContinue.setText(Pdu.dp.get("u.home.main.blocks_point.right.text"));
        if (TextUtils.isEmpty(this.subject_key)) {
            viewHolder.llContent.setVisibility(View.GONE);
            return false;
        }
        // The subject record is optional: when the lookup gives null, the subject label keeps its
        // previous text.
        SubjectBean sb = JsonUtil.toJSONObject(Pdu.dp.get("p.subject." + subject_key), SubjectBean.class);
        if (sb != null) viewHolder.tvPointSubject.setText(sb.name);
        List<PointItemBean> pointBeans = JsonUtil.toJSONArray(Pdu.dp.get("p.point." + subject_key), PointItemBean.class);
        // Clearing first keeps a repeat bindUI, such as the one after an unlock, from appending
        // the points a second time.
        adapter.clear();
        adapter.addAll(pointBeans);
        adapter.refresh();

        // A subject with zero points is treated like a missing subject_key: the content is hidden
        // and false is returned.
        if (adapter.getCount() == 0) {
            viewHolder.llContent.setVisibility(View.GONE);
            return false;
        }

        // Both handlers send a point that needs sharing to shareToUnlock before any other action.
        adapter.setOnOperationListener(new BlockPointItemAdapter.OnOperationListener() {
            @Override
            public void onItemClick(PointItemBean data) {
                if (data.needShare()) {
                    shareToUnlock(data);
                    return;
                }
                // The dialog gets the point name and a flag that is true when exercise is nonzero,
                // e.g. 0 gives false and 3 gives true.
                new XPopup.Builder(context).asCustom(
                        new ResetProgressDialog(context)
                                .bindData(data.name, data.exercise == 0 ? false : true)
                                .setOnOperateListener(new ResetProgressDialog.OnOperateListener() {
                                    @Override
                                    public void onStart() {
                                        // Same route arguments as onExerciseClick: type point, the
                                        // point key as no, and its name as title.
                                        Map<String, Object> map = new ArrayMap<>();
                                        map.put("type", "point");
                                        map.put("no", data.key);
                                        map.put("title", data.name);
                                        ApiHelper.Companion.getInstance(fragment).toExercise(fragment.routeHelper, map);
                                    }

                                    @Override
                                    public void onReset() {
                                        // The reset request names the point and the subject; on
                                        // success only the adapter is refreshed, so the point list
                                        // is not read from Pdu.dp again here.
                                        Map<String, String> param = new ArrayMap<>();
                                        param.put("type", "point");
                                        param.put("no", data.key);
                                        param.put("subject_key", subject_key);
                                        fragment.doApi("do_exercises/resetSchedule", JSON.toJSONString(param), new ApiResult() {
                                            @Override
                                            public void onSuccess(String result) {
                                                adapter.refresh();
                                            }
                                        });
                                    }
                                })
                ).show();
            }

            @Override
            public void onExerciseClick(PointItemBean data) {
                if (data.needShare()) {
                    shareToUnlock(data);
                    return;
                }
                // Goes straight to the exercise without the reset dialog.
                Map<String, Object> map = new ArrayMap<>();
                map.put("type", "point");
                map.put("no", data.key);
                map.put("title", data.name);
                ApiHelper.Companion.getInstance(fragment).toExercise(fragment.routeHelper, map);
            }
        });

        return true;
    }

    /**
     * Shows the share dialog. After a successful share it calls the unlock API and then re-runs
     * bindUI so the point list is read again. This method is only reached from listeners set in
     * bindUI, so targetViewHolder is already set.
     */
    private void shareToUnlock(final PointItemBean data) {
        new XPopup.Builder(context).asCustom(new ShareDialog(fragment, "share", "", "")
                .setShareSuccessListener(() -> {
                    // The unlock request body carries only the point key, e.g. {"no":"k1"}.
                    Map<String, String> param = new HashMap<>();
                    param.put("no", data.key);
                    fragment.doApi("share/point_unlock", JSON.toJSONString(param), (result) -> {
                        // 刷新界面
                        bindUI(targetViewHolder);
                    });
                })
        ).show();
    }

    /**
     * Only calls the adapter's refresh; picking up changed subject or point data in Pdu.dp needs
     * bindUI.
     */
    public void refresh() {
        adapter.refresh();
    }

    /**
     * Inner class, so each holder keeps a reference to its Point; ButterKnife.bind fills the five
     * annotated fields from itemView by id.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_point_subject)
        TextView tvPointSubject;
        @BindView(R.id.recycler_view)
        RecyclerView recyclerView;
        @BindView(R.id.tv_point_continue)
        TextView tvPointContinue;
        @BindView(R.id.view_empty)
        LinearLayout viewEmpty;
        @BindView(R.id.ll_content)
        LinearLayout llContent;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
