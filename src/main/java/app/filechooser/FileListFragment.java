/*
 * Shows the entries of one directory in a list and reports a tapped entry to the hosting activity.
 * onAttach takes the activity as the callback, onCreate builds the adapter and picks the
 * directory, and onActivityCreated binds the adapter and starts loader 0. The FileLoader built in
 * onCreateLoader returns its entries to onLoadFinished, which passes them on to showFiles.
 */
package app.filechooser;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<File>> {
    /**
     * Set in onAttach, and it must be set before any list item is clicked.
     */
    public Callbacks callbacks;
    public FileAdapter adapter  ;
   /**
    * The directory to list: set in onCreate, then overwritten with the clicked entry's absolute
    * path on each click.
    */
   public  String path;


    public interface Callbacks {
        void onFileSelected(File file);
    }


    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        FileAdapter listAdapter = (FileAdapter) listView.getAdapter();
        if (listAdapter != null) {

            // The position indexes whichever list showFiles or onLoaderReset last put in the
            // adapter.
            File file = listAdapter.files.get(position);
            path = file.getAbsolutePath();
            callbacks.onFileSelected(file);
        }
    }

    /**
     * The list is shown with its animation only while the fragment is resumed.
     */
    public void showFiles(List<File> list) {
        this.adapter.files = list;
        this.adapter.notifyDataSetChanged();
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        // The list shows this text when the loaded list is empty.
        String emptyText = getString(StringIds.empty_directory);
        setEmptyText(emptyText);
        setListAdapter(adapter);
        // The list starts hidden behind the progress indicator, and showFiles reveals it once the
        // first load finishes.
        setListShown(false);
        // initLoader runs only on the main thread; on any other thread the exception is thrown
        // before super.onActivityCreated is reached.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            LoaderManager.getInstance(this).initLoader(0, null, this);
            super.onActivityCreated(savedInstanceState);
        } else {
            throw new IllegalStateException("initLoader must be called on the main thread");
        }
    }

    @Override
    public Loader<List<File>> onCreateLoader(int id, Bundle args) {
        // The loader gets path as it stands when the loader is created.
        return new FileLoader(getActivity(), path);
    }

    @Override
    public void onLoadFinished(Loader<List<File>> loader, List<File> files) {
        showFiles(files);
    }

    @Override
    public void onLoaderReset(Loader<List<File>> loader) {
        // The list is replaced with an empty one, so the adapter keeps no list from a loader that
        // has been reset.
        this.adapter.files = new ArrayList<>();
        this.adapter.notifyDataSetChanged();
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement Callbacks; otherwise the failed cast is rethrown
            // with a message that names the activity.
            this.callbacks = (Callbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FileListFragment.Callbacks");
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter must exist before onActivityCreated binds it to the list.
        this.adapter = new FileAdapter(getActivity());
        // With no arguments bundle, the external storage root is listed; a bundle without "path"
        // leaves path null, which loadInBackground turns into an empty list.
        this.path = getArguments() != null ? getArguments().getString("path") : Environment.getExternalStorageDirectory().getAbsolutePath();
    }


}
