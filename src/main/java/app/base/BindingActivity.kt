/*
 * Base activity that builds its screen from a ViewBinding supplied by the subclass. onCreate runs
 * setupWindow, then createBinding, then setContentView, then initViews, so binding is ready before
 * initViews runs. Views passed to setClickListeners send their taps to the single onViewClick
 * hook, along with the tapped view's id. When isImmersiveMode returns true, onWindowFocusChanged
 * hides the system bars again each time the window regains focus.
 */
package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import hf.WindowUtils

import androidx.viewbinding.ViewBinding

@Suppress("MemberVisibilityCanBePrivate", "unused")
abstract class BindingActivity<T : ViewBinding> : AppCompatActivity() {

    /**
     * Assigned in onCreate; reading it before that throws UninitializedPropertyAccessException.
     */
    protected lateinit var binding: T

    protected abstract fun createBinding(inflater: LayoutInflater): T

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
        // Null entries are skipped, so optional views that may be absent from a layout can be
        // passed directly.
        views.forEach { v ->
            v?.setOnClickListener { onViewClick(it, it.id) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowUtils.setupWindow(this)
        binding = createBinding(layoutInflater)
        setContentView(binding.root)
        initViews()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The flags are reapplied on every focus gain because returning from another window or
        // dialog can bring the bars back.
        if (hasFocus && isImmersiveMode()) hideSystemUi()
    }

    private fun hideSystemUi() {
        window.decorView.systemUiVisibility = (
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        )
        ViewCompat.getWindowInsetsController(window.decorView)?.apply {
            hide(WindowInsetsCompat.Type.systemBars())
        }
    }
}
