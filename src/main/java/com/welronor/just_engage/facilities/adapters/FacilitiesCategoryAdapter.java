/*
 * Shows FacilityModel rows as cards labelled with their category name, and on a tap reports that
 * name with the category and event IDs to the host's FacilityInterface after a 500 ms delay. It
 * follows the same create, bind and click path as the facility list, but it reads category fields
 * from the model and its callback takes three strings instead of four.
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

public class FacilitiesCategoryAdapter extends RecyclerView.Adapter<FacilitiesCategoryAdapter.fViewHolder> {
    public Context context;
    public FacilityInterface facilityInterface;
    private List<FacilityModel> lists;
    public FacilitiesCategoryAdapter(Context context, List<FacilityModel> lists,FacilityInterface facilityInterface) {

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
        holder.tv_facility_name.setText(model.getCategoryName());
        // The arguments go in the order name, category ID, event ID, which matches facilityClick's
        // parameters; the model's facility ID is not passed on.
        holder.bind(model.getCategoryName(),model.getCategoryID(),model.getEventID());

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
        // With one view type per position, holders are only recycled within the same position; for
        // example, position 0 always gets a holder created for type 0.
        return position;
    }

    public class fViewHolder extends RecyclerView.ViewHolder{
        TextView tv_facility_name;
        CardView cardView;
        public fViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_facility_name=itemView.findViewById(R.id.tv_facility_name);
            cardView=itemView.findViewById(R.id.facility_card);

            // The ripple foreground is only applied on API 21 and later; older devices show the
            // card without it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cardView.setForeground(context.getResources().getDrawable(R.drawable.ripple_effect_new));
            }

        }
        public void bind(final String name, final String categoryID, final String eventID) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Handler handler = new Handler();
                    // The no-argument Handler runs the callback on the Looper of the thread that
                    // created it, here the main thread handling the click, half a second after the
                    // tap.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            facilityInterface.facilityClick(name,categoryID,eventID);
                        }
                    }, 500);
                }
            });
        }
    }
    public interface FacilityInterface{
        void facilityClick(String name,String categoryID,String eventID);
    }
}
