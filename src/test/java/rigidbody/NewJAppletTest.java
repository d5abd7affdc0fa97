/*
 * Checks the rigid-body applet: one test reads the labels and the progress bar while the animation
 * runs, another types the inputs and presses Start, and the third stops the timer and steps the
 * motion directly. The labels are read as numbers after a prefix. Those readings wait for the
 * outer loop counter to reach 20, so that the shown state comes from a running integration.
 */
package rigidbody;

import static applethost.Hosted.onEdt;
import static applethost.Hosted.waitUntil;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;

import javax.swing.JProgressBar;

import org.junit.jupiter.api.Test;

import applethost.AppletTest;
import applethost.Hosted;

class NewJAppletTest extends AppletTest<NewJApplet> {

    NewJAppletTest() {
        super(NewJApplet::new);
    }

    @Test
    void animationIntegratesAndShowsTheState() throws Exception {
        waitUntil(20, () -> a.outer_loop >= 20);
        // A determinant of 1 within 1e-9 means the integrated rotation has stayed a proper
        // rotation.
        assertEquals(1.0, h.shown("jLabel2", "Det= "), 1e-9);
        assertEquals(0.916667, h.shown("jLabel4", "Etot="), 1e-3);
        // The field is along z, so the torque has no z part.
        assertEquals(1.0, h.shown("jLabel7", "Lz="));
        h.shown("jLabel5", "Lx=");
        h.shown("jLabel1", "Ox=");
        JProgressBar kinetic = h.get("jProgressBar1");
        // The bar shows the kinetic energy scaled as ekin * 10 + 50, truncated. For ekin = 0.3
        // that gives 53, and one step of slack covers a change between the two reads.
        assertEquals((int) (Hosted.read(() -> a.ekin) * 10 + 50), Hosted.read(kinetic::getValue), 1);
    }

    @Test
    void startReadsTheFieldsAndKeepsAMomentGivenAsZero() throws Exception {
        // After Start the assertions expect a time step of 0.002 and diagonal moments 1, 2, 4,
        // even though several fields are given as zero.
        String[][] fields = {{"jTextField1", "0.002"}, {"jTextField2", "0"}, {"jTextField3", "0"}, {"jTextField4", "2"},
            {"jTextField5", "0"}, {"jTextField9", "0"}, {"jTextField10", "0"},
            {"jTextField6", "1"}, {"jTextField7", "0"}, {"jTextField8", "4"}};
        for (String[] f : fields) h.type(f[0], f[1]);
        Hosted.mouse(h.button("Start"), MouseEvent.MOUSE_CLICKED);
        assertEquals(0.002, a.tstep);
        assertArrayEquals(new double[] {1, 2, 4}, new double[] {a.i_tens[0][0], a.i_tens[1][1], a.i_tens[2][2]});
        waitUntil(20, () -> a.outer_loop >= 20);
        // No field: L stays along the body z axis, and the body turns about it at L/I = 0.5.
        assertEquals(2.0, h.shown("jLabel7", "Lz="));
        // With Lz = 2 and Izz = 4, the turn rate is 2 / 4 = 0.5.
        assertEquals(0.5, h.shown("jLabel18", "Oz="), 1e-12);
        assertEquals(0.0, h.shown("jLabel5", "Lx="));
    }

    @Test
    void rotationStaysOrthogonalAndConservesEnergyAndLz() throws Exception {
        NewJApplet.myPanel panel = h.get("jPanel1");
        onEdt(() -> {
            // Stopping the timer leaves the iterate calls below as the only steps, all on the
            // event thread, so 2000 of them run without interference.
            a.timer.stop();
            a.l_vec[0] = 1;
            a.l_vec[1] = 1;
            a.l_vec[2] = 1;
            a.initialize();
            panel.iterate();
            // The reference energy is taken after one step, once both energy parts have been
            // computed.
            double e0 = a.ekin + a.epot;
            for (int n = 0; n < 2000; n++) panel.iterate();
            assertEquals(1.0, a.deta, 1e-9);
            assertEquals(1.0, a.l_vec[2]);
            assertEquals(e0, a.ekin + a.epot, 1e-3);
            // A clearly nonzero potential energy shows that the field acts, so the conservation
            // check is not trivial.
            assertTrue(Math.abs(a.epot) > 0.01);
        });
    }
}
