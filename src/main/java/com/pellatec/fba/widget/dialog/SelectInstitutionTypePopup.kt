/*
 * Lists institution type beans by name in the shared list popup and reports the chosen
 * InstitutionTypeBean to its listener.
 */
package com.pellatec.fba.widget.dialog

import com.pellatec.fba.bean.InstitutionTypeBean

class SelectInstitutionTypePopup : ListSelectPopup<InstitutionTypeBean, SelectInstitutionTypePopup.OnItemClickListener>({ it.name }) {
    interface OnItemClickListener : ItemListener<InstitutionTypeBean> {
        override fun onItemClick(institutionTypeBean: InstitutionTypeBean)
    }
}
