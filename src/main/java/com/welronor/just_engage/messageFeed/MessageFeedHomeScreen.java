package com.welronor.just_engage.messageFeed;

import androidx.appcompat.app.AppCompatActivity;

// Placeholder until its feature is written.
public class MessageFeedHomeScreen extends AppCompatActivity {
}
