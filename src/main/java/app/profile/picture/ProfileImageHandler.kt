/*
 * Turns an image picked through the system chooser into a local file path, then shows the picture
 * and records the file on the profile fragment. The picked URI is resolved by its kind: document
 * URIs by their provider authority, other content URIs through the media data column, and file
 * URIs by their path. When no path comes out, or the path is a web address, an error dialog is
 * shown and nothing else changes. Otherwise Ion loads the picked URI, cropped to a circle, into
 * the profile image view.
 */
package app.profile.picture

import android.content.ContentUris
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.widget.ImageView
import app.ids.ViewIds
import app.ui.dialog.AlertDialogs
import app.filechooser.FileUtils
import app.ui.dialog.CircleCropTransformation
import com.gengqiquan.result.Result
import com.koushikdutta.ion.Ion
import com.ralnenia.driver.R
import io.reactivex.functions.Consumer
import java.io.File

class ProfileImageHandler(private val permissionHandler: ProfilePermissionHandler) : Consumer<Result> {

    override fun accept(activityResult: Result) {
        val context = permissionHandler.fragment.context
        val uri = activityResult.data.data
        // Each branch below assigns this once, and a null from any branch means the image is
        // refused.
        val path: String?

        if (DocumentsContract.isDocumentUri(context, uri)) {
            if ("com.wiconnect.wilhee" == uri.authority) {
                val id = DocumentsContract.getDocumentId(uri)
                path = id
            } else if ("com.android.externalstorage.documents" == uri.authority) {
                val id = DocumentsContract.getDocumentId(uri)
                // For example, id "primary:DCIM/a.jpg" becomes the primary external storage
                // directory plus "/DCIM/a.jpg"; ids on other volumes give null.
                val split = id.split(":")
                val type = split[0]
                if ("primary".equals(type, ignoreCase = true)) {
                    path = "${Environment.getExternalStorageDirectory()}/${split[1]}"
                } else {
                    path = null
                }
            } else if ("com.android.providers.downloads.documents" == uri.authority) {
                val id = DocumentsContract.getDocumentId(uri)
                // Only a numeric id names a row of the public downloads; the prefixed ids of recent
                // Android versions ("msf:12", "raw:/...") give no path, so the image is refused.
                path = id.toLongOrNull()?.let {
                    val contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), it
                    )
                    FileUtils.getDataColumn(context, contentUri, null, null)
                }
            } else if ("com.android.providers.media.documents" == uri.authority) {
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":")
                val type = split[0]
                var contentUri: Uri? = null
                if ("image" == type) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                } else if ("video" == type) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                } else if ("audio" == type) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }
                val selection = "_id=?"
                // For "image:42", the images table is queried for the row with _id 42; types other
                // than image, video or audio leave contentUri null.
                val selectionArgs = arrayOf(split[1])
                path = FileUtils.getDataColumn(context, contentUri, selection, selectionArgs)
            } else {
                path = null
            }
        } else if ("content".equals(uri.scheme, ignoreCase = true)) {
            // For the Google Photos authority, the last path segment is taken as the path, with no
            // query.
            path = if ("com.google.android.apps.photos.content" == uri.authority) {
                uri.lastPathSegment
            } else {
                FileUtils.getDataColumn(context, uri, null, null)
            }
        } else if ("file".equals(uri.scheme, ignoreCase = true))
            path = uri.path
        else
            path = null

        // Remote addresses are rejected along with missing paths, because a File is built from the
        // path below.
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
            AlertDialogs.showError(
                    permissionHandler.fragment.requireActivity(),
                    "Erreur",
                    "Image invalide"
            )
            return
        }
        // The view loads the URI string as it was picked, not the resolved path; the path is used
        // only for avatarFile.
        Ion.with(permissionHandler.fragment.requireContext())
                .load(activityResult.data.dataString)
                .withBitmap().placeholder(R.drawable.ic_logo).fitCenter().centerCrop()
                .transform(CircleCropTransformation())
                .intoImageView(permissionHandler.fragment.view?.findViewById<ImageView>(ViewIds.usr_pic))
        permissionHandler.fragment.avatarFile = File(path)
    }

}
