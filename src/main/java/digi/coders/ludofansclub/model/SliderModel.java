package digi.coders.ludofansclub.model;

/**
 * One slide from slider.php, built by LiveChallenges from the keys id, image, slider_clickable and
 * link, in that order. slider_clickable is "true" for a slide that opens its link.
 */
public class SliderModel {
    private String id, image, slider_clickable, link;

    public SliderModel(String id, String image, String slider_clickable, String link) {
        this.id = id;
        this.image = image;
        this.slider_clickable = slider_clickable;
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public String getSlider_clickable() {
        return slider_clickable;
    }

    public String getLink() {
        return link;
    }
}
