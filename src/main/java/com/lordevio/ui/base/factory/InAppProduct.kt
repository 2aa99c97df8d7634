package com.lordevio.ui.base.factory

/**
 * One product under one or more SKUs. The first SKU is the one on sale; the others are older or
 * test SKUs that still count as owning the product.
 */
class InAppProduct(vararg skus: String) {
    private val skuList = skus.toList()

    val sku: String get() = skuList.first()

    fun getSkus(): List<String> = skuList

    fun hasSku(sku: String): Boolean = sku in skuList

    override fun toString(): String = sku
}
