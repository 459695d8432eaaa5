/*
 * Maps a name to a drawable resource id, and holds two avatar id arrays that match position by
 * position. A fixed set of names returns built-in icons directly. Any other name is looked up by
 * resource name, with hyphens turned into underscores only for isVitamin. Any exception returns
 * the placeholder instead.
 */
package app.util

import android.content.Context
import android.content.res.Resources
import sg.torrodex.app.R

object DrawableResolver {

    fun getDrawableId(context: Context, flagName: String, type: DrawableType?): Int {
        return try {
            when (flagName) {
                "return-and-exchange" -> return R.drawable.ic_vtmn_repeat
                "question-mark" -> return R.drawable.ic_vtmn_question
                "person" -> return R.drawable.ic_vtmn_user
                "target" -> return R.drawable.ic_vtmn_focus
                "smiley-face" -> return R.drawable.ic_vtmn_emotion
                "thumbs-up" -> return R.drawable.ic_vtmn_thumb_up
                "delivery-truck" -> return R.drawable.ic_vtmn_truck
                "shield-card-secure-payment" -> return R.drawable.ic_vtmn_secure_payment
                "group-of-people" -> return R.drawable.ic_vtmn_group
                else -> {}
            }
            var flgname = ""
            val resources: Resources = context.resources

            // For example "shop-bag" is looked up as "shop_bag" with isVitamin, and as "shop-bag"
            // with isFlag or null.
            when(type) {
                // resource names cannot contain '-'
                DrawableType.isVitamin -> flgname += flagName.replace("-", "_")
                DrawableType.isFlag -> flgname += flagName
                null -> flgname += flagName
            }

            // getIdentifier returns 0 when no drawable has that name, so an unknown name gives 0;
            // the placeholder is returned only when an exception is thrown.
            resources
                .getIdentifier(flgname, "drawable", context.packageName)

        } catch (e: Exception) {
            e.reportError()
            R.drawable.ic_placeholder_decathlon
        }
    }
    /**
     * The avatars to pick from, as drawn when chosen (the avatar grid's selected cell and the
     * account screen). flagIds holds the same avatars, at the same positions, as drawn when not
     * chosen.
     */
    val vitaminIds: IntArray = intArrayOf(
        R.drawable.ic_avatar_1, R.drawable.ic_avatar_2, R.drawable.ic_avatar_3,
        R.drawable.ic_avatar_4, R.drawable.ic_avatar_5, R.drawable.ic_avatar_6
    )
    /**
     * Index i here and in vitaminIds is the same avatar, so both arrays must keep the same order
     * and length.
     */
    val flagIds: IntArray = intArrayOf(
        R.drawable.ic_avatar_1_unselected, R.drawable.ic_avatar_2_unselected, R.drawable.ic_avatar_3_unselected,
        R.drawable.ic_avatar_4_unselected, R.drawable.ic_avatar_5_unselected, R.drawable.ic_avatar_6_unselected
    )

    enum class DrawableType {
        isVitamin,
        isFlag
    }
}
