/*
 * Robolectric smoke tests for the chat UI kit, each run against a bare Activity. Most build a view
 * directly or a RecyclerView with a UniversalAdapter and renderers, then feed it data and force an
 * exact measure and layout. They then walk the view tree to collect TextView text, or click a view
 * and check what reached the interaction callback. The remaining tests check a Java serialization
 * round trip, that binding the same data twice does not duplicate child views, and how a header
 * draws its tag. Before every test, ChatUiKit is initialised with the stub bridge held in a field.
 */
package com.zomato.chatsdk.chatuikit

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.zomato.chatsdk.chatuikit.data.OwnerData
import com.zomato.chatsdk.chatuikit.data.OwnerType
import com.zomato.chatsdk.chatuikit.data.ReplyData
import com.zomato.chatsdk.chatuikit.data.TextBubbleData
import com.zomato.chatsdk.chatuikit.helpers.DeliveryStatus
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.init.providers.ChatUiKitBridgeProvider
import com.zomato.chatsdk.chatuikit.rv.renderers.SimpleTextBubbleVR
import com.zomato.chatsdk.chatuikit.snippets.BaseMessageInputSnippet
import com.zomato.chatsdk.chatuikit.snippets.ChatInputSnippet
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.utils.rv.adapter.UniversalAdapter
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChatUiSmokeTest {
    /**
     * Stub bridge handed to ChatUiKit: every feature flag is fixed, event logging does nothing,
     * and colours are plain constants.
     */
    private val bridge = object : ChatUiKitBridgeProvider {
        override fun getAccentColor(context: Context?) = 0xFFEF4F5F.toInt()
        override fun getAccentColorData() = ColorData("red", "500")
        override fun getDisabledColor(context: Context) = 0xFF999999.toInt()
        override fun getGsonInstance() = Gson()
        override fun isContentUpdationAllowed() = true
        override fun shouldHidePreviousMessages() = false
        // Rethrowing here turns any exception the kit reports through the bridge into a test
        // failure instead of a swallowed log entry.
        override fun logChatException(e: Throwable, shouldLogOnFirebase: Boolean) { throw e }
        override fun logJumboEventWithTableName(ename: String, tableName: String, meta: HashMap<String, String>?, vars: Any?) {}
        override fun logJumboEvent(ename: String, meta: HashMap<String, String>?) {}
        override fun isNewChatBubbleEnabled() = false
        override fun expandChatBubbleCompletely() = false
        override fun shouldEnableMessageActions() = false
        override fun isNewSectionHeaderEnabled() = false
    }

    /**
     * Runs before each test so every view built afterwards finds the kit initialised against the
     * stub bridge above.
     */
    @Before fun start() { ChatUiKit.initialize(RuntimeEnvironment.getApplication(), bridge) }

    @Test fun textBubblesShownFromData() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // One renderer handles both bubbles below, and the null argument leaves it without an
        // interaction callback.
        val adapter = UniversalAdapter(listOf(SimpleTextBubbleVR(null)))
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        // The first bubble belongs to a SENDER with a READ delivery status and the second to a
        // RECEIVER, so both owner types get bound.
        adapter.setItems(listOf(
            TextBubbleData(TextData("hello"), null, false, "m1", "i1", TextData("10:00"), 1L,
                OwnerData(OwnerType.SENDER, 1, "u1"), null, DeliveryStatus.READ, hasPrimaryUserRead = true, strokeColor = null),
            TextBubbleData(TextData("hi there"), null, false, "m2", "i2", TextData("10:01"), 2L,
                OwnerData(OwnerType.RECEIVER, 2, "a1"), null, hasPrimaryUserRead = true, strokeColor = null)))
        // OR-ing in 1 shl 30 builds an EXACTLY MeasureSpec (1080 x 1920). The explicit measure and
        // layout make the RecyclerView create and bind its children now rather than on a later
        // frame.
        list.measure(1080 or (1 shl 30), 1920 or (1 shl 30)); list.layout(0, 0, 1080, 1920)
        // Both items fit inside 1920 px of height, so each one should have produced an attached
        // child.
        assertEquals(2, list.childCount)
        val texts = mutableListOf<String>()
        // Depth-first walk that records the text of every TextView below the given view, however
        // deeply the bubble layouts nest it.
        fun walk(v: android.view.View) { if (v is TextView) texts += v.text.toString(); if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        walk(list)
        // Matching by substring lets a view hold extra text around the message; the lambda puts
        // every collected text into the failure message.
        assert(texts.any { it.contains("hello") }) { texts.toString() }
        assert(texts.any { it.contains("hi there") }) { texts.toString() }
    }

    /**
     * Types into the input bar and taps its right icon, then checks what the send callback
     * receives and what stays in the field.
     */
    @Test fun inputBarReportsSend() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val bar = ChatInputSnippet(activity)
        activity.setContentView(bar)
        val sent = mutableListOf<String>()
        bar.setBaseMessageInputInteraction(object : BaseMessageInputSnippet.BaseMessageInputInteraction {
            // Records each send as "text/iconType" so that one string comparison covers both the
            // text and the icon that was tapped.
            override fun messageSnippetRightIconClicked(text: String, replyData: ReplyData?, rightIconType: ChatInputSnippet.RightIconTypes) { sent += "$text/$rightIconType" }
        })
        // The leading and trailing spaces are deliberate: the expected callback text is "order
        // late", so the bar should trim before reporting.
        bar.findViewById<EditText>(R.id.input_text_field).setText("  order late ")
        bar.findViewById<TextView>(R.id.right_icon).performClick()
        // Exactly one send reported with the SEND_ICON type; an empty field or a different icon
        // state would give a different list.
        assertEquals(listOf("order late/SEND_ICON"), sent)
        // After a send the input field should be left empty.
        assertEquals("", bar.getInputText().toString())
    }

    @Test fun pillsSectionAndSystemMessage() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A vertical LinearLayout holds both the pills and the list, so a single measure pass and
        // a single tree walk cover both.
        val root = android.widget.LinearLayout(activity).apply { orientation = android.widget.LinearLayout.VERTICAL }
        activity.setContentView(root)
        val pills = com.zomato.chatsdk.chatuikit.snippets.QuickPillsSnippet(activity)
        root.addView(pills)
        // Two pills with display texts and ids; the final two arguments are passed as null and
        // true.
        pills.setPillsData(listOf(
            com.zomato.chatsdk.chatuikit.data.QuickPillsItemData(com.zomato.ui.atomiclib.data.button.PillButtonData().apply { text = "Where is my order" }, "a1"),
            com.zomato.chatsdk.chatuikit.data.QuickPillsItemData(com.zomato.ui.atomiclib.data.button.PillButtonData().apply { text = "Cancel" }, "a2")), null, true)
        // The adapter gets two renderers, one for section headers and one for system messages, and
        // each item below needs its matching renderer to be shown.
        val adapter = UniversalAdapter(listOf(com.zomato.chatsdk.chatuikit.rv.renderers.ChatSectionHeaderVR(),
            com.zomato.chatsdk.chatuikit.rv.renderers.SystemMessageType1VR(object : com.zomato.chatsdk.chatuikit.rv.viewholders.SystemMessageType1Vh.SystemMessageType1Interaction {
                override fun onBubbleLongPressed(chatBubble: com.zomato.chatsdk.chatuikit.data.BaseBubbleData, progress: Float) {}
                override fun markMessageAsRead(internalMessageId: String) {}
            })))
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        root.addView(list)
        adapter.setItems(listOf(com.zomato.chatsdk.chatuikit.data.ChatSectionHeaderData("Today"),
            com.zomato.chatsdk.chatuikit.data.SystemMessageType1Data(TextData("Agent joined"), null, null, "s1", null, null, 3L, hasPrimaryUserRead = true)))
        // Measuring the root rather than the list lays out the pills and the RecyclerView in the
        // same pass.
        root.measure(1080 or (1 shl 30), 1920 or (1 shl 30)); root.layout(0, 0, 1080, 1920)
        val texts = mutableListOf<String>()
        fun walk(v: android.view.View) { if (v is TextView) texts += v.text.toString(); if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        walk(root)
        // All four strings (two pill labels, the section header and the system message) must
        // appear somewhere in the collected texts.
        for (shown in listOf("Where is my order", "Cancel", "Today", "Agent joined")) assert(texts.any { it.contains(shown) }) { texts.toString() }
    }

    /**
     * Renders a bot bubble with one selectable option, clicks the option and expects its value id
     * to reach the interaction callback.
     */
    @Test fun botBubbleOptionReportsChoice() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val chosen = mutableListOf<Any?>()
        val adapter = UniversalAdapter(listOf(com.zomato.chatsdk.chatuikit.rv.renderers.ZiaBaseChatBubbleVR(object : com.zomato.chatsdk.chatuikit.snippets.ZiaBaseChatBubble.ZiaBaseChatBubbleInteraction {
            override fun onBubbleLongPressed(chatBubble: com.zomato.chatsdk.chatuikit.data.BaseBubbleData, progress: Float) {}
            override fun markMessageAsRead(internalMessageId: String) {}
            // The safe cast records null when the selected data is not a ZiaInteractiveChildData,
            // so a wrong payload type shows up as a list containing null.
            override fun ziaOptionSelected(data: Any?, parentData: com.zomato.chatsdk.chatuikit.data.ZiaBaseChatBubbleDataInterface?, isPrimaryData: Boolean) { chosen += (data as? com.zomato.chatsdk.chatuikit.data.ZiaInteractiveChildData)?.valueId }
            override fun ziaGenericInteractiveOptionSelected(data: Any, parentMessageData: com.zomato.chatsdk.chatuikit.data.ZiaBaseChatBubbleDataInterface?, selectedSnippetData: Any?) {}
        })))
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        // The third argument, "late", is the value id the final assertion expects back through
        // ziaOptionSelected.
        val option = com.zomato.chatsdk.chatuikit.data.ZiaInteractiveChildData(com.zomato.chatsdk.chatuikit.data.ZiaNormalInteractiveType(), 1L, "late",
            com.zomato.chatsdk.chatuikit.data.ZiaInteractiveChildContent(listOf(com.zomato.chatsdk.chatuikit.data.ZiaLabelText(null, TextData("My order is late")))), null)
        adapter.setItems(listOf(com.zomato.chatsdk.chatuikit.data.ZiaBaseChatBubbleData(
            listOf(com.zomato.chatsdk.chatuikit.data.ZiaLabelText(null, TextData("How can I help?"))), null,
            com.zomato.chatsdk.chatuikit.data.ZiaInteractiveChildOptions(true, listOf(option)), 0L, null, "z1", "zi1",
            OwnerData(OwnerType.ZIA_SENDER, 3, "bot"), TextData("10:02"), 4L, strokeColor = null)))
        list.measure(1080 or (1 shl 30), 1920 or (1 shl 30)); list.layout(0, 0, 1080, 1920)
        val texts = mutableListOf<String>()
        val views = mutableListOf<android.view.View>()
        // This walk also keeps every view it visits so the option snippet can be looked up and
        // clicked afterwards.
        fun walk(v: android.view.View) { views += v; if (v is TextView) texts += v.text.toString(); if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        walk(list)
        for (shown in listOf("How can I help?", "My order is late")) assert(texts.any { it.contains(shown) }) { texts.toString() }
        // first throws NoSuchElementException when no ZiaSingleSelectOptionSnippet was inflated,
        // which fails the test before the click.
        views.first { it is com.zomato.chatsdk.chatuikit.snippets.ZiaSingleSelectOptionSnippet }.performClick()
        assertEquals(listOf("late"), chosen)
    }

    /**
     * A file named "CV" is only two characters long, and the test checks that the preview still
     * shows that name.
     */
    @Test fun ticketInputPreviewsAFileWithATwoLetterName() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val input = com.zomato.chatsdk.chatuikit.snippets.TicketInputSnippet(activity)
        activity.setContentView(input)
        // A single local FILE item; its TextData("CV") is the label that should end up in a
        // TextView.
        input.setMediaPreviews(arrayListOf(com.zomato.chatsdk.chatuikit.data.LocalMediaItemData("f1", "file:///tmp/CV", false, 0L,
            TextData("CV"), null, com.zomato.chatsdk.chatuikit.data.LocalMediaType.FILE, selectedImageBorderColor = null)))
        input.measure(1080 or (1 shl 30), 1920 or (1 shl 30)); input.layout(0, 0, 1080, 1920)
        val texts = mutableListOf<String>()
        fun walk(v: android.view.View) { if (v is TextView) texts += v.text.toString(); if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        walk(input)
        assert(texts.any { it.contains("CV") }) { texts.toString() }
    }

    /**
     * Writes an option with a radio type through Java object serialization, reads it back and
     * expects the type to still report "radio".
     */
    @Test fun radioOptionSurvivesSerialization() {
        val option = com.zomato.chatsdk.chatuikit.data.ZiaInteractiveChildData(com.zomato.chatsdk.chatuikit.data.ZiaRadioInteractiveChildType(), 1L, "r1",
            com.zomato.chatsdk.chatuikit.data.ZiaInteractiveChildContent(emptyList()), null)
        val bytes = java.io.ByteArrayOutputStream().also { java.io.ObjectOutputStream(it).writeObject(option) }.toByteArray()
        // The cast fails with ClassCastException if the stream yields any other class.
        val read = java.io.ObjectInputStream(bytes.inputStream()).readObject() as com.zomato.chatsdk.chatuikit.data.ZiaInteractiveChildData
        assertEquals("radio", read.type.type)
    }

    /**
     * Binding the same data twice must leave one child view per item instead of appending a second
     * set.
     */
    @Test fun snippetsBoundAgainKeepOneViewPerItem() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val icon = com.zomato.chatsdk.chatuikit.molecules.AttachmentIconView(activity)
        val iconData = com.zomato.chatsdk.chatuikit.molecules.data.AttachmentIconData(com.zomato.chatsdk.chatuikit.molecules.data.AttachmentIcon.PDF,
            com.zomato.ui.atomiclib.data.IconData("e900"), TextData("Document"))
        // Called twice on purpose; the expected count of 2 is the same as after a single bind.
        icon.setData(iconData); icon.setData(iconData)
        assertEquals(2, icon.childCount)
        // Builds a selection item whose text and snippetId are both the given id.
        fun item(id: String) = com.zomato.chatsdk.chatuikit.data.ItemSelectionV2Data(1L, listOf(TextData(id)), null, null, null, bottomText = null, snippetId = id)
        val section = com.zomato.chatsdk.chatuikit.data.ChatItemSelectionSectionData(items = listOf(item("a"), item("b")), sectionIdentifier = "s1")
        val single = com.zomato.chatsdk.chatuikit.snippets.ChatItemSelectionSnippet(activity)
        single.setData(section); single.setData(section)
        // Two items in the section should give exactly two children, not four after the second
        // bind.
        assertEquals(2, single.findViewById<android.view.ViewGroup>(R.id.sections_container).childCount)
        val multi = com.zomato.chatsdk.chatuikit.snippets.ChatMultiItemSelectionSnippet(activity)
        val multiData = com.zomato.chatsdk.chatuikit.data.ChatMultiItemSelectionSnippetData(listOf(section), snippetIdentifier = "m1")
        multi.setData(multiData); multi.setData(multiData)
        // One section in the multi-selection data should give exactly one child section view.
        assertEquals(1, multi.findViewById<android.view.ViewGroup>(R.id.item_selection_snippets_layout).childCount)
    }

    @Test fun headerShowsAnImageTag() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // With attachToRoot set to true, inflate returns the FrameLayout root rather than the
        // inflated layout; the view holder finds its views by searching beneath it.
        val view = android.view.LayoutInflater.from(activity).inflate(R.layout.layout_header_type1, android.widget.FrameLayout(activity), true)
        val header = com.zomato.chatsdk.chatuikit.rv.viewholders.ChatHeaderType1VH(view)
        header.bind(com.zomato.chatsdk.chatuikit.data.ChatHeaderType1Data(TextData("Support"),
            tagData = com.zomato.ui.atomiclib.data.TagData().apply { image = com.zomato.ui.atomiclib.data.image.ImageData("file:///tmp/tag.png") }))
        // An image-only tag should make the image tag visible and square, with equal layout height
        // and width.
        assertEquals(View.VISIBLE, header.titleImageTag.visibility)
        assertEquals(header.titleImageTag.layoutParams.height, header.titleImageTag.layoutParams.width)
        // Rebinds with a text tag that has a red-to-blue gradient instead of an image.
        header.bind(com.zomato.chatsdk.chatuikit.data.ChatHeaderType1Data(TextData("Support"), tagData = com.zomato.ui.atomiclib.data.TagData(TextData("New"),
            gradientColorData = com.zomato.ui.atomiclib.data.GradientColorData(listOf(ColorData("red", "500"), ColorData("blue", "500"))))))
        // Robolectric's shadow should report a stroke colour of 0 on the tag's GradientDrawable
        // background, meaning the gradient tag is drawn without a coloured stroke.
        assertEquals(0, org.robolectric.Shadows.shadowOf(header.titleTag.background as android.graphics.drawable.GradientDrawable).strokeColor)
    }
}
