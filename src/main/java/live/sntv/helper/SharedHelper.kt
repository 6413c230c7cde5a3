package live.sntv.helper

import android.content.Context
import android.content.SharedPreferences
import android.view.Gravity

object SharedHelper {
    // cached shared preference file and its editor
    private  lateinit var sharedPreferences: SharedPreferences
    private  lateinit var editor: SharedPreferences.Editor

    /**
     * put value to shared preference
     */
    fun putKey(context : Context, key: String?, value: String?) {
        sharedPreferences = context.getSharedPreferences("GMTV USER", Context.MODE_PRIVATE)
        editor = sharedPreferences.edit()
        editor.putString(key, value)
        // apply() writes to disk asynchronously, though later reads see the new value at once.
        editor.apply()
    }

    /**
     * get value from shared preference by key
     *
     * @return [String]
     *
     */
    fun getKey(contextGetKey : Context, key: String?): String? {
        sharedPreferences = contextGetKey.getSharedPreferences("GMTV USER", Context.MODE_PRIVATE)
        // A missing key yields an empty string, not null.
        return sharedPreferences.getString(key,"")
    }

    /**
     * put key language from shared preference by key
     */
    fun putKeyLang(context : Context, key: String?, value: String?) {
        sharedPreferences =
            context.getSharedPreferences("GMTV USER_LANG", Context.MODE_PRIVATE)
        editor = sharedPreferences.edit()
        editor.putString(key, value)
        editor.apply()
    }

    /**
     * get key language from shared preference by key
     */
    fun getKeyLang(contextGetKey : Context, key: String?): String? {
        sharedPreferences =
            contextGetKey.getSharedPreferences("GMTV USER_LANG", Context.MODE_PRIVATE)
        return sharedPreferences.getString(key,"")
    }

    /**
     * clear all values of the user shared preference
     */
    fun clearSharedPreferences(context : Context) {
        sharedPreferences = context.getSharedPreferences("GMTV USER", Context.MODE_PRIVATE)
         // Only the user file is cleared; values stored with putKeyLang live in a separate file
         // and survive.
         sharedPreferences.edit().clear().apply()
    }



    fun PagerGravity(): Int {
        return Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
    }

}
