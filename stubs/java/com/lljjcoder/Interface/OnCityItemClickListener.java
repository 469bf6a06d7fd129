// Stand-in for the CityPickerView library (com.lljjcoder): the callback for a confirmed area.
package com.lljjcoder.Interface;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

/** Override onSelected; levels that the wheel type does not show arrive as null. */
public abstract class OnCityItemClickListener {
    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
    }
}
