/*
 * Plain holder whose two fields stay null until set; a null address goes to Glide and a null name
 * goes to TextView.setText as they are.
 */
package com.brilalia.user;

/** One slide of the home screen: its name and the address of its image. */
public class SliderItem {
    private String description;
    private String imageUrl;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
