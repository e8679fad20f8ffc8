/*
 * One anime row: its display text, a number used as the database key, a drawable id, and
 * positionS, the chosen spinner index.
 */
package com.dravinor.animeseasonsummer2020;

public class ListAnime {
    String name;
    String tag;
    String number;
    int image;
    int positionS;

    public ListAnime(String name, String tag, String number, int image, int positionS) {
        this.name = name;
        this.tag = tag;
        this.number = number;
        this.image = image;
        this.positionS = positionS;
    }
}
