/*
 * Callback that passes a clicked Agenda to the listener implementing it.
 */
package com.welronor.just_engage.listeners;

import com.welronor.just_engage.models.Agenda;

public interface RatingItemListener {
    void itemClickListener(Agenda agenda);
}
