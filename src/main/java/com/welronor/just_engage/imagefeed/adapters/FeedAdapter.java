/*
 * Binds a list of DataList posts to feed_layout rows, showing poster name, date, profile picture,
 * photo and a like count with a "Like"/"Likes" label. Clicks on the photo, the menu icon and the
 * like area are forwarded to the FeedInterface and LikeInterface callbacks given to the
 * constructor. Tapping the like or unlike icon updates the row's views at once, starts LikeService
 * with the customer, image, event and department IDs, and replaces the list entry with a copy
 * holding the new count and liked flag, so a later rebind shows the same state. The list is shared
 * with the caller and read by position on every bind.
 */
package com.welronor.just_engage.imagefeed.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welronor.just_engage.R;
import com.welronor.just_engage.common.Prefs;
import com.welronor.just_engage.imagefeed.LikeService;
import com.welronor.just_engage.imagefeed.PrefController;
import com.welronor.just_engage.imagefeed.models.DataList;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.fViewHolder> {

   Context context;
   List<DataList> lists;
   FeedInterface feedInterface;
   LikeInterface likeInterface;
   /**
    * Event and department IDs are passed unchanged to LikeService with every like and unlike.
    */
   String eventID;
   String departmentID;

    public FeedAdapter(Context context, List<DataList> list, FeedInterface feedInterface, LikeInterface likeInterface, String eventID, String departmentID) {
        this.context = context;
        this.lists=list;
        this.feedInterface=feedInterface;
        this.likeInterface =likeInterface;
        this.eventID=eventID;
        this.departmentID=departmentID;
    }

    @NonNull
    @Override
    public fViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.feed_layout,parent,false);
        return new fViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final fViewHolder holder, final int position) {
       // The post is read by position at bind time; the click handlers below capture it and the
       // values derived from it, so they keep these bind-time values until the row is bound again.
       final DataList list = lists.get(position);

       final String name = list.getName();
       final String uploadedPhotoCustomerID = list.getCustomerID();
       final int likes = list.getLikes();
       final String profile = list.getProfileURL();
       final String url = list.getUrl();
       final String imageID = list.getImageID();
       final int liked = list.getLiked();

       holder.tv_date.setText(list.getCreatedDate());

        // liked == 0 shows the like icon and any other value shows the unlike icon, so exactly one
        // of the pair is visible.
        if(liked==0)
        {
            holder.img_like.setVisibility(View.VISIBLE);
            holder.img_unlike.setVisibility(View.GONE);
        }
        else
        {
            holder.img_unlike.setVisibility(View.VISIBLE);
            holder.img_like.setVisibility(View.GONE);
        }

        // The label is singular only for exactly one like; 0 and counts above 1 show "Likes".
        if(likes==0)
        {
            holder.tv_likes_count.setText(String.valueOf(likes));
            holder.tv_like_name.setText("Likes");
        }
        else if(likes==1)
        {
            holder.tv_likes_count.setText(String.valueOf(likes));
            holder.tv_like_name.setText("Like");
        }
        else
        {
            holder.tv_likes_count.setText(String.valueOf(likes));
            holder.tv_like_name.setText("Likes");
        }

       holder.tv_name.setText(name);
       holder.tv_likes_count.setText(String.valueOf(likes));
        // Glide loads both images asynchronously into their views; a failed load shows the profile
        // drawable in either view.
        Glide.with(context).load(profile).apply(new RequestOptions().error(R.drawable.profile)).into(holder.img_profile);
        Glide.with(context).load(url).apply(new RequestOptions().error(R.drawable.profile)).into(holder.imageView);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.bind(name,profile,url,liked);

            }
        });

        holder.menuitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("uploadedPhotoCustomerID",uploadedPhotoCustomerID);
                Log.e("imageID",imageID);

                holder.bindmenu(imageID,uploadedPhotoCustomerID);
            }
        });

        holder.img_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.img_like.setVisibility(View.GONE);
                holder.img_unlike.setVisibility(View.VISIBLE);
                // The new count is derived from the text currently shown rather than from likes,
                // so repeated toggles build on what the user sees; e.g. "4" on screen becomes 5.
                int likeCount = Integer.parseInt(holder.tv_likes_count.getText().toString());
                likeCount=likeCount+1;
                holder.tv_likes_count.setText(String.valueOf(likeCount));



                // Passes the row's current adapter position, as a string, together with "like" to
                // PrefController.savePrefs; the unlike path makes no such call.
                PrefController.savePrefs(String.valueOf(holder.getAdapterPosition()), "like", context);

                // LikeService receives likeValue "1" for a like; customerID comes from Prefs and
                // falls back to an empty string when none is stored.
                Intent intent = new Intent(context, LikeService.class);
                intent.putExtra("customerID", Prefs.getString("customerID", ""));
                intent.putExtra("imageID", imageID);
                intent.putExtra("likeValue", "1");
                intent.putExtra("eventID", eventID);
                intent.putExtra("departID", departmentID);

                context.startService(intent);

                // Same labelling rule as at bind time, applied to the new count: going from 0 to 1
                // gives "Like", from 1 to 2 gives "Likes".
                if(likeCount==0)
                {

                    holder.tv_like_name.setText("Likes");

                }
                else if(likeCount==1)
                {

                    holder.tv_like_name.setText("Like");

                }
                else
                {

                    holder.tv_like_name.setText("Likes");

                }

                // Uses getAdapterPosition() at click time rather than the bind-time position, so
                // the slot updated is the one this row shows now.
                updatedLikedDataToList(holder.getAdapterPosition(), lists, list, likeCount, 1);

            }
        });

       holder.linear_like.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

               // Passes the like count captured at bind time, not the count currently displayed.
               holder.likeView(imageID,likes);

           }
       });



        holder.img_unlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.img_like.setVisibility(View.VISIBLE);
                holder.img_unlike.setVisibility(View.GONE);
                // Decrements the shown count; e.g. "2" becomes 1 and the label below switches to
                // "Like".
                int likeCount = Integer.parseInt(holder.tv_likes_count.getText().toString());
                likeCount=likeCount-1;
                holder.tv_likes_count.setText(String.valueOf(likeCount));

                Intent intent = new Intent(context, LikeService.class);
                intent.putExtra("customerID", Prefs.getString("customerID", ""));
                intent.putExtra("imageID", imageID);
                // likeValue "0" marks an unlike; the other extras match the like path.
                intent.putExtra("likeValue", "0");
                intent.putExtra("eventID", eventID);
                intent.putExtra("departID", departmentID);

                context.startService(intent);

                if(likeCount==0)
                {
                    holder.tv_like_name.setText("Likes");

                }
                else if(likeCount==1)
                {

                    holder.tv_like_name.setText("Like");

                }
                else
                {

                    holder.tv_like_name.setText("Likes");

                }

                // Stores the lowered count with liked set to 0 so a rebind shows the like icon
                // again.
                updatedLikedDataToList(holder.getAdapterPosition(), lists, list, likeCount, 0);

            }
        });

    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only reuses a holder for the same
        // position; onCreateViewHolder ignores the type and always inflates feed_layout.
        return position;
    }

    /**
     * Holds the views of one feed row, looked up once by ID when the row is created and reused on
     * every bind of that holder.
     */
    public class fViewHolder extends RecyclerView.ViewHolder {

        TextView tv_likes_count;
        TextView tv_name, tv_like_name, tv_date;
        CircleImageView img_profile;
        ImageView img_like, img_unlike, imageView, menuitem;
        LinearLayout linear_like;

        public fViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_likes_count=itemView.findViewById(R.id.tv_like_count);
            tv_name=itemView.findViewById(R.id.tv_name);
            tv_like_name=itemView.findViewById(R.id.tv_like_name);
            img_profile=itemView.findViewById(R.id.circularView);
            img_like = itemView.findViewById(R.id.img_like);
            img_unlike = itemView.findViewById(R.id.img_unlike);
            imageView = itemView.findViewById(R.id.imageView);
            menuitem = itemView.findViewById(R.id.menuitem);
            linear_like = itemView.findViewById(R.id.linear_like);
            tv_date = itemView.findViewById(R.id.tv_date);

        }

        /**
         * Forwards the tapped post's name, profile URL, photo URL and bind-time liked flag to
         * FeedInterface.feedClick.
         */
        public void bind(String name, String profile, String photo, int liked) {

            feedInterface.feedClick(name,profile,photo,liked);
        }

        public void bindmenu(String imageID, String uploadedPhotoCustomerID) {

            feedInterface.menuoptionclick(imageID,uploadedPhotoCustomerID);
        }

        public void likeView(String imageID, int likes) {

            likeInterface.LikeClick(imageID,likes);
        }
    }

    /**
     * Callbacks supplied by the screen hosting the feed: feedClick for a photo tap,
     * menuoptionclick for the menu icon with the image ID and the uploader's customer ID.
     */
    public interface FeedInterface
    {
        void feedClick(String name, String profile, String photo, int liked);

        void menuoptionclick(String imageID, String uploadedPhotoCustomerID);
    }

    /**
     * Receives the image ID and bind-time like count when the like area of a row is tapped.
     */
    public interface LikeInterface
    {

        void LikeClick(String imageID, int likes);
    }

    /**
     * Copies model into a new DataList with likes set to likeCount and liked set to liked, then
     * stores it at position in list.
     */
    private void updatedLikedDataToList(int position, List<DataList> list, DataList model, int likeCount, int liked) {

        DataList dataList = new DataList();

        dataList.setUrl(model.getUrl());
        dataList.setProfileURL(model.getProfileURL());
        dataList.setName(model.getName());
        dataList.setLikes(likeCount);
        dataList.setLiked(liked);
        dataList.setImageID(model.getImageID());
        dataList.setCustomerID(model.getCustomerID());
        dataList.setCreatedDate(model.getCreatedDate());

        // Only the list changes here; no notify call is made, since the row's views were already
        // updated by the click handler.
        list.set(position, dataList);
    }

}
