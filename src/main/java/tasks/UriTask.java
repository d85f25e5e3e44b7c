package tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.belvodor.newexamansa.InputAddress;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a QR code from a picked image off the main thread, then hands its text, or null when the
 * image can't be read or holds no code, to InputAddress on the main thread.
 */
public final class UriTask implements Runnable {

    public final InputAddress address;
    public final int mode;
    public final Uri uri;

    public UriTask(InputAddress addr, int mode, Uri uri) {
        this.address = addr;
        this.mode = mode;
        this.uri = uri;
    }

    @Override
    public final void run() {
        // Stays null when the stream is not an image or holds no code. The main thread gets null
        // in that case.
        String text = null;
        try (InputStream in = address.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // One int per pixel. A 200 by 200 image needs 40,000 ints.
                int[] pixels = new int[width * height];
                // The stride equals the width, so rows sit back to back in the array.
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
                // Throws NotFoundException when no code is found, as with an all-white image.
                text = new MultiFormatReader().decode(image).getText();
            }
        } catch (IOException | NotFoundException e) {
            e.printStackTrace();
        }
        final String qrText = text;
        // handleScannedText runs on the main thread, since this task runs on the executor.
        address.mainHandler.post(() -> address.handleScannedText(qrText));
    }
}
