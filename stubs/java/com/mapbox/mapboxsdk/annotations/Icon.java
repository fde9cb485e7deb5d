// Stand-in for com.mapbox.mapboxsdk.annotations.Icon (Mapbox Maps SDK), which cannot run on the JVM.
package com.mapbox.mapboxsdk.annotations;

import android.graphics.Bitmap;

/** A marker's picture. */
public class Icon {

    private final Bitmap bitmap;

    Icon(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
