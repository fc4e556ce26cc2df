// Stand-in for ConstraintLayout: a FrameLayout whose children hold a ratio.
package androidx.constraintlayout.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class ConstraintLayout(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    override fun generateLayoutParams(attrs: AttributeSet) = LayoutParams(context, attrs)

    class LayoutParams(context: Context, attrs: AttributeSet) : FrameLayout.LayoutParams(context, attrs) {
        // Never filled from XML here, unlike ConstraintLayout's layout_constraintDimensionRatio.
        var dimensionRatio: String? = null
    }
}
