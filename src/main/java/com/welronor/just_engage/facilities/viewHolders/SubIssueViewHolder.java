/*
 * Binds one child row of an expandable issue list. It resets the row's inputs, copies the
 * facility, issue, feedback list and two flag strings from an IssueOptions, then labels up to
 * three rating radio buttons from that list and chooses which of them are visible. Listeners
 * attached at the end show or hide the submit button, description box, floor field, checkbox block
 * and photo views when a button or the photo checkbox changes. They read the fields at callback
 * time, so they always follow the most recent binding's commentField and photoField.
 */
package com.welronor.just_engage.facilities.viewHolders;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welronor.just_engage.R;
import com.welronor.just_engage.facilities.models.FeedbackModel;
import com.welronor.just_engage.facilities.models.IssueOptions;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SubIssueViewHolder extends ChildViewHolder {

    private String feedbackOption = "";
    private LinearLayout ll_checkboxes;
    private LinearLayout ll_radio_two_option;
    public RadioButton radio_better;
    public RadioButton radio_good;
    public RadioButton radio_excellent;
    public Button btn_issue_submit;
    public EditText et_issue_desc;
    public CheckBox cb_photo;
    public ImageView image_issue;
    public TextView tv_guidelines;
    List<FeedbackModel> feedList;
    /**
     * Reused across bindings; holds the current binding's feedback IDs in feedList order, e.g.
     * ["1","3"].
     */
    ArrayList<String> feedbackIDs = new ArrayList<>();
    RadioGroup radioGroup;
    public EditText et_floor_no;
    /**
     * Copied from IssueOptions on each bind. commentField and photoField act as flags: only a
     * value equal to "1" (any case) shows the floor field or the checkbox block, and a null value
     * makes the listeners throw NullPointerException when a button changes.
     */
    private String facilityID,issueID,commentField,photoField;

    /**
     * Views are found once per holder; onBind then reconfigures these same references for each row
     * it shows.
     */
    public SubIssueViewHolder(View itemView) {
        super(itemView);
        radio_better = itemView.findViewById(R.id.radio_better);
        radio_good = itemView.findViewById(R.id.radio_good);
        radio_excellent = itemView.findViewById(R.id.radio_excellent);
        btn_issue_submit = itemView.findViewById(R.id.btn_issue_submit);
        ll_checkboxes = itemView.findViewById(R.id.ll_checkboxes);
        ll_radio_two_option = itemView.findViewById(R.id.ll_radio_two_option);
        et_issue_desc = itemView.findViewById(R.id.et_more_desc);
        cb_photo = itemView.findViewById(R.id.cb_photo);
        image_issue = itemView.findViewById(R.id.issue_image);
        radioGroup = itemView.findViewById(R.id.radio_group);
        tv_guidelines = itemView.findViewById(R.id.tv_guide_lines);
        et_floor_no = itemView.findViewById(R.id.et_floor_no);
    }


    /**
     * Expects options to supply a non-null feed list, since its toString is logged before any
     * other use. The steps run in order: reset views, copy fields, label buttons, choose visible
     * buttons, then attach listeners.
     */
    public void onBind(IssueOptions options, ExpandableGroup group) {
        // This runs before the listeners below are replaced, so any uncheck callbacks it triggers
        // still read the previous binding's commentField and photoField; the photo block and the
        // texts they leave are reset after it.
        radioGroup.clearCheck();
        cb_photo.setChecked(false);
        // These hides must follow clearCheck, because radio_better's unchecked branch shows the
        // description and may show the floor field and checkbox block.
        btn_issue_submit.setVisibility(View.GONE);
        et_issue_desc.setVisibility(View.GONE);
        et_floor_no.setVisibility(View.GONE);
        ll_checkboxes.setVisibility(View.GONE);
        et_issue_desc.setText("");
        et_floor_no.setText("");
        // The checkbox takes the second heading, and further down the floor field takes the first
        // heading as its hint.
        cb_photo.setText(options.getOption_heading2());
        facilityID = options.getFacilityID();
        issueID = options.getIssueID();
        feedList = options.getFeedList();
        commentField = options.getCommentField();
        photoField = options.getPhotoField();

        Log.e("List Data",feedList.toString());

        // feedbackIDs must hold only this binding's IDs; without the clear, IDs from earlier rows
        // would steer the visibility checks below.
        feedbackIDs.clear();
        et_floor_no.setHint(options.getOption_heading());


        // Only IDs "1", "2" and "3" set a label. Any other ID is still recorded in feedbackIDs but
        // gets no button.
        for(FeedbackModel model:feedList){
            String feedbackID = model.getFeedbackID();
            String feedbackName = model.getFeedbackName();
            feedbackIDs.add(feedbackID);
            if(feedbackID.equalsIgnoreCase("1")){
                radio_better.setText(feedbackName);
            }else if(feedbackID.equalsIgnoreCase("2")){
                radio_good.setText(feedbackName);
            }else if(feedbackID.equalsIgnoreCase("3")){
                radio_excellent.setText(feedbackName);
            }
        }

        // Button visibility follows the entry count. One entry shows only its button, two entries
        // show the matching pair, and any other count (zero, three or more) shows all three. For
        // example, IDs ["3","1"] reach the third pair branch, showing better and excellent and
        // hiding good.
        if(feedList.size() ==1){
            if(feedbackIDs.contains("1")){
                radio_better.setVisibility(View.VISIBLE);
                radio_good.setVisibility(View.GONE);
                radio_excellent.setVisibility(View.GONE);
            }else if(feedbackIDs.contains("2")){
                radio_better.setVisibility(View.GONE);
                radio_good.setVisibility(View.VISIBLE);
                radio_excellent.setVisibility(View.GONE);
            }else if(feedbackIDs.contains("3")){
                radio_better.setVisibility(View.GONE);
                radio_good.setVisibility(View.GONE);
                radio_excellent.setVisibility(View.VISIBLE);
            }
        }else if(feedList.size() ==2){

            if(feedbackIDs.contains("1") && feedbackIDs.contains("2")){
                radio_better.setVisibility(View.VISIBLE);
                radio_good.setVisibility(View.VISIBLE);
                radio_excellent.setVisibility(View.GONE);
            }else if(feedbackIDs.contains("2") && feedbackIDs.contains("3")){
                radio_better.setVisibility(View.GONE);
                radio_good.setVisibility(View.VISIBLE);
                radio_excellent.setVisibility(View.VISIBLE);
            }
            else if(feedbackIDs.contains("3") && feedbackIDs.contains("1")){
                radio_better.setVisibility(View.VISIBLE);
                radio_good.setVisibility(View.GONE);
                radio_excellent.setVisibility(View.VISIBLE);
            }


        }else
        {
            radio_better.setVisibility(View.VISIBLE);
            radio_good.setVisibility(View.VISIBLE);
            radio_excellent.setVisibility(View.VISIBLE);
        }


        // Checking good hides the two-option block, shows submit and description, and shows the
        // floor field only when commentField equals "1".
        radio_good.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    ll_radio_two_option.setVisibility(View.GONE);
                    btn_issue_submit.setVisibility(View.VISIBLE);
                    et_issue_desc.setVisibility(View.VISIBLE);
                    if(commentField.equalsIgnoreCase("1")){
                        et_floor_no.setVisibility(View.VISIBLE);
                    }else {
                        et_floor_no.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Handled the same as radio_good; an uncheck changes nothing here.
        radio_excellent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    ll_radio_two_option.setVisibility(View.GONE);
                    btn_issue_submit.setVisibility(View.VISIBLE);
                    et_issue_desc.setVisibility(View.VISIBLE);
                    if(commentField.equalsIgnoreCase("1")){
                        et_floor_no.setVisibility(View.VISIBLE);
                    }else {
                        et_floor_no.setVisibility(View.GONE);
                    }
                }
            }
        });

        // radio_better is the only listener here that makes the two-option block visible.
        radio_better.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    ll_checkboxes.setVisibility(View.VISIBLE);
                    ll_radio_two_option.setVisibility(View.VISIBLE);
                    btn_issue_submit.setVisibility(View.VISIBLE);
                    et_issue_desc.setVisibility(View.VISIBLE);
                    et_floor_no.setVisibility(View.VISIBLE);
                    // The flag checks decide the final state. With commentField "0" and photoField
                    // "1", the floor field ends hidden and the checkbox block shown, whatever was
                    // set just above.
                    if(commentField.equalsIgnoreCase("1")){
                        et_floor_no.setVisibility(View.VISIBLE);
                    }else {
                        et_floor_no.setVisibility(View.GONE);
                    }
                    if(photoField.equalsIgnoreCase("1")){
                        ll_checkboxes.setVisibility(View.VISIBLE);
                    }else {
                        ll_checkboxes.setVisibility(View.GONE);
                    }
                }else {
                    // On uncheck the two-option block hides while the description stays visible,
                    // and the same flags decide the floor field and checkbox block; the submit
                    // button is left as it was.
                    ll_radio_two_option.setVisibility(View.GONE);
                    et_issue_desc.setVisibility(View.VISIBLE);
                    if(commentField.equalsIgnoreCase("1")){
                        et_floor_no.setVisibility(View.VISIBLE);
                    }else {
                        et_floor_no.setVisibility(View.GONE);
                    }
                    if(photoField.equalsIgnoreCase("1")){
                        ll_checkboxes.setVisibility(View.VISIBLE);
                    }else {
                        ll_checkboxes.setVisibility(View.GONE);
                    }
                }
            }
        });

        // The image and guidelines always change together: checked shows both, unchecked hides
        // both.
        cb_photo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){
                    image_issue.setVisibility(View.VISIBLE);
                    tv_guidelines.setVisibility(View.VISIBLE);
                }else {
                    image_issue.setVisibility(View.GONE);
                    tv_guidelines.setVisibility(View.GONE);
                }
            }
        });
    }
}
