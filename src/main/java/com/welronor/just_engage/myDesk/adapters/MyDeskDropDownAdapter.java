/*
 * Turns a list of FacilityLocation entries into rows showing each location name. When a row is
 * tapped, its location text and id are passed to the ActivityInterface given at construction.
 */
package com.welronor.just_engage.myDesk.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welronor.just_engage.R;
import com.welronor.just_engage.facilities.models.FacilityLocation;

import java.util.List;

public class MyDeskDropDownAdapter extends RecyclerView.Adapter<MyDeskDropDownAdapter.AviewHolder> {


    /**
     * The list is held by reference, so any change made to it elsewhere shows up only after the
     * adapter is notified.
     */
    private List<FacilityLocation> list;
    private Context context;
    /**
     * The host implements this callback to receive the tapped row's location name and id.
     */
    public  interface  ActivityInterface{
        public void ActivityClick(String location,String id);
    }
    ActivityInterface activityInterface;
    public MyDeskDropDownAdapter(List<FacilityLocation> list, Context context, ActivityInterface activityInterface) {
        this.list=list;
        this.context=context;
        this.activityInterface=activityInterface;
    }
    @NonNull
    @Override
    public AviewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {


        View view= LayoutInflater.from(context).inflate(R.layout.facility_location_layout, viewGroup, false);
        return new AviewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AviewHolder holder, int i) {
        FacilityLocation facilityLocation=list.get(i);
        String location=facilityLocation.getLocation();
        holder.tv_text.setText(location);
        // The click listener is set again on every bind, so a recycled row always reports the item
        // it currently shows.
        holder.bind(location,facilityLocation.getId());
    }

    @Override
    public int getItemCount()
    {

        // The row count follows the list size. An empty list shows no rows.
        return list.size();
    }

    public class AviewHolder extends RecyclerView.ViewHolder {

        TextView tv_text;
        ImageView img_url;
        public AviewHolder( View itemView) {
            super(itemView);

            tv_text=itemView.findViewById(R.id.tv_location_name);

        }



        /**
         * location and id are final so the listener keeps the values from this bind.
         */
        public void bind(final String location, final String id)
        {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activityInterface.ActivityClick(location,id);
                }
            });


        }
    }
}
