package app.ids;

import android.content.Context;
import android.graphics.Bitmap;

import c.f.a.i_2;
import c.f.a.n.h_2;
import c.f.a.n.m_2;

public class ImageRequestManager extends i_2 {
    public ImageRequestManager(c.f.a.c_2 glide, h_2 lifecycle, m_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public c.f.a.h_2 e(Class cls) {
        // Every builder this manager creates is an ImageRequestBuilder, which the cast in f()
        // depends on.
        return new ImageRequestBuilder<>(e, this, cls, f_3);
    }

    @Override
    public void j(c.f.a.q.e options) {
        // Options that are not already ImageRequestOptions are copied into a new one first, so
        // only ImageRequestOptions reach the base j.
        if (options instanceof ImageRequestOptions) {
            super.j(options);
        } else {
            super.j(new ImageRequestOptions().a(options));
        }
    }

    @Override
    public ImageRequestBuilder<Bitmap> f() {
        return (ImageRequestBuilder)e(Bitmap.class).C_2(i_2.p);
    }
}
