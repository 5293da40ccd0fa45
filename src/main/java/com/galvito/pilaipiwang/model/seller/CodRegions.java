/*
 * Plain holder for a list of region ids, with a first price and a step price kept as text.
 */
package com.galvito.pilaipiwang.model.seller;

import java.util.ArrayList;

public class CodRegions {
    public ArrayList<String> region_id;
    public String first_price;
    public String step_price;
}
