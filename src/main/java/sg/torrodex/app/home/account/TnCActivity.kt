/*
 * Shows terms text from a content card. In onCreate the presenter is asked to load a card by the
 * headline extra, and a loading animation plays. Later, showTextCard turns the card's rich-text
 * body into HTML and loads it into the container view. The companion's filter and converter are
 * registered on the renderer so that hyperlink nodes become anchor tags.
 */
package sg.torrodex.app.home.account

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.ids.MvpActivity
import app.presenter.TextCardPresenter
import app.presenter.TextCardView
import app.richtext.NodeConverter
import app.richtext.NodeFilter
import app.richtext.html.RichDocumentContext
import app.richtext.html.RichTextRenderer
import app.ui.binding.PrivacyPolicyBinding
import com.contentful.java.cda.rich.CDARichHyperLink
import com.contentful.java.cda.rich.CDARichNode
import com.google.gson.internal.LinkedTreeMap
import sg.torrodex.app.common.data.dto.wcms.TextCardResponse

class TnCActivity : MvpActivity<TextCardPresenter>(), TextCardView {

    private val binding: PrivacyPolicyBinding by lazy {
        PrivacyPolicyBinding.inflate(layoutInflater)
    }

    companion object {

        /**
         * Matches only hyperlink nodes whose data is a LinkedTreeMap with a non-empty uri value;
         * every other node gets the renderer's default handling.
         */
        private fun isValidLink(context: RichDocumentContext?, node: CDARichNode): Boolean {
            node.let {
                if (node is CDARichHyperLink) {
                    val data = node.data
                    if (data != null && data is LinkedTreeMap<*, *>) {
                        val map = data as LinkedTreeMap<String, Any>
                        val uri = map["uri"].toString()
                        return uri.isNotEmpty()
                    }
                }
            }
            return false
        }

        /**
         * Builds an anchor from the link's first child, rendered by a fresh renderer that has no
         * custom link handling. The uri is HTML-escaped, so a&b becomes a&amp;b in the href. An
         * empty string is returned when the node does not match.
         */
        private fun buildLinkHtml(context: RichDocumentContext, node: CDARichNode): String {

            node.let {
                if (node is CDARichHyperLink) {
                    val data = node.data
                    if (data != null && data is LinkedTreeMap<*, *>) {
                        val map = data as LinkedTreeMap<String, Any>
                        val uri = map["uri"].toString()

                        if (uri.isEmpty()) {
                            return@let
                        }

                        val renderer = RichTextRenderer()
                        val renderContext = RichDocumentContext()
                        val content = renderer.render(renderContext, node.content.first()) as String?
                        return  "<a href='${TextUtils.htmlEncode(uri)}'>$content</a>"
                    }
                }
            }

            return ""
        }

    }

    override fun showTextCard(textCardResponse: TextCardResponse?) {
        binding.lottieProductLoad.visibility = View.GONE
        val renderer = RichTextRenderer()
        // The filter decides which nodes the converter handles, so both apply the same hyperlink
        // and uri checks.
        renderer.register(
            NodeFilter { context, node -> isValidLink(context,node) },
            NodeConverter { context, node -> buildLinkHtml(context,node)
            }
        )
        val renderContext = RichDocumentContext()
        textCardResponse?.contentBody?.let { content ->
            val htmlContent = renderer.render(renderContext, content) as String?
            htmlContent?.let {
                // The HTML is loaded with an empty base URL as UTF-8 text/html. Nothing is loaded
                // when the card, its body or the rendered HTML is null.
                binding.container.loadDataWithBaseURL("", it, "text/html", "UTF-8", "")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        if (intent.hasExtra("EXTRA_NAME"))
            binding.toolbar.title = intent.getStringExtra("EXTRA_NAME") ?: ""

        presenter?.loadTextCard(intent.extras?.getString("EXTRA_CONTENT_HEADLINE"))

        binding.lottieProductLoad.visibility = View.VISIBLE
        binding.lottieProductLoad.playAnimation()
        binding.toolbar.setOnBackButtonClick { finish() }
    }
}
