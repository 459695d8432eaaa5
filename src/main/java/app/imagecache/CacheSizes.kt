/*
 * Sizes image caches from device facts: a memory budget from the heap class times a fraction, and
 * a disk budget from the cache volume's capacity. It also picks a bitmap config and a decode
 * fraction by SDK level. memoryFraction's result fits memoryCacheBytes' memoryPercent, and
 * cacheDirectory's result fits diskCacheBytes. Each sizing call falls back to a fixed value when a
 * system query throws.
 */
package app.imagecache

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.os.Build
import android.os.StatFs
import androidx.core.content.ContextCompat
import java.io.File

object CacheSizes {
    fun cacheDirectory(context: Context): File {
        // Creates the directory if it is absent; the File is returned whether or not mkdirs
        // succeeds.
        return File(context.cacheDir, "image_cache").apply { mkdirs() }
    }

    fun memoryCacheBytes(context: Context, memoryPercent: Double): Long {
        val memoryClassMb = try {
            val activityManager = ContextCompat.getSystemService(context, ActivityManager::class.java)
                ?: error("System service of type ${ActivityManager::class.java} was not found.")
            // Apps that declare a large heap use largeMemoryClass, others memoryClass, both in
            // megabytes.
            val isLargeHeap = (context.applicationInfo.flags and ApplicationInfo.FLAG_LARGE_HEAP) != 0
            if (isLargeHeap) activityManager.largeMemoryClass else activityManager.memoryClass
        } catch (e: Exception) {
            // Any failure, including a missing ActivityManager, falls back to 256 MB.
            256
        }

        // Example: 0.2 * 256 * 1024 * 1024 = 53,687,091.2, truncated to 53,687,091 bytes.
        return (memoryPercent * memoryClassMb * 1024 * 1024).toLong()
    }

    fun memoryFraction(context: Context): Double {
        return try {
            val activityManager = ContextCompat.getSystemService(context, ActivityManager::class.java)
                ?: error("System service of type ${ActivityManager::class.java} was not found.")
            if (activityManager.isLowRamDevice) 0.15 else 0.2
        } catch (e: Exception) {
            0.2
        }
    }

    fun diskCacheBytes(cacheDirectory: File): Long {
        return try {
            val stats = StatFs(cacheDirectory.absolutePath)
            // Two percent of the volume's total bytes. A 64 GiB volume gives about 1.28 GiB,
            // clamped down to 250 MiB. A 256 MiB volume gives about 5.12 MiB, raised to 10 MiB.
            val estimatedBytes = 0.02 * stats.blockCountLong * stats.blockSizeLong
            estimatedBytes.toLong().coerceIn(10L * 1024 * 1024, 250L * 1024 * 1024)
        } catch (e: Exception) {
            // If StatFs throws, the 10 MiB floor is used.
            10L * 1024 * 1024
        }
    }

    fun bitmapByteCount(width: Int, height: Int, config: Bitmap.Config?): Int {
        return width * height * Bitmaps.bytesPerPixel(config)
    }

    fun preferredBitmapConfig(): Bitmap.Config {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // HARDWARE bitmaps exist only from API 26, so older devices get ARGB_8888.
            Bitmap.Config.HARDWARE
        } else {
            Bitmap.Config.ARGB_8888
        }
    }

    fun decodeFraction(): Double {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) 0.0 else 0.5
    }
}
