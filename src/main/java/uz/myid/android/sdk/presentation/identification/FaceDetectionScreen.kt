/*
 * Runs a face-scanning camera screen: it shows a live preview, feeds analysis frames to a
 * FaceDetector drawing on graphicView, and takes a picture when finishCapture is called. onCreate
 * lays out the views, requests camera permission if it is missing, and otherwise configures and
 * binds the camera controller before starting detection. This activity is registered as the
 * CameraListener on graphicView, and the stopped flag shared by those callbacks blocks new
 * messages and a second capture once capture begins. onPause and onDestroy close the detector, and
 * onResume rebuilds it only if one already exists.
 */
package uz.myid.android.sdk.presentation.identification

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.camera.core.ImageProxy
import androidx.constraintlayout.widget.ConstraintLayout
import uz.myid.android.sdk.ActivityHelper
import uz.myid.android.sdk.AndroidCompat
import uz.myid.android.sdk.AnalyzeException
import uz.myid.android.sdk.BaseActivity
import uz.myid.android.sdk.BtnBackProvider
import uz.myid.android.sdk.CameraConfigProvider
import uz.myid.android.sdk.CameraControllerProvider
import uz.myid.android.sdk.CameraListener
import uz.myid.android.sdk.CaptureCompleteListener
import uz.myid.android.sdk.ContentPreviewProvider
import uz.myid.android.sdk.FaceDetector
import uz.myid.android.sdk.FaceResultCallback
import uz.myid.android.sdk.FrameShape
import uz.myid.android.sdk.GraphicViewProvider
import uz.myid.android.sdk.ImageConfig
import uz.myid.android.sdk.ImgCheckProvider
import uz.myid.android.sdk.ImgOrgLogoProvider
import uz.myid.android.sdk.ImgPoweredByProvider
import uz.myid.android.sdk.OrgLogoResProvider
import uz.myid.android.sdk.PermissionResultCallback
import uz.myid.android.sdk.PoweredByHelper
import uz.myid.android.sdk.PreviewViewProvider
import uz.myid.android.sdk.R
import uz.myid.android.sdk.ScreenSettings
import uz.myid.android.sdk.TvMessageProvider
import uz.myid.android.sdk.ViewUtils

class FaceDetectionScreen: BaseActivity(), CameraListener {

    /**
     * Each view is resolved lazily by its provider on first use, which here first happens in
     * setupView, after setContentView.
     */
    private val btnBack by lazy(BtnBackProvider(this))
    private val imgOrgLogo by lazy(ImgOrgLogoProvider(this))
    private val imgPoweredBy by lazy(ImgPoweredByProvider(this))
    private val tvMessage by lazy(TvMessageProvider(this))
    private val previewView by lazy(PreviewViewProvider(this))
    private val graphicView by lazy(GraphicViewProvider(this))
    private val imgCheck by lazy(ImgCheckProvider(this))
    private val contentPreview by lazy(ContentPreviewProvider(this))

    private val cameraController by lazy(CameraControllerProvider(this))
    private val cameraConfig by lazy(CameraConfigProvider)
    private val orgLogoRes by lazy(OrgLogoResProvider)

    /**
     * Stays null until startDetection succeeds, and onResume treats null as meaning detection was
     * never started.
     */
    private var faceDetector: FaceDetector? = null
    /**
     * Set by finishCapture and reset to false in setupView.
     */
    private var stopped: Boolean = false

    private val permissionLauncher = ActivityHelper.registerPermissionLauncher(this, PermissionResultCallback(this))

    override fun showMessage(message: String) {
        if (stopped) return
        tvMessage.text = message
    }

    /**
     * Returns early if capture has already started, so only the first call takes a picture; the
     * result goes to CaptureCompleteListener on the main executor.
     */
    override fun finishCapture() {
        if (stopped) return
        stopped = true
        ViewUtils.hide(imgCheck)
        cameraController.takePicture(AndroidCompat.getMainExecutor(this), CaptureCompleteListener(this))
    }

    override fun showCheckImage() {
        ViewUtils.show(imgCheck)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_face_scan)

        ActivityHelper.setupWindow(this)
        requestedOrientation = ScreenSettings.orientation()

        setupView()

        // Without camera permission this returns before the camera is configured or detection
        // starts, so faceDetector stays null.
        if (!listOf(Manifest.permission.CAMERA).all {
                AndroidCompat.checkSelfPermission(baseContext, it) == PackageManager.PERMISSION_GRANTED
            }
        ) {
            permissionLauncher.launch(Manifest.permission.CAMERA)
            return
        }

        cameraController.run {
            bindToLifecycle(this@FaceDetectionScreen)
            setCameraConfig(cameraConfig)
            setAnalysisTargetSize(ImageConfig.TargetSize(0))
            setCaptureTargetSize(ImageConfig.TargetSize(0))
            setPreviewTargetSize(ImageConfig.TargetSize(ScreenSettings.aspectRatio(this@FaceDetectionScreen)))
            setCaptureMode(0)
            setEnabledUseCases(3)
        }
        // Detection is installed before previewView receives the controller.
        startDetection()

        previewView.setController(cameraController)
    }

    private fun setupView() {
        ActivityHelper.setupStatusBar(this)
        ActivityHelper.setupNavigationBar(this)

        // An ELLIPSE frame gets 3:4 and every other shape 1:1, and the same ratio goes to both the
        // preview and the overlay.
        val aspectRatio = when (ScreenSettings.frameShape) {
            FrameShape.ELLIPSE -> "3:4"
            else -> "1:1"
        }
        (previewView.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = aspectRatio
        (graphicView.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = aspectRatio

        stopped = false
        graphicView.setCameraListener(this)

        ViewUtils.hide(contentPreview)
        ViewUtils.setOnClick(btnBack) { this.finish() }

        PoweredByHelper.bind(imgPoweredBy)

        val resourceId = orgLogoRes
        // A null resource hides the logo, and a non-null one shows it and sets its image.
        ViewUtils.setVisible(imgOrgLogo, resourceId!= null)

        if (resourceId != null) {
            imgOrgLogo.setImageResource(resourceId)
        }
    }

    private fun startDetection() {
        // Any earlier detector is closed before a new one replaces it; if construction throws, the
        // activity finishes without installing an analyzer.
        faceDetector?.close()
        faceDetector = try {
            FaceDetector(graphicView)
        } catch (t: Throwable) {
            finish()
            return
        }

        cameraController.run {
            // The old analyzer is cleared first, so only the newly set callback receives frames.
            clearAnalyzer()
            setAnalyzer(AndroidCompat.getMainExecutor(this@FaceDetectionScreen), FaceResultCallback(this@FaceDetectionScreen))
        }
    }

    override fun onResume() {
        super.onResume()
        // This rebuilds the detector that onPause closed, and does nothing while the field is
        // still null.
        faceDetector?.let { startDetection() }
    }

    override fun onPause() {
        super.onPause()
        faceDetector?.close()
    }

    override fun onDestroy() {
        super.onDestroy()
        faceDetector?.close()
    }

    // Frames that fail analysis are skipped.
    fun analyzeFrame(frame: ImageProxy) {
        // With no detector this call does nothing; only AnalyzeException is caught, so any other
        // exception still propagates.
        try {
            faceDetector?.process(frame)
        } catch (e: AnalyzeException) {
        }
    }
}
