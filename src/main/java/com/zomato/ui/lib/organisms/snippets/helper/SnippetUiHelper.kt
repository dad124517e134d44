/*
 * Builds, recycles and trims tag chips inside a FlexboxLayout, and works out image sizes for
 * snippets. addTags walks the tag list and asks getTagView for one view per position, passing the
 * child already at that index so a view of the right type is rebound instead of rebuilt. After
 * that it hides leftover children, may swap the overflow for a "+N" chip from getMoreCountTagView,
 * and may insert dividers between chips. provideWidthAndHeight passes ImageData to
 * provideDimensions, which fills a missing side from the aspect ratio or from the other side
 * before falling back to defaults.
 */
package com.zomato.ui.lib.organisms.snippets.helper

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.android.flexbox.FlexboxLayout
import com.zomato.ui.atomiclib.atom.ZTag
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.data.TagData
import com.zomato.ui.atomiclib.data.config.LayoutConfigData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.TextSizeData
import com.zomato.ui.atomiclib.data.text.ZTagData
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.ui.atomiclib.utils.getRawDimensionInDp
import com.zomato.ui.atomiclib.utils.getResolvedColorToken
import com.zomato.ui.atomiclib.utils.getTextSizeFromData
import com.zomato.ui.atomiclib.utils.setMargin
import com.zomato.ui.atomiclib.utils.setPaddingDimens
import com.zomato.ui.lib.snippets.ZImageTagView
import com.zomato.ui.snippet.commons.R

object SnippetUiHelper {
  const val SLUG_SEPARATOR = "|"

  /**
   * Goes through getTagView with its defaults and no reusable view, so it always inflates a fresh
   * plain ZTag; a count of 3 shows "+3".
   */
  fun getMoreCountTagView(
    tagsLayout: FlexboxLayout,
    inflater: LayoutInflater,
    count: Int,
    layoutId: Int,
  ): View =
    getTagView(
      tag = TagData(tagText = TextData(text = "+$count")),
      tagsLayout,
      inflater,
      layoutId,
    )

  /**
   * viewWidth acts as a mode when shouldShowMoreCountView is set: 2 caps the visible tags at two,
   * 1 caps them at four, and any other value shows every tag. Children are matched to tags by
   * position, so calling this again with a new list updates the layout in place.
   */
  fun addTags(
    tagsLayout: FlexboxLayout,
    tags: List<TagData>,
    viewWidth: Int,
    layoutId: Int = R.layout.healthy_meal_tag,
    shouldApplyTopPadding: Boolean = true,
    shouldShowMoreCountView: Boolean = true,
    shouldUseImageTagView: Boolean = false,
    layoutConfigData: LayoutConfigData? = null,
    imageScaleType: ImageView.ScaleType? = null,
    shouldShowDividerBetweenTags: Boolean? = null,
  ) {

    val inflater = LayoutInflater.from(tagsLayout.context)
    var shownCount = 0
    for ((index, data) in tags.withIndex()) {
      // getChildAt returns null past the last child, which makes getTagView create a new view that
      // is appended below.
      val reUsableTagView = tagsLayout.getChildAt(index)
      getTagView(
        tag = data,
        tagsLayout,
        inflater,
        layoutId,
        shouldApplyTopPadding,
        shouldUseImageTagView,
        reUsableTagView = reUsableTagView,
        layoutConfigData,
        imageScaleType,
      ).apply {
        visibility = View.VISIBLE
        // A view of a different type from the existing child replaces it at the same index, so
        // child positions stay aligned with tag indices.
        if (reUsableTagView == null) {
          tagsLayout.addView(this)
        } else if (this !== reUsableTagView) {
          tagsLayout.removeViewAt(index)
          tagsLayout.addView(this, index)
        }
        if (shouldUseImageTagView) {
          val margin =
            ((layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd) ?: 0
          // The end margin is only rewritten when it differs from the mini spacing.
          if (margin != resources.getDimensionPixelSize(R.dimen.sushi_spacing_mini)) {
            setMargin(end = R.dimen.sushi_spacing_mini)
          }
        }
      }
      // shownCount ends as the number of tags placed; with 5 tags and viewWidth 2 the loop breaks
      // at index 1, leaving shownCount at 2.
      shownCount = index + 1
      // Stop once the tags that fit the view width are shown; the rest go into the more-count view
      if ((index == 1 && viewWidth == 2 && shouldShowMoreCountView) ||
        (index == 3 && viewWidth == 1 && shouldShowMoreCountView)
      ) {
        break
      }
    }
    // Children past shownCount were left by an earlier bind; they are hidden rather than removed
    // so a later call can reuse them.
    if (tagsLayout.childCount > shownCount) {
      for (i in shownCount until tagsLayout.childCount) {
        tagsLayout.getChildAt(i)?.visibility = View.GONE
      }
    }
    // A lone image-only tag (empty text) gets its padding replaced: the config padding when
    // LayoutConfigData is given, otherwise size_3 top and bottom with the current horizontal
    // padding kept.
    if (shouldUseImageTagView && tags.size == 1 && tags[0].tagText?.text.isNullOrEmpty() && tagsLayout.childCount == 1) {
      val imageTagView = tagsLayout.getChildAt(0)
      layoutConfigData?.let {
        imageTagView.apply {
          setPadding(
            context.getDimensionPixelOffset(it.paddingStart),
            context.getDimensionPixelOffset(it.paddingTop),
            context.getDimensionPixelOffset(it.paddingEnd),
            context.getDimensionPixelOffset(it.paddingBottom),
          )
        }
      } ?: imageTagView.setPadding(
        /* left = */ imageTagView.paddingLeft,
        /* top = */ imageTagView.resources.getDimensionPixelSize(R.dimen.size_3),
        /* right = */ imageTagView.paddingRight,
        /* bottom = */ imageTagView.resources.getDimensionPixelSize(R.dimen.size_3),
      )
    }
    // With 5 tags and viewWidth 2, the children from index 2 onward are removed and a "+3" chip is
    // appended as the third child; the removal count is zero when no extra children exist.
    if (tags.size > 2 && viewWidth == 2 && shouldShowMoreCountView) {
      tagsLayout.removeViews(shownCount, tagsLayout.childCount - shownCount)
      tagsLayout.addView(getMoreCountTagView(tagsLayout, inflater, tags.size.minus(2), layoutId))
    }
    // Same as above with a cap of four: 6 tags and viewWidth 1 leave four chips followed by "+2".
    if (tags.size > 4 && viewWidth == 1 && shouldShowMoreCountView) {
      tagsLayout.removeViews(shownCount, tagsLayout.childCount - shownCount)
      tagsLayout.addView(getMoreCountTagView(tagsLayout, inflater, tags.size.minus(4), layoutId))
    }
    // The range end is fixed from the child count before any insertion, and each divider goes to
    // position i*2+1, which is just after the i-th original child as the list grows. For chips A,
    // B, C: i=0 gives A|B C, then i=1 gives A|B|C. Hidden children count as chips here too.
    if (shouldShowDividerBetweenTags == true) {
      for (i in 0 until tagsLayout.childCount - 1) {
        tagsLayout.context?.let { context ->
          val divider = View(context)
          val dividerWidth = context.resources.getDimensionPixelOffset(R.dimen.dimen_one_point_five)
          val dividerHeight = context.resources.getDimensionPixelOffset(R.dimen.dimen_18)
          val dividerParams = LinearLayout.LayoutParams(dividerWidth, dividerHeight)
          divider.layoutParams = dividerParams
          val dividerColor = context.getResolvedColorToken(ColorToken.COLOR_BORDER_MODERATE)
          divider.setBackgroundColor(dividerColor)
          tagsLayout.addView(divider, i * 2 + 1)

          divider.setMargin(end = R.dimen.sushi_spacing_micro)
        }
      }
    }
  }

  /**
   * A reusable view is used only if it already has the needed type (ZImageTagView or ZTag);
   * otherwise a new one is built. Inflation uses attachToRoot false, so the caller must add the
   * returned view to the layout.
   */
  fun getTagView(
    tag: TagData,
    tagsLayout: FlexboxLayout,
    inflater: LayoutInflater,
    layoutId: Int = R.layout.healthy_meal_tag,
    shouldApplyTopPadding: Boolean = true,
    shouldUseImageTagView: Boolean = false,
    reUsableTagView: View? = null,
    layoutConfigData: LayoutConfigData? = null,
    imageScaleType: ImageView.ScaleType? = null,
    shouldOverrideTextSizeInDP: Boolean? = null,
  ): View {
    // Built for both branches, but only the ZTag branch reads it.
    val zTagData = ZTagData.create(tag, R.color.sushi_red_400, R.attr.themeColor400)
    if (shouldUseImageTagView) {
      return (reUsableTagView as? ZImageTagView ?: ZImageTagView(inflater.context)).apply {
        // addPadding is true only when there is no config, because the config padding is applied
        // right after.
        setImageTagDataWithPadding(
          tag,
          addPadding = layoutConfigData == null,
          imageScaleType,
        )
        layoutConfigData?.let {
          val paddingStart = it.paddingStart
          val paddingEnd = it.paddingEnd
          val paddingTop = it.paddingTop
          val paddingBottom = it.paddingBottom
          setPaddingDimens(
            start = paddingStart,
            top = paddingTop,
            end = paddingEnd,
            bottom = paddingBottom,
          )
        } ?: setPaddingDimens(
          start = R.dimen.sushi_spacing_micro,
          top = R.dimen.sushi_spacing_pico,
          end = R.dimen.sushi_spacing_micro,
          bottom = R.dimen.sushi_spacing_pico,
        )
      }
    }

    return ((reUsableTagView as? ZTag) ?: (inflater.inflate(layoutId, tagsLayout, false) as ZTag)).apply {
      setZTagDataWithVisibility(zTagData)
      if (shouldOverrideTextSizeInDP == true) {
        val resources = context.resources
        // When the tag text has no font, the size falls back to 23; the resolved text type's
        // dimension is then applied in dp units, and the text colour is set only when the data
        // gives a colour.
        val textSizeFromData = tag.tagText?.font?.let { getTextSizeFromData(it) } ?: 23
        val textSize = getRawDimensionInDp(resources, ZTextView.resolveZTextType(textSizeFromData))
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
        getColorFromData(context, tag.tagText?.color)?.let {
          setTextColor(it)
        }
      }
      // The inflated layout may hold a nested ZTag with id tagView; only when one is found does
      // its top margin follow shouldApplyTopPadding.
      val tagView = findViewById<ZTag>(R.id.tagView)
      tagView?.let {
        when {
          shouldApplyTopPadding -> {
            it.setMargin(top = R.dimen.sushi_spacing_micro)
          }

          else -> {
            it.setMargin(top = R.dimen.dimen_0)
          }
        }
      }

      // Coloured tags whose colour type is not "white" get chip padding (config values, or micro
      // horizontal and nano vertical); uncoloured or white tags get zero padding so the text sits
      // flush.
      if (tag.tagColorData != null && tag.tagColorData?.type != "white") {
        val paddingStart = layoutConfigData?.paddingStart ?: R.dimen.sushi_spacing_micro
        val paddingEnd = layoutConfigData?.paddingEnd ?: R.dimen.sushi_spacing_micro
        val paddingTop = layoutConfigData?.paddingTop ?: R.dimen.sushi_spacing_nano
        val paddingBottom = layoutConfigData?.paddingBottom ?: R.dimen.sushi_spacing_nano

        setPaddingDimens(
          start = paddingStart,
          top = paddingTop,
          end = paddingEnd,
          bottom = paddingBottom,
        )
      } else {
        setPadding(0, 0, 0, 0)
      }
    }
  }

  /**
   * Always inflates a fresh view and returns null if the layout root is not a ZTag; padding and
   * margin go on the nested tagView, and each horizontal side is set to zero when asked.
   */
  fun getTagViewWithSize(
    tag: TagData,
    tagsLayout: FlexboxLayout,
    inflater: LayoutInflater,
    layoutId: Int = R.layout.healthy_meal_tag,
    shouldApplyTopPadding: Boolean = true,
    removeStartPadding: Boolean = false,
    removeEndPadding: Boolean = false,
  ): View? {
    val tagView = inflater.inflate(layoutId, tagsLayout, false) as? ZTag
    tagView?.setTagDataWithSize(tag)
    val tagTextView = tagView?.findViewById<ZTag>(R.id.tagView)
    tagTextView?.let {
      when {
        shouldApplyTopPadding -> it.setMargin(top = R.dimen.sushi_spacing_micro)
        else -> it.setMargin(top = R.dimen.dimen_0)
      }
    }
    val paddingStart = if (removeStartPadding) R.dimen.dimen_0 else R.dimen.sushi_spacing_micro
    val paddingEnd = if (removeEndPadding) R.dimen.dimen_0 else R.dimen.sushi_spacing_micro
    tagTextView?.setPaddingDimens(start = paddingStart, end = paddingEnd)
    return tagView
  }

  /**
   * Sizes given in dp are converted to px, but the defaults are returned unchanged. When both
   * sides are set, aspectRatio is ignored. For width null, height 100 dp and ratio 2, width
   * becomes twice the pixel height; with no ratio and only width 50 dp, the result is a 50 dp
   * square.
   */
  fun provideDimensions(
    defaultWidth: Int,
    defaultHeight: Int,
    currentWidth: Int?,
    currentHeight: Int?,
    aspectRatio: Float?,
  ): Pair<Int, Int> {
    var width = currentWidth?.dpToPX()
    var height = currentHeight?.dpToPX()
    if (aspectRatio != null) {
      if (width == null && height != null) {
        width = (height * aspectRatio).toInt()
      } else if (height == null && width != null) {
        height = (width / aspectRatio).toInt()
      }
    } else {
      width = width ?: height
      height = height ?: width
    }
    return Pair(width ?: defaultWidth, height ?: defaultHeight)
  }

  fun provideWidthAndHeight(
    imageData: ImageData?,
    defaultWidth: Int,
    defaultHeight: Int,
  ): Pair<Int, Int> {
    // A null imageData makes all three values null, so the defaults are returned.
    val currentWidth = imageData?.width
    val currentHeight = imageData?.height
    val aspectRatio = imageData?.aspectRatio
    return provideDimensions(defaultWidth, defaultHeight, currentWidth, currentHeight, aspectRatio)
  }

  fun setDefaultTagTextSize(
    tag: TagData?,
    defaultTextSizeData: TextSizeData =
      TextSizeData("medium", "100"),
  ) {
    // Fills in the font only when it is missing; a null tag or tagText leaves everything
    // unchanged.
    tag?.tagText?.font = tag?.tagText?.font ?: defaultTextSizeData
  }
}
