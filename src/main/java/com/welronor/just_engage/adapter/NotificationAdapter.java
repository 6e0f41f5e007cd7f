/*
 * Shows one line of text per Notification, namely its notification content, in the
 * event_flow_style row layout that MessageAdapter also uses. Only the title view is set, so the
 * layout's other views keep whatever the layout defines.
 */
package com.welronor.just_engage.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welronor.just_engage.R;
import com.welronor.just_engage.models.Notification;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {
    private List<Notification> eventNotification;
    int i = 0;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView discription;

        public MyViewHolder(View view) {
            super(view);
            discription = view.findViewById(R.id.title);
        }
    }


    public NotificationAdapter(List<Notification> eventNotification) {
        this.eventNotification = eventNotification;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.event_flow_style, parent, false);

        return new MyViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Each bind reads the entry at this position from the caller's list, so the list's size
        // and contents must match what RecyclerView was last told.
        final Notification notification = eventNotification.get(position);
        holder.discription.setText(notification.getNotificationContent());

    }

    @Override
    public int getItemCount() {
        return eventNotification.size();
    }
}
