/*
 * Bottom sheet that lists FacilityLocation entries as floors for the user to pick. newInstance
 * stores a copy of the list in the arguments, and onCreate reads it back. onAttach requires the
 * host to implement FloorInterface. setupDialog inflates the sheet, titles it, wires the close
 * arrow and hands the list to a MyDeskDropDownAdapter with this sheet as its click callback. A row
 * click reaches ActivityClick, which reports the floor to the host and closes the sheet.
 */
package com.welronor.just_engage.myDesk.fragmentDialogs;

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
import com.welronor.just_engage.facilities.models.FacilityLocation;
import com.welronor.just_engage.myDesk.FloorInterface;
import com.welronor.just_engage.myDesk.adapters.MyDeskDropDownAdapter;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetFloorActivity extends BottomSheetDialogFragment implements MyDeskDropDownAdapter.ActivityInterface {
    List<FacilityLocation> list;
    /**
     * Set in onAttach; receives the chosen floor from ActivityClick.
     */
    FloorInterface floorInterface;
    Context context;

    /**
     * The list is kept in the arguments, so a recreated sheet has it too, and is handed to the
     * adapter in setupDialog.
     */
    public static BottomSheetFloorActivity newInstance(List<FacilityLocation> list) {
        BottomSheetFloorActivity sheet = new BottomSheetFloorActivity();
        Bundle args = new Bundle();
        // Bundle.putSerializable needs a Serializable value, so the list is copied into an
        // ArrayList, which is one. A null list throws a NullPointerException from the ArrayList
        // constructor.
        args.putSerializable("list", new ArrayList<>(list));
        sheet.setArguments(args);
        return sheet;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked cast back to the list type; it holds the same entries that were passed to
        // newInstance.
        list = (List<FacilityLocation>) getArguments().getSerializable("list");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement FloorInterface makes this cast throw a ClassCastException
        // when the sheet attaches.
        floorInterface = (FloorInterface) context;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        context = getActivity();
        View contentView = View.inflate(getContext(), R.layout.bottem_activity, null);
        dialog.setContentView(contentView);
        TextView tv_name = contentView.findViewById(R.id.tv_name);
        tv_name.setText(context.getString(R.string.select_floor));

        ImageView img_down = contentView.findViewById(R.id.img_down);
        img_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        RecyclerView rv_activity = contentView.findViewById(R.id.rv_activity);
        // Passing this as the adapter's ActivityInterface routes row clicks back to ActivityClick
        // below.
        MyDeskDropDownAdapter adapter = new MyDeskDropDownAdapter(list, getActivity(), this);
        rv_activity.setAdapter(adapter);
        rv_activity.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void ActivityClick(String location, String id) {
        // The adapter supplies (location, id), but floorClick takes them as (id, location), so the
        // order is swapped here on purpose.
        floorInterface.floorClick(id, location);
        dismiss();

    }
}
