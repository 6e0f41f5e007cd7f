/*
 * Shows ReportedIssueModel items in a RecyclerView, one reported_issues row each, with the issue
 * name, a status whose colour depends on its text, an optional location, the created date, and a
 * header that only the first row shows. onBindViewHolder fills each row and then calls
 * fViewHolder.bind, which sets a click listener on the row. A tap waits 500 ms through a Handler
 * and then passes the row's id and status to the FacilityInterface given to the constructor. The
 * list is stored by reference, so later changes to it reach the adapter.
 */
package com.welronor.just_engage.facilities.adapters;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.welronor.just_engage.R;
import com.welronor.just_engage.facilities.models.ReportedIssueModel;

import java.util.List;

public class ReportedIssuesAdapter extends RecyclerView.Adapter<ReportedIssuesAdapter.fViewHolder>{

    /**
     * Item count and positions both come from this list; positions index straight into it.
     */
    private List<ReportedIssueModel> lists ;
    public Context context;
    public FacilityInterface facilityInterface;


    public ReportedIssuesAdapter(Context context, List<ReportedIssueModel> list, FacilityInterface facilityInterface) {
        this.context = context;
        this.lists = list;
        this.facilityInterface = facilityInterface;

    }

    @NonNull
    @Override
    public fViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.reported_issues, parent, false);
        return new fViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull fViewHolder holder, int position) {

        ReportedIssueModel model = lists.get(position);
        // Both branches set visibility, so only index 0 shows the header, whatever state the view
        // had before.
        if (position == 0){
            holder.ll_header.setVisibility(View.VISIBLE);
        }else {
            holder.ll_header.setVisibility(View.GONE);
        }
        holder.tv_issue_name.setText(model.getIssue());
        String status = model.getIssueStatus();
        holder.tv_status.setText(status);
        // Throws if getLocationName returns null; an empty name hides the whole location row
        // instead of showing a blank one.
        if (model.getLocationName().isEmpty()){
            holder.ll_location.setVisibility(View.GONE);
        }else {
            holder.ll_location.setVisibility(View.VISIBLE);
            holder.tv_location_name.setText(model.getLocationName());
        }

        // Case is ignored, so "Resolved" gets color5 and "PENDING" gets color8; any other text,
        // such as "in progress", gets colorBlack; a null status throws here.
        if (status.equalsIgnoreCase("resolved")){
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.color5));
        }else if (status.equalsIgnoreCase("pending")){
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.color8));
        }else {
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.colorBlack));
        }
        holder.tv_date.setText(model.getCreatedDate());
        // Passes the id and status read now, so the click reports this binding's values even if
        // the list changes later.
        holder.bind(model.getId(), model.getIssueStatus());
    }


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
        return position;
    }


    public  class fViewHolder extends RecyclerView.ViewHolder{

            TextView tv_issue_name, tv_status, tv_date,tv_location_name;
            LinearLayout ll_header, ll_location;
            CardView  cardView;

        public fViewHolder(View itemView) {
                super(itemView);

             tv_issue_name = itemView.findViewById(R.id.tv_issue_name);
             tv_status = itemView.findViewById(R.id.tv_status);
             tv_date = itemView.findViewById(R.id.tv_date);
             ll_header = itemView.findViewById(R.id.ll_header);
             cardView = itemView.findViewById(R.id.card_reported);
             tv_location_name = itemView.findViewById(R.id.tv_location_name);
             ll_location = itemView.findViewById(R.id.ll_location);

               // The ripple foreground is only set on Lollipop and later; older devices show the
               // card with no touch feedback.
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cardView.setForeground(context.getResources().getDrawable(R.drawable.ripple_effect_new));
               }

            }

            public void bind(final String id, final String status){



                // Each bind replaces the previous listener, so a reused row never fires with an
                // old id.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The no-argument Handler uses the current thread's looper, which is the
                        // main thread inside a click callback. Each tap schedules its own call, so
                        // two quick taps make two facilityClick calls.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                facilityInterface.facilityClick(id, status);

                            }
                        }, 500);



                    }
                });



            }
        }


    /**
     * Implemented by the host to receive the issue id and status of a tapped row.
     */
    public interface FacilityInterface{
        void facilityClick(String issue_id, String status);
    }

}
