/*
 * Lists association beans in the shared list popup, labelled by title, with a listener typed to
 * AssociationBean.
 */
package com.pellatec.fba.widget.dialog

import com.pellatec.fba.bean.AssociationBean

class SelectAssociationPopup : ListSelectPopup<AssociationBean, SelectAssociationPopup.OnItemClickListener>({ it.title }) {
    interface OnItemClickListener : ItemListener<AssociationBean> {
        override fun onItemClick(associationBean: AssociationBean)
    }
}
