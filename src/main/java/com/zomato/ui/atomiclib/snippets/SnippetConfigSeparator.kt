/*
 * Describes a separator that SnippetConfig uses as its top or bottom separator, with a type, a
 * colour, a gradient, a triangle, a title and a margin. The data field is typed Any, so its
 * concrete shape is not fixed here. The class-level JsonAdapter sends parsing to
 * SnippetSeparatorDataDeserializer instead of Gson's reflection. id, shouldAnimate and
 * animationConfig are overridden vars from the identifier and animation interfaces, so they can be
 * changed after parsing.
 */
package com.zomato.ui.atomiclib.snippets

import com.google.gson.annotations.Expose
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.GradientColorData
import com.zomato.ui.atomiclib.data.MarginConfigData
import com.zomato.ui.atomiclib.data.interfaces.AnimationConfig
import com.zomato.ui.atomiclib.data.interfaces.DynamicSnippetAnimationInterface
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

/**
 * With this annotation, Gson hands every SnippetConfigSeparator, including both separators nested
 * in SnippetConfig, to SnippetSeparatorDataDeserializer. The SerializedName keys below therefore
 * apply only as far as that class uses them.
 */
@JsonAdapter(SnippetSeparatorDataDeserializer::class)
data class SnippetConfigSeparator (
    @SerializedName("type") @Expose val snippetConfigSeparatorType: SnippetConfigSeparatorType? = null,
    @SerializedName("data") @Expose val data: Any? = null,
    @SerializedName("color") @Expose val colorData: ColorData? = null,
    @SerializedName("triangle") @Expose val triangleData: TriangleData? = null,
    @SerializedName("bg_color") @Expose val bgColor: ColorData? = null,
    @SerializedName("gradient") @Expose val gradient: GradientColorData? = null,
    @SerializedName("title") @Expose val title: TextData? = null,
    @SerializedName("id") @Expose override var id: String? = null,
    @SerializedName("should_animate") @Expose override var shouldAnimate: Boolean? = null,
    @SerializedName("animation_config") @Expose override var animationConfig: AnimationConfig? = null,
    @SerializedName("margin") @Expose var margin: MarginConfigData? = null,
) : Serializable, IdentifierInterface, DynamicSnippetAnimationInterface
