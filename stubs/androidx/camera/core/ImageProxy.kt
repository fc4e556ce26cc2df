// Stand-in for CameraX's ImageProxy: a camera frame.
package androidx.camera.core

import android.graphics.Bitmap

/**
 * Unlike CameraX's ImageProxy, this has no size, format or planes.
 */
interface ImageProxy : AutoCloseable {
    fun toBitmap(): Bitmap
}
