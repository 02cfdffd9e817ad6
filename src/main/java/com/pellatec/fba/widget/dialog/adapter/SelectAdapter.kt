package com.pellatec.fba.widget.dialog.adapter

import android.content.Context

/**
 * Rows for plain strings, each shown as itself.
 */
class SelectAdapter(data: List<String>, context: Context) : TextSelectAdapter<String>(data, context, { it })
