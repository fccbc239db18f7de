// Stand-in for Android Compose's Bitmap.asImageBitmap(), which the desktop artifacts lack: the bitmap's
// pixels handed on to Compose's desktop ImageBitmap.
package androidx.compose.ui.graphics

import android.graphics.Bitmap
import java.awt.image.BufferedImage

fun Bitmap.asImageBitmap(): ImageBitmap {
    val pixels = IntArray(width * height).also { getPixels(it, 0, width, 0, 0, width, height) }
    return BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)
        .apply { setRGB(0, 0, width, height, pixels, 0, width) }.toComposeImageBitmap()
}
