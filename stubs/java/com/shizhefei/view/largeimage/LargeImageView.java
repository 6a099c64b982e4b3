// Stand-in for the LargeImageView library's LargeImageView (not obtainable here): an ImageView that shows the decoded bitmap.
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.shizhefei.view.largeimage.factory.InputStreamBitmapDecoderFactory;

public class LargeImageView extends ImageView {

    /** Lets the caller set the zoom limits for an image. */
    public interface CriticalScaleValueHook {
        float getMinScale(LargeImageView largeImageView, int imageWidth, int imageHeight, float suggestMinScale);

        float getMaxScale(LargeImageView largeImageView, int imageWidth, int imageHeight, float suggestMaxScale);
    }

    private CriticalScaleValueHook criticalScaleValueHook;

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LargeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_CENTER);
        setAdjustViewBounds(true);
    }

    public void setImage(InputStreamBitmapDecoderFactory factory) {
        setImageBitmap(factory.decode());
    }

    /** Kept for the zoom limits; this view shows the whole image fitted, so it never zooms. */
    public void setCriticalScaleValueHook(CriticalScaleValueHook hook) {
        this.criticalScaleValueHook = hook;
    }
}
