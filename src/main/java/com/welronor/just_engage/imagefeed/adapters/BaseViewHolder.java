/*
 * Base holder for rows: onBind records the bound position, readable through getCurrentPosition,
 * then calls the subclass's clear() so each subclass resets its views before binding.
 */
package com.welronor.just_engage.imagefeed.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    private int mCurrentPosition;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    protected abstract void clear();

    public void onBind(int position) {
        mCurrentPosition = position;
        clear();
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

}
