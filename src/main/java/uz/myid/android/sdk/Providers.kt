/*
 * Factories that each hand the face screen one dependency when invoked. ViewProvider subclasses
 * look up a view by id, the camera provider builds a controller, and the objects return fixed or
 * globally set values.
 */
package uz.myid.android.sdk

import android.app.Activity
import android.hardware.camera2.CameraCharacteristics
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.view.LifecycleCameraController
import androidx.camera.view.PreviewView

open class ViewProvider<T : View>(private val activity: Activity, private val id: Int) : () -> T {
    /**
     * The lookup runs on every invoke, so it must come after the layout is set. requireViewById
     * throws instead of returning null when the id is absent.
     */
    override fun invoke(): T = activity.requireViewById(id)
}

class BtnBackProvider(activity: Activity) : ViewProvider<View>(activity, R.id.btn_back)
class ImgOrgLogoProvider(activity: Activity) : ViewProvider<ImageView>(activity, R.id.img_org_logo)
class ImgPoweredByProvider(activity: Activity) : ViewProvider<ImageView>(activity, R.id.img_powered_by)
class TvMessageProvider(activity: Activity) : ViewProvider<TextView>(activity, R.id.tv_message)
class PreviewViewProvider(activity: Activity) : ViewProvider<PreviewView>(activity, R.id.preview_view)
class GraphicViewProvider(activity: Activity) : ViewProvider<GraphicView>(activity, R.id.graphic_view)
class ImgCheckProvider(activity: Activity) : ViewProvider<View>(activity, R.id.img_check)
class ContentPreviewProvider(activity: Activity) : ViewProvider<View>(activity, R.id.content_preview)

class CameraControllerProvider(private val activity: Activity) : () -> LifecycleCameraController {
    /**
     * Each invoke builds a new controller, so callers should invoke this once and keep the result.
     */
    override fun invoke() = LifecycleCameraController(activity)
}

object CameraConfigProvider : () -> Int {
    override fun invoke() = CameraCharacteristics.LENS_FACING_FRONT
}

object OrgLogoResProvider : () -> Int? {
    /**
     * This is shared process-wide state. It stays null until assigned, and invoke returns it
     * unchanged.
     */
    var resId: Int? = null

    override fun invoke() = resId
}
