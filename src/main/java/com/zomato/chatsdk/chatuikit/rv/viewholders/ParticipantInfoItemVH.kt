/*
 * Binds one participant row in a RecyclerView: avatar, name, a read-time line and an online-status
 * dot. bind stores the item, runs resetIsOnlineVisibility with no subtitle, and then sets the
 * image, the name and finally the read-time text from the item's subtitle. resetIsOnlineVisibility
 * can also be called on its own after bind to change the status. It writes the new flag back into
 * the stored item and restyles the dot and the read-time line.
 */
package com.zomato.chatsdk.chatuikit.rv.viewholders

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.ParticipantInfoItemData
import com.zomato.ui.atomiclib.atom.ZCircularImageView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.setImageData
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.setTextData

class ParticipantInfoItemVH(
    val view: View,
    private val interaction: ReadReceiptItemInteraction? = null
) : RecyclerView.ViewHolder(view) {

    /**
     * Stays null until bind runs, so a status change made before the first bind restyles the views
     * but stores nothing.
     */
    private var itemData: ParticipantInfoItemData? = null

    interface ReadReceiptItemInteraction

    // views
    private val imageView: ZCircularImageView = view.findViewById(R.id.image_view)
    /**
     * These lookups are nullable, so the dot, name and read-time views may be absent from the
     * layout. Every use below either guards them or passes them on as nullable.
     */
    private val onlineIcon: View? = view.findViewById(R.id.online_icon)
    private val userNameView: ZTextView? = view.findViewById(R.id.user_name)
    private val readTimeView: ZTextView? = view.findViewById(R.id.read_time)

    /**
     * This function helps us to toggle isOnline view/icon
     * 2 Cases:-
     *  - 1: isOnline = true ->Show online icon
     *  - 2: isOnline = false -> Show offline icon and read time
     */
    fun resetIsOnlineVisibility(isOnline: Boolean?, subtitle: TextData?) {

        itemData?.isOnline = isOnline

        // There are three outcomes. True shows a green dot and hides the read time, false shows a
        // grey dot and the read time, and null hides the dot and leaves the read-time visibility
        // as it was.
        isOnline?.let {
            if (it) {
                // online case
                readTimeView?.visibility = View.GONE
                onlineIcon?.let {
                    // Both branches draw the same rounded dot with a white stroke; only the fill
                    // colour differs, green when online and grey when offline.
                    setRoundedRectangleBackgroundDrawableWithStroke(
                        it,
                        ContextCompat.getColor(view.context, R.color.sushi_green_400),
                        view.context.resources.getDimension(R.dimen.size_8),
                        ContextCompat.getColor(view.context, R.color.sushi_white),
                        view.context.resources
                            .getDimensionPixelOffset(R.dimen.sushi_spacing_nano)
                    )
                }
            } else {
                // offline case
                readTimeView?.visibility = View.VISIBLE
                // Uses the subtitle argument. When called from bind this is null, and bind
                // overwrites the text right afterwards.
                readTimeView.setTextData(
                    ZTextData.create(
                        13,
                        subtitle,
                        colorRes = R.color.sushi_grey_600
                    )
                )
                onlineIcon?.let {
                    setRoundedRectangleBackgroundDrawableWithStroke(
                        it,
                        ContextCompat.getColor(view.context, R.color.sushi_grey_500),
                        view.context.resources.getDimension(R.dimen.size_8),
                        ContextCompat.getColor(view.context, R.color.sushi_white),
                        view.context.resources
                            .getDimensionPixelOffset(R.dimen.sushi_spacing_nano)
                    )
                }
            }
            onlineIcon?.visibility = View.VISIBLE
        } ?: run {
            onlineIcon?.visibility = View.GONE
        }
    }

    /**
     * [bind] method allows us to bind data to this view holder
     */
    fun bind(participantInfoItemData: ParticipantInfoItemData) {
        this.itemData = participantInfoItemData
        // Runs before the read-time text is set, so the null subtitle passed here is replaced by
        // the item's subtitle below.
        resetIsOnlineVisibility(participantInfoItemData.isOnline, null)
        imageView.setImageData(participantInfoItemData.userData.ownerPicture)

        // User name logic
        userNameView.setTextData(
            ZTextData.create(
                14,
                text = participantInfoItemData.userData.ownerName?.text,
            textData = null,
            )
        )

        // Set whatever the status is. For an online item the view was just made GONE, so the text
        // stays hidden.
        readTimeView.setTextData(
            ZTextData.create(
                13,
                participantInfoItemData.subtitle,
                colorRes = R.color.sushi_grey_600,
            ),
        )
    }
}
