/*
 * Bottom sheet for a single desk slot, driven by the SlotLayoutModel's booking status string.
 * Status "1" shows the booked period and a link to book after it. Status "0" offers Book Now.
 * Status "2" offers only OK. setDialogFields puts the model and four initial date/time strings in
 * the arguments, onCreate reads them back, and onAttach takes the host as a BookInterface. The
 * four picker text views hold the booking input: pickers write into them, and the OK button and
 * checkDates read them back. The pickers only open once the book-future link sets clickable. A
 * valid Book Now builds a BookedServerModel and passes it to the host.
 */
package com.welronor.just_engage.myDesk.fragmentDialogs;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.welronor.just_engage.R;
import com.welronor.just_engage.myDesk.BookInterface;
import com.welronor.just_engage.myDesk.models.BookedServerModel;
import com.welronor.just_engage.myDesk.models.SlotLayoutModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BottomSheetSlotActivity extends BottomSheetDialogFragment implements View.OnClickListener {

    SlotLayoutModel model;
    /**
     * Set in onAttach; receives BookNow when a booking passes validation and DialogDismiss when an
     * available-desk sheet is closed.
     */
    BookInterface bookInterface;
    Context context;
    /**
     * Overwritten with the current date and time each time a picker opens, and used only as that
     * picker's starting value.
     */
    private int mYear,mMonth, mDay, mHour, mMinute;
    /**
     * Their text is the booking input itself. The placeholders "Start Date", "Start Time", "End
     * Date" and "End Time" mark an unset field for the Book Now checks.
     */
    TextView tv_pic_start_date, tv_pic_start_time, tv_pic_end_date, tv_pic_end_time;

    String startDate;
    String endDate;
    String startTime;
    String endTime;
    /**
     * Gates all four picker cards in onClick. Only the book-future link sets it to true, so on a
     * status "0" sheet the pickers stay closed and the strings from setDialogFields are what gets
     * validated and booked.
     */
    boolean clickable = false;

    /**
     * Call before the sheet is set up. The four strings become the initial text of the picker
     * fields. All of it is kept in the arguments, so a recreated sheet has it too.
     */
    public void setDialogFields(SlotLayoutModel slot, String startDate, String startTime, String endDate, String endTime) {
        Bundle args = new Bundle();
        args.putSerializable("model", slot);
        args.putString("startDate", startDate);
        args.putString("endDate", endDate);
        args.putString("startTime", startTime);
        args.putString("endTime", endTime);
        setArguments(args);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // As in the other dialogs, setDialogFields must have run first, or getArguments() is null
        // and this throws.
        model = (SlotLayoutModel) getArguments().getSerializable("model");
        startDate = getArguments().getString("startDate");
        endDate = getArguments().getString("endDate");
        startTime = getArguments().getString("startTime");
        endTime = getArguments().getString("endTime");
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement BookInterface makes this cast throw a ClassCastException.
        bookInterface = (BookInterface) context;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(final Dialog dialog, int style) {


        super.setupDialog(dialog, style);
        context = getActivity();
        final View contentView = View.inflate(getContext(), R.layout.slot_bottom_layout, null);
        dialog.setContentView(contentView);

        TextView tv_text = contentView.findViewById(R.id.tv_text);
        TextView tv_from_date = contentView.findViewById(R.id.tv_from_date);
        TextView tv_to_date = contentView.findViewById(R.id.tv_to_date);
        final TextView tv_book_future = contentView.findViewById(R.id.tv_book_future);

        tv_pic_start_date = contentView.findViewById(R.id.tv_pic_start_date);
        tv_pic_start_time = contentView.findViewById(R.id.tv_pic_start_time);
        tv_pic_end_date = contentView.findViewById(R.id.tv_pic_end_date);
        tv_pic_end_time = contentView.findViewById(R.id.tv_pic_end_time);

        // These strings become the booking values unless a picker replaces them. Passing the
        // placeholder words leaves a field counted as unset.
        tv_pic_start_date.setText(startDate);
        tv_pic_start_time.setText(startTime);
        tv_pic_end_date.setText(endDate);
        tv_pic_end_time.setText(endTime);

        CardView card_pic_start_date = contentView.findViewById(R.id.card_pic_start_date);
        CardView card_pic_end_date = contentView.findViewById(R.id.card_pic_end_date);
        CardView card_pic_start_time = contentView.findViewById(R.id.card_pic_start_time);
        CardView card_pic_end_time = contentView.findViewById(R.id.card_pic_end_time);

        ImageView img_close = contentView.findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Only an available desk's sheet tells the host it was closed; other statuses just
                // dismiss.
                if (model.getBookingStatus().equalsIgnoreCase("0"))
                    bookInterface.DialogDismiss();
            }
        });


        // All four cards share this fragment's onClick, which tells them apart by view id.
        card_pic_end_date.setOnClickListener(this);
        card_pic_end_time.setOnClickListener(this);
        card_pic_start_date.setOnClickListener(this);
        card_pic_start_time.setOnClickListener(this);


        final LinearLayout ll_booked = contentView.findViewById(R.id.ll_booked);
        final LinearLayout ll_available = contentView.findViewById(R.id.ll_available);

        final Button btn_ok = contentView.findViewById(R.id.btn_ok);
        tv_book_future.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switches the booked view to the booking form in place. The "Book Now" label set
                // here is what btn_ok's handler checks to choose booking over plain dismissal.
                ll_available.setVisibility(View.VISIBLE);
                ll_booked.setVisibility(View.GONE);
                tv_book_future.setVisibility(View.GONE);
                btn_ok.setText("Book Now");
                String text = "<font color='#3e8529'>" + model.getDeskName() + "</font> desk is unoccupied now. Book it now <br/> (Please book your desk day wise)";
                tv_text.setText(Html.fromHtml(text));
                clickable = true;

                try {
                    // Reads the end of the current booking, which the status "1" branch put in
                    // tv_to_date from model.getEndDate(). The text is split on spaces: a
                    // dd-MM-yyyy date in the first token, a time with seconds in the third and AM
                    // or PM in the fourth; the second token is skipped.
                    String dateTime = tv_to_date.getText().toString();
                    String[] parts = dateTime.split(" ");
                    String date = parts[0];
                    String time = parts[2];
                    // Dropping the last three characters removes the seconds, so "10:30:00"
                    // becomes "10:30", which is then rejoined with the AM/PM token to fit "hh:mm
                    // aa".
                    String cut = time.substring(0, time.length() - 3);
                    String am_pm = parts[3];
                    time = cut + " " + am_pm;


                    String localTime = time;


                    // The date and time are parsed together. Adding a minute gives the first free
                    // start, e.g. "10:30 AM" becomes "10:31 AM", and 11:59 PM becomes 12:00 AM of
                    // the next day.
                    SimpleDateFormat df = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
                    SimpleDateFormat dayFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                    Date dt = new SimpleDateFormat("dd-MM-yyyy hh:mm aa", Locale.ENGLISH).parse(date + " " + localTime);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(dt);

                    // next free start is one minute after the current booking ends
                    calendar.add(Calendar.MINUTE, 1);
                    localTime = df.format(calendar.getTime());
                    date = dayFormat.format(calendar.getTime());

                    // The start fields get the computed next free minute, and the end fields go
                    // back to placeholders, so Book Now refuses until an end is picked.
                    tv_pic_start_date.setText(date);
                    tv_pic_start_time.setText("" + localTime);

                    tv_pic_end_date.setText("End Date");
                    tv_pic_end_time.setText("End Time");

                } catch (ArrayIndexOutOfBoundsException e) {
                    // Fewer than four tokens ends up here. A ParseException ends up in the next
                    // catch. In either case the form still opens, with the start fields unchanged
                    // and clickable already true.
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        });


        // The status arrives as a string and is compared case-insensitively. A value other than
        // "0", "1" or "2" matches no branch, so the views keep their inflated visibility and
        // btn_ok its layout text.
        if (model.getBookingStatus().equalsIgnoreCase("1")) {
            String text = "Desk \u2013 " + "<strong>" + "<font color='#3e8529'>" + model.getDeskName() + "</font>" + "<strong>" + " is blocked From";
            tv_text.setText(model.getMessage());
            btn_ok.setText("OK");

            tv_from_date.setText(model.getStartDate());
            tv_to_date.setText(model.getEndDate());
            ll_available.setVisibility(View.GONE);
            ll_booked.setVisibility(View.VISIBLE);
            tv_book_future.setVisibility(View.VISIBLE);

        } else if (model.getBookingStatus().equalsIgnoreCase("0")) {
            // Available desk: only the form section shows and the button reads "Book Now"; the
            // book-future link stays at its layout visibility.
            String text = "<font color='#3e8529'>" + model.getDeskName() + "</font> desk is unoccupied now. Book it now <br/> (Please book your desk day wise)";
            tv_text.setText(model.getMessage());
            btn_ok.setText("Book Now");
            ll_available.setVisibility(View.VISIBLE);
            ll_booked.setVisibility(View.GONE);


        } else if (model.getBookingStatus().equalsIgnoreCase("2")) {
            // Maintenance: both sections are hidden and the button only closes the sheet.
            String text = "This Desk \u2013 " + "<strong>" + "<font color='#c63527'>" + model.getDeskName() + " " + "</font>" + "<strong>" + "  is under maintenance";
            tv_text.setText(model.getMessage());
            btn_ok.setText("OK");
            ll_available.setVisibility(View.GONE);
            ll_booked.setVisibility(View.GONE);
        }


        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button reads the current text of the four picker views, not any stored
                // field, so the values are whatever is displayed when it is pressed.
                String sd = tv_pic_start_date.getText().toString();
                String ed = tv_pic_end_date.getText().toString();
                String st = tv_pic_start_time.getText().toString();
                String et = tv_pic_end_time.getText().toString();

                // The label, set by the status branch or the book-future link, decides between
                // booking and simply closing.
                if (btn_ok.getText().toString().equalsIgnoreCase("Book Now")) {
                    // The checks run in the order start date, start time, end date, end time; only
                    // the first unset field produces a toast, and nothing is booked.
                    if (sd.equalsIgnoreCase("Start Date")) {
                        Toast.makeText(context, "Please select start date", Toast.LENGTH_SHORT).show();
                    } else if (st.equalsIgnoreCase("Start Time")) {
                        Toast.makeText(context, "Please select start time", Toast.LENGTH_SHORT).show();
                    } else if (ed.equalsIgnoreCase("End Date")) {
                        Toast.makeText(context, "Please select end date", Toast.LENGTH_SHORT).show();
                    } else if (et.equalsIgnoreCase("End Time")) {
                        Toast.makeText(context, "Please select end time", Toast.LENGTH_SHORT).show();
                    } else {
                        // checkDates also returns false when the end is not after the start, and
                        // the same alert is shown in that case.
                        if (!checkDates()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("Booking should not be more than 10 hours");
                            builder.setCancelable(false);
                            builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        } else {
                            // The local BookedServerModel named model hides the field, so the
                            // slot's ids and name are read through
                            // BottomSheetSlotActivity.this.model. Dates and times are sent exactly
                            // as displayed.
                            dismiss();
                            BookedServerModel model = new BookedServerModel();
                            model.setBookingID(BottomSheetSlotActivity.this.model.getBookingID());
                            model.setDeskID(BottomSheetSlotActivity.this.model.getDeskID());
                            model.setDeskName(BottomSheetSlotActivity.this.model.getDeskName());
                            model.setStartDate(sd);
                            model.setEndDate(ed);
                            model.setStartTime(st);
                            model.setEndTime(et);
                            // The host carries out the booking; this sheet is already dismissed
                            // when it is called.
                            bookInterface.BookNow(model);

                        }
                    }

                } else {
                    // For status "1" or "2" with the label "OK", the button only closes the sheet.
                    dismiss();
                }


            }
        });
    }

    // A booking must end after it starts and may span at most 600 minutes.
    public boolean checkDates() {
        String sd = tv_pic_start_date.getText().toString();
        String ed = tv_pic_end_date.getText().toString();
        String st = tv_pic_start_time.getText().toString();
        String et = tv_pic_end_time.getText().toString();

        // Turns picker text such as "7:05 PM" into 24-hour "19:05", so the joined string fits
        // compareTwoDates' "dd-MM-yyyy HH:mm:ss" pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");


        Date time1 = null;
        Date time2 = null;
        String formatedStartTime = null;
        String formatedEndTime = null;
        // If either parse throws, its formatted time stays null and is joined as the text "null".
        // compareTwoDates then fails to parse that string and returns 0.
        try {
            time1 = sdf.parse(st);
            formatedStartTime = sdf2.format(time1);
            time2 = sdf.parse(et);
            formatedEndTime = sdf2.format(time2);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        String startDate = sd + " " + formatedStartTime + ":" + "00";
        String endDate = ed + " " + formatedEndTime + ":" + "00";
        long difference = compareTwoDates(startDate, endDate);
        // Example: 09:00 to 19:00 on the same day gives 600 and is accepted; 09:00 to 19:01 gives
        // 601 and is rejected. An end at or before the start, or a time that did not parse, gives
        // 0 or less and is rejected too.
        if (difference > 0 && difference <= 600) {
            return true;

        } else {
            return false;
        }

    }


    @Override
    public void onClick(View v) {
        // Every case does nothing until clickable is true; each card opens the picker that writes
        // into its own text view.
        switch (v.getId()) {

            case R.id.card_pic_end_date:
                if (clickable)
                    DatePickerDialogMethod(tv_pic_end_date);
                break;

            case R.id.card_pic_end_time:
                if (clickable)
                    TimePickerDialogMethod(tv_pic_end_time);
                break;

            case R.id.card_pic_start_date:
                if (clickable)
                    DatePickerDialogMethod(tv_pic_start_date);
                break;

            case R.id.card_pic_start_time:
                if (clickable)
                    TimePickerDialogMethod(tv_pic_start_time);
                break;

        }

    }

    private void TimePickerDialogMethod(TextView tv_view) {
        // The picker opens at the current time, and the false argument below selects the 12-hour
        // view.
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);


        // Launch Time Picker Dialog
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),
                R.style.TimePickerTheme, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                // Converts 24-hour values to the "h:mm AM/PM" text that checkDates parses. 0
                // becomes 12 AM, 12 stays 12 PM, and 13 to 23 become 1 to 11 PM; for example,
                // 18:05 becomes "6:05 PM".
                String timeSet = "AM";
                if (hourOfDay > 12) {
                    hourOfDay -= 12;
                    timeSet = "PM";
                } else if (hourOfDay == 0) {
                    hourOfDay += 12;
                } else if (hourOfDay == 12)
                    timeSet = "PM";

                // Minutes are zero-padded to two digits, but hours are not, so 9:05 shows as "9:05
                // AM".
                String min = String.valueOf(minute);
                if (minute < 10) {
                    min = "0" + minute;
                }

                String aTime = hourOfDay + ":" + min + " " + timeSet;
                tv_view.setText(aTime);

            }
        }, mHour, mMinute, false);
        timePickerDialog.show();
    }

    public void DatePickerDialogMethod(TextView tv_view) {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        // Launch Date Picker Dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.TimePickerTheme,
                new DatePickerDialog.OnDateSetListener() {

                    // monthOfYear counts from zero, hence the +1. Day and month are not padded,
                    // giving text like "5-3-yyyy", which the "dd-MM-yyyy" parsing in
                    // compareTwoDates still accepts.
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Display Selected date in textbox
                        tv_view.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
        // The minimum is set one second before now, so today stays selectable while earlier days
        // are blocked.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
    }


    public long compareTwoDates(String d1, String d2) {
        // The pattern uses the default locale; checkDates always supplies ":00" seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        long diff = 0;
        long minutes = 0;

        try {
            Date date1 = sdf.parse(d1);
            Date date2 = sdf.parse(d2);
            // Whole milliseconds from d1 to d2, negative when d2 is earlier.
            diff = date2.getTime() - date1.getTime();

            // Long division truncates toward zero, so 09:00:00 to 09:00:59 gives 0 minutes; hours
            // and days are computed only for the log.
            long seconds = diff / 1000;
            minutes = seconds / 60;
            long hours = minutes / 60;
            long days = hours / 24;

            // Logging happens only when d1 is before d2; the value returned does not depend on
            // this check.
            if (date1.before(date2)) {
                Log.e("oldDate", "is previous date");
                Log.e("Difference: ", " seconds: " + seconds + " minutes: " + minutes
                        + " hours: " + hours + " days: " + days);

            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Stays 0 when either string fails to parse, because minutes is assigned only after both
        // parses succeed.
        return minutes;
    }
}
