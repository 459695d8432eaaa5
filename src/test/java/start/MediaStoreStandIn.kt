package start

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream

/**
 * Stands in for the device's media store (authority "media"), which Robolectric lacks: an insert
 * into the Downloads collection makes a file in [downloads], named by its
 * DISPLAY_NAME with the extension of its MIME type as a device adds it; the file is opened by its
 * uri and a query answers its DATA column (the file's path).
 */
class MediaStoreStandIn : ContentProvider() {
    private val files = mutableListOf<File>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val name = values?.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) ?: return null
        val extension = if (values.getAsString(MediaStore.MediaColumns.MIME_TYPE) == "application/pdf" && !name.endsWith(".pdf")) ".pdf" else ""
        val folder = downloads.apply { mkdirs() }
        val file = File(folder, name + extension).apply { createNewFile() }
        files += file
        // Written through a plain stream: closing Robolectric's file descriptors needs java.io opened to it.
        return ContentUris.withAppendedId(uri, files.size.toLong()).also {
            shadowOf(context!!.contentResolver).registerOutputStreamSupplier(it) { FileOutputStream(file) }
        }
    }

    private fun file(uri: Uri) = files[ContentUris.parseId(uri).toInt() - 1]

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode))

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
        MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA)).apply { addRow(arrayOf(file(uri).path)) }

    companion object {
        /** The Download folder at the shared storage's root, as on a device (Robolectric puts the public folders elsewhere). */
        val downloads get() = File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS)
    }

    override fun getType(uri: Uri) = "application/pdf"
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
}
