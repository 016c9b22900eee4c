/*
 * Base for one renderable page: it inflates a layout into a detached view and keeps it with its
 * context, a bitmap slot and a rendered flag.
 */
package app.pdf.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;

public abstract class Page {
    public View view = null;
    public Context context = null;
    public Bitmap bitmap = null;
    public boolean rendered = false;

    public Page(Context context, int layoutId) {
        View inflated = LayoutInflater.from(context).inflate(layoutId, null);
        this.context = context;
        this.view = inflated;
    }

    public Page() {
        // The no-argument form always throws, so a subclass has to call the context and layout
        // constructor.
        throw new UnsupportedOperationException();
    }
}
