/*
 * Lists team records as rows of department name, total points and a rank number computed from each
 * row's position in the list.
 */
package com.welronor.just_engage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welronor.just_engage.R;
import com.welronor.just_engage.models.TeamRecord;

import java.util.List;

public class TeamLeaderBoardAdapter extends RecyclerView.Adapter<TeamLeaderBoardAdapter.MyViewHolder> {
    /**
     * Held by reference; its order alone decides the ranks shown.
     */
    List<TeamRecord> teamRecordList;
    Context context;

    public TeamLeaderBoardAdapter(List<TeamRecord> teamRecordList, Context context) {
        this.teamRecordList = teamRecordList;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.teamlayout,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        TeamRecord teamRecord = teamRecordList.get(position);
        holder.name.setText(teamRecord.getDepartmentName());
        holder.points.setText(teamRecord.getTotalPoints());
        // Rank is the 1-based position: position 0 shows 1 and position 4 shows 5, with no look at
        // the points, so ties still get distinct ranks.
        int rank=1;
        rank+=position;
        holder.rank.setText(String.valueOf(rank));
    }

    @Override
    public int getItemCount() {
        return teamRecordList.size();
    }

    /**
     * Holds the three text views of one teamlayout row, looked up once per holder.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView name,points,rank;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.portfolioTVName);
            points = itemView.findViewById(R.id.portfolioTVPoints);
            rank = itemView.findViewById(R.id.s_no_tv_rank);

        }
    }
}
