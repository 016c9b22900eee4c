package app.ids;

import android.content.Context;

import c.f.a.h_2;
import c.f.a.i_2;
import c.f.a.m.m_2;
import c.f.a.m.r_2;
import c.f.a.m.t.k_2;
import c.f.a.m.v.c.l_2;
import c.f.a.q.a;

import java.util.ArrayList;

/**
 * Overrides cast the inherited result to this class so chains keep the concrete builder type. The
 * cast throws ClassCastException if the inherited call yields another type.
 */
public class ImageRequestBuilder <TranscodeType> extends h_2<TranscodeType> implements Cloneable {
    public ImageRequestBuilder(c.f.a.c_2 glide, i_2 requestManager, Class<TranscodeType> cls, Context context) {
        super(glide, requestManager, cls, context);
    }

    @Override
    public a A(boolean enabled) {
        return (ImageRequestBuilder) super.A(enabled);
    }

    @Override
    public h_2 B(c.f.a.q.d requestListener) {
        // A null listener is ignored. K stays null until the first non-null listener arrives, and
        // is created only then.
        if (requestListener != null) {
            if (K == null)
                K = new ArrayList<>();
            K.add(requestListener);
        }
        return this;
    }

    @Override
    public h_2 C_2(a options) {
        return (ImageRequestBuilder) super.C_2(options);
    }

    @Override
    public h_2 H(Object obj) {
        // H and loadUrl both write J and set M together, so keep the two in step if either
        // changes.
        J = obj;
        M = true;
        return this;
    }

    /**
     * Same path as C_2, exposed with the concrete builder type.
     */
    public ImageRequestBuilder<TranscodeType> applyOptions(a<?> options) {
        return (ImageRequestBuilder) super.C_2(options);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        return (ImageRequestBuilder)super.clone();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> h(int i) {
        return (ImageRequestBuilder) super.h(i);
    }

    public ImageRequestBuilder<TranscodeType> loadUrl(String url) {
        J = url;
        M = true;
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> i(int i) {
        return (ImageRequestBuilder) super.i(i);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> q(int i) {
        return (ImageRequestBuilder) super.q(i);
    }

    @Override
    public a a(a options) {
        // Routed through C_2 rather than the base a, so options take one path whichever entry
        // point is used.
        return (ImageRequestBuilder) super.C_2(options);
    }

    @Override
    public a c() {
        return (ImageRequestBuilder) super.c();
    }

    @Override
    public a d_5() {
        // Returns a copy via clone(), not this instance.
        return clone();
    }

    @Override
    public a e(Class cls) {
        return (ImageRequestBuilder) super.e(cls);
    }

    @Override
    public a f(k_2 strategy) {
        return (ImageRequestBuilder) super.f(strategy);
    }

    @Override
    public a g(l_2 strategy) {
        return (ImageRequestBuilder) super.g(strategy);
    }

    @Override
    public a l() {
        return (ImageRequestBuilder) super.l();
    }

    @Override
    public a m() {
        return (ImageRequestBuilder) super.m();
    }

    @Override
    public a n() {
        return (ImageRequestBuilder) super.n();
    }

    @Override
    public a p(int i, int i2) {
        return (ImageRequestBuilder) super.p(i, i2);
    }

    @Override
    public a r(c.f.a.f priority) {
        return (ImageRequestBuilder) super.r(priority);
    }

    @Override
    public a t(m_2 option, Object value) {
        return (ImageRequestBuilder) super.t(option, value);
    }

    @Override
    public a u(c.f.a.m.l_2 key) {
        return (ImageRequestBuilder) super.u(key);
    }

    @Override
    public a v(boolean enabled) {
        return (ImageRequestBuilder) super.v(enabled);
    }

    @Override
    public a w(r_2 transformation) {
        return (ImageRequestBuilder) x(transformation, true);
    }
}
