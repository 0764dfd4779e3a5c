/*
 * Shows live sentences in a RecyclerView as plain text views, each with its own text, color and
 * font size; setting items replaces the list and redraws all rows.
 */
package com.lanmezo.livetranslation.live

import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView

/**
 * One text line per live sentence, in its color and font size (sp).
 */
class LiveSentencesAdapter : RecyclerView.Adapter<LiveSentencesAdapter.ViewHolder>() {

    data class Item(val message: String, @ColorInt val color: Int, val fontSize: Float)

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    private var items: List<Item> = emptyList()

    fun setItems(items: List<Item>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(TextView(parent.context))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        with(items[position]) {
            holder.textView.text = message
            holder.textView.setTextColor(color)
            // The size is read as scaled pixels, so it follows the user's font scale; for example
            // 18 gives 18sp.
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
        }
    }
}
