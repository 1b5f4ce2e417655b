/*
 * Wraps Android SharedPreferences in static helpers that take the string key constants declared
 * here. Most setters and getters use one private named file in MODE_PRIVATE. setDefStringPrefs,
 * getDefStringPrefs and the UserDetailModel pair use the app's default preferences instead, so the
 * two groups never see each other's values. Every setter except setUserDetailModel writes with
 * commit and returns its success flag. Getters without a default fall back to false, 0, 0f or
 * null. A UserDetailModel is stored as a Gson JSON string and read back through a TypeToken.
 */
package com.calvedex.controller.sharedPreferences

import android.content.Context
import android.preference.PreferenceManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.calvedex.model.fireStoreModel.userDetailModel.UserDetailModel

/**
 * Has no instance state: every helper lives in the companion object and looks up the preferences
 * again on each call.
 */
class PrefData {

    /**
     * Companion members are called as PrefData.name(...), so callers need only a Context, from
     * which the preferences file is resolved.
     */
    companion object {
        /**
         * [PREFERENCE] is the name of sharedPreference
         */
        private val PREFERENCE = "Impus"
        /**
         * [KEY_IS_LOGIN] key of the login flag
         */
        val KEY_IS_LOGIN = "key_is_login"
        /**
         * Keys are plain strings, and the same key written to the named file and to the default
         * preferences names two separate entries.
         */
        val KEY_USER_ID = "key_user_id"
        /**
         * [KEY_USER_AUTH_ID] key of the auth id
         */
        val KEY_USER_AUTH_ID = "key_user_auth_id"
        /**
         * [KEY_USER_DOC_ID] key of the doc id
         */
        val KEY_USER_DOC_ID = "key_user_doc_id"
        /**
         * [KEY_USER_NAME] key of the user name
         */
        val KEY_USER_NAME = "key_user_name"
        /**
         * [KEY_USER_IMAGE] key of the user image
         */
        val KEY_USER_IMAGE = "key_user_image"

        val KEY_SHOW_FEEDBACK_DIALOG = "key_show_feed_dialog"

        val KEY_SHOW_PERSONALITY_DIALOG = "key_show_personaity_dialog"

        val KEY_FB_TOKEN = "key_fb_token"

        val KEY_IS_TUTORIAL = "is_tutorial"
        val KEY_USER_DETAIL_MODEL = "key_user_detail_model"

        /**[setBooleanPrefs] methods to edit and save boolean types in preference manager
         */
        fun setBooleanPrefs(context: Context, prefKey: String, value: Boolean): Boolean {
            // MODE_PRIVATE: only this app can read the file.
            val settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
            // commit writes synchronously and returns true only once the change has reached
            // storage, so calling it on the main thread blocks until then.
            return settings.edit().putBoolean(prefKey, value).commit()
        }

        /**
         * Reads the same named file the setters write to. A key stored with a different type makes
         * getBoolean throw ClassCastException instead of returning the default.
         */
        fun getBooleanPrefs(context: Context, prefKey: String): Boolean {
            val settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
            return settings.getBoolean(prefKey, false)

        }

        /**
         * Overload for callers that need true, or another fallback, when the key is absent.
         */
        fun getBooleanPrefs(context: Context, prefKey: String, defaultValue: Boolean): Boolean {
            val settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
            return settings.getBoolean(prefKey, defaultValue)

        }

        /**[setStringPrefs] saves a string value in the preferences
         */
        fun setStringPrefs(context: Context, prefKey: String, value: String): Boolean {
            val settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
            return settings.edit().putString(prefKey, value).commit()
        }

        fun getStringPrefs(context: Context, prefKey: String): String? {
            val settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
            // Returns null when the key is absent, so callers must null-check the result.
            return settings.getString(prefKey, null)
        }

        fun getStringPrefs(context: Context, prefKey: String, defaultValue: String): String {
            val settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
            // toString converts the nullable result of getString into the non-null String this
            // overload declares.
            return settings.getString(prefKey, defaultValue).toString()
        }


        fun setIntPrefs(context: Context, prefKey: String, value: Int): Boolean {
            val settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
            return settings.edit().putInt(prefKey, value).commit()

        }

        fun getIntPrefs(context: Context, prefKey: String): Int {
            val settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
            // An absent key reads as 0, which callers cannot tell apart from a stored 0.
            return settings.getInt(prefKey, 0)

        }

        fun getIntPrefs(context: Context, prefKey: String, defaultValue: Int): Int {
            val settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
            return settings.getInt(prefKey, defaultValue)

        }

        fun setLongPrefs(context: Context, prefKey: String, value: Long): Boolean {
            val settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
            return settings.edit().putLong(prefKey, value).commit()

        }

        fun getLongPrefs(context: Context, prefKey: String): Long {
            val settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
            return settings.getLong(prefKey, 0)

        }

        fun getLongPrefs(context: Context, prefKey: String, defaultValue: Long): Long {
            val settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
            return settings.getLong(prefKey, defaultValue)

        }

        fun setFloatPrefs(context: Context, prefKey: String, value: Float): Boolean {
            val settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
            return settings.edit().putFloat(prefKey, value).commit()

        }

        fun getFloatPrefs(context: Context, prefKey: String): Float {
            val settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
            return settings.getFloat(prefKey, 0f)

        }

        /**
         * Takes a Long default and converts it with toFloat; for example, a defaultValue of 5L
         * comes back as 5.0f when the key is absent.
         */
        fun getFloatPrefs(context: Context, prefKey: String, defaultValue: Long): Float {
            val settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
            return settings.getFloat(prefKey, defaultValue.toFloat())

        }


        fun clearWholePreference(context: Context): Boolean {
            val settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
            // Empties only the named file, so entries in the default preferences, such as a saved
            // UserDetailModel, remain.
            return settings.edit().clear().commit()
        }

        fun remove(context: Context, prefKey: String): Boolean {
            val settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
            // Removes the key from the named file only; the same key in the default preferences is
            // left untouched.
            return settings.edit().remove(prefKey).commit()

        }


        fun setDefStringPrefs(context: Context, prefKey: String, value: String): Boolean {
            // Writes to the app's default preferences, not PREFERENCE, so getStringPrefs cannot
            // read values saved here.
            val defPref = PreferenceManager.getDefaultSharedPreferences(context)
            return defPref.edit().putString(prefKey, value).commit()
        }

        fun getDefStringPrefs(context: Context, prefKey: String): String? {
            val defPref = PreferenceManager.getDefaultSharedPreferences(context)
            return defPref.getString(prefKey, null)
        }

        /**
         * [getUserDetailModel] use to get userDetail Model
         *
         */
        fun getUserDetailModel(
            context: Context,
            prefKey: String
        ): UserDetailModel? {

            val defPref = PreferenceManager.getDefaultSharedPreferences(context)

            // Malformed JSON under the key makes fromJson throw JsonSyntaxException instead of
            // returning null.
            val mGson: Gson = Gson()
            // Expects JSON saved by setUserDetailModel under the same key; the anonymous TypeToken
            // supplies the target type to Gson. Null when no model was saved yet.
            return mGson.fromJson<UserDetailModel>(defPref.getString(prefKey, null)
                , object : TypeToken<UserDetailModel>() {
            }.type)
        }

        /**
         * [setUserDetailModel] use to save userDetail Model
         *
         */
        fun setUserDetailModel(
            context: Context,
            prefKey: String,
            model: UserDetailModel
        ) {
            val mGson = Gson()
            // toJson serialises the model's fields by reflection, so the field names become the
            // JSON keys that getUserDetailModel reads back.
            val mJsonMain = mGson.toJson(model)
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            // apply writes asynchronously and returns no success flag, unlike the commit-based
            // setters, but a read made right after still sees the new value in memory.
            prefs.edit().putString(prefKey, mJsonMain).apply()
        }
    }
}
