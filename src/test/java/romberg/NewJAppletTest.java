/*
 * Checks the Romberg applet: the tests press buttons for the function, the rule and GO, then parse
 * the text report and compare the two error arrays. The helper paints the panel off screen to
 * confirm that both series are drawn. The epsilon slider has to be set before GO, since the
 * report's range and exact value come from it.
 */
package romberg;

import static applethost.Hosted.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import applethost.AppletTest;

class NewJAppletTest extends AppletTest<NewJApplet> {

    NewJAppletTest() {
        super(NewJApplet::new);
    }

    /** Both error series are drawn when the panel paints: blue the plain rule, red the extrapolation. */
    boolean plotsBothSeries() throws Exception {
        JPanel panel = h.get("jPanel1");
        // The panel must already have a nonzero size, or the BufferedImage constructor throws.
        // Every pixel is then scanned for exact red and exact blue.
        BufferedImage img = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
        onEdt(() -> panel.paint(img.getGraphics()));
        boolean red = false, blue = false;
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                red |= img.getRGB(x, y) == Color.RED.getRGB();
                blue |= img.getRGB(x, y) == Color.BLUE.getRGB();
            }
        }
        return red && blue;
    }

    @Test
    void goTabulatesAndPlotsTheTrapezoidalRombergErrors() throws Exception {
        h.click("GO!");
        String text = h.text("jTextArea1");
        assertTrue(text.startsWith("romberg integration\nfunction= 0  method= 0 range 0.0  9.869604401089358\n"));
        assertTrue(text.contains(" exact value =0.677308937046889"));
        assertTrue(text.contains("of comp. trapezoidal rule"));
        // Row 24 holds the index and both errors, separated by two spaces. Together with ndone =
        // 25, this means rows 0 to 24 were done.
        assertTrue(text.contains("\n24  " + a.err1[24] + "  " + a.err2[24] + "\n"));
        assertEquals(25, a.ndone);
        // The plain rule's error falls by 4 per halving of the step; the extrapolation's is at
        // rounding level by the tenth column.
        assertEquals(4, a.err2[10] / a.err2[11], 0.01);
        assertTrue(Math.abs(a.err1[10]) < 1e-12 && Math.abs(a.err2[10]) > 1e-6);
        assertTrue(plotsBothSeries());
    }

    @Test
    void choiceOfFunctionAndRule() throws Exception {
        h.click("int(x^ -1/2 ,epsilon,1)");
        h.click("midpoint");
        h.click("GO!");
        String text = h.text("jTextArea1");
        assertTrue(text.contains("function= 1  method= 1 range 0.1  1.0\n"));
        // The integral of x^-1/2 from 0.1 to 1 is 2 - 2 * sqrt(0.1), which is about 1.3675.
        assertTrue(text.contains(" exact value =" + (2 - 2 * Math.sqrt(0.1))));
        assertTrue(text.contains("of comp. midpoint rule"));
        assertEquals(4, a.err2[10] / a.err2[11], 0.01);
        // The midpoint rule on this function is still above 1e-8 at column 10, while the
        // extrapolation is below 1e-12.
        assertTrue(Math.abs(a.err1[10]) < 1e-12 && Math.abs(a.err2[10]) > 1e-8);
    }

    @Test
    void epsilonSliderSetsTheLowerLimit() throws Exception {
        // A slider value of -4 sets epsilon to 10^-4, so the range starts at 1.0E-4 and the exact
        // value is 2 - 2 * 0.01 = 1.98.
        h.slide("jSlider1", -4, MouseEvent.MOUSE_DRAGGED);
        assertEquals("eps=10^ -4", h.text("jLabel2"));
        h.click("int(x^ -1/2 ,epsilon,1)");
        h.click("GO!");
        String text = h.text("jTextArea1");
        assertTrue(text.contains("range 1.0E-4  1.0\n"));
        assertTrue(text.contains(" exact value =1.98 "));
    }
}
