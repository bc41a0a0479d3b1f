package digi.coders.ludofansclub.model;

/**
 * One notification from Notification.php, filled by Gson from the keys title, message, date and
 * link. An entry without a link carries an empty link.
 */
public class NotiModel {
    private String title;
    private String message;
    private String date;
    private String link;

    public NotiModel() {
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }

    public String getLink() {
        return link;
    }
}
