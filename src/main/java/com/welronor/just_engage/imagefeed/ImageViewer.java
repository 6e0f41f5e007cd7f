/*
 * Reads the name, profile and feed extras and loads both images with Glide, falling back to
 * R.drawable.profile when a load fails.
 */
package com.welronor.just_engage.imagefeed;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welronor.just_engage.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Shows one feed photo large, with the name and picture of the one who posted it.
 */
public class ImageViewer extends AppCompatActivity {

    TextView tv_name;
    CircleImageView img_profile;
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        tv_name = findViewById(R.id.tv_name);
        img_profile = findViewById(R.id.circularView);
        imageView = findViewById(R.id.imageView);

        // Each extra is null if the launching intent omits it; Leaderboard sets all three from the
        // tapped entry.
        String name = getIntent().getStringExtra("name");
        String profile = getIntent().getStringExtra("profile");
        String feed = getIntent().getStringExtra("feed");

        tv_name.setText(name);
        Glide.with(this).load(profile).apply(new RequestOptions().error(R.drawable.profile)).into(img_profile);
        // The large feed image also uses the profile drawable as its error image.
        Glide.with(this).load(feed).apply(new RequestOptions().error(R.drawable.profile)).into(imageView);
    }
}
