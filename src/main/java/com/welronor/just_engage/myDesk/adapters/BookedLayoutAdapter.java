package com.welronor.just_engage.myDesk.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welronor.just_engage.myDesk.models.BookedModel;

import java.util.List;

// Placeholder until its feature is written.
public class BookedLayoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public BookedLayoutAdapter(Context context, List<BookedModel> list) {
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
