package com.welronor.just_engage.myDesk;

import androidx.appcompat.app.AppCompatActivity;

// Placeholder until its feature is written.
public class BookDeskActivity extends AppCompatActivity {
}
