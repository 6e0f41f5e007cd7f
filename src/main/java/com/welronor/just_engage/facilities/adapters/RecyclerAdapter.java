/*
 * Drives an expandable list in which each group is an Issues item whose children are IssueOptions,
 * built on the thoughtbot expandable RecyclerView adapter. Group rows only show the group name.
 * Child rows carry a rating radio set, a description field, a floor field, a photo checkbox, an
 * image and a guidelines link, each wired to one of three host interfaces. The submit button
 * checks the child's inputs according to the photo checkbox, the chosen rating and the option's
 * comment flag, then hands a SubmitModel to SubmitButtonInterface.
 */
package com.welronor.just_engage.facilities.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.welronor.just_engage.R;
import com.welronor.just_engage.facilities.models.IssueOptions;
import com.welronor.just_engage.facilities.models.Issues;
import com.welronor.just_engage.facilities.models.SubmitModel;
import com.welronor.just_engage.facilities.viewHolders.IssueViewHolder;
import com.welronor.just_engage.facilities.viewHolders.SubIssueViewHolder;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class RecyclerAdapter extends ExpandableRecyclerViewAdapter<IssueViewHolder, SubIssueViewHolder> {
    private Activity activity;
    Context context;
    ImageInterface imageInterface;
    SubmitButtonInterface submitButtonInterface;
    GuideLinesInterface guideLinesInterface;


    /**
     * The groups go to the library base class; the activity is kept for inflating rows and for
     * showing toasts.
     */
    public RecyclerAdapter(Activity activity, List<? extends ExpandableGroup> groups, ImageInterface imageInterface, SubmitButtonInterface submitButtonInterface, GuideLinesInterface guideLinesInterface) {
        super(groups);
        this.activity = activity;
        this.imageInterface = imageInterface;
        this.submitButtonInterface = submitButtonInterface;
        this.guideLinesInterface = guideLinesInterface;
    }

    @Override
    public IssueViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.group_view_holder, parent, false);
        return new IssueViewHolder(view);


    }

    @Override
    public SubIssueViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.child_view_holder, parent, false);
        return new SubIssueViewHolder(view);
    }

    @Override
    public void onBindChildViewHolder(SubIssueViewHolder holder, int flatPosition, ExpandableGroup group,
                               int childIndex) {
        // Every group must be an Issues instance or the cast fails; childIndex selects the option
        // within that group's items.
        final IssueOptions option = ((Issues) group).getItems().get(childIndex);
        holder.onBind(option, group);
        holder.image_issue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host receives the tapped ImageView itself together with the option's issue
                // ID.
                imageInterface.imageClick(holder.image_issue, option.getIssueID());
            }
        });

        holder.tv_guidelines.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideLinesInterface.guideClick();
            }

        });

        holder.btn_issue_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both fields are read when the button is tapped, not when the row was bound, so
                // the checks see the user's current input.
                String et_issue_desc = holder.et_issue_desc.getText().toString();
                String et_floor_no = holder.et_floor_no.getText().toString();


                // With the photo box checked, the rating is not checked at all; the type is "text"
                // when the floor field is showing and "image" when it is hidden.
                if (holder.cb_photo.isChecked()) {
                    if (holder.et_floor_no.getVisibility() == View.VISIBLE) {
                        // The floor is checked before the description, so when both are empty only
                        // the floor field gets focus and the error.
                        if (et_floor_no.isEmpty()) {
                            holder.et_floor_no.requestFocus();
                            holder.et_floor_no.setError("Field can not be empty");
                        } else if (et_issue_desc.isEmpty()) {
                            holder.et_issue_desc.requestFocus();
                            holder.et_issue_desc.setError("Please write something here");
                        } else {
                            SubmitModel model = new SubmitModel(option.getIssue(), option.getFacilityID(), option.getIssueID(), feedBackID(holder), et_issue_desc, et_floor_no, "text");
                            submitButtonInterface.submitButtonClick(model);

                        }
                    } else {
                        if (et_issue_desc.isEmpty()) {
                            holder.et_issue_desc.requestFocus();
                            holder.et_issue_desc.setError("Please write something here");
                        } else {
                            SubmitModel model = new SubmitModel(option.getIssue(), option.getFacilityID(), option.getIssueID(), feedBackID(holder), et_issue_desc, et_floor_no, "image");
                            submitButtonInterface.submitButtonClick(model);
                        }
                    }
                } else {
                    // Without the photo box a rating is required: "0" means none of the three
                    // radios is checked, so a toast asks for a choice and nothing is sent.
                    if (feedBackID(holder).equalsIgnoreCase("0")) {
                        Toast toast = Toast.makeText(activity, "Please select any one option", Toast.LENGTH_LONG);
                        toast.show();

                    } else if (feedBackID(holder).equalsIgnoreCase("1")) {
                        if (et_issue_desc.isEmpty()) {
                            holder.et_issue_desc.requestFocus();
                            holder.et_issue_desc.setError("Please write something here");

                        } else {

                            if (option.getCommentField().equalsIgnoreCase("1")) {
                                if (et_floor_no.isEmpty()) {
                                    holder.et_floor_no.requestFocus();
                                    holder.et_floor_no.setError("Field can not be empty");
                                } else {
                                    SubmitModel model = new SubmitModel(option.getIssue(), option.getFacilityID(), option.getIssueID(), feedBackID(holder), et_issue_desc, et_floor_no, "text");
                                    submitButtonInterface.submitButtonClick(model);
                                }
                            } else {
                                SubmitModel model = new SubmitModel(option.getIssue(), option.getFacilityID(), option.getIssueID(), feedBackID(holder), et_issue_desc, et_floor_no, "text");
                                submitButtonInterface.submitButtonClick(model);
                            }

                        }
                    } else {
                        // Ratings "2" and "3" never require a description; only a visible floor
                        // field must be filled. For example, with radio_good checked and the floor
                        // field hidden, the form submits at once even when both fields are empty.
                        if (holder.et_floor_no.getVisibility() == View.VISIBLE) {
                            if (et_floor_no.isEmpty()) {
                                holder.et_floor_no.requestFocus();
                                holder.et_floor_no.setError("Field can not be empty");
                            } else {
                                SubmitModel model = new SubmitModel(option.getIssue(), option.getFacilityID(), option.getIssueID(), feedBackID(holder), et_issue_desc, et_floor_no, "text");
                                submitButtonInterface.submitButtonClick(model);
                            }

                        } else {
                            SubmitModel model = new SubmitModel(option.getIssue(), option.getFacilityID(), option.getIssueID(), feedBackID(holder), et_issue_desc, et_floor_no, "text");
                            submitButtonInterface.submitButtonClick(model);
                        }


                    }
                }

            }
        });
    }

    /**
     * Maps the checked radio to a feedback code, testing from highest to lowest: excellent gives
     * "3", good "2", better "1" and none "0". It is worked out again on each call, so it reflects
     * the check state at that moment.
     */
    private String feedBackID(SubIssueViewHolder holder) {
        if (holder.radio_excellent.isChecked()) {
            return "3";
        } else if (holder.radio_good.isChecked()) {
            return "2";
        } else if (holder.radio_better.isChecked()) {
            return "1";
        } else {
            return "0";
        }

    }

    @Override
    public void onBindGroupViewHolder(IssueViewHolder holder, int flatPosition,
                                      ExpandableGroup group) {
        // Group rows only get the group's name; no listeners are attached here.
        holder.setGroupName(group);



    }

    public interface ImageInterface {
        void imageClick(ImageView imageView, String issueID);
    }

    public interface SubmitButtonInterface {
        void submitButtonClick(SubmitModel model);
    }

    public interface GuideLinesInterface {
        void guideClick();
    }
}
