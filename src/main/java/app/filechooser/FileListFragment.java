package app.filechooser;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import i.m.d.m0;

import java.io.File;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * Lists the files under path, loaded by FileLoader with loader id 0. The host activity must
 * implement Callbacks.
 */
public class FileListFragment extends m0 implements i.p.a.a.a_2<List<File>> {
    public Callbacks callbacks;
    public FileAdapter adapter  ;
   public  String path;


    public interface Callbacks {
        void onFileSelected(File file);
    }


    /**
     * position indexes adapter.files. The selected file's absolute path becomes path.
     */
    @Override
    public void b(ListView listView, View view, int position, long id) {
        FileAdapter adapter2 = (FileAdapter) listView.getAdapter();
        if (adapter2 != null) {

            File file = adapter2.files.get(position);
            path = file.getAbsolutePath();
            callbacks.onFileSelected(file);
        }
    }

    /**
     * The second argument to d is true only while the fragment is resumed.
     */
    public void showFiles(List<File> list) {
        this.adapter.files = list;
        this.adapter.notifyDataSetChanged();
        if (isResumed()) {
            d(true, true);
        } else {
            d(true, false);
        }
    }

    /**
     * The empty text and adapter are set before the loader starts. The loader is started only on
     * the main thread.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        String emptyText = getString(StringIds.empty_directory);
        a();
        TextView emptyView = this.k;
        if (emptyView == null) {
            throw new IllegalStateException("Can't be used with a custom content view");
        }
        emptyView.setText(emptyText);
        // The empty view is attached only on the first call, while n is still null.
        if (n == null) {
            i.setEmptyView(this.k);
        }
        n = emptyText;
        c(adapter);
        d(false, true);
        // Reuses an existing loader with id 0, otherwise creates a FileLoader for path.
        i.p.a.b loaderManager = (i.p.a.b) getLoaderManager();
        if (loaderManager.b_3.d) {
            throw new IllegalStateException("Called while creating a loader");
        } else if (Looper.getMainLooper() == Looper.myLooper()) {
            i.p.a.b.a loaderInfo = loaderManager.b_3.c.e(0, null);
            if (loaderInfo == null) {
                try {
                    // The flag makes a re-entrant start fail with "Called while creating a
                    // loader". The finally block clears it even on error.
                    loaderManager.b_3.d = true;
                    FileLoader fileLoader = new FileLoader(getActivity(), path);
                    // Non-static inner loader classes are rejected. FileLoader is top-level, so
                    // isMemberClass is false.
                    if (FileLoader.class.isMemberClass()) {
                        if (!Modifier.isStatic(FileLoader.class.getModifiers())) {
                            throw new IllegalArgumentException("Object returned from onCreateLoader must not be a non-static inner member class: " + fileLoader);
                        }
                    }
                    loaderInfo = new i.p.a.b.a<>(0, null, fileLoader, null);
                    loaderManager.b_3.c.g(0, loaderInfo);
                } finally {
                    loaderManager.b_3.d = false;
                }
                loaderInfo.l(loaderManager.a_5, this);
            } else {
                loaderInfo.l(loaderManager.a_5, this);
            }
            super.onActivityCreated(savedInstanceState);
        } else {
            throw new IllegalStateException("initLoader must be called on the main thread");
        }
    }

    /**
     * The ClassCastException is rethrown naming the activity that lacks Callbacks.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.callbacks = (Callbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FileListFragment.Callbacks");
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.adapter = new FileAdapter(getActivity());
        // Falls back to the external storage root only when there are no arguments. Arguments
        // without a "path" entry leave path null.
        this.path = getArguments() != null ? getArguments().getString("path") : Environment.getExternalStorageDirectory().getAbsolutePath();
    }


}
