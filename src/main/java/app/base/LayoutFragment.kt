package app.base

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.fragment.app.DialogFragment

import hf.WindowUtils

import ff.AnimRes

@Suppress("MemberVisibilityCanBePrivate", "unused")
abstract class LayoutFragment : DialogFragment() {

    /**
     * Return your layout resource ID here.
     */
    protected abstract fun getLayoutId(): Int

    /**
     * Override to initialize views and set up the UI.
     * Called after [onCreateView] inflates the layout.
     */
    protected abstract fun setupViews(view: View)

    /**
     * Set to true if you want a custom window style (e.g., for edge-to-edge layouts).
     */
    protected open fun usesCustomWindow(): Boolean = false

    /**
     * If using custom window, override to set edge-to-edge behavior.
     */
    protected open fun isEdgeToEdge(): Boolean = true

    /**
     * Override to handle click events for views registered via [setClickListeners].
     */
    open fun onViewClick(view: View, viewId: Int) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (usesCustomWindow()) {
            // setStyle only takes effect before the dialog is created, so it is called here.
            setStyle(STYLE_NORMAL, AnimRes.CustomFullscreenDialog)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // dialog is null when the fragment is embedded rather than shown as a dialog. The title
        // feature must be requested before content is set.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    /**
     * Registers this fragment as click listener for the given views.
     * Override [onViewClick] to handle click events.
     */
    fun setClickListeners(vararg views: View?) {
        // Null entries are skipped. Each call replaces any earlier listener, and viewId is
        // View.NO_ID for views without an id.
        views.forEach { v -> v?.setOnClickListener { onViewClick(it, it.id) } }
    }

    override fun onStart() {
        super.onStart()
        // super.onStart shows the dialog, so its window exists here; skipped without a dialog.
        dialog?.window?.let { window ->
            if (usesCustomWindow()) {
                // isEdgeToEdge is consulted only on this branch.
                WindowUtils.setEdgeToEdge(
                    window,
                    isEdgeToEdge()
                )
            } else {
                // A bottom-anchored, full-width, content-height sheet on a transparent frame.
                window.setWindowAnimations(AnimRes.PopupAnimation)
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                window.setGravity(Gravity.BOTTOM)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
    }
}
