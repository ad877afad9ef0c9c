/*
 * Base DialogFragment that inflates a ViewBinding supplied by the subclass and styles its dialog
 * window in one of two ways: as a custom full-screen window, or as a full-width popup anchored to
 * the bottom. onCreate picks the CustomFullscreenDialog style when usesCustomWindow is true.
 * onCreateView inflates the binding and returns its root, onViewCreated passes that root to
 * setupViews, and onStart configures the window. usesCustomWindow is read in both onCreate and
 * onStart, so it should return the same value each time.
 */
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

import androidx.viewbinding.ViewBinding

@Suppress("MemberVisibilityCanBePrivate", "unused")
abstract class BindingFragment<T : ViewBinding> : DialogFragment() {

    protected lateinit var binding: T

    /**
     * Creates the ViewBinding instance for this fragment.
     */
    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): T

    /**
     * Initialize views after binding is created and view is created.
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (usesCustomWindow()) {
            // setStyle only takes effect if it is called before the dialog is created in
            // onCreateDialog, which is why it runs in onCreate.
            setStyle(STYLE_NORMAL, AnimRes.CustomFullscreenDialog)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // dialog is null when the fragment is embedded in a layout rather than shown as a dialog,
        // so the safe call skips the request in that case.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = createBinding(inflater, container)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            if (usesCustomWindow()) {
                WindowUtils.setEdgeToEdge(
                    window,
                    isEdgeToEdge()
                )
            } else {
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
