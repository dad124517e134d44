/*
 * Runs the bot's interactive flows in a live chat window. Each test has the local server's bot ask
 * a question with one option and taps it, then checks the screen the bot's follow-up opens and
 * what is sent back: an item selection page, a form sheet, a text input sheet, an item selection
 * sheet or an API call. openChat gives each test a fresh conversation and waits until the window
 * has subscribed its MQTT topics, because the questions arrive over MQTT. closeChat closes the
 * screens, stops the broker and puts back the fixed business context.
 */
package com.zomato.chatsdk.chatsdk

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.datepicker.MaterialDatePicker
import com.zomato.chatsdk.ChatTestHost
import com.zomato.chatsdk.R
import com.zomato.chatsdk.activities.ActionInputBottomSheetFragmentType1
import com.zomato.chatsdk.activities.ChatGenericBottomSheetFragment
import com.zomato.chatsdk.activities.ChatSDKMainActivity
import com.zomato.chatsdk.activities.TextInputBottomSheetFragment
import com.zomato.chatsdk.chatcorekit.network.response.CreateIssueStatusType
import com.zomato.chatsdk.chatuikit.snippets.ChatMultiItemSelectionSnippet
import com.zomato.chatsdk.chatuikit.snippets.ItemSelectionV2Snippet
import com.zomato.stubs.servers.addPage
import com.zomato.stubs.servers.addReply
import com.zomato.stubs.servers.botAnswers
import com.zomato.stubs.servers.botAsks
import com.zomato.stubs.servers.dynamicRequests
import com.zomato.stubs.servers.onBotAnswer
import com.zomato.stubs.servers.uploadedFile
import java.io.File
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The bot's interactive flows (B8) in the open chat window, against the chat API replacement's bot. */
@RunWith(RobolectricTestRunner::class)
class BotFlowsTest {
    private val server = ChatTestHost.server
    private lateinit var screen: ChatSDKMainActivity
    /**
     * The opened window's conversation id, under which the server's bot asks its questions and
     * records the answers.
     */
    private lateinit var conversation: String

    @Before
    fun openChat() {
        ChatTestHost.start()
        ChatTestHost.startBroker()
        // A conversation of its own: no other test has touched it.
        ChatTestHost.businessContext = hashMapOf("order_id" to "order-${System.nanoTime()}")
        screen = ChatTestHost.open("app://unified-support/conversation?flowType=support") as ChatSDKMainActivity
        // The bot's questions come over MQTT: the window must have subscribed its conversation's topic.
        assertTrue(ChatTestHost.idleUntil {
            screen.findViewById<View>(R.id.input_layout).isShown && screen.getChatMainWindowFragment()?.viewModel?.mqttTopicsSubscribed == true
        })
        conversation = screen.getChatMainWindowFragment()!!.getInitDataId()!!
    }

    @After
    fun closeChat() {
        ChatTestHost.closeScreens()
        ChatTestHost.stopBroker()
        // Puts back the order-1 context in place of the per-test one.
        ChatTestHost.businessContext = hashMapOf("order_id" to "order-1")
    }

    /**
     * Collects shown views depth first, each parent before its children; a hidden view drops its
     * whole subtree, so nothing in a hidden container is ever matched.
     */
    private fun views(view: View): List<View> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> listOf(view) + (0 until view.childCount).flatMap { views(view.getChildAt(it)) }
        else -> listOf(view)
    }

    private fun texts(view: View = screen.window.decorView) = ChatTestHost.shownTexts(view)

    /**
     * Calls idleUntil with a condition that is never true, so it waits the full ms before
     * returning.
     */
    private fun idle(ms: Long = 500) = ChatTestHost.idleUntil(ms) { false }

    /** The bot asks question with one option, the user taps it; returns the question's id. */
    private fun askAndTap(question: String, option: String, valueId: String, then: List<Map<String, Any?>>): String {
        // Registers the bot's follow-up before asking, so the answer is ready when the tap reaches
        // the server.
        server.onBotAnswer(valueId, then)
        val id = server.botAsks(conversation, question, listOf(option to valueId))
        assertTrue(ChatTestHost.idleUntil { option in texts() })
        // Takes the last shown TextView with the option's text, skipping any earlier match, then
        // climbs to the nearest ancestor with a click listener, because the text view itself may
        // not handle the tap.
        var view: View? = views(screen.window.decorView).filterIsInstance<TextView>().last { it.text.toString() == option }
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
        return id
    }

    /**
     * The first fragment of type T on the activity's fragment manager; child fragments, such as
     * the form inside the generic sheet, are not searched.
     */
    private inline fun <reified T> shown(): T? = screen.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()

    @Test
    fun botQuestionOpensItemSelectionWhosePageComesFromTheServerAndTheChosenItemsAreSent() {
        // The follow-up opens item selection with orderId order-1 in its params, which must come
        // back as a query parameter on the fetch-page request.
        val question = askAndTap("What went wrong?", "Some items were missing", "missing", listOf(mapOf("type" to "item_selection_v2",
            "content" to mapOf("header" to mapOf("text" to "Missing items"), "params" to mapOf("orderId" to "order-1")))))
        assertTrue(ChatTestHost.idleUntil { shown<ItemSelectionV2Fragment>()?.view?.isShown == true })
        val page = shown<ItemSelectionV2Fragment>()!!
        // The server has no page for the question yet: the error view offers a retry.
        assertTrue(ChatTestHost.idleUntil { page.noContentView?.findViewById<View>(com.zomato.chatsdk.chatuikit.R.id.center_button)?.isShown == true })
        // The page is added only now, so the retry's fetch is the one that finds it.
        server.addPage(question, mapOf(
            "title" to mapOf("text" to "Which items were missing?"),
            "options" to listOf(stepper(11, "Cola", max = 2, price = "₹60"), stepper(12, "Fries", max = 3)),
            "button" to mapOf("label" to mapOf("text" to "Send items"))
        ))
        page.noContentView!!.findViewById<View>(com.zomato.chatsdk.chatuikit.R.id.center_button).performClick()
        assertTrue(ChatTestHost.idleUntil { texts(page.requireView()).containsAll(listOf("Which items were missing?", "₹60")) })
        assertEquals("order-1", server.requests.last { it.path!!.contains("fetch-page") }.requestUrl!!.queryParameter("orderId"))

        // Taps the plus button on the snippet whose texts include label, then lets the tap settle
        // before the next one.
        fun add(label: String) {
            views(page.requireView()).filterIsInstance<ItemSelectionV2Snippet>().first { label in texts(it) }
                .findViewById<View>(com.zomato.ui.atomiclib.R.id.stepper_increment).performClick()
            idle(100)
        }
        // Three taps on Cola with a maximum of 2 stop at 2 and show its breach text, "Only 2
        // left"; Fries goes to 1.
        add("Cola"); add("Cola"); add("Cola"); add("Fries")
        assertEquals("Only 2 left", ShadowToast.getTextOfLatestToast())
        page.submitButton!!.performClick()

        // Waits for the answer that carries the selected items.
        assertTrue(ChatTestHost.idleUntil { server.botAnswers(conversation).any { it.has("itemSelectionV2Input") } })
        val answer = server.botAnswers(conversation).last()
        // The message lists each chosen item as its count x its label.
        assertEquals("2 x Cola, 1 x Fries", answer.get("message").asString)
        assertEquals(question, answer.getAsJsonObject("questionMessage").get("internalMessageId").asString)
        // Ids are those of the stepper options (11 and 12), and the values are the counts reached.
        assertEquals(listOf(11L to 2, 12L to 1), answer.getAsJsonArray("itemSelectionV2Input").map {
            it.asJsonObject.get("id").asLong to it.asJsonObject.getAsJsonObject("content").get("value").asInt
        })
        assertTrue(ChatTestHost.idleUntil { "2 x Cola, 1 x Fries" in texts() })
        // The page removes itself once the answer has been sent.
        assertFalse(page.isAdded)
    }

    /**
     * Builds a stepper_v2 option that starts at 0, moves by 1 and stops at max; its breach text
     * names max, as the toast check expects.
     */
    private fun stepper(id: Int, label: String, max: Int, price: String? = null) = mapOf("type" to "stepper_v2", "id" to id, "content" to mapOf(
        "labels" to listOf(mapOf("text" to label)), "price" to price?.let { mapOf("text" to it) },
        "action" to mapOf("type" to "stepper", "content" to mapOf("minValue" to 0, "maxValue" to max, "initValue" to 0, "interval" to 1, "maxQuantityBreach" to "Only $max left"))
    ))

    @Test
    fun formIsRefusedWithAFieldLeftEmptyThenSendsItsTextDateRangeAndUploadedPhoto() {
        // The date picker hands back UTC days; the form sends them as dates in the default zone.
        val zone = TimeZone.getDefault()
        // The finally below puts the saved zone back, even when an assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            // The answer hands the chat to an agent's channel.
            server.addReply("user/bot/details", mapOf(
                "sessionInfo" to mapOf("id" to conversation, "conversationId" to conversation, "status" to "chat",
                    "pubsubConfig" to mapOf("topic" to "conversation/$conversation", "qos" to 1))
            ))
            // The form has a required text field, a required date range bounded by max_start_date
            // and max_end_date, and an optional media field; its bottom button posts the answers
            // to user/bot/details.
            askAndTap("Can you tell us more?", "Share details", "details", listOf(mapOf("type" to "formBottomSheet", "content" to mapOf(
                "title" to mapOf("text" to "Your details"),
                "form" to mapOf("sections" to listOf(mapOf("id" to "f1", "input_fields" to listOf(
                    mapOf("type" to "text", "question_id" to "name", "title" to mapOf("text" to "Name"), "is_optional" to false, "content" to mapOf("hint" to mapOf("text" to "Your name"))),
                    mapOf("type" to "date-range", "question_id" to "when", "title" to mapOf("text" to "When"), "is_optional" to false,
                        "content" to mapOf("button" to mapOf("text" to "Pick dates"), "max_start_date" to "2025-01-01", "max_end_date" to "2025-01-31")),
                    mapOf("type" to "media", "question_id" to "photos", "title" to mapOf("text" to "Photos"), "is_optional" to true, "content" to mapOf(
                        "attachment_buttons" to listOf(mapOf("button" to mapOf("text" to "Add a photo"),
                            "button_action" to mapOf("type" to "attachment", "content" to mapOf("upload_method" to "file", "allowed_media_types" to listOf("image/*")))))))
                )))),
                "bottom_button" to mapOf("button" to mapOf("text" to "Send details"), "buttonAction" to mapOf("type" to "request", "content" to mapOf("url" to "user/bot/details")))
            ))))
            // The form is a child fragment of the generic sheet, so it is found through the
            // sheet's child fragment manager rather than through shown.
            assertTrue(ChatTestHost.idleUntil { shown<ChatGenericBottomSheetFragment>()?.childFragmentManager?.fragments?.any { it is ChatFormFragment && it.isResumed } == true })
            val sheet = shown<ChatGenericBottomSheetFragment>()!!
            val form = sheet.childFragmentManager.fragments.filterIsInstance<ChatFormFragment>().single()
            // The request count before the first press, so the test can check that the refused
            // form sends nothing.
            val before = server.dynamicRequests.size

            form.requireView().findViewById<View>(R.id.bottomButton).performClick()
            idle()
            // Both required fields are empty, so two required messages show; the optional photo
            // field shows none.
            assertEquals(2, texts(sheet.requireView()).count { it == "This field is required" })
            assertEquals(before, server.dynamicRequests.size)

            // The single EditText is the name field, because the date range is picked through a
            // button.
            views(form.requireView()).filterIsInstance<EditText>().single().setText("Asha")
            // ChatFormButton is matched by its simple class name; the first one in the form is the
            // date range's Pick dates button.
            views(form.requireView()).first { it.javaClass.simpleName == "ChatFormButton" }.performClick()
            assertTrue(ChatTestHost.idleUntil { form.childFragmentManager.fragments.any { it is MaterialDatePicker<*> && it.isResumed } })
            val picker = form.childFragmentManager.fragments.filterIsInstance<MaterialDatePicker<*>>().single()
            val dialog = picker.requireDialog().window!!.decorView
            // Switches the picker from the calendar to text entry, so dates can be typed into its
            // two fields.
            dialog.findViewById<View>(com.google.android.material.R.id.mtrl_picker_header_toggle).performClick()
            idle(200)
            val (start, end) = views(dialog).filterIsInstance<EditText>()
            val ok = dialog.findViewById<View>(com.google.android.material.R.id.confirm_button)
            start.setText("01/05/2025"); end.setText("02/09/2025"); idle(200)
            // An end date past max_end_date leaves the confirm button disabled.
            assertFalse(ok.isEnabled)
            // An end date within the limit enables confirm.
            end.setText("01/09/2025"); idle(200)
            ok.performClick()
            assertTrue(ChatTestHost.idleUntil { "5/01/25 - 9/01/25" in texts(sheet.requireView()) })
            // Once a range is chosen, the date field's required message is gone, even though the
            // photo is still missing.
            assertFalse("This field is required" in texts(sheet.requireView()))

            // A photo goes up through the upload chain before the form can be sent.
            (views(form.requireView()).filterIsInstance<TextView>().single { it.text.toString() == "Add a photo" }.parent as View).performClick()
            // The attachment button starts the system document picker, which Robolectric records
            // instead of running.
            val filePicker = shadowOf(screen).nextStartedActivityForResult
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, filePicker.intent.action)
            // Writes a small file in the cache dir and returns its file Uri as the picker's
            // result.
            val photo = File(screen.cacheDir, "cold-food.png").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
            shadowOf(screen).receiveResult(filePicker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
            // Waits until the form's data holds one attachment and nothing is left in the pending
            // list.
            assertTrue(ChatTestHost.idleUntil {
                FormResponseMapper.collectPendingAttachments(form.viewModel!!.dynamicFormMediaUploadRepository.formData).let { (pending, all) -> all == 1 && pending.isEmpty() }
            })

            // The second press sends the form; the reply registered above sets the session status
            // to chat, and the sheet is dismissed.
            form.requireView().findViewById<View>(R.id.bottomButton).performClick()
            assertTrue(ChatTestHost.idleUntil {
                !sheet.isAdded && screen.getChatMainWindowFragment()!!.viewModel!!.sessionChannelLiveData.value?.status == CreateIssueStatusType.chat
            })
            // Maps each form_response entry by question id to its response object.
            val responses = server.dynamicRequests.last { it.path == "user/bot/details" }.body!!.getAsJsonArray("form_response")
                .associate { it.asJsonObject.get("id").asString to it.asJsonObject.getAsJsonObject("response") }
            assertEquals("Asha", responses.getValue("name").get("text").asString)
            // The chosen range is sent as year-month-day strings for its start and end.
            assertEquals("2025-01-05" to "2025-01-09", responses.getValue("when").let { it.get("start_date").asString to it.get("end_date").asString })
            val file = responses.getValue("photos").getAsJsonArray("files").single().asJsonObject
            // The sent file's key must match a file that the server received through the upload
            // chain.
            assertTrue(server.uploadedFile(file.get("key").asString) != null)
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun textInputSheetAnswersTheBotQuestion() {
        val question = askAndTap("How can we help?", "Describe the problem", "describe", listOf(mapOf("type" to "text",
            "content" to mapOf("labels" to listOf(mapOf("text" to "Tell us what happened")), "buttons" to listOf(mapOf("label" to mapOf("text" to "Send")))))))
        assertTrue(ChatTestHost.idleUntil { shown<TextInputBottomSheetFragment>()?.isResumed == true })
        val sheet = shown<TextInputBottomSheetFragment>()!!
        assertTrue("Tell us what happened" in texts(sheet.requireView()))
        // Submit starts disabled while the box is empty.
        assertFalse(sheet.submitButton!!.isEnabled)

        // Leading and trailing spaces are trimmed, so the bot receives the text without them.
        sheet.editText!!.setText("  The food was cold ")
        idle(200)
        sheet.submitButton!!.performClick()

        assertTrue(ChatTestHost.idleUntil { server.botAnswers(conversation).any { it.get("message").asString == "The food was cold" } })
        // The answer names the question it replies to by that question's internalMessageId.
        assertEquals(question, server.botAnswers(conversation).last().getAsJsonObject("questionMessage").get("internalMessageId").asString)
        assertTrue(ChatTestHost.idleUntil { "The food was cold" in texts() })
    }

    @Test
    fun itemSelectionSheetStacksEachSnippetsRowsAndShowsItsButtonOnlyWhenGiven() {
        // Builds an item selection snippet with one section holding one item per label;
        // bottom_button stays null unless button is given.
        fun selection(id: String, labels: List<String>, button: String? = null) = mapOf("type" to "item_selection_snippet", "item_selection_snippet" to mapOf(
            "id" to id, "bottom_button" to button?.let { mapOf("text" to it) },
            "sections" to listOf(mapOf("id" to "$id-items", "items" to labels.map { mapOf("id" to it, "title" to mapOf("text" to it)) }))
        ))
        askAndTap("Was anything missing?", "Pick items", "pick", listOf(mapOf("type" to "bottomSheet", "content" to mapOf(
            "title" to mapOf("text" to "Which items?"),
            "snippet_list" to listOf(selection("missing", listOf("Cola", "Fries")), selection("extra", listOf("Dip"), button = "Add dip"))
        ))))
        // Waits until the second snippet's item text is shown in the sheet.
        assertTrue(ChatTestHost.idleUntil { shown<ActionInputBottomSheetFragmentType1>()?.view?.let { "Dip" in texts(it) } == true })

        // The two selection snippets in the order they were given: missing first, extra second.
        val (missing, extra) = views(shown<ActionInputBottomSheetFragmentType1>()!!.requireView()).filterIsInstance<ChatMultiItemSelectionSnippet>()
        val (cola, fries) = views(missing).filterIsInstance<ItemSelectionV2Snippet>()
        // Rows stack vertically: both have the same non-zero width, and Fries sits below Cola.
        assertTrue(fries.width > 0 && fries.width == cola.width && fries.top >= cola.bottom)
        val button = com.zomato.chatsdk.chatuikit.R.id.bottom_button
        // missing was given no button, so its bottom button view is not shown.
        assertFalse(missing.findViewById<View>(button).isShown)
        assertEquals(listOf("Add dip"), texts(extra.findViewById(button)))
    }

    @Test
    fun apiCallOnTapActionCallsTheServerAndAppliesItsAnswer() {
        // The reply's success action is dismiss_page, which the test expects to finish the chat
        // activity.
        server.addReply("user/bot/refund", mapOf("status" to "success", "success_action_list" to listOf(mapOf("type" to "dismiss_page"))))
        askAndTap("Do you want a refund?", "Refund me", "refund", listOf(mapOf("type" to "api_call_on_tap",
            "content" to mapOf("url" to "user/bot/refund", "post_body" to "{\"order_id\":\"order-1\"}"))))

        assertTrue(ChatTestHost.idleUntil { screen.isFinishing })
        // The action's post_body reaches the server as the request body, with its order id intact.
        assertEquals("order-1", server.dynamicRequests.last { it.path == "user/bot/refund" }.body!!.get("order_id").asString)
    }
}
