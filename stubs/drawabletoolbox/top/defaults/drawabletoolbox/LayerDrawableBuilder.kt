// Stand-in for top.defaults.drawabletoolbox's LayerDrawableBuilder (not served by any registry here):
// stacks drawables in the order added; a() and b() are the short names the chat library calls.
package top.defaults.drawabletoolbox

import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable

class LayerDrawableBuilder {
    private val layers = mutableListOf<Drawable>()

    fun a(drawable: Drawable) = apply { layers.add(drawable) }

    fun b(): LayerDrawable = LayerDrawable(layers.toTypedArray())
}
