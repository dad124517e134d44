/*
 * Shows a bottom sheet that lets the user pick the camera or the gallery as a media source, and
 * reports that choice and the sheet's closing to a listener held by a weak reference. onCreate
 * works out the title and dialog style, onCreateView inflates the binding, and onViewCreated
 * styles the buttons, calls setupBottomSheet and wires the click handlers. Each handler runs
 * through invokeClickAction, so it does nothing unless the fragment is added and its activity is
 * still alive. The listener hears about dismissal once, from either dismiss() or onDismiss, and
 * shouldNotifyDismiss tells it whether the close followed a source choice (false) or a plain close
 * (true).
 */
package com.zomato.android.zmediakit.mediapicker.view

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.zomato.android.zcommons.utils.AppThemeUtils
import com.zomato.android.zmediakit.R
import com.zomato.android.zmediakit.databinding.LayoutSelectMediaSourceBinding
import com.zomato.android.zmediakit.utils.ActivityViewUtils
import com.zomato.kits.zcommonscore.base.views.fragments.BaseBottomSheetProviderFragment
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.utils.clipTopView
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.ui.atomiclib.utils.getResolvedColorToken
import com.zomato.ui.atomiclib.utils.setBackButtonTalkbackText
import com.zomato.ui.atomiclib.utils.setCircularBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawable

import java.lang.ref.WeakReference

class MediaSourceSelectionSheet : BaseBottomSheetProviderFragment() {

    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: LayoutSelectMediaSourceBinding

    /**
     * A weak reference, so the sheet does not keep the listener reachable; onDetach sets it to
     * null so no callback arrives after detach.
     */
    @JvmField
    var listenerRef: WeakReference<MediaSourceSelectionListener>? = null

    @JvmField
    var pageTitle: String? = null

    /**
     * Passed to onMediaSourceSelectionSheetDismissed: the close handler sets it to true, and the
     * camera and gallery handlers set it to false just before they dismiss.
     */
    @JvmField
    var shouldNotifyDismiss = true

    /**
     * Set by dismiss() so that onDismiss, which follows it, does not send the dismiss callback a
     * second time.
     */
    private var dismissCallbackSent = false

    /**
     * Picks the background by priority: a named token first, then a raw colour int, then a colour
     * resource, else COLOR_BACKGROUND_PRIMARY; for example, passing both bgColor and bgColorRes
     * uses bgColor. The onClick lambda is bound to both the cross button and its container.
     */
    fun setupBottomSheet(
        dialog: Dialog?,
        contentContainer: LinearLayout,
        optionContainer: FrameLayout,
        crossButton: ZIconFontTextView,
        bgColorRes: Int? = null,
        bgColor: Int? = null,
        bgColorNamedToken: ColorToken? = null,
        onClick: () -> Unit
    ) {
        // Clears the background of the library's bottom sheet container so only the clipped,
        // rounded top of contentContainer shows.
        dialog
            ?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            ?.let { it.setBackgroundColor(ContextCompat.getColor(it.context, R.color.color_transparent)) }

        when {
            bgColorNamedToken != null -> contentContainer.setBackgroundColor(getResolvedColorToken(contentContainer.context, bgColorNamedToken))
            bgColor != null -> contentContainer.setBackgroundColor(bgColor)
            bgColorRes != null -> contentContainer.setBackgroundColor(ContextCompat.getColor(contentContainer.context, bgColorRes))
            else -> contentContainer.setBackgroundColor(
                getResolvedColorToken(contentContainer.context, ColorToken.COLOR_BACKGROUND_PRIMARY)
            )
        }

        contentContainer.clipTopView(resources.getDimension(R.dimen.sushi_spacing_base))
        optionContainer.visibility = View.VISIBLE

        crossButton.apply {
            visibility = View.VISIBLE
            setBackButtonTalkbackText()
            setOnClickListener { onClick() }
        }

        optionContainer.setOnClickListener { onClick() }
    }

    /**
     * Notifies the listener before the real dismiss, so it sees the shouldNotifyDismiss value the
     * click handler set just before.
     */
    override fun dismiss() {
        listenerRef?.get()?.onMediaSourceSelectionSheetDismissed(shouldNotifyDismiss)
        dismissCallbackSent = true
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title falls back in order: saved state, then the "page_title" argument, then the
        // add_media string.
        pageTitle = savedInstanceState?.getString("page_title")
            ?: arguments?.getString("page_title")
            ?: getString(R.string.add_media)
        // setStyle has to run before the dialog is created, which is why it is called in onCreate.
        setStyle(defaultStyle, R.style.EditTextBottomSheet)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates through an AppTheme wrapper, so the layout resolves that theme's attributes
        // whatever the host activity's theme is.
        binding = LayoutSelectMediaSourceBinding.inflate(
            LayoutInflater.from(AppThemeUtils.getContextThemeWrapper(activity, R.style.AppTheme)),
            container,
            false
        )
        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        listenerRef = null
    }

    /**
     * Handles dismissals that skip dismiss(), such as back presses or outside taps, which would
     * otherwise reach the listener with no callback.
     */
    override fun onDismiss(dialog: DialogInterface) {
        if (!dismissCallbackSent) {
            listenerRef?.get()?.onMediaSourceSelectionSheetDismissed(shouldNotifyDismiss)
        }
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The corner radius falls back to 0 when no context is attached.
        val radius: Float = context?.run {
            getDimensionPixelOffset(R.dimen.sushi_spacing_micro).toFloat()
        } ?: 0F
        binding.crossButton.setCircularBackgroundDrawableWithStroke(
            getResolvedColorToken(context, ColorToken.COLOR_TAG_PRIMARY_BLACK),
            null,
            null
        )
        binding.pickFromCamera.setRoundedRectangleBackgroundDrawable(
            getResolvedColorToken(context, ColorToken.COLOR_SURFACE_INSET_INTENSE),
            radius
        )
        binding.pickFromGallery.setRoundedRectangleBackgroundDrawable(
            getResolvedColorToken(context, ColorToken.COLOR_SURFACE_INSET_INTENSE),
            radius
        )

        setupBottomSheet(dialog, binding.contentContainer, binding.crossButtonContainer, binding.crossButton) {
            onSheetDismissRequested(this)
        }

        binding.contentContainer.setBackgroundColor(getResolvedColorToken(context, ColorToken.COLOR_BACKGROUND_PRIMARY))

        binding.galleryOptionContainer.setOnClickListener { onGalleryOptionClicked(this, it) }
        binding.cameraOptionContainer.setOnClickListener { onCameraOptionClicked(this, it) }

        binding.pageTitle.text = pageTitle
    }

    // Runs the action only while the fragment is added and its activity is neither finishing nor destroyed
    private inline fun <T : Fragment> T?.invokeClickAction(function: () -> Unit) {
        val fragment = this?.takeIf { it.isAdded } ?: return
        fragment.activity?.takeIf { !it.isFinishing && !it.isDestroyed } ?: return
        function()
    }

    /**
     * The sheet is passed in explicitly; if it is null, invokeClickAction returns before the body
     * runs, and the is check smart-casts it to non-null.
     */
    fun onSheetDismissRequested(sheet: MediaSourceSelectionSheet?) = sheet.invokeClickAction(action@{
        if (sheet !is MediaSourceSelectionSheet) {
            return@action
        }

        sheet.shouldNotifyDismiss = true
        if (!ActivityViewUtils.isActivityDestroyed(sheet.activity)) {
            sheet.dismiss()
        }
    })

    fun onCameraOptionClicked(sheet: MediaSourceSelectionSheet?, view: View) = sheet.invokeClickAction(action@{
        if (sheet !is MediaSourceSelectionSheet) {
            return@action
        }

        // The choice is reported before shouldNotifyDismiss becomes false, so the listener gets
        // onSelectMediaSource first and then a dismissal flagged false.
        sheet.listenerRef?.get()?.onSelectMediaSource("pick_from_camera")

        sheet.shouldNotifyDismiss = false
        if (!ActivityViewUtils.isActivityDestroyed(sheet.activity)) {
            sheet.dismiss()
        }
    })

    fun onGalleryOptionClicked(sheet: MediaSourceSelectionSheet?, view: View) = sheet.invokeClickAction(action@{
        if (sheet !is MediaSourceSelectionSheet) {
            return@action
        }

        sheet.listenerRef?.get()?.onSelectMediaSource("pick_from_gallery")

        sheet.shouldNotifyDismiss = false
        if (!ActivityViewUtils.isActivityDestroyed(sheet.activity)) {
            sheet.dismiss()
        }
    })

    companion object {
        // DialogFragment's STYLE_NORMAL, applied in onCreate together with the EditTextBottomSheet
        // theme.
        const val defaultStyle = STYLE_NORMAL
    }
}
