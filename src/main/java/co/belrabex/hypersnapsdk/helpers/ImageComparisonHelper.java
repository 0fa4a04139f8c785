package co.belrabex.hypersnapsdk.helpers;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Compares a saved image with the camera's original: the mean difference of their grey levels,
 * sampled on a grid, from 0 (same) to 255.
 */
public class ImageComparisonHelper {
    private static final int GRID = 32;
    private static ImageComparisonHelper instance;
    private int height;
    private int width;

    public static ImageComparisonHelper getInstance() {
        if (instance == null) instance = new ImageComparisonHelper();
        return instance;
    }

    public void setImageDimensions(int height, int width) {
        this.height = height;
        this.width = width;
    }

    /** Sampled over the part both images and the dimensions set cover. */
    public double compareImages(Bitmap original, Bitmap saved) {
        int w = Math.min(width, Math.min(original.getWidth(), saved.getWidth()));
        int h = Math.min(height, Math.min(original.getHeight(), saved.getHeight()));
        double sum = 0;
        for (int i = 0; i < GRID; i++) {
            for (int j = 0; j < GRID; j++) {
                sum += Math.abs(grey(original.getPixel(i * w / GRID, j * h / GRID)) - grey(saved.getPixel(i * w / GRID, j * h / GRID)));
            }
        }
        return sum / (GRID * GRID);
    }

    private static int grey(int color) {
        return (Color.red(color) + Color.green(color) + Color.blue(color)) / 3;
    }
}
