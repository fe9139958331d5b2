/*
 * Holds num, spk and type as strings. Version numbers therefore compare as text unless parsed:
 * "1.10" sorts before "1.9".
 */
package com.zalranex.dearmteam.Response;

public class VersionResponse {

    private String num;
    private String spk;
    private String type;

    public String getNum() {
        return num;
    }

    public String getSpk() {
        return spk;
    }

    public String getType() {
        return type;
    }
}
