// Stand-in for the game's PlayerAbilities (class_1656): the flying flag and the fly speed.
package net.minecraft;

public class class_1656 {
    public boolean field_7479;
    private float field_7482 = 0.05f;

    public float method_7252() {
        return field_7482;
    }
}
