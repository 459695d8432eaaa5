/*
 * Gson request body that carries one coupon code under the JSON key "coupon".
 */
package sg.torrodex.app.common.data.dto.cart.coupon

import com.google.gson.annotations.SerializedName

class ApplyCouponRequest(@SerializedName("coupon")val couponCode:String)
