/*
 * Callback for a clicked home list item, giving its position and Response.
 */
package com.welronor.just_engage.listeners;

import com.welronor.just_engage.models.Response;

public interface HomeItemListener {
    void itemClickListener(int position, Response item);

}
