package cn.net.eldatia.liantigou.economist.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit;
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnitActivity;

/**
 * A container page: the units of its container show as its parts. changeFragment gets the unit
 * it was opened with, and each unit opened later while it runs.
 */
public abstract class BaseMainActivity extends BaseUnitActivity {

    @Override
    protected BaseUnit unitInstance() {
        return null;
    }

    @Override
    public void onConstructUnitData(boolean isServer, @Nullable String unitData) {
    }

    public void changeFragment(@Nullable BaseUnit baseUnit) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeFragment(baseUnit);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        BaseUnit unit = intent.getParcelableExtra("unit");
        if (unit != null) changeFragment(unit);
    }
}
