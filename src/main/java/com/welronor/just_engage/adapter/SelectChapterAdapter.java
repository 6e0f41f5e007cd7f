/*
 * Shows chapter cards whose image Picasso loads, and passes a card tap, together with that item's
 * six string fields, to the ChapterInterface given by the caller. The adapter keeps no selection
 * state; all handling of a chosen chapter lives in that callback.
 */
package com.welronor.just_engage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.welronor.just_engage.R;
import com.welronor.just_engage.models.SelectChapterModel;

import java.util.List;

public class SelectChapterAdapter extends RecyclerView.Adapter<SelectChapterAdapter.MyChapterViewHolder> {
    /**
     * Held by reference; its size sets the row count.
     */
    List<SelectChapterModel> selectChapterModelList;
    Context context;
    ChapterInterface chapterInterface;

    public SelectChapterAdapter(List<SelectChapterModel> selectChapterModelList, Context context, ChapterInterface chapterInterface) {
        this.selectChapterModelList = selectChapterModelList;
        this.context = context;
        this.chapterInterface = chapterInterface;
    }

    @NonNull
    @Override
    public MyChapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_card, parent, false);
        return new SelectChapterAdapter.MyChapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyChapterViewHolder holder, int position) {
        // Loads asynchronously into the recycled ImageView from the model's image value.
        Picasso.get().load(selectChapterModelList.get(position).getImage()).into(holder.imageView);

        // Read at bind time and captured by the listener, so a tap reports the item this holder
        // was last bound to.
        String eventID = selectChapterModelList.get(position).getEventID();
        String departmentID=selectChapterModelList.get(position).getDepartmentID();
        String category =selectChapterModelList.get(position).getCategory();
        String departmentName = selectChapterModelList.get(position).getDepartmentName();
        String webUrl=selectChapterModelList.get(position).getWebUrl();
        String country=selectChapterModelList.get(position).getCountry();
        holder.departCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arguments follow the interface order, departmentName before category, unlike the
                // order in which the locals are read.
                chapterInterface.chapterClick(eventID,departmentID,departmentName,category,webUrl,country);
            }
        });
    }

    @Override
    public int getItemCount() {
        return selectChapterModelList.size();
    }

    public class MyChapterViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        CardView departCard;

        public MyChapterViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageDepartment);
            departCard = itemView.findViewById(R.id.departmentCard);

        }
    }

    /**
     * Implemented by the host screen; receives the chosen item's fields as plain strings.
     */
    public interface ChapterInterface {
        void chapterClick(String eventID,String departmentID,String departmentName,String category,String webUrl,String country);
    }
}
