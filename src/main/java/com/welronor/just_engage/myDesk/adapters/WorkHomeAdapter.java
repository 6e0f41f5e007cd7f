/*
 * Shows one card per work-from-home booking, with the name, start and end dates, and an employee
 * id in parentheses. Each card's accept and reject buttons report the card's BookedModel to
 * WFHInterface, with "accept" or "decline".
 */
package com.welronor.just_engage.myDesk.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welronor.just_engage.R;
import com.welronor.just_engage.myDesk.models.BookedModel;

import java.util.List;

public class WorkHomeAdapter extends RecyclerView.Adapter<WorkHomeAdapter.Myholder> {


    /**
     * The list is held by reference. WorkHomeBookActivity clears and refills this same list when
     * it reloads.
     */
    private List<BookedModel> list;
    Context context;
    /**
     * The host implements this and receives the tapped card's booking plus the word "accept" or
     * "decline".
     */
    public  interface  WFHInterface{
        public void WFHAcceptDecline(BookedModel model, String response);
    }
    private WFHInterface wfhInterface;
    public WorkHomeAdapter(Context context, List<BookedModel> list, WFHInterface wfhInterface) {
        this.list=list;
        this.context=context;
        this.wfhInterface=wfhInterface;
    }
    @NonNull
    @Override
    public WorkHomeAdapter.Myholder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {


        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_work_home, viewGroup, false);
        return new WorkHomeAdapter.Myholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Myholder holder, int i) {

        // model is final so both button listeners report the booking bound in this call.
        final BookedModel model=list.get(i);
        holder.name.setText(model.getDeskName());
        holder.starttime.setText(model.getStartDate());
        holder.endtime.setText(model.getEndDate());
        // The employee id is shown in parentheses only when sso is not blank; for example, "123"
        // shows as "( 123 )". A blank one clears what a recycled row showed.
        String sso = model.getSso().trim();
        if (!sso.equals(""))
        {
            holder.empId.setText("( "+sso+" )");
        } else {
            holder.empId.setText("");
        }

        // Listeners are set again on every bind, so a recycled card always reports the booking it
        // currently shows.
        holder.accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wfhInterface.WFHAcceptDecline(model,"accept");
            }
        });

        holder.reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reject sends "decline", which WorkHomeBookActivity treats as any value other
                // than "accept".
                wfhInterface.WFHAcceptDecline(model,"decline");
            }
        });

    }

    @Override
    public int getItemCount()
    {

        // The card count follows the list size. An empty list shows no cards.
        return list.size();
    }

    public class Myholder extends RecyclerView.ViewHolder {

        /**
         * accept and reject are TextViews used as buttons through their click listeners.
         */
        TextView name,starttime,endtime,accept,reject;
        TextView empId;

        public Myholder( View itemView) {
            super(itemView);

            name=itemView.findViewById(R.id.name);
            starttime=itemView.findViewById(R.id.starttime);
            endtime=itemView.findViewById(R.id.endtime);
            empId = itemView.findViewById(R.id.empId);
            accept=itemView.findViewById(R.id.accept);
            reject=itemView.findViewById(R.id.reject);

        }

    }
}
