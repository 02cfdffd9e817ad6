/*
 * Lists institution beans by name in the shared list popup and reports the chosen
 * InstitutionInfoBean to its listener.
 */
package com.pellatec.fba.widget.dialog

import com.pellatec.fba.bean.InstitutionInfoBean

class SelectInstitutionPopup : ListSelectPopup<InstitutionInfoBean, SelectInstitutionPopup.OnItemClickListener>({ it.name }) {
    interface OnItemClickListener : ItemListener<InstitutionInfoBean> {
        override fun onItemClick(institutionInfoBean: InstitutionInfoBean)
    }
}
