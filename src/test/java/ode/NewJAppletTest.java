/*
 * Tests an ODE applet that runs a sweep of 40 step sizes on a background `calculatorThread`,
 * labels its progress "k of 40" and plots log error against log step. `sweepDone` waits for both
 * the finished label and the end of the thread. Several tests press STOP and then drive `reset`
 * and `advance` by hand, comparing `current` with the `exact` values over four coordinates, or
 * over two when the method advances only the positions.
 */
package ode;

import static applethost.Hosted.onEdt;
import static applethost.Hosted.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import applethost.AppletTest;
import applethost.Hosted;

class NewJAppletTest extends AppletTest<NewJApplet> {

    NewJAppletTest() {
        super(NewJApplet::new);
    }

    void sweepDone() throws Exception {
        // A null thread alone would also match a stopped or unstarted sweep, so the label must
        // read "40 of 40" as well.
        waitUntil(60, () -> h.get("calculatorThread") == null && h.text("jLabel2").equals("40 of 40"));
    }

    /** Sum of |current - exact| over the first n coordinates at the time reached. */
    double error(int n) {
        // Fills `exact` for the applet's current time before the sum.
        a.exact_values();
        double s = 0;
        for (int i = 0; i < n; i++) s += Math.abs(a.current[i] - a.exact[i]);
        return s;
    }

    /** True where the plot buffer shows the red dot of the last (smallest) step of the sweep. */
    boolean lastDotShown(double error) {
        double dt = a.deltat / .7;
        // The dot sits at x = -50·log10(dt) and y = ybas - 20·log10(error); worked: dt = 0.01
        // gives x = 100.
        return a.image.getRGB(-(int) (50 * Math.log10(dt)), a.ybas - (int) (20 * Math.log10(error))) == Color.red.getRGB();
    }

    @Test
    void startSweepsEulerAndPlotsTheErrorOfAllFourCoordinates() throws Exception {
        sweepDone();
        assertEquals(0, a.mymethod);
        // The default total time is 5.0.
        assertEquals(5.0, a.time, 1e-6);
        // Euler advances the velocities too, so the error sums all four coordinates.
        assertEquals(error(4), a.totalerror, 1e-15);
        // A different sum over the positions alone confirms that the velocities add to the error.
        assertNotEquals(error(2), a.totalerror);
        assertTrue(lastDotShown(a.totalerror));
    }

    @Test
    void totalTimeSliderSetsTheTimeAndSweepsAgain() throws Exception {
        h.slide("jSlider1", 1, MouseEvent.MOUSE_RELEASED);
        // Slider value 1 gives a total time of 0.1.
        assertEquals("total time =0.1", h.text("jLabel1"));
        sweepDone();
        assertEquals(0.1, a.mytotaltime, 1e-12);
        // The run ends within one step of the total time.
        assertEquals(0.1, a.time, a.deltat / .7);
    }

    @Test
    void methodChoiceClearsThePlotAndSweepsVerletOnPositions() throws Exception {
        h.slide("jSlider1", 1, MouseEvent.MOUSE_RELEASED);
        sweepDone();
        double eulerError = a.totalerror;
        JComboBox<?> box = h.get("jComboBox1");
        onEdt(() -> box.setSelectedItem("verlet"));
        sweepDone();
        assertEquals(7, a.mymethod);
        // Verlet does not advance the velocities: only the positions count.
        assertEquals(error(2), a.totalerror, 1e-15);
        assertTrue(lastDotShown(a.totalerror));
        // The Euler dot is gone, so changing the method cleared the plot.
        assertFalse(lastDotShown(eulerError));
    }

    @Test
    void stopEndsARunningSweep() throws Exception {
        // Waits until a sweep is underway before stopping it.
        waitUntil(10, () -> h.text("jLabel2").endsWith(" of 40"));
        h.click("STOP");
        waitUntil(5, () -> h.get("calculatorThread") == null);
        String label = h.text("jLabel2");
        Thread.sleep(500);
        assertEquals(label, h.text("jLabel2"));
        // The label stays frozen for 500 ms short of the last step.
        assertNotEquals("40 of 40", label);
    }

    @Test
    void stopInThePauseBeforeTheSweepEndsIt() throws Exception {
        for (int n = 0; n < 10; n++) {
            h.click("STOP");
            waitUntil(5, () -> h.get("calculatorThread") == null);
            a.start();
            Thread t = h.get("calculatorThread");
            while (t.getState() != Thread.State.TIMED_WAITING && t.isAlive()) Thread.onSpinWait();
            a.stop();
            t.join(1000);
            assertFalse(t.isAlive());
        }
    }

    @Test
    void dragOnThePlotShowsSlopeAndPrefactor() throws Exception {
        h.click("STOP");
        JPanel panel = h.get("jPanel1");
        // x = px/50, y = (py - 50)/20: from (2, 1) to (4, 4).
        Hosted.drag(panel, 100, 70, 200, 130);
        // Worked: (4 - 1) / (4 - 2) = 1.5, and 1 = 1.5·2 + c gives the prefactor c = -2.
        assertEquals("slope=1.5", h.text("jLabel4"));
        assertEquals("prefactor=-2.0", h.text("jLabel3"));
    }

    @Test
    void eachMethodConvergesWithItsOrder() throws Exception {
        h.click("STOP");
        waitUntil(5, () -> h.get("calculatorThread") == null);
        // Expected orders for methods 0 to 7; method 7 is Verlet, which is second order.
        int[] order = {1, 2, 3, 4, 5, 6, 7, 2};
        for (int m = 0; m < 8; m++) {
            double e1 = endError(m, 0.05), e2 = endError(m, 0.025);
            // Halving dt divides the error by 2^order, so log2(e1/e2) estimates the order to
            // within 0.15.
            assertEquals(order[m], Math.log(e1 / e2) / Math.log(2), 0.15, "method " + m);
        }
        // The direct calls must not start a new sweep.
        assertNull(h.get("calculatorThread"));
    }

    double endError(int method, double dt) {
        a.mymethod = method;
        a.deltat = dt;
        a.reset();
        // Math.round gives 20 and 40 steps, so both step sizes end at t = 1.
        for (int i = 0; i < Math.round(1.0 / dt); i++) a.advance();
        return error(method == 7 ? 2 : 4);
    }
}
