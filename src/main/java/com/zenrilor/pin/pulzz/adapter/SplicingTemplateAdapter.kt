/*
 * Holds the current template list, an optional bitmap list and one listener; setData replaces both
 * lists and rebinds every cell. Each cell is a SquarePuzzleView set up once in onCreateViewHolder,
 * with touch off and grey inner and outer lines, so a preview shows the layout's outline. A click
 * looks up the holder's position at click time and hands that template and index to the listener,
 * if one is set.
 */
package com.zenrilor.pin.pulzz.adapter

import android.graphics.Bitmap
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.xiaopo.flying.puzzle.PuzzleLayout
import com.xiaopo.flying.puzzle.SquarePuzzleView
import com.zenrilor.pin.pulzz.R

/**
 * The grid of puzzle templates: each cell previews its template's areas, a tap reports the template.
 */
class SplicingTemplateAdapter : RecyclerView.Adapter<SplicingTemplateAdapter.Holder>() {

    interface OnTemplateSelectedListener {
        fun onTemplateSelected(layout: PuzzleLayout, position: Int)
    }

    class Holder(val view: SquarePuzzleView) : RecyclerView.ViewHolder(view)

    private var layouts = listOf<PuzzleLayout>()
    private var bitmaps: List<Bitmap>? = null
    private var listener: OnTemplateSelectedListener? = null

    /** Shows [layouts]; with [bitmaps], each preview is filled with them. */
    fun setData(layouts: List<PuzzleLayout>, bitmaps: List<Bitmap>?) {
        this.layouts = layouts
        this.bitmaps = bitmaps
        notifyDataSetChanged()
    }

    fun setOnTemplateSelectedListener(listener: OnTemplateSelectedListener) {
        this.listener = listener
    }

    override fun getItemCount() = layouts.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_splicing_template, parent, false) as SquarePuzzleView
        view.setTouchEnable(false)
        view.setNeedDrawLine(true)
        view.setNeedDrawOuterLine(true)
        view.setLineColor(Color.GRAY)
        val holder = Holder(view)
        view.setOnClickListener {
            // Read when the click happens rather than captured at creation, because a recycled
            // holder shows other positions later.
            val position = holder.bindingAdapterPosition
            listener?.onTemplateSelected(layouts[position], position)
        }
        return holder
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.view.setPuzzleLayout(layouts[position])
        // Without bitmaps the pieces stay empty; with them, every cell is given the same list.
        bitmaps?.let { holder.view.addPieces(it) }
    }
}
