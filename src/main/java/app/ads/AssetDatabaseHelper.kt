package app.ads

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import android.widget.Toast
import app.viewmodel.MainViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

/**
 * The database ships as an asset. It is copied to the app database path when missing, which is why
 * onCreate has nothing to build.
 */
class AssetDatabaseHelper(
    private val currentContext: Context, private val mainVModel: MainViewModel
) : SQLiteOpenHelper(currentContext, dbName, null, dbVersion) {


    private val dbPath: String = currentContext.getDatabasePath(dbName).absolutePath

    init {
        ensureDatabase()
    }


    /**
     * The file counts as present only if it opens read-only. Any SQLiteException, such as a
     * missing or unreadable file, counts as absent.
     */
    private fun isDatabaseExisting(): Boolean {
        var checkDB: SQLiteDatabase? = null
        try {
            val myPath = dbPath
            File(myPath)
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY)
        } catch (e: SQLiteException) {
            Log.d(DialogType.dbLogTag, "CD", e)
        }

        checkDB?.close()

        return checkDB != null
    }

    private fun copyDatabaseFromAssets() {
        Log.i(DialogType.dbLogTag, "called copyDataBase , startGame of")
        // The asset file name is stored encrypted and decrypted here before it is opened.
        val decryptedDbFilename = mainVModel.decryptSecret(FileNameSource.instance.dbFileName)

        try {
            val myInput: InputStream = currentContext.assets.open(
                decryptedDbFilename
            )

            val outFileName = dbPath

            val dbFile = File(outFileName)
            // On first launch the databases directory may not exist yet, and FileOutputStream
            // would fail without it.
            if (!dbFile.parentFile.exists()) dbFile.parentFile.mkdir()

            // The streams are closed by use, on the error path too.
            myInput.use {
                //Open the empty db as the output stream
                FileOutputStream(dbFile).use { myOutput ->
                    //transfer bytes from the inputfile to the outputfile
                    myInput.copyTo(myOutput)
                    myOutput.flush()
                }
            }

        } catch (e: Exception) {
            // Copy failures are logged, reported and toasted, then the partial copy is deleted and
            // the failure rethrown: a file left here would count as the database, and the asset
            // would never be copied again.
            Log.d(DialogType.dbLogTag, "Error when copies", e)
            FirebaseCrashlytics.getInstance().recordException(e)
            Toast.makeText(currentContext.applicationContext, e.toString(), Toast.LENGTH_LONG).show()
            File(dbPath).delete()
            throw e
        }
    }

    private fun ensureDatabase() {
        val dbExist = isDatabaseExisting()
        if (!dbExist) {
            this.copyDatabaseFromAssets()
        }
    }


    override fun onCreate(db: SQLiteDatabase) {}

    /**
     * Any version increase overwrites the whole database file with the asset copy.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        copyDatabaseFromAssets()
    }

    fun closeDatabase() {
        Log.d(DialogType.dbLogTag, "SqlLiteHelper closeFrag called")
        this.readableDatabase?.let { if (it.isOpen) it.close() }
        this.close()
    }

    companion object {
        /**
         * Raising this number makes onUpgrade recopy the asset.
         */
        private const val dbVersion = 1
        private val dbName = AppConfig.dbName
    }

}
