/*
 * Keeps received notifications in a local SQLite table named notification. saveNotificationData
 * adds one row per shown notification, fetchAllNotification reads every row back as
 * NotificationBadgeModel objects, and deleteNotifications empties the table. The database name and
 * schema version come from ProjectConstants.
 */
package digi.coders.ludofansclub.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import digi.coders.ludofansclub.model.NotificationBadgeModel;

import java.util.ArrayList;
import java.util.List;

public class MyDatabaseHandler extends SQLiteOpenHelper {

    /**
     * The database file is only created or opened on the first getWritableDatabase or
     * getReadableDatabase call, which is when onCreate runs for a new file.
     */
    public MyDatabaseHandler(Context context) {
        super(context, ProjectConstants.DB_NAME, null, ProjectConstants.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is INTEGER PRIMARY KEY, so SQLite fills it with the rowid whenever an insert leaves
        // it out, as saveNotificationData does.
        String CREATE_TABLE_NOTIFICATIONS = "CREATE TABLE IF NOT EXISTS notification" +
                "(" +
                "id" + " INTEGER PRIMARY KEY, " +
                "title TEXT, " +
                "messagebody TEXT" +
                ") ";

        db.execSQL(CREATE_TABLE_NOTIFICATIONS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    //Save notification data to database
    public long saveNotificationData(NotificationBadgeModel notificationModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues notification = new ContentValues();
        notification.put("title", notificationModel.getTitle());
        notification.put("messagebody", notificationModel.getMessageBody());

        // Inserting Row
        long notification_id = db.insert("notification", null, notification);

        // Each write method opens and closes its own connection, so callers never hold the
        // database open.
        db.close();

        // The insert result is the new row id, or -1 if SQLite rejected the row.
        return notification_id;
    }


    public List<NotificationBadgeModel> fetchAllNotification() {
        List<NotificationBadgeModel> drivers = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT * FROM notification";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // An empty table skips the loop, so callers get an empty list rather than null.
        if (cursor.getCount() > 0) {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    NotificationBadgeModel driverModel = new NotificationBadgeModel();
                    // SELECT * returns columns in CREATE TABLE order, so index 0 is id, 1 is title
                    // and 2 is messagebody; the id is read as text and parsed back to an int.
                    driverModel.setId(Integer.parseInt(cursor.getString(0)));
                    driverModel.setTitle(cursor.getString(1));
                    driverModel.setMessageBody(cursor.getString(2));

                    drivers.add(driverModel);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return drivers;
    }


    //Deleting all notifications
    public void deleteNotifications() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause removes every row; since the key has no AUTOINCREMENT, new ids start
        // again from 1 once the table is empty.
        db.delete("notification", null, null);
        db.close();
    }


}
