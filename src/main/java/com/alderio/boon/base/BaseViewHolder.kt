/*
 * Plain RecyclerView view holder that wraps the item view and adds no fields.
 */
package com.alderio.boon.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
