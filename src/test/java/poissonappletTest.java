/*
 * Checks the Poisson applet through its window: one test lets the animation run and reads the text
 * report, energy label, per-sweep change history and drawn picture, and the other moves the
 * sliders and the initial-value choice, restarts, and checks the parameters and the starting
 * potential. Each reading of sweep-indexed arrays comes after a wait on the sweep counter, because
 * the sweeps run on their own between test steps.
 */
import static applethost.Hosted.onEdt;
import static applethost.Hosted.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

import applethost.AppletTest;
import applethost.Hosted;

class poissonappletTest extends AppletTest<poissonapplet> {

    poissonappletTest() {
        super(poissonapplet::new);
    }

    @Test
    void animationSweepsAndShowsEnergyCellsAndCharge() throws Exception {
        waitUntil(60, () -> a.loop >= 20);
        String text = h.text("jTextArea1");
        assertTrue(text.contains("cells:1000000\ninside: 341\nboundary: 482\noutside: 999177\n"), text);
        // Takes everything after the 13 characters of "total charge " to the end of the report, so
        // the charge has to be the last item written.
        double charge = Double.parseDouble(text.substring(text.indexOf("total charge ") + 13).trim());
        assertEquals(1.0, charge, 1e-3);
        assertTrue(h.shown("jLabel5", "Energy: ") > 0);
        // The largest change per sweep falls as the sweeps go on.
        assertTrue(a.maxdev[18] < a.maxdev[1] / 10);
        // The centre-line potential is drawn in red above the axis at y = 300.
        assertTrue(Hosted.read(() -> {
            boolean red = false;
            // Looks for an exact red pixel in column 255, anywhere above row 295.
            for (int y = 0; y < 295; y++) red |= a.image.getRGB(255, y) == Color.red.getRGB();
            return red;
        }));
    }

    @Test
    void slidersAndInitialValuesRestart() throws Exception {
        // Releasing this slider at 20 restarts on a 20 x 20 x 20 grid, so the report shows 8000
        // cells and the label shows grid .25.
        h.slide("jSlider4", 20, MouseEvent.MOUSE_RELEASED);
        assertEquals("NSIZE , grid=.25", h.text("jLabel1"));
        assertTrue(h.text("jTextArea1").contains("cells:8000\n"));
        h.slide("jSlider1", 100, MouseEvent.MOUSE_RELEASED);
        h.slide("jSlider2", 10, MouseEvent.MOUSE_RELEASED);
        h.slide("jSlider3", 150, MouseEvent.MOUSE_RELEASED);
        assertEquals(10.0, a.DK, 1e-12);
        assertEquals(1.0, a.kappa, 1e-12);
        assertEquals(1.5, a.omega, 1e-12);
        JComboBox<?> initial = h.get("jComboBox1");
        onEdt(() -> initial.setSelectedItem("guess"));
        assertEquals(0.0, a.uzer[10]);
        onEdt(() -> {
            h.button("Restart").doClick();
            // The centre starts at V0; outside the sphere of radius 0.25 the screened Coulomb form.
            double r = 0.25, v0 = 7.2 * (10 * r + 10 + 2) / (10 * r * (1 + r));
            assertEquals(v0, a.uzer[10], 1e-12);
            // Two cells from the centre index r is 0.5, so the value is 14.4 * exp(-0.25) / 6.25.
            assertEquals(14.4 * Math.exp(0.25 - 0.5) / (10 * 0.5 * 1.25), a.uzer[12], 1e-12);
        });
        onEdt(() -> initial.setSelectedItem("zero"));
        onEdt(() -> {
            h.button("Restart").doClick();
            assertEquals(0.0, a.uzer[10]);
            assertEquals(0.0, a.U[10][10][10]);
        });
        // After starting from zero, 50 sweeps must bring the largest change below 1e-3.
        waitUntil(10, () -> a.loop >= 50);
        assertTrue(a.maxdev[49] < 1e-3);
    }
}
