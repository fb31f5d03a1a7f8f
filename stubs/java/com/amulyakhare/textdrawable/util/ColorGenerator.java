// Stand-in for TextDrawable's ColorGenerator (the library is not served here): picks a random
// color from a small palette.
package com.amulyakhare.textdrawable.util;

import java.util.Random;

public class ColorGenerator {

    public static ColorGenerator DEFAULT = new ColorGenerator(new int[]{
            0xFFE57373, 0xFFBA68C8, 0xFF7986CB, 0xFF4FC3F7,
            0xFF4DB6AC, 0xFF81C784, 0xFFFFB74D, 0xFFA1887F});

    private final int[] colors;
    private final Random random = new Random();

    private ColorGenerator(int[] colors) {
        this.colors = colors;
    }

    public int getRandomColor() {
        return colors[random.nextInt(colors.length)];
    }
}
