package app.extensions

import android.content.Context
import android.media.SoundPool
import sound.BundleSizeSelectMainAdapter

// Loads from a raw resource id, else from a raw resource or an asset matching the asset name.
fun SoundPool.load(context: Context, sound: BundleSizeSelectMainAdapter) = when {
    sound.resourceId() != 0 -> load(context, sound.resourceId(), 1)
    sound.assetName() != null -> {
        // The lookup drops everything from the first dot, so "beep.wav" searches raw "beep". An
        // unmatched name falls back to the asset file.
        context.getResourceByName(sound.assetName()!!.split(".").first()).takeIf { it > 0 }
            ?.let { load(context, it, 1) }
            ?: context.openAssetFd(sound.assetName()!!).use { load(it, 1) }
    }
    else -> 0
}
