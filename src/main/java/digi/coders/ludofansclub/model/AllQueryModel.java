package digi.coders.ludofansclub.model;

/**
 * One support query from AllQuery.php, filled by Gson from the keys id, subject, query, date,
 * status ("pending", "solved" or "rejected") and remark (empty when there is none).
 */
public class AllQueryModel {
    private String id;
    private String subject;
    private String query;
    private String date;
    private String status;
    private String remark;

    public AllQueryModel() {
    }

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getQuery() {
        return query;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public String getRemark() {
        return remark;
    }
}
