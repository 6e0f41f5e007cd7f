package com.welronor.just_engage.dialogs;

import androidx.fragment.app.DialogFragment;

import com.welronor.just_engage.models.LeaderBoardDetails;

import java.util.List;

// Placeholder until its feature is written.
public class LeaderBoardDetailsDialogFragment extends DialogFragment {
    public static LeaderBoardDetailsDialogFragment newInstance(List<LeaderBoardDetails> list) {
        return new LeaderBoardDetailsDialogFragment();
    }
}
