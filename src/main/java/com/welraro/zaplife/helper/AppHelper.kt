/*
 * Collects shared Android helpers in one singleton: input filters and TextWatchers that reformat
 * EditText content, password-rule feedback built as coloured spans, getters that read values from
 * SharedPreferencesHelper's cached models with fixed fallbacks, intent and system-service
 * shortcuts, and scroll checks that decide when to fetch the next page. The four
 * Format*TextWatcher classes share one cycle. beforeTextChanged copies the text without separators
 * into a digits buffer, onTextChanged adds or removes one digit, and afterTextChanged rebuilds the
 * separated text and writes it back. An updating flag stops the nested callbacks that the
 * write-back triggers. The object also holds mutable state (lastClickTime, networkConnected,
 * appContentServiceExecuted), which callers read and update through its methods.
 */
package com.welraro.zaplife.helper

import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.location.Geocoder
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.telephony.SmsManager
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.welraro.zaplife.R
import com.welraro.zaplife.application.AppController
import com.welraro.zaplife.constant.AppConst
import com.welraro.zaplife.model.PaginatedInfoModel
import com.welraro.zaplife.model.api.response.EventModel
import com.welraro.zaplife.model.api.response.ShootYourShotModel
import com.welraro.zaplife.utils.CustomTypefaceSpan

import java.io.IOException
import java.math.BigDecimal
import java.util.ArrayList
import java.util.Locale
import java.util.Random
import java.util.regex.Pattern

/**
 * As a Kotlin object there is a single instance per process, so the private fields below keep
 * their values across every screen that calls in.
 */
object AppHelper {

    /**
     * Holds the simple class name, used as the tag for every LogHelper call here.
     */
    private var logTag = AppHelper::class.java.simpleName
    /**
     * Returning "" discards the whole inserted chunk, and returning null keeps it unchanged. A
     * paste of "ab" followed by a surrogate pair is therefore dropped entirely, not only its last
     * characters. Characters outside the Basic Multilingual Plane arrive as surrogate pairs, so
     * the SURROGATE case catches them.
     */
    internal var emojiFilter =
        InputFilter { source, start, end, _, _, _ ->
            for (index in start until end) {
                // Character.getType returns an Int while the category constants are Bytes, hence
                // the toInt() calls in the branches.
                when (Character.getType(source[index])) {
                    Character.OTHER_SYMBOL.toInt(),
                    Character.SURROGATE.toInt(),
                    Character.ENCLOSING_MARK.toInt() -> return@InputFilter ""
                }
            }
            null
        }
    /**
     * A SPAN_EXCLUSIVE_EXCLUSIVE span does not grow over text typed at its edges, so a bold span
     * covering 0..length is set again after every change to keep all of the text bold.
     */
    internal var styleTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            if (s != null && s.isNotEmpty()) {
                s.setSpan(StyleSpan(Typeface.BOLD), 0, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }
    /**
     * Epoch milliseconds of the last click accepted by shouldProceedClick. The starting value of 0
     * makes the elapsed time huge, so the first click always passes.
     */
    private var lastClickTime: Long = 0
    /**
     * Cached flag that only updateNetworkConnectedStatus changes; it reads false until the first
     * update.
     */
    private var networkConnected = false
    /**
     * Flag set through updateAppContentServiceExecutedStatus and read by
     * isAppContentServiceExecuted and its property form.
     */
    private var appContentServiceExecuted = false

    /**
     * True while listSize minus thresholdSize is below totalSize. With listSize 30, thresholdSize
     * 5 and totalSize 40, 25 < 40 gives true. With listSize 50, 45 < 40 gives false.
     */
    private fun hasMorePages(paginatedInfoModel: PaginatedInfoModel) =
        paginatedInfoModel.listSize - paginatedInfoModel.thresholdSize < paginatedInfoModel.totalSize

    /**
     * Appends the "and", space, count, space, "other"/"others", space resources to the builder,
     * with only the count digits set in fontMedium. A null, zero or negative count appends
     * nothing.
     */
    internal fun appendCountInSpannableString(
        context: Context,
        spannableStringBuilder: SpannableStringBuilder,
        fontMedium: Typeface?,
        count: Long?
    ) {
        count?.let {
            if (count > 0L) {
                with(spannableStringBuilder) {
                    append(context.getString(R.string.and))
                    append(context.getString(R.string.space))
                    // Records the length before appending the number, so the typeface span covers
                    // exactly the digits. For count 12 the span is two characters long.
                    val start = length
                    append(count.toString())
                    setSpan(
                        CustomTypefaceSpan(fontMedium),
                        start,
                        length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // Exactly 1 selects the singular "other" resource, and any larger count
                    // selects "others".
                    append(context.getString(R.string.space))
                    append(
                        if (count > 1L)
                            context.getString(R.string.others)
                        else
                            context.getString(R.string.other)
                    )
                    append(context.getString(R.string.space))
                }
            }
        }
    }

    /**
     * Colours only the phrase, textGreen when isValid and textGrayLight otherwise. The trailing
     * space is appended after the span is set, so the space stays uncoloured.
     */
    private fun appendValidationPhrase(
        context: Context,
        phrase: String,
        isValid: Boolean,
        spannableStringBuilder: SpannableStringBuilder
    ) {
        val startIndex = spannableStringBuilder.length
        spannableStringBuilder.append(phrase)
        setColorSpanToSpannableString(
            context,
            spannableStringBuilder,
            startIndex,
            spannableStringBuilder.length,
            if (isValid) R.color.textGreen else R.color.textGrayLight
        )
        spannableStringBuilder.append(context.getString(R.string.space))
    }

    /**
     * On every change, writes the current text length through the format_count_char resource into
     * countView. The length counts UTF-16 units, so a character made of a surrogate pair counts as
     * 2.
     */
    class CharacterCountTextWatcher(
        private val context: Context,
        editText: EditText,
        private val countView: TextView
    ) : TextWatcher {

        override fun afterTextChanged(s: Editable) {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            countView.text = String.format(context.getString(R.string.format_count_char), s.length)
        }

    }

    /**
     * Runs checkValidAndFormatPaswrdValidationPhrase after each edit and marks checkIcon as
     * selected only when all five password rules pass.
     */
    internal class FormatPaswrdValidationPhraseWatcher(
        private val context: Context,
        private val validationView: TextView,
        private val checkIcon: ImageView
    ) :
        TextWatcher {

        /**
         * A single builder that every edit clears and refills. getSpannableStringBuilder hands out
         * this same instance, so a caller holding it sees the latest phrase.
         */
        private val phraseBuilder = SpannableStringBuilder()

        fun getSpannableStringBuilder() = phraseBuilder

        override fun afterTextChanged(s: Editable) {
            checkIcon.isSelected = checkValidAndFormatPaswrdValidationPhrase(
                context,
                validationView,
                s,
                phraseBuilder
            )
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    }

    /**
     * Renders typed digits as two month digits, two day digits and four year digits, with '/'
     * placed before digit positions 2 and 4. A digit that fails the check for its position is left
     * out of the shown text. The next beforeTextChanged rebuilds the buffer from the shown text,
     * so the digit then drops out of the buffer as well. Typing 1,2,3,1 and four year digits
     * inside the allowed window gives "12/31/" followed by the year.
     */
    class FormatDateOfBirthTextWatcher(private val editText: EditText) : TextWatcher {

        private val digits = StringBuilder()
        private var updating: Boolean = false
        private var parsedValue: Int? = null
        /**
         * Read once when the watcher is built, so the year limits stay fixed for the life of the
         * watcher.
         */
        private val currentYear: Int = DateTimeHelper.getCurrentYear()

        override fun afterTextChanged(s: Editable) {
            // setText below fires all three callbacks again on the same watcher. The flag makes
            // those nested calls return at once, so the digits buffer is not rewritten and
            // afterTextChanged does not recurse.
            if (updating) {
                return
            }
            // mark flag
            updating = true
            // format text
            val formatted = StringBuilder()
            for (i in digits.indices) {
                when (i) {
                    0 -> {
                        parsedValue = digits[i].toString().toInt()
                        // The first month digit must be 0 or 1. Typing 5 first shows nothing.
                        if (parsedValue!! > 1) {
                            continue
                        }
                    }
                    1 -> {
                        parsedValue =
                            (digits[i - 1].toString() + digits[i]).toInt()
                        // The month must be 01–12, so "00" and "13" both drop the second digit and
                        // leave only the first one shown.
                        if (parsedValue!! > 12 || parsedValue!! < 1) {
                            continue
                        }
                    }
                    2 -> {
                        parsedValue = digits[i].toString().toInt()
                        // The first day digit must be 0–3.
                        if (parsedValue!! > 3) {
                            continue
                        }
                    }
                    3 -> {
                        parsedValue =
                            (digits[i - 1].toString() + digits[i]).toInt()
                        // The day is checked only against 01–31.
                        if (parsedValue!! > 31 || parsedValue!! < 1) {
                            continue
                        }
                    }
                    4 -> {
                        parsedValue = digits[i].toString().toInt()
                        // The first year digit must be between 1 and currentYear / 1000, using
                        // integer division.
                        if (parsedValue!! > currentYear / 1000 || parsedValue!! < 1) {
                            continue
                        }
                    }
                    5 -> {
                        parsedValue =
                            (digits[i - 1].toString() + digits[i]).toInt()
                        // The two-digit and three-digit year prefixes are capped by currentYear /
                        // 100 and currentYear / 10 (integer division), so the year cannot run past
                        // the current century or decade while it is being typed.
                        if (parsedValue!! > currentYear / 100 || parsedValue!! < 1) {
                            continue
                        }
                    }
                    6 -> {
                        parsedValue =
                            (digits[i - 2].toString() + digits[i - 1].toString() + digits[i]).toInt()
                        if (parsedValue!! > currentYear / 10 || parsedValue!! < 1) {
                            continue
                        }
                    }
                    7 -> {
                        parsedValue =
                            (digits[i - 3].toString() + digits[i - 2].toString() + digits[i - 1].toString() + digits[i]).toInt()
                        // The full year must lie between currentYear - 100 and currentYear - 1
                        // inclusive, so the current year itself is rejected.
                        if (parsedValue!! > currentYear - 1 || parsedValue!! < currentYear - 100) {
                            continue
                        }
                    }
                }
                // Only kept digits get a separator, so a dropped digit at index 2 or 4 adds no
                // dangling '/'.
                if (digits[i] != '/' && (i == 2 || i == 4)) {
                    formatted.append('/')
                }
                formatted.append(digits[i])
            }
            // Replacing the text and placing the cursor at the end matches how onTextChanged
            // models every edit as happening at the end of the digits.
            editText.setText(formatted.toString())
            editText.setSelection(formatted.length)
            // mark flag
            updating = false
        }

        /**
         * Takes a copy of the digits before the edit. onTextChanged compares against this copy to
         * tell an insertion from a deletion.
         */
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            if (updating) {
                return
            }
            digits.clear()
            digits.append(s.toString().replace("/", "", true))
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (updating) {
                return
            }
            // If the text without separators grew, only s[start], the first inserted character, is
            // added, so a multi-character paste contributes one character. Any other change
            // removes the last digit. Deleting just the '/' in "12/3" leaves 3 digits, equal to
            // the copy, so the 3 is removed and "12" is shown.
            if (s.toString().replace("/", "", true).length > digits.length) {
                // add digit
                digits.append(s[start])
            } else if (digits.isNotEmpty()) {
                digits.deleteCharAt(digits.lastIndex)
            }
        }
    }

    /**
     * Applies the same buffer cycle as the date watcher to a time. The hour must be 01–12, the
     * first minute digit 0–5 and the minutes at most 59, with ':' before the third digit. Typing
     * 0,9,3,0 shows "09:30". Typing 1,3 keeps only the 1.
     */
    class FormatTimeTextWatcher(private val editText: EditText) : TextWatcher {

        private val digits = StringBuilder()
        private var updating: Boolean = false
        private var parsedValue: Int? = null

        override fun afterTextChanged(s: Editable) {
            if (updating) {
                return
            }
            // mark flag
            updating = true
            // format text
            val formatted = StringBuilder()
            for (i in digits.indices) {
                when (i) {
                    0 -> {
                        parsedValue = digits[i].toString().toInt()
                        if (parsedValue!! > 1) {
                            continue
                        }
                    }
                    1 -> {
                        parsedValue =
                            (digits[i - 1].toString() + digits[i]).toInt()
                        if (parsedValue!! > 12 || parsedValue!! < 1) {
                            continue
                        }
                    }
                    2 -> {
                        parsedValue = digits[i].toString().toInt()
                        if (parsedValue!! > 5) {
                            continue
                        }
                    }
                    3 -> {
                        parsedValue =
                            (digits[i - 1].toString() + digits[i]).toInt()
                        if (parsedValue!! > 59) {
                            continue
                        }
                    }
                }
                // The separator goes only before index 2, so four digits produce at most one
                // colon.
                if (digits[i] != ':' && i == 2) {
                    formatted.append(':')
                }
                formatted.append(digits[i])
            }
            editText.setText(formatted.toString())
            editText.setSelection(formatted.length)
            // mark flag
            updating = false
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            if (updating) {
                return
            }
            digits.clear()
            digits.append(s.toString().replace(":", "", true))
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (updating) {
                return
            }
            if (s.toString().replace(":", "", true).length > digits.length) {
                // add digit
                digits.append(s[start])
            } else if (digits.isNotEmpty()) {
                digits.deleteCharAt(digits.lastIndex)
            }
        }
    }

    /**
     * Applies the same buffer cycle with no range checks and inserts '/' before the third digit,
     * so typing 1,2,3,4 shows "12/34". Nothing limits the number of digits here.
     */
    class FormatCardExpiryDateTextWatcher(private val editText: EditText) : TextWatcher {

        private val digits = StringBuilder()
        private var updating: Boolean = false

        override fun afterTextChanged(s: Editable) {
            if (updating) {
                return
            }
            // mark flag
            updating = true
            // format text
            val formatted = StringBuilder()
            for (i in digits.indices) {
                if (digits[i] != '/' && i == 2) {
                    formatted.append('/')
                }
                formatted.append(digits[i])
            }
            editText.setText(formatted.toString())
            editText.setSelection(formatted.length)
            // mark flag
            updating = false
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            if (updating) {
                return
            }
            digits.clear()
            digits.append(s.toString().replace("/", "", true))
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (updating) {
                return
            }
            if (s.toString().replace("/", "", true).length > digits.length) {
                // add digit
                digits.append(s[start])
            } else if (digits.isNotEmpty()) {
                digits.deleteCharAt(digits.lastIndex)
            }
        }
    }

    /**
     * Inserts a space before digit indexes 4, 8, 12 and so on. Ten digits "1234567890" show as
     * "1234 5678 90". There is no length cap.
     */
    class FormatCardNumberTextWatcher(private val editText: EditText) : TextWatcher {

        private val digits = StringBuilder()
        private var updating: Boolean = false

        override fun afterTextChanged(s: Editable) {
            if (updating) {
                return
            }
            // mark flag
            updating = true
            // format text
            val formatted = StringBuilder()
            for (i in digits.indices) {
                // i != 0 keeps a space from appearing before the first digit, since 0 % 4 is also
                // 0.
                if (digits[i] != ' ' && i != 0 && i % 4 == 0) {
                    formatted.append(' ')
                }
                formatted.append(digits[i])
            }
            editText.setText(formatted.toString())
            editText.setSelection(formatted.length)
            // mark flag
            updating = false
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            if (updating) {
                return
            }
            digits.clear()
            digits.append(s.toString().replace(" ", "", true))
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (updating) {
                return
            }
            if (s.toString().replace(" ", "", true).length > digits.length) {
                // add digit
                digits.append(s[start])
            } else if (digits.isNotEmpty()) {
                digits.deleteCharAt(digits.lastIndex)
            }
        }
    }

    /**
     * False when either argument is null. Otherwise it is String.contains, which is true for an
     * empty sequence on any string.
     */
    internal fun checkStringContainsSequence(string: String?, sequence: String?) =
        string != null && sequence != null && string.contains(sequence)

    /**
     * Evaluates five rules: minimum length, ASCII uppercase, ASCII lowercase, a digit and a listed
     * special character. It rebuilds the builder with one coloured phrase per rule and sets it on
     * the TextView. The initial phrase turns green once any rule passes, while the return value is
     * true only when all pass. For "abc1", the lowercase and numeric phrases are green and the
     * result is false.
     */
    internal fun checkValidAndFormatPaswrdValidationPhrase(
        context: Context,
        tvPaswrdValidation: TextView,
        paswrd: Editable,
        spannableStringBuilder: SpannableStringBuilder
    ): Boolean {
        // The minimum length comes from the pass_min integer resource, and a password equal to it
        // counts as long enough.
        val validLength = paswrd.length >= context.resources.getInteger(R.integer.pass_min)
        val uppercase = Pattern.compile(".*[A-Z].*").matcher(paswrd).matches()
        val lowercase = Pattern.compile(".*[a-z].*").matcher(paswrd).matches()
        val numeric = Pattern.compile(".*\\d.*").matcher(paswrd).matches()
        val special = Pattern.compile(".*[`~!@#\$%^&*()\\-_=+\\\\|\\[{\\]};:'\",<.>/?].*").matcher(paswrd).matches()
        // Clearing first keeps the reused builder from piling up phrases from earlier edits.
        spannableStringBuilder.clear()
        appendValidationPhrase(
            context,
            context.getString(R.string.paswrd_validation_phrase_initial),
            validLength || uppercase || lowercase || numeric || special,
            spannableStringBuilder
        )
        appendValidationPhrase(
            context,
            context.getString(R.string.paswrd_validation_phrase_length),
            validLength,
            spannableStringBuilder
        )
        appendValidationPhrase(
            context,
            context.getString(R.string.paswrd_validation_phrase_uppercase),
            uppercase,
            spannableStringBuilder
        )
        appendValidationPhrase(
            context,
            context.getString(R.string.paswrd_validation_phrase_lowercase),
            lowercase,
            spannableStringBuilder
        )
        appendValidationPhrase(
            context,
            context.getString(R.string.paswrd_validation_phrase_numeric),
            numeric,
            spannableStringBuilder
        )
        appendValidationPhrase(
            context,
            context.getString(R.string.paswrd_validation_phrase_special),
            special,
            spannableStringBuilder
        )
        tvPaswrdValidation.text = spannableStringBuilder
        return validLength && uppercase && lowercase && numeric && special
    }

    /**
     * The clip label is getAppName(), which is null whenever AppController.mInstance is null.
     */
    internal fun copyToClipboard(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(getAppName(), text))
    }

    /**
     * TYPE_NULL plus a key listener that consumes every key blocks typing. On API 21 and later the
     * soft keyboard is also kept from opening on focus. Older versions instead get selectable
     * text.
     */
    internal fun disableEditText(editText: EditText) {
        editText.inputType = InputType.TYPE_NULL
        editText.setOnKeyListener { _, _, _ -> true }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            editText.showSoftInputOnFocus = false
        } else {
            editText.setTextIsSelectable(true)
        }
    }

    /**
     * Reverse geocoding blocks, so it runs on a new thread. The result goes to addressHandler as a
     * Message: what = 1 with the text under the "address" key, or what = 0 when there is no
     * address or an IOException occurred. The send sits in finally, so both outcomes reach the
     * handler.
     */
    internal fun fetchAddressFromLocation(
        context: Context?, name: String?, latitude: Double, longitude: Double,
        addressHandler: Handler?
    ) {
        val addressThread = object : Thread() {
            override fun run() {
                // This line is outside the try block, so a null context throws on the worker
                // thread before any message is sent.
                val geocoder = Geocoder(context!!, Locale.getDefault())
                var result: String? = null
                try {
                    val listAddress = geocoder.getFromLocation(latitude, longitude, 1)
                    if (listAddress != null && !listAddress.isEmpty()) {
                        // Only the first result is used (maxResults is 1). removeSuffix trims the
                        // trailing ", " left when countryName is null, so name "A" with only
                        // adminArea "B" gives "A, B".
                        val address = listAddress[0]
                        // The address reads "name, subAdminArea, adminArea, countryName". A part
                        // that is null is left out.
                        result = StringBuilder()
                            .apply {
                                if (name != null) {
                                    append(name + ", ")
                                }
                            }
                            .append(address.subAdminArea?.plus(", ") ?: "")
                            .append(address.adminArea?.plus(", ") ?: "")
                            .append(address.countryName ?: "")
                            .apply {
                                // These debug lines log the raw address fields and do not change
                                // the text being built.
                                LogHelper.debug(
                                    logTag,
                                    "fetchAddressFromLocation: mAdminArea- ${address.adminArea}"
                                )
                                LogHelper.debug(
                                    logTag,
                                    "fetchAddressFromLocation: mSubAdminArea- ${address.subAdminArea}"
                                )
                                LogHelper.debug(
                                    logTag,
                                    "fetchAddressFromLocation: mLocality- ${address.locality}"
                                )
                                LogHelper.debug(
                                    logTag,
                                    "fetchAddressFromLocation: mSubLocality- ${address.subLocality}"
                                )
                                LogHelper.debug(
                                    logTag,
                                    "fetchAddressFromLocation: mThoroughfare- ${address.thoroughfare}"
                                )
                                LogHelper.debug(
                                    logTag,
                                    "fetchAddressFromLocation: mSubThoroughfare- ${address.subThoroughfare}"
                                )
                                LogHelper.debug(
                                    logTag,
                                    "fetchAddressFromLocation: mPremises- ${address.premises}"
                                )
                                LogHelper.debug(
                                    logTag,
                                    "fetchAddressFromLocation: mPostalCode- ${address.postalCode}"
                                )
                                LogHelper.debug(
                                    logTag,
                                    "fetchAddressFromLocation: mCountryCode- ${address.countryCode}"
                                )
                                LogHelper.debug(
                                    logTag,
                                    "fetchAddressFromLocation: mCountryName- ${address.countryName}"
                                )
                                LogHelper.debug(logTag, "fetchAddressFromLocation: mLatitude- $latitude")
                                LogHelper.debug(logTag,"fetchAddressFromLocation: mLongitude- $longitude")
                                LogHelper.debug(
                                    logTag,
                                    "fetchAddressFromLocation: mHasLatitude- ${address.hasLatitude()}"
                                )
                                LogHelper.debug(
                                    logTag,
                                    "fetchAddressFromLocation: mHasLongitude- ${address.hasLongitude()}"
                                )
                                LogHelper.debug(
                                    logTag,
                                    "fetchAddressFromLocation: mPhone- ${address.phone}"
                                )
                                LogHelper.debug(logTag, "fetchAddressFromLocation: mUrl- ${address.url}")
                            }
                            .toString().removeSuffix(", ")
                    }
                } catch (e: IOException) {
                    // The exception is only logged. result stays null, so finally sends what = 0.
                    LogHelper.error(logTag, "fetchAddressFromLocation: error- $e")
                } finally {
                    // The target is set by hand because the message comes from Message.obtain()
                    // rather than from the handler, and sendToTarget delivers it on the handler's
                    // own thread.
                    val msg = Message.obtain()
                    msg.target = addressHandler
                    if (result != null) {
                        msg.what = 1
                        val bundle = Bundle()
                        bundle.putString("address", result)
                        msg.data = bundle
                    } else {
                        msg.what = 0
                    }
                    msg.sendToTarget()
                }
            }
        }
        addressThread.start()
    }

    /**
     * Rounds to two decimals with half-even rounding, so 2.345 becomes "2.34" and 2.355 becomes
     * "2.36". The string is then placed into the format_price resource.
     */
    internal fun formatPrice(context: Context, price: BigDecimal) =
        String.format(
            context.getString(R.string.format_price),
            price.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString()
        )

    /**
     * Rounds to one decimal with half-even rounding: 4.25 becomes "4.2", 4.35 becomes "4.4" and 4
     * becomes "4.0".
     */
    internal fun formatRating(rating: BigDecimal): String =
        rating.setScale(1, BigDecimal.ROUND_HALF_EVEN).toString()

    /**
     * Null and 0 both print 0 with the singular format_token resource, exactly 1 also uses the
     * singular, and every other value, including negatives, uses format_tokens.
     */
    internal fun formatTokens(context: Context, tokens: Long?) =
        if (tokens == null || tokens == 0L)
            String.format(context.getString(R.string.format_token), 0)
        else if (tokens == 1L)
            String.format(context.getString(R.string.format_token), tokens)
        else String.format(context.getString(R.string.format_tokens), tokens)

    /**
     * A null count prints "0".
     */
    internal fun formatViewsCount(views: Long?) = (views ?: 0).toString()

    /**
     * Returns a fixed constant instead of reading the installed package's version.
     */
    internal fun getAppVersionCode() = 36

    /**
     * Null when the cached system settings model or its message is absent.
     */
    internal fun getAppLaunchMessage(): String? =
        SharedPreferencesHelper.systemSettingsModel?.appLaunchMessage

    /**
     * Null when AppController.mInstance has not been set.
     */
    internal fun getAppName() = AppController.mInstance?.getString(R.string.app_name)

    /**
     * Joins each element's toString() with "," and no spaces, and an empty list gives an empty
     * string.
     */
    internal fun <T> getCommaSplittedStringFromArrayList(dataList: ArrayList<T>): String =
        TextUtils.join(",", dataList)

    internal fun getDefaultCountryCode() = "1"

    internal fun getDefaultIsoCode() = "1"

    internal fun getEventLaunchMessage(): String? =
        SharedPreferencesHelper.systemSettingsModel?.eventLaunchMessage

    /**
     * Trims, lowercases with Locale.ROOT so the result does not depend on the device language,
     * then replaces every occurrence of the hash resource with the blank_string resource, not just
     * a leading one.
     */
    internal fun getHastagForSave(context: Context, enteredHashtag: String) =
        enteredHashtag.trim().toLowerCase(Locale.ROOT)
            .replace(context.getString(R.string.hash), context.getString(R.string.blank_string))

    /**
     * Like the other appConfigurationModel getters below, this returns the cached value converted
     * with toInt(), or the fixed default when either the model or the field is null.
     */
    internal fun getImageCompressionQualityOriginal() =
        SharedPreferencesHelper.appConfigurationModel?.IMAGE_COMPRESSION_QUALITY_ORIGINAL?.toInt()
            ?: 80

    internal fun getImageCompressionQualityThumbnail() =
        SharedPreferencesHelper.appConfigurationModel?.IMAGE_COMPRESSION_QUALITY_THUMBNAIL?.toInt()
            ?: 70

    /**
     * The systemSettingsModel flags default to true when the settings or the field are missing.
     */
    internal fun getIsVipTokensEditable(): Boolean =
        SharedPreferencesHelper.systemSettingsModel?.vipRoomTokenEditable
            ?: true

    /**
     * Unlike its neighbours, this limit is a fixed value and is not read from the configuration
     * model.
     */
    internal fun getMaxCardsLimit() = 5

    internal fun getMaxHostOnesLimit() =
        SharedPreferencesHelper.appConfigurationModel?.MAX_HOST_ONES?.toInt()
            ?: 5

    internal fun getMaxHostTwosLimit() =
        SharedPreferencesHelper.appConfigurationModel?.MAX_HOST_TWOS?.toInt()
            ?: 5

    internal fun getMaxImageSizeOriginal() =
        SharedPreferencesHelper.appConfigurationModel?.MAX_IMAGE_SIZE_ORIGINAL?.toInt()
            ?: 1080

    internal fun getMaxImageSizeThumbnail() =
        SharedPreferencesHelper.appConfigurationModel?.MAX_IMAGE_SIZE_THUMBNAIL?.toInt()
            ?: 200

    internal fun getMaxOrganizersLimit() =
        SharedPreferencesHelper.appConfigurationModel?.MAX_ORGANIZERS?.toInt()
            ?: 5

    internal fun getMaxVipInviteUsersLimit() =
        SharedPreferencesHelper.appConfigurationModel?.MAX_VIP_INVITE_USERS?.toInt()
            ?: 4

    /**
     * Removes every character that is not an ASCII digit, so "(02) 12-34" becomes "021234".
     */
    internal fun getOnlyNumbersFromString(str: String) = str.replace("[^0-9]".toRegex(), "")

    internal fun getPageSizeGridHorizontalLarge() =
        SharedPreferencesHelper.appConfigurationModel?.PAGE_SIZE_GRID_HORIZONTAL_LARGE?.toInt()
            ?: 10

    internal fun getPageSizeGridHorizontalSmall() =
        SharedPreferencesHelper.appConfigurationModel?.PAGE_SIZE_GRID_HORIZONTAL_SMALL?.toInt()
            ?: 10

    internal fun getPageSizeGridVerticalLarge() =
        SharedPreferencesHelper.appConfigurationModel?.PAGE_SIZE_GRID_VERTICAL_LARGE?.toInt()
            ?: 21

    internal fun getPageSizeGridVerticalSmall() =
        SharedPreferencesHelper.appConfigurationModel?.PAGE_SIZE_GRID_VERTICAL_SMALL?.toInt()
            ?: 10

    internal fun getPageSizeListHorizontalLarge() =
        SharedPreferencesHelper.appConfigurationModel?.PAGE_SIZE_LIST_HORIZONTAL_LARGE?.toInt()
            ?: 15

    internal fun getPageSizeListHorizontalSmall() =
        SharedPreferencesHelper.appConfigurationModel?.PAGE_SIZE_LIST_HORIZONTAL_SMALL?.toInt()
            ?: 10

    internal fun getPageSizeListVerticalLarge() =
        SharedPreferencesHelper.appConfigurationModel?.PAGE_SIZE_LIST_VERTICAL_LARGE?.toInt()
            ?: 15

    internal fun getPageSizeListVerticalSmall() =
        SharedPreferencesHelper.appConfigurationModel?.PAGE_SIZE_LIST_VERTICAL_SMALL?.toInt()
            ?: 10

    /**
     * Strips non-digits, then removes at most one leading zero: "0 7712" becomes "7712", and "007"
     * becomes "07".
     */
    internal fun getPhoneNumberForApiFromString(str: String) =
        getOnlyNumbersFromString(str).replaceFirst("^0".toRegex(), "")

    /**
     * Creates a fresh Random for each call and builds an opaque colour from three independent
     * channel values returned by getRandomInteger.
     */
    internal fun getRandomColor(): Int {
        val random = Random()
        return Color.rgb(
            getRandomInteger(random, 0, 255),
            getRandomInteger(random, 0, 255),
            getRandomInteger(random, 0, 255)
        )
    }

    /**
     * Picks one entry from the configured tint list, with indexes 0 to size - 1, and returns 0
     * when the list is null. An empty list makes getRandomInteger call nextInt(0), which throws
     * IllegalArgumentException.
     */
    internal fun getRandomEventTintOverlayColor(random: Random?): Int {
        val eventTintOverlayColorsList: IntArray? = AppConst.DEFAULT_VALUE.EVENT_TINT_OVERLAY_COLORS_LIST
        var randomColor = 0
        if (eventTintOverlayColorsList != null)
            randomColor =
                eventTintOverlayColorsList[getRandomInteger(
                    random,
                    0,
                    eventTintOverlayColorsList.size
                )]
        return randomColor
    }

    /**
     * Returns a value from min inclusive to max exclusive, because nextInt's bound is exclusive.
     * With min 3 and max 6, nextInt(3) gives 0–2, shifted to 3–5. If max is not greater than min,
     * nextInt throws. A null random is replaced by a new one.
     */
    internal fun getRandomInteger(random: Random?, min: Int, max: Int): Int {
        val r = random ?: Random()
        return r.nextInt(max - min) + min
    }

    /**
     * The value has no toInt() conversion, so it keeps the model's type, with 120L as the
     * fallback.
     */
    internal fun getResendOtpDuration() =
        SharedPreferencesHelper.appConfigurationModel?.RESEND_OTP_DURATION
            ?: 120L

    internal fun getShootYourShotTokens() =
        SharedPreferencesHelper.appConfigurationModel?.SHOOT_YOUR_SHOT_TOKENS?.toInt()
            ?: 200

    internal fun getShowNetworkStatusDot(): Boolean =
        SharedPreferencesHelper.systemSettingsModel?.showNetworkStatusDot
            ?: true

    internal fun getShowVipIconStatus(): Boolean =
        SharedPreferencesHelper.systemSettingsModel?.showVipIcon
            ?: true

    internal fun getSpecialGuestsLimit() =
        SharedPreferencesHelper.appConfigurationModel?.MAX_SPECIAL_GUESTS?.toInt()
            ?: 5

    internal fun getTokenPrice() =
        SharedPreferencesHelper.appConfigurationModel?.TOKENS_PRICE?.toInt()
            ?: 10

    internal fun getTokens() =
        SharedPreferencesHelper.appConfigurationModel?.TOKENS?.toInt()
            ?: 1000

    internal fun getTokensPercent() =
        SharedPreferencesHelper.appConfigurationModel?.TOKEN_PRICE_IN_CENTS?.toInt()
            ?: 1

    internal fun getVipTokens(): Long =
        SharedPreferencesHelper.systemSettingsModel?.vipRoomTokens
            ?: 500L

    /**
     * Returns the cached flag only. Nothing here checks whether any service actually ran.
     */
    internal fun isAppContentServiceExecuted(): Boolean = appContentServiceExecuted

    /**
     * Returns true when a running process has exactly the hard-coded package name, and false for a
     * null list or no match. Because the comparison is exact, a process whose name adds a suffix
     * to the package name does not count.
     */
    internal fun isAppRunning(context: Context): Boolean {
        val activityManager: ActivityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val procInfos = activityManager.runningAppProcesses
        var runningProcessInfoOfThisApp: ActivityManager.RunningAppProcessInfo? = null
        if (procInfos != null) {
            for (processInfo in procInfos) {
                if (processInfo.processName == "com.welraro.zaplife") {
                    runningProcessInfoOfThisApp = processInfo
                    break
                }
            }
        }
        return runningProcessInfoOfThisApp != null
    }

    /**
     * True when either the GPS or the network provider is enabled, so network-only location counts
     * as enabled.
     */
    internal fun isLocationEnabled(context: Context): Boolean {
        val locationManager = context
            .getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager
            .isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * Returns the last value pushed through updateNetworkConnectedStatus rather than querying
     * connectivity.
     */
    internal fun isNetworkConnected(): Boolean = networkConnected

    /**
     * A null, empty or whitespace-only stored user id counts as logged out.
     */
    internal fun isUserLoggedIn() = !SharedPreferencesHelper.getUserId().isNullOrBlank()

    /**
     * Reports the app-level notification switch as seen through NotificationManagerCompat.
     */
    internal fun isNotificationEnabledInAndroidSettings(context: Context): Boolean {
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    /**
     * matches() requires the whole string to fit the email pattern from android.util.Patterns, so
     * surrounding spaces fail.
     */
    internal fun isValidEmail(email: String) =
        Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /**
     * Four lookaheads require an uppercase letter, a lowercase letter, a digit and a listed
     * special character anywhere in the string. \p{Lu} and \p{Ll} accept any Unicode letter case.
     * Unlike checkValidAndFormatPaswrdValidationPhrase, there is no length requirement.
     */
    internal fun isValidPaswrd(password: String) =
        Pattern.compile("^(?=.*?\\p{Lu})(?=.*?\\p{Ll})(?=.*?\\d)(?=.*?[`~!@#\$%^&*()\\-_=+\\\\|\\[{\\]};:'\",<.>/?]).*\$")
            .matcher(password).matches()

    internal fun isValidUrl(url: String?): Boolean {
        val p = Pattern.compile("((http|https)://)(www.)?[a-zA-Z0-9@:%._\\+~#?&//=]{2,256}\\.[a-z]{2,6}\\b([-a-zA-Z0-9@:%._\\+~#?&//=]*)")
        val m = url?.let { p.matcher(it) }
        return m?.matches() ?: false
    }

    /**
     * Opens the SMS composer addressed through the smsto: URI with the body under "sms_body". If
     * no activity resolves the intent, nothing happens and no error is raised.
     */
    internal fun openSmsApp(context: Context, phoneNumber: String, message: String) {
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("smsto:" + phoneNumber)
        intent.putExtra("sms_body", message)
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        }
    }

    /**
     * Sends directly through SmsManager without showing any UI. No sent or delivery intents are
     * passed, so the caller learns nothing about the outcome.
     */
    internal fun sendSms(phoneNumber: String, message: String) {
        val smsManager = SmsManager.getDefault()
        smsManager.sendTextMessage(phoneNumber, null, message, null, null)
    }

    /**
     * Resolves the colour resource through ContextCompat and colours the range from indexStart
     * inclusive to indexEnd exclusive. The span does not extend over text later typed at either
     * edge.
     */
    internal fun setColorSpanToSpannableString(
        context: Context,
        spannableStringBuilder: SpannableStringBuilder,
        indexStart: Int,
        indexEnd: Int,
        colorResId: Int
    ) {
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    context,
                    colorResId
                )
            ),
            indexStart,
            indexEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * Builds a plain-text ACTION_SEND intent whose subject is the app name and starts it directly,
     * without a chooser.
     */
    internal fun shareText(context: Context, text: String) {
        val shareIntent = Intent()
        with(shareIntent) {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, getAppName())
            putExtra(Intent.EXTRA_TEXT, text)
        }
        context.startActivity(shareIntent)
    }

    /**
     * Uses dx when it is non-null, otherwise dy, otherwise 0. A normal layout needs a positive
     * scroll and a reverse layout a negative one. It then needs more pages and the last visible
     * item at the end of the list while no load is running. With dy = 12, 20 items and the last
     * visible position at 19, 20 <= 20 gives true. With a reverse layout, the same dy gives false.
     */
    internal fun shouldLoadMore(
        paginatedInfoModel: PaginatedInfoModel,
        dx: Int?,
        dy: Int?,
        layoutManager: LinearLayoutManager,
        isListLoading: Boolean,
        isReverseLayout: Boolean
    ): Boolean {
        // A non-null dx wins, so callers scrolling vertically must pass null for dx for dy to be
        // read.
        val scrolledValue = dx ?: dy ?: 0
        return if ((isReverseLayout || scrolledValue > 0)
            && hasMorePages(paginatedInfoModel)
            && (!isReverseLayout || scrolledValue < 0)
            && hasMorePages(paginatedInfoModel)
        ) {
            val totalItemCount = layoutManager.itemCount
            // With nothing laid out this is RecyclerView.NO_POSITION (-1), so the check passes
            // only when itemCount is 0.
            val pastVisibleItems = layoutManager.findLastVisibleItemPosition()
            !isListLoading && totalItemCount <= pastVisibleItems + 1
        } else {
            false
        }
    }

    /**
     * Spaces accepted clicks more than 400 ms apart across the whole app. A click accepted at 1000
     * ms rejects one at 1300 ms and accepts one at 1401 ms. Rejected clicks leave lastClickTime
     * unchanged, and a negative elapsed time, caused by the clock moving back, is accepted.
     */
    internal fun shouldProceedClick(): Boolean {
        val elapsedTime = System.currentTimeMillis() - lastClickTime
        return when {
            elapsedTime <= 400L && elapsedTime >= 0L -> {
                false
            }
            else -> {
                lastClickTime = System.currentTimeMillis()
                true
            }
        }
    }

    /**
     * True when the stored user id equals the event owner's id, any organizer id, or either
     * current host id, and false for a null event. Kotlin's nullable equals treats two nulls as
     * equal, so a null user id matches a null owner or host id.
     */
    internal fun shouldShowViewsCountForEvent(eventModel: EventModel?): Boolean {
        if (eventModel != null) {
            if (eventModel.userInfo?.id.equals(SharedPreferencesHelper.getUserId()))
                return true
            val organizerIds = eventModel.organizerIds
            if (organizerIds != null && organizerIds.isNotEmpty()) {
                for (organizerId in organizerIds) {
                    if (organizerId.equals(SharedPreferencesHelper.getUserId()))
                        return true
                }
            }
            return eventModel.currentHostOneId.equals(SharedPreferencesHelper.getUserId())
                    || eventModel.currentHostTwoId.equals(SharedPreferencesHelper.getUserId())
        }
        return false
    }

    /**
     * True when the stored user id equals the id of the inviting user or the invited user, and
     * false for a null model.
     */
    internal fun shouldShowViewsCountForShootYourShot(shootYourShotModel: ShootYourShotModel?) =
        shootYourShotModel != null &&
                (shootYourShotModel.invitedByUserInfo.id.equals(SharedPreferencesHelper.getUserId())
                        || shootYourShotModel.invitedToUserInfo.id.equals(
                    SharedPreferencesHelper.getUserId()
                ))

    /**
     * ORs in the strike-through flag, so other paint flags are kept and repeated calls change
     * nothing further.
     */
    internal fun strikeThroughTextView(textView: TextView) {
        textView.paintFlags = textView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    /**
     * Switches the view to a software layer, so its drawing goes through a software canvas instead
     * of hardware acceleration.
     */
    internal fun supportDashedLineView(view: View) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * Logs each change before storing it, so flag updates can be traced in debug logs.
     */
    internal fun updateAppContentServiceExecutedStatus(status: Boolean) {
        LogHelper.debug(logTag, "updateAppContentServiceExecutedStatus: status- $status")
        appContentServiceExecuted = status
    }

    /**
     * Callers that observe connectivity push the status here, and isNetworkConnected returns it.
     */
    internal fun updateNetworkConnectedStatus(status: Boolean) {
        networkConnected = status
    }

    /**
     * Applies the same end-of-list, page and loading checks as the overload above, but ignores
     * scroll direction and layout orientation.
     */
    internal fun shouldLoadMore(
        paginatedInfoModel: PaginatedInfoModel,
        layoutManager: LinearLayoutManager,
        isListLoading: Boolean
    ): Boolean {
        if (hasMorePages(paginatedInfoModel)) {
            val totalItemCount = layoutManager.itemCount
            val pastVisibleItems = layoutManager.findLastVisibleItemPosition()
            return !isListLoading && totalItemCount <= pastVisibleItems + 1
        }
        return false
    }

    /**
     * Property forms of the getters above, and a getter for emojiFilter, for the callers that use
     * those forms.
     */
    @JvmName("emojiFilterFunction") internal fun getEmojiFilter() = emojiFilter
    @get:JvmName("imageCompressionQualityOriginalValue") internal val imageCompressionQualityOriginal get() = getImageCompressionQualityOriginal()
    @get:JvmName("maxCardsLimitValue") internal val maxCardsLimit get() = getMaxCardsLimit()
    @get:JvmName("maxImageSizeOriginalValue") internal val maxImageSizeOriginal get() = getMaxImageSizeOriginal()
    @get:JvmName("pageSizeListVerticalSmallValue") internal val pageSizeListVerticalSmall get() = getPageSizeListVerticalSmall()
    @get:JvmName("showNetworkStatusDotValue") internal val showNetworkStatusDot get() = getShowNetworkStatusDot()
    @get:JvmName("showVipIconStatusValue") internal val showVipIconStatus get() = getShowVipIconStatus()
    @get:JvmName("tokenPriceValue") internal val tokenPrice get() = getTokenPrice()
    @get:JvmName("tokensValue") internal val tokens get() = getTokens()
    /**
     * A Boolean property named isX compiles to a getter named isX(), which would clash with the
     * function of that name. The JvmName keeps the two apart while Kotlin callers can use either
     * form.
     */
    @get:JvmName("isAppContentServiceExecutedValue") internal val isAppContentServiceExecuted: Boolean get() = isAppContentServiceExecuted()
    @get:JvmName("isNetworkConnectedValue") internal val isNetworkConnected: Boolean get() = isNetworkConnected()
    @get:JvmName("isUserLoggedInValue") internal val isUserLoggedIn: Boolean get() = isUserLoggedIn()
}
