/*
 * A vertical LinearLayout that renders ComposableRvData items without a RecyclerView. Renderers
 * are registered at construction, one per item class. setData matches each item to a renderer by
 * its exact runtime class, creates and binds a view holder, and appends its itemView in list
 * order. It then applies any spacing and background the item carries. Finally the container draws
 * a rounded, stroked background around all children.
 */
package com.zomato.ui.atomiclib.utils.rv

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.atomiclib.utils.setMarginFromSpacingConfigData
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.rv.data.ComposableRvData
import com.zomato.ui.atomiclib.utils.rv.data.SpacingConfigurationHolder
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewRenderer
import com.zomato.ui.snippet.core.R
import java.lang.reflect.Type

class ComposableListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    renderers: List<ViewRenderer<UniversalRvData, RecyclerView.ViewHolder>>
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes),
    DataBindable<ComposableRvData> {
    /**
     * Parallel to mTypes: a renderer's index here equals its type's index there, and
     * registerRenderer keeps the two in step.
     */
    private val mRenderers: MutableList<ViewRenderer<UniversalRvData, RecyclerView.ViewHolder>?> =
        ArrayList()
    private val mTypes = ArrayList<Type>()

    init {
        registerRenderers(renderers)
        setupView()
    }

    private fun registerRenderers(renderer: List<*>?) {
        // Entries that are not ViewRenderers are skipped. The cast is unchecked, so generic
        // arguments are not verified.
        renderer?.takeIf { it.isNotEmpty() }?.forEach { item ->
            @Suppress("UNCHECKED_CAST")
            (item as? ViewRenderer<UniversalRvData, RecyclerView.ViewHolder>)
                ?.let { registerRenderer(it) }
        }
    }

    /**
     * Overload taking ColorData; the inner call resolves to View's Int version. Nothing happens if
     * the color cannot be resolved.
     */
    private fun View.setBackgroundColor(colorData: ColorData) {
        this@ComposableListView.context?.let { listContext ->
            getColorFromData(listContext, colorData)?.let {
                setBackgroundColor(it)
            }
        }
    }

    private fun setupView() {
        orientation = VERTICAL
        // Clips children to the outline of the rounded background set in setData.
        clipToOutline = true
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT,
        )
    }

    fun registerRenderer(renderer: ViewRenderer<UniversalRvData, RecyclerView.ViewHolder>) {
        val type: Type = renderer.type
        // Registering two renderers that report the same type throws, so lookup by type stays
        // unambiguous.
        if (mTypes.contains(type)) throw RuntimeException(
            "ViewRenderer already registered for this type: " + type
        )
        mTypes.add(type)
        mRenderers.add(renderer)
    }


    override fun setData(data: ComposableRvData?) {
        data ?: return
        // The list is built only once. Later calls, even with different data, are ignored while
        // children exist.
        if(childCount>0) return
        val strokeColor = data.strokeColor?.getColor(context) ?: context.resources.getColor(
            R.color.sushi_home_seperator_color
        )
        val bgColor = data.bgColor?.getColor(context) ?: context.resources.getColor(
            R.color.color_transparent
        )
        // data.radius and data.strokeWidth are dimension resource ids, resolved to pixels here.
        val radius = context.resources.getDimensionPixelOffset(data.radius).toFloat()
        val strokeWidth = context.resources.getDimensionPixelOffset(data.strokeWidth)
        data.listItems?.forEach {
            // Matching uses the exact class, so a subclass of a registered type is not found. An
            // unmatched class gives index -1, and the item is skipped when getSafely returns no
            // renderer for it.
            val rendererIndex = mTypes.indexOf(it.javaClass)
            val renderer = mRenderers.getSafely(rendererIndex)
            if (renderer != null) {
                // The holder is created with this view as parent, but its itemView is attached
                // only after binding.
                val viewHolder: RecyclerView.ViewHolder = renderer.createViewHolder(this)
                (renderer).bindView(it, viewHolder)
                addView(viewHolder.itemView)
                (it as? SpacingConfigurationHolder)?.let {
                    setMarginFromSpacingConfigData(viewHolder.itemView, it.spacingConfiguration)
                }
                (it as? BackgroundColorProvider)?.bgColor?.let {
                    viewHolder.itemView.setBackgroundColor(it)
                }
            }
        }

        // Applied after all children are added, using the stroke and background defaults chosen
        // above when data gives none.
        this.setRoundedRectangleBackgroundDrawableWithStroke(
            bgColor,
            radius,
            strokeColor,
            strokeWidth,
        )

    }


}
