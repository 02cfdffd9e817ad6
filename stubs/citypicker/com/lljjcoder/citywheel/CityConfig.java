/*
 * Stand-in for the city picker library: the picker's look and behaviour, made with CityConfig.Builder.
 * CityPickerView reads it through the getters.
 */
package com.lljjcoder.citywheel;

public class CityConfig {
    /** How many wheels: province only, province + city, or province + city + district. */
    public enum WheelType { PRO, PRO_CITY, PRO_CITY_DIS }

    private final Builder b;

    private CityConfig(Builder b) { this.b = b; }

    public String getTitle() { return b.title; }
    public int getTitleTextSize() { return b.titleTextSize; }
    public String getTitleTextColor() { return b.titleTextColor; }
    public String getTitleBackgroundColor() { return b.titleBackgroundColor; }
    public String getConfirmTextColor() { return b.confirmTextColor; }
    public String getConfirmText() { return b.confirmText; }
    public int getConfirmTextSize() { return b.confirmTextSize; }
    public String getCancelTextColor() { return b.cancelTextColor; }
    public String getCancelText() { return b.cancelText; }
    public int getCancelTextSize() { return b.cancelTextSize; }
    public String getDefaultProvinceName() { return b.province; }
    public String getDefaultCityName() { return b.city; }
    public WheelType getWheelType() { return b.wheelType; }
    public boolean isShowBackground() { return b.showBackground; }
    public int getVisibleItems() { return b.visibleItems; }
    public boolean isProvinceCyclic() { return b.provinceCyclic; }
    public boolean isCityCyclic() { return b.cityCyclic; }
    public boolean isDistrictCyclic() { return b.districtCyclic; }
    public boolean isDrawShadows() { return b.drawShadows; }
    public String getLineColor() { return b.lineColor; }
    public int getLineHeigh() { return b.lineHeight; }
    public boolean isShowGAT() { return b.showGAT; }

    public static class Builder {
        String title = "选择地区";
        int titleTextSize = 18;
        String titleTextColor = "#585858";
        String titleBackgroundColor = "#E9E9E9";
        String confirmTextColor = "#0000FF";
        String confirmText = "确定";
        int confirmTextSize = 16;
        String cancelTextColor = "#000000";
        String cancelText = "取消";
        int cancelTextSize = 16;
        String province;
        String city;
        WheelType wheelType = WheelType.PRO_CITY_DIS;
        boolean showBackground = true;
        int visibleItems = 5;
        boolean provinceCyclic = true;
        boolean cityCyclic = true;
        boolean districtCyclic = true;
        boolean drawShadows = true;
        String lineColor = "#C7C7C7";
        int lineHeight = 2;
        boolean showGAT = false;

        public Builder() { }

        public Builder title(String v) { title = v; return this; }
        public Builder titleTextSize(int v) { titleTextSize = v; return this; }
        public Builder titleTextColor(String v) { titleTextColor = v; return this; }
        public Builder titleBackgroundColor(String v) { titleBackgroundColor = v; return this; }
        /** [sic] confirm button text colour. */
        public Builder confirTextColor(String v) { confirmTextColor = v; return this; }
        public Builder confirmText(String v) { confirmText = v; return this; }
        public Builder confirmTextSize(int v) { confirmTextSize = v; return this; }
        public Builder cancelTextColor(String v) { cancelTextColor = v; return this; }
        public Builder cancelText(String v) { cancelText = v; return this; }
        public Builder cancelTextSize(int v) { cancelTextSize = v; return this; }
        /** Province the wheel opens on (by name); the first one if absent. */
        public Builder province(String v) { province = v; return this; }
        /** City the wheel opens on (by name, within the default province); the first one if absent. */
        public Builder city(String v) { city = v; return this; }
        public Builder setCityWheelType(WheelType v) { wheelType = v; return this; }
        public Builder showBackground(boolean v) { showBackground = v; return this; }
        public Builder visibleItemsCount(int v) { visibleItems = v; return this; }
        public Builder provinceCyclic(boolean v) { provinceCyclic = v; return this; }
        public Builder cityCyclic(boolean v) { cityCyclic = v; return this; }
        public Builder districtCyclic(boolean v) { districtCyclic = v; return this; }
        public Builder drawShadows(boolean v) { drawShadows = v; return this; }
        public Builder setLineColor(String v) { lineColor = v; return this; }
        /** [sic] height in px of the selection lines. */
        public Builder setLineHeigh(int v) { lineHeight = v; return this; }
        /** Whether Hong Kong / Macau / Taiwan entries of the data are listed. */
        public Builder setShowGAT(boolean v) { showGAT = v; return this; }

        public CityConfig build() { return new CityConfig(this); }
    }
}
