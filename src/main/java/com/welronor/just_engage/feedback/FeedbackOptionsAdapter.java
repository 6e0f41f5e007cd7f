/*
 * Renders the options of one feedback question as RecyclerView rows, making visible the input that
 * matches the question type: radio, checkbox, rating, dropdown with rating, smiley or textbox.
 * Each input's listener turns a user action into an answer string and reveals the submit layout.
 * It then writes the answer into the caller's answerList under the question's ID, after removing
 * the first earlier entry for that ID. Single choice among radio rows is tracked in a
 * SparseBooleanArray and enforced by rebinding every row. Checked boxes are gathered in
 * checkAnswers and joined into one answer.
 */
package com.welronor.just_engage.feedback;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.welronor.just_engage.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackOptionsAdapter extends RecyclerView.Adapter<FeedbackOptionsAdapter.PFHolder>
{
    Context context;
    private int lastSelectedPosition = -1;
    ArrayList<String> optionList;
    /**
     * Checked option texts from all rows of this adapter, in the order they were checked; joined
     * into the question's checkbox answer.
     */
    ArrayList<String> checkAnswers = new ArrayList<>();
    ArrayList<String> dropList = new ArrayList<>();
    String questType;
    String questionID;
    RelativeLayout rl_submit;
    /**
     * The caller's list itself is kept, and the listeners edit it in place, so the caller sees
     * answers as they change.
     */
    List<FeedbackAnswersModel> answerList;
    private RadioButton lastCheckedRB = null;
    LinearLayout ll_quest;
    int questionPosition;
    OptionInterface optionInterface;


    /**
     * Marks the selected radio row by adapter position; an empty array means no row is selected.
     */
    SparseBooleanArray sparseBooleanArray;

    /**
     * dropList replaces the empty list the field starts with. It feeds every holder's spinner and
     * supplies the smiley and textbox hints from its first entry.
     */
    public FeedbackOptionsAdapter(ArrayList<String> optionList, ArrayList<String> dropList, Context context, String questType, RelativeLayout rl_submit, String questionID, List<FeedbackAnswersModel> answerList, LinearLayout ll_quest, int questionPosition) {
        this.optionList = optionList;
        this.context = context;
        this.questType = questType;
        this.rl_submit = rl_submit;
        this.questionID = questionID;
        this.answerList = answerList;
        this.dropList = dropList;
        sparseBooleanArray = new SparseBooleanArray();
        this.ll_quest = ll_quest;
        this.questionPosition = questionPosition;
    }

    @NonNull
    @Override
    public PFHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.feedback_option_layout, parent, false);
        return new PFHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final PFHolder holder, int position) {
        // The question type picks which input is made visible; matching ignores case, and an
        // unknown type makes none visible here.
        String option = optionList.get(position);

        if (questType.equalsIgnoreCase("radio")) {
            holder.radio_option.setVisibility(View.VISIBLE);
            holder.radio_option.setText(option);
        } else if (questType.equalsIgnoreCase("checkbox")) {
            holder.check_option.setVisibility(View.VISIBLE);
            holder.check_option.setText(option);
        } else if (questType.equalsIgnoreCase("rating")) {
            // For rating, the option text is the star count, e.g. "5" gives five stars with max 5;
            // a non-numeric text throws NumberFormatException.
            int starCount = Integer.parseInt(option);
            holder.rating_option.setNumStars(starCount);
            holder.rating_option.setMax(starCount);
            holder.rating_option.setVisibility(View.VISIBLE);
        } else if (questType.equalsIgnoreCase("dropdown")) {
            holder.ll_spinner.setVisibility(View.VISIBLE);
        } else if (questType.equalsIgnoreCase("smiley")) {
            holder.ll_smile.setVisibility(View.VISIBLE);

            // Smiley rows expect dropList to have at least one entry; an empty first entry hides
            // the hint.
            if (!dropList.get(0).equalsIgnoreCase("")) {
                holder.smile_hint.setVisibility(View.VISIBLE);
                holder.smile_hint.setText(dropList.get(0));
            } else {
                holder.smile_hint.setVisibility(View.GONE);
            }

        } else if (questType.equalsIgnoreCase("textbox")) {
            holder.et_answer.setVisibility(View.VISIBLE);
            // Textbox rows check for an empty dropList and leave the hint unchanged then.
            if (dropList.size()>0) {
                holder.et_answer.setHint(dropList.get(0));
            }
        }


        // Radio Button click

        if (sparseBooleanArray.get(position, false)) {

            holder.radio_option.setChecked(true);
        } else {
            holder.radio_option.setChecked(false);
        }

        // Selecting a radio row clears every mark, marks this position and rebinds all rows, so
        // the check above leaves only this row checked.
        holder.radio_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                sparseBooleanArray.clear();
                sparseBooleanArray.put(holder.getAdapterPosition(), true);
                notifyDataSetChanged();
                String answer = holder.radio_option.getText().toString();

                rl_submit.setVisibility(View.VISIBLE);

                // The first entry with the same question ID is removed before the new answer is
                // added; every listener in this adapter follows this pattern.
                for (int i = 0; i < answerList.size(); i++) {
                    if (answerList.get(i).getQuestionID().equals(questionID)) {
                        answerList.remove(i);
                        break;
                    }
                }
                answerList.add(new FeedbackAnswersModel(questionID, answer));

            }
        });

        // Check box click: the box first shows whether this option is among the checked ones, with
        // no listener attached, so a recycled row does not carry another option's check.

        holder.check_option.setOnCheckedChangeListener(null);
        holder.check_option.setChecked(checkAnswers.contains(option));
        holder.check_option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The row's displayed text is used, which equals option when the row was bound as
                // a checkbox.
                String option = holder.check_option.getText().toString();
                rl_submit.setVisibility(View.VISIBLE);
                if (isChecked) {

                    checkAnswers.add(option);

                } else {
                    checkAnswers.remove(option);
                }

                //// Removing Answer by question ID

                for (int i = 0; i < answerList.size(); i++) {
                    if (answerList.get(i).getQuestionID().equals(questionID)) {
                        answerList.remove(i);
                        break;
                    }
                }
                // All checked options become one answer. For example, checking "A" then "B" gives
                // "[A, B]", stripped to "A, B". Unchecking the last one leaves the question with
                // no answer.
                if (checkAnswers.size() > 0) {

                    String answer = checkAnswers.toString().replaceAll("\\[", "")
                            .replaceAll("\\]", "");
                    answerList.add(new FeedbackAnswersModel(questionID, answer));
                }
            }
        });



        // The plain rating bar and the spinner's rating bar both write under the same question ID,
        // so whichever changes last replaces the other's answer.
        holder.rating_option.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // A rating of zero removes the question's answer; any other value is stored as its
                // float text, e.g. three stars gives "3.0".
                if (rating > 0.0) {
                    rl_submit.setVisibility(View.VISIBLE);
                    String answer = String.valueOf(rating);
                    for (int i = 0; i < answerList.size(); i++) {
                        if (answerList.get(i).getQuestionID().equals(questionID)) {
                            answerList.remove(i);
                            break;
                        }
                    }
                    answerList.add(new FeedbackAnswersModel(questionID, answer));
                } else {
                    for (int i = 0; i < answerList.size(); i++) {
                        if (answerList.get(i).getQuestionID().equals(questionID)) {
                            answerList.remove(i);
                            break;
                        }
                    }
                }
            }
        });

        final RatingBar.OnRatingBarChangeListener spinnerRatingListener = new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {



                if (rating > 0.0) {
                    rl_submit.setVisibility(View.VISIBLE);
                    // Pairs the spinner's selected item with the rating, e.g. item "Food" with 2.5
                    // stars gives "Food - 2.5".
                    String answer = holder.fSpinner.getSelectedItem().toString() +" - "+rating;
                    for (int i = 0; i < answerList.size(); i++) {
                        if (answerList.get(i).getQuestionID().equals(questionID)) {
                            answerList.remove(i);
                            break;
                        }
                    }
                    answerList.add(new FeedbackAnswersModel(questionID, answer));
                } else {
                    for (int i = 0; i < answerList.size(); i++) {
                        if (answerList.get(i).getQuestionID().equals(questionID)) {
                            answerList.remove(i);
                            break;
                        }
                    }
                }
            }
        };
        holder.spinner_rating_option.setOnRatingBarChangeListener(spinnerRatingListener);
        // Another item picked after rating is stored with the rating given.
        holder.fSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // With no rating given yet, this call removes the question's answer rather than
                // storing the item alone.
                spinnerRatingListener.onRatingChanged(holder.spinner_rating_option, holder.spinner_rating_option.getRating(), false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Edit text answer save

        holder.et_answer.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                // The field opens a dialog prefilled with its current text and the cursor at the
                // end. OK copies the text back and stores it, or removes the answer when the text
                // is empty.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                View promptView = LayoutInflater.from(context).inflate(R.layout.edit_alert_dialog, null, false);
                builder.setView(promptView);
                final EditText et_answer_alert = promptView.findViewById(R.id.et_answer_alert);
                et_answer_alert.setText(holder.et_answer.getText().toString());
                et_answer_alert.setSelection(holder.et_answer.getText().toString().length());
                Button btn_ok = promptView.findViewById(R.id.btn_ok);
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String desc = et_answer_alert.getText().toString();
                        holder.et_answer.setText(desc);
                        if (desc.length() > 0) {
                            rl_submit.setVisibility(View.VISIBLE);

                            for (int i = 0; i < answerList.size(); i++) {
                                if (answerList.get(i).getQuestionID().equals(questionID)) {
                                    answerList.remove(i);
                                    break;
                                }
                            }
                            answerList.add(new FeedbackAnswersModel(questionID, desc));
                        } else {
                            for (int i = 0; i < answerList.size(); i++) {
                                if (answerList.get(i).getQuestionID().equals(questionID)) {
                                    answerList.remove(i);
                                    break;
                                }
                            }
                        }
                        alertDialog.dismiss();
                    }
                });
            }
        });


        // The answer is a code chosen by the checked button's text: "Could do better" gives "1",
        // "It was good" gives "2", and any other text gives "3".
        holder.radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {


                rl_submit.setVisibility(View.VISIBLE);

                RadioButton radio_button = group.findViewById(checkedId);
                String option = radio_button.getText().toString();
                String answer;

                if (option.equalsIgnoreCase("Could do better")) {
                    answer = "1";

                } else if (option.equalsIgnoreCase("It was good")) {
                    answer = "2";
                } else {
                    answer = "3";
                }

                for (int i = 0; i < answerList.size(); i++) {
                    if (answerList.get(i).getQuestionID().equals(questionID)) {
                        answerList.remove(i);
                        break;
                    }
                }
                answerList.add(new FeedbackAnswersModel(questionID, answer));

            }
        });


    }

    @Override
    public int getItemCount() {
        // One row per option text.
        return optionList.size();
    }

    /**
     * Holds a view for every input kind; onBindViewHolder sets visible the one matching the
     * question type.
     */
    public class PFHolder extends RecyclerView.ViewHolder {
        RadioButton radio_option;
        CheckBox check_option;
        RatingBar rating_option;
        LinearLayout ll_spinner;
        LinearLayout ll_smile;
        Spinner fSpinner;
        EditText et_answer;
        RatingBar spinner_rating_option;
        RadioGroup radio_group;
        RadioButton radio_btn_one;
        RadioButton radio_btn_two;
        RadioButton radio_btn_three;
        TextView smile_hint;

        public PFHolder(View itemView) {
            super(itemView);
            radio_option = itemView.findViewById(R.id.radio_option);
            check_option = itemView.findViewById(R.id.check_option);
            rating_option = itemView.findViewById(R.id.rating_option);
            ll_spinner = itemView.findViewById(R.id.ll_spinner);
            ll_smile = itemView.findViewById(R.id.ll_smile);
            fSpinner = itemView.findViewById(R.id.fspinner);
            et_answer = itemView.findViewById(R.id.et_answer);
            spinner_rating_option = itemView.findViewById(R.id.spinner_rating_option);
            radio_group = itemView.findViewById(R.id.radio_group);
            radio_btn_one = itemView.findViewById(R.id.radio_btn_one);
            radio_btn_two = itemView.findViewById(R.id.radio_btn_two);
            radio_btn_three = itemView.findViewById(R.id.radio_btn_three);
            smile_hint = itemView.findViewById(R.id.smile_hint);


            // Each holder builds its own spinner adapter over the shared dropList, using one
            // layout for both the closed and the dropdown views.
            ArrayAdapter dataAdapter = new ArrayAdapter<String>(context,
                    R.layout.feed_spinner_layout, dropList);
            dataAdapter.setDropDownViewResource(R.layout.feed_spinner_layout);
            fSpinner.setAdapter(dataAdapter);


        }
    }

    /**
     * Callback that receives one answer string.
     */
    interface OptionInterface {

        void optionClick(String answer);

    }

}
