/*
 * Shows a list of cards, each loading the image of a Response through Glide, and reports taps to a
 * HomeItemListener half a second after the touch. A card bound at a position further down than any
 * bound before scales in from nothing, with a random duration. The lastPosition field tracks this,
 * so rows that scroll back into view appear without animation. The ripple foreground and the
 * animation are applied only on Lollipop and later.
 */
package com.welronor.just_engage.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welronor.just_engage.R;
import com.welronor.just_engage.listeners.HomeItemListener;
import com.welronor.just_engage.models.Response;

import java.util.List;
import java.util.Random;

public class HomeItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Response> homeItemList;
    private final HomeItemListener homeItemListener;
    private Context context;
    /**
     * Highest position animated so far; it starts at -1 so that position 0 counts as new.
     */
    private int lastPosition = -1;

    public HomeItemsAdapter(Context context, List<Response> homeItemList, HomeItemListener homeItemListener) {
        this.homeItemList = homeItemList;
        this.context = context;
        this.homeItemListener = homeItemListener;
    }

    /**
     * Shared by every image load: each picture is scaled to fit inside a 450 by 401 target, and
     * the logo drawable is shown if loading fails.
     */
    RequestOptions myOptions = new RequestOptions()
            .fitCenter()
            .error(R.drawable.just_engage_logo)
            .override(450, 401);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DetailsViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inflate_card, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DetailsViewHolder detailsViewHolder = (DetailsViewHolder) holder;
        final Response response;
        response = homeItemList.get(position);
        if (response != null) {
            Glide.with(context).load(response.getImage()).apply(myOptions).into(detailsViewHolder.imageView);
            detailsViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The report is posted 500 ms later on the thread that handled the click. The
                    // position is read only then, through getAdapterPosition, so it reflects any
                    // moves made in between, and it is RecyclerView.NO_POSITION if the holder was
                    // unbound meanwhile.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            homeItemListener.itemClickListener(holder.getAdapterPosition(),response);
                        }
                    }, 500);

                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setAnimation(holder.itemView, position);
            }
        }
    }

    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(new Random().nextInt(501));//to make duration random number between [0,501)
            viewToAnimate.startAnimation(anim);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return homeItemList.size();
    }

    private class DetailsViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        CardView departmentCard;

        DetailsViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imageDepartment);
            departmentCard = view.findViewById(R.id.departmentCard);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                departmentCard.setForeground(context.getResources().getDrawable(R.drawable.ripple_effect_new));
            }

        }
    }


}
