/*
 * Lists leaderboard detail entries, one row per LeaderBoardDetails, showing its created date,
 * department name and points in the leader_board_detais_item layout. It holds the caller's list
 * and binds each row from it without any other state.
 */
package com.welronor.just_engage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.welronor.just_engage.R;
import com.welronor.just_engage.models.LeaderBoardDetails;

import java.util.List;

public class LeaderBoardDetailsAdapter extends RecyclerView.Adapter<LeaderBoardDetailsAdapter.MyViewHolder> {
    private List<LeaderBoardDetails> detailsList;
    private final Context context;
    int i = 0;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView name_tv,
                points_tv;
        public TextView s_no_tv;

        public MyViewHolder(View view) {
            super(view);
            s_no_tv = view.findViewById(R.id.s_no_tv);
            name_tv = view.findViewById(R.id.name_tv);
            points_tv = view.findViewById(R.id.points_tv);
        }
    }


    /**
     * Takes a FragmentActivity, which is stored as a plain Context.
     */
    public LeaderBoardDetailsAdapter(FragmentActivity context, List<LeaderBoardDetails> detailsList) {
        this.context = context;
        this.detailsList = detailsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.leader_board_detais_item, parent, false);

        return new MyViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final LeaderBoardDetails leaderBoardDetails = detailsList.get(position);
        if (leaderBoardDetails != null) {
                // The first text view, s_no_tv, carries the created date. Appending "" turns the
                // value into a String whatever its type, so a null date shows as "null".
                holder.s_no_tv.setText(leaderBoardDetails.getCreatedDate() + "");
                holder.name_tv.setText(leaderBoardDetails.getDepartmentName());
                // A null entry is skipped, and the recycled row then keeps its previous text.
                holder.points_tv.setText(leaderBoardDetails.getPoints());


        }
    }

    @Override
    public int getItemCount() {
        return detailsList.size();
    }
}
