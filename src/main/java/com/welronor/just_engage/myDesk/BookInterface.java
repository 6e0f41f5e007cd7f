package com.welronor.just_engage.myDesk;

import com.welronor.just_engage.myDesk.models.BookedServerModel;

public interface BookInterface {
    // the booking the user confirmed in the slot sheet
    void BookNow(BookedServerModel model);

    // the slot sheet of a free desk was closed without booking
    void DialogDismiss();
}
