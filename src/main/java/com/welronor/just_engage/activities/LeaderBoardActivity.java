package com.welronor.just_engage.activities;

import androidx.appcompat.app.AppCompatActivity;

// Placeholder until its feature is written.
public class LeaderBoardActivity extends AppCompatActivity {
}
