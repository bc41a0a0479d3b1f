package digi.coders.ludofansclub.model;

/**
 * One game type from GameMode.php, filled by Gson from the keys id, option and image.
 */
public class GameModel {
    private String id;
    private String option;
    private String image;

    public GameModel() {
    }

    public String getId() {
        return id;
    }

    public String getOption() {
        return option;
    }

    public String getImage() {
        return image;
    }
}
