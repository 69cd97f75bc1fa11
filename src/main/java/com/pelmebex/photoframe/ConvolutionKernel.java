/*
 * Runs a 3x3 convolution over a Bitmap: callers fill the weights with setKernel, may change
 * divisor and offset, then pass the instance to the static convolve. Each colour channel is summed
 * separately, divided, shifted, clamped to 0..255 and written to a new bitmap of the same size and
 * config, keeping the centre pixel's alpha.
 */
package com.pelmebex.photoframe;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ConvolutionKernel {

    /**
     * kernel[i][j] weights the pixel i columns right and j rows down from the window's top-left
     * corner.
     */
    public double[][] kernel;

    /**
     * Use for dividing the result of the convolution method
     */
    public double divisor;

    /**
     * Use as an offset for the result of the convolution method
     */
    public double offset;


    public static Bitmap convolve(Bitmap src, ConvolutionKernel filter) {


        int width = src.getWidth();
        int height = src.getHeight();


        Bitmap result = Bitmap.createBitmap(width, height, src.getConfig());

        int pixelColors[][] = new int [3][3];


        // Windows start at (x, y) and centre on (x + 1, y + 1), so the outer one-pixel border of
        // result is never written.
        for (int y = 0; y < height - 2; ++y) {
            for (int x = 0; x < width - 2; ++x) {

                for(int i = 0 ; i < 3; ++i) {
                    for(int j = 0 ; j < 3 ; ++j) {
                        pixelColors[i][j] = src.getPixel(x + i, y + j);
                    }
                }


                int alpha = Color.alpha(pixelColors[1][1]);
                int r = 0, g = 0, b = 0;
                double rs = 0, gs = 0, bs = 0;
                for (int i = 0; i < 3; ++i) {
                    for (int j = 0; j < 3; ++j) {
                        rs += Color.red(pixelColors[i][j]) * filter.kernel[i][j];
                        gs += Color.green(pixelColors[i][j]) * filter.kernel[i][j];
                        bs += Color.blue(pixelColors[i][j]) * filter.kernel[i][j];
                    }
                }
                // The cast truncates toward zero before clamping, e.g. 300.7 becomes 300 and then
                // 255, and -3.2 becomes -3 and then 0.
                r = (int) (rs / filter.divisor + filter.offset);
                if (r < 0) {
                    r = 0;
                }
                else if (r > 255) {
                    r = 255;
                }

                g = (int) (gs / filter.divisor + filter.offset);
                if (g < 0) {
                    g = 0;
                }
                else if (g > 255) {
                    g = 255;
                }

                b = (int) (bs / filter.divisor + filter.offset);
                if (b < 0) {
                    b = 0;
                }
                else if (b > 255) {
                    b = 255;
                }


                result.setPixel(x + 1, y + 1, Color.argb(alpha, r, g, b));
            }
        }

        return result;

    }


    public ConvolutionKernel(int size) {
        kernel = new double[size][size];
        divisor = 1;
        offset = 1;
    }


    /**
     * Copies only the first 3x3 entries, so the size given to the constructor must be at least 3
     * and matrix at least 3x3.
     */
    public void setKernel(double[][] matrix) {

        for (int x = 0; x < 3; x++) {
            for (int y = 0; y < 3; y++) {
                kernel[x][y] = matrix[x][y];

            }
        }
    }

}
