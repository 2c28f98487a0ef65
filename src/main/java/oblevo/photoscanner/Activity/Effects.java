package oblevo.photoscanner.Activity;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Colour effects of the editor. Each one sets a ColorMatrix filter on the ImageView, replacing the
 * one before; applyEffectNone removes it.
 */
public class Effects {

    public static void applyEffectNone(ImageView imageView) {
        imageView.clearColorFilter();
    }

    /** Greyscale. */
    public static void applyEffect1(ImageView imageView) {
        apply(imageView, saturation(0f));
    }

    /** Sepia. */
    public static void applyEffect2(ImageView imageView) {
        ColorMatrix matrix = saturation(0f);
        matrix.postConcat(scale(1f, 0.95f, 0.82f, 0f));
        apply(imageView, matrix);
    }

    /** Negative. */
    public static void applyEffect4(ImageView imageView) {
        apply(imageView, scale(-1f, -1f, -1f, 255f));
    }

    /** Vivid. */
    public static void applyEffect5(ImageView imageView) {
        apply(imageView, saturation(2f));
    }

    /** Warm. */
    public static void applyEffect6(ImageView imageView) {
        apply(imageView, scale(1.2f, 1f, 0.8f, 0f));
    }

    /** Cool. */
    public static void applyEffect7(ImageView imageView) {
        apply(imageView, scale(0.8f, 1f, 1.2f, 0f));
    }

    /** Hue turned about the blue axis. */
    public static void applyEffect9(ImageView imageView) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setRotate(2, 120f);
        apply(imageView, matrix);
    }

    /** Brighter. */
    public static void applyEffect10(ImageView imageView) {
        apply(imageView, scale(1f, 1f, 1f, 40f));
    }

    /** More contrast. */
    public static void applyEffect12(ImageView imageView) {
        apply(imageView, scale(1.5f, 1.5f, 1.5f, -64f));
    }

    /** Faded. */
    public static void applyEffect14(ImageView imageView) {
        apply(imageView, scale(0.6f, 0.6f, 0.6f, 50f));
    }

    /** Green tint. */
    public static void applyEffect15(ImageView imageView) {
        apply(imageView, scale(0.8f, 1.2f, 0.8f, 0f));
    }

    /** Magenta tint. */
    public static void applyEffect16(ImageView imageView) {
        apply(imageView, scale(1.2f, 0.8f, 1.2f, 0f));
    }

    /** Darker. */
    public static void applyEffect17(ImageView imageView) {
        apply(imageView, scale(0.6f, 0.6f, 0.6f, 0f));
    }

    /** Red and blue swapped. */
    public static void applyEffect18(ImageView imageView) {
        apply(imageView, new ColorMatrix(new float[]{
                0, 0, 1, 0, 0,
                0, 1, 0, 0, 0,
                1, 0, 0, 0, 0,
                0, 0, 0, 1, 0}));
    }

    /** Red channel only. */
    public static void applyEffect19(ImageView imageView) {
        apply(imageView, scale(1f, 0f, 0f, 0f));
    }

    /** Vintage: half the colour, warmed. */
    public static void applyEffect20(ImageView imageView) {
        ColorMatrix matrix = saturation(0.5f);
        matrix.postConcat(scale(1.1f, 1f, 0.8f, 10f));
        apply(imageView, matrix);
    }

    /** Channels turned: red from green, green from blue, blue from red. */
    public static void applyEffect21(ImageView imageView) {
        apply(imageView, new ColorMatrix(new float[]{
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 0,
                1, 0, 0, 0, 0,
                0, 0, 0, 1, 0}));
    }

    /** Cyan tint. */
    public static void applyEffect22(ImageView imageView) {
        apply(imageView, scale(0.6f, 1f, 1.1f, 0f));
    }

    private static void apply(ImageView imageView, ColorMatrix matrix) {
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    private static ColorMatrix saturation(float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        return matrix;
    }

    /** Scales each colour channel and adds offset to all three; alpha stays. */
    private static ColorMatrix scale(float red, float green, float blue, float offset) {
        return new ColorMatrix(new float[]{
                red, 0, 0, 0, offset,
                0, green, 0, 0, offset,
                0, 0, blue, 0, offset,
                0, 0, 0, 1, 0});
    }
}
