/*
 * Drives the diffusion applet in two ways: some tests let its Swing timer run and wait for the
 * tick counter `count` to rise, while others stop the timer and call the panel's step methods by
 * hand on the event thread. Combo boxes choose the step method and the start values, and the
 * restart button is reached with a raw MOUSE_CLICKED event. All the tests share the applet's grid
 * `u`, which starts with 5.0 at [50][50] and is reset through `initialize`.
 */
package diffusion;

import static applethost.Hosted.onEdt;
import static applethost.Hosted.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

import applethost.AppletTest;
import applethost.Hosted;

class NewJAppletTest extends AppletTest<NewJApplet> {

    NewJAppletTest() {
        super(NewJApplet::new);
    }

    /**
     * The counter is read on the event thread first, so the wait covers n new ticks however many
     * came before; it fails after 20 s.
     */
    void ticks(int n) throws Exception {
        int from = Hosted.read(() -> a.count);
        waitUntil(20, () -> a.count >= from + n);
    }

    /**
     * The selection is set on the event thread; its effect on the applet is checked only after
     * later ticks.
     */
    void choose(String box, String item) throws Exception {
        JComboBox<?> b = h.get(box);
        onEdt(() -> b.setSelectedItem(item));
    }

    @Test
    void animationSpreadsThePeakAndShowsTheLargestChange() throws Exception {
        ticks(5);
        // After five ticks the peak has dropped below 5.0 and both neighbours have warmed.
        onEdt(() -> assertTrue(a.u[50][50] < 5.0 && a.u[49][50] > 0 && a.u[50][51] > 0));
        // The label shows log10 of the largest change of the step before the last.
        double shown = Double.parseDouble(h.text("jLabel1"));
        // The step size shrinks from tick to tick, so the older change shown in the label is
        // larger than `dumax` and its log lies above log10(dumax), yet still below 0.
        assertTrue(shown < 0 && shown > Hosted.read(() -> Math.log10(a.dumax)));
    }

    @Test
    void methodChoiceSwitchesTheStep() throws Exception {
        choose("jComboBox1", "implicit method");
        ticks(2);
        // Two ticks give the timer time to act on the choice; implicit is selector 1,
        // crank-nicolson 2.
        assertEquals(1, a.selector);
        choose("jComboBox1", "crank-nicolson");
        ticks(2);
        assertEquals(2, a.selector);
        onEdt(() -> assertTrue(a.u[50][50] < 5.0 && a.u[49][50] > 0));
    }

    @Test
    void sourceStartHoldsTheCentre() throws Exception {
        choose("jComboBox2", "source");
        ticks(5);
        // With a source the centre stays at exactly 5.0 while heat still spreads to its neighbour.
        onEdt(() -> assertTrue(a.u[50][50] == 5.0 && a.u[49][50] > 0));
        assertEquals(1, a.ivalues);
    }

    @Test
    void restartResetsTheGridAndReadsTheTimeStep() throws Exception {
        ticks(3);
        Component restart = h.button("restart");
        h.type("jTextField1", "0.002");
        onEdt(() -> {
            // Dispatching and asserting in one event-thread run means no timer tick can land
            // between the restart and the checks on `count` and `u`.
            restart.dispatchEvent(new MouseEvent(restart, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            assertEquals(0, a.count);
            assertEquals(5.0, a.u[50][50]);
        });
        assertEquals(0.002, a.DELTAT);
        ticks(3);
        // Text that is no number: the grid is reset, the time step stays.
        h.type("jTextField1", "fast");
        // The listener's NumberFormatException reaches the test because `onEdt` rethrows the cause
        // of the invokeAndWait failure.
        assertThrows(NumberFormatException.class, () -> Hosted.mouse(restart, MouseEvent.MOUSE_CLICKED));
        assertEquals(0.002, a.DELTAT);
    }

    @Test
    void implicitRowsTakeTheirOwnEdgeCellAsBoundaryNotTheCorner() throws Exception {
        NewJApplet.myPanel panel = h.get("jPanel1");
        double[][][] after = new double[2][][];
        onEdt(() -> {
            // Stopping the timer keeps automatic steps from mixing with the hand-driven ones for
            // the rest of the test.
            a.timer.stop();
            for (int corner = 0; corner < 2; corner++) {
                a.initialize();
                // A warm edge, as crank-nicolson leaves it.
                for (int i = 0; i < 99; i++) a.u[i][99] = 1.0;
                // Only the corner differs between the two runs (0 or 5.0), so equal interiors show
                // that the implicit step never reads u[99][99].
                a.u[99][99] = 5.0 * corner;
                panel.implicit();
                after[corner] = a.u;
            }
            // The warm column reaches cell 98 in the first run, so the edge cells do act as the
            // boundary.
            assertTrue(after[0][30][98] > 0.05);
            for (int i = 1; i < 99; i++) {
                for (int j = 1; j < 99; j++) assertEquals(after[0][i][j], after[1][i][j], 1e-15, i + "," + j);
            }
        });
    }

    @Test
    void everyMethodSpreadsAndConservesThePeakAndHoldsTheSource() throws Exception {
        NewJApplet.myPanel panel = h.get("jPanel1");
        onEdt(() -> {
            a.timer.stop();
            for (int method = 0; method < 3; method++) {
                for (int source = 0; source < 2; source++) {
                    a.initialize();
                    a.ivalues = source;
                    for (int n = 0; n < 3; n++) {
                        // Method 0 is explicit, 1 implicit and 2 crank-nicolson, each run for
                        // three steps from a fresh grid.
                        if (method == 0) panel.explicit();
                        if (method == 1) panel.implicit();
                        if (method == 2) panel.cn();
                    }
                    double total = 0;
                    for (double[] row : a.u) for (double v : row) total += v;
                    String m = "method " + method + " source " + source;
                    assertTrue(a.u[49][50] > 0 && a.u[50][49] > 0, m);
                    if (source == 0) {
                        assertTrue(a.u[50][50] < 5.0, m);
                        // Without a source the grid's sum stays at the starting 5.0 to within
                        // 1e-9.
                        assertEquals(5.0, total, 1e-9, m);
                    } else {
                        assertEquals(5.0, a.u[50][50], m);
                    }
                }
            }
        });
    }
}
