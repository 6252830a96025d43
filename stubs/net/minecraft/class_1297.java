// Stand-in for the game's Entity (class_1297): what a command source may stand for.
package net.minecraft;

public class class_1297 {
}
