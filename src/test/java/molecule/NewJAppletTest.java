/*
 * Tests a molecular mechanics applet whose natoms atoms have coordinates xc, yc and zc. Buttons
 * start animations that count `countsteps` (steepest descent, conjugate gradient, Verlet, normal
 * modes), and STOP ends them. Other tests call the force-field methods directly on the event
 * thread. A snapshot of the start coordinates is taken before each test so that Reset can be
 * checked against it.
 */
package molecule;

import static applethost.Hosted.onEdt;
import static applethost.Hosted.read;
import static applethost.Hosted.waitUntil;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import applethost.AppletTest;
import applethost.Hosted;

class NewJAppletTest extends AppletTest<NewJApplet> {

    NewJAppletTest() {
        super(NewJApplet::new);
    }

    /**
     * The coordinates as opened, flattened to x, y, z per atom.
     */
    double[] start;

    @BeforeEach
    void recordStart() throws Exception {
        start = coordinates();
    }

    double[] coordinates() throws Exception {
        // All coordinates are read in one event-thread run, so a running animation can't change
        // them halfway.
        return read(() -> {
            double[] c = new double[3 * a.natoms];
            for (int i = 0; i < a.natoms; i++) {
                c[3 * i] = a.xc[i];
                c[3 * i + 1] = a.yc[i];
                c[3 * i + 2] = a.zc[i];
            }
            return c;
        });
    }

    void press(String button) throws Exception {
        // Buttons are looked up by field name here, for those without a text of their own to find
        // them by.
        AbstractButton b = h.get(button);
        onEdt(b::doClick);
    }

    void steps(int n) throws Exception {
        int from = read(() -> a.countsteps);
        // Counts n new steps from the current value, as in the other applet tests, with a 30 s
        // limit.
        waitUntil(30, () -> a.countsteps >= from + n);
    }

    @ParameterizedTest
    @CsvSource({"SD, 3", "CG, 2"})
    void minimiserLowersTheEnergy(String button, int mode) throws Exception {
        double e0 = read(a::energy);
        h.click(button);
        // SD sets animation mode 3 and CG sets mode 2.
        assertEquals(mode, a.animation_mode);
        steps(4);
        h.click("STOP");
        double shown = h.shown("jLabel4", " Energy:  ");
        assertTrue(shown < e0);
        // After STOP the label matches the energy of the final coordinates to within 1e-9.
        assertEquals(read(a::energy), shown, 1e-9);
        assertTrue(h.text("jLabel3").startsWith(" RMS grad: "));
        assertEquals("steps " + a.countsteps, h.text("jLabel1"));
    }

    @Test
    void verletMovesTheStretchedBondFromRestAndStopEndsIt() throws Exception {
        // jButton8 stretches the bond between atoms 0 and 9 by a factor of 1.5.
        press("jButton8");
        double stretched = read(() -> a.getbondl(0, 9));
        h.click("Verlet");
        // Started at rest, the stretched bond must shrink by more than 0.01 within 10 s.
        waitUntil(10, () -> a.getbondl(0, 9) < stretched - 0.01);
        h.click("STOP");
        double[] stopped = coordinates();
        Thread.sleep(300);
        // Coordinates that stay unchanged for 300 ms show that STOP really halted the motion.
        assertArrayEquals(stopped, coordinates());
    }

    @Test
    void stretchesAndNoiseAndResetBringsTheStartBack() throws Exception {
        double nh = read(() -> a.getbondl(0, 9)), co = read(() -> a.getbondl(2, 6));
        press("jButton8");
        assertEquals(1.5 * nh, read(() -> a.getbondl(0, 9)), 1e-12);
        press("jButton12");
        // jButton12 stretches the bond between atoms 2 and 6 by a factor of 1.3.
        assertEquals(1.3 * co, read(() -> a.getbondl(2, 6)), 1e-12);
        double[] before = coordinates();
        h.click("rand");
        double[] noisy = coordinates();
        for (int i = 0; i < noisy.length; i++) assertEquals(before[i], noisy[i], 0.1);
        // The noise moves no coordinate by more than 0.1 but moves at least one.
        assertFalse(java.util.Arrays.equals(before, noisy));
        h.click("Reset");
        assertArrayEquals(start, coordinates(), 1e-12);
        // Reset restores the start geometry to within 1e-12 and clears the step count.
        assertEquals(0, a.countsteps);
    }

    @Test
    void printZmatListsEveryAtomWithTransDihedralsAt180() throws Exception {
        h.click("print zmat");
        String[] lines = h.text("jTextArea3").split("\n");
        // There is one line per atom, 17 in all.
        assertEquals(17, lines.length);
        assertTrue(lines[3].startsWith("7  2 1 0 1.44"));
        for (int atom : new int[] {3, 4, 5, 7, 16}) {
            String[] words = lines[atom].trim().split("\\s+");
            // The sign of a trans dihedral can come out either way, so only |θ| = 180 is checked.
            assertEquals(180, Math.abs(Double.parseDouble(words[words.length - 1])), 1e-5, lines[atom]);
        }
    }

    @Test
    void hessianModesPickAmplitudeAndAnimation() throws Exception {
        h.click("calc Hessian");
        String[] lines = h.text("jTextArea3").split("\n");
        // There is one line per mode, 3 × 17 = 51; the third token of the last line is its
        // frequency.
        assertEquals(51, lines.length);
        assertTrue(lines[50].startsWith("mode50    0 "));
        // Translations and rotations come out near zero, the highest mode is an X-H stretch.
        assertTrue(Double.parseDouble(lines[50].split("\\s+")[2]) > 2500);
        assertTrue(h.text("jLabel2").startsWith("0 "));
        h.click("up");
        h.click("up");
        h.click("dwn");
        // up, up, dwn leaves mode 1 selected.
        assertTrue(h.text("jLabel2").startsWith("1 "));
        h.slide("jSlider2", 80, MouseEvent.MOUSE_DRAGGED);
        // Slider 80 gives an amplitude factor of 0.8.
        assertEquals(0.8, a.modf, 1e-12);
        h.click("animate modes");
        waitUntil(5, () -> {
            double moved = 0;
            // The animation is shown by the displayed coordinates (xcc…) drifting from the stored
            // ones by more than 0.1 in total.
            for (int i = 0; i < a.natoms; i++) moved += Math.abs(a.xcc[i] - a.xc[i]) + Math.abs(a.ycc[i] - a.yc[i]) + Math.abs(a.zcc[i] - a.zc[i]);
            return moved > 0.1;
        });
        h.click("STOP");
    }

    @Test
    void dihedralToggleTakesTheTorsionsOutOfTheEnergy() throws Exception {
        double on = read(a::energy);
        assertEquals(read(a::check_energy), on);
        h.click("dihedrals on");
        assertFalse(a.dihedrals_on);
        double off = read(a::energy);
        assertTrue(off < on);
        // check_energy keeps the torsions in even after the toggle, so it still equals the energy
        // with dihedrals on.
        assertEquals(read(a::check_energy), on);
    }

    @Test
    void torsionEnergyIsOneMinusTheCosineOfTheDihedralInDegrees() throws Exception {
        onEdt(() -> {
            int[] n = a.ffthetats[0];
            double theta = a.gettheta(n[0], n[1], n[2], n[3]);
            // Setting the reference angle to the current dihedral puts that torsion at its
            // minimum.
            a.ffthet[0][0] = theta;
            double e = a.check_energy();
            // Each torsion has k = 1 kcal/mol.
            for (double d : new double[] {3, 90, 180}) {
                a.ffthet[0][0] = theta + d;
                // Worked: a shift of 90° adds 1 - cos 90° = 1, and a shift of 180° adds 2.
                assertEquals(e + 1 - Math.cos(Math.toRadians(d)), a.check_energy(), 1e-9, "shift " + d);
            }
        });
    }

    @Test
    void dragOnThePictureTurnsTheView() throws Exception {
        JPanel panel = h.get("jPanel1");
        // A 30 px drag to the right turns the view by 30°, so xx becomes cos 30° while yy stays 1.
        Hosted.drag(panel, 200, 150, 230, 150);
        assertEquals(Math.cos(Math.toRadians(30)), a.xx, 1e-9);
        assertEquals(1.0, a.yy, 1e-12);
        assertNotEquals(0.0, a.zx);
    }

    @Test
    void internalCoordinatesGiveBackWhatTheAtomsWereBuiltWith() throws Exception {
        // Atom, its three reference atoms, bond, angle and dihedral, as set_ic builds them.
        double[][] built = {
            {3, 2, 1, 0, 1.44, 109.5, 180}, {6, 2, 1, 0, 1.22, 120, -60}, {9, 0, 1, 2, 1.008, 109.5, -60},
            {10, 0, 1, 2, 1.008, 109.5, 60}, {13, 3, 2, 1, 1.008, 109.5, 0}, {15, 4, 3, 2, 1.089, 109.5, 120},
            {16, 8, 5, 4, 0.95, 109.5, 180}};
        onEdt(() -> {
            for (double[] b : built) {
                int[] n = {(int) b[0], (int) b[1], (int) b[2], (int) b[3]};
                assertEquals(b[4], a.getbondl(n[0], n[1]), 1e-9);
                assertEquals(b[5], a.getphi(n[0], n[1], n[2]), 1e-9);
                double theta = a.gettheta(n[0], n[1], n[2], n[3]);
                // A dihedral of 180 may come back as -180, so its absolute value is compared.
                assertEquals(b[6], b[6] == 180 ? Math.abs(theta) : theta, 1e-5, "atom " + n[0]);
            }
        });
    }

    @Test
    void gradientGivesTheSlopeOfTheEnergy() throws Exception {
        onEdt(() -> {
            // The noise moves the atoms off the minimum, so the gradient is not zero.
            a.addnoise();
            double e = a.energy();
            a.gradients();
            for (int i = 0; i < a.natoms; i++) {
                a.xc[i] -= 1e-7 * a.gradx[i];
                a.yc[i] -= 1e-7 * a.grady[i];
                a.zc[i] -= 1e-7 * a.gradz[i];
            }
            // A small step against the gradient lowers the energy by the step times |g|².
            double g2 = a.gradbet();
            // The tolerance is 1% of the expected drop, which leaves room for the second-order
            // term of a 1e-7 step.
            assertEquals(e - 1e-7 * g2, a.energy(), 1e-2 * 1e-7 * g2);
        });
    }

    @Test
    void eigenvaluesAndVectorsOfASymmetricMatrix() throws Exception {
        double[][] m = {{2, 1, 0}, {1, 2, 1}, {0, 1, 2}};
        // z starts as a copy of m because tred2 and tql2 overwrite it with the eigenvectors.
        double[][] z = {{2, 1, 0}, {1, 2, 1}, {0, 1, 2}};
        double[] d = new double[3], e = new double[3];
        onEdt(() -> {
            a.tred2(3, z, d, e, null);
            a.tql2(3, d, e, z, 0);
        });
        double r = Math.sqrt(2);
        // The eigenvalues of this tridiagonal 2,1 matrix are 2 - √2, 2 and 2 + √2, expected in
        // ascending order in d.
        assertArrayEquals(new double[] {2 - r, 2, 2 + r}, d, 1e-12);
        for (int k = 0; k < 3; k++) {
            for (int i = 0; i < 3; i++) {
                double mv = 0;
                for (int j = 0; j < 3; j++) mv += m[i][j] * z[j][k];
                // Each column k of z must satisfy M z_k = d_k z_k.
                assertEquals(d[k] * z[i][k], mv, 1e-12);
            }
        }
    }
}
