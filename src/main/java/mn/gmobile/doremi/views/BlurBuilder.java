/*
 * Blurs a bitmap by shrinking it to 40% in each direction and running a 13-pixel-wide box average
 * twice, first along rows into tmp and then along columns back into pixels, which together give a
 * separable square blur. The result keeps the reduced size.
 */
package mn.gmobile.doremi.views;

import android.content.Context;
import android.graphics.Bitmap;

/** Software blur: a box blur over a scaled-down copy, used as a soft background. */
public class BlurBuilder {
    private static final float SCALE = 0.4f;
    private static final int RADIUS = 6;

    public static Bitmap blur(Context context, Bitmap image) {
        // Rounding can reach zero for tiny images, e.g. a 1-pixel width gives 0.4, rounded to 0,
        // so each side is kept at least 1 for createScaledBitmap.
        int w = Math.max(1, Math.round(image.getWidth() * SCALE));
        int h = Math.max(1, Math.round(image.getHeight() * SCALE));
        Bitmap small = Bitmap.createScaledBitmap(image, w, h, true);
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        boxPass(pixels, tmp, h, w, w, 1);
        boxPass(tmp, pixels, w, h, 1, w);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    // Averages each pixel with RADIUS neighbours on both sides along one direction; edges repeat.
    private static void boxPass(int[] src, int[] dst, int lines, int len, int lineStep, int step) {
        int n = 2 * RADIUS + 1;
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int k = -RADIUS; k <= RADIUS; k++) {
                int p = src[base + clamp(k, len) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                dst[base + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
                // Sliding window: before moving to i+1 the sums gain the pixel at i+RADIUS+1 and
                // lose the one at i-RADIUS, both clamped, so at i=0 it adds index 7 and removes
                // index -6, which clamps to 0.
                int in = src[base + clamp(i + RADIUS + 1, len) * step];
                int out = src[base + clamp(i - RADIUS, len) * step];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
