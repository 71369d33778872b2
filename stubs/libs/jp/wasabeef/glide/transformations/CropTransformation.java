// Stand-in for glide-transformations' CropTransformation (Glide 3, Context constructor): scales the image to cover the target size and crops the centre.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * For example, a 200×100 image into 100×100 gets scale max(0.5, 1) = 1 and is drawn 200×100 at
 * left -50, so the middle 100×100 shows.
 */
public class CropTransformation extends BitmapTransformation {
    public CropTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = pool.get(outWidth, outHeight, config);
        if (result == null) {
            result = Bitmap.createBitmap(outWidth, outHeight, config);
        }
        result.eraseColor(Color.TRANSPARENT);
        float scale = Math.max((float) outWidth / source.getWidth(), (float) outHeight / source.getHeight());
        float w = scale * source.getWidth();
        float h = scale * source.getHeight();
        float left = (outWidth - w) / 2;
        float top = (outHeight - h) / 2;
        new Canvas(result).drawBitmap(source, null, new RectF(left, top, left + w, top + h),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    @Override
    public String getId() {
        return "CropTransformation()";
    }
}
