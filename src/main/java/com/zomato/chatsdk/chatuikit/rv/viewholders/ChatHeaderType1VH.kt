/*
 * Renders a chat screen header into an already-inflated view: title, subtitle, user image, a title
 * tag, a row of tappable right-side icons and a back button. The constructor and init block style
 * the container and back button once, then each bind call refills every part from a
 * ChatHeaderType1Data and reapplies the corner rounding. Clicks go to the optional interaction, so
 * a null interaction turns taps into no-ops. Right-icon visibility changes are reported as
 * tracking events.
 */
package com.zomato.chatsdk.chatuikit.rv.viewholders

import android.view.View
import android.widget.LinearLayout
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.ActionableIcon
import com.zomato.chatsdk.chatuikit.data.ChatHeaderType1Data
import com.zomato.chatsdk.chatuikit.helpers.setHapticFeedback
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.ui.atomiclib.atom.ZCircularImageView
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.ZTag
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.atomiclib.utils.getBackButtonTalkbackText
import com.zomato.ui.atomiclib.utils.getResolvedColorToken
import com.zomato.ui.atomiclib.utils.setIconData
import com.zomato.ui.atomiclib.utils.setImageDataWithVisibility
import com.zomato.ui.atomiclib.utils.setImportanceForAccessibility
import com.zomato.ui.atomiclib.utils.setPartiallyRoundedRectangleBackgroundDrawable
import com.zomato.ui.atomiclib.utils.setTalkbackText
import com.zomato.ui.atomiclib.utils.setTextData
import com.zomato.ui.atomiclib.utils.setUpLayoutParam
import com.zomato.ui.atomiclib.utils.rv.interfaces.RoundedShapeInterface
import com.zomato.ui.lib.utils.setPartiallyRoundedRectangleBackgroundWithGradientAndStroke
import java.lang.ref.WeakReference

/**
 * Wraps a View directly rather than extending RecyclerView.ViewHolder, so the owner holds it and
 * calls bind itself.
 */
class ChatHeaderType1VH(val itemView: View, val interaction: ChatHeaderType1Interaction? = null) {
    /**
     * Last applied radii, compared on the next call so an unchanged shape does not rebuild the
     * background drawable.
     */
    private var roundedShape: RoundedShapeInterface? = null

    fun getRoundedShapeInterface(): RoundedShapeInterface? {
        return roundedShape
    }

    fun setRoundedShapeInterface(value: RoundedShapeInterface?) {
        // Redraws only when a radius differs from the stored one, so the colour set in init stays
        // until some call brings radii that differ from null.
        if ((value?.topRadius != roundedShape?.topRadius || value?.bottomRadius != roundedShape?.bottomRadius)) {
            // A null shape or null radius becomes 0 px; for example top 12 with bottom null rounds
            // only the top edge.
            val topRadius = value?.topRadius?.dpToPX()?.toFloat() ?: 0f
            val bottomRadius = value?.bottomRadius?.dpToPX()?.toFloat() ?: 0f
            // The first four array entries take the top radius and the last four the bottom one,
            // so only the two edges can differ.
            itemView.setPartiallyRoundedRectangleBackgroundDrawable(
                ChatUiKit.getColor(itemView.context, R.color.sushi_white),
                floatArrayOf(topRadius, topRadius, topRadius, topRadius, bottomRadius, bottomRadius, bottomRadius, bottomRadius)
            )
        }
        roundedShape = value
    }

    val title: ZTextView = itemView.findViewById(R.id.title)
    val titleTag: ZTag = itemView.findViewById(R.id.title_tag)
    val titleImageTag: ZRoundedImageView = itemView.findViewById(R.id.title_image_tag)
    val subtitle: ZTextView = itemView.findViewById(R.id.subtitle)
    val rightIcons: LinearLayout = itemView.findViewById(R.id.right_icons)
    val backIcon: ZIconFontTextView = itemView.findViewById(R.id.back)
    val userImage: ZCircularImageView = itemView.findViewById(R.id.user_image)

    /**
     * Padding in pixels applied on all four sides of every right icon built in setRightIcons.
     */
    val iconPadding = ChatUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_mini)

    /**
     * Refills every child on each call, so a reused view shows no leftovers from earlier data.
     */
    fun bind(headerData: ChatHeaderType1Data) {

        title.setTextData(
            ZTextData.create(
                type = 24,
                textData = headerData.title,
                colorAttr = R.attr.color_text_default,
                colorRes = R.color.sushi_black
            )
        )
        subtitle.setTextData(
            ZTextData.create(
                type = 13,
                textData = headerData.subtitle,
                colorAttr = R.attr.color_text_tertiary,
                colorRes = R.color.sushi_grey_600
            )
        )
        setRightIcons(headerData.rightIcons)
        // Sizes the image to 36 dp on both sides before the image data is set.
        userImage.setUpLayoutParam(headerData.userImage, R.dimen.size_36, R.dimen.size_36)
        userImage.setImageDataWithVisibility(headerData.userImage)

        //Set Tag or tag image as per title tag
        val tagInfo = headerData.tagData
        val imageTag = tagInfo?.image
        // An image tag takes precedence: when present the text tag is hidden and its background is
        // left alone.
        if (imageTag != null) {
            titleImageTag.setUpLayoutParam(imageTag, R.dimen.sushi_spacing_extra, R.dimen.sushi_spacing_extra)
            titleImageTag.setImageDataWithVisibility(imageTag)
            titleTag.visibility = View.GONE
        } else {
            //Set tag data
            titleTag.setTagDataWithSizeAndVisibility(
                tagData = tagInfo,
                defaultColor = R.color.color_transparent
            )
            titleImageTag.visibility = View.GONE

            // Background and border drawable
            val radius = (tagInfo?.cornerRadius?.dpToPX()?.toFloat() ?: 0f)
            // With gradient data the tag gets a gradient fill plus a stroke; without it,
            // setBackgroundColorOrGradient styles it from the tag data alone.
            tagInfo?.gradientColorData?.let { gradientColorData ->
                val corners = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
                titleTag.setPartiallyRoundedRectangleBackgroundWithGradientAndStroke(
                    gradientColorData,
                    corners,
                    strokeColor = ChatUiKit.getColor(itemView.context, tagInfo.borderColor)
                        ?: ChatUiKit.getColor(itemView.context, R.color.color_transparent),
                    strokeWidth = ChatUiKit.getDimensionPixelOffset(
                        if (tagInfo.borderColor == null) R.dimen.sushi_spacing_femto else R.dimen.sushi_spacing_pico
                    )
                )
            } ?: titleTag.setBackgroundColorOrGradient(tagInfo)
        }

        backIcon.setOnClickListener {
            interaction?.onBackIconClicked()
        }
        // The header data itself is passed as the rounded shape, so its radii decide the corners
        // on every bind.
        setRoundedShapeInterface(headerData)
    }

    /**
     * Runs after the property initializers above, so backIcon is already found when this block
     * uses it; moving it above them would touch an uninitialized field.
     */
    init {
        //Set elevation separately
        itemView.elevation = ChatUiKit.getDimensionPixelOffset(R.dimen.elevation_regular).toFloat()
        itemView.setBackgroundColor(itemView.context.getResolvedColorToken(ColorToken.COLOR_BACKGROUND_PRIMARY))
        backIcon.setImportanceForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
        backIcon.setTalkbackText(getBackButtonTalkbackText())
    }

    fun setRightIcons(listOfIcons: List<ActionableIcon>?) {
        // Clears earlier icons first so repeated binds do not stack duplicates.
        rightIcons.removeAllViews()
        listOfIcons?.let {
            for (item in listOfIcons) {
                val iconFont = ZIconFontTextView(itemView.context)
                iconFont.setIconData(item.iconData, ChatUiKit.getAccentColor(itemView.context))
                iconFont.setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
                iconFont.setOnClickListener {
                    // The container is passed through a WeakReference, so a receiver that keeps it
                    // does not keep the header view strongly reachable.
                    interaction?.onRightIconClicked(item.action, WeakReference(itemView))
                    it.setHapticFeedback()
                }

                rightIcons.addView(iconFont)
            }
        }
        // Joins the icon codes with ", ", for example "a, b"; a null list gives the text "null".
        val iconString = listOfIcons?.map { it.iconData?._code }?.joinToString().toString()
        // Visible only when the list is non-null and holds at least one icon.
        updateRightIconsVisibility(!(listOfIcons == null || listOfIcons.size <= 0), iconString)
    }

    fun updateRightIconsVisibility(isVisible: Boolean, icons: String) {
        // Fires a tracking event only when the requested state differs from the current one, so
        // repeated binds in the same state send nothing.
        if (isVisible != (rightIcons.visibility == View.VISIBLE)) {
            ChatUiKit.trackJumboEvent(
                if (isVisible) "HEADER_RIGHT_ICON_VISIBLE" else "HEADER_RIGHT_ICON_GONE",
                hashMapOf("icons" to icons)
            )
        }
        rightIcons.visibility = if (!isVisible) View.GONE else View.VISIBLE
    }

    interface ChatHeaderType1Interaction {
        fun onBackIconClicked()
        fun onRightIconClicked(action: Any?, containerView: WeakReference<View>)
    }

    companion object
}
