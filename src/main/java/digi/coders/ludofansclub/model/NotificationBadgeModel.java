/*
 * Holds an int id with a title and message body, built empty or through either constructor and
 * changed through setters. It has the same shape as NotificationModel, but the two types are
 * unrelated.
 */
package digi.coders.ludofansclub.model;

public class NotificationBadgeModel {
    private int id;
    private String title;
    private String messageBody;

    public NotificationBadgeModel() {
    }

    public NotificationBadgeModel(int id, String title, String messageBody) {
        this.id = id;
        this.title = title;
        this.messageBody = messageBody;
    }

    /**
     * Leaves id at its int default of 0, so records made this way cannot be told apart by id.
     */
    public NotificationBadgeModel(String title, String messageBody) {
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
