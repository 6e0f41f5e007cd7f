package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Camera stand-in for the zbar scanner view: the served library loads Android-native libraries
 * that cannot load here, and there is no camera. startCamera() reads the picture named by the
 * system property "scanner.picture", decodes its QR code with zxing and hands the text to the
 * result handler on the main thread.
 */
public class ZBarScannerView extends FrameLayout {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private ResultHandler resultHandler;
    private volatile boolean running;

    public ZBarScannerView(Context context) {
        super(context);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void startCamera() {
        final String picture = System.getProperty("scanner.picture");
        if (picture == null) {
            return;
        }
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedImage image = ImageIO.read(new File(picture));
                    int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
                    RGBLuminanceSource source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
                    final String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (running && resultHandler != null) {
                                resultHandler.handleResult(new Result(text));
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e("ZBarScannerView", "no QR code in " + picture, e);
                }
            }
        }).start();
    }

    public void stopCamera() {
        running = false;
    }
}
