/*
 * Tests the QR scratch-card reader with a real QR image. scan() renders the text with ZXing into a
 * PNG, points the JVM-wide "scanner.picture" property at it, starts the reader, and returns the
 * first activity the reader launches. One test follows that intent into the scratch card and
 * scratches until the card loses. The other expects the refusal message for an unknown code.
 */
package com.welronor.just_engage.qrscratchcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welronor.just_engage.R;
import com.welronor.just_engage.TestSupport;
import com.welronor.just_engage.common.Prefs;
import com.welronor.just_engage.scratchcard.ScratchCardActivityMain;
import com.welronor.just_engage.scratchcard.ScratchCardActivityMainTest;
import com.welronor.just_engage.scratchcard.ScratchImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeScratchCardReaderTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        Prefs.putString("customerID", "102");
    }

    @After
    public void tearDown() {
        System.clearProperty("scanner.picture");
    }

    /** Shows the camera a picture of a QR code holding the text and returns what the reader opens. */
    private static Intent scan(String text) throws Exception {
        // The matrix is 200 by 200. Each true module becomes a black pixel and each false one
        // white; get and setRGB both take x first, so the image is not transposed.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // The file stays in the temp folder until the JVM exits.
        File picture = File.createTempFile("scan", ".png");
        picture.deleteOnExit();
        ImageIO.write(image, "png", picture);
        System.setProperty("scanner.picture", picture.getPath());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRCodeScratchCardReader.class)
                .putExtra("stuff", "1").putExtra("eventId", "17");
        QRCodeScratchCardReader reader = Robolectric.buildActivity(QRCodeScratchCardReader.class, intent).setup().get();
        // peekNextStartedActivity only looks; getNextStartedActivity then takes the intent off
        // Robolectric's queue and returns it.
        TestSupport.waitUntil(() -> shadowOf(reader).peekNextStartedActivity() != null);
        return shadowOf(reader).getNextStartedActivity();
    }

    @Test
    public void scannedCodeOpensThatCodesCard() throws Exception {
        Intent next = scan("ENGAGE-QR-TRY");
        assertEquals(ScratchCardActivityMain.class.getName(), next.getComponent().getClassName());
        assertEquals("ENGAGE-QR-TRY", next.getStringExtra("qrCode"));

        ScratchCardActivityMain card = ScratchCardActivityMainTest.open(next);
        TextView message = card.findViewById(R.id.success_message);
        assertEquals("Scratch the card to see if your code won.", message.getText().toString());
        // A one-element array lets the lambda advance the row counter, since captured locals must
        // be effectively final; each poll scratches the next row down.
        int[] row = {0};
        TestSupport.waitUntil(() -> {
            ScratchCardActivityMainTest.scratchRow((ScratchImageView) card.findViewById(R.id.sample_image), row[0]++);
            // This code's card is expected to lose.
            return message.getText().toString().equals("Oops !");
        });
    }

    @Test
    public void unknownCodeShowsTheRefusal() throws Exception {
        // Built without open(), so nothing waits for a drawn card; only the refusal message is
        // awaited.
        ScratchCardActivityMain card = Robolectric.buildActivity(ScratchCardActivityMain.class, scan("SOMETHING-ELSE")).setup().get();
        TextView message = card.findViewById(R.id.success_message);
        TestSupport.waitUntil(() -> message.getText().toString().equals("This QR code is not valid for this event"));
    }
}
