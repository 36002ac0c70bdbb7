/*
 * Keeps, for each database level, a comma-separated string of question ids to exclude, stored in a
 * private SharedPreferences file. The init block loads one string per distinct level found in
 * LevelCounterMap. addId appends an id and saves. getIdsString hands out the string only when it
 * is well formed. trimFirstHalf drops the oldest ids when a level runs short. These three methods
 * are synchronized on the instance, so calls from different loader threads are serialized.
 */
package app.ads

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import java.util.Arrays

class ExcludedQuestionStore(private val context: Context) {

    private var prefs: SharedPreferences = context.getSharedPreferences(context.packageName + "_ExcludedQs", Context.MODE_PRIVATE)
    private val excludedIDsPermanent: HashMap<Int, String>

    init {
        // The HashSet collapses repeated levels, so each level's string is read from prefs once.
        val hashSet = HashSet(LevelCounterMap().values)
        val map = HashMap<Int, String>()
        for (levelInDB in hashSet) {
            val keyFor = keyFor(levelInDB)
            val str = prefs.getString(keyFor, "")?:""
            map[levelInDB] = str
        }
        excludedIDsPermanent = map
        Log.d(DialogType.tag(), "QuestionExcluder created")
    }

    private fun keyFor(levelInDB: Int): String {
        return DialogType.prefix() + levelInDB
    }

    private fun save(levelInDB: Int) {
        Log.i(DialogType.logTag(), "QuestionExcluder saved level = " + levelInDB + " str = " + excludedIDsPermanent[levelInDB])
        prefs.edit().putString(keyFor(levelInDB), excludedIDsPermanent[levelInDB]).apply()
    }

    @Synchronized
    fun addId(levelInDB: Int, id: Int) {
        var str: String
        val str2 = excludedIDsPermanent[levelInDB]
        str = if (str2 != null) {
            if (str2.trim { it <= ' ' }.isEmpty()) {
                id.toString()
            } else {
                if (str2.split(",").contains(id.toString())) {
                    return
                }
                "$str2,$id"
            }
        } else id.toString()
        excludedIDsPermanent[levelInDB] = str
        save(levelInDB)
    }

    @Synchronized
    fun getIdsString(levelInDB: Int): String {
        val str = excludedIDsPermanent[levelInDB]
        return if (str == null || str.trim { it <= ' ' }.isEmpty()) {
            excludedIDsPermanent[levelInDB] = ""
            ""
        }
        // ^         # start of the line
        // \d+       # a number of one or more digits, greedily
        // ([,]\d+)  # group: a comma with a number of one or more digits, greedily
        // *         # repeat the group zero or more times (greedily)
        else if (str.matches("^\\d+([,]\\d+)*".toRegex())) {
            str
        } else {
            excludedIDsPermanent[levelInDB] = ""
            ""
        }
    }

    // Drops up to 20 of the oldest excluded ids
    @Synchronized
    fun trimFirstHalf(levelInDB: Int) {
        // For example, 10 ids gives half 5 and keeps the last 5. 50 ids caps the drop at 20 and
        // keeps 30. A single id drops nothing. A missing level entry throws through !!.
        val arr: Array<String> = excludedIDsPermanent[levelInDB]!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val half = arr.size / 2
        val from = if (half < 20) half else 20
        Log.i(DialogType.logTag(), "QuestionExcluder  str refreshIdsString_RemoveFirstHalf half =  $half + arr.size - 1 = ${(arr.size - 1)}")
        excludedIDsPermanent[levelInDB] = Arrays.copyOfRange(arr, from, arr.size).joinToString(",")
        save(levelInDB)
    }

    override fun toString(): String {
        return excludedIDsPermanent.toString()
    }
}
