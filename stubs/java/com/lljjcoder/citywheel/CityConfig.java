// Stand-in for the CityPickerView library (com.lljjcoder): the picker's settings, made with CityConfig.Builder.
package com.lljjcoder.citywheel;

/**
 * Title bar text and colours (colours as "#RRGGBB"), sizes in sp, how many levels to pick, the
 * area shown first and whether each wheel wraps around. The look of the wheel itself (visible
 * item count, shadows, divider line, custom item layout) is Android's NumberPicker here, so
 * those builder calls are accepted and have no effect.
 */
public class CityConfig {
    public enum WheelType {
        PRO, PRO_CITY, PRO_CITY_DIS
    }

    private String title = "";
    private int titleTextSize = 18;
    private String titleTextColor = "#333333";
    private String titleBackgroundColor = "#ffffff";
    private String confirmText = "确定";
    private String confirmTextColor = "#333333";
    private int confirmTextSize = 16;
    private String cancelText = "取消";
    private String cancelTextColor = "#999999";
    private int cancelTextSize = 16;
    private WheelType wheelType = WheelType.PRO_CITY_DIS;
    private boolean showBackground = true;
    private String province;
    private String city;
    private String district;
    private boolean provinceCyclic;
    private boolean cityCyclic;
    private boolean districtCyclic;

    public String getTitle() {
        return title;
    }

    public int getTitleTextSize() {
        return titleTextSize;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public String getTitleBackgroundColor() {
        return titleBackgroundColor;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public String getConfirmTextColor() {
        return confirmTextColor;
    }

    public int getConfirmTextSize() {
        return confirmTextSize;
    }

    public String getCancelText() {
        return cancelText;
    }

    public String getCancelTextColor() {
        return cancelTextColor;
    }

    public int getCancelTextSize() {
        return cancelTextSize;
    }

    public WheelType getWheelType() {
        return wheelType;
    }

    public boolean isShowBackground() {
        return showBackground;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public boolean isProvinceCyclic() {
        return provinceCyclic;
    }

    public boolean isCityCyclic() {
        return cityCyclic;
    }

    public boolean isDistrictCyclic() {
        return districtCyclic;
    }

    public static class Builder {
        private final CityConfig config = new CityConfig();

        public Builder title(String title) {
            config.title = title;
            return this;
        }

        public Builder titleTextSize(int sp) {
            config.titleTextSize = sp;
            return this;
        }

        public Builder titleTextColor(String color) {
            config.titleTextColor = color;
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            config.titleBackgroundColor = color;
            return this;
        }

        public Builder confirmText(String text) {
            config.confirmText = text;
            return this;
        }

        public Builder confirTextColor(String color) {
            config.confirmTextColor = color;
            return this;
        }

        public Builder confirmTextSize(int sp) {
            config.confirmTextSize = sp;
            return this;
        }

        public Builder cancelText(String text) {
            config.cancelText = text;
            return this;
        }

        public Builder cancelTextColor(String color) {
            config.cancelTextColor = color;
            return this;
        }

        public Builder cancelTextSize(int sp) {
            config.cancelTextSize = sp;
            return this;
        }

        public Builder setCityWheelType(WheelType type) {
            config.wheelType = type;
            return this;
        }

        /** Whether the screen behind the picker is dimmed. */
        public Builder showBackground(boolean show) {
            config.showBackground = show;
            return this;
        }

        public Builder province(String name) {
            config.province = name;
            return this;
        }

        public Builder city(String name) {
            config.city = name;
            return this;
        }

        public Builder district(String name) {
            config.district = name;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            config.provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            config.cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            config.districtCyclic = cyclic;
            return this;
        }

        /** No effect: NumberPicker shows a fixed number of rows. */
        public Builder visibleItemsCount(int count) {
            return this;
        }

        /** No effect: NumberPicker draws no shadows. */
        public Builder drawShadows(boolean draw) {
            return this;
        }

        /** No effect: NumberPicker's divider comes from the theme. */
        public Builder setLineColor(String color) {
            return this;
        }

        /** No effect: NumberPicker's divider comes from the theme. */
        public Builder setLineHeigh(int height) {
            return this;
        }

        /** No effect: NumberPicker draws its own rows. */
        public Builder setCustomItemLayout(int layout) {
            return this;
        }

        /** No effect: NumberPicker draws its own rows. */
        public Builder setCustomItemTextViewId(int id) {
            return this;
        }

        public CityConfig build() {
            return config;
        }
    }
}
