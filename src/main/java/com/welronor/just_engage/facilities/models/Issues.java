/*
 * Groups IssueOptions under a title for an expandable list; the subtitles and detail arguments are
 * accepted and then discarded.
 */
package com.welronor.just_engage.facilities.models;

import android.annotation.SuppressLint;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

@SuppressLint("ParcelCreator")
public class Issues extends ExpandableGroup<IssueOptions> {

    public Issues(String title, String subtitles, String detail,  List<IssueOptions> items) {
        super(title, items);
    }
}
