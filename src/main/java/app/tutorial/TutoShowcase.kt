/*
 * Builds a dimmed tutorial overlay over an activity's content view, with rectangles and clickable
 * hole views over chosen views. create makes a hidden, transparent FrameLayout that holds a
 * ShapeOverlayView, and attachTo adds it to android.R.id.content. forView returns ViewActions,
 * whose showAfterLayout waits for the target view's next pre-draw before it adds a highlight and a
 * hole view at the target's on-screen position. show fades the container in. showOnce does so only
 * for a key not yet stored in SHARED_TUTO preferences. dismiss fades it out, detaches it and
 * notifies the listener.
 */
package app.tutorial

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListenerAdapter
import sg.torrodex.app.R
import ui.highlight.RectHighlight

/**
 * Tutorial overlay shown on top of an activity's content that highlights chosen views.
 */
class TutoShowcase private constructor(activity: Activity) {

  /**
   * dismissOnTouch becomes the highlight's isHighlighted flag, and clickListener becomes the hole
   * view's click handler.
   */
  class ShowcaseOptions {
    var enabled = true
    var delay: Int? = 0
    var duration: Int? = 300
    var clickListener: View.OnClickListener? = null
    var dismissOnTouch = false
  }

  /**
   * Lets a chain that ends in showAfterLayout finish with showOnce(key).
   */
  open class ShowcaseActions(private val viewActions: ViewActions) {
    fun showOnce(key: String?): TutoShowcase = viewActions.showOnce(key)
  }

  companion object {

    fun create(activity: Activity): TutoShowcase {
      return TutoShowcase(activity)
    }

  }

  /**
   * Listener fired when the showcase is dismissed
   */
  interface OnDismissListener {
    fun onDismiss()
  }

  private var listener: OnDismissListener? = null
  /**
   * showOnce and hasShown check only whether a key is present, not the value stored under it.
   */
  private val prefs: SharedPreferences = activity.getSharedPreferences("SHARED_TUTO", Context.MODE_PRIVATE)
  val container = FrameLayout(activity)
  private val overlay = ShapeOverlayView(activity)
  /**
   * Set in attachTo and read when forView is called, so call forView after attachTo.
   */
  private var fitsSystemWindows = false

  /**
   * The container starts gone and at zero alpha so that show can fade it in from invisible.
   */
  init {
    container.id = R.id.tutContainer
    container.visibility = View.GONE
    ViewCompat.setAlpha(container, 0f)
  }

  fun attachTo(activity: Activity): TutoShowcase {
    val parent = activity.window?.let { (it.decorView as ViewGroup).findViewById<ViewGroup>(android.R.id.content) }
    // With no window or content view, nothing is attached and the chain continues.
    parent ?: return this
    // Both -1 values mean MATCH_PARENT, so the overlay covers the whole content area.
    parent.addView(this.container, -1, -1)
    container.addView(this.overlay, -1, -1)
    // Copied from the content's first child, or false if there is none; getStatusBarHeight uses
    // it.
    fitsSystemWindows = parent.getChildAt(0)?.getFitsSystemWindows() ?: false
    return this
  }

  fun dismiss() {
    ViewCompat.animate(container)
        .alpha(0f)
        .setDuration(container.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong())
        .setListener(object : ViewPropertyAnimatorListenerAdapter() {
          override fun onAnimationEnd(view: View) {
            super.onAnimationEnd(view)
            (view.parent as? ViewGroup)?.removeView(view)
            listener?.onDismiss()
          }
        })
        .start()
  }

  /**
   * Sets the listener invoked when this showcase is dismissed.
   *
   * @param listener The listener to notify
   * @return the showcase for chaining further calls.
   */
  fun setListener(listener: OnDismissListener): TutoShowcase {
    this.listener = listener
    return this
  }

  fun show(): TutoShowcase {
    container.visibility = View.VISIBLE

    ViewCompat.animate(container)
        .alpha(1f)
        .setDuration(container.resources.getInteger(android.R.integer.config_longAnimTime).toLong())
        .start()

    // The container becomes clickable, so it takes touches that would otherwise reach the views
    // beneath it.
    container.setOnClickListener {}

    return this
  }

  fun showOnce(key: String?): TutoShowcase {
    if (!prefs.contains(key)) {
      show()
      // The key is stored after show, so later calls with the same key only return this.
      prefs.edit().putString(key, key).apply()
    }

    return this
  }

  fun dismissOnClickOf(viewId: Int): TutoShowcase {
    // Searches only inside the container, so the view must already be added, for example through
    // addFullScreenView.
    container.findViewById<View>(viewId)?.setOnClickListener { dismiss() }
    return this
  }

  fun hasShown(key: String?) = prefs.contains(key)

  fun forView(view: View?) = ViewActions(this, view, fitsSystemWindows)

  fun addFullScreenView(view: View?): TutoShowcase {
    container.addView(view, -1, -1)
    return this
  }

  class ViewActions internal constructor(private val tutoShowcase: TutoShowcase, private val view: View?, private val fitsSystemWindow: Boolean) {

    private var options = ShowcaseOptions()

    /**
     * Global rects include the status bar, so this offset converts them to content coordinates; it
     * is 0 if fitsSystemWindows is set or the dimension is missing.
     */
    private fun getStatusBarHeight(): Int {
      if (fitsSystemWindow) {
        return 0
      }
      val resources: Resources = view!!.context.resources
      val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
      return if (resourceId > 0) {
        resources.getDimensionPixelSize(resourceId)
      } else 0
    }

    @JvmOverloads
    fun showAfterLayout(additionalRadiusRatio: Float = 0f) : ShowcaseStep {
      val view = view!!
      view.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {

        // Returning false cancels this one frame, and removing the listener means the shape is
        // added only once.
        override fun onPreDraw(): Boolean {
          addRectangleShape(additionalRadiusRatio)
          view.viewTreeObserver.removeOnPreDrawListener(this)
          return false
        }
      }
      )
      return ShowcaseStep(this)
    }

    private fun addRectangleShape(additionalRadiusRatio: Float) {
      val rect = Rect()
      view!!.getGlobalVisibleRect(rect)
      // Grows the rect by one pixel on each side. A 100x40 view at (10,200) with a 24px status bar
      // becomes 102x42 at (9,175).
      val left: Int = rect.left - 1
      val top: Int = rect.top - getStatusBarHeight() - 1
      val width: Int = rect.width() + 2
      val height: Int = rect.height() + 2

      // add the shape information to list
      val rectangle = RectHighlight(left, top, width, height)
      rectangle.isHighlighted = options.dismissOnTouch
      tutoShowcase.overlay.addShape(rectangle)
      addHoleView(rect, options.clickListener, additionalRadiusRatio)
      tutoShowcase.overlay.postInvalidate()
    }

    private fun addHoleView(rect: Rect, onClickListener: View.OnClickListener?, additionalRadiusRatio: Float) {
      val context = view!!.context
      val holeView = View(context)
      val width = rect.width()
      val height = rect.height()
      // The hole is the view's size times the ratio; the default of 0 makes it zero-sized.
      val holeWidth = (width * additionalRadiusRatio).toInt()
      val holeHeight = (height * additionalRadiusRatio).toInt()
      // Centers the hole on the view. With a width of 100 and a ratio of 1.5, holeWidth is 150, so
      // holeLeft is rect.left minus 25.
      val holeLeft = rect.left - (holeWidth - width) / 2
      val holeTop = rect.top - (holeHeight - height) / 2 - getStatusBarHeight()
      holeView.layoutParams = ViewGroup.MarginLayoutParams(holeWidth, holeHeight)
      ViewCompat.offsetTopAndBottom(holeView, holeTop)
      ViewCompat.offsetLeftAndRight(holeView, holeLeft)
      holeView.setOnClickListener(onClickListener)
      tutoShowcase.container.addView(holeView)
      tutoShowcase.container.invalidate()
    }

    fun showOnce(key: String?) = tutoShowcase.showOnce(key)
  }

  class ShowcaseStep(viewActions: ViewActions) : ShowcaseActions(viewActions)

}
