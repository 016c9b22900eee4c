package app.filechooser;

import android.content.Context;
import android.os.FileObserver;

import androidx.loader.content.AsyncTaskLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads the file list for path and watches that path with a FileObserver.
 */
public class FileLoader extends AsyncTaskLoader<List<File>> {
    public List<File> files;
    public FileObserver observer;
    public  String path;

    public FileLoader(Context context, String path) {
        super(context);
        this.path = path;
    }

    /**
     * Lists path: its folders, then its files, each by name; hidden entries are left out.
     */
    @Override
    public List<File> loadInBackground() {
        List<File> folders = new ArrayList<>();
        List<File> plainFiles = new ArrayList<>();
        File[] entries = path == null ? null : new File(path).listFiles();
        if (entries != null) {
            Arrays.sort(entries);
            for (File entry : entries) {
                if (entry.isHidden()) continue;
                (entry.isDirectory() ? folders : plainFiles).add(entry);
            }
        }
        folders.addAll(plainFiles);
        return folders;
    }

    @Override
    protected void onReset() {
        // Dropping the cached list makes the next onStartLoading load again.
        cancelLoad();
        if (this.files != null) {
            stopObserving();
            this.files = null;
        }
    }

    @Override
    protected void onStartLoading() {
        List<File> list = this.files;
        if (list != null) {
            deliverResult(list);
        }
        if (this.observer == null) {
            this.observer = new FileObserver(this.path, 4034) {
                @Override
                public void onEvent(int event, String changedPath) {
                    // Loads again at once when started. Otherwise it records the change for the
                    // next onStartLoading().
                    if (isStarted()) {
                        forceLoad();
                    } else {
                        onContentChanged();
                    }
                }
            };
        }
        this.observer.startWatching();
        // The pending change is read and cleared together, so it triggers a single load.
        boolean changed = takeContentChanged();
        if (changed || this.files == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void deliverResult(List<File> files) {
        // After a reset, the result is dropped and watching stops.
        if (isReset()) {
            stopObserving();
            return;
        }
        List<File> list = this.files;
        this.files = files;
        if (isStarted()) {
            super.deliverResult(files);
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
