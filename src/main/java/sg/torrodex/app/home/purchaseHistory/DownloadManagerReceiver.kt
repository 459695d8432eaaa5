/*
 * Handles download broadcasts from the system DownloadManager by reading the download id from the
 * intent and querying that download's row. It shows a toast when the download is paused. When the
 * download succeeded and its local URI contains a fixed folder segment, it rebroadcasts the file
 * URI with an invoice title through DownloadBroadcaster. Other statuses are ignored.
 */
package sg.torrodex.app.home.purchaseHistory

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.widget.Toast
import broadcast.DownloadBroadcaster
import sg.torrodex.app.R

class DownloadManagerReceiver : BroadcastReceiver() {

    private var broadcaster: DownloadBroadcaster? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        broadcaster = context?.let { DownloadBroadcaster.getInstance(it) }
        // Null only when the intent itself is null, in which case nothing is looked up.
        val id: Long? = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
        id?.let {
            handleDownloadComplete(it, context)
        }

    }


    private fun handleDownloadComplete(id: Long, context: Context?) {

        val query: DownloadManager.Query = DownloadManager.Query()
        query.setFilterById(id)
        val downM = context?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        val cursor: Cursor = downM.query(query)
        if (cursor.moveToFirst()) {
            val uriIndex: Int = cursor.getColumnIndex(DownloadManager.COLUMN_URI)
            val filenameIndex: Int = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
            // Holds the status value itself, not a column index, and this value picks the branch
            // below.
            val statusIndex: Int = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
            val reason: Int = cursor.getColumnIndex(DownloadManager.COLUMN_REASON)
            val titleIndex: Int = cursor.getColumnIndex(DownloadManager.COLUMN_TITLE)
            val reasonIndex: Int = cursor.getInt(reason)


            when (statusIndex) {

                DownloadManager.STATUS_PAUSED -> Toast.makeText(
                    context,
                    "Download Paused",
                    Toast.LENGTH_SHORT
                ).show()

                DownloadManager.STATUS_SUCCESSFUL -> {

                    val file = cursor.getString(filenameIndex)

                    // Only files whose local path contains this folder segment are forwarded;
                    // other successful downloads produce no broadcast.
                    if (file.contains("/Decathlon/")) {
                        val showfile = Intent("file_download")
                        showfile.putExtra("file_uri", cursor.getString(filenameIndex))
                        showfile.putExtra("toolbarTitle", context!!.getString(R.string.app_invoice_label))
                        broadcaster?.send(showfile)
                    }

                }

            }

        }
        // Closed whether or not a row was found.
        cursor.close()

    }

}
