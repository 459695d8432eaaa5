/*
 * Copies a CartItem's fields onto an existing LocalCartItem and returns that same receiver, so the
 * call can be chained.
 */
@file:JvmName("LocalCartItemKt")

package sg.torrodex.app.common.data.entity

import sg.torrodex.app.common.data.dto.userCartObjects.CartItem

/**
 * Fields not copied here, such as id, the totals and shippingTier, keep whatever values the
 * receiver already had.
 */
fun LocalCartItem.from(cartItem: CartItem): LocalCartItem =
    apply {
        itemName = cartItem.itemName
        itemId = cartItem.itemId
        modelId = cartItem.modelId
        itemColor = cartItem.itemColor
        itemImage = cartItem.itemImage
        itemSize = cartItem.itemSize
        itemQuantity = cartItem.itemQuantity
        itemType = cartItem.itemType
        itemCurrentPrice = cartItem.itemCurrentPrice
        itemPrice = cartItem.itemPrice
        itemDiscount = cartItem.itemDiscount
        // The cart item's stock is not used; every copy gets the same fixed 50.
        availableQuantity = 50
        weight = cartItem.itemWeight
        itemViewType = cartItem.viewType()
        brand = cartItem.brand
        productType = cartItem.productType
        originId = cartItem.originId
        partnerName = cartItem.partnerName
        skuId = cartItem.skuId
        optionId = cartItem.optionId
    }
