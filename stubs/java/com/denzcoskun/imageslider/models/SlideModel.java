// Stand-in for com.denzcoskun.imageslider.models.SlideModel (ImageSlideshow library), which no registry serves here.
package com.denzcoskun.imageslider.models;

/** One slide: the URL of its image. */
public class SlideModel {

    private final String imageUrl;

    public SlideModel(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
