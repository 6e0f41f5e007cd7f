/*
 * Lists FacilityLocation entries as text rows and reports the tapped row's location text and id to
 * the host's ActivityInterface. Binding sets the label and installs a click listener that holds
 * that row's values. Unlike the facility card lists, the callback fires at once, with no delay.
 */
package com.welronor.just_engage.facilities.adapters;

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

public class FacilityDropDownAdapter extends RecyclerView.Adapter<FacilityDropDownAdapter.AviewHolder> {
    private List<FacilityLocation> list;
    private Context context;
    ActivityInterface activityInterface;
    public FacilityDropDownAdapter(List<FacilityLocation> list, Context context,ActivityInterface activityInterface) {
        this.list = list;
        this.context = context;
        this.activityInterface=activityInterface;
    }



    @NonNull
    @Override
    public AviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.facility_location_layout, parent, false);
        return new AviewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AviewHolder holder, int position) {
        FacilityLocation model=list.get(position);
        String location=model.getLocation();
        holder.tv_text.setText(location);
        // The same location string is used for the label and for the callback, so the host
        // receives exactly the text the user sees.
        holder.bind(location,model.getId());

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class AviewHolder extends RecyclerView.ViewHolder{
        TextView tv_text;
        ImageView img_url;
        public AviewHolder(@NonNull View itemView) {
            super(itemView);
            tv_text = itemView.findViewById(R.id.tv_location_name);

        }
        public void bind(final String location,final String id){
            // The listener is replaced on every bind, since this adapter keeps the default single
            // view type and holders move between positions.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activityInterface.ActivityClick(location,id);

                }
            });
        }
    }
    public interface ActivityInterface{
        void ActivityClick(String location,String id);
    }
}
