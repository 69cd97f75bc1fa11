package com.pelmebex.photoframe.frames;

import android.content.Context;
import android.content.res.TypedArray;

import com.pelmebex.eidphotoframes.R;

public class FrameLoader {

    /** The drawable ids of the frames, in the order of the frames array. */
    public static int[] loadFrameIds(Context context) {
        TypedArray frames = context.getResources().obtainTypedArray(R.array.frames);
        int[] frameIds = new int[frames.length()];
        for (int i = 0; i < frameIds.length; i++) {
            frameIds[i] = frames.getResourceId(i, 0);
        }
        frames.recycle();
        return frameIds;
    }
}
