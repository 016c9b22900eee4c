/*
 * Checks the file list on a real folder under the app's files directory. show adds a
 * FileListFragment, with the folder in its "path" argument, to FileListHost's content view. The
 * rows fill in later, so each test waits for them. FileListHost receives the tapped file through
 * FileListFragment.Callbacks, and the test reads the result from its chosen list.
 */
package app.filechooser

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.Host
import java.io.File

/** A host for the file list, as a screen of the app would be: it takes the chosen file. */
class FileListHost : FragmentActivity(), FileListFragment.Callbacks {
    /**
     * Files are added in the order they are handed over, so a single tap gives a one-element list.
     */
    val chosen = ArrayList<File>()

    override fun onFileSelected(file: File) {
        chosen.add(file)
    }
}

/** The file list of a folder, loaded by FileLoader and shown by FileAdapter. */
@RunWith(RobolectricTestRunner::class)
class FileListFragmentTest {
    private fun show(folder: File): Pair<FileListHost, FileListFragment> {
        val host = Robolectric.buildActivity(FileListHost::class.java).setup().get()
        val list = FileListFragment().apply { arguments = Bundle().apply { putString("path", folder.path) } }
        // commitNow attaches the fragment at once, so listView can be read as soon as show
        // returns.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, list).commitNow()
        return host to list
    }

    /**
     * Each row is expected to be a TextView, and the cast fails otherwise.
     */
    private fun rows(list: FileListFragment): List<TextView> =
        (0 until list.listView.childCount).map { list.listView.getChildAt(it) as TextView }

    @Test
    fun listsFoldersThenFilesAndHandsTheTappedFileToItsHost() {
        val folder = File(Host.app.filesDir, "docs").apply { mkdirs() }
        File(folder, "Factures").mkdir()
        // ".cache" is written too, but only three rows are expected, so this hidden file must not
        // appear.
        for (name in listOf("b.pdf", "a.txt", ".cache")) File(folder, name).writeText(name)
        val (host, list) = show(folder)
        assertTrue(Host.idleUntil { list.listView.childCount == 3 })

        val rows = rows(list)
        // The folder comes before the files, and the files are sorted by name: "a.txt" comes
        // before "b.pdf" although it was written after it.
        assertEquals(listOf("Factures", "a.txt", "b.pdf"), rows.map { it.text.toString() })
        // The icon is the row's left compound drawable, found by the resource id it was created
        // from.
        assertEquals(listOf(DrawableIds.ic_folder, DrawableIds.ic_file, DrawableIds.ic_file),
            rows.map { shadowOf(it.compoundDrawables[0] as BitmapDrawable).createdFromResId })

        val view: ListView = list.listView
        // Position 2 is "b.pdf", so only that file reaches the host.
        view.performItemClick(rows[2], 2, view.getItemIdAtPosition(2))
        assertEquals(listOf(File(folder, "b.pdf")), host.chosen)
    }

    @Test
    fun anEmptyFolderShowsTheEmptyText() {
        val (host, list) = show(File(Host.app.filesDir, "empty").apply { mkdirs() })
        assertTrue(Host.idleUntil { Host.texts(host).contains("Dossier vide") })
        // The empty text is shown while the adapter holds no rows.
        assertEquals(0, list.listAdapter!!.count)
    }
}
