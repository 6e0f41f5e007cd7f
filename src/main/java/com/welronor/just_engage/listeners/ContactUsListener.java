/*
 * Callback for a click on a Contactu item, with an action code.
 */
package com.welronor.just_engage.listeners;

import com.welronor.just_engage.models.Contactu;

public interface ContactUsListener {
    void itemClickListener(Contactu item, int action);
}
