/*
 * Tests the scratch-card screen with Robolectric's native graphics, so bitmaps hold real pixels.
 * open() and scratchRow() are public so the QR reader tests can use them too. One test scratches
 * row after row until the win shows; one calls down() on the card-picture path and expects an
 * error toast while the card still counts as dealt; one checks BitmapUtils' transparent share on a
 * 4 by 4 bitmap.
 */
package com.welronor.just_engage.scratchcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welronor.just_engage.R;
import com.welronor.just_engage.TestSupport;
import com.welronor.just_engage.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchCardActivityMainTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
    }

    /** Opens the card as SubDepartmentActivity does and waits until it shows. */
    public static ScratchCardActivityMain open(Intent intent) {
        ScratchCardActivityMain activity = Robolectric.buildActivity(ScratchCardActivityMain.class, intent).setup().get();
        ScratchImageView card = activity.findViewById(R.id.sample_image);
        // A zero width would leave scratchRow sending no moves, so the wait also requires a
        // laid-out card.
        TestSupport.waitUntil(() -> card.getVisibility() == View.VISIBLE && card.getDrawable() != null && card.getWidth() > 0);
        return activity;
    }

    /** Scratches one row across the card with the finger, a row further down on each call. */
    public static void scratchRow(ScratchImageView card, int row) {
        // Rows are 40 px apart and wrap to the top: with a height of 300, row 8 gives 320 % 300 =
        // 20. A height of 0 would throw ArithmeticException.
        float y = (row * 40) % card.getHeight();
        long time = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 0, y, 0));
        // Moves go every 20 px. For a width of 450 that is x = 20 to 440, 22 moves, then the up
        // event at 450.
        for (int x = 20; x <= card.getWidth(); x += 20) {
            card.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        card.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, card.getWidth(), y, 0));
    }

    @Test
    public void scratchingTheCardRevealsTheWin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScratchCardActivityMain.class)
                .putExtra("departmentID", "1").putExtra("eventID", "16").putExtra("customerID", "101");
        ScratchCardActivityMain activity = open(intent);
        ScratchImageView card = activity.findViewById(R.id.sample_image);
        TextView message = activity.findViewById(R.id.success_message);
        assertTrue(message.getText().toString().startsWith("Scratch the silver card"));

        int[] row = {0};
        TestSupport.waitUntil(() -> {
            scratchRow(card, row[0]++);
            return message.getText().toString().equals("Congratulation !");
        });
        // row[0] counts scratched rows, so the win must not appear before five rows are scratched.
        assertTrue(row[0] >= 5);
    }

    @Test
    public void cardPicturesThatFailToLoadAreReported() throws Exception {
        StubServer server = TestSupport.server();
        server.down("/app/syfeventomate/scratchCards/cardPicture.php");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScratchCardActivityMain.class)
                .putExtra("departmentID", "1").putExtra("eventID", "16").putExtra("customerID", "101");
        // Built without open(), whose wait needs a drawn card; only the toast is awaited.
        Robolectric.buildActivity(ScratchCardActivityMain.class, intent).setup();
        TestSupport.waitUntil(() -> "Something went wrong, Please Try again".equals(ShadowToast.getTextOfLatestToast()));
        // The first series' "dealt" record still holds customer 101, so the failed picture does
        // not undo the deal.
        assertTrue(server.section("scratchCards").getAsJsonArray("series").get(0).getAsJsonObject().getAsJsonObject("dealt").has("101"));
    }

    @Test
    public void transparentPixelPercentIsTheScratchedShare() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0xB0, 0xB0, 0xB0));
        assertEquals(0f, BitmapUtils.getTransparentPixelPercent(bitmap), 0f);
        for (int x = 0; x < 2; x++) {
            for (int y = 0; y < 4; y++) {
                bitmap.setPixel(x, y, Color.TRANSPARENT);
            }
        }
        // 2 cleared columns of 4 pixels make 8 of 16 pixels, so 0.5: the method returns a
        // fraction, not a number out of 100.
        assertEquals(0.5f, BitmapUtils.getTransparentPixelPercent(bitmap), 0f);
    }
}
