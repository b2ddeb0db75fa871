/*
 * Keeps one mutable box: a position (x, y), a size (width, height), two offset/extent pairs and a
 * text. Every setter returns the same instance, so calls can be chained. The position setters also
 * reset the text: to markerText when no text is passed, or to the given text. The
 * single-coordinate and XY setters also force the size to 1 by 1. The "AndSize" setters store the
 * given size instead. Both marker strings are computed once in the static initializer, before any
 * constructor runs.
 */
package app.layout;

import com.elrorio.filewalk.DebugFlags;

import java.io.Serializable;

/**
 * Serialization covers the instance fields only, so the static toggled flag is not part of a
 * serialized box.
 */
public class TextBox implements Serializable {
    int x;
    int y;
    int width;
    int height;
    /**
     * The offset and extent pairs are written only by setOffset, setExtent, reset and the
     * constructors, and no position setter touches them.
     */
    int offsetX;
    int extentX;
    int offsetY;
    int extentY;
    String text;
    /**
     * Shared by every instance. The copy constructor flips it when DebugFlags.enabled is set, so
     * each copy made in that mode inverts it, for example false, then true after one copy, then
     * false after two.
     */
    public static boolean toggled = false;

    /**
     * Copies every instance field one by one. The text reference is shared rather than duplicated,
     * which is harmless because strings are immutable. The flag is read before copying so the flip
     * is based on its value at entry.
     */
    TextBox(TextBox other) {
        boolean wasToggled = toggled;
        this.x = other.x;
        this.y = other.y;
        this.width = other.width;
        this.height = other.height;
        this.offsetX = other.offsetX;
        this.extentX = other.extentX;
        this.offsetY = other.offsetY;
        this.extentY = other.extentY;
        this.text = other.text;
        if (DebugFlags.enabled) {
            toggled = !wasToggled;
        }
    }

    /**
     * x and y keep Java's default of 0. The 1 by 1 size matches what the position setters without
     * a size argument produce.
     */
    public TextBox() {
        this.width = 1;
        this.height = 1;
        this.offsetX = 0;
        this.extentX = 0;
        this.offsetY = 0;
        this.extentY = 0;
        this.text = defaultText;
    }

    public TextBox setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        return this;
    }

    public TextBox setExtent(int extentX, int extentY) {
        this.extentX = extentX;
        this.extentY = extentY;
        return this;
    }

    /**
     * Clears only the offset and extent pairs. Position, size and text survive, so a box can be
     * repositioned and reset independently.
     */
    public TextBox reset() {
        this.offsetX = 0;
        this.extentX = 0;
        this.offsetY = 0;
        this.extentY = 0;
        return this;
    }

    /**
     * No overflow check: stepping from Integer.MAX_VALUE wraps to Integer.MIN_VALUE. The same
     * holds for the other step methods.
     */
    public TextBox stepY() {
        ++this.y;
        return this;
    }

    public TextBox stepYDouble() {
        this.y += 2;
        return this;
    }

    public TextBox stepX() {
        ++this.x;
        return this;
    }

    public TextBox stepXDouble() {
        this.x += 2;
        return this;
    }

    /**
     * Besides x, this replaces the text with markerText and the size with 1 by 1, so a custom text
     * or size set earlier is lost. y is left as it was.
     */
    public TextBox setX(int x) {
        this.x = x;
        this.text = markerText;
        this.width = 1;
        this.height = 1;
        return this;
    }

    /**
     * Behaves exactly like setX.
     */
    public TextBox setXAlt(int x) {
        this.x = x;
        this.text = markerText;
        this.width = 1;
        this.height = 1;
        return this;
    }

    /**
     * The text is stored as given, including null. The size still drops to 1 by 1.
     */
    public TextBox setXWithText(int x, String text) {
        this.x = x;
        this.text = text;
        this.width = 1;
        this.height = 1;
        return this;
    }

    public TextBox setXWithTextAlt(int x, String text) {
        this.x = x;
        this.text = text;
        this.width = 1;
        this.height = 1;
        return this;
    }

    /**
     * Width and height are stored without validation, so zero or negative sizes pass through
     * unchanged.
     */
    public TextBox setXAndSize(int x, int width, int height) {
        this.x = x;
        this.text = markerText;
        this.width = width;
        this.height = height;
        return this;
    }

    public TextBox setXAndSizeAlt(int x, int width, int height) {
        this.x = x;
        this.text = markerText;
        this.width = width;
        this.height = height;
        return this;
    }

    public TextBox setXAndSizeWithText(int x, int width, int height, String text) {
        this.x = x;
        this.text = text;
        this.width = width;
        this.height = height;
        return this;
    }

    public TextBox setXAndSizeWithTextAlt(int x, int width, int height, String text) {
        this.x = x;
        this.text = text;
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * Mirrors setX for the vertical coordinate and leaves x untouched.
     */
    public TextBox setY(int y) {
        this.y = y;
        this.text = markerText;
        this.width = 1;
        this.height = 1;
        return this;
    }

    public TextBox setYAlt(int y) {
        this.y = y;
        this.text = markerText;
        this.width = 1;
        this.height = 1;
        return this;
    }

    public TextBox setYWithText(int y, String text) {
        this.y = y;
        this.text = text;
        this.width = 1;
        this.height = 1;
        return this;
    }

    public TextBox setYWithTextAlt(int y, String text) {
        this.y = y;
        this.text = text;
        this.width = 1;
        this.height = 1;
        return this;
    }

    public TextBox setYAndSize(int y, int width, int height) {
        this.y = y;
        this.text = markerText;
        this.width = width;
        this.height = height;
        return this;
    }

    public TextBox setYAndSizeAlt(int y, int width, int height) {
        this.y = y;
        this.text = markerText;
        this.width = width;
        this.height = height;
        return this;
    }

    public TextBox setYAndSizeWithText(int y, int width, int height, String text) {
        this.y = y;
        this.text = text;
        this.width = width;
        this.height = height;
        return this;
    }

    public TextBox setYAndSizeWithTextAlt(int y, int width, int height, String text) {
        this.y = y;
        this.text = text;
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * Sets both coordinates at once with the same text and size side effects as setX.
     */
    public TextBox setXY(int x, int y) {
        this.x = x;
        this.y = y;
        this.text = markerText;
        this.width = 1;
        this.height = 1;
        return this;
    }

    /**
     * The parameters come in y, x order. For example, setXYAlt(3, 7) gives x = 7 and y = 3, the
     * reverse of setXY(3, 7).
     */
    public TextBox setXYAlt(int y, int x) {
        this.x = x;
        this.y = y;
        this.text = markerText;
        this.width = 1;
        this.height = 1;
        return this;
    }

    public TextBox setXYWithText(int x, int y, String text) {
        this.x = x;
        this.y = y;
        this.text = text;
        this.width = 1;
        this.height = 1;
        return this;
    }

    /**
     * Also takes y first, then x, then the text.
     */
    public TextBox setXYWithTextAlt(int y, int x, String text) {
        this.x = x;
        this.y = y;
        this.text = text;
        this.width = 1;
        this.height = 1;
        return this;
    }

    public TextBox setXYAndSize(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.text = markerText;
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * Takes y first, then x, then the size.
     */
    public TextBox setXYAndSizeAlt(int y, int x, int width, int height) {
        this.x = x;
        this.y = y;
        this.text = markerText;
        this.width = width;
        this.height = height;
        return this;
    }

    public TextBox setXYAndSizeWithText(int x, int y, int width, int height, String text) {
        this.x = x;
        this.y = y;
        this.text = text;
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * Takes y first, then x, then the size and the text.
     */
    public TextBox setXYAndSizeWithTextAlt(int y, int x, int width, int height, String text) {
        this.x = x;
        this.y = y;
        this.text = text;
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * Stores the negated argument, so setNegWidth(5) gives width -5. Negating Integer.MIN_VALUE
     * leaves it unchanged, because int negation wraps.
     */
    public TextBox setNegWidth(int value) {
        this.width = -value;
        return this;
    }

    public TextBox setNegHeight(int value) {
        this.height = -value;
        return this;
    }

    /**
     * Changes only the text, unlike the position setters, so size and coordinates are kept.
     */
    public TextBox setText(String text) {
        this.text = text;
        return this;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    /**
     * Returns the same field as getX.
     */
    public int getXAlt() {
        return this.x;
    }

    public int getYAlt() {
        return this.y;
    }

    /**
     * Assigned once in the static block. It is the text written by every position setter that
     * takes no text argument.
     */
    private static final String markerText;
    private static final String defaultText;

    // decodes the string constants
    static {
        // Each char is XORed with a key chosen by its index modulo 5. For example, index 0 uses 45
        // and index 6 (6 % 5 = 1) uses 1. The result is interned, so equal strings share one
        // instance.
        char[] chars = "".toCharArray();
        for (int i = 0; chars.length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        markerText = new String(chars).intern();

        // The same five-key cycle is applied to produce the text that new boxes start with.
        chars = "".toCharArray();
        for (int i = 0; chars.length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        defaultText = new String(chars).intern();
    }
}
