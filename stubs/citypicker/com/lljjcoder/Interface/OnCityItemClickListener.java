/*
 * Stand-in for the city picker library: the picker's result callback. An abstract class with empty
 * defaults, so callers override what they need. Levels not shown by the wheel type arrive as null.
 */
package com.lljjcoder.Interface;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

public abstract class OnCityItemClickListener {
    /** Confirm was pressed. */
    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) { }

    /** Cancel was pressed, or the dialog was dismissed with back / outside touch. */
    public void onCancel() { }
}
