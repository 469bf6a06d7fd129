// Stand-in for the CityPickerView library (com.lljjcoder): a bottom dialog of NumberPicker wheels over a small built-in area list.
package com.lljjcoder.style.citypickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Call init(context) and setConfig, then showCityPicker(): a dialog at the bottom of the screen
 * with cancel / title / confirm and one wheel per level (province, city, district, as the
 * config's wheel type asks). Confirm passes the chosen beans to the listener. The areas are a
 * few provinces built in below, not the full national list.
 */
public class CityPickerView {
    /** Province|city:district,district;city:district,... */
    private static final String[] AREAS = {
            "北京市|北京市:东城区,西城区,朝阳区,海淀区,丰台区,石景山区",
            "上海市|上海市:黄浦区,徐汇区,长宁区,静安区,普陀区,浦东新区",
            "重庆市|重庆市:渝中区,江北区,南岸区,沙坪坝区,九龙坡区,渝北区",
            "广东省|广州市:越秀区,海珠区,天河区,白云区;深圳市:福田区,罗湖区,南山区,宝安区",
            "四川省|成都市:锦江区,青羊区,金牛区,武侯区,成华区;绵阳市:涪城区,游仙区",
            "浙江省|杭州市:上城区,拱墅区,西湖区,滨江区;宁波市:海曙区,江北区,鄞州区",
    };

    private Context context;
    private CityConfig config = new CityConfig.Builder().build();
    private OnCityItemClickListener listener;
    private List<ProvinceBean> provinces;

    public void init(Context context) {
        this.context = context;
        if (provinces == null) {
            provinces = parse();
        }
    }

    public void setConfig(CityConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        if (context == null) {
            return;
        }
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(color(config.getTitleBackgroundColor(), Color.WHITE));
        TextView cancel = text(config.getCancelText(), config.getCancelTextSize(), config.getCancelTextColor());
        TextView title = text(config.getTitle(), config.getTitleTextSize(), config.getTitleTextColor());
        title.setGravity(Gravity.CENTER);
        TextView confirm = text(config.getConfirmText(), config.getConfirmTextSize(), config.getConfirmTextColor());
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);

        int levels = config.getWheelType() == CityConfig.WheelType.PRO ? 1
                : config.getWheelType() == CityConfig.WheelType.PRO_CITY ? 2 : 3;
        LinearLayout wheels = new LinearLayout(context);
        NumberPicker provinceWheel = wheel(wheels);
        NumberPicker cityWheel = levels > 1 ? wheel(wheels) : null;
        NumberPicker districtWheel = levels > 2 ? wheel(wheels) : null;
        root.addView(wheels);

        List<String> provinceNames = new ArrayList<>();
        for (ProvinceBean p : provinces) {
            provinceNames.add(p.getName());
        }
        fill(provinceWheel, provinceNames, config.getProvince(), config.isProvinceCyclic());
        Runnable fillDistricts = () -> {
            if (districtWheel != null) {
                fill(districtWheel, districtNames(city(provinceWheel, cityWheel)), config.getDistrict(),
                        config.isDistrictCyclic());
            }
        };
        Runnable fillCities = () -> {
            if (cityWheel != null) {
                fill(cityWheel, cityNames(provinces.get(provinceWheel.getValue())), config.getCity(),
                        config.isCityCyclic());
                fillDistricts.run();
            }
        };
        fillCities.run();
        provinceWheel.setOnValueChangedListener((picker, oldValue, newValue) -> fillCities.run());
        if (cityWheel != null) {
            cityWheel.setOnValueChangedListener((picker, oldValue, newValue) -> fillDistricts.run());
        }

        // In this stub, cancel only closes the dialog and tells the listener nothing, unlike the
        // library, whose listener also has an onCancel callback that runs when the picker is
        // cancelled.
        cancel.setOnClickListener(v -> dialog.dismiss());
        confirm.setOnClickListener(v -> {
            ProvinceBean province = provinces.get(provinceWheel.getValue());
            CityBean city = city(provinceWheel, cityWheel);
            DistrictBean district = city == null || districtWheel == null ? null
                    : city.getDistrictList().get(districtWheel.getValue());
            dialog.dismiss();
            if (listener != null) {
                listener.onSelected(province, city, district);
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (!config.isShowBackground()) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        dialog.show();
    }

    private CityBean city(NumberPicker provinceWheel, NumberPicker cityWheel) {
        return cityWheel == null ? null : provinces.get(provinceWheel.getValue()).getCityList().get(cityWheel.getValue());
    }

    private static List<String> cityNames(ProvinceBean province) {
        List<String> names = new ArrayList<>();
        for (CityBean c : province.getCityList()) {
            names.add(c.getName());
        }
        return names;
    }

    private static List<String> districtNames(CityBean city) {
        List<String> names = new ArrayList<>();
        for (DistrictBean d : city.getDistrictList()) {
            names.add(d.getName());
        }
        return names;
    }

    /** Shows names on the wheel, selecting preferred if present, else the first. */
    private static void fill(NumberPicker wheel, List<String> names, String preferred, boolean cyclic) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.size() - 1);
        wheel.setDisplayedValues(names.toArray(new String[0]));
        wheel.setWrapSelectorWheel(cyclic);
        int index = names.indexOf(preferred);
        wheel.setValue(Math.max(index, 0));
    }

    private NumberPicker wheel(LinearLayout parent) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private TextView text(String value, int sp, String color) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color(color, Color.DKGRAY));
        int pad = Math.round(14 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private static int color(String value, int fallback) {
        try {
            return Color.parseColor(value);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static List<ProvinceBean> parse() {
        List<ProvinceBean> list = new ArrayList<>();
        for (String area : AREAS) {
            String[] province = area.split("\\|");
            List<CityBean> cities = new ArrayList<>();
            for (String entry : province[1].split(";")) {
                String[] city = entry.split(":");
                List<DistrictBean> districts = new ArrayList<>();
                for (String name : city[1].split(",")) {
                    districts.add(new DistrictBean(name));
                }
                cities.add(new CityBean(city[0], districts));
            }
            list.add(new ProvinceBean(province[0], cities));
        }
        return list;
    }
}
