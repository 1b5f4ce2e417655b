/*
 * Static Android helpers turn date strings, durations and media progress into values or display
 * text, show and hide dialogs, toasts and snackbars, and encode images and device or country
 * details. Most date helpers build a new SimpleDateFormat on every call in the default locale and
 * time zone. On a parse failure they log the stack trace and return null, the current time, 0 or
 * an empty string, depending on the method. The companion keeps the shared state: the two progress
 * dialogs a show method fills and hideProgressDialog dismisses, and the image loader and its
 * display options, both created lazily.
 */
package com.calvedex.controller.utils

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.format.DateFormat
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.snackbar.Snackbar
import com.calvedex.R
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.ImageScaleType

import java.io.ByteArrayOutputStream
import java.text.DateFormatSymbols
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/**
 * Only changeInDateObject and progressToTimer need an instance; everything in the companion is
 * called on the class and cannot reach mContext or activity.
 */
class Utils {
    internal var mContext: Context? = null
    internal var activity: Activity? = null

    /**
     * Returns null when the text does not start with a dd-MM-yyyy date; SimpleDateFormat is
     * lenient by default, so out-of-range parts such as a day of 32 roll over into the next month
     * instead of failing.
     */
    fun changeInDateObject(dateString: String): Date? {
        var date: Date? = null
        val curFormatter = SimpleDateFormat("dd-MM-yyyy")
        try {
            date = curFormatter.parse(dateString)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return date
    }

    /**
     * Maps a 0–100 progress to a position in milliseconds, working in whole seconds: progress 50
     * and totalDuration 125500 give 125 s, then 62.5 truncated to 62, then 62000 ms.
     */
    fun progressToTimer(progress: Int, totalDuration: Int): Int {
        var totalDuration = totalDuration
        totalDuration = totalDuration / 1000
        val percentage = progress.toDouble() / 100
        val currentProgress = (totalDuration * percentage).toInt()
        return currentProgress * 1000
    }

    companion object {
        /**
         * Holds whichever of the delete or document progress dialogs was shown last; the two share
         * this single field.
         */
        private var progressDialog: ProgressDialog? = null
        var alertDialog: AlertDialog.Builder? = null
        var progressbarDialog: Dialog? = null
        var imageLoader: ImageLoader? = null
        var imgDisplayOptions: DisplayImageOptions? = null

        /**
         * Uses Toast.LENGTH_SHORT, so only brief messages suit it.
         */
        fun showToast(context: Context, message: String) {
            val toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
            toast.show()
        }

        /**
         * The button label comes from R.string.ok and the title is fixed, so emptyFieldName is the
         * only text the caller controls.
         */
        fun showAttentionAlertDialog(context: Context, emptyFieldName: String) {
            val dialog = AlertDialog.Builder(context).create()
            dialog.setTitle("Alert")
            dialog.setMessage(emptyFieldName)
            dialog.setButton(context.resources.getString(R.string.ok)) { _, _ -> dialog.dismiss() }
            dialog.show()
        }

        /**
         * Tapping outside is disabled, but the dialog stays cancelable, so the back key closes it
         * without finishing the activity; only the OK button calls finish().
         */
        fun showDialogFinishActivity(activity: Activity, emptyFieldName: String) {
            val dialog = AlertDialog.Builder(activity).create()
            dialog.setMessage(emptyFieldName)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setButton("OK") { _, _ ->
                dialog.dismiss()
                activity.finish()
            }
            dialog.show()
        }


        /**
         * Same as showAttentionAlertDialog without a title and with a literal "OK" label.
         */
        fun showDialog(context: Context, emptyFieldName: String) {
            val dialog = AlertDialog.Builder(context).create()
            dialog.setMessage(emptyFieldName)
            dialog.setButton("OK") { _, _ -> dialog.dismiss() }
            dialog.show()
        }


        /**
         * The positive button carries the R.string.no label and only dismisses; the negative
         * button carries R.string.yes and finishes the activity. Any exception while building or
         * showing is printed and swallowed.
         */
        fun showDialogForExit(activity: Activity, message: String) {
            try {
                val builder = AlertDialog.Builder(activity)
                builder.setMessage(message)
                builder.setCancelable(true)
                builder.setPositiveButton(activity.getString(R.string.no)
                ) { dialog, id -> dialog.dismiss() }
                builder.setNegativeButton(activity.getString(R.string.yes)
                ) { dialog, id ->
                    dialog.dismiss()
                    activity.finish()
                }
                val alertDialogExit = builder.create()
                alertDialogExit.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Each call creates a new Dialog and overwrites progressbarDialog, so hideProgressDialog
         * dismisses only the most recent one. It is not cancelable, so the user cannot close it
         * and hideProgressDialog must be called.
         */
        fun showProgressDialog(activity: Activity) {
            progressbarDialog = Dialog(activity)
            progressbarDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            progressbarDialog!!.setContentView(R.layout.custom_progress_bar)
            // A transparent background plus MATCH_PARENT layout lets custom_progress_bar fill the
            // screen without the default dialog frame.
            progressbarDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            progressbarDialog!!.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            progressbarDialog!!.setCancelable(false)
            progressbarDialog?.show()
        }

        /**
         * Does nothing when no dialog was created or it is already hidden. Also hides the delete
         * and document progress, which the user cannot cancel.
         */
        fun hideProgressDialog() {
            if (progressbarDialog != null) {
                if (progressbarDialog!!.isShowing) {
                    progressbarDialog!!.dismiss()
                }
            }
            progressDialog?.dismiss()
        }

        /**
         * Not cancelable; it stays up until hideProgressDialog dismisses it through the shared
         * progressDialog field.
         */
        fun showDeleteProgressDialog(activity: Activity) {
            progressDialog = ProgressDialog(activity)
            progressDialog!!.setMessage("Please wait calculation detail is deleting...")
            progressDialog!!.setCancelable(false)
            progressDialog!!.show()
        }

        /**
         * Replaces any reference held in progressDialog, the same field showDeleteProgressDialog
         * uses.
         */
        fun showDocumentProgress(activity: Activity) {
            progressDialog = ProgressDialog(activity)
            progressDialog!!.setMessage("Please wait document is uploading.")
            progressDialog!!.setCancelable(false)
            progressDialog!!.show()
        }

        /**
         * True whenever the system reports an active network; this does not test whether a server
         * can be reached.
         */
        fun isNetworkConnected(activity: Activity): Boolean {
            val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return cm.activeNetworkInfo != null
        }

        /**
         * Compresses into memory and Base64-encodes with Base64.DEFAULT, whose output includes
         * line breaks; quality is passed straight to Bitmap.compress.
         */
        fun encodeToBase64(
            image: Bitmap,
            compressFormat: Bitmap.CompressFormat,
            quality: Int
        ): String {
            val byteArrayOS = ByteArrayOutputStream()
            image.compress(compressFormat, quality, byteArrayOS)
            return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT)
        }

        /**
         * Flag 0 is Base64.DEFAULT, the same flag encodeToBase64 uses, so its output can be read
         * back here.
         */
        fun decodeBase64(input: String): Bitmap {
            val decodedBytes = Base64.decode(input, 0)
            return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
        }

        //Convert Date object from String Date
        fun convertToDate(dateString: String): Date {
            val sdf = SimpleDateFormat("dd-MM-yy hh:mm a")
            var convDate = Date()
            try {
                convDate = sdf.parse(dateString)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return convDate
        }


        /**
         * Reads the slash-separated dd/MM/yyyy form and returns null when parsing fails.
         */
        fun selectPickerDateFormat(date: String): Date? {
            val curFormatter = SimpleDateFormat("dd/MM/yyyy")

            var parsedDate: Date? = null
            try {
                parsedDate = curFormatter.parse(date)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return parsedDate
        }

        //Convert Date object from Milliseconds String Date
        fun convertToDateFromMilli(dateString: String): Date {
            val sdf = SimpleDateFormat("EEE dd-MM-yyyy hh:mm a")
            var convDate = Date()
            try {
                convDate = sdf.parse(dateString)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return convDate
        }

        /**
         * Builds "<relative day> dd/MM" from a "yyyy-MM-dd hh:mm:ss" string. When compareTwoDates
         * returns an empty label (a past date), the result starts with a space. A ParseException
         * from either parse ends in an empty string.
         */
        fun convertDateNextGame(dateString: String): String {
            val sdf = SimpleDateFormat("yyyy-MM-dd hh:mm:ss")
            return try {
                val date = sdf.parse(dateString)
                val monthNumber = DateFormat.format("MM", date) // 06
                val day = DateFormat.format("dd", date)
                compareTwoDates(dateString) + " " + day.toString() + "/" + monthNumber.toString()
            } catch (e: ParseException) {
                e.printStackTrace()
                ""
            }
        }

        /**
         * The full date-time string can be passed here because DateFormat.parse(String) reads only
         * the leading yyyy-MM-dd part and ignores the rest.
         */
        fun compareTwoDates(dateFormat: String): String {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            val calendar = Calendar.getInstance()
            val today = calendar.time

            // Formatting today and parsing it back drops the time of day, so both calendars sit at
            // midnight and compare by date only.
            val format = simpleDateFormat.format(today)

            val date1 = simpleDateFormat.parse(format)

            calendar.time = date1

            val date2 = simpleDateFormat.parse(dateFormat)
            val cal1 = Calendar.getInstance()
            cal1.time = date2

            var weekDay = ""
            // Only future dates get a label: exactly one day ahead gives "mañana a las", further
            // ahead gives the full weekday name in the default locale, and past dates keep the
            // empty string.
            if (cal1.after(calendar)) {
                //The set Date is in the future

                weekDay = if (differenceInDays(date2, date1) == 1) {

                    "mañana a las"
                } else {
                    DateFormat.format("EEEE", date2).toString()
                }
            }

            // Calendar equality needs the same instant and settings; both come from getInstance
            // and are at midnight, so a date equal to today returns "Hoy a las".
            return if (cal1 == calendar) {

                "Hoy a las"
            } else
                weekDay
        }

        /**
         * Uses a 24-hour HH clock in the default time zone; an unparseable string yields 0 rather
         * than an exception.
         */
        fun convertDateInMillis(date: String): Long {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            var time: Long
            try {
                val parsedDate = simpleDateFormat.parse(date)
                time = parsedDate.time
            } catch (e: ParseException) {
                e.printStackTrace()
                time = 0L
            }

            return time
        }

        /**
         * Integer division by the milliseconds in a day truncates toward zero: 36 hours gives 1
         * and minus 36 hours gives −1. A day with a daylight-saving change can come out one short.
         */
        fun differenceInDays(dateEnd: Date, dateStart: Date): Int {
            val difference = dateEnd.time - dateStart.time
            return (difference / (1000 * 60 * 60 * 24)).toInt()
        }

        /**
         * Calendar.add rolls over month and year boundaries, and a negative noOfDays moves
         * backwards.
         */
        fun addDaysInDate(date: Date, noOfDays: Int): String {
            val curFormatter = SimpleDateFormat("dd-MM-yyyy")
            val dateObj = Calendar.getInstance()
            dateObj.time = date
            dateObj.add(Calendar.DAY_OF_MONTH, noOfDays)

            return curFormatter.format(dateObj.time)
        }

        /**
         * Negative input throws. Each unit is taken off before the next one is computed: 90061000
         * ms gives "1 Days 1 Hours 1 Minutes 1 Seconds", and 0 gives all zeros. Leftover
         * milliseconds are dropped.
         */
        fun getDurationBreakdown(millis: Long): String {
            var millis = millis
            if (millis < 0) {
                throw IllegalArgumentException("Duration must be greater than zero!")
            }

            val days = TimeUnit.MILLISECONDS.toDays(millis)
            millis -= TimeUnit.DAYS.toMillis(days)
            val hours = TimeUnit.MILLISECONDS.toHours(millis)
            millis -= TimeUnit.HOURS.toMillis(hours)
            val minutes = TimeUnit.MILLISECONDS.toMinutes(millis)
            millis -= TimeUnit.MINUTES.toMillis(minutes)
            val seconds = TimeUnit.MILLISECONDS.toSeconds(millis)

            val sb = StringBuilder(64)
            sb.append(days)
            sb.append(" Days ")
            sb.append(hours)
            sb.append(" Hours ")
            sb.append(minutes)
            sb.append(" Minutes ")
            sb.append(seconds)
            sb.append(" Seconds")

            return sb.toString()
        }

        /**
         * Sets FLAG_FULLSCREEN on the activity window, which hides the status bar for that window.
         */
        fun hideStatusBar(activity: Activity) {
            activity.window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        /**
         * Does nothing when no view has focus, because the window token comes from the focused
         * view.
         */
        fun hideSoftKeyboard(activity: Activity) {
            val view = activity.currentFocus
            if (view != null) {
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }

        /**
         * Requires a focused view; with no current focus the !! throws a NullPointerException.
         */
        fun showSoftKeyboard(activity: Activity) {
            val view = activity.currentFocus
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            view!!.requestFocus()
            imm.showSoftInput(view, 0)
        }

        //get month names from index
        fun getMonth(month: Int): String {
            return DateFormatSymbols().months[month]

        }

        //Get day name from Date String
        fun getDayName(input: String): String {
            val f = SimpleDateFormat("dd-MM-yyyy")
            var d: Date? = null
            try {
                d = f.parse(input)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            // Input that is not dd-MM-yyyy has no day name.
            return if (d != null) SimpleDateFormat("EEE").format(d) else ""
        }

        //current date
        val currentDate: String
            get() {
                val today = Calendar.getInstance()
                val simpleDateFormat = SimpleDateFormat("dd/MMM/yyyy,hh:mm a")
                return simpleDateFormat.format(today.time)
            }

        /**
         * 24-hour form with a space between date and time; lastModifiedDate differs only by a dash
         * in that place.
         */
        val currentDatePolicy: String
            get() {
                val today = Calendar.getInstance()
                val simpleDateFormat = SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
                return simpleDateFormat.format(today.time)
            }

        val lastModifiedDate: String
            get() {
                val today = Calendar.getInstance()
                val simpleDateFormat = SimpleDateFormat("dd-MM-yyyy-HH:mm:ss")
                return simpleDateFormat.format(today.time)
            }

        /**
         * Same pattern and null-on-failure behaviour as changeInDateObject.
         */
        fun parseDateString(date: String): Date? {
            val sdf = SimpleDateFormat("dd-MM-yyyy")
            var convDate: Date? = null
            try {
                convDate = sdf.parse(date)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return convDate
        }

        //current year
        val currentYear: String
            get() {
                val today = Calendar.getInstance()
                val simpleDateFormat = SimpleDateFormat("yyyy")
                return simpleDateFormat.format(today.time)
            }

        //Get Current country
        private val currentCountry: String
            get() {
                val locale: Locale
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    locale = Resources.getSystem().configuration.locales.get(0)
                } else {
                    locale = Resources.getSystem().configuration.locale
                }
                return locale.country
            }

        //Get user country from SIM or network
        fun getUserCountry(context: Context): String {
            val BLANK = ""
            try {
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val simCountry = tm.simCountryIso
                if (simCountry != null && simCountry.length == 2) { // SIM country code is available
                    return simCountry.toLowerCase(Locale.US).toUpperCase()
                } else if (tm.phoneType != TelephonyManager.PHONE_TYPE_CDMA) { // network country is not used on CDMA phones
                    val networkCountry = tm.networkCountryIso
                    if (networkCountry != null && networkCountry.length == 2) { // network country code is available
                        return networkCountry.toLowerCase(Locale.US).toUpperCase()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return BLANK
        }

        /**
         * The keyboard mode is set only when the view actually took focus;
         * SOFT_INPUT_STATE_ALWAYS_VISIBLE asks for the keyboard whenever the window gains focus.
         */
        fun requestFocus(view: View, activity: Activity) {
            if (view.requestFocus()) {
                activity.window.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                )

            }
        }

        /**
         * Clearing focusable and touch-focusable together stops the field from taking input, and
         * the transparent background applies in both states.
         */
        fun disableEditText(editText: EditText) {
            editText.isFocusable = false
            editText.isFocusableInTouchMode = false
            editText.isClickable = false
            editText.isCursorVisible = false
            editText.setBackgroundColor(Color.TRANSPARENT)
        }

        //Edit Text enable
        fun enableEditText(editText: EditText) {
            editText.isFocusable = true
            editText.isFocusableInTouchMode = true
            editText.isClickable = true
            editText.isCursorVisible = true
            editText.setBackgroundColor(Color.TRANSPARENT)

        }

        /**
         * Converts the millisecond instant in the default time zone, and the output matches the
         * currentDate format.
         */
        fun getDateTimeFromMillis(milliSeconds: Long): String {
            // Create a DateFormatter object for displaying date in specified format.
            val formatter = SimpleDateFormat("dd/MMM/yyyy,hh:mm a")
            // Create a calendar object that will convert the date and time value in milliseconds to date.
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = milliSeconds

            return formatter.format(calendar.time)

        }

        /**
         * Rounds to at most eight fraction digits and drops trailing zeros; Locale.ENGLISH makes
         * the decimal separator a dot, which Float.valueOf needs when it parses the text back.
         */
        fun getFloatValueUpToEight(value: Float): Float {
            return java.lang.Float.valueOf(DecimalFormat("##.########", DecimalFormatSymbols(Locale.ENGLISH)).format(value.toDouble()))
        }

        /**
         * Initializes the global ImageLoader singleton only on the first call and reuses it
         * afterwards. The call also replaces imgDisplayOptions with RGB_565 options, so
         * getDisplayImageOptions returns those once this has run, even if it had built ARGB_8888
         * options before.
         */
        fun getImageLoader(context: Context): ImageLoader {
            if (imageLoader == null) {
                imgDisplayOptions = DisplayImageOptions.Builder().resetViewBeforeLoading(true)
                    .cacheOnDisk(true).cacheInMemory(true)
                    .imageScaleType(ImageScaleType.NONE)
                    .bitmapConfig(Bitmap.Config.RGB_565).build()
                val config = ImageLoaderConfiguration.Builder(context).defaultDisplayImageOptions(
                    imgDisplayOptions
                )
                    .memoryCacheExtraOptions(480, 800).diskCacheExtraOptions(480, 800, null)
                    .memoryCache(
                        WeakMemoryCache()
                    ).memoryCache(LruMemoryCache(2097152)).memoryCacheSize(2097152)
                    .diskCacheSize(300 * 1024 * 1024).build()
                ImageLoader.getInstance().init(config)
                imageLoader = ImageLoader.getInstance()
            }
            return imageLoader!!
        }

        /**
         * Builds ARGB_8888 options only if nothing has set imgDisplayOptions yet; otherwise it
         * returns whatever getImageLoader or an earlier call stored.
         */
        fun getDisplayImageOptions(): DisplayImageOptions {
            if (imgDisplayOptions == null) {
                imgDisplayOptions = DisplayImageOptions.Builder().resetViewBeforeLoading(true)
                    .cacheOnDisk(true).cacheInMemory(true)
                    .imageScaleType(ImageScaleType.NONE)
                    .bitmapConfig(Bitmap.Config.ARGB_8888).build()
            }
            return imgDisplayOptions!!
        }





        /**
         * Returns the 11-character video id or an empty string. The URL must be non-blank and
         * start with "http", checked before any trimming.
         */
        fun getYoutubeFromLink(url: String?): String {
            if (url != null) {
                if (url.trim { it <= ' ' }.length > 0 && url.startsWith("http")) {
                    // The greedy leading .* makes the last marker in the URL count. After
                    // "watch?", the optional v and = are skipped, and group 7 takes the characters
                    // up to the first #, & or ?. For "watch?v=" plus an id plus "&t=1", only the
                    // id is captured.
                    val pattern =
                        Pattern.compile("^.*((youtu.be\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*", Pattern.CASE_INSENSITIVE)
                    val matcher = pattern.matcher(url)
                    if (matcher.matches()) {
                        val group = matcher.group(7)
                        if (group != null && group.length == 11) {
                            return group // This will be video id
                        }
                    }
                }
            }

            return ""
        }


        /**
         * deviceId, getDeviceID and device_id all return the same Settings.Secure.ANDROID_ID value
         * and differ only in the parameter they take.
         */
        fun deviceId(activity: Activity): String {
            return Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID)
        }

        fun getDeviceID(context: Context): String {
            return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }

        /**
         * Negative parts lose their sign, and hours appear only when non-zero: 3725000 ms gives
         * "1:02:05", while 65000 and −65000 both give "01:05". Minutes and seconds are always
         * padded to two digits, but hours are not.
         */
        fun milliSecondsToTimer(milliseconds: Long): String {
            var finalTimerString = ""

            // Convert total duration into time, dropping the sign of negative parts
            var hours = (milliseconds / (1000 * 60 * 60)).toInt()
            if (hours.toString().contains("-")) {
                hours = -hours;
            }
            var minutes = (milliseconds % (1000 * 60 * 60) / (1000 * 60)).toInt()
            if (minutes.toString().contains("-")) {
                minutes = -minutes;
            }
            var seconds = ((milliseconds % (1000 * 60 * 60) % (1000 * 60) / 1000).toInt())
            if (seconds.toString().contains("-")) {
                seconds = -seconds;
            }
            // Add hours if there are any
            if (hours > 0) {
                finalTimerString = "$hours:"
            }

            // Prepending 0 to minutes if it is one digit
            if (minutes < 10) {
                finalTimerString = finalTimerString + "0" + minutes
            } else {
                finalTimerString = finalTimerString + "" + minutes
            }
            // Prepending 0 to seconds if it is one digit
            finalTimerString = if (seconds < 10) {
                "$finalTimerString:0$seconds"
            } else {
                "$finalTimerString:$seconds"
            }


            return finalTimerString
        }


        /**
         * Works in whole seconds: 30500 of 120000 ms gives 30/120, which is 25. With a total under
         * one second the divisor is 0; a zero current then gives NaN, which becomes 0, and a
         * positive one gives Infinity, which becomes Int.MAX_VALUE.
         */
        fun getProgressPercentage(currentDuration: Long, totalDuration: Long): Int {
            val currentSeconds = (currentDuration / 1000).toInt().toLong()
            val totalSeconds = (totalDuration / 1000).toInt().toLong()

            // calculating percentage
            val percentage = currentSeconds.toDouble() / totalSeconds * 100

            // return percentage
            return percentage.toInt()
        }
        /**
         * Shares a text message containing the store page for this app's package name through a
         * chooser; any exception from starting the activity is swallowed.
         */
        fun shareAppUrl(mActivity: Activity) {
            val packageName = mActivity.getPackageName()
            Log.d("sadasdadad",packageName)

            try {
                val share = Intent(Intent.ACTION_SEND)
                share.type = "text/plain"
                share.putExtra(Intent.EXTRA_SUBJECT, "Improve")
                share.putExtra(
                    Intent.EXTRA_TEXT,
                    "Quanto sei consapevole di cosa pensano realmente di te i tuoi colleghi o i tuoi amici? Scoprilo con Improve…\n\n" + "https://play.google.com/store/apps/details?id=" + packageName + "\n\n"
                )
                mActivity.startActivity(Intent.createChooser(share, "Choose one"))

            } catch (e: Exception) {
            }

        }

        /**
         * Parses the text as UTC and reformats the same instant in the device's default zone with
         * the same pattern. Locale.ENGLISH keeps the digits ASCII. A parse failure returns an
         * empty string.
         */
        fun convertTimeUtcToLocal(dateString: String): String {
            return try {
                val df_utc =
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                df_utc.timeZone = TimeZone.getTimeZone("UTC")
                val parsedDate = df_utc.parse(dateString)
                val df_local =
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                df_local.timeZone = TimeZone.getDefault()
                val finalDate = df_local.format(parsedDate)
                Log.e("", "")
                finalDate
            } catch (e: ParseException) {
                e.printStackTrace()
                ""
            }

        }

        /**
         * Parses in the local zone, then gmtToLocalDate adds the local offset, so the wall time is
         * in effect read as UTC and shown as a local date. In a UTC+2 zone, 23:30 moves to 01:30
         * and the date becomes the next day. A failure returns an empty string.
         */
        fun parseMemberActiveTime(dateTime: String): String {
            var myDate = ""
            try {
                val currentDate = SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss",
                    Locale.ENGLISH
                )
                val date = currentDate.parse(dateTime)
                val localDate = gmtToLocalDate(date)
                myDate = getDate(localDate.time, "MM/dd/yyyy")
                Log.e("", "");
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return myDate;
        }

        /**
         * The pattern is supplied by the caller; an invalid pattern makes the SimpleDateFormat
         * constructor throw IllegalArgumentException.
         */
        fun getDate(milliSeconds: Long, dateFormat: String): String {
            // Create a DateFormatter object for displaying date in specified format.
            val formatter = SimpleDateFormat(dateFormat)
            // Create a calendar object that will convert the date and time value in milliseconds to date.
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = milliSeconds
            return formatter.format(calendar.time)
        }

        /**
         * Formats the current moment with the caller's pattern, despite the parameter name.
         */
        fun getDateTimeInHours(dateFormat: String): String {
            val formatter = SimpleDateFormat(dateFormat)
            val calendar = Calendar.getInstance()
            return formatter.format(calendar.time)
        }

        //convert utc time to local time

        fun gmtToLocalDate(date: Date): Date {
            // Shifts the instant by the default zone's offset at that instant, daylight saving
            // included; the result is a moved instant, not a re-zoned view of the same one.
            val cal = Calendar.getInstance()
            val tz = cal.timeZone
            val id = tz.id
            val localTimeZone: TimeZone = TimeZone.getTimeZone(id)
            val t = date.time + localTimeZone.getOffset(date.time)
            return Date(t)
        }
        fun device_id(mActivity: Activity): String {
            return Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        /**
         * Shows the message for Snackbar.LENGTH_LONG, then recolors the background and the text
         * view found by R.id.snackbar_text from app color resources.
         */
        fun showSnackbar(
            coordinatorLayout: CoordinatorLayout,
            message: String,
            mActivity: Activity
        ) {
            val snackbar = Snackbar
                .make(coordinatorLayout, message, Snackbar.LENGTH_LONG)
            snackbar.getView().setBackgroundColor(mActivity.getResources().getColor(R.color.colorPrimaryDark));
            snackbar.getView().findViewById<TextView>(R.id.snackbar_text).setTextColor(mActivity.getResources().getColor(R.color.color_FFFFFF))
            snackbar.show();
        }

    }

}
