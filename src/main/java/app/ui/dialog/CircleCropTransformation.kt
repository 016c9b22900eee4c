/*
 * Ion bitmap transform that cuts the centred square out of an image and paints it as a circle on a
 * new bitmap of the same size.
 */
package app.ui.dialog

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.koushikdutta.ion.bitmap.Transform

class CircleCropTransformation : Transform {

    override fun transform(source: Bitmap): Bitmap {
        val width = source.width
        val size = Math.min(width, source.height)
        // For a 400x300 source, size is 300 and the square starts at x=50, y=0.
        val x = (width - size) / 2
        val y = (source.height - size) / 2
        val squared = Bitmap.createBitmap(source, x, y, size, size)
        if (squared != source) source.recycle()
        val bitmap = Bitmap.createBitmap(size, size, source.config)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.shader = BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.isAntiAlias = true
        val r = size / 2f
        canvas.drawCircle(r, r, r, paint)
        squared.recycle()
        return bitmap
    }

    /**
     * Ion uses this key to tell transformed bitmaps apart in its cache.
     */
    override fun key(): String {
        return "circle"
    }
    
}
