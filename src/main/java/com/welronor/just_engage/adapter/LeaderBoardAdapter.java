/*
 * Binds Leaderboard entries into the same leader_board_item row layout that
 * IndividualRecordAdapter uses, showing the first name with the last initial, the points and the
 * portfolio name. Rows are built from the list reference given to the constructor, so edits the
 * caller makes to that list show after a notify call.
 */
package com.welronor.just_engage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welronor.just_engage.R;
import com.welronor.just_engage.models.Leaderboard;

import java.util.List;

public class LeaderBoardAdapter extends RecyclerView.Adapter<LeaderBoardAdapter.MyViewHolder> {
    private List<Leaderboard> leaderboardList;
    private final Context context;
    int i = 0;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView name_tv, points_tv,
                portfolio_tv;
        public TextView s_no_tv;

        public MyViewHolder(View view) {
            super(view);
            name_tv = view.findViewById(R.id.name_tv);
            points_tv = view.findViewById(R.id.points_tv);
            portfolio_tv = view.findViewById(R.id.portfolio_tv);
        }
    }


    public LeaderBoardAdapter(Context context, List<Leaderboard> leaderboardList) {
        this.context = context;
        this.leaderboardList = leaderboardList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.leader_board_item, parent, false);

        return new MyViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Leaderboard leaderboard = leaderboardList.get(position);
        if (leaderboard != null) {
            // For first name "Li" and last name "Wong" the row reads "Li W"; the last name must
            // hold at least one character for charAt(0).
            holder.name_tv.setText(leaderboard.getFirstName()+" "+leaderboard.getLastName().charAt(0));
            holder.points_tv.setText(leaderboard.getPoints());
            // Both null and empty portfolio names become "-", and text is set in every case, so a
            // reused row keeps no old name.
            if (leaderboard.getPortfolioName() != null && !leaderboard.getPortfolioName().equalsIgnoreCase("")) {
                holder.portfolio_tv.setText(leaderboard.getPortfolioName());
            } else {
                holder.portfolio_tv.setText("-");
            }
        }


    }

    @Override
    public int getItemCount() {
        return leaderboardList.size();
    }
}
