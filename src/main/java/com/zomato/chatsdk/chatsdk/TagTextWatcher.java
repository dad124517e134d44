/*
 * Forwards each edit in a feedback question's text field to the view's interaction as a text
 * answer, tagged with the current question's ID. Only afterTextChanged acts; the other two
 * callbacks are empty.
 */
package com.zomato.chatsdk.chatsdk;

import android.text.Editable;
import android.text.TextWatcher;

import com.zomato.chatsdk.chatuikit.data.QuestionsAndTagsData;

public final class TagTextWatcher implements TextWatcher {
    public final FeedbackQuestionView holder;

    public TagTextWatcher(FeedbackQuestionView feedbackQuestionView) {
        this.holder = feedbackQuestionView;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        QuestionsAndTagsData questionsAndTagsData = this.holder.getQuestionData();
        // Without question data there is no ID to report, so the edit is dropped.
        if (questionsAndTagsData != null) {
            int questionID = questionsAndTagsData.getQuestionID();
            // Reads the text from the view rather than from the Editable, so each change sends the
            // full current input.
            this.holder.getInteraction().onTextAnswer(this.holder.getInputText(), questionID);
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
