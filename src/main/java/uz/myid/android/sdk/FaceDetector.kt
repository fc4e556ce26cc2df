/*
 * Camera frames go to FaceDetector.process, which converts each frame to an RGB_565 bitmap because
 * android.media.FaceDetector only accepts that format. It then looks for at most one face and
 * passes the face's midpoint, or null, to GraphicView.onFace. GraphicView decides whether the face
 * sits in the middle third of the frame and tells its CameraListener to show a hint, show the
 * check image or finish capture. CaptureCompleteListener returns a captured frame as a bitmap
 * extra and finishes the activity.
 */
package uz.myid.android.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import androidx.camera.core.ImageProxy
import uz.myid.android.sdk.presentation.identification.FaceDetectionScreen

interface CameraListener {
    fun showMessage(message: String)
    fun finishCapture()
    fun showCheckImage()
}

class AnalyzeException(cause: Throwable) : Exception(cause)

class FaceDetector(private val graphicView: GraphicView) {

    private var closed = false

    /**
     * The use block closes the frame on every path: after close(), on a conversion failure and on
     * success.
     */
    fun process(frame: ImageProxy) = frame.use {
        if (closed) return@use
        val bitmap = try {
            it.toBitmap().copy(Bitmap.Config.RGB_565, false)
        } catch (e: RuntimeException) {
            throw AnalyzeException(e)
        }
        val faces = arrayOfNulls<android.media.FaceDetector.Face>(1)
        // findFaces returns how many faces it found, so 0 yields a null point.
        val found = android.media.FaceDetector(bitmap.width, bitmap.height, 1).findFaces(bitmap, faces)
        graphicView.onFace(if (found > 0) PointF().also { faces[0]!!.getMidPoint(it) } else null, bitmap.width, bitmap.height)
    }

    fun close() {
        closed = true
    }
}

class FaceResultCallback(private val screen: FaceDetectionScreen) : (ImageProxy) -> Unit {
    override fun invoke(frame: ImageProxy) = screen.analyzeFrame(frame)
}

class CaptureCompleteListener(private val activity: Activity) : (ImageProxy) -> Unit {
    override fun invoke(image: ImageProxy) {
        // The frame is closed right after toBitmap, so only the bitmap outlives this call.
        activity.setResult(Activity.RESULT_OK, Intent().putExtra("image", image.use { it.toBitmap() }))
        activity.finish()
    }
}

class GraphicView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private var listener: CameraListener? = null
    private var framed = false

    fun setCameraListener(listener: CameraListener) { this.listener = listener }

    fun onFace(face: PointF?, width: Int, height: Int) {
        // A face counts as inside when it is in the middle third on both axes. For width 480, x*3
        // must lie in 480..960, so x must be between 160 and 320.
        val inside = face != null && face.x * 3 in width.toFloat()..width * 2f && face.y * 3 in height.toFloat()..height * 2f
        when {
            !inside -> listener?.showMessage("Place your face in the middle of the frame")
            // framed is the previous frame's result, so finishCapture needs two inside frames in a
            // row. The first inside frame only shows the check image, and any outside frame resets
            // this.
            framed -> listener?.finishCapture()
            else -> listener?.showCheckImage()
        }
        framed = inside
    }
}
