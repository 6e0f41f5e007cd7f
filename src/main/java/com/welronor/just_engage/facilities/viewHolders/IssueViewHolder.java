package com.welronor.just_engage.facilities.viewHolders;

import android.view.View;
import android.widget.TextView;

import com.welronor.just_engage.R;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

// group row of the issue list: shows the issue's title, a tap expands or collapses it
public class IssueViewHolder extends GroupViewHolder {

    private TextView tv_group_name;

    public IssueViewHolder(View itemView) {
        super(itemView);
        tv_group_name = itemView.findViewById(R.id.tv_group_name);
    }

    public void setGroupName(ExpandableGroup group) {
        tv_group_name.setText(group.getTitle());
    }
}
