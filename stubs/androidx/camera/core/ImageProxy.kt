// Stand-in for CameraX's ImageProxy: a camera frame that can be made into a bitmap.
package androidx.camera.core

import android.graphics.Bitmap

interface ImageProxy : AutoCloseable {
    fun toBitmap(): Bitmap
}
