/*
 * Replaces GifImageView of android-gif-drawable (pl.droidsonroids.gif). The served library loads
 * native code that cannot run here, so this view shows its image and background the way an
 * ImageView does (a GIF shows its first frame).
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
