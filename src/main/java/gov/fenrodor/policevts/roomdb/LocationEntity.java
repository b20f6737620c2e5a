/*
 * Room row for the location table, holding one position fix together with the number, device and
 * vmm_id it belongs to. Rows are inserted through LocationDao, read back in id order and deleted
 * once they have been delivered.
 */
package gov.fenrodor.policevts.roomdb;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One position report that could not be delivered, kept for the bulk resend.
 */
@Entity(tableName = "location")
public class LocationEntity {
    /**
     * Passing 0 lets Room assign the next id on insert, so getAll's order by id follows insertion
     * order.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    /**
     * Boxed Double and Integer columns can hold null when a value is missing.
     */
    public Double latitude;
    public Double longitude;
    public Double altitude;
    public Double accuracy;
    public String mobile_number;
    public Integer vmm_id;
    public String device_id;
    public Double speed;
    /**
     * The fix time is kept as text, ready to be sent to the server unchanged.
     */
    public String gps_dtm;

    public LocationEntity(int id, Double latitude, Double longitude, Double altitude, Double accuracy,
            String mobile_number, Integer vmm_id, String device_id, Double speed, String gps_dtm) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.accuracy = accuracy;
        this.mobile_number = mobile_number;
        this.vmm_id = vmm_id;
        this.device_id = device_id;
        this.speed = speed;
        this.gps_dtm = gps_dtm;
    }
}
