/*
 * Tests the linear-equation applet, whose buttons solve, print and set up systems while `doClick`
 * runs them on the event thread, so results can be read right after a click. Output is checked in
 * jTextArea1, and fields a0, b0, x, L and a hold the matrix, right-hand side, solution, lower
 * factor and reduced matrix. The default is a 5 × 5 well conditioned system whose exact solution
 * is x_i = i.
 */
package linear;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import applethost.AppletTest;

class NewJAppletTest extends AppletTest<NewJApplet> {

    NewJAppletTest() {
        super(NewJApplet::new);
    }

    /** The number after the last occurrence of this label in the text area. */
    double last(String label) throws Exception {
        String text = h.text("jTextArea1");
        // The last occurrence is used, so the most recent printout counts when the area holds
        // several.
        String rest = text.substring(text.lastIndexOf(label) + label.length()).trim();
        // Only the first whitespace-separated token after the label is parsed.
        return Double.parseDouble(rest.split("\\s")[0]);
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "Gauss        | ' Gauss elimination \n'                                 | LMAT",
        "Gauss  pivot | ' Gauss elimination with partial pivoting\n'             | LMAT",
        "QR w GS      | ' QR decomposition with Gram-Schmid orthogonalization \n' | QMAT",
        "QR w GSr     | ' QR decomposition with Gram-Schmid orthogonalization \n' | QMAT",
        "QR w HH      | ' QR decomposition with Householder reflections \n'      | QMAT"})
    void eachSolverPrintsItsFactorsAndSolvesTheWellConditionedSystem(String button, String heading, String factor) throws Exception {
        // Each row gives the button's text, the heading that the output must start with, and the
        // name of the factor it prints (LMAT for Gauss, QMAT for QR).
        h.click(button);
        String text = h.text("jTextArea1");
        assertTrue(text.startsWith(heading));
        assertTrue(text.contains(" \n " + factor + " \n"));
        assertTrue(text.contains(" solution x \n i          x   \n"));
        assertTrue(text.contains(" i      Ax            Ax-b  \n"));
        assertTrue(last("max deviation of x") < 1e-13);
        // The solution must be 0, 1, 2, 3, 4 to within 1e-13.
        for (int i = 0; i < 5; i++) assertEquals(i, a.x[i], 1e-13);
    }

    @Test
    void matrixChoice() throws Exception {
        h.click("Hilbert");
        // Hilbert entries are 1/(i+j+1), so [1][1] is 1/3.
        assertEquals(1.0 / 3, a.a0[1][1]);
        h.click("ill conditioned");
        assertEquals(-1.0, a.a0[4][0]);
        assertEquals(1.0, a.a0[0][4]);
        h.click("random");
        double random = a.a0[0][0];
        h.click("new");
        // "new" draws fresh random entries, so the corner differs from the draw before it.
        assertNotEquals(random, a.a0[0][0]);
        h.click("well conditioned");
        assertEquals(5.0, a.a0[0][0]);
        // The right-hand side is always A (0, 1, ..., n-1).
        assertEquals(0 + 5 + 2 + 3 + 4, a.b0[1]);
    }

    @Test
    void dimensionSliderSetsTheSize() throws Exception {
        // The slider's listener reacts to MOUSE_DRAGGED, so that is the event sent.
        h.slide("jSlider1", 8, MouseEvent.MOUSE_DRAGGED);
        assertEquals("dimension 8", h.text("jLabel3"));
        h.click("Gauss");
        // The printout reaches row index 7, the last of the 8 rows.
        assertTrue(h.text("jTextArea1").contains("\n7  "));
        assertEquals(7, a.x[7], 1e-13);
        assertEquals(8.0, a.a0[7][7]);
    }

    @Test
    void householderAndReorthogonalisedGramSchmidtKeepQOrthogonalOnHilbert() throws Exception {
        // At dimension 12 the Hilbert matrix is ill enough that plain Gram-Schmidt loses
        // orthogonality by more than 1e-4, while reorthogonalisation and Householder stay below
        // 1e-14.
        h.slide("jSlider1", 12, MouseEvent.MOUSE_DRAGGED);
        h.click("Hilbert");
        h.click("QR w GS");
        assertTrue(last("maximum deviation :") > 1e-4);
        h.click("QR w GSr");
        assertTrue(last("maximum deviation :") < 1e-14);
        h.click("QR w HH");
        assertTrue(last("maximum deviation :") < 1e-14);
    }

    @Test
    void gaussStopsOnAZeroPivotWherePivotingSolves() throws Exception {
        // Rows 0 and 1 of the well conditioned 5 x 5 matrix with a zero in the corner.
        a.a0[0][0] = 0;
        // Row 0 is now (0, 1, 1, 1, 1), so b0[0] = 1 + 2 + 3 + 4 keeps the solution at 0..4.
        a.b0[0] = 1 + 2 + 3 + 4;
        // The solver's failure reaches the test through `onEdt` once the message has been printed.
        assertThrows(RuntimeException.class, () -> h.click("Gauss"));
        assertTrue(h.text("jTextArea1").endsWith(" matrix singular or pivoting needed! \n"));
        h.click("Gauss  pivot");
        // Pivoting exchanges row 0 away, and the printout records this as " exchange1  0 ".
        assertTrue(h.text("jTextArea1").contains(" exchange1  0 \n"));
        assertTrue(last("max deviation of x") < 1e-13);
    }

    @Test
    void gaussPivotKeepsEveryRowOperationInL() throws Exception {
        h.click("Hilbert");
        h.click("Gauss  pivot");
        // L holds every exchange and row operation, so L A0 is the reduced matrix.
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) {
                double la = 0;
                for (int k = 0; k < 5; k++) la += a.L[i][k] * a.a0[k][j];
                // Each entry of L·A0 must match the reduced matrix to within 1e-12.
                assertEquals(a.a[i][j], la, 1e-12);
            }
        }
    }
}
