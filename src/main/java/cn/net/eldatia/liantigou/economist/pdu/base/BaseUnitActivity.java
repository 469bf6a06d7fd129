package cn.net.eldatia.liantigou.economist.pdu.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

import cn.net.eldatia.liantigou.economist.pdu.utils.AtyManager;
import cn.net.eldatia.liantigou.economist.pdu.widget.Alert;
import cn.net.eldatia.liantigou.economist.pdu.widget.Loading;
import cn.net.eldatia.liantigou.economist.utils.RouteHelper;
import cn.net.eldatia.liantigou.economist.widget.loadsir.LoadingCallback;
import cn.net.eldatia.liantigou.economist.widget.loadsir.TimeoutCallback;
import cn.net.liantigou.pdu.Pdu;
import cn.net.liantigou.pdu.api.ApiCallBack;

/**
 * A unit's page. It takes its unit from the intent extra "unit" (else unitInstance()), builds its
 * view, then constructs the unit data: from the backend ("unit/<unitKey>" with the unit's param)
 * for SERVER units, else from the data pool (u.<unitKey>).
 */
public abstract class BaseUnitActivity extends AppCompatActivity {
    public static final int SERVER = 1;
    public static final int LOCAL = 2;

    protected Context context;
    protected Activity activity;
    public BaseUnit baseUnit;
    protected RouteHelper routeHelper;
    protected Loading loading;
    protected LoadService<?> loadService;

    protected abstract BaseUnit unitInstance();

    public abstract int bindLayout();

    public abstract void initData(@Nullable Bundle bundle);

    public abstract void initView(@Nullable Bundle savedInstanceState, @Nullable View contentView);

    public abstract void onConstructUnitData(boolean isServer, @Nullable String unitData);

    public abstract void reload(@Nullable String options);

    /** The view that the loading, empty and timeout states cover; none by default. */
    public View loadingTarget() {
        return null;
    }

    public void doBusiness() {
    }

    protected void loadTheme() {
    }

    /** Page command postApi://: the page's own handler does the call. */
    public void postApi(Activity activity, String options) {
    }

    /** Page command cmd_share://. */
    public void cmd_share(Activity activity, String options) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        AtyManager.getInstance().addActivity(this);
        routeHelper = new RouteHelper(this);
        BaseUnit unit = getIntent().getParcelableExtra("unit");
        baseUnit = unit != null ? unit : unitInstance();
        initData(getIntent().getExtras());
        loadTheme();
        setContentView(bindLayout());
        loading = new Loading(routeHelper);
        View target = loadingTarget();
        if (target != null) {
            loadService = LoadSir.getDefault().register(target, v -> constructUnitData());
        }
        initView(savedInstanceState, findViewById(android.R.id.content));
        constructUnitData();
        doBusiness();
    }

    @Override
    protected void onDestroy() {
        AtyManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public void constructUnitData() {
        if (baseUnit == null) return;
        if (baseUnit.construct != null && baseUnit.construct == SERVER) {
            if (loadService != null) loadService.showCallback(LoadingCallback.class);
            doApi(false, "unit/" + baseUnit.unitKey, baseUnit.param, new ApiErrorResult() {
                @Override
                public void onSuccess(String result) {
                    if (loadService != null) loadService.showSuccess();
                    onConstructUnitData(true, result);
                }

                @Override
                public void onError(String error) {
                    if (loadService != null) loadService.showCallback(TimeoutCallback.class);
                    Alert.open(error);
                }
            });
        } else {
            onConstructUnitData(false, Pdu.dp.get("u." + baseUnit.unitKey));
        }
    }

    public void doApi(String path, ApiResult result) {
        doApi(true, path, null, result);
    }

    public void doApi(String path, String json, ApiResult result) {
        doApi(true, path, json, result);
    }

    public void doApi(boolean showLoading, String path, ApiResult result) {
        doApi(showLoading, path, null, result);
    }

    public void doApi(boolean showLoading, String path, String json, ApiResult result) {
        if (showLoading && loading != null) loading.start();
        Pdu.api(path, json, answer(loading, result));
    }

    /** Ends the loading popup, then passes on the answer; a failure without a handler is a toast. */
    static ApiCallBack answer(Loading loading, ApiResult result) {
        return new ApiCallBack() {
            @Override
            public void onResponse(String response, boolean isUpdated) {
                if (loading != null) loading.finish();
                result.onSuccess(response);
            }

            @Override
            public void onError(String message) {
                if (loading != null) loading.finish();
                if (result instanceof ApiErrorResult) {
                    ((ApiErrorResult) result).onError(message);
                } else {
                    Alert.open(message);
                }
            }
        };
    }
}
