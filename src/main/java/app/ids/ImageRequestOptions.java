/*
 * Gives Glide's RequestOptions covariant return types so that option chains stay typed as
 * ImageRequestOptions, matching ImageRequestBuilder. Each override delegates to the base method
 * and casts the result, which holds because the base returns this object or a clone of it.
 * ImageRequestManager.setRequestOptions turns any other RequestOptions into this class by applying
 * it onto a fresh instance.
 */
package app.ids;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class ImageRequestOptions extends RequestOptions implements Cloneable {
    @Override
    public ImageRequestOptions useAnimationPool(boolean enabled) {
        return (ImageRequestOptions) super.useAnimationPool(enabled);
    }

    @Override
    public ImageRequestOptions apply(BaseRequestOptions<?> options) {
        // apply copies only the settings that options has set, which is how ImageRequestManager
        // converts a plain RequestOptions without losing values or adding new ones.
        return (ImageRequestOptions) super.apply(options);
    }

    @Override
    public ImageRequestOptions autoClone() {
        // autoClone locks these options and makes each later change act on a clone, so the shared
        // instance itself is not altered.
        return (ImageRequestOptions) super.autoClone();
    }

    @Override
    public ImageRequestOptions centerCrop() {
        return (ImageRequestOptions) super.centerCrop();
    }

    @Override
    public ImageRequestOptions clone() {
        return (ImageRequestOptions) super.clone();
    }

    @Override
    public ImageRequestOptions decode(Class cls) {
        return (ImageRequestOptions) super.decode(cls);
    }

    @Override
    public ImageRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (ImageRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public ImageRequestOptions downsample(DownsampleStrategy strategy) {
        return (ImageRequestOptions) super.downsample(strategy);
    }

    @Override
    public ImageRequestOptions error(int resId) {
        return (ImageRequestOptions) super.error(resId);
    }

    @Override
    public ImageRequestOptions fallback(int resId) {
        return (ImageRequestOptions) super.fallback(resId);
    }

    @Override
    public ImageRequestOptions lock() {
        // lock marks these options immutable, and later changes throw unless autoClone was also
        // called.
        return (ImageRequestOptions) super.lock();
    }

    @Override
    public ImageRequestOptions optionalCenterCrop() {
        return (ImageRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public ImageRequestOptions optionalCenterInside() {
        return (ImageRequestOptions) super.optionalCenterInside();
    }

    @Override
    public ImageRequestOptions optionalFitCenter() {
        // The optional variants apply their scaling only to resource types that have a matching
        // transformation, instead of failing for other types.
        return (ImageRequestOptions) super.optionalFitCenter();
    }

    @Override
    public ImageRequestOptions override(int width, int height) {
        return (ImageRequestOptions) super.override(width, height);
    }

    @Override
    public ImageRequestOptions placeholder(int resId) {
        return (ImageRequestOptions) super.placeholder(resId);
    }

    @Override
    public ImageRequestOptions priority(Priority priority) {
        return (ImageRequestOptions) super.priority(priority);
    }

    @Override
    public ImageRequestOptions set(Option option, Object value) {
        return (ImageRequestOptions) super.set(option, value);
    }

    @Override
    public ImageRequestOptions signature(Key key) {
        return (ImageRequestOptions) super.signature(key);
    }

    @Override
    public ImageRequestOptions skipMemoryCache(boolean enabled) {
        // Passing true bypasses the memory cache for this load, while disk caching is set
        // separately by diskCacheStrategy.
        return (ImageRequestOptions) super.skipMemoryCache(enabled);
    }

    @Override
    public ImageRequestOptions transform(Transformation transformation) {
        return (ImageRequestOptions) super.transform(transformation);
    }
}
