/*
 * Single-method callback, otpReceived, that passes one message text string to its implementer.
 */
package com.welronor.just_engage.listeners;

public interface OTPListener {
    void otpReceived(String messageText);

}
