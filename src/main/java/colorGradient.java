/*
 * Paints a vertical colour gradient as full-width horizontal lines onto the Graphics given to the
 * constructor, splitting each colour into its red, green and blue bytes and interpolating each
 * channel linearly, row by row.
 */
import javax.microedition.lcdui.Graphics;

class colorGradient {
    private Graphics graphics;
    private int width, height;

    public colorGradient(Graphics g, int w, int h) {
        graphics = g;
        width = w;
        height = h;
    }

    public int getRed(int color) {
        return (color & 0xff0000) >> 16;
    }

    public int getGreen(int color) {
        return (color & 0xff00) >> 8;
    }

    public int getBlue(int color) {
        return color & 0xff;
    }

    public void draw(int start_color, int end_color, int start_y, int end_y) {
        int start_red = getRed(start_color),
                end_red = getRed(end_color),
                start_green = getGreen(start_color),
                end_green = getGreen(end_color),
                start_blue = getBlue(start_color),
                end_blue = getBlue(end_color);

        for (int y = start_y; y < end_y; y++) {
            // The divisor is one more than the row count, so the end colour is never quite
            // reached; for example, rows 0..3 with red going from 0 to 100 get 0, 20, 40 and 60.
            int r = start_red + (y - start_y) * (end_red - start_red) / (end_y - start_y + 1),
                    g = start_green + (y - start_y) * (end_green - start_green) / (end_y - start_y + 1),
                    b = start_blue + (y - start_y) * (end_blue - start_blue) / (end_y - start_y + 1);
            graphics.setColor(r, g, b);
            graphics.drawLine(0, y, width - 1, y);
        }
    }
}
