/*
 * Shared base for chat message bubble views: an abstract LinearLayout whose subclasses supply the
 * current bubble data through getData and hide their own reaction icon, while this class styles
 * the bubble container, outer padding, owner avatar, name, timestamp, reaction chip and group
 * header from a BaseBubbleData. setTailAndMargin is the usual entry point, choosing the background
 * and the bottom padding from the same last-message flags. The long-press listener calls getData
 * only when the press happens, so it reports whatever data the subclass holds at that moment.
 */
package com.zomato.chatsdk.chatuikit.snippets

import android.content.Context
import android.text.InputFilter
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.BaseBubbleData
import com.zomato.chatsdk.chatuikit.data.ChatCollectionData
import com.zomato.chatsdk.chatuikit.data.OwnerType
import com.zomato.chatsdk.chatuikit.helpers.setBubbleColor
import com.zomato.chatsdk.chatuikit.helpers.setRectangularBackground
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.ui.atomiclib.atom.ZCircularImageView
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.config.LayoutConfigData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.ZIconData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.dpToPXFloat
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.atomiclib.utils.setImageDataWithNoPlaceholder
import com.zomato.ui.atomiclib.utils.setImageDataWithVisibility
import com.zomato.ui.atomiclib.utils.setIconData
import com.zomato.ui.atomiclib.utils.setPaddingFromLayoutConfigData
import com.zomato.ui.atomiclib.utils.setTextData
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown
import com.zomato.ui.atomiclib.utils.setUpLayoutParam

/**
 * This class is the base class for each chat bubble. Each chat bubble extends this class and make changes to it as per their need/data
 */
abstract class BaseBubbleProperties @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    open val interaction: ChatCollectionData.ChatCollectionInteraction? = null
) : LinearLayout(ctx, attrs, defStyleAttr, defStyleRes) {

    /**
     * Read lazily by the long-press listener, so the subclass must keep it pointing at the
     * currently bound item.
     */
    abstract fun getData() : BaseBubbleData?

    abstract fun hideReactionIcon()

    /**
     * Sets all four paddings to zero and resets to full width and wrap height, undoing the bottom
     * gap that setBaseLayoutParams adds.
     */
    fun removeBottomPadding() {
        val bubbleLayoutParams = LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        val layoutConfigData = LayoutConfigData(0, 0, 0, 0, R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0, 0, 0)
        setPaddingFromLayoutConfigData(layoutConfigData)
        layoutParams = bubbleLayoutParams
    }

    /**
     * Does nothing unless both itemData and its owner type are present. Header bubbles get the
     * owner's centered background. Otherwise, when the new bubble flag is on, the existing
     * background is kept. When it is off, a non-null ctx loads the tailed drawable if isLast and
     * the normal one if not, and a null ctx falls back to setting the tail direction on the
     * container itself.
     */
    fun setBackgroundDrawable( bubbleContainer: ChatBubbleBackground?, ctx: Context?, itemData: BaseBubbleData?, isLast: Boolean) {
        val ownerType = itemData?.owner?.ownerType
        if (itemData != null && ownerType != null) {
            if (itemData.shouldShowHeader) {
                bubbleContainer?.background = ChatUiKit.getDrawable(ownerType.normalCenteredBackground)
            } else {
                if (ChatUiKit.chatUiInitInterface?.isNewChatBubbleEnabled() == true) {
                    // Background is left unchanged
                } else {
                    if (ctx != null) {
                        bubbleContainer?.background = ContextCompat.getDrawable(ctx,
                            if (isLast) ownerType.tailedBackground else ownerType.normalBackground
                        )
                    } else {
                        bubbleContainer?.setBubbleDirectionAndTail(ownerType.tailDirection, isLast)
                    }
                }
            }
            // Corner rounding only applies when the background is a LayerDrawable whose first
            // layer is a GradientDrawable; any other background keeps its own corners.
            val backgroundDrawable = (bubbleContainer?.background as? LayerDrawable)?.getDrawable(0) as? GradientDrawable
            backgroundDrawable?.let {
                // With no border radius configured, 12 dp is used, and all eight entries (x and y
                // for each of the four corners) get that same pixel value.
                val cornerRadius = itemData.baseChatSnippetBubbleConfig?.border?.radius ?: 12f
                val cornersRadius = dpToPXFloat(cornerRadius)
                 it.cornerRadii =  floatArrayOf(
                    cornersRadius, cornersRadius, // Top left radius in px
                    cornersRadius, cornersRadius, // Top right radius in px
                    cornersRadius, cornersRadius, // Bottom left radius in px
                    cornersRadius, cornersRadius // Bottom right radius in px
                )
            }
        }
    }

    fun setBaseLayoutParams(data: BaseBubbleData?) {
        val bubbleLayoutParams = LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Example: isLastMessageInWindow false, isLastMessageInCollection false and
        // shouldShowHeader true gives dimen_16. Null data, or a collection flag of true or null,
        // drops to dimen_14. A last-in-window message always gets size_6.
        val bottomPadding = when {
            data?.isLastMessageInWindow == true -> R.dimen.size_6
            data != null && data.isLastMessageInCollection == false ->
                if (data.shouldShowHeader) R.dimen.dimen_16 else R.dimen.size_6
            else -> R.dimen.dimen_14
        }
        val layoutConfigData = LayoutConfigData(0, 0, 0, 0, R.dimen.dimen_0, bottomPadding, R.dimen.dimen_0, R.dimen.dimen_0, 0, 0)
        setPaddingFromLayoutConfigData(layoutConfigData)
        layoutParams = bubbleLayoutParams
    }

    /**
     * The avatar is sized 28 by 28. Bubbles other than the last become INVISIBLE rather than GONE,
     * so they keep the avatar's space and line up with the last bubble that shows it. A view that
     * is not VISIBLE is left as it is.
     */
    fun ZRoundedImageView.setBubbleOwnerImage(ownerPicture: ImageData?, isLast: Boolean){
        this.setUpLayoutParam(
            ownerPicture,
            R.dimen.size_28,
            R.dimen.size_28
        )
        this.setImageDataWithNoPlaceholder(ownerPicture)
        if(!isLast && this.visibility == View.VISIBLE)  this.visibility = View.INVISIBLE
    }

    fun ZTextView.setBubbleOwnerName(ownerName: ZTextData?){
        this.setTextData(ownerName)
    }

    fun ZTextView.setBubbleTimeStamp(data: BaseBubbleData?){
        // Only an explicit false hides the view. Null data or a null flag still sets text from
        // timeData, which may be null. The else branch never makes a hidden view visible again.
        if(data?.shouldShowTimestamp == false) this.visibility = GONE
        else this.setTextData(ZTextData.create(type = 21, textData = data?.timeData, colorRes = R.color.sushi_grey_600))
    }

    fun setOnLongClickListener(view: View) {
        // The callback is skipped when getData returns null, but returning true still consumes the
        // long press either way.
        view.setOnLongClickListener {
            val data = getData()
            data?.run {
                interaction?.onBubbleLongPressed(this, y)
            }
            true
        }
    }

    fun setReactionIcon(reactionIcon: ZIconFontTextView , data: BaseBubbleData?) {
        // Only the first reaction icon is used. The icon data is set even when it is null, but
        // gravity and background change only when an icon exists.
        val reactionIconData = getSafely(data?.bubbleReactionIcon?.reactionIcons, 0)
        reactionIcon.setIconData(
            ZIconData.create(
                iconData = reactionIconData, colorRes = R.color.sushi_grey_600
            )
        )
        reactionIconData?.let {
            val iconLayoutParams = reactionIcon.layoutParams as? FrameLayout.LayoutParams
            // Receiver bubbles pin the chip to the end. Any other owner type, including a null
            // one, pins it to the start. The params are reassigned so the gravity change is
            // applied.
            if (data?.owner?.ownerType == OwnerType.RECEIVER) {
                iconLayoutParams?.gravity = Gravity.END
                iconLayoutParams?.let { reactionIcon.layoutParams = it }
            } else {
                iconLayoutParams?.gravity = Gravity.START
                iconLayoutParams?.let { reactionIcon.layoutParams = it }
            }

            // When ChatUiKit.getColor returns null for the data's colours, the chip falls back to
            // a white fill and a grey_300 stroke.
            val bgColor = ChatUiKit.getColor(reactionIcon.context, it.bgColor) ?: ChatUiKit.getColor(reactionIcon.context, R.color.sushi_color_white)
            val borderColor = ChatUiKit.getColor(reactionIcon.context, getSafely(it.border?.colors, 0)) ?: ChatUiKit.getColor(reactionIcon.context, R.color.sushi_grey_300)
            reactionIcon.setRectangularBackground(bgColor, strokeColor = borderColor)
        }

    }

    fun setTailAndMargin(bubbleContainer: ChatBubbleBackground?, ctx: Context?, itemData: BaseBubbleData?) {
        // A null isLastMessageInCollection counts as last, so the tailed background is chosen.
        setBackgroundDrawable(bubbleContainer, ctx, itemData, itemData?.isLastMessageInCollection ?: true)
        setBaseLayoutParams(itemData)
    }

    /**
     * Every id looked up here must exist in headerLayout, or findViewById fails on the non-null
     * receiver.
     */
    fun setUpHeaderData(headerLayout: ConstraintLayout, currentData: BaseBubbleData) {
        val owner = currentData.owner

        headerLayout.findViewById<ZTextView>(R.id.title).setTextDataWithMarkdown(
            data =  ZTextData.create(
                type = 24,
                textData = owner?.ownerName.apply {
                    // apply changes the owner's own ownerName text in place, so the "Customer"
                    // default stays in the data. A null ownerName stays null.
                    if (this?.text.isNullOrEmpty()) {
                        this?.text = "Customer"  // Default name
                    }
                },
                colorAttr = R.attr.color_text_default
            )
        )

        headerLayout.findViewById<ZTextView>(R.id.timestamp).setTextDataWithMarkdown(
            data =  ZTextData.create(
                type = 13,
                textData = currentData.timeData,
                colorRes = R.color.sushi_grey_600
            )
        )

        headerLayout.findViewById<ZTextView>(R.id.participantsTV).setTextDataWithMarkdown(
            data = ZTextData.create(
                type = 13,
                textData = currentData.subtitle,
                colorRes = R.color.sushi_grey_600
            )
        )

        // The length filter is set before the text, so an owner designation longer than 15
        // characters is cut to 15.
        headerLayout.findViewById<ZTextView>(R.id.subtitle).filters = arrayOf(InputFilter.LengthFilter(15))
        headerLayout.findViewById<ZTextView>(R.id.subtitle).setTextDataWithMarkdown(
            data = ZTextData.create(
                type = 13,
                textData = owner?.ownerDesignation,
                colorRes = R.color.sushi_grey_600
            )
        )

        // A null or empty picture URL shows the bundled default icon; otherwise the owner picture
        // is loaded into the same user_image view.
        if (owner?.ownerPicture?.url.isNullOrEmpty()) {
            headerLayout.findViewById<ZCircularImageView>(R.id.user_image)
                .setImageResource(R.drawable.default_user_icon)
        } else {
            headerLayout.findViewById<ImageView>(R.id.user_image).setImageDataWithVisibility(
                owner?.ownerPicture
            )
        }
    }

    companion object

    /**
     * Delegates to the setBubbleColor helper for this container, passing itemData through
     * unchanged.
     */
    fun ChatBubbleBackground.updateBubbleColor(itemData: BaseBubbleData?) {
        this.setBubbleColor(itemData)
    }

}
