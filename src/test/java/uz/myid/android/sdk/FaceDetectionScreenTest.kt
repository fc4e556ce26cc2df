package uz.myid.android.sdk

import android.Manifest
import android.content.pm.PackageManager
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import uz.myid.android.sdk.presentation.identification.FaceDetectionScreen

@RunWith(RobolectricTestRunner::class)
class FaceDetectionScreenTest {

    @Test
    fun closesWhenTheCameraIsRefused() {
        val screen = Robolectric.buildActivity(FaceDetectionScreen::class.java).setup().get()
        screen.onRequestPermissionsResult(0, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(screen.isFinishing)
    }
}
