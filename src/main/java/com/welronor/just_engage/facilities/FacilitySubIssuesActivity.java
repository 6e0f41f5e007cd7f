package com.welronor.just_engage.facilities;

import androidx.appcompat.app.AppCompatActivity;

// Placeholder until its feature is written.
public class FacilitySubIssuesActivity extends AppCompatActivity {
}
