/*
 * Shows a bottom sheet listing facility locations and passes the one the user taps back to the
 * hosting activity. newInstance stores a copy of the list in the fragment arguments, and onCreate
 * reads it back. setupDialog builds the view and hands the list to a FacilityDropDownAdapter, with
 * this fragment as its click callback. A tap arrives in ActivityClick, which calls LocData on the
 * host captured in onAttach and then closes the sheet.
 */
package com.welronor.just_engage.facilities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.welronor.just_engage.R;
import com.welronor.just_engage.facilities.adapters.FacilityDropDownAdapter;
import com.welronor.just_engage.facilities.models.FacilityLocation;

import java.util.ArrayList;
import java.util.List;

// this is bottomsheet view to display facility location list
public  class BottomSheetFacilityActivity extends BottomSheetDialogFragment implements FacilityDropDownAdapter.ActivityInterface{
    List<FacilityLocation> list;
    Context context;
    TextView tv_drop;
    public static BottomSheetFacilityActivity newInstance(List<FacilityLocation> list, TextView tv_drop){
        BottomSheetFacilityActivity bottomSheet = new BottomSheetFacilityActivity();
        Bundle args = new Bundle();
        // Copies into an ArrayList so the value stored in the Bundle is Serializable, whatever
        // List type the caller passed.
        args.putSerializable("list", new ArrayList<>(list));
        bottomSheet.setArguments(args);
        // Kept only in a field and not in the arguments, so it does not come back if the system
        // recreates the fragment.
        bottomSheet.tv_drop = tv_drop;
        return bottomSheet;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by newInstance; a fragment built any other way has no arguments
        // and fails here.
        list = (List<FacilityLocation>) getArguments().getSerializable("list");
    }
    FacilityLocationData dataPasser;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FacilityLocationData, otherwise this cast throws when
        // the sheet is attached.
        dataPasser  = (FacilityLocationData) context;
    }

    @SuppressLint("RestrictedApi")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        context = getActivity();
        View contentView = View.inflate(getContext(), R.layout.bottem_activity, null);
        dialog.setContentView(contentView);
        TextView tv_name = contentView.findViewById(R.id.tv_name);
        tv_name.setText(R.string.select_option);
        ImageView img_down = contentView.findViewById(R.id.img_down);
        img_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        RecyclerView rvmaterial = contentView.findViewById(R.id.rv_activity);

        // Passing this makes taps in the list come back to ActivityClick below.
        rvmaterial.setAdapter(new FacilityDropDownAdapter(list,getActivity(),this));
        rvmaterial.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    @Override
    public void ActivityClick(String location, String id) {
        // Forwards the chosen name and id to the host before dismissing, so the host already has
        // the value when the sheet closes.
        dataPasser.LocData(location,id);
        dismiss();
    }
}
