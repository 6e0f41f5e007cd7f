/*
 * Shows a list of FacilityModel rows as cards, each showing the facility name, and reports a
 * tapped row's name, facility ID, event ID and category ID to the FacilityInterface supplied by
 * the host. onCreateViewHolder inflates the card and the holder adds a ripple foreground.
 * onBindViewHolder fills the text and calls bind, which installs a click listener that passes the
 * row's values on after a 500 ms delay.
 */
package com.welronor.just_engage.facilities.adapters;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.welronor.just_engage.R;
import com.welronor.just_engage.facilities.models.FacilityModel;

import java.util.List;

public class FacilitiesAdapter extends RecyclerView.Adapter<FacilitiesAdapter.fViewHolder> {
    public Context context;
    public FacilityInterface facilityInterface;
    private List<FacilityModel> lists;
    public FacilitiesAdapter(Context context, List<FacilityModel> lists,FacilityInterface facilityInterface) {

        this.context=context;
        this.lists = lists;
        this.facilityInterface = facilityInterface;
    }

    @NonNull
    @Override
    public fViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.facility_layout, parent, false);
        return new fViewHolder(view);
    }



    @Override
    public void onBindViewHolder(@NonNull fViewHolder holder, int position) {
        FacilityModel model=lists.get(position);
        holder.tv_facility_name.setText(model.getName());
        // bind captures the four values when the row is bound, so a click reports the model that
        // was at this position at its last bind, not a later read of the list.
        holder.bind(model.getName(),model.getFacilityID(),model.getEventID(),model.getCategoryID());

    }


    @Override
    public int getItemCount() {
        return lists.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is only reused for
        // the same position; for example, position 3 has type 3 and only holders created for type
        // 3 can be recycled into it.
        return position;
    }

    public class fViewHolder extends RecyclerView.ViewHolder{
        TextView tv_facility_name;
        CardView facility_card;
        public fViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_facility_name=itemView.findViewById(R.id.tv_facility_name);
            facility_card=itemView.findViewById(R.id.facility_card);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                facility_card.setForeground(context.getResources().getDrawable(R.drawable.ripple_effect_new));
            }


        }
        public void bind(final String name, final String facilityID, final String eventID,final String categoryID) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click posts its own runnable, so two quick taps call facilityClick
                    // twice, each 500 ms after its own tap.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            facilityInterface.facilityClick(name,facilityID,eventID,categoryID);
                        }
                    }, 500);
                }
            });
        }
    }
    public interface FacilityInterface{
        void facilityClick(String name,String facilityID,String eventID,String categoryID);
    }
}
