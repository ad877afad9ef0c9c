package app.base

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import hf.WindowUtils

/**
 * Base activity for simple layouts without view binding.
 * Provides immersive mode management and click listener utilities.
 */
@Suppress("MemberVisibilityCanBePrivate", "unused")
abstract class SimpleActivity : AppCompatActivity() {

    /**
     * Returns the layout resource ID for this activity.
     */
    protected abstract fun getLayoutId(): Int

    /**
     * Override to initialize views and set up the UI.
     * Called after [setContentView] during [onCreate].
     */
    protected abstract fun initViews()

    /**
     * Override to enable immersive mode (hides status and navigation bars).
     */
    protected open fun isImmersiveMode(): Boolean = false

    /**
     * Override to handle click events for views registered via [setClickListeners].
     */
    open fun onViewClick(view: View, viewId: Int) {}

    /**
     * Registers this activity as click listener for the given views.
     * Override [onViewClick] to handle click events.
     */
    fun setClickListeners(vararg views: View?) {
        // Null entries are skipped. Each call replaces any listener the view already had, and
        // viewId is View.NO_ID for views without an id.
        views.forEach { v ->
            v?.setOnClickListener { onViewClick(it, it.id) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowUtils.setupWindow(this)
        // The layout is inflated before initViews so its views can be looked up there.
        setContentView(getLayoutId())
        initViews()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Bars reappear when the window loses focus, so they are hidden again each time focus
        // returns and immersive mode is on.
        if (hasFocus && isImmersiveMode()) hideSystemUi()
    }

    private fun hideSystemUi() {
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = (
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION       // hide navigation bars
            or View.SYSTEM_UI_FLAG_FULLSCREEN        // hide status bar
            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY  // user interactions temporarily show bars
            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE     // main activity layout stays the same
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        )
        // Null while the decor view is detached; then only the legacy flags above take effect.
        ViewCompat.getWindowInsetsController(window.decorView)?.apply {
            hide(WindowInsetsCompat.Type.systemBars())
        }
    }
}
