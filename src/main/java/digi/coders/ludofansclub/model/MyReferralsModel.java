package digi.coders.ludofansclub.model;

/**
 * One referred user, built by ReferralFragment from the keys name, username, photo and mobile, in
 * that order.
 */
public class MyReferralsModel {
    private String name, username, photo, mobile;

    public MyReferralsModel(String name, String username, String photo, String mobile) {
        this.name = name;
        this.username = username;
        this.photo = photo;
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public String getPhoto() {
        return photo;
    }

}
