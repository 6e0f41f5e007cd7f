/*
 * Callback that hands a clicked list of Question objects to its listener.
 */
package com.welronor.just_engage.listeners;

import com.welronor.just_engage.models.Question;

import java.util.List;

public interface FeedbackListener {
    void ItemClick(List<Question> questions);

}
