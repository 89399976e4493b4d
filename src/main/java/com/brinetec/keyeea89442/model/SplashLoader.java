package com.brinetec.keyeea89442.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;

public class SplashLoader {
    /**
     * Shows the image as the activity window's background; does nothing for "" or a missing file.
     */
    public static void load(Context context, String image) {
        // A file that exists but cannot be decoded leaves the background unchanged.
        if (image.equals("") || !new File(image).exists()) return;

        Bitmap bitmap = BitmapFactory.decodeFile(image);
        // The context must be an Activity, or the cast throws.
        if (bitmap != null) {
            ((Activity) context).getWindow().setBackgroundDrawable(
                    new BitmapDrawable(context.getResources(), bitmap));
        }
    }
}
