/*
 * Plain mutable holder for a dimension id, two x/y/z points and a configured flag, all starting at
 * fixed defaults.
 */
package com.rensalor.arena;

public class ArenaConfig {

    public String dimension = "minecraft:overworld";

    public int x1 = 0;
    public int y1 = 64;
    public int z1 = 0;

    public int x2 = 0;
    public int y2 = 64;
    public int z2 = 0;

    public boolean configured = false;

}
