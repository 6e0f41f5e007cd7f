package com.welronor.just_engage.myDesk;

import android.widget.TextView;

import com.welronor.just_engage.myDesk.models.BookedModel;

public interface FloorInterface {
    void floorClick(String floorID, String floorName);

    void releaseDesk(BookedModel bookedModel);

    // endDate is "yyyy-MM-dd HH:mm:ss"; the time left is written into tv_time_left
    void countDownTimer(String endDate, TextView tv_time_left);
}
