package digi.coders.ludofansclub.model;

/**
 * One ranked player, built from the keys username, photo and win_amount. TopPlayers passes an
 * empty name as the first argument.
 */
public class TopPlayerModel {
    private String name, username, photo, win_amount;

    public TopPlayerModel(String name, String username, String photo, String win_amount) {
        this.name = name;
        this.username = username;
        this.photo = photo;
        this.win_amount = win_amount;
    }

    public String getUsername() {
        return username;
    }

    public String getPhoto() {
        return photo;
    }

    public String getWin_amount() {
        return win_amount;
    }
}
