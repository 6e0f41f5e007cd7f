/*
 * Shows a booked-desk result held in a BookedServerModel inside a dialog with a transparent
 * window. onCreate reads the model back from the arguments. onAttach keeps the host Context.
 * onCreateView copies the model's dates, times and two messages into the layout. The OK button
 * dismisses the dialog and, only when the model's status is true, finishes the host Activity 600
 * ms later. The model and context fields are the state shared between these callbacks.
 */
package com.welronor.just_engage.myDesk.fragmentDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.welronor.just_engage.R;
import com.welronor.just_engage.myDesk.DataBaseHelper;
import com.welronor.just_engage.myDesk.models.BookedServerModel;

/**
 * Shows the outcome of a booking request. setDialogFields must be called before the dialog is
 * shown; it keeps the model in the arguments, so a recreated dialog shows it too.
 */
public class BookNowFragmentDialog extends DialogFragment {

    BookedServerModel model;
    /**
     * Set in onAttach and later cast to Activity by the OK button's delayed task, so the host must
     * be an Activity.
     */
    Context context;
    DataBaseHelper myDb;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog style must be set here, before onCreateDialog builds the dialog, for the
        // no-title look to apply.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
        myDb = new DataBaseHelper(getActivity());
        // With no arguments, getArguments() returns null and this line throws a
        // NullPointerException. The model read here is what onCreateView and the OK handler use.
        model = (BookedServerModel) getArguments().getSerializable("model");

    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);


    }

    public void setDialogFields(BookedServerModel model) {
        Bundle args = new Bundle();
        args.putSerializable("model", model);
        setArguments(args);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState  ) {

        View v = inflater.inflate(R.layout.book_now_layout, container, false);

        Window window = getDialog().getWindow();
        // A transparent window background leaves only the inflated layout's own drawing visible
        // around the content.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        TextView tv_from_date = v.findViewById(R.id.tv_from_date);
        TextView tv_to_date = v.findViewById(R.id.tv_to_date);
        TextView tv_from_time = v.findViewById(R.id.tv_from_time);
        TextView tv_to_time = v.findViewById(R.id.tv_to_time);
        TextView tv_success_message = v.findViewById(R.id.tv_success_message);
        TextView tv_message_2 = v.findViewById(R.id.tv_message_2);
        LinearLayout ll_booked = v.findViewById(R.id.ll_booked);

        // Each text is copied from the model as it is, with no formatting or null check.
        tv_from_date.setText(model.getStartDate());
        tv_to_date.setText(model.getEndDate());
        tv_from_time.setText(model.getStartTime());
        tv_to_time.setText(model.getEndTime());
        tv_success_message.setText(model.getMessage());
        tv_message_2.setText(model.getMessage2());

        // The booked-period section (dates and times) appears only when the status is true;
        // otherwise only the messages show.
        if (model.isStatus())
            ll_booked.setVisibility(View.VISIBLE);

        else
            ll_booked.setVisibility(View.GONE);

        Button btn_ok = v.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The Handler is created on the click's thread, so the task runs on the main
                // thread. The runnable still holds the fragment's model and context after
                // dismiss(), which is why it can read them.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A failed booking (status false) only closes the dialog and leaves the
                        // host screen open.
                        if (model.isStatus()) {
                            ((Activity) context).finish();
                        }
                    }
                }, 600);
            }
        });
        return v;
    }
}
