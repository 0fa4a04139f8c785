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
    private double difference;

    public static ImageComparisonHelper getInstance() {
        if (instance == null) instance = new ImageComparisonHelper();
        return instance;
    }

    public void setImageDimensions(int height, int width) {
        this.height = height;
        this.width = width;
    }

    public double compareImages(Bitmap original, Bitmap saved) {
        double sum = 0;
        int samples = 0;
        for (int i = 0; i < GRID; i++) {
            for (int j = 0; j < GRID; j++) {
                int x = i * original.getWidth() / GRID, y = j * original.getHeight() / GRID;
                sum += Math.abs(grey(original.getPixel(x, y)) - grey(saved.getPixel(x, y)));
                samples++;
            }
        }
        difference = sum / samples;
        return difference;
    }

    private static int grey(int color) {
        return (Color.red(color) + Color.green(color) + Color.blue(color)) / 3;
    }
}
