/*
 * Shows one product-info section inside a bottom sheet, listing its entries in a RecyclerView
 * driven by ProductInfoAdapter2. onCreateView must run before onViewCreated: it reads the
 * parcelable section from the arguments into productInfo and works out toolbarTitle, and
 * onViewCreated reads both. onViewCreated then sets up the toolbar and back-key dismissal and
 * fills the adapter. Sections whose type is not the composition label get their flat list of
 * entries, and the composition section is regrouped by propertyID into CompositionAdviceItem rows.
 */
package sg.torrodex.app.home.productDetails

import app.adapter2.ProductInfoAdapter2
import app.adapter2.ProductInfoAdapter2.CompositionAdviceItem
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import base.BaseBottomSheetDialogFragment
import com.google.android.material.appbar.MaterialToolbar
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import app.util.toLowerCaseLocale
import app.util.capitalizeFirst

class ProductInfoFragment : BaseBottomSheetDialogFragment<ProductDetailsPresenter2>(false), ProductInfoView {
    private var source: String? = null
    private var productInfo: ProductResponseNew.ProductInfo? = null

    private var toolbarTitle : String = ""
    companion object {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.attributes?.windowAnimations = R.style.DialogAnimation
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_product_info, container, false).apply {
            // getString with a default covers a missing key, and the elvis covers a null arguments
            // bundle, so source is never null.
            source = arguments?.getString("source", "HomeActivity") ?: "HomeActivity"
            // Reset so the toolbar stays blank when the arguments hold no usable section.
            toolbarTitle = ""
            arguments?.let {
                if(it.containsKey("TAG_PRODUCT_INFO_ITEM") &&
                    it.getParcelable<ProductResponseNew.ProductInfo>(
                        "TAG_PRODUCT_INFO_ITEM"
                    ) != null) {
                    productInfo = it.getParcelable("TAG_PRODUCT_INFO_ITEM")
                    val compositionLabel = getString(R.string.app_composition_label)
                    // Example: a section whose type equals the localized composition label is
                    // titled with the concept label, while a section typed "Features" keeps
                    // "Features" as its title and a null type gives an empty title.
                    toolbarTitle = if (compositionLabel == productInfo?.type) {
                        getString(R.string.app_product_concept_label)
                    } else {
                        productInfo?.type ?: ""
                    }

                }


            }
            // presenter is nullable, so attach is skipped when no presenter is set.
            presenter?.attach()
        }
    }



    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        view.findViewById<MaterialToolbar>(R.id.toolbar)?.setTitle(toolbarTitle)
        view.findViewById<MaterialToolbar>(R.id.toolbar)?.setNavigationOnClickListener {
            dialog?.dismiss()
        }
        dialog?.setOnKeyListener(object : DialogInterface.OnKeyListener {

            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean {
                // Dismissing only on ACTION_UP closes the sheet once per press rather than on both
                // the down and up events.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP){
                    dialog?.dismiss()
                }

                return false // pass on to be processed as normal
            }
        })

        productInfo?.let { product ->
            view.findViewById<RecyclerView>(R.id.rvProductInfoDetails)?.apply {
                adapter = ProductInfoAdapter2(product.type ?: "", context ?: requireContext())
                // Adding a decoration each time a view is created on the same RecyclerView would
                // stack the spacing.
                if (this.itemDecorationCount == 0) {
                    // only setup once
                    this.addItemDecoration(ProductInfoAdapter2.SpacingItemDecoration())
                }
            }
            // For non-composition sections, null entries are removed and a null info list becomes
            // an empty list.
            if(getString(R.string.app_composition_label) != product.type) {
                (view.findViewById<RecyclerView>(R.id.rvProductInfoDetails)
                    .adapter as ProductInfoAdapter2).properties = product.info?.filterNotNull() ?: listOf()
            } else {
                val compositionAdviceItemList = mutableListOf<CompositionAdviceItem>()
                product.info?.let { properties ->
                    if (properties.isNotEmpty()) {
                        // groupBy keeps first-seen key order, so two COMPONENT entries followed by
                        // one CARE_SYMBOL entry give two groups: COMPONENT first, then
                        // CARE_SYMBOL.
                        val groupedItems = properties.filterNotNull().groupBy { item ->
                            item.propertyID
                        }
                        for (items in groupedItems.entries) {
                            if (items.value.isEmpty()) {
                                continue
                            } else {
                                // Entries with a null or empty value are dropped, and a group left
                                // with none adds no row.
                                val filteredItems = items.value.filter { item -> !item.value.isNullOrEmpty() }
                                if (filteredItems.isNotEmpty()) {
                                    // A group keyed by a null propertyID is skipped. Keys other
                                    // than those matched below also add nothing.
                                    val type = items.key ?: continue
                                    when (type) {
                                        "COMPONENT" -> {
                                            val item = filteredItems.first()
                                            compositionAdviceItemList.add(CompositionAdviceItem().apply {
                                                title =
                                                    item.name?.toLowerCaseLocale()?.capitalizeFirst()
                                                // Values pass through toLowerCaseLocale and
                                                // capitalizeFirst and are joined with "," and no
                                                // space. A null result adds an empty string between
                                                // commas.
                                                value =
                                                    filteredItems.joinToString(",") {filteredItem->
                                                        filteredItem.value?.toLowerCaseLocale()?.capitalizeFirst() ?: ""
                                                    }
                                                // Component rows carry their content in the joined
                                                // value, so no property list is attached.
                                                this.properties = listOf()
                                            })
                                        }
                                        "APPROVED_BY", "CARE_SYMBOL", "STORAGE_ADVICE", "TEST", "USE_RESTRICTION" -> {
                                            compositionAdviceItemList.add(CompositionAdviceItem().apply {
                                                // CARE_SYMBOL rows take the localized
                                                // care-instruction label as title. The other listed
                                                // types use the first entry's name, or "" when it is
                                                // null.
                                                title =
                                                    if (type == "CARE_SYMBOL") getString(R.string.app_care_instruction_label)
                                                        .toLowerCaseLocale()?.capitalizeFirst() else filteredItems.first().name?.toLowerCaseLocale()
                                                        ?.capitalizeFirst() ?: ""
                                                // These types keep each filtered entry as a property
                                                // instead of joining them into one value.
                                                this.properties = filteredItems
                                            })
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
                (view.findViewById<RecyclerView>(R.id.rvProductInfoDetails)
                    .adapter as ProductInfoAdapter2).compositionItems = compositionAdviceItemList
            }

        }

        // The base implementation runs only after the toolbar, key listener and adapter are set
        // up.
        super.onViewCreated(view, savedInstanceState)
    }
}
