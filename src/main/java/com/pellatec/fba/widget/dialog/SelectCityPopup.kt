/*
 * Lists city beans by name in the shared list popup and reports the chosen CityBean.
 */
package com.pellatec.fba.widget.dialog

import com.pellatec.fba.bean.CityBean

class SelectCityPopup : ListSelectPopup<CityBean, SelectCityPopup.OnItemClickListener>({ it.name }) {
    interface OnItemClickListener : ItemListener<CityBean> {
        override fun onItemClick(cityBean: CityBean)
    }
}
