/*
 * Builds an edge-detecting kernel whose weights sum to zero, so flat areas come out 0 + 127 = 127,
 * mid grey, and changes in colour move away from it.
 */
package com.pelmebex.photoframe;

import android.graphics.Bitmap;

public class EdgeFilter {


    public static Bitmap applyEdgeFilter(Bitmap src) {


        double[][] matrix = {
                {-1, 0, -1},
                {0, 4, 0},
                {-1, 0, -1}
        };

        ConvolutionKernel matrix3x3 = new ConvolutionKernel(3);
        matrix3x3.setKernel(matrix);
        matrix3x3.divisor = 1;
        matrix3x3.offset = 127;


        return ConvolutionKernel.convolve(src, matrix3x3);
    }
}
