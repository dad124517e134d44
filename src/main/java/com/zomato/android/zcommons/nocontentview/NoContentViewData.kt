package com.zomato.android.zcommons.nocontentview

import com.zomato.kits.zcommonscore.R
import com.zomato.ui.atomiclib.data.image.ZImageData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.init.AtomicUiKit

/**
 * Container object for all the data associated with the state of a <code>NoContentView</code>.
 */
open class NoContentViewData(
    /**
     * Tells which state of the NoContentView is currently set
     *
     * Valid values can be found in [NoContentView.NoContentViewType]
     */
    @property:NoContentView.NoContentViewType var noContentViewType: Int = NoContentView.DEFAULT
) {
    /**
     * Data class for the image that should be shown in the ErrorState.
     */
    var imageData: ZImageData? = null

    /**
     * Data class for the message text to be applied to the ErrorState.
     */
    var titleData: ZTextData? = null

    /**
     * Contains a resource id which refers to the image that should be shown as default
     * for the corresponding state of [NoContentView]. The value -2147483647 means no resource.
     */
    var defaultImageDrawableReference = -2147483647

    /**
     * Contains a resource id which refers to the icon font that should be shown as default
     * for the corresponding state of [NoContentView]. The value -2147483647 means no resource.
     */
    var defaultIconfontReference = -2147483647

    /**
     * Message that should be shown as default for the corresponding state of [NoContentView].
     */
    var defaultMessageReference = ""

    /**
     * Title that should be shown as default for the corresponding state of [NoContentView].
     */
    var defaultTitleReference = ""

    /**
     * The message to be shown in tracking
     */
    var trackingErrorMessage = ""

    /**
     * The refresh text to be shown in ncv
     */
    var refreshButtonText = ""

    /**
     * Top padding which is set in the no content view to be shown for each type
     */
    var topPadding = AtomicUiKit.getDimensionPixelOffset(R.dimen.no_content_top_padding)


    /**
     * Resolves the default message from a string resource; -2147483647 clears it.
     */
    fun setDefaultMessageReference(drawable: Int) {
        // The sentinel is checked first so it never reaches AtomicUiKit.getString and yields an
        // empty message instead.
        this.defaultMessageReference = if (drawable != -2147483647) {
            AtomicUiKit.getString(drawable)
        } else {
            ""
        }
    }

    /**
     * Resolves the default title from a string resource; -2147483647 clears it.
     */
    fun setDefaultTitleReference(drawable: Int) {
        // Same rule as the message: the sentinel yields an empty title instead of a resource
        // lookup.
        this.defaultTitleReference = if (drawable != -2147483647) {
            AtomicUiKit.getString(drawable)
        } else {
            ""
        }
    }

    /**
     * @param textData
     */
    fun setMessageTextData(textData: ZTextData?) {
        // The message text is stored in titleData; this class has no separate message field, so
        // this and any direct titleData write replace each other.
        this.titleData = textData
    }

    /**
     * @param imageData
     */
    fun setErrorStateImageData(imageData: ZImageData?) {
        // Passing null clears the image, leaving only the default drawable or icon font
        // references.
        this.imageData = imageData
    }

}
