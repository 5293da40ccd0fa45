/*
 * Holds a list of Live entries in one public field.
 */
package com.galvito.pilaipiwang.model.newuser;

import com.galvito.pilaipiwang.model.live.Live;

import java.util.ArrayList;

public class NewUserLiveBean {

    public ArrayList<Live> lives;
}
