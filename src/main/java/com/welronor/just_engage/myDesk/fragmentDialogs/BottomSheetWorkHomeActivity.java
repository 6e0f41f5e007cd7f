package com.welronor.just_engage.myDesk.fragmentDialogs;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

// Placeholder until its feature is written.
public class BottomSheetWorkHomeActivity extends BottomSheetDialogFragment {
    public void getDialogFileds(String startDate, String startTime, String endDate, String endTime) {
    }
}
