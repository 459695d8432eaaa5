/*
 * Displays a PDF from a URI argument in an embedded viewer, with a toolbar that can share the file
 * through the system chooser. The "source" argument decides which event bus is told to hide the
 * host's own toolbar. The full URI string is kept in fileName, and the share text, the subtitle
 * and the cleanup on destroy all derive names from it. On destroy, a file with the same last path
 * segment is deleted from the public Downloads folder.
 */
package sg.torrodex.app.purchaseHistory

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import navigation.ext.findNavController
import app.checkout.PurchaseFlowEventBus
import app.home.ScreenTracker
import app.ui.binding.PdfViewerBinding
import java.io.File
import sg.torrodex.app.R

class PdfViewerFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: PdfViewerBinding? = null
    private var source: String? = null
    private var fileName: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PdfViewerBinding.inflate(
            layoutInflater
        )
        // Defaults to "HomeActivity" both when the key is missing and when there are no arguments.
        source = arguments?.getString(
            "source",
            "HomeActivity"
        ) ?: "HomeActivity"
        return binding!!.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
            view,
            savedInstanceState
        )
        // Without a "file_uri" argument nothing is loaded and fileName stays null, which later
        // makes sharing and cleanup do nothing.
        binding?.let { binding ->
            arguments?.getString(
                "file_uri"
            )?.let {
                fileName = it
                binding.pdfView
                    .fromUri(it.toUri())
                    .enableSwipe(false)
                    .swipeHorizontal(true)
                    .load()
            }
        }
        setupToolbar()
    }

    private fun shareFile() {
        val shareIntent = Intent(Intent.ACTION_SEND)
        fileName?.let {
            if (it.isNotEmpty()) {
                shareIntent.type = "application/pdf"
                shareIntent.putExtra(
                    Intent.EXTRA_STREAM,
                    it.toUri()
                )
                shareIntent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    getString(R.string.app_invoice_label)
                )
                // The body names only the last path segment; for example, ".../docs/inv_12.pdf"
                // becomes "inv_12.pdf".
                shareIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    "${getString(R.string.app_invoice_label)}:\n${it.substringAfterLast("/")}"
                )
                // A safe call on context, so a share started while detached does nothing.
                context?.startActivity(
                    Intent.createChooser(
                        shareIntent,
                        getString(R.string.app_invoice_label)
                    )
                )
            }
        }
    }

    private fun setupToolbar() {
        val data = Bundle()
        data.putInt(
            "toolbarVisibility",
            View.GONE
        )
        data.putInt(
            "cartVisibility",
            View.GONE
        )
        data.putString(
            "toolbarTitle",
            arguments?.getString(
                "toolbarTitle"
            )
        )
        // Purchase flow hosts get "update_toolbar" on their own bus. Every other host gets
        // "UPDATE_TOOLBAR" with the bottom bar hidden too.
        if (source == "PurchaseFlowActivity") {
            PurchaseFlowEventBus.getInstance().post(
                PurchaseFlowEventBus.CartEvent(
                    "update_toolbar",
                    data
                )
            )
        } else {
            data.putInt(
                "bottomBarVisibility",
                View.GONE
            )
            ScreenTracker.getInstance().post(
                ScreenTracker.TrackingEvent(
                    "UPDATE_TOOLBAR",
                    data
                )
            )
        }
        binding?.toolbar?.run {
            title = getString(R.string.app_invoice_label)
            setNavigationOnClickListener { view -> onNavigateBack(view) }
            setOnMenuItemClickListener { item -> onMenuItemClick(item) }
        }
        binding?.subtitle?.run {
            visibility = View.VISIBLE
            // For example, ".../docs/inv_12.pdf" becomes "inv_12"; a null fileName leaves the
            // subtitle blank.
            text = fileName?.substringAfterLast("/")?.replace(".pdf", "")
        }
    }

    private fun onNavigateBack(view: View) {
        findNavController().navigateUp()
    }

    /**
     * Returns true for every item, so all menu clicks count as handled even when the item is not
     * share.
     */
    private fun onMenuItemClick(item: MenuItem): Boolean = true.also {
        if (item.itemId == R.id.share) {
            shareFile()
        }
    }

    override fun onDestroy() {
        // Runs in onDestroy rather than onDestroyView, so the file stays on disk while only the
        // view is torn down.
        fileName?.toUri()?.lastPathSegment?.let { name ->
            val File =
                File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    name
                )
            if (File.exists()) {
                File.delete()
            }
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept alive by the fragment.
        binding = null
    }
}
