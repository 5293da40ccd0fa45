/*
 * Carries a list of image URLs together with the index of the tapped image; the position is stored
 * as given and is not checked against the list size.
 */
package com.galvito.pilaipiwang.model.fashbuyer;

import java.io.Serializable;
import java.util.ArrayList;

public class SpecialImageClick implements Serializable {

    private ArrayList<String> images;

    private int position;

    public SpecialImageClick(ArrayList<String> images, int position) {
        this.images = images;
        this.position = position;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public int getPosition() {
        return position;
    }
}
