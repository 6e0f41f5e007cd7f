package com.welronor.just_engage.imagefeed;

import androidx.appcompat.app.AppCompatActivity;

// Placeholder until its feature is written.
public class Leaderboard extends AppCompatActivity {
}
