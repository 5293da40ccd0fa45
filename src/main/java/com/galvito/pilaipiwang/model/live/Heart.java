/*
 * Serializable model of a heart shown in the live view: a message type, a drawable value and an
 * x/y position. The four-argument constructor stores the given drawable as is. The two-argument
 * one leaves type at 0 and picks drawable at random.
 */
package com.galvito.pilaipiwang.model.live;

import com.galvito.pilaipiwang.R;

import java.io.Serializable;
import java.util.Random;

public class Heart implements Serializable {
    public static final int MESSAGE_TYPE_SHOW_HEART = 1;
    public static final int MESSAGE_TYPE_SEND_HEART = 5;
    public static final int MESSAGE_TYPE_ADD_GROUP_ERROR = 3;
    public static final int MESSAGE_TYPE_ADD_GROUP_SUCCESS = 2;
    public static final int MESSAGE_TYPE_SEND_INTO_LIVE = 7;

    public int type;
    public int drawable;
    public int x;
    public int y;
    /**
     * Created only by the two-argument constructor and null otherwise; java.util.Random is
     * Serializable, so it does not block serialization.
     */
    private Random random;

    public Heart(){}

    public Heart(int type, int drawable, int x, int y) {
        this.type = type;
        this.drawable = drawable;
        this.x = x;
        this.y = y;
    }

    public Heart(int x, int y) {
        random = new Random();
        // Stores a random index from 0 to 5 into heartImage, not a resource id. For example, 3
        // means heartImage[3], the crown image.
        drawable = random.nextInt(heartImage.length);
        this.x = x;
        this.y = y;
    }

    /**
     * The array length, six, bounds the random pick above.
     */
    public static int[] heartImage = {
            R.drawable.heart_blue_image,
            R.drawable.heart_red_image,
            R.drawable.heart_yellow_image,
            R.drawable.heart_crown_image,
            R.drawable.heart_coin_image,
            R.drawable.heart_watermelon_image,
    };

}
