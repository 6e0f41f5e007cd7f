/*
 * Shows a list of contacts, one row per Contactu, each with a name and two tappable icons. The
 * hosting screen supplies both the list and a ContactUsListener. Taps on the icons are not handled
 * here: they go to that listener along with the row's contact and a number saying which icon was
 * hit. The list is read on every bind and count, so changes the caller makes show once the adapter
 * is notified.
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
import com.welronor.just_engage.listeners.ContactUsListener;
import com.welronor.just_engage.models.Contactu;

import java.util.List;

public class ContactUsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Contactu> contactuList;
    private final ContactUsListener contactUsListener;
    private Context context;

    public ContactUsAdapter(Context context, List<Contactu> contactuList, ContactUsListener contactUsListener) {
        this.context = context;
        this.contactuList = contactuList;
        this.contactUsListener = contactUsListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DetailsViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inflate_for_contact_us, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DetailsViewHolder detailsViewHolder = (DetailsViewHolder) holder;
        final Contactu contactu;
        // Held in a final local so the click listeners below can use it; each bind installs fresh
        // listeners, so a recycled row reports the contact it now shows.
        contactu = contactuList.get(position);
        if (contactu != null) {
            detailsViewHolder.name_tv.setText(contactu.getContactName());
        }
        // Listeners are attached even when the entry is null, and in that case the listener
        // receives null.
        detailsViewHolder.msg_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 2 marks a tap on the msg_iv icon; the wats_app_iv icon sends 3 instead.
                contactUsListener.itemClickListener(contactu, 2);
            }
        });
        detailsViewHolder.wats_app_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactUsListener.itemClickListener(contactu, 3);
            }
        });
    }

    @Override
    public int getItemCount() {
        return contactuList.size();
    }

    private class DetailsViewHolder extends RecyclerView.ViewHolder {
        private final TextView name_tv;
        private final ImageView msg_iv, wats_app_iv;

        DetailsViewHolder(View view) {
            super(view);
            msg_iv = view.findViewById(R.id.msg_iv);
            wats_app_iv = view.findViewById(R.id.wats_app_iv);
            name_tv = view.findViewById(R.id.title_tv);
        }
    }
}
