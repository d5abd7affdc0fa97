/*
 * Runs the solvation applet, which iterates a charge model on a sphere and counts its passes in
 * `loop`, and checks the energy label against the analytical value. `converged` waits for 100
 * passes. Clicks and slider releases restart the run, so `loop` falls back and the wait covers a
 * fresh run. Labels are parsed with `Hosted.shown`, which fails when the text has another prefix.
 */
import static applethost.Hosted.mouse;
import static applethost.Hosted.onEdt;
import static applethost.Hosted.read;
import static applethost.Hosted.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

import applethost.AppletTest;

class finitelappletTest extends AppletTest<finitelapplet> {

    finitelappletTest() {
        super(finitelapplet::new);
    }

    void converged() throws Exception {
        // 100 passes within 30 s are taken as convergence.
        waitUntil(30, () -> a.loop >= 100);
    }

    @Test
    void animationApproachesTheAnalyticalEnergyAndDrawsTheSphere() throws Exception {
        // The value after three passes is kept so the test can show that the later energy lies
        // closer to -6.84.
        waitUntil(10, () -> a.loop >= 3);
        double early = h.shown("jLabel1", "red:solvation energy=");
        converged();
        double energy = h.shown("jLabel1", "red:solvation energy=");
        assertEquals(-6.84, h.shown("jLabel6", "blue:analytical value="), 1e-12);
        assertTrue(Math.abs(energy + 6.84) < 0.5 && Math.abs(energy + 6.84) < Math.abs(early + 6.84));
        // The element areas sum to the unit sphere's 4π.
        assertEquals(4 * Math.PI, a.ss, 1e-12);
        // The sphere's front face is coloured by its charge, the energy curve drawn in red.
        assertNotEquals(Color.white.getRGB(), a.image.getRGB(150, 350));
        boolean red = false;
        // The whole 200 × 100 corner is scanned for any pixel that is exactly red.
        for (int x = 0; x < 200; x++) for (int y = 0; y < 100; y++) red |= a.image.getRGB(x, y) == Color.red.getRGB();
        assertTrue(red);
    }

    @Test
    void slidersRestartWithTheirValues() throws Exception {
        // Released where they start, the knobs keep the start values that the labels show.
        mouse(h.get("jSlider1"), MouseEvent.MOUSE_RELEASED);
        assertEquals(20.0, a.DK, 0.1);
        mouse(h.get("jSlider3"), MouseEvent.MOUSE_RELEASED);
        assertEquals("damping=0.00", h.text("jLabel4"));
        assertEquals(1.0, a.damp, 1e-12);
        // Worked: slider 300 gives DK = 9.0, and after convergence the analytical value is -6.4.
        h.slide("jSlider1", 300, MouseEvent.MOUSE_RELEASED);
        assertEquals(9.0, a.DK, 1e-12);
        converged();
        assertEquals(-6.4, h.shown("jLabel6", "blue:analytical value="), 1e-12);
        h.slide("jSlider3", 30, MouseEvent.MOUSE_RELEASED);
        assertEquals("damping=0.30", h.text("jLabel4"));
        // Damping 0.30 shown on the label gives damp = 1 - 0.30 = 0.7.
        assertEquals(0.7, a.damp, 1e-12);
        h.slide("jSlider2", 24, MouseEvent.MOUSE_RELEASED);
        // Slider 24 gives 24² = 576 elements.
        assertEquals("elements=576", h.text("jLabel3"));
        h.slide("jSlider4", 50, MouseEvent.MOUSE_RELEASED);
        assertEquals("distance=0.50", h.text("jLabel5"));
        converged();
        // Off centre the charge is solvated more strongly.
        double off = h.shown("jLabel6", "blue:analytical value=");
        assertTrue(off < -6.4);
        // Off centre the computed energy still lies within 0.5 of the analytical value.
        assertEquals(off, h.shown("jLabel1", "red:solvation energy="), 0.5);
    }

    @Test
    void orientationEqualAreaAndRestart() throws Exception {
        converged();
        h.click("vertical");
        assertFalse(a.horizontal);
        // The click restarts the run, so `loop` is read back below 100.
        assertTrue(read(() -> a.loop) < 100);
        h.click("equal area");
        assertTrue(a.equal_area);
        // The expected area is 4π/144 for each element, which matches the default of 12² elements.
        for (int i = 0; i < a.nelements; i++) assertEquals(4 * Math.PI / 144, a.area[i], 1e-12);
        converged();
        assertEquals(-6.84, h.shown("jLabel1", "red:solvation energy="), 0.5);
        h.click("horizontal");
        assertTrue(a.horizontal);
        converged();
        onEdt(() -> {
            // The click and the checks share one event-thread run, so the timer can't advance
            // `loop` or `qi` in between.
            h.button("restart").doClick();
            assertEquals(0, a.loop);
            assertEquals(0.0, a.qi[0]);
        });
    }
}
