package cn.net.eldatia.liantigou.economist.pdu.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

import cn.net.eldatia.liantigou.economist.pdu.widget.Loading;
import cn.net.eldatia.liantigou.economist.utils.RouteHelper;
import cn.net.liantigou.pdu.Pdu;

/**
 * A unit's part of a page (a tab). Once its view is made it registers the loading target, then
 * runs initData, initView and initListener, then constructs the unit data from the data pool
 * (u.<unitKey>) or, for SERVER units, from the backend.
 */
public abstract class BaseUnitFragment extends Fragment {
    protected Context context;
    protected Activity activity;
    protected RouteHelper routeHelper;
    protected Loading loading;
    protected LoadService<?> loadService;
    private BaseUnit baseUnit;

    public abstract BaseUnit unitInstance();

    public abstract int getLayout();

    public abstract void initView();

    public abstract void initListener();

    public abstract void initData();

    public abstract void onConstructUnitData(boolean isServer, @Nullable String unitData);

    public abstract View loadingTarget();

    public BaseUnit getBaseUnit() {
        if (baseUnit == null) baseUnit = unitInstance();
        return baseUnit;
    }

    public void setBaseUnit(BaseUnit baseUnit) {
        this.baseUnit = baseUnit;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getContext();
        activity = getActivity();
        routeHelper = new RouteHelper(this);
        loading = new Loading(routeHelper);
        View target = loadingTarget();
        if (target != null) {
            loadService = LoadSir.getDefault().register(target, v -> constructUnitData());
        }
        initData();
        initView();
        initListener();
        constructUnitData();
    }

    public void constructUnitData() {
        BaseUnit unit = getBaseUnit();
        if (unit == null) return;
        if (unit.construct != null && unit.construct == BaseUnitActivity.SERVER) {
            doApi(false, "unit/" + unit.unitKey, unit.param, result -> onConstructUnitData(true, result));
        } else {
            onConstructUnitData(false, Pdu.dp.get("u." + unit.unitKey));
        }
    }

    public void doApi(String path, ApiResult result) {
        doApi(true, path, null, result);
    }

    public void doApi(String path, String json, ApiResult result) {
        doApi(true, path, json, result);
    }

    public void doApi(Boolean showLoading, String path, ApiResult result) {
        doApi(showLoading, path, null, result);
    }

    public void doApi(Boolean showLoading, String path, String json, ApiResult result) {
        if (showLoading && loading != null) loading.start();
        Pdu.api(path, json, BaseUnitActivity.answer(loading, result));
    }
}
