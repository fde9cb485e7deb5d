// Stand-in for com.mapbox.mapboxsdk.annotations.IconFactory (Mapbox Maps SDK), which cannot run on the JVM.
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Makes marker icons from bitmap resources. */
public class IconFactory {

    private final Context context;

    private IconFactory(Context context) {
        this.context = context;
    }

    public static IconFactory getInstance(Context context) {
        return new IconFactory(context);
    }

    public Icon fromResource(int resourceId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        if (bitmap == null)
            throw new IllegalArgumentException("Failed to decode image. The resource provided must be a Bitmap.");
        return new Icon(bitmap);
    }
}
