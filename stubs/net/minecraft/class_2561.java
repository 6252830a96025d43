// Stand-in for the game's Text (class_2561): a literal chat text.
package net.minecraft;

public interface class_2561 {
    String getString();

    static class_2561 method_43470(String text) {
        return () -> text;
    }
}
