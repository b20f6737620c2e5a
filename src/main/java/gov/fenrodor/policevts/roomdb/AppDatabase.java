/*
 * Room database with the single table of LocationEntity rows, reached through locationDao.
 * getDatabase builds it lazily the first time it is called and hands every later caller that same
 * instance.
 */
package gov.fenrodor.policevts.roomdb;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.fenrodor.policevts.utils.Constants;

@Database(entities = {LocationEntity.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    // volatile, so a thread that skips the lock still sees a fully built instance.
    private static volatile AppDatabase instance;

    public abstract LocationDao locationDao();

    /** The one database of the process, named Constants.DB_NAME. */
    public static AppDatabase getDatabase(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                // Checked again under the lock because two threads can both pass the first check,
                // and only one of them may build.
                if (instance == null) {
                    // The application context keeps the long-lived singleton from holding on to an
                    // Activity.
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            AppDatabase.class, Constants.DB_NAME).build();
                }
            }
        }
        return instance;
    }
}
