package app.ids;

import c.f.a.m.m_2;
import c.f.a.m.r_2;
import c.f.a.m.t.k_2;
import c.f.a.m.v.c.l_2;
import c.f.a.q.a;

/**
 * Each override casts the inherited result to this class, so chained calls keep the concrete
 * options type. The cast throws ClassCastException if the inherited call returns some other type.
 */
public final class ImageRequestOptions extends c.f.a.q.e implements Cloneable {
    @Override
    public a A(boolean enabled) {
        return (ImageRequestOptions) super.A(enabled);
    }

    @Override
    public ImageRequestOptions a(a<?> options) {
        return (ImageRequestOptions) super.a(options);
    }

    @Override
    public a b() {
        return (ImageRequestOptions) super.b();
    }

    @Override
    public a c() {
        return (ImageRequestOptions) super.c();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to d_5 instead of Object.clone. d_5 declares no checked exception, so the
        // declared CloneNotSupportedException can never come from this body.
        return (ImageRequestOptions) super.d_5();
    }

    @Override
    public a d_5() {
        return (ImageRequestOptions) super.d_5();
    }

    @Override
    public a e(Class cls) {
        return (ImageRequestOptions) super.e(cls);
    }

    @Override
    public a f(k_2 strategy) {
        return (ImageRequestOptions) super.f(strategy);
    }

    @Override
    public a g(l_2 strategy) {
        return (ImageRequestOptions) super.g(strategy);
    }

    @Override
    public a h(int resId) {
        return (ImageRequestOptions) super.h(resId);
    }

    @Override
    public a i(int resId) {
        return (ImageRequestOptions) super.i(resId);
    }

    @Override
    public a k() {
        // Sets the inherited flag directly instead of going through the base implementation.
        this.x = true;
        return this;
    }

    @Override
    public a l() {
        return (ImageRequestOptions) super.l();
    }

    @Override
    public a m() {
        return (ImageRequestOptions) super.m();
    }

    @Override
    public a n() {
        return (ImageRequestOptions) super.n();
    }

    @Override
    public a p(int width, int height) {
        return (ImageRequestOptions) super.p(width, height);
    }

    @Override
    public a q(int resId) {
        return (ImageRequestOptions) super.q(resId);
    }

    @Override
    public a r(c.f.a.f priority) {
        return (ImageRequestOptions) super.r(priority);
    }

    @Override
    public a t(m_2 option, Object value) {
        return (ImageRequestOptions) super.t(option, value);
    }

    @Override
    public a u(c.f.a.m.l_2 key) {
        return (ImageRequestOptions) super.u(key);
    }

    @Override
    public a v(boolean enabled) {
        return (ImageRequestOptions) super.v(enabled);
    }

    @Override
    public a w(r_2 transformation) {
        // Goes through x with the second argument fixed to true, not through the base w.
        return (ImageRequestOptions) x(transformation, true);
    }
}
