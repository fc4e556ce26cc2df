/*
 * Holds fixed screen choices and small view helpers: a portrait-only orientation, a frame shape
 * that can be changed globally, and visibility and click wrappers.
 */
package uz.myid.android.sdk

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.ImageView

enum class FrameShape { ELLIPSE, RECTANGLE }

class ImageConfig {
    class TargetSize(val aspectRatio: Int)
}

object ScreenSettings {

    var frameShape = FrameShape.ELLIPSE

    fun orientation() = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

    fun aspectRatio(activity: Activity) = activity.resources.displayMetrics.run {
        // The result is 1 when the long side exceeds 1.55 times the short side. For 1080x2340,
        // 2340 > 1674 gives 1. For 1080x1440, 1440 ≤ 1674 gives 0.
        if (maxOf(widthPixels, heightPixels) > 1.55 * minOf(widthPixels, heightPixels)) 1 else 0
    }
}

object ViewUtils {

    fun show(view: View) = setVisible(view, true)

    fun hide(view: View) = setVisible(view, false)

    /**
     * Hiding uses GONE, so a hidden view also gives up its layout space.
     */
    fun setVisible(view: View, visible: Boolean) = view.setVisibility(if (visible) View.VISIBLE else View.GONE)

    fun setOnClick(view: View, action: () -> Unit) = view.setOnClickListener { action() }
}

object PoweredByHelper {
    fun bind(view: ImageView) = view.setImageResource(R.drawable.img_powered_by)
}
