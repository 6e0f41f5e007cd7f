/*
 * Binds DataList rows of the message feed into the message_feed_row layout and passes a tap on a
 * row's menu to the MenuInterface given at construction. The list is held by reference, so the
 * owner fills or clears it and calls notifyDataSetChanged for the rows to follow.
 */
package com.welronor.just_engage.messageFeed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welronor.just_engage.R;
import com.welronor.just_engage.imagefeed.models.DataList;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Rows of the message feed: the writer's name and picture, the date, the message (DataList url),
 * its likes and a menu reported through MenuInterface.
 */
public class MessageFeedAdapter extends RecyclerView.Adapter<MessageFeedAdapter.mViewHolder> {

    Context context;
    List<DataList> lists;
    MenuInterface menuInterface;

    public MessageFeedAdapter(Context context, List<DataList> lists, MenuInterface menuInterface) {
        this.context = context;
        this.lists = lists;
        this.menuInterface = menuInterface;
    }

    @NonNull
    @Override
    public mViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.message_feed_row, parent, false);
        return new mViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull mViewHolder holder, int position) {
        // Captured by the click listener below. Each bind replaces the listener, so a recycled
        // holder always reports its current row.
        final DataList list = lists.get(position);
        int likes = list.getLikes();

        holder.tv_name.setText(list.getName());
        holder.tv_date.setText(list.getCreatedDate());
        holder.tv_message.setText(list.getUrl());
        // The singular is used only for exactly one: 0 gives "0 Likes", 1 gives "1 Like", 2 gives
        // "2 Likes".
        holder.tv_likes.setText(likes + (likes == 1 ? " Like" : " Likes"));
        // The profile drawable shows while the picture loads and whenever its URL fails to load.
        Glide.with(context).load(list.getProfileURL()).apply(new RequestOptions().placeholder(R.drawable.profile).error(R.drawable.profile)).into(holder.img_profile);

        holder.menuitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In this feed imageID holds the message ID, and the writer's customerID lets the
                // handler tell the user's own messages apart.
                menuInterface.menuoptionclick(list.getImageID(), list.getCustomerID());
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Looks up each row view once per holder, so binding only sets values.
     */
    public class mViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name, tv_date, tv_message, tv_likes;
        CircleImageView img_profile;
        ImageView menuitem;

        public mViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_message = itemView.findViewById(R.id.tv_feed_message);
            tv_likes = itemView.findViewById(R.id.tv_likes);
            img_profile = itemView.findViewById(R.id.circularView);
            menuitem = itemView.findViewById(R.id.menuitem);
        }
    }

    /**
     * Implemented by the screen that owns the list, to react to a tap on a row's menu icon.
     */
    public interface MenuInterface {
        void menuoptionclick(String messageID, String writerCustomerID);
    }
}
