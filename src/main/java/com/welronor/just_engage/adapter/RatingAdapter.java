/*
 * Lists agenda entries, each with a description, start time, date and rate icon, and passes taps
 * on that icon, with the entry, to a RatingItemListener. The time and date views hide when their
 * text is empty. The icon shows only for agendas whose getRating is true. Every visibility is set
 * on both branches, so a recycled row keeps none of its old state.
 */
package com.welronor.just_engage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welronor.just_engage.R;
import com.welronor.just_engage.listeners.RatingItemListener;
import com.welronor.just_engage.models.Agenda;

import java.util.List;

public class RatingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Agenda> agendaList;
    private final RatingItemListener ratingItemListener;
    private Context context;

    public RatingAdapter(Context context, List<Agenda> agendaList, RatingItemListener ratingItemListener) {
        this.agendaList = agendaList;
        this.context = context;
        this.ratingItemListener = ratingItemListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DetailsViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inflate_for_agenda, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DetailsViewHolder detailsViewHolder = (DetailsViewHolder) holder;
        final Agenda agenda;
        agenda = agendaList.get(position);
        if (agenda != null) {
            detailsViewHolder.descTV.setText(agenda.getDescription());
            detailsViewHolder.timeTV.setText(agenda.getStartTime());
            detailsViewHolder.tv_date.setText(agenda.getAgendaDate());

            // An empty start time hides the view so the row closes up; getStartTime must not
            // return null, since length is called on it.
            if(agenda.getStartTime().length()>0){
                detailsViewHolder.timeTV.setVisibility(View.VISIBLE);
            }else{
                detailsViewHolder.timeTV.setVisibility(View.GONE);
            }
            if(agenda.getAgendaDate().length()>0){
                detailsViewHolder.tv_date.setVisibility(View.VISIBLE);
            }else{
                detailsViewHolder.tv_date.setVisibility(View.GONE);
            }

            // A false rating hides the icon. The click listener below is still attached, but a
            // GONE view takes no taps.
            if(agenda.getRating()){
                detailsViewHolder.rateIV.setVisibility(View.VISIBLE);
            }
            else {
                detailsViewHolder.rateIV.setVisibility(View.GONE);
            }

            detailsViewHolder.rateIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the final agenda captured at bind time, so each row reports its own
                    // entry.
                    ratingItemListener.itemClickListener(agenda);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return agendaList.size();
    }

    /**
     * Holds the four views, looked up once per inflated row so that binds skip findViewById.
     */
    private class DetailsViewHolder extends RecyclerView.ViewHolder {
        private final TextView descTV;
        private final TextView tv_date;
        private final TextView timeTV;
        private final ImageView rateIV;

        DetailsViewHolder(View view) {
            super(view);
            descTV = view.findViewById(R.id.activity);
            timeTV = view.findViewById(R.id.time);
            rateIV = view.findViewById(R.id.rate);
            tv_date = view.findViewById(R.id.tv_date);
        }
    }
}
