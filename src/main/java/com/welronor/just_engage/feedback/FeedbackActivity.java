package com.welronor.just_engage.feedback;

import androidx.appcompat.app.AppCompatActivity;

// Placeholder until its feature is written.
public class FeedbackActivity extends AppCompatActivity {
}
