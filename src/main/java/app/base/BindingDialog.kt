/*
 * Base dialog that builds its content from a ViewBinding supplied by the subclass and sizes its
 * window when it starts. onCreate drops the title bar, inflates the binding, sets its root as the
 * content and hands that root to setupViews. onStart centers the window at full width and content
 * height, with an optional transparent background. show and dismiss pass the held editText to
 * KeyboardHelper after showing and before dismissing.
 */
package app.base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText

import hf.KeyboardHelper

import androidx.viewbinding.ViewBinding

@Suppress("MemberVisibilityCanBePrivate", "unused")
abstract class BindingDialog<T : ViewBinding> @JvmOverloads constructor(
    context: Context,
    themeResId: Int = 0
) : Dialog(context, themeResId) {

    protected lateinit var binding: T
    private var editText: EditText? = null

    protected abstract fun createBinding(inflater: LayoutInflater): T

    protected abstract fun setupViews(view: View)

    protected open fun isTransparentBackground(): Boolean = false

    override fun dismiss() {
        // The keyboard call happens while the window is still showing, before super.dismiss takes
        // the dialog down.
        KeyboardHelper.hideKeyboard(editText)
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before setContentView, because requesting a window feature after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = createBinding(layoutInflater)
        setContentView(binding.root)
        setupViews(binding.root)
    }

    override fun onStart() {
        super.onStart()
        window?.apply {
            setGravity(Gravity.CENTER)
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            if (isTransparentBackground()) {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    override fun show() {
        super.show()
        KeyboardHelper.showKeyboard(editText)
    }
}
