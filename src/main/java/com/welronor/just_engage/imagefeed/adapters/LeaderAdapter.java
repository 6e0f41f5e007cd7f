/*
 * Shows a list of DataList entries in leader_layout rows with name, like count and a circular
 * image, and reports a row tap through LeaderInterface with that entry's photo URL. Fonts are
 * applied to each row once when it is created, not on every bind.
 */
package com.welronor.just_engage.imagefeed.adapters;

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

public class LeaderAdapter extends RecyclerView.Adapter<LeaderAdapter.leaderViewHolder> {

    Context context;
    List<DataList> lists;
    LeaderInterface leaderInterface;

    public LeaderAdapter(Context context, List<DataList> list,LeaderInterface leaderInterface) {
        this.context = context;
        this.lists=list;
        this.leaderInterface = leaderInterface;
    }

    @NonNull
    @Override
    public leaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.leader_layout,parent,false);
        leaderViewHolder leaderViewHolder = new leaderViewHolder(v);
        // Runs overrideFonts2 on the new row view once per created holder; recycled holders keep
        // what it applied.
        new overrideFonts().overrideFonts2(context,v);
        return leaderViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull leaderViewHolder holder, int position) {
        DataList list = lists.get(position);
        String profile = list.getProfileURL();
        String name = list.getName();
        int likes = list.getLikes();
        String photo = list.getUrl();
        holder.tv_name.setText(name);
        holder.tv_count.setText(String.valueOf(likes));
        // Loads the entry's photo URL, not its profile URL, into the circular view, with the
        // profile drawable shown until the load finishes.
        Glide.with(context).load(photo).apply(new RequestOptions().placeholder(R.drawable.profile)).into(holder.img_profile);
        // Here 0 and 1 both show "Like"; only counts above 1 show "Likes".
        if (likes>1)
        {
            holder.tv_like.setText("Likes");
        }
        else
        {
            holder.tv_like.setText("Like");
        }

        // Re-registers the click listener on every bind so a recycled row reports the URL of the
        // entry it now shows.
        holder.bind(photo);
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class leaderViewHolder extends RecyclerView.ViewHolder {

        TextView tv_count;
        TextView tv_name, tv_like;
        CircleImageView img_profile;
        public leaderViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_count=itemView.findViewById(R.id.tv_like_count);
            tv_name=itemView.findViewById(R.id.tv_name);
            img_profile=itemView.findViewById(R.id.circularView);
            tv_like=itemView.findViewById(R.id.tv_like);
        }

        public void bind(final String imgURL) {

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leaderInterface.ItemClick(imgURL);
                }
            });
        }
    }

    public interface LeaderInterface
    {
        /**
         * Receives the photo URL of the tapped row.
         */
        void ItemClick(String imgUrl);
    }
}
