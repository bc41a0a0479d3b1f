/*
 * Holds an int id with a title and message body, built empty or through either constructor and
 * changed through setters, with no checks on any value.
 */
package digi.coders.ludofansclub.model;

public class NotificationModel {
    private int id;
    private String title;
    private String messageBody;

    public NotificationModel() {
    }

    public NotificationModel(int id, String title, String messageBody) {
        this.id = id;
        this.title = title;
        this.messageBody = messageBody;
    }

    /**
     * The id is not set here, so it stays at the int default of 0 until setId is called.
     */
    public NotificationModel(String title, String messageBody) {
        this.title = title;
        this.messageBody = messageBody;
    }

    public int getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public String getMessageBody() {
        return this.messageBody;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }

}
