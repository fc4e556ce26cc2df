// Stand-in for CameraX's controller and preview. No camera: frames come through analyze().
package androidx.camera.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.camera.core.ImageProxy
import java.util.concurrent.Executor

class LifecycleCameraController(context: Context) {

    private var analyzer: ((ImageProxy) -> Unit)? = null
    private var lastFrame: ImageProxy? = null

    fun bindToLifecycle(owner: Any) {}
    fun setCameraConfig(config: Int) {}
    fun setAnalysisTargetSize(size: Any) {}
    fun setCaptureTargetSize(size: Any) {}
    fun setPreviewTargetSize(size: Any) {}
    fun setCaptureMode(mode: Int) {}
    fun setEnabledUseCases(useCases: Int) {}
    fun clearAnalyzer() { analyzer = null }

    fun setAnalyzer(executor: Executor, analyzer: (ImageProxy) -> Unit) {
        this.analyzer = { executor.execute { analyzer(it) } }
    }

    /**
     * Unlike CameraX, which captures a new image, this replays the last analyzed frame and does
     * nothing before the first one.
     */
    fun takePicture(executor: Executor, callback: (ImageProxy) -> Unit) = lastFrame?.let { executor.execute { callback(it) } }

    fun analyze(frame: ImageProxy) {
        lastFrame = frame
        analyzer?.invoke(frame)
    }
}

class PreviewView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    fun setController(controller: LifecycleCameraController) {}
}
