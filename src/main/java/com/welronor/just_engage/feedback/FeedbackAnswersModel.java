/*
 * Immutable question-and-answer pair; Gson writes its field names as the questionID and answer
 * keys of the posted answers array.
 */
package com.welronor.just_engage.feedback;

public class FeedbackAnswersModel {

    private String questionID;
    private String answer;

    public FeedbackAnswersModel(String questionID, String answer) {
        this.questionID = questionID;
        this.answer = answer;
    }

    public String getQuestionID() {
        return questionID;
    }

    public String getAnswer() {
        return answer;
    }
}
