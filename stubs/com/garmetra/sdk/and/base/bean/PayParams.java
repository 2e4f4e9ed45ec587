/*
 * Stand-in for the host game's base SDK library, which the game ships and this plug-in only
 * compiles against: a small working replacement with the members the plug-in calls.
 */
package com.garmetra.sdk.and.base.bean;

import java.io.Serializable;

/** The game's order; it travels to the pay screen in an Intent. */
public class PayParams implements Serializable {
    public String cpOrderNum;
    public String productName;
    public String price;
}
