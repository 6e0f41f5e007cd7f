/*
 * Lists feedback questions, each with a numbered label and a three-button radio group, and stores
 * the chosen answer in its Question through setmOption. Whenever the user changes a choice, the
 * whole question list goes to the FeedbackListener, so the host always sees every current answer
 * and not just the one that changed. The stored option decides the radio state when a row is
 * rebound: 1 to 3 select a button, and any other value means none.
 */
package com.welronor.just_engage.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import com.welronor.just_engage.R;
import com.welronor.just_engage.listeners.FeedbackListener;
import com.welronor.just_engage.models.Question;

import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Question> questionList;
    private final FeedbackListener feedbackListener;
    private Context context;

    public FeedbackAdapter(Context context, List<Question> questionList, FeedbackListener feedbackListener) {
        this.context = context;
        this.questionList = questionList;
        this.feedbackListener = feedbackListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DetailsViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inflate_for_feedback, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DetailsViewHolder detailsViewHolder = (DetailsViewHolder) holder;
        final Question question;
        question = questionList.get(position);
        Log.d("jordan","--->0"+question.getQuestion());
        // Numbering is one-based from the adapter position, and the text is trimmed. For example,
        // position 0 holding "  Rate the venue " shows "1. Rate the venue".
        detailsViewHolder.question_tv.setText((position+1)+". "+question.getQuestion().trim());
        // The group first shows this question's own answer, with no listener attached, so a
        // recycled group neither shows nor writes the previous question's choice. A new listener
        // then replaces the old one, so the group always writes to the question now at this position.
        detailsViewHolder.radio_group.setOnCheckedChangeListener(null);
        // Option 1 selects radio_btn_one, 2 selects radio_btn_two and 3 selects radio_btn_three;
        // any other stored value clears the group.
        if (question.getmOption() == 1) {
            detailsViewHolder.radio_group.check(R.id.radio_btn_one);
        } else if (question.getmOption() == 2) {
            detailsViewHolder.radio_group.check(R.id.radio_btn_two);
        } else if (question.getmOption() == 3) {
            detailsViewHolder.radio_group.check(R.id.radio_btn_three);
        } else {
            detailsViewHolder.radio_group.clearCheck();
        }
        detailsViewHolder.radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // If the checked id matches none of the three buttons, such as the -1 a RadioGroup
                // reports when cleared, the stored option stays as it was, but the listener below
                // is still called.
                switch (i) {
                    case R.id.radio_btn_one:
                        //one is selected
                        question.setmOption(1);
                        break;
                    case R.id.radio_btn_two:
                        //two is selected
                        question.setmOption(2);
                        break;
                    case R.id.radio_btn_three:
                        //three is selected
                        question.setmOption(3);
                        break;
                }
                // Runs after the option has been stored, so the list the listener receives already
                // holds the new answer.
                feedbackListener.ItemClick(questionList);
                Log.d("casey----->","-----?"+question.getmOption());
            }
        });

    }

    @Override
    public int getItemCount() {
        return questionList.size();
    }

    private class DetailsViewHolder extends RecyclerView.ViewHolder {
        private final TextView question_tv;
        private final RadioGroup radio_group;

        DetailsViewHolder(View view) {
            super(view);
            question_tv = view.findViewById(R.id.question_tv);
            radio_group = view.findViewById(R.id.radio_group);
        }
    }
}
