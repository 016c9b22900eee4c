/*
 * Narrows Glide's RequestBuilder so that every chained call returns ImageRequestBuilder instead of
 * the base type, which lets a request be configured in one fluent chain without casts. Each
 * override forwards to the base method of the same name and casts the result. The cast holds
 * because the base returns this builder or a clone of it, and a clone keeps this runtime class.
 * ImageRequestManager.as creates every instance, so asBitmap and the other typed entry points hand
 * out this class.
 */
package app.ids;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * TranscodeType is the resource type the finished request delivers, for example Bitmap when the
 * builder comes from asBitmap.
 */
public class ImageRequestBuilder <TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    public ImageRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> cls, Context context) {
        super(glide, requestManager, cls, context);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> useAnimationPool(boolean enabled) {
        return (ImageRequestBuilder) super.useAnimationPool(enabled);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> requestListener) {
        // A null listener is ignored.
        return (ImageRequestBuilder) super.addListener(requestListener);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> options) {
        // Only the settings that options has set are copied over this builder's current ones.
        return (ImageRequestBuilder) super.apply(options);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(Object obj) {
        // load and loadUrl both set the model, so keep the two in step if either changes.
        return (ImageRequestBuilder) super.load(obj);
    }

    /**
     * Same path as apply, exposed with the concrete builder type.
     */
    public ImageRequestBuilder<TranscodeType> applyOptions(BaseRequestOptions<?> options) {
        return (ImageRequestBuilder) super.apply(options);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        // clone goes through the base copy, so calling it before branching lets several requests
        // start from one configured builder.
        return (ImageRequestBuilder)super.clone();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> error(int resId) {
        // error, fallback and placeholder take Android drawable resource ids, shown on failure, on
        // a null model and while loading respectively.
        return (ImageRequestBuilder) super.error(resId);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(String string) {
        return (ImageRequestBuilder) super.load(string);
    }

    public ImageRequestBuilder<TranscodeType> loadUrl(String url) {
        // Calls super.load directly, so it bypasses this class's load(String) override but ends in
        // the same base method.
        return (ImageRequestBuilder) super.load(url);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> fallback(int resId) {
        return (ImageRequestBuilder) super.fallback(resId);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> placeholder(int resId) {
        return (ImageRequestBuilder) super.placeholder(resId);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> centerCrop() {
        return (ImageRequestBuilder) super.centerCrop();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> decode(Class cls) {
        return (ImageRequestBuilder) super.decode(cls);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (ImageRequestBuilder) super.diskCacheStrategy(strategy);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (ImageRequestBuilder) super.downsample(strategy);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (ImageRequestBuilder) super.optionalCenterCrop();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> optionalCenterInside() {
        return (ImageRequestBuilder) super.optionalCenterInside();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> optionalFitCenter() {
        return (ImageRequestBuilder) super.optionalFitCenter();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> override(int width, int height) {
        // override fixes the target width and height in pixels instead of taking them from the
        // target view.
        return (ImageRequestBuilder) super.override(width, height);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> priority(Priority priority) {
        return (ImageRequestBuilder) super.priority(priority);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> set(Option option, Object value) {
        // Because the Option parameter is raw, the compiler does not check that value matches the
        // option's type.
        return (ImageRequestBuilder) super.set(option, value);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> signature(Key key) {
        // signature adds the key to the cache key, so a changed key makes Glide treat the image as
        // new in its memory and disk caches.
        return (ImageRequestBuilder) super.signature(key);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> skipMemoryCache(boolean enabled) {
        return (ImageRequestBuilder) super.skipMemoryCache(enabled);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> transform(Transformation transformation) {
        // The raw Transformation parameter leaves its match with the decoded resource type
        // unchecked at compile time.
        return (ImageRequestBuilder) super.transform(transformation);
    }
}
