/*
 * Room DAO for the location table: inserts rows, reads them all in id order, and deletes a given
 * list of rows, matched by primary key.
 */
package gov.fenrodor.policevts.roomdb;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface LocationDao {
    @Insert
    void insertAll(LocationEntity... locations);

    @Query("SELECT * FROM location ORDER BY id")
    List<LocationEntity> getAll();

    @Delete
    void delete(List<LocationEntity> locations);
}
