/*
 * Row kinds whose ordinals the order adapters use as view-type codes.
 */
package app.orders

enum class ItemType { Parcel, Summary }
