/*
 * Static helpers that load an image URL into an ImageView with Glide, showing a placeholder
 * drawable until the load finishes. Each of the three loads has a short overload that passes the
 * default placeholder to its full form: a plain load, and loads passed through
 * GlideCircleTransform or through GlideRoundTransform with a radius.
 */
package tools.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import net.e7hr.www.E7HRS.R;

public class ImageLoader {
    /**
     * A static method sharing the class's name; it returns void, so it is not a constructor.
     */
    public static <T extends Context> void ImageLoader(T context,String URL,ImageView image){
        ImageLoader(context, URL, image, R.drawable.headimgurl_black_background);
    }

    public static <T extends Context> void ImageLoader(T context,String URL,ImageView image,int defaultimage){
        // Only this plain load sets DiskCacheStrategy.ALL, keeping both source and resized data on
        // disk; the transform loads keep Glide's default strategy.
        Glide.with(context).load(URL).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defaultimage).into(image);
    }
    public static <T extends Context> void ImageCircleLoader(T context,String URL,ImageView image){
        ImageCircleLoader(context, URL, image, R.drawable.headimgurl_black_background);
    }

    public static <T extends Context> void ImageCircleLoader(T context,String URL,ImageView image,int defaultimage){
        Glide.with(context).load(URL)
                .transform(new GlideCircleTransform(context))
                .placeholder(defaultimage).into(image);
    }
    public static <T extends Context> void ImageRoundLoader(T context,String URL,ImageView image,int radius){
        ImageRoundLoader(context, URL, image, radius, R.drawable.headimgurl_black_background);
    }
    public static <T extends Context> void ImageRoundLoader(T context,String URL,ImageView image,int radius,int defaultimage){
        Glide.with(context).load(URL).
                transform(new GlideRoundTransform(context, radius))
                .placeholder(defaultimage).into(image);
    }
}
