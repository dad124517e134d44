/*
 * Renders snippets end to end under Robolectric. JSON is parsed into SnippetResponseData with the
 * program's deserializers, rows are taken from the parsed data, and they are bound through
 * UniversalAdapter with the view renderers each test passes. The laid-out child views are then
 * checked for their classes, visible texts, enabled state, positions and click results. setUp has
 * to run before any parse, because it both builds the Gson and initialises SnippetCommonsUIKit
 * with it under TAG. Several tests build data in code, or bind a view a second time, to check what
 * a rebind leaves on screen.
 */
package com.zomato.ui.lib.utils

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.zomato.ui.atomiclib.atom.ZTag
import com.zomato.ui.atomiclib.atom.staticviews.StaticTextView
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.TagData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.zbutton.ZButtonItemData
import com.zomato.ui.atomiclib.data.zbutton.ZButtonItemRendererData
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.ZButtonItemVR
import com.zomato.ui.lib.data.textfield.FormFieldData
import com.zomato.ui.lib.data.textfield.FormFieldInteraction
import com.zomato.ui.lib.data.ztextview.ZTextViewItemData
import com.zomato.ui.lib.data.ztextview.ZTextViewItemRendererData
import com.zomato.ui.lib.organisms.snippets.checkbox.type1.CheckBoxModel
import com.zomato.ui.lib.organisms.snippets.helper.SnippetUiHelper
import com.zomato.ui.lib.organisms.snippets.icontext.IconTextViewRendererType1
import com.zomato.ui.lib.organisms.snippets.icontext.ZIconTextSnippetType1Data
import com.zomato.ui.lib.organisms.snippets.imagetext.v2Type22.V2ImageTextSnippetDataType22
import com.zomato.ui.lib.organisms.snippets.imagetext.v2Type22.ZV2ImageTextSnippetDataType22
import com.zomato.ui.lib.organisms.snippets.imagetext.v2Type22.ZV2ImageTextSnippetType22
import com.zomato.ui.lib.utils.rv.viewrenderer.FormFieldCheckboxVR
import com.zomato.ui.lib.utils.rv.viewrenderer.ImageTextViewRendererV2Type22
import com.zomato.ui.lib.utils.rv.data.ZTriangleAlignment
import com.zomato.ui.lib.utils.rv.data.ZTriangleData
import com.zomato.ui.lib.utils.rv.viewrenderer.ZTextViewItemVR
import com.zomato.ui.atomiclib.utils.rv.adapter.UniversalAdapter
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewRenderer
import com.zomato.ui.init.SnippetCommonsKitConfig
import com.zomato.ui.init.SnippetCommonsUIKit
import com.zomato.ui.snippet.commons.R
import com.zomato.ui.lib.organisms.snippets.checkbox.typedropdown.ZMultiSelectDropdownCheckboxSnippet
import com.zomato.ui.lib.organisms.snippets.headers.ZSnippetHeaderType4V2
import com.zomato.ui.lib.organisms.snippets.imagetext.type27.ImageTextSnippetDataType27
import com.zomato.ui.lib.organisms.snippets.imagetext.type27.ZImageTextSnippetType27
import com.zomato.ui.lib.organisms.snippets.imagetext.type45.ImageTextViewRendererType45
import com.zomato.ui.lib.organisms.snippets.imagetext.type45.ZImageTextSnippetType45
import com.zomato.ui.lib.organisms.snippets.imagetext.v2_type9.ZV2ImageTextSnippetType9
import com.zomato.ui.lib.organisms.snippets.imagetext.v2type37.ZV2ImageTextSnippetType37
import com.zomato.ui.lib.organisms.snippets.imagetext.v2type79.V2ImageTextSnippetType79Data
import com.zomato.ui.lib.organisms.snippets.imagetext.v2type79.ZV2ImageTextSnippetType79
import com.zomato.ui.lib.organisms.snippets.imagetext.v3type30.V3ImageTextViewRendererType30
import com.zomato.ui.lib.organisms.snippets.imagetext.v3type30.ZV3ImageTextSnippetType30
import com.zomato.ui.lib.organisms.snippets.models.SnippetItemListResponse
import com.zomato.ui.lib.organisms.snippets.textsnippet.TextSnippetType3
import com.zomato.ui.lib.snippets.SnippetResponseData
import com.zomato.ui.lib.utils.rv.viewrenderer.EmptySnippetVR
import com.zomato.ui.lib.utils.rv.viewrenderer.ImageTextViewRendererType27
import com.zomato.ui.lib.utils.rv.viewrenderer.ImageTextViewRendererV2Type9
import com.zomato.ui.lib.utils.rv.viewrenderer.TextSnippetType3VR
import com.zomato.ui.lib.utils.rv.viewrenderer.V2ImageTextSnippetType79VR
import com.zomato.ui.lib.utils.rv.viewrenderer.V2ImageTextViewRendererType37
import com.zomato.ui.lib.utils.rv.viewrenderer.ZMultiSelectDropdownCheckboxSnippetVR
import com.zomato.ui.lib.utils.rv.viewrenderer.ZSnippetHeaderType4V2ViewRenderer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Type
import java.time.Duration

/**
 * Snippets come from JSON through the program's own deserializers (registered, with @Expose fields only, as the chat kit
 * registers them) and are shown in a RecyclerView through UniversalAdapter.
 */
@RunWith(RobolectricTestRunner::class)
class SnippetListTest {

    /**
     * Robolectric's setup() takes the activity through create, start and resume once per test
     * instance, before setUp sets the theme on it.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private lateinit var gson: Gson

    @Before
    fun setUp() {
        // The theme is set on the activity before any view is built, since show creates the
        // RecyclerView and its rows from this activity.
        activity.setTheme(com.zomato.ui.snippet.commons.R.style.Theme_Sushi)
        gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().apply {
            getSnippetCoreClassDeserializerMap(TAG).forEach { (type, adapter) -> registerTypeAdapter(type, adapter) }
        }.create()
        // Only the Gson and the snippet type lookup are overridden here; every other config member
        // keeps the interface's default.
        val config = object : SnippetCommonsKitConfig {
            override fun getGsonInstance(): Gson = gson
            override fun getSnippetDeserializerType(type: String?): Type? = getCommonSnippetsDeserializerTypeHelper(type)
        }
        AtomicUiKit.context = activity.applicationContext
        // The kit is initialised under the same TAG whose deserializer map was registered into
        // gson above.
        SnippetCommonsUIKit.initializeLib(config, TAG)
    }

    @After
    fun tearDown() {
        // The bridge is set on AtomicUiKit itself, not on an instance, so a tracking bridge
        // installed by the click test would otherwise still be in place for later tests.
        AtomicUiKit.uiKitBridgeProvider = null
    }

    /**
     * The anonymous TypeToken subclass keeps the element type List<SnippetResponseData> at
     * runtime. Without it, Gson would not know to read each element as a snippet.
     */
    private fun parse(json: String): List<SnippetResponseData> =
        gson.fromJson(json, object : TypeToken<List<SnippetResponseData>>() {}.type)

    /** Each snippet's rows: the items of a list response, else the snippet data itself. */
    private fun show(snippets: List<SnippetResponseData>, vararg renderers: ViewRenderer<out UniversalRvData, out RecyclerView.ViewHolder?>): List<View> {
        // For example, a type 27 snippet whose data holds items [a] yields one row, the item a
        // itself. A text snippet, whose data is not a list response, yields its data as one row.
        // Anything that is not UniversalRvData is dropped by the filter, including the null data
        // of an unknown type.
        val rows = snippets.flatMap { s ->
            (s.snippetData as? SnippetItemListResponse<*>)?.itemList ?: listOf(s.snippetData)
        }.filterIsInstance<UniversalRvData>()
        // The adapter picks the renderer for each row from those passed in. The order of the views
        // follows the rows, not the order of the renderers.
        val adapter = UniversalAdapter(renderers.toList())
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
        }
        activity.setContentView(list)
        // Items are set only after the list is attached to the activity.
        adapter.setItems(rows)
        // Robolectric's main looper is paused, so posted work runs only here. Anything due within
        // one second of fake time runs before the list is measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // An exact 1080 by 20000 pixel pass makes the list tall enough for every row in these
        // tests to become a child. Rows beyond that height would not be laid out and would be
        // missing from the result.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        // A LinearLayoutManager laid out from the top keeps its children in row order, so index i
        // is row i.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Collects visible text depth first. TextView and StaticTextView give their own text, and
     * StaticTextView is tested before ViewGroup, so its text is read rather than its children. A
     * ViewGroup recurses only into children whose own visibility is VISIBLE, so a hidden child
     * hides its whole subtree. The receiver's own visibility is not checked, and any other view
     * gives nothing.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is StaticTextView -> listOf(getText().toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).takeIf { c -> c.visibility == View.VISIBLE }?.texts().orEmpty() }
        else -> emptyList()
    }

    @Test
    fun `image-text snippets from JSON are shown by their own views`() {
        val snippets = parse(
            """[
              {"type":"image_text_snippet_type_27","data":{"items":[{"id":"a","title":{"text":"Twenty seven"}}]}},
              {"type":"image_text_snippet_type_45","data":{"items":[{"id":"b","title":{"text":"Forty five"}}]}},
              {"type":"v2_image_text_snippet_type_9","data":{"items":[{"title":{"text":"Nine"}}]}},
              {"type":"v2_image_text_snippet_type_37","data":{"items":[{"id":"d","title":{"text":"Thirty seven"}}]}},
              {"layout_config":{"snippet_type":"v2_image_text_snippet_type_79"},"type":"ignored","data":{"items":[{"id":"e","title":{"text":"Seventy nine"}}]}},
              {"type":"v3_image_text_snippet_type_30","data":{"items":[{"id":"f","title":{"text":"Thirty"}}]}}
            ]"""
        )
        // One renderer per snippet type. The type 27 renderer needs an interaction, whose click
        // handler does nothing here.
        val views = show(
            snippets,
            ImageTextViewRendererType27(object : ZImageTextSnippetType27.ImageTextSnippetType27Interaction {
                override fun onType27ItemClicked(item: com.zomato.ui.lib.organisms.snippets.imagetext.type27.ImageTextSnippetDataType27?) {}
            }),
            ImageTextViewRendererType45(object : ZImageTextSnippetType45.ImageTextSnippetType45Interaction {}),
            ImageTextViewRendererV2Type9(),
            V2ImageTextViewRendererType37(),
            V2ImageTextSnippetType79VR(),
            V3ImageTextViewRendererType30(),
        )
        // Each of the six snippets has one item, giving six rows in JSON order. The type 79 entry,
        // whose "type" is "ignored", shows that layout_config.snippet_type chooses its view.
        assertEquals(
            listOf(ZImageTextSnippetType27::class, ZImageTextSnippetType45::class, ZV2ImageTextSnippetType9::class,
                ZV2ImageTextSnippetType37::class, ZV2ImageTextSnippetType79::class, ZV3ImageTextSnippetType30::class),
            views.map { it::class },
        )
        // Titles are checked on five views. Index 4, the type 79 view, is left out by the filter,
        // so zip pairs "Thirty" with the type 30 view. A failing check lists the texts that were
        // found.
        listOf("Twenty seven", "Forty five", "Nine", "Thirty seven", "Thirty").zip(views.filterIndexed { i, _ -> i != 4 })
            .forEach { (title, view) -> assert(title in view.texts()) { "$title not in ${view.texts()}" } }
    }

    @Test
    fun `a type 9 snippet without button or checkbox hides their containers and shows its title above its subtitle`() {
        // single() fails unless exactly one row is shown.
        val view = show(
            parse("""[{"type":"v2_image_text_snippet_type_9","data":{"items":[{"title":{"text":"Nine"},"subtitle1":{"text":"Under nine"}}]}}]"""),
            ImageTextViewRendererV2Type9(),
        ).single()
        // isShown is false if this view or any ancestor is not VISIBLE, so this passes whether the
        // button itself or its container is hidden.
        assertFalse(view.findViewById<View>(R.id.action_button).isShown)
        assertFalse(view.findViewById<View>(R.id.checkbox).isShown)
        val title = view.findViewById<View>(R.id.title)
        val subtitle = view.findViewById<View>(R.id.subtitle1)
        // title.bottom <= subtitle.top lets the two views touch but not overlap, with the title
        // above.
        assert(title.isShown && subtitle.isShown && title.bottom <= subtitle.top) { "title ${title.top}-${title.bottom}, subtitle ${subtitle.top}" }
    }

    @Test
    fun `a type 9 button is enabled unless its data marks the action disabled`() {
        val views = show(
            parse("""[{"type":"v2_image_text_snippet_type_9","data":{"items":[
              {"title":{"text":"Open"},"button":{"text":"Go"}},
              {"title":{"text":"Closed"},"button":{"text":"Wait","is_action_disabled":1}}]}}]"""),
            ImageTextViewRendererV2Type9(),
        )
        // Two items give two rows. The first button has no is_action_disabled and must be enabled;
        // the second sets it to 1 and must be disabled.
        assertEquals(listOf(true, false), views.map { it.findViewById<View>(R.id.action_button).isEnabled })
    }

    @Test
    fun `a tap on a type 27 card hands the card to the click tracker`() {
        val tracked = mutableListOf<String?>()
        // Records the id of the ImageTextSnippetDataType27 passed as the first argument of
        // trackSnippetClicked. A call carrying other data would add null.
        AtomicUiKit.uiKitBridgeProvider = trackingBridge { name, args ->
            if (name == "trackSnippetClicked") tracked += (args[0] as? ImageTextSnippetDataType27)?.id
        }
        val card = show(
            parse("""[{"type":"image_text_snippet_type_27","data":{"items":[{"id":"a","title":{"text":"Twenty seven"}}]}}]"""),
            ImageTextViewRendererType27(object : ZImageTextSnippetType27.ImageTextSnippetType27Interaction {
                override fun onType27ItemClicked(item: ImageTextSnippetDataType27?) {}
            }),
        ).single()

        // performClick calls the card root's click listener at once, and the next line expects
        // exactly one click, tracked with the card's id "a".
        card.performClick()
        assertEquals(listOf<String?>("a"), tracked)
    }

    @Test
    fun `header, text, empty and dropdown snippets from JSON are shown by their own views`() {
        val snippets = parse(
            """[
              {"type":"snippet_header_type_4","snippet_header_type_4":{"id":"h","title":{"text":"Header"}}},
              {"type":"text_snippet_type_3","data":{"title":{"text":"Text three"},"vertical_subtitles":[{"text":"one"},{"text":"two"}]}},
              {"type":"empty_snippet","data":{"height":12}},
              {"type":"multiselect_dropdown_checkbox_snippet","data":{"id":"m","items":[{"id":"c1","parent_checkbox":{"id":"p","title":{"text":"Parent"}}}]}}
            ]"""
        )
        val views = show(
            snippets,
            ZSnippetHeaderType4V2ViewRenderer(),
            TextSnippetType3VR(),
            EmptySnippetVR(),
            ZMultiSelectDropdownCheckboxSnippetVR(null),
        )
        // Exactly four views are expected, one per snippet. The empty snippet's view is counted,
        // but its content is not checked.
        assertEquals(4, views.size)
        assert(views[0] is ZSnippetHeaderType4V2 && "Header" in views[0].texts())
        // Empty strings are filtered out so blank text views in the layout don't count. The order
        // then shows the title before the two vertical subtitles.
        assertEquals(listOf("Text three", "one", "two"), (views[1] as TextSnippetType3).texts().filter { it.isNotEmpty() })
        assert(views[3] is ZMultiSelectDropdownCheckboxSnippet && "Parent" in views[3].texts())
    }

    @Test
    fun `text, icon-text, v2 type 22 and form checkbox rows built in code are shown by their own views`() {
        // The type 22 data is parsed on its own, without the snippet wrapper, and then converted
        // with getFromNetworkData.
        val type22 = gson.fromJson("""{"id":"v22","title":{"text":"Twenty two"}}""", V2ImageTextSnippetDataType22::class.java)
        // Each model built in code is wrapped in a bare SnippetResponseData so it takes the same
        // path through show as a parsed snippet. Each model must give exactly one row.
        val views = show(
            listOf(
                ZTextViewItemRendererData(ZTextViewItemData(text = TextData("Plain")), subtitleTextViewItemData = ZTextViewItemData(text = TextData("Under"))),
                ZIconTextSnippetType1Data(title = TextData("Deliver to"), subtitle1 = TextData("Home")),
                ZV2ImageTextSnippetDataType22.getFromNetworkData(type22),
                CheckBoxModel(title = TextData("Agree"), shouldAddOffset = null),
            ).map { SnippetResponseData().apply { snippetData = it } },
            ZTextViewItemVR(),
            IconTextViewRendererType1(),
            ImageTextViewRendererV2Type22(),
            FormFieldCheckboxVR(object : FormFieldInteraction {
                override fun onFocusChange(hasFocus: Boolean) {}
                override fun handleFormField(formField: FormFieldData?) {}
            }),
        )
        // Blank texts are dropped and the rest sorted, so only which texts are visible is
        // compared, not their order on screen.
        assertEquals(
            listOf(listOf("Plain", "Under"), listOf("Deliver to", "Home"), listOf("Twenty two"), listOf("Agree")),
            views.map { v -> v.texts().filter { it.isNotBlank() }.sorted() },
        )
    }

    @Test
    fun `a text row bound again with its arrow at the right shows the arrow at the right end`() {
        // The holder is created with a FrameLayout as its parent, and its view is never attached
        // to a window.
        val holder = ZTextViewItemVR().createViewHolder(FrameLayout(activity))
        fun row(alignment: ZTriangleAlignment) = ZTextViewItemRendererData(ZTextViewItemData(text = TextData("Plain")),
            zTriangleData = ZTriangleData(alignment = alignment, color = ColorData("grey", "800")))
        // Binding LEFT and then RIGHT on one holder checks that a rebind moves the arrow instead
        // of keeping its place from the first bind.
        holder.setData(row(ZTriangleAlignment.LEFT))
        holder.setData(row(ZTriangleAlignment.RIGHT))

        // The width is exact at 1080 and the height unspecified, so the row takes its natural
        // height.
        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        holder.itemView.layout(0, 0, 1080, holder.itemView.measuredHeight)
        val arrow = holder.itemView.findViewById<View>(R.id.arrow_triangle)
        // Worked example: with a marginEnd of 16 px, the arrow's right edge must be 1080 − 16 =
        // 1064.
        assertEquals(1080 - (arrow.layoutParams as ViewGroup.MarginLayoutParams).marginEnd, arrow.right)
    }

    @Test
    fun `a v2 type 22 bound again with three tags shows two of them and one more-count tag`() {
        // Three tags, with spanLayoutConfig explicitly null.
        val data = ZV2ImageTextSnippetDataType22(tags = listOf("A", "B", "C").map { TagData(TextData(it)) }, spanLayoutConfig = null)
        val view = show(listOf(SnippetResponseData().apply { snippetData = data }), ImageTextViewRendererV2Type22()).single()

        (view as ZV2ImageTextSnippetType22).setData(data)

        // After a second setData the flexbox must show A and B plus a "+1" count for the third
        // tag. texts reads only visible children, so a third tag that is merely hidden is not
        // counted.
        assertEquals(listOf("A", "B", "+1"), view.findViewById<View>(R.id.tagsFlexBox).texts())
    }

    @Test
    fun `tags with dividers between them keep their own text size`() {
        val tags = listOf("A", "B").map { TagData(TextData(it)) }
        // Adds the tags with SnippetUiHelper.addTags into a fresh FlexboxLayout, passing 1 as the
        // third argument. It then lists each child's text size, with null for any child that is
        // not a ZTag.
        fun shown(dividers: Boolean) = FlexboxLayout(activity).also { SnippetUiHelper.addTags(it, tags, 1, shouldShowDividerBetweenTags = dividers) }
            .let { layout -> (0 until layout.childCount).map { (layout.getChildAt(it) as? ZTag)?.textSize } }

        // Worked example: without dividers the sizes are [s, s]. With dividers they must be [s,
        // null, s]: a non-tag divider sits between two tags whose size is unchanged.
        assertEquals(shown(false).let { listOf(it[0], null, it[1]) }, shown(true))
    }

    @Test
    fun `a type 79 bound again with a timer and an animated subtitle shows only the new title and subtitle`() {
        val view = show(
            parse("""[{"layout_config":{"snippet_type":"v2_image_text_snippet_type_79"},"type":"ignored","data":{"items":[{"id":"e","title":{"text":"Old"},"subtitle2":{"text":"Was"}}]}}]"""),
            V2ImageTextSnippetType79VR(),
        ).single() as ZV2ImageTextSnippetType79
        // The new data adds a timer with start_time 30 and asks for the subtitle2 change to be
        // animated.
        val next = gson.fromJson(
            """{"id":"e","title":{"text":"New"},"subtitle2":{"text":"Now"},"right_container":{"timer_data":{"start_time":30}}}""",
            V2ImageTextSnippetType79Data::class.java,
        ).apply { animateSubtitle2TextChange = true }

        // The same data is bound twice. The expected list afterwards leaves no room for the old
        // title or subtitle, nor for any visible timer text.
        view.setData(next)
        view.setData(next)

        assertEquals(listOf("New", "Now"), view.texts().filter { it.isNotBlank() })
    }

    @Test
    fun `a trailing form checkbox shows the model's state, and a tap on it updates the model`() {
        // The model starts checked and trailing, so the view with id checkbox_trailing is the one
        // that carries its state.
        val model = CheckBoxModel(title = TextData("Agree"), isChecked = true, isTrailing = true, shouldAddOffset = null)
        val handled = mutableListOf<FormFieldData?>()
        val row = show(
            listOf(SnippetResponseData().apply { snippetData = model }),
            FormFieldCheckboxVR(object : FormFieldInteraction {
                override fun onFocusChange(hasFocus: Boolean) {}
                override fun handleFormField(formField: FormFieldData?) { handled += formField }
            }),
        ).single()
        val trailing = row.findViewById<CompoundButton>(R.id.checkbox_trailing)

        assertTrue(trailing.isChecked)
        // A click toggles the CompoundButton. The model must follow it to false and be handed once
        // to handleFormField.
        trailing.performClick()
        assertEquals(false, model.isChecked)
        assertEquals(listOf<FormFieldData?>(model), handled)
    }

    @Test
    fun `an enabled button with icons in its text and no colour given is shown`() {
        // isIconContinuous is true and no colour is given in the button data.
        val button = ZButtonItemRendererData(ZButtonItemData(text = TextData("Go"), isIconContinuous = true))

        val views = show(listOf(SnippetResponseData().apply { snippetData = button }), ZButtonItemVR())

        // There is one row only, and once blanks are dropped its label must be the only text left.
        assertEquals(listOf("Go"), views.single().texts().filter { it.isNotBlank() })
    }

    /**
     * The tag under which the deserializer map is read and the kit initialised.
     */
    private companion object {
        const val TAG = "SNIPPET_TEST"
    }
}
