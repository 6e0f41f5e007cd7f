/*
 * Holds the server base address and the feedback submission endpoint built from it.
 */
package com.welronor.just_engage.feedback;

public class ConfigFiles
{
        public static final String BASE_URL = "https://203.0.113.10/app/syfeventomate/feedback/";
        public static final String FEEDBACK_URL = BASE_URL+"submitFeedbackMCQ.php";
}
