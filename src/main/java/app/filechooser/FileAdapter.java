/*
 * Turns a list of File objects into list rows, each row a TextView showing the file's name with a
 * folder or file icon on its left. Callers replace the public files list and then call
 * notifyDataSetChanged.
 */
package app.filechooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileAdapter extends BaseAdapter {
    public  final LayoutInflater inflater;
     public List<File> files = new ArrayList<>();
    public static final int folderIcon = DrawableIds.ic_folder;
    public static final int fileIcon = DrawableIds.ic_file;

    public FileAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return this.files.size();
    }

    public Object getItem(int i) {
        return this.files.get(i);
    }

    public long getItemId(int i) {
        // The position serves as the id, so an id names a row only for the list it came from.
        return  i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row from the list view is reused; a new one is inflated without being
        // attached, because the list view adds it itself.
        if (view == null) {
            view = this.inflater.inflate(LayoutIds.file, viewGroup, false);
        }
        // The cast requires the row layout's root view to be a TextView.
        TextView textView = (TextView) view;
        File file = this.files.get(i);
        textView.setText(file.getName());
        // Only the left drawable slot is set, and the zeros leave the top, right and bottom slots
        // empty.
        textView.setCompoundDrawablesWithIntrinsicBounds(file.isDirectory() ? folderIcon : fileIcon, 0, 0, 0);
        return view;
    }
}
