/*
 * Binds each BookedModel to a booked_layout row and hands the two live parts of the row back to
 * the host: the time-left text through countDownTimer and the release tap through releaseDesk. The
 * context is cast to FloorInterface once in the constructor, so a context that does not implement
 * it throws ClassCastException when the adapter is built.
 */
package com.welronor.just_engage.myDesk.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welronor.just_engage.R;
import com.welronor.just_engage.myDesk.FloorInterface;
import com.welronor.just_engage.myDesk.models.BookedModel;

import java.util.List;

/**
 * Rows of the customer's bookings: desk, from, to, the time left (counted down by the host) and a
 * release button. The context must implement FloorInterface.
 */
public class BookedLayoutAdapter extends RecyclerView.Adapter<BookedLayoutAdapter.MyViewHolder> {

    /**
     * Kept by reference, so the row count and the rows follow whatever this list holds when the
     * view asks.
     */
    private List<BookedModel> list;
    Context context;
    FloorInterface floorInterface;

    public BookedLayoutAdapter(Context context, List<BookedModel> list) {
        this.context = context;
        this.list = list;
        this.floorInterface = (FloorInterface) context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.booked_layout, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int i) {
        final BookedModel model = list.get(i);
        holder.tv_desk_name.setText(model.getDeskName());
        holder.tv_from.setText(model.getStartDate());
        holder.tv_to.setText(model.getEndDate());
        // Runs on every bind, including when a recycled holder is rebound to another booking, so
        // the host receives the same TextView again with a new end date.
        floorInterface.countDownTimer(model.getEndDate(), holder.tv_time_left);

        // A new listener on every bind captures this row's model, so a recycled row releases the
        // booking it shows now.
        holder.btn_release.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floorInterface.releaseDesk(model);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_desk_name, tv_from, tv_to, tv_time_left;
        Button btn_release;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_desk_name = itemView.findViewById(R.id.tv_desk_name);
            tv_from = itemView.findViewById(R.id.tv_from);
            tv_to = itemView.findViewById(R.id.tv_to);
            tv_time_left = itemView.findViewById(R.id.tv_time_left);
            btn_release = itemView.findViewById(R.id.btn_release);
        }
    }
}
