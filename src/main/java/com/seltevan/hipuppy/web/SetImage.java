package com.seltevan.hipuppy.web;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Puts a picked or taken picture into a view, scaled down so that its longer side is at most
 * MAX_SIZE pixels.
 */
public class SetImage
{
    static final int MAX_SIZE = 480;

    public void setAlbumImageDrawble(String path, ImageView iv)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Halve while the decoded picture would still be twice the limit; the rest is scaled below.
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIZE)
            sample *= 2;
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;

        Bitmap bm = BitmapFactory.decodeFile(path, options);
        iv.setImageBitmap(bm == null ? null : scale(bm));
    }

    public void setCameraImageDrawable(Bitmap bm, ImageView iv, String path)
    {
        iv.setImageBitmap(scale(bm));
    }

    private Bitmap scale(Bitmap bm)
    {
        int max = Math.max(bm.getWidth(), bm.getHeight());
        if (max <= MAX_SIZE)
            return bm;
        return Bitmap.createScaledBitmap(bm, bm.getWidth() * MAX_SIZE / max, bm.getHeight() * MAX_SIZE / max, true);
    }
}
