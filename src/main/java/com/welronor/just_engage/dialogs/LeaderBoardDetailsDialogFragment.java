/*
 * Shows a list of LeaderBoardDetails in a full-width dialog with a close button. newInstance
 * stores a copy of the list in the fragment's arguments under "details". onCreateView reads it
 * back and gives it to a LeaderBoardDetailsAdapter in a vertical RecyclerView, and onStart widens
 * the window.
 */
package com.welronor.just_engage.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welronor.just_engage.R;
import com.welronor.just_engage.adapter.LeaderBoardDetailsAdapter;
import com.welronor.just_engage.models.LeaderBoardDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists where the customer's points came from (date, department, points).
 */
public class LeaderBoardDetailsDialogFragment extends DialogFragment {

    public static LeaderBoardDetailsDialogFragment newInstance(List<LeaderBoardDetails> list) {
        LeaderBoardDetailsDialogFragment fragment = new LeaderBoardDetailsDialogFragment();
        Bundle bundle = new Bundle();
        // The copy is an ArrayList, which is Serializable whatever List type the caller passed,
        // and arguments are kept when the system recreates the fragment.
        bundle.putSerializable("details", new ArrayList<>(list));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_leader_board_details, container, false);

        // Create the fragment through newInstance: both getArguments() and this unchecked cast
        // rely on the bundle it sets.
        List<LeaderBoardDetails> detailsList = (List<LeaderBoardDetails>) getArguments().getSerializable("details");

        RecyclerView recyclerView = view.findViewById(R.id.recyclerViewDetails);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new LeaderBoardDetailsAdapter(getActivity(), detailsList));

        Button close = view.findViewById(R.id.btn_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart because the dialog's window exists by then; the width fills the screen
        // and the height follows the content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
