/*
 * Holds the SQLite database name and schema version for MyDatabaseHandler.
 */
package digi.coders.ludofansclub.helper;

public class ProjectConstants {

    //db properties
    public static String DB_NAME = "ludofansclub";
    public static int DB_VERSION = 1;

}
