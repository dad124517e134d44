/*
 * Describes one image-text snippet item: an image with an icon, a top-left tag, a title, five
 * subtitles, a top-right toggle button, a gradient, a click action and a list of tags, all read by
 * Gson from the JSON keys given in @SerializedName. It implements ImageInterface,
 * Subtitle5Interface, IconInterface and TagInterface, so shared code can read these fields through
 * those interfaces. It also supplies spanLayoutConfig as a SpanLayoutConfigProvider.
 */
package com.zomato.ui.lib.organisms.snippets.imagetext.v2Type22

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.GradientColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.TagData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.interfaces.IconInterface
import com.zomato.ui.atomiclib.data.interfaces.ImageInterface
import com.zomato.ui.atomiclib.data.interfaces.Subtitle5Interface
import com.zomato.ui.atomiclib.data.interfaces.TagInterface
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.snippets.BaseSnippetData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.helper.CollectionItem
import com.zomato.ui.atomiclib.utils.rv.helper.SpanLayoutConfig
import com.zomato.ui.atomiclib.utils.rv.helper.SpanLayoutConfigProvider
import com.zomato.ui.lib.data.button.ToggleButtonData

/**
 * All properties default to null, so any key absent from the JSON leaves its field null. The
 * single top_left_tag goes to tagData and is separate from the tags list. spanLayoutConfig is the
 * only var and has no JSON annotation, so it is set in code. Because it is a constructor property,
 * it takes part in the data class equals and hashCode, so changing it changes how two otherwise
 * equal items compare.
 */
data class V2ImageTextSnippetDataType22(
    @Expose
    @SerializedName("icon")
    override val iconData: IconData? = null,
    @Expose
    @SerializedName("top_left_tag")
    override val tagData: TagData? = null,
    @Expose
    @SerializedName("image")
    override val imageData: ImageData? = null,
    @Expose
    @SerializedName("title")
    override val titleData: TextData? = null,
    @Expose
    @SerializedName("subtitle")
    override val subtitleData: TextData? = null,
    @Expose
    @SerializedName("subtitle2")
    override val subtitle2Data: TextData? = null,
    @Expose
    @SerializedName("subtitle3")
    override val subtitle3Data: TextData? = null,
    @Expose
    @SerializedName("subtitle4")
    override val subtitle4Data: TextData? = null,
    @Expose
    @SerializedName("subtitle5")
    override val subtitle5Data: TextData? = null,
    @Expose
    @SerializedName("top_right_toggle_button")
    val toggleButtonData: ToggleButtonData? = null,
    @Expose
    @SerializedName("gradient")
    val gradientData: GradientColorData? = null,
    @Expose
    @SerializedName("click_action")
    val clickAction: ActionItemData? = null,
    @Expose
    @SerializedName("tags")
    val tags: List<TagData>? = null,
    override var spanLayoutConfig: SpanLayoutConfig? = null
) : BaseSnippetData(),
    UniversalRvData,
    CollectionItem,
    ImageInterface,
    Subtitle5Interface,
    SpanLayoutConfigProvider,
    IconInterface,
    TagInterface
