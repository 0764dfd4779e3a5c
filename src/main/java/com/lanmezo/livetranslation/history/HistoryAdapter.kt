/*
 * Shows history sentences in a RecyclerView as plain text views, each colored from its item; each
 * update replaces the whole list and redraws it.
 */
package com.lanmezo.livetranslation.history

import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView

/**
 * One text line per history sentence, in its color.
 */
class HistoryAdapter : RecyclerView.Adapter<HistoryAdapter.ViewHolder>() {

    data class Item(val text: String, @ColorInt val color: Int)

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    private var items: List<Item> = emptyList()

    /**
     * Replaces the list and redraws every row, since no per-item difference is computed.
     */
    fun setItems(items: List<Item>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(TextView(parent.context))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textView.text = items[position].text
        holder.textView.setTextColor(items[position].color)
    }
}
