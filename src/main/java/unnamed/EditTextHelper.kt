package unnamed

import android.text.InputFilter
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welraro.zaplife.helper.LogHelper

/**
 * Small helpers for text fields, text views and lists.
 * The string after the view is the view's name; it names the value in the call and is not used.
 */
object EditTextHelper {

    /**
     * True when the view holds nothing but blanks.
     */
    fun isEmpty(view: TextView, name: String): Boolean = view.text.toString().trim().isEmpty()

    fun isTextEmpty(view: TextView, name: String): Boolean = isEmpty(view, name)

    fun isFieldEmpty(view: TextView, name: String): Boolean = isEmpty(view, name)

    /**
     * The text of the view without leading and trailing blanks.
     */
    fun getText(view: TextView, name: String): String = view.text.toString().trim()

    /**
     * The filters of the view with the given filter added last, so the ones set earlier are kept.
     */
    fun appendFilter(view: TextView, name: String, filtersName: String, filter: InputFilter): Array<InputFilter> =
        arrayOf(*view.filters, filter)

    fun addFilter(view: TextView, name: String, filtersName: String, filter: InputFilter): Array<InputFilter> =
        appendFilter(view, name, filtersName, filter)

    fun setUserTokenAmount(view: TextView, name: String, tokens: Long) {
        view.text = tokens.toString()
    }

    fun setCountText(view: TextView, name: String, count: Long) {
        view.text = count.toString()
    }

    fun setTokenText(tvCurrentToken: TextView, tag: String, tokens: Long) {
        tvCurrentToken.text = tokens.toString()
    }

    fun setRecyclerLayoutManager(recyclerView: RecyclerView, layoutManager: RecyclerView.LayoutManager) {
        recyclerView.layoutManager = layoutManager
    }

    fun setLayoutManager(recyclerView: RecyclerView, layoutManager: RecyclerView.LayoutManager) {
        recyclerView.layoutManager = layoutManager
    }

    /**
     * Logs the message followed by the request code.
     */
    fun debugRequestCode(message: String, requestCode: Int, logHelper: LogHelper, tag: String) {
        logHelper.debug(tag, message + requestCode)
    }

    fun logWithRequestCode(message: String, requestCode: Int, logHelper: LogHelper, tag: String) {
        debugRequestCode(message, requestCode, logHelper, tag)
    }
}
