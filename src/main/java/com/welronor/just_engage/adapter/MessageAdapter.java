/*
 * Shows push notification messages as a timeline, one text per Message, with a time label that
 * appears only where the time differs from the row above. Each bind looks at the previous list
 * entry, so the order of the list decides where labels appear.
 */
package com.welronor.just_engage.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welronor.just_engage.R;
import com.welronor.just_engage.pushnotification.Message;

import java.util.ArrayList;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyViewHolder> {
    private ArrayList<Message> messageList;
    int i = 0;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView discription,date;

        public MyViewHolder(View view) {
            super(view);
            discription = view.findViewById(R.id.title);
            date = view.findViewById(R.id.date);
        }
    }


    public MessageAdapter(ArrayList<Message> messageList) {
        this.messageList = messageList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.event_flow_style, parent, false);

        return new MyViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Message message = messageList.get(position);
        // Equal times must sit next to each other for the grouping to work.
        String time = message.getTime();
        String previousTime=null;
        // Position 0 has no row before it, so its label is always shown.
        if(position>0){
            previousTime= messageList.get(position-1).getTime();
        }
        // With times "9:00", "9:00" and "10:00", the label shows at rows 0 and 2 and is hidden at
        // row 1. Visibility is set both ways because holders are reused.
        if (previousTime != null && previousTime.equals(time)) {
            holder.date.setVisibility(View.GONE);
        } else {
            holder.date.setText(time);
            holder.date.setVisibility(View.VISIBLE);
        }
        holder.discription.setText(message.getMessage());

    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }
}
