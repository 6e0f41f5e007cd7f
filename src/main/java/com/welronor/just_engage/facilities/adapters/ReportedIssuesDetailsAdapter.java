/*
 * Shows ReportedDetails entries as chat-style rows from the issue_details layout, each with an
 * admin bubble and a "me" bubble. Each bubble only shows when its text is non-empty, and both show
 * the entry's created date. A status of 3 gives the admin bubble a green icon and background; any
 * other status gives red ones. The rows take no clicks; the adapter only reads the list it was
 * given.
 */
package com.welronor.just_engage.facilities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welronor.just_engage.R;
import com.welronor.just_engage.facilities.models.ReportedDetails;

import java.util.List;

public class ReportedIssuesDetailsAdapter extends RecyclerView.Adapter<ReportedIssuesDetailsAdapter.fViewHolder>{

    private List<ReportedDetails> lists ;
    public Context context;
    private LinearLayout lin;



    public ReportedIssuesDetailsAdapter(Context context, List<ReportedDetails> list) {
        this.context = context;
        this.lists = list;

    }

    @NonNull
    @Override
    public fViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.issue_details, parent, false);
        return new fViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull fViewHolder holder, int position) {

        ReportedDetails model = lists.get(position);

       String admin = model.getAdmin();
       String me = model.getMe();
       int status = model.getStatus();

       // admin must not be null or isEmpty throws; an empty string hides the whole admin block,
       // including its date.
       if (admin.isEmpty()){
           holder.rl_admin.setVisibility(View.GONE);
       }else {
           holder.rl_admin.setVisibility(View.VISIBLE);
           holder.tv_date_admin.setText(model.getCreatedDate());
       }

        if (me.isEmpty()){
            holder.rl_me.setVisibility(View.GONE);

        }else {
            holder.rl_me.setVisibility(View.VISIBLE);
            holder.tv_date_me.setText(model.getCreatedDate());
        }

        // Only exactly 3 gives green; 0, 2 or 4 all give the red icon and background.
        if (status == 3){
            holder.img_admin.setImageResource(R.drawable.chat_admin_green_icon);
            holder.ll_admin.setBackground(context.getResources().getDrawable(R.drawable.chat_design_admin_green));
        }else {
            holder.img_admin.setImageResource(R.drawable.chat_admin_red_icon);
            holder.ll_admin.setBackground(context.getResources().getDrawable(R.drawable.chat_design_admin_red));
        }

        // The text is set even when the bubble is hidden, so a hidden view never keeps another
        // entry's text.
        holder.tv_admin.setText(admin);
        holder.tv_me.setText(me);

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
        // The view type equals the position, so holders are only reused for the same index, as in
        // ReportedIssuesAdapter.
        return position;
    }


    public  class fViewHolder extends RecyclerView.ViewHolder{

            TextView tv_admin, tv_me, tv_date_admin, tv_date_me;
            RelativeLayout rl_admin, rl_me;
            ImageView img_admin;
            LinearLayout ll_admin;

        public fViewHolder(View itemView) {
                super(itemView);

            tv_admin = itemView.findViewById(R.id.tv_admin);
            tv_me = itemView.findViewById(R.id.tv_me);
            rl_me = itemView.findViewById(R.id.rl_me);
            rl_admin = itemView.findViewById(R.id.rl_admin);

            tv_date_admin = itemView.findViewById(R.id.tv_date_admin);
            tv_date_me = itemView.findViewById(R.id.tv_date_me);
            // The admin image is the triangle view with id img_triangle_admin; its drawable
            // follows the status check in onBindViewHolder.
            img_admin = itemView.findViewById(R.id.img_triangle_admin);
            ll_admin = itemView.findViewById(R.id.ll_admin);

            }


        }

}
