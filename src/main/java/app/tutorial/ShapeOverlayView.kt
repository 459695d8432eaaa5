package app.tutorial

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import ui.highlight.HighlightBase
import ui.highlight.RectHighlight

/**
 * View to display highlighted shapes on top of the screen.
 */
class ShapeOverlayView : View {
  var shapes: MutableList<HighlightBase>? = null
  /**
   * An alpha of 200 out of 255 darkens the screen but leaves content faintly visible.
   */
  var backgroundOverlayColor = Color.argb(200, 0, 0, 0)

  constructor(context: Context?) : super(context) {
    init()
  }

  private fun init() {
    shapes = ArrayList()
    isDrawingCacheEnabled = true

    setLayerType(LAYER_TYPE_SOFTWARE, null)
  }

  fun addShape(rectangle: RectHighlight) {
    // This assertion holds because init sets shapes, unless shapes is later set to null.
    shapes!!.add(rectangle)
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    // fill the canvas with the specified color
    canvas.drawColor(backgroundOverlayColor)

    // Iterate the shapes list and draw each highlighted element on the canvas
    for (shape in shapes!!) {
      // Shapes are drawn after the fill in list order, so later shapes paint over earlier ones.
      shape.draw(canvas)
    }
  }

  companion object
}
