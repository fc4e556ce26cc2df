/*
 * Robolectric tests of FaceDetectionScreen. A refused camera permission must finish the screen.
 * After a pause and resume with the permission granted, analyzeFrame must still reach the frame's
 * toBitmap.
 */
package uz.myid.android.sdk

import android.Manifest.permission.CAMERA
import android.content.pm.PackageManager.PERMISSION_DENIED
import androidx.camera.core.ImageProxy
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import uz.myid.android.sdk.presentation.identification.FaceDetectionScreen

@RunWith(RobolectricTestRunner::class)
class FaceDetectionScreenTest {

    @Test
    fun closesWhenTheCameraIsRefused() {
        val screen = buildActivity(FaceDetectionScreen::class.java).setup().get()
        // Delivers a denial straight to the activity, without a real permission dialog.
        screen.onRequestPermissionsResult(0, arrayOf(CAMERA), intArrayOf(PERMISSION_DENIED))
        assertTrue(screen.isFinishing)
    }

    @Test(expected = NotImplementedError::class)
    fun analyzesFramesAgainAfterAPause() {
        shadowOf(getApplication()).grantPermissions(CAMERA)
        buildActivity(FaceDetectionScreen::class.java).setup().pause().resume().get().analyzeFrame(object : ImageProxy {
            override fun toBitmap() = TODO()
            override fun close() {}
        })
    }
}
