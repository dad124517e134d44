/*
 * Converts network feedback-rating payloads into the view data used by the CSAT UI.
 * toFeedbackRatingViewData checks the required rating fields and maps each question through
 * toQuestionsAndTagsData. That method in turn builds tag styling for every option from either its
 * selected or its unselected config. Incomplete ratings, questions and options come back as null,
 * and mapNotNull filters them out of the lists. The two top-level extension functions are thin
 * wrappers over the object's methods.
 */
package com.zomato.chatsdk.chatsdk

import com.zomato.chatsdk.chatcorekit.network.response.FeedbackRating
import com.zomato.chatsdk.chatcorekit.network.response.QuestionsAndTags
import com.zomato.chatsdk.chatcorekit.utils.ChatCoreResourceUtils
import com.zomato.chatsdk.chatuikit.data.CSATQuestionType
import com.zomato.chatsdk.chatuikit.data.FeedbackRatingViewData
import com.zomato.chatsdk.chatuikit.data.QuestionsAndTagsData
import com.zomato.chatsdk.chatuikit.data.RatingTagsData
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.ui.atomiclib.data.BucketData
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.data.TagData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.TextData

object FeedbackRatingMapper {

    fun toFeedbackRatingViewData(rating: FeedbackRating?): FeedbackRatingViewData? {
        rating ?: return null
        with(ChatCoreResourceUtils) {
            val ratingValue = rating.rating
            val ratingName = rating.ratingName
            val selectedIcon = rating.selectedData
            val unselectedIcon = rating.unSelectedData
            // A rating missing any of these four fields is discarded entirely rather than shown
            // with gaps.
            if (ratingValue == null || ratingName == null || selectedIcon == null || unselectedIcon == null) {
                return null
            }
            // Both icons get a fixed 50 by 50 size, and a null question list becomes an empty one;
            // the trailing positional false fills the constructor's next parameter after
            // questions.
            return FeedbackRatingViewData(
                id = rating.id,
                feedbackRatingId = rating.feedbackRatingId,
                rating = ratingValue,
                ratingName = ratingName,
                unSelectedData = ImageData(unselectedIcon, height = 50, width = 50),
                selectedData = ImageData(selectedIcon, height = 50, width = 50),
                questions = rating.questions?.mapNotNull(::toQuestionsAndTagsData) ?: ArrayList(),
                false,
            )
        }
    }

    fun toQuestionsAndTagsData(questionsAndTags: QuestionsAndTags): QuestionsAndTagsData? {
        with(ChatCoreResourceUtils) {
            val questionId = questionsAndTags.questionID
            val question = questionsAndTags.question
            val mandatory = questionsAndTags.mandatory
            val type = questionsAndTags.questionType
            // A question missing its id, text, mandatory flag or type yields null and is skipped
            // by the caller's mapNotNull.
            if (questionId == null || question == null || mandatory == null || type == null) {
                return null
            }
            // Question types map by exact string: "singleSelect" and "text" get their own types,
            // and anything else, for example "multiSelect" or "single_select", becomes
            // MULTI_SELECT. Options with a null id are dropped, and a null option list becomes
            // empty.
            return QuestionsAndTagsData(
                question = TextData(question),
                questionID = questionId,
                options = questionsAndTags.options?.mapNotNull {
                    val id = it.id
                    if (id == null) {
                        null
                    } else {
                        RatingTagsData(
                            id = id,
                            tag = TagData(
                                TextData(it.tag, color = if (it.selected) {
                                    it.selectedRatingTagConfig
                                } else {
                                    it.unselectedRatingTagConfig
                                }?.ratingTagTextColor),
                                tagColorData = if (it.selected) {
                                    // Example: a selected option without selectedRatingTagConfig
                                    // gets a null text color and a null border, but the accent
                                    // color as its background.
                                    it.selectedRatingTagConfig?.ratingTagBgColor ?: ChatUiKit.getAccentColorData()
                                } else {
                                    // Unselected options without a configured background fall back
                                    // to a white surface-primary color.
                                    it.unselectedRatingTagConfig?.ratingTagBgColor ?: ColorData("white", "500", bucketData = BucketData(ColorToken.COLOR_SURFACE_PRIMARY))
                                },
                                borderColor = if (it.selected) {
                                    it.selectedRatingTagConfig
                                } else {
                                    it.unselectedRatingTagConfig
                                }?.ratingTagBorderColor,
                            ),
                            questionID = questionId,
                            selected = it.selected,
                            mandatory
                        )
                    }
                } ?: ArrayList(),
                mandatory = mandatory,
                questionType = when (type) {
                    "singleSelect" -> CSATQuestionType.SINGLE_SELECT
                    "text" -> CSATQuestionType.TEXT
                    else -> CSATQuestionType.MULTI_SELECT
                },
                placeHolder = questionsAndTags.placeHolder,
                charLimit = questionsAndTags.charLimit,
                textAnswer = questionsAndTags.textAnswer,
            )
        }
    }
}

/**
 * Declared on a nullable receiver, so calling it on null returns null through the mapper's first
 * check.
 */
fun FeedbackRating?.feedbackRatingViewData(): FeedbackRatingViewData? = FeedbackRatingMapper.toFeedbackRatingViewData(this)

fun QuestionsAndTags.toQuestionsAndTagsData(): QuestionsAndTagsData? = FeedbackRatingMapper.toQuestionsAndTagsData(this)
