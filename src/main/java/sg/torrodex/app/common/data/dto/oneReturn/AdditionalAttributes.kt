/*
 * Declares an empty class with no fields, methods or parcel support.
 */
package sg.torrodex.app.common.data.dto.oneReturn

class AdditionalAttributes
