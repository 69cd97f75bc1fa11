package com.pelmebex.photoframe.style;

public class GalleryStyleable {

    /** Index 0 is the theme's thumbnail background. */
    public static final int[] MyGallery = {android.R.attr.galleryItemBackground};
}
