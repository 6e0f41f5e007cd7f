/*
 * Renders a list of facility issues, each either as a checkbox row or as a radio row with two,
 * three or four options, and collects the IDs of checked issues in one list shared by the whole
 * adapter. The checkbox listeners add IDs to selectedList and remove them. The two radio groups of
 * the four-option layout clear each other, guarded by the isChecking flag. The submit button
 * passed into the constructor sends the collected IDs to FacilityIssuesInterface through the
 * holder's bind; if no issue is checked, a toast is shown instead.
 */
package com.welronor.just_engage.facilities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welronor.just_engage.R;
import com.welronor.just_engage.facilities.models.FacilityIssueModel;

import java.util.ArrayList;
import java.util.List;

public class FacilityIssuesAdapter extends RecyclerView.Adapter<FacilityIssuesAdapter.fViewHolder> {
    public Context context;
    public FacilityIssuesInterface issueInterface;
    private List<FacilityIssueModel> lists=new ArrayList<>();
    /**
     * selectedList holds issue IDs from every row rather than from one holder, so a submit reports
     * the checked issues across the whole list.
     */
    private List<String> selectedList=new ArrayList<>();
    /**
     * The submit button sits outside the list; the adapter only attaches its click listener.
     */
    Button btn_submit;
    public FacilityIssuesAdapter(Context context, List<FacilityIssueModel> lists,FacilityIssuesInterface issueInterface,Button btn_submit) {

        this.context=context;
        this.lists = lists;
        this.issueInterface = issueInterface;
        this.btn_submit=btn_submit;
    }

    @NonNull
    @Override
    public fViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.facility_issues_layout, parent, false);
        return new fViewHolder(view);
    }



    @Override
    public void onBindViewHolder(@NonNull fViewHolder holder, int position) {
        FacilityIssueModel facilityModel=lists.get(position);
        // Any option type other than "checkbox", compared ignoring case, is treated as a radio
        // question.
        if (facilityModel.getOptionType().equalsIgnoreCase("checkbox")){
            holder.ll_check.setVisibility(View.VISIBLE);
            holder.ll_radio.setVisibility(View.GONE);
            holder.tv_issue.setText(facilityModel.getIssue());
        }else {
            holder.ll_check.setVisibility(View.GONE);
            holder.ll_radio.setVisibility(View.VISIBLE);
            holder.tv_radio_issues.setText(facilityModel.getIssue());

            // For option counts other than "2", "3" or "4", none of the three option blocks is
            // shown or hidden here.
            if (facilityModel.getOptionCount().equalsIgnoreCase("2")){
                holder.ll_two.setVisibility(View.VISIBLE);
                holder.ll_three.setVisibility(View.GONE);
                holder.ll_four.setVisibility(View.GONE);
                holder.radio_two_one.setText(facilityModel.getOption1());
                holder.radio_two_two.setText(facilityModel.getOption2());

            }else if (facilityModel.getOptionCount().equalsIgnoreCase("3")){
                holder.ll_two.setVisibility(View.GONE);
                holder.ll_three.setVisibility(View.VISIBLE);
                holder.ll_four.setVisibility(View.GONE);
                holder.radio_three_one.setText(facilityModel.getOption1());
                holder.radio_three_two.setText(facilityModel.getOption2());
                holder.radio_three_three.setText(facilityModel.getOption3());
            }else if (facilityModel.getOptionCount().equalsIgnoreCase("4")){
                holder.ll_two.setVisibility(View.GONE);
                holder.ll_three.setVisibility(View.GONE);
                holder.ll_four.setVisibility(View.VISIBLE);
                holder.radio_four_one.setText(facilityModel.getOption1());
                holder.radio_four_two.setText(facilityModel.getOption2());
                holder.radio_four_three.setText(facilityModel.getOption3());
                holder.radio_four_four.setText(facilityModel.getOption4());

            }
        }
        // The four-option layout splits its buttons over rg_four_one and rg_four_two, so checking
        // a button in one group clears the other, which keeps a single choice. isChecking stops
        // the echo: clearCheck on the other group fires that group's listener with -1, which fails
        // the isChecked test and only resets the flag.
        holder.rg_four_one.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {

                // This puts the value (true/false) into the variable
                boolean isChecked = checkId != -1;
                // If the radiobutton that has changed in check state is now checked...
                if (isChecked && isChecking) {
                    isChecking = false;
                    holder.rg_four_two.clearCheck();

                    // mCheckedId keeps the resource ID of the last button checked in either group;
                    // it starts as radio_four_one.
                    mCheckedId = checkId;


                }
                isChecking = true;

            }
        });



        // Checking adds this row's issue ID and unchecking removes one occurrence of it, so
        // ticking a box and then unticking it leaves the list as it was.
        holder.cb_issues.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    selectedList.add(facilityModel.getIssueID());
                }else {
                    selectedList.remove(facilityModel.getIssueID());
                }
            }
        });

        holder.rg_four_two.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {

                // This puts the value (true/false) into the variable
                boolean isChecked = checkId != -1;
                // If the radiobutton that has changed in check state is now checked...
                if (isChecked && isChecking) {
                    isChecking = false;
                    holder.rg_four_one.clearCheck();

                    mCheckedId = checkId;


                }
                isChecking = true;

            }
        });



        // Each bind replaces the single button's listener, so a tap calls bind on the most
        // recently bound holder with that row's issue and facility ID, while the selected IDs come
        // from all rows. selectedList.toString() joins them in list form; for example, IDs "4"
        // then "7" give "[4, 7]".
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedList.size()>0){
                    holder.bind(facilityModel.getIssue(),facilityModel.getFacilityID(),selectedList.toString());
                }else {
                    Toast.makeText(context, "Please select atleast one issue", Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    /**
     * The flag is shared by both radio listeners of every row; it is true except during the
     * clearCheck call that one group makes on the other.
     */
    private boolean isChecking = true;
    private int mCheckedId = R.id.radio_four_one;

    @Override
    public int getItemCount() {
        return lists.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder and its listeners stay with one
        // position instead of being recycled across rows.
        return position;
    }

    public class fViewHolder extends RecyclerView.ViewHolder{
        TextView tv_issue,tv_radio_issues;
        RadioGroup rg_one,rg_two,rg_three,rg_four_one,rg_four_two;
        CheckBox cb_issues;
        LinearLayout ll_radio,ll_check,ll_two,ll_three,ll_four;
        RadioButton radio_two_one,radio_two_two,radio_three_one,radio_three_two,radio_three_three;
        RadioButton radio_four_one,radio_four_two,radio_four_three,radio_four_four;

        public fViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_issue=itemView.findViewById(R.id.tv_issue);
            tv_issue=itemView.findViewById(R.id.tv_issue);
            cb_issues=itemView.findViewById(R.id.cb_issue);
            tv_radio_issues=itemView.findViewById(R.id.tv_radio_issue);
            radio_two_one=itemView.findViewById(R.id.radio_two_one);
            radio_two_two=itemView.findViewById(R.id.radio_two_two);
            radio_three_one=itemView.findViewById(R.id.radio_three_one);
            radio_three_two=itemView.findViewById(R.id.radio_three_two);
            radio_three_three=itemView.findViewById(R.id.radio_three_three);
            radio_four_one=itemView.findViewById(R.id.radio_four_one);
            radio_four_two=itemView.findViewById(R.id.radio_four_two);
            radio_four_three=itemView.findViewById(R.id.radio_four_three);
            radio_four_four=itemView.findViewById(R.id.radio_four_four);
            rg_four_one=itemView.findViewById(R.id.rg_four_one);
            rg_four_two=itemView.findViewById(R.id.rg_four_two);
            ll_radio=itemView.findViewById(R.id.ll_radio);
            ll_check=itemView.findViewById(R.id.ll_check);
            ll_two=itemView.findViewById(R.id.ll_two);
            ll_three=itemView.findViewById(R.id.ll_three);
            ll_four=itemView.findViewById(R.id.ll_four);



        }
        /**
         * Forwards the values straight to the host callback without touching the views.
         */
        public void bind(final String issue, final String facilityID, final String selectedIssues) {
            issueInterface.facilityClick(issue,facilityID,selectedIssues);
        }
    }
    public interface FacilityIssuesInterface{
        void facilityClick(String issue,String facilityID,String selectedIssues);
    }
}
