package com.welronor.just_engage.facilities.viewHolders;

import android.view.View;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

// Placeholder until its feature is written.
public class IssueViewHolder extends GroupViewHolder {
    public IssueViewHolder(View itemView) {
        super(itemView);
    }

    public void setGroupName(ExpandableGroup group) {
    }
}
