/*
 * Lets the user pick at most one free desk slot at a time. lastClickedPosition remembers the slot
 * picked most recently. Picking a free slot replaces its list entry with a copy whose status is
 * "1", and turns the earlier pick back into a copy with status "0". notifyDataSetChanged then
 * redraws every card, and slotClick reports the tap to the host.
 */
package com.welronor.just_engage.myDesk.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.welronor.just_engage.R;
import com.welronor.just_engage.imagefeed.PrefController;
import com.welronor.just_engage.myDesk.models.SlotLayoutModel;

import java.util.List;

/**
 * Grid of desk slots colored by bookingStatus: "1" is color5 with white text, "0" is color3 with
 * black text, "2" is color8 with white text. When bookingAllowed is false, every tap shows the
 * deskAlertText message instead of selecting a slot.
 */
public class SlotLayoutAdapter extends RecyclerView.Adapter<SlotLayoutAdapter.MyViewHolder> {
    private static final int LAYOUT_ONE = 0;
    private static final int LAYOUT_TWO = 1;
    int i = 0;
    private int checkedPosition = -1;
    /**
     * -2 means no slot has been picked yet. Otherwise it holds the list position of the current
     * pick.
     */
    int lastClickedPosition = -2;
    SparseBooleanArray selectedItems;
    SlotInterface slotInterface;
    private List<SlotLayoutModel> list;
    Context context;
    boolean bookingAllowed;
    NestedScrollView nsv;

    /**
     * The list is changed in place by taps. nsv is the scroll view that is returned to the top
     * after the booking-not-allowed alert is closed.
     */
    public SlotLayoutAdapter(Context context, List<SlotLayoutModel> list, SlotInterface slotInterface, boolean bookingAllowed, NestedScrollView nsv) {
        this.list = list;
        this.context = context;
        this.slotInterface = slotInterface;
        selectedItems = new SparseBooleanArray();
        this.bookingAllowed = bookingAllowed;
        this.nsv = nsv;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = null;
        View view2 = null;
        // Both view types inflate the same slot_layout. getItemViewType only returns 0 or 1, so
        // the null return after the switch is never reached.
        switch (i) {
            case LAYOUT_ONE:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.slot_layout, viewGroup, false);
                return new MyViewHolder(view);
            case LAYOUT_TWO:
                view2 = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.slot_layout, viewGroup, false);
                return new MyViewHolder(view2);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final @NonNull MyViewHolder holder, int i) {

        // model is captured at bind time. After notifyDataSetChanged, each row is bound again with
        // the list's new entry.
        final SlotLayoutModel model = list.get(i);

        holder.tv_name.setText(model.getDeskName());

        if (model.getBookingStatus().equalsIgnoreCase("1")) {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.color5));
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.colorWhite));

        } else if (model.getBookingStatus().equalsIgnoreCase("0")) {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.color3));
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.colorBlack));
        } else if (model.getBookingStatus().equalsIgnoreCase("2")) {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.color8));
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.colorWhite));

        }

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bookingAllowed) {
                    // Only a free slot, with status "0", changes the selection. Taps on status "1"
                    // or "2" just forward the model, and any other status does nothing.
                    if (model.getBookingStatus().equalsIgnoreCase("0")) {

                        SlotLayoutModel picked;

                        // First pick: for example, tapping position 3 replaces entry 3 with a copy
                        // whose status is "1" and sets lastClickedPosition to 3.
                        if (lastClickedPosition == -2) {
                            picked = new SlotLayoutModel(model.getBookingID(), model.getDeskName(), model.getDeskID(), "1", model.getDateOfBooking(),model.getStartDate(),model.getEndDate(),model.getMessage());
                            list.set(holder.getAdapterPosition(), picked);
                            lastClickedPosition = holder.getAdapterPosition();

                        } else {

                            // Later picks: for example, with position 3 picked, tapping position 5
                            // sets entry 5 to "1", puts entry 3 back to "0" and sets
                            // lastClickedPosition to 5.
                            SlotLayoutModel previous = list.get(lastClickedPosition);

                            picked = new SlotLayoutModel(model.getBookingID(), model.getDeskName(), model.getDeskID(), "1", model.getDateOfBooking(),model.getStartDate(),model.getEndDate(),model.getMessage());
                            SlotLayoutModel released = new SlotLayoutModel(previous.getBookingID(), previous.getDeskName(), previous.getDeskID(), "0", previous.getDateOfBooking(),previous.getStartDate(),previous.getEndDate(),previous.getMessage());
                            list.set(holder.getAdapterPosition(), picked);
                            list.set(lastClickedPosition, released);
                            lastClickedPosition = holder.getAdapterPosition();
                        }
                        Log.e("Last Clicked Position", "" + lastClickedPosition);
                        // A full refresh redraws both the new pick and the released slot in their
                        // new colors.
                        notifyDataSetChanged();
                        // The model passed here is the one captured at bind time, so it still has
                        // status "0", not the copy stored in the list.
                        slotInterface.slotClick(model);
                    } else if (model.getBookingStatus().equalsIgnoreCase("1")) {
                        slotInterface.slotClick(model);
                    } else if (model.getBookingStatus().equalsIgnoreCase("2")) {
                        slotInterface.slotClick(model);
                    }

                } else {
                    // The message comes from the deskAlertText preference and defaults to an empty
                    // string.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(PrefController.loadPreferences("deskAlertText", "", context));
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // After the alert closes, the surrounding scroll view jumps back to
                            // the top.
                            nsv.scrollTo(0, 0);
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Position 0 gets LAYOUT_ONE and every other position gets LAYOUT_TWO. Both types use the
        // same layout.
        if (position == 0) {
            return LAYOUT_ONE;
        } else
            return LAYOUT_TWO;

    }

    /**
     * The host implements this to receive the model of the tapped slot.
     */
    public interface SlotInterface {
        public void slotClick(SlotLayoutModel slotLayoutModel);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_name;
        CardView cardView;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_name = itemView.findViewById(R.id.tv_name);
            cardView = itemView.findViewById(R.id.card_view);

        }
    }
}
