/*
 * Fills leaderboard rows from IndividualRecord objects. Each row shows the person's first name
 * with the initial of the last name, their total points and their portfolio name. It binds
 * straight from the list given to the constructor and uses no other state.
 */
package com.welronor.just_engage.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welronor.just_engage.R;
import com.welronor.just_engage.models.IndividualRecord;

import java.util.List;

public class IndividualRecordAdapter extends RecyclerView.Adapter<IndividualRecordAdapter.MyViewHolder> {

    List<IndividualRecord> individualRecordArrayList;
    Context context;


    public IndividualRecordAdapter(Context context, List<IndividualRecord> individualRecordArrayList) {
        this.context = context;
        this.individualRecordArrayList = individualRecordArrayList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.leader_board_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final IndividualRecord individualRecord;
        individualRecord = individualRecordArrayList.get(position);

        if (individualRecord != null) {
            // A record with first name "Ana" and last name "Ruiz" shows "Ana R"; charAt(0) needs a
            // last name with at least one character.
            holder.name_tv.setText(individualRecord.getFirstName()+" "+individualRecord.getLastName().charAt(0));
            holder.points_tv.setText(individualRecord.getTotalPoints());
            // A null or empty portfolio name shows "-", and some text is set in every case, so the
            // cell never keeps text from a recycled row.
            if (individualRecord.getPortfolioName() != null && !individualRecord.getPortfolioName().equalsIgnoreCase("")) {
                holder.portfolio_tv.setText(individualRecord.getPortfolioName());
            } else {
                holder.portfolio_tv.setText("-");
            }
        }

    }

    @Override
    public int getItemCount() {
        // Logs the list size on every call, and RecyclerView asks for the count often.
        Log.e("size", individualRecordArrayList.size() + "");
        return individualRecordArrayList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name_tv, points_tv, portfolio_tv;

        public MyViewHolder(View itemView) {
            super(itemView);
            name_tv = itemView.findViewById(R.id.name_tv);
            points_tv = itemView.findViewById(R.id.points_tv);
            portfolio_tv = itemView.findViewById(R.id.portfolio_tv);
        }
    }
}
