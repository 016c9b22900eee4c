package app.filechooser;

import android.content.Context;
import android.os.FileObserver;

import java.io.File;
import java.util.List;

/**
 * Loads the file list for path and watches that path with a FileObserver.
 */
public class FileLoader extends i.p.b.a<List<File>> {
    public List<File> files;
    public FileObserver observer;
    public  String path;

    public FileLoader(Context context, String path) {
        super(context);
        this.path = path;
    }

    @Override
    public void e() {
        // Dropping the cached list makes the next f() call d() again.
        c();
        if (this.files != null) {
            stopObserving();
            this.files = null;
        }
    }

    @Override
    public void f() {
        List<File> list = this.files;
        if (list != null) {
            publishResult(list);
        }
        if (this.observer == null) {
            this.observer = new FileObserver(this.path, 4034) {
                @Override
                public void onEvent(int event, String path2) {
                    // Calls d() at once when c_4 is set. Otherwise it records the change in f_3
                    // for the next f().
                    if (c_4) {
                        d();
                    } else {
                        f_3 = true;
                    }
                }
            };
        }
        this.observer.startWatching();
        // f_3 is read and cleared together, so a pending change triggers a single d().
        boolean changed = this.f_3;
        this.f_3 = false;
        this.g |= changed;
        if (changed || this.files == null) {
            d();
        }
    }

    @Override
    public void g() {
        c();
    }

    public void publishResult(List<File> files) {
        // When e is set, the result is dropped and watching stops.
        if (this.e) {
            stopObserving();
            return;
        }
        List<File> list = this.files;
        this.files = files;
        if (this.c_4) {
            super.a(files);
        }
        if (list != null && list != files) {
            stopObserving();
        }
    }

    public void stopObserving() {
        if (this.observer != null) {
            this.observer.stopWatching();
            this.observer = null;
        }
    }
}
