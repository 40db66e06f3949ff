/*
 * Inflates a toolbar layout into this RelativeLayout and, when built from XML, sets the title,
 * back-button visibility, tint and background from the styleable attributes. Afterwards code can
 * change the title or the back-button click handler. Both the property and the lambda overload go
 * through one setter, which attaches the listener straight to the back image.
 */
package ir.talrolor.rooritm.view.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import ir.talrolor.rooritm.R

class BaseToolbar(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    /**
     * The setter stores the listener and attaches it to the back image. A null value clears the
     * click handler.
     */
    var onBackButtonClickListener: OnClickListener? = null
        set(value) {
            field = value
            view.findViewById<ImageView>(R.id.btnBaseToolbarBack).setOnClickListener(onBackButtonClickListener)
        }

    private var view = inflate(context, R.layout.view_toolbar, this)

    init {
        // Without attributes, attrs is null and the inflated layout keeps its own defaults.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.BaseToolbar)
            val title = typedArray.getString(R.styleable.BaseToolbar_toolbarTitle)
            // Defaults if an attribute is absent: the back button is shown, the title is white and
            // the background is transparent.
            val hasBack = typedArray.getBoolean(R.styleable.BaseToolbar_toolbarHasBack, true)
            val titleColor = typedArray.getColor(R.styleable.BaseToolbar_toolbarTextColor, resources.getColor(R.color.white))
            val backColor = typedArray.getColor(R.styleable.BaseToolbar_toolbarBackColor, resources.getColor(R.color.transparent))
            val backDrawable = typedArray.getResourceId(R.styleable.BaseToolbar_toolbarBackDrawable, 0)

            if (!title.isNullOrEmpty()) {
                view.findViewById<TextView>(R.id.tvBaseToolbarTitle).text = title
            } else {
                view.findViewById<TextView>(R.id.tvBaseToolbarTitle).text = ""
            }

            if (!hasBack) {
                view.findViewById<ImageView>(R.id.btnBaseToolbarBack).visibility = View.GONE
            } else {
                view.findViewById<ImageView>(R.id.btnBaseToolbarBack).visibility = View.VISIBLE
            }

            view.findViewById<TextView>(R.id.tvBaseToolbarTitle).setTextColor(titleColor)
            // The back icon is tinted with the title color so the two always match.
            view.findViewById<ImageView>(R.id.btnBaseToolbarBack).setColorFilter(titleColor)

            // A background drawable, when given, takes precedence over the background color. A
            // resource id of 0 means none was supplied.
            if (backDrawable == 0) {
                view.findViewById<RelativeLayout>(R.id.toolbarLyt).setBackgroundColor(backColor)
            } else {
                view.findViewById<RelativeLayout>(R.id.toolbarLyt).setBackgroundResource(backDrawable)
            }


            // Returns the TypedArray to the system once every attribute has been read.
            typedArray.recycle()
        }
    }

    fun setOnBackButtonClickListener(listener: (View) -> Unit) {
        // Wraps the lambda as an OnClickListener and assigns it through the property, so the
        // setter attaches it.
        onBackButtonClickListener = OnClickListener(listener)
    }

    fun setTitle(title: String) {
        view.findViewById<TextView>(R.id.tvBaseToolbarTitle).text = title
    }
}
