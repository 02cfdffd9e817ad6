package com.pellatec.fba.widget.dialog.adapter

import android.content.Context
import com.pellatec.fba.bean.TrainTypeBean

/**
 * Rows for TrainTypeBean items, each labelled by name.
 */
class TrainTypeSelectAdapter(data: List<TrainTypeBean>, context: Context) : TextSelectAdapter<TrainTypeBean>(data, context, { it.name })
