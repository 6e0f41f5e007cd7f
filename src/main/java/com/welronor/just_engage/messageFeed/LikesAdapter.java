/*
 * RecyclerView adapter that shows each DataList entry as a row with a name and a round profile
 * picture loaded by Glide. It reads the list it was given on every bind and item count, so the
 * owner fills that list and calls notifyDataSetChanged to refresh the rows.
 */
package com.welronor.just_engage.messageFeed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welronor.just_engage.R;
import com.welronor.just_engage.imagefeed.models.DataList;
import com.welronor.just_engage.imagefeed.overrideFonts;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class LikesAdapter extends RecyclerView.Adapter<LikesAdapter.leaderViewHolder> {
    Context context;
    List<DataList> lists;

    public LikesAdapter(Context context, List<DataList> lists) {
        this.context = context;
        // Stores the caller's list reference, not a copy, so later additions by the owner are seen
        // here.
        this.lists = lists;

    }

    @Override
    @NonNull
    public LikesAdapter.leaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.likes_layout, parent, false);
        leaderViewHolder viewHolder = new leaderViewHolder(itemView);
        overrideFonts overrideFonts = new overrideFonts();
        // Fonts are overridden once per inflated row, not on every rebind.
        overrideFonts.overrideFonts2(context, itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull leaderViewHolder holder, final int position) {
        DataList dp = lists.get(position);

        String profileURL = dp.getProfileURL();
        String name = dp.getName();


        holder.tv_name.setText(name);

        // The profile drawable shows while the image loads, and a recycled row gets its new image
        // through the same Glide call.
        Glide.with(context).load(profileURL).apply(new RequestOptions().placeholder(R.drawable.profile)).into(holder.img_profile);

    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class leaderViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;
        CircleImageView img_profile;


        public leaderViewHolder(View itemView) {
            super(itemView);

            tv_name = itemView.findViewById(R.id.tv_name);
            img_profile = itemView.findViewById(R.id.circularView);
        }
    }
}
