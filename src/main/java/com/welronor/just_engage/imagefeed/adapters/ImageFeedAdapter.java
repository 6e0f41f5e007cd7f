/*
 * Paged version of the image feed: rows are BaseViewHolder subclasses, either a feed_layout post
 * row or a progressbar_layout footer. The footer is an empty DataList appended by addLoading and
 * dropped by removeLoading, and while the isLoaderVisible flag is set the last position is
 * reported as the loading type. Post rows bind themselves in their own onBind, reading mPostItems
 * by position, and like or unlike taps update the views, start LikeService and replace the list
 * entry with an updated copy. Photo, menu and like-area taps go through the adapter's bind,
 * bindmenu and likeView to the FeedInterface and LikeInterface callbacks.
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
import android.widget.RelativeLayout;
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

public class ImageFeedAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Values returned by getItemViewType and matched in onCreateViewHolder; the loading type is
     * used only for the last position while the loader flag is set.
     */
    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_LOADING = 0;
    List<DataList> mPostItems;
    FeedInterface feedInterface;
    LikeInterface likeInterface;
    private Context context;
    /**
     * Set by addLoading and cleared by removeLoading; it has to agree with whether the last list
     * item is the footer's empty DataList, or a post would be drawn as the footer or the empty
     * item as a post.
     */
    private boolean isLoaderVisible = false;
    public boolean clicked = true;
    private String eventID;
    private String departmentID;

    public ImageFeedAdapter(Context context, List<DataList> postItems, FeedInterface feedInterface, LikeInterface likeInterface, String eventID, String departmentID) {
        this.context = context;
        mPostItems = postItems;
        this.feedInterface = feedInterface;
        this.likeInterface = likeInterface;
        this.eventID = eventID;
        this.departmentID = departmentID;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // getItemViewType only yields VIEW_TYPE_NORMAL or VIEW_TYPE_LOADING, so the default branch
        // is not reached by this adapter's own types.
        switch (viewType) {
            case VIEW_TYPE_NORMAL:
                return new ViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(
                                R.layout.feed_layout, parent, false));
            case VIEW_TYPE_LOADING:
                return new FooterHolder(
                        LayoutInflater.from(parent.getContext()).inflate(
                                R.layout.progressbar_layout, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {

        // Binding is delegated to the holder: BaseViewHolder.onBind records the position and calls
        // clear(), and ViewHolder overrides it to fill the row.
        holder.onBind(position);

    }

    @Override
    public int getItemViewType(int position) {
        if (isLoaderVisible) {
            // Example: with 11 items and the loader on, position 10 is the footer and positions 0
            // to 9 are posts.
            return position == mPostItems.size() - 1 ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
        } else {
            return VIEW_TYPE_NORMAL;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty here.
        return mPostItems == null ? 0 : mPostItems.size();
    }

    public void add(DataList item) {
        mPostItems.add(item);
        // Notifies only the appended position, so existing rows are not rebound.
        notifyItemInserted(mPostItems.size() - 1);
    }

    public void addAll(List<DataList> postItems) {
        // No notify call is made here, so RecyclerView sees the appended items only after the
        // caller notifies the adapter.
        mPostItems.addAll(postItems);
    }

    private void remove(DataList item) {
        // indexOf relies on DataList.equals, so the first equal entry is the one removed; an item
        // not in the list is ignored.
        int position = mPostItems.indexOf(item);
        if (position > -1) {
            mPostItems.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void addLoading() {
        isLoaderVisible = true;
        // The empty DataList is the footer row's item; add() appends it and notifies its insertion
        // at the end.
        add(new DataList());
    }

    public void removeLoading() {
        isLoaderVisible = false;

        // The footer item is expected at the end; the flag is cleared first so getItemViewType
        // reports the last position as a post again.
        int position = mPostItems.size() - 1;
        DataList item = getItem(position);
        if (item != null) {
            mPostItems.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // Removes from the front one item at a time, so each removal gets its own
        // notifyItemRemoved for position 0.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    DataList getItem(int position) {
        return mPostItems.get(position);
    }

    /**
     * Called from post rows to forward a photo tap to FeedInterface.feedClick.
     */
    public void bind(String name, String profile, String photo, int liked) {

        feedInterface.feedClick(name, profile, photo, liked);
    }

    public void bindmenu(String imageID, String uploadedPhotoCustomerID) {

        feedInterface.menuoptionclick(imageID, uploadedPhotoCustomerID);
    }

    /**
     * Forwards a like-area tap with the bind-time like count to LikeInterface.LikeClick.
     */
    public void likeView(String imageID, int likes) {

        likeInterface.LikeClick(imageID, likes);
    }

    /**
     * Post row; unlike FeedAdapter's holder it wires its own views and listeners in onBind instead
     * of relying on the adapter.
     */
    public class ViewHolder extends BaseViewHolder {


        TextView tv_likes_count;
        TextView tv_name, tv_like_name, tv_date;
        CircleImageView img_profile;
        ImageView img_like, img_unlike, imageView, menuitem;
        LinearLayout linear_like;

        ViewHolder(View itemView) {
            super(itemView);
            tv_likes_count = itemView.findViewById(R.id.tv_like_count);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_like_name = itemView.findViewById(R.id.tv_like_name);
            img_profile = itemView.findViewById(R.id.circularView);
            img_like = itemView.findViewById(R.id.img_like);
            img_unlike = itemView.findViewById(R.id.img_unlike);
            imageView = itemView.findViewById(R.id.imageView);
            menuitem = itemView.findViewById(R.id.menuitem);
            linear_like = itemView.findViewById(R.id.linear_like);
            tv_date = itemView.findViewById(R.id.tv_date);

        }

        /**
         * Nothing to reset: onBind below sets every view's text, visibility, image and listener on
         * each bind.
         */
        @Override
        protected void clear() {


        }

        @Override
        public void onBind(int position) {
            // Comes first so the base class records the position and calls clear() before the
            // views are filled.
            super.onBind(position);

            // The handlers created below capture this entry and its values, which stay fixed until
            // the row is bound again.
            final DataList list = mPostItems.get(position);

            final String name = list.getName();
            final String uploadedPhotoCustomerID = list.getCustomerID();
            final int likes = list.getLikes();
            final String profile = list.getProfileURL();
            final String url = list.getUrl();
            final String imageID = list.getImageID();
            final int liked = list.getLiked();

            tv_date.setText(list.getCreatedDate());

            // liked 0 shows the like icon, any other value the unlike icon.
            if (liked == 0) {
                img_like.setVisibility(View.VISIBLE);
                img_unlike.setVisibility(View.GONE);
            } else {
                img_unlike.setVisibility(View.VISIBLE);
                img_like.setVisibility(View.GONE);
            }

            // Singular label only for exactly one like; 0 and counts above 1 show "Likes".
            if (likes == 0) {
                tv_likes_count.setText(String.valueOf(likes));
                tv_like_name.setText("Likes");
            } else if (likes == 1) {
                tv_likes_count.setText(String.valueOf(likes));
                tv_like_name.setText("Like");
            } else {
                tv_likes_count.setText(String.valueOf(likes));
                tv_like_name.setText("Likes");
            }

            tv_name.setText(name);
            tv_likes_count.setText(String.valueOf(likes));
            Glide.with(context).load(profile).apply(new RequestOptions().error(R.drawable.profile)).into(img_profile);
            // Both images fall back to the profile drawable if Glide fails to load them.
            Glide.with(context).load(url).apply(new RequestOptions().error(R.drawable.profile)).into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    bind(name, profile, url, liked);

                }
            });

            menuitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("uploadedPhotoCustomerID", uploadedPhotoCustomerID);
                    Log.e("imageID", imageID);

                    bindmenu(imageID, uploadedPhotoCustomerID);
                }
            });

            img_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    img_like.setVisibility(View.GONE);
                    img_unlike.setVisibility(View.VISIBLE);
                    // The count comes from the displayed text, so it reflects earlier taps in this
                    // row; e.g. "0" becomes 1 and the label turns to "Like".
                    int likeCount = Integer.parseInt(tv_likes_count.getText().toString());
                    likeCount = likeCount + 1;
                    tv_likes_count.setText(String.valueOf(likeCount));

                    // Passes the current adapter position as a string with "like" to
                    // PrefController.savePrefs; the unlike path does not call it.
                    PrefController.savePrefs(String.valueOf(getAdapterPosition()), "like", context);

                    Intent intent = new Intent(context, LikeService.class);
                    // customerID comes from Prefs, empty when not stored; likeValue "1" marks a
                    // like.
                    intent.putExtra("customerID", Prefs.getString("customerID", ""));
                    intent.putExtra("imageID", imageID);
                    intent.putExtra("likeValue", "1");
                    intent.putExtra("eventID",eventID);
                    intent.putExtra("departID",departmentID);

                    context.startService(intent);

                    if (likeCount == 0) {

                        tv_like_name.setText("Likes");

                    } else if (likeCount == 1) {

                        tv_like_name.setText("Like");

                    } else {

                        tv_like_name.setText("Likes");

                    }

                    // Uses the click-time adapter position so the right slot is updated even if
                    // items were inserted or removed since binding.
                    updatedLikedDataToList(getAdapterPosition(), mPostItems, list, likeCount, 1);

                }
            });

            linear_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Passes the like count captured at bind time, not the count now on screen.
                    likeView(imageID, likes);

                }
            });


            img_unlike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    img_like.setVisibility(View.VISIBLE);
                    img_unlike.setVisibility(View.GONE);
                    // Decrements the displayed count; e.g. "1" becomes 0 and the label becomes
                    // "Likes".
                    int likeCount = Integer.parseInt(tv_likes_count.getText().toString());
                    likeCount = likeCount - 1;
                    tv_likes_count.setText(String.valueOf(likeCount));

                    Intent intent = new Intent(context, LikeService.class);
                    intent.putExtra("customerID", Prefs.getString("customerID", ""));
                    intent.putExtra("imageID", imageID);
                    // likeValue "0" marks an unlike; the other extras are the same as for a like.
                    intent.putExtra("likeValue", "0");
                    intent.putExtra("eventID", eventID);
                    intent.putExtra("departID", departmentID);

                    context.startService(intent);

                    if (likeCount == 0) {
                        tv_like_name.setText("Likes");

                    } else if (likeCount == 1) {

                        tv_like_name.setText("Like");

                    } else {

                        tv_like_name.setText("Likes");

                    }

                    // Stores liked 0 with the new count so a rebind shows the like icon.
                    updatedLikedDataToList(getAdapterPosition(), mPostItems, list, likeCount, 0);

                }
            });

        }
    }

    /**
     * Footer row for the loading item; it binds nothing beyond the base onBind.
     */
    public class FooterHolder extends BaseViewHolder {
        RelativeLayout mProgressBar;

        FooterHolder(View itemView) {
            super(itemView);

            mProgressBar = itemView.findViewById(R.id.progressBar);

        }

        @Override
        protected void clear() {

        }
    }

    /**
     * Photo-tap and menu-tap callbacks for the host screen; menuoptionclick gets the image ID and
     * the uploader's customer ID.
     */
    public interface FeedInterface {
        void feedClick(String name, String profile, String photo, int liked);

        void menuoptionclick(String imageID, String uploadedPhotoCustomerID);
    }

    public interface LikeInterface {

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

        // No notify call follows; the row's views were already updated by the click handler.
        list.set(position, dataList);
    }
}
