/*
 * Builds RegistrationActivity through its full setup lifecycle, prints the visible text of its
 * window and saves a picture of it. print walks the view tree depth-first, indenting two spaces
 * per level and skipping any view that is not VISIBLE together with its children. The PNG path is
 * relative to the working directory the run starts in.
 */
package com.welronor.just_engage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welronor.just_engage.activities.RegistrationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app: the server stand-in, then the launcher activity under Robolectric with the JVM
 * proxy pointed at the stand-in. Prints what the screen shows and writes target/launcher.png.
 * Run it with the README's start command (it is not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The port is printed before the activity is built.
        System.out.println("Server stand-in on port " + TestSupport.server().port());
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        TestSupport.waitUntil(() -> true);
        print(root, "");
        // Sized from the decor view's layout; 360x640 dp at xhdpi gives 720x1280 pixels if the
        // window fills the screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/launcher.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // An INVISIBLE or GONE view ends the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text prints the hint in parentheses, such as (Name) for a field hinted Name;
            // with no hint it prints (null).
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level down adds two spaces, so the output indentation mirrors the layout's
                // nesting.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
