/*
 * Routes one runtime permission request through BaseActivity. launch asks for a single permission,
 * and when the answer arrives the stored permissionCallback gets true or false.
 * registerPermissionLauncher must store the callback before launch, or the answer is dropped.
 * PermissionResultCallback recreates the activity on a grant and finishes it on a refusal. The
 * other helpers set window flags and bar colors, or forward to Context.
 */
package uz.myid.android.sdk

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.view.WindowManager

open class BaseActivity : Activity() {

    var permissionCallback: ((Boolean) -> Unit)? = null

    fun launch(permission: String) = requestPermissions(arrayOf(permission), 0)

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // The callback gets true only when every result is granted, since repeated grants collapse
        // into one set element. An empty array gives false, and the request code is not checked.
        permissionCallback?.invoke(grantResults.toSet() == setOf(PackageManager.PERMISSION_GRANTED))
    }
}

class PermissionResultCallback(private val activity: Activity) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) = if (granted) activity.recreate() else activity.finish()
}

object ActivityHelper {

    fun registerPermissionLauncher(activity: BaseActivity, callback: (Boolean) -> Unit) = activity.also { it.permissionCallback = callback }

    fun setupWindow(activity: Activity) = activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

    fun setupStatusBar(activity: Activity) = activity.window.setStatusBarColor(Color.BLACK)

    fun setupNavigationBar(activity: Activity) = activity.window.setNavigationBarColor(Color.BLACK)
}

object AndroidCompat {

    fun getMainExecutor(context: Context) = context.mainExecutor

    fun checkSelfPermission(context: Context, permission: String) = context.checkSelfPermission(permission)
}
