package rx.library.kit.loading

import android.content.Context
import android.content.res.ColorStateList
import android.widget.ProgressBar

import androidx.annotation.ColorInt

/**
 * The spinner of the loading dialog: an indeterminate ProgressBar of a set colour and size.
 */
class LoadingView(context: Context) : ProgressBar(context) {
    private var size = 0

    fun setColor(@ColorInt color: Int) {
        indeterminateTintList = ColorStateList.valueOf(color)
    }

    /**
     * Width and height in pixels.
     */
    fun setSize(px: Int) {
        size = px
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(size, size)
    }
}
