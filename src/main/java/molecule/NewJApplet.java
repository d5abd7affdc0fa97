/*
 * Builds one fixed 17-atom molecule from internal coordinates and scores each geometry with a
 * force field: harmonic bond and angle terms plus cosine torsion terms. The user can relax the
 * molecule, run Verlet dynamics, or compute and animate vibrational modes, all drawn as a
 * rotatable 2D projection. All state lives in shared fields: xc/yc/zc are read by the energy,
 * gradient and drawing code and moved by line searches, Verlet and the stretch and noise buttons.
 * A Swing timer tick runs one step of the procedure picked by animation_mode and then repaints.
 * init must run components, arrays, geometry, force field and minimizer setup in that order, and
 * modes() replaces Hessian with the eigenvectors that mode animation reads.
 */
package molecule;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.DecimalFormat;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * Simple structure optimization program written as a GUI Java Applet
 */
public class NewJApplet extends JApplet implements ActionListener {

    /**
     * Fires actionPerformed every 100 ms once init_arrays starts it; a Swing timer delivers ticks
     * on the event thread, so computation steps and painting never overlap.
     */
    Timer timer;
    DecimalFormat df; // output format of numerical data
    // the data describing molecular structure and geometry:
    double Rmat[][];
    /**
     * Rows of the 3x3 view rotation, starting as identity: the painter projects with rows x and y,
     * and row z only takes part when a mouse drag mixes rows.
     */
    double xx;
    double xy;
    double xz;
    double yx;
    double yy;
    double yz;
    double zx;
    double zy;
    double zz;

    /**
     * Indexed by atom number from 0 to natoms-1, with capacity natmax; every energy, gradient and
     * drawing routine reads these arrays directly.
     */
    double xc[];
    double yc[];
    double zc[]; //cartesian coordinates of all atoms
    double bondl[];
    double phi[];
    double theta[]; //internal coordinates describing molecular geometry
    /**
     * copycoo sets these equal to the current coordinates, which makes the next Verlet step start
     * from zero velocity.
     */
    double xc0[];
    double yc0[];
    double zc0[]; //previous cartesian coordinates (used by Verlet)
    /**
     * Written only by animate_modes, so the displayed vibration never alters xc/yc/zc; the painter
     * draws these instead while mode animation runs.
     */
    double xcc[];
    double ycc[];
    double zcc[]; //cartesian coordinates of temporary (modified) structure
    /**
     * Filled by calc_grad through gradients(), holding dE/dx per coordinate in the force field's
     * energy units per coordinate unit.
     */
    double gradx[];
    double grady[];
    double gradz[]; // gradients in cartesian coordinates
    /**
     * Gradient at the start of the last steepest iteration; gradbet2 uses g - g0 for the
     * conjugate-direction factor.
     */
    double grad0x[];
    double grad0y[];
    double grad0z[]; // gradients of the previous step in cartesian coordinates
    /**
     * sx/sy/sz is the current search direction that linestep moves along; s0 holds the previous
     * direction in steepest and the negated previous gradient in conjgrad.
     */
    double sx[];
    double sy[];
    double sz[];
    double s0x[];
    double s0y[];
    double s0z[]; // information for minimization procedure

    /**
     * Atomic number picks the mass in addatom and the drawing colour in the painter.
     */
    int nat[]; //atomic numbers
    /**
     * Used to mass-weight the Hessian, to scale mode displacements by 1/sqrt(m) and to divide
     * forces in verlet.
     */
    double amass[]; //atomic masses!
    /**
     * Length 3*natmax; tred2 fills them with the diagonal and subdiagonal, and tql2 leaves the
     * eigenvalues in ascending order in dvec.
     */
    double dvec[];
    double evec[]; // temporary arrays

    /**
     * Filled while set_ic builds the geometry; bondats holds the 16 atom pairs that the painter
     * draws as lines.
     */
    int bondats[][];
    int phiats[][];
    int thetaats[][]; // arrays describing topology of the molecule

    /**
     * Row i holds (reference value, force constant) for term i, and the matching row of the *ats
     * array holds its atom indices; all three kinds are sized by nbondmax.
     */
    double ffbond[][];
    double ffang[][];
    double ffthet[][]; // parameters of the force field
    int ffbondats[][];
    int ffangats[][];
    int ffthetats[][]; // atom labeling for the force field
    private ButtonGroup buttonGroup1;
    private JScrollPane jScrollPane1;
    private JTextArea jTextArea1;
    private JPanel jPanel1;


    /**
     * Allocation capacities; the built molecule uses 17 atoms, so its Hessian takes the first 51
     * rows and columns of a 75x75 array.
     */
    int natmax = 25;
    int nbondmax = 50;
    int nphimax = 100;
    int nthetamax = 100;

    /**
     * Both the number of entries so far and the write position for the next addatom, addbond,
     * addphi or addtheta call.
     */
    int natoms;
    int nbonds;
    int nphi;
    int ntheta; //number of atoms, bonds, angles and dihedrals

    /**
     * Next free row in the force-field arrays; set_ff zeroes each one before filling its list.
     */
    int indexb;
    int indexa;
    int indexc; //pointers for assigning bonds
    int nffbond;
    int nffang;
    int nffthet; //numbers describing assigned force field

    /**
     * Running sum of all linestep arguments; followgrad and conjgrad compare positions within one
     * search, so only differences matter.
     */
    double linepos = 0;
    double rotx = 0;
    double roty = 0;
    double rotz = 0;
    double[][] rmat;

    Point oldp;
    Point newp;

    /**
     * Makes the next conjgrad call start from the plain negative gradient; Reset sets it back to
     * true.
     */
    boolean isfirst = true;
    /**
     * Squared gradient norm at the current and previous conjgrad points; gbetold is the
     * denominator of beta.
     */
    double gbet = 0;
    double gbetold = 0;
    /**
     * Steepest iterations since the last Reset, shown in jLabel1.
     */
    int countsteps = 0;

    /**
     * calc_H fills this with second derivatives; modes() then mass-weights it and tred2/tql2
     * replace it with eigenvectors stored as columns.
     */
    double[][] Hessian;
    double[][] zmat; //Hessian and temporary matrix for diagonalization.
    /**
     * While false, timer ticks only repaint; the mode buttons set it and STOP clears it.
     */
    boolean animation = false;
    boolean modes_available = false;
    int dirflag = 1;
    /**
     * Selected mode index, kept within 0..3*natoms-1 by the up and down buttons; it picks a
     * Hessian column and a dvec entry.
     */
    int plotmode = 0;
    /**
     * Amplitude factor for mode displacements; the slider sets it to value*0.01.
     */
    double modf = 1.00000000e+00;

    /**
     * Animation frame counter that cycles through 0..7.
     */
    int phase = 0;
    /**
     * Last two mouse positions; a drag rotates the view by their difference.
     */
    int xfrom = 0;
    int yfrom = 0;
    int xto = 0;
    int yto = 0;

    double fac = 4.192771084337349E26; //factors converting Hessian eigenvalues into wavenumbers
    /**
     * modes() and labelmode turn eigenvalue d into s2cm*sqrt(fac*d), or into sqrt(-fac*d) marked
     * "I" when d is not positive.
     */
    double s2cm = 5e-12;

    /* various initializations for applet utilization */
    @Override
    public void init() {
        // Runs setup on the event thread and waits for it; any exception is printed and the applet
        // is left partly set up.
        try {
            EventQueue.invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    // initComponents must come first because init_arrays writes to jLabel2, and
                    // set_ff must come before prepare_minim because energy() reads the force-field
                    // terms.
                    initComponents();
                    init_arrays();
                    set_ic();
                    set_ff();
                    prepare_minim();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Allocates every per-atom, per-term and matrix array at its maximum size, resets the view
     * rotation and starts the timer; coordinate data stays zero until set_ic runs.
     */
    public void init_arrays() {
        nat = new int[natmax];
        bondats = new int[nbondmax][2];
        phiats = new int[nphimax][3];
        thetaats = new int[nthetamax][4];

        xc = new double[natmax];
        yc = new double[natmax];
        zc = new double[natmax];

        xcc = new double[natmax];
        ycc = new double[natmax];
        zcc = new double[natmax];

        xc0 = new double[natmax];
        yc0 = new double[natmax];
        zc0 = new double[natmax];

        sx = new double[natmax];
        sy = new double[natmax];
        sz = new double[natmax];

        s0x = new double[natmax];
        s0y = new double[natmax];
        s0z = new double[natmax];

        dvec = new double[3 * natmax];
        evec = new double[3 * natmax];

        gradx = new double[natmax];
        grady = new double[natmax];
        gradz = new double[natmax];

        grad0x = new double[natmax];
        grad0y = new double[natmax];
        grad0z = new double[natmax];

        bondl = new double[nbondmax];
        phi = new double[nphimax];
        theta = new double[nthetamax];

        ffbond = new double[nbondmax][2];
        ffbondats = new int[nbondmax][2];
        ffang = new double[nbondmax][2];
        ffangats = new int[nbondmax][3];
        ffthet = new double[nbondmax][2];
        ffangats = new int[nbondmax][3];
        ffthetats = new int[nbondmax][4];

        Hessian = new double[3 * natmax][3 * natmax];
        zmat = new double[3 * natmax][3 * natmax];

        // Identity rotation, so the first drawing projects x to screen x and y to screen y.
        zz = 1;
        yy = 1;
        xx = 1;
        zy = 0;
        zx = 0;
        yz = 0;
        yx = 0;
        xz = 0;
        xy = 0;

        amass = new double[natmax];
        // The timer starts ticking at once; with animation false each tick only repaints.
        timer = new Timer(100, this);
        timer.setInitialDelay(100);
        timer.start();
        jLabel2.setText("" + this.plotmode);
        // One decimal place with no grouping, used for the wavenumber in labelmode.
        df = new DecimalFormat("########0.0");
    }

    @Override
    public void destroy() {
        // Stops the ticks so no step or repaint runs after the applet is destroyed.
        timer.stop();
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        // Dispatch on animation_mode: 0 animates a mode, 1 takes a Verlet step, 2 and 3 run
        // steepest with and without the conjugate direction.
        if (animation) {
            if (animation_mode == 0)
                animate_modes();
            if (animation_mode == 1)
                verlet();
            if (animation_mode == 2)
                steepest(true);
            if (animation_mode == 3)
                steepest(false);
        }
        jPanel1.repaint();
        // Restarting after the work means the next tick is counted from the end of this one.
        timer.restart();
    }

    /**
     * Fills xcc with the equilibrium coordinates plus cos(phase*pi/4) times the selected
     * mass-weighted eigenvector; phase 0..7 gives factors 1, 0.707, 0, -0.707, -1, -0.707, 0,
     * 0.707, so one oscillation takes eight ticks.
     */
    public void animate_modes() {
        int i;
        double cp = Math.cos(phase * Math.PI / 4.0);
        double fm;
        for (i = 0; i < natoms; i++) {
            // Dividing by sqrt(mass) turns the mass-weighted eigenvector into a Cartesian
            // displacement, so a hydrogen moves four times as far as an oxygen (sqrt 16 / sqrt 1).
            fm = cp / Math.sqrt(amass[i]);
            xcc[i] = xc[i] + Hessian[3 * i][plotmode] * modf * fm;
            ycc[i] = yc[i] + Hessian[3 * i + 1][plotmode] * modf * fm;
            zcc[i] = zc[i] + Hessian[3 * i + 2][plotmode] * modf * fm;
        }
        phase++;
        if (phase == 8) {
            phase = 0;
        }
    }


    /**
     * Appends one record at index nbonds and increments the count; duplicates are not checked and
     * the value is only stored.
     */
    public void addbond(int i1, int i2, double b) {
        bondl[nbonds] = b;
        bondats[nbonds][0] = i1;
        bondats[nbonds][1] = i2;
        nbonds++;
    }

    /**
     * Appends an angle record i1-i2-i3 with value p in degrees at index nphi.
     */
    public void addphi(int i1, int i2, int i3, double p) {
        phi[nphi] = p;
        phiats[nphi][0] = i1;
        phiats[nphi][1] = i2;
        phiats[nphi][2] = i3;
        nphi++;
    }

    /**
     * Appends a dihedral record i1-i2-i3-i4 with value t in degrees at index ntheta.
     */
    public void addtheta(int i1, int i2, int i3, int i4, double t) {
        theta[ntheta] = t;
        thetaats[ntheta][0] = i1;
        thetaats[ntheta][1] = i2;
        thetaats[ntheta][2] = i3;
        thetaats[ntheta][3] = i4;
        ntheta++;
    }

    /**
     * Places a new atom at index natoms from Z-matrix values: bond b to n1, angle p in degrees for
     * new-n1-n2, and dihedral t for new-n1-n2-n3. n1, n2 and n3 must already have coordinates and
     * must not be collinear, otherwise a zero-length vector gives NaN coordinates.
     */
    public void addatom(int na, int n1, int n2, int n3, double b, double p, double t) {
        double x1, x2, x3, y1, y2, y3, z1, z2, z3, xb, yb, zb, sp, c1, s1, c2, s2, xn, yn, zn;
        // Atomic numbers 1, 6, 7 and 8 get masses 1, 12, 14 and 16; any other number falls back to
        // mass 1.
        nat[natoms] = na;
        switch (na) {
            case 1:
                amass[natoms] = 1.0;
                break;
            case 6:
                amass[natoms] = 12.0;
                break;
            case 7:
                amass[natoms] = 14.0;
                break;
            case 8:
                amass[natoms] = 16.0;
                break;
            default:
                amass[natoms] = 1.0;
                break;
        }

        // The new atom's bond, angle and dihedral are recorded before natoms is incremented, so
        // natoms is its index here.
        addbond(natoms, n1, b);
        addphi(natoms, n1, n2, p);
        addtheta(natoms, n1, n2, n3, t);

        // Unit vector x points from n2 to n1; the new bond is built in a frame based on it.
        x1 = xc[n1] - xc[n2];
        x2 = yc[n1] - yc[n2];
        x3 = zc[n1] - zc[n2];
        xb = x1 * x1 + x2 * x2 + x3 * x3;
        xb = Math.sqrt(xb);
        x1 = x1 / xb;
        x2 = x2 / xb;
        x3 = x3 / xb;
        y1 = xc[n2] - xc[n3];
        y2 = yc[n2] - yc[n3];
        y3 = zc[n2] - zc[n3];

        // Gram-Schmidt step: removing the part of the n3->n2 vector along x leaves y perpendicular
        // to x inside the n1-n2-n3 plane.
        sp = x1 * y1 + x2 * y2 + x3 * y3;
        yb = y1 * y1 + y2 * y2 + y3 * y3;
        y1 = y1 - x1 * sp;
        y2 = y2 - x2 * sp;
        y3 = y3 - x3 * sp;

        yb = y1 * y1 + y2 * y2 + y3 * y3;
        yb = Math.sqrt(yb);
        y1 = y1 / yb;
        y2 = y2 / yb;
        y3 = y3 / yb;

        // z = x cross y completes a right-handed orthonormal frame; it is normalised again to
        // absorb rounding.
        z1 = x2 * y3 - x3 * y2;
        z2 = x3 * y1 - x1 * y3;
        z3 = x1 * y2 - x2 * y1;
        zb = z1 * z1 + z2 * z2 + z3 * z3;
        zb = Math.sqrt(zb);
        z1 = z1 / zb;
        z2 = z2 / zb;
        z3 = z3 / zb;

        // Using 180 - p means the new bond makes angle p with the n1->n2 direction; for p = 109.5,
        // cos(70.5) = 0.334, and the bond's dot product with -x is -0.334 = cos(109.5).
        c1 = Math.cos((180 - p) * Math.PI / 180.0);
        c2 = Math.cos((180 - t) * Math.PI / 180.0);
        s1 = Math.sin((180 - p) * Math.PI / 180.0);
        s2 = Math.sin((180 - t) * Math.PI / 180.0);

        // The dihedral turns the bond about x: t = 180 gives cos 0 = 1 and sin 0 = 0, so the atom
        // lies in the n1-n2-n3 plane on the +y side with no z part.
        xn = c1 * x1 + s1 * c2 * y1 + s1 * s2 * z1;
        yn = c1 * x2 + s1 * c2 * y2 + s1 * s2 * z2;
        zn = c1 * x3 + s1 * c2 * y3 + s1 * s2 * z3;
        // The new atom lies b units from n1 along the unit direction (xn, yn, zn).
        xc[natoms] = xc[n1] + b * xn;
        yc[natoms] = yc[n1] + b * yn;
        zc[natoms] = zc[n1] + b * zn;
        natoms++;
    }

    /**
     * Rebuilds the reference geometry from scratch. The first three atoms get direct coordinates
     * because addatom needs three placed atoms for its frame. Fourteen addatom calls follow, then
     * the molecule is centred on its unweighted centroid and previous positions are synced.
     */
    public void set_ic() {
        double rcn = 1.44;
        double rcc = 1.45;
        double rco = 1.22;
        double rch = 1.089;
        double rnh = 1.008;
        double roh = 0.95;
        double phincc = 109.5;
        double phicco = 120.0;
        double phih = 109.5;
        double xce, yce, zce;
        double thetncco = -180.0;
        double thetccnc = 180.0;

        // Zeroing the counts lets Reset rebuild into the same arrays without leftover records.
        natoms = 0;
        nbonds = 0;
        nphi = 0;
        ntheta = 0;
        nat[0] = 7;
        zc[0] = 0.0;
        yc[0] = 0.0;
        xc[0] = 0.0;
        amass[0] = 14.0;
        nat[1] = 6;
        amass[1] = 12.0;
        // Atom 1 sits on the z axis at distance rcn from atom 0, which sits at the origin.
        xc[1] = 0.0;
        yc[1] = 0.0;
        zc[1] = rcn;
        addbond(0, 1, 1.43);
        nat[2] = 6;
        amass[2] = 12.0;
        xc[2] = 0.0;
        // Atom 2 lies in the yz plane so that the angle 0-1-2 equals phincc.
        zc[2] = zc[1] + rcc * Math.cos((180.0 - phincc) * Math.PI / 180.0);
        yc[2] = yc[1] + rcc * Math.sin((180.0 - phincc) * Math.PI / 180.0);
        addbond(1, 2, rcc);
        addphi(0, 1, 2, phincc);
        // Set by hand because the first three atoms skipped addatom, which is what increments
        // natoms.
        natoms = 3;

        // Atoms 3 to 16 in order; each call's reference atoms must already exist, which holds
        // because every one has a lower index.
        addatom(7, 2, 1, 0, rcn, phincc, 180);
        addatom(6, 3, 2, 1, rcn, phincc, 180);
        addatom(6, 4, 3, 2, rcc, phincc, 180);
        addatom(8, 2, 1, 0, rco, phicco, -60);
        addatom(8, 5, 4, 3, rco, phicco, 180);
        addatom(8, 5, 4, 3, rco, phicco, -60);
        // Hydrogens on the same centre use dihedrals such as -60 and 60 so they take different
        // positions around the bond.
        addatom(1, 0, 1, 2, rnh, phih, -60);
        addatom(1, 0, 1, 2, rnh, phih, 60);
        addatom(1, 1, 2, 3, rch, phih, -60);
        addatom(1, 1, 2, 3, rch, phih, 60);
        addatom(1, 3, 2, 1, rnh, phih, 0);
        addatom(1, 4, 3, 2, rch, phih, 0);
        addatom(1, 4, 3, 2, rch, phih, 120);
        addatom(1, 8, 5, 4, roh, phih, 180);


        // Subtracting the plain average of positions, not a mass-weighted one, puts the centroid
        // at the origin, which the painter draws at panel pixel (230, 210).
        xce = 0;
        yce = 0;
        zce = 0;
        int i;
        for (i = 0; i < natoms; i++) {
            xce = xce + xc[i];
            yce = yce + yc[i];
            zce = zce + zc[i];
        }
        xce = xce / natoms;
        yce = yce / natoms;
        zce = zce / natoms;
        for (i = 0; i < natoms; i++) {
            xc[i] = xc[i] - xce;
            yc[i] = yc[i] - yce;
            zc[i] = zc[i] - zce;
        }
        // Syncing previous positions means a Verlet run started after Reset begins at rest.
        copycoo();
    }

    /**
     * Appends a Z-matrix built from the current geometry, listing each atom with the same
     * reference atoms set_ic used; the atom list is fixed at 17 entries.
     */
    public void zmat() {
        // Atom 0 has no references; atom 1 gets a distance and atom 2 a distance and an angle.
        jTextArea3.append("" + nat[0] + "\n");
        jTextArea3.append("" + nat[1] + " 0  " + getbondl(1, 0) + "\n");
        jTextArea3.append("" + nat[2] + "  1  0  " + getbondl(1, 2) + "  " + getphi(0, 1, 2) + "\n");
        listatom(3, 2, 1, 0);
        listatom(4, 3, 2, 1);
        listatom(5, 4, 3, 2);
        listatom(6, 2, 1, 0);
        listatom(7, 5, 4, 3);
        listatom(8, 5, 4, 3);
        listatom(9, 0, 1, 2);
        listatom(10, 0, 1, 2);
        listatom(11, 1, 2, 3);
        listatom(12, 1, 2, 3);
        listatom(13, 3, 2, 1);
        listatom(14, 4, 3, 2);
        listatom(15, 4, 3, 2);
        listatom(16, 8, 5, 4);
    }

    /**
     * Appends one row: atomic number, the three reference indices, then the current distance,
     * angle and dihedral in degrees.
     */
    public void listatom(int n1, int n2, int n3, int n4) {
        jTextArea3.append("" + nat[n1] + "  " + n2 + " " + n3 + " " + n4 + " " + getbondl(n1, n2) + "  " + getphi(n1, n2, n3) + "  " + gettheta(n1, n2, n3,
                n4) + "\n");
    }


    /**
     * Stores one harmonic bond term between atoms i and j at row indexb and advances it.
     */
    public void add_ffbond(int i, int j, double r, double k) {
        ffbond[indexb][0] = r; //bond length in angstr
        ffbond[indexb][1] = k; //force field parameter in kcal/(mol*A*A)
        ffbondats[indexb][0] = i;
        ffbondats[indexb][1] = j;
        indexb++;
    }

    /**
     * Stores one angle term; the force constant is divided by (180/pi)^2, about 3282.8, so
     * energies can use degree differences directly: k = 160.9 becomes about 0.0490.
     */
    public void add_ffang(int n1, int n2, int n3, double phi, double k) {
        double kdeg = 180.0 / Math.PI;
        kdeg = kdeg * kdeg;
        ffang[indexa][0] = phi; //phi in degrees
        ffang[indexa][1] = k / kdeg; //force field parameter in kcal/(mol*deg*deg)
        ffangats[indexa][0] = n1;
        ffangats[indexa][1] = n2;
        ffangats[indexa][2] = n3;
        indexa++;
    }

    /**
     * The torsion energy is k(1 - cos(theta - theta0)), so k stays in kcal/mol.
     */
    public void add_ffthet(int n1, int n2, int n3, int n4, double phi, double k) {
        ffthet[indexc][0] = phi; //set phi in degrees
        ffthet[indexc][1] = k; //force field parameter in kcal/mol
        ffthetats[indexc][0] = n1;
        ffthetats[indexc][1] = n2;
        ffthetats[indexc][2] = n3;
        ffthetats[indexc][3] = n4;
        indexc++;
    }

    /**
     * Fills the force field for the 17-atom molecule: 16 bond terms, 25 angle terms and the
     * torsion terms, each call setting its count from the index it advanced. The atom indices must
     * match the numbering set_ic produces.
     */
    public void set_ff() {
        double rcn = 1.3460;
        double rc1n = 1.4380;
        double rc1n2 = 1.4520;
        double rc2c1 = 1.5100;
        double rcc1 = 1.5280;
        double rc2o2 = 1.2110;
        double rco = 1.2290;
        double rc2o1 = 1.3390;
        double rnh = 1.0160;
        double rn2h3 = 1.0200;
        double rc1h1 = 1.0980;
        double ro1h2 = 0.974;

        double kcn = 1296.3; //k for the bond potential e=0.5*k*(r-r0)^2
        double kc1n = 935.5;
        double kc1n2 = 887.7;
        double kc2c1 = 818.9;
        double kcc1 = 767.9;
        double kc2o2 = 2154.5;
        double kco = 1945.7;
        double kc2o1 = 1162.1;
        double knh = 1132.4;
        double kn2h3 = 1104.5;
        double kc1h1 = 900.0;
        double ko1h2 = 1214.6;

        double phincc1 = 115.0;
        double kncc1 = 160.9; //k for the angular potential e=k*(phi-phi0)^2
        double phic1nc = 122.3;
        double kc1nc = 160.1;
        double phic1c2o1 = 111.5;
        double kc1c2o1 = 156.0;
        double phic1c2o2 = 124.4;
        double kc1c2o2 = 123.8;
        double phic1co = 121.4;
        double kc1co = 127.5;
        double phio2c2o1 = 124.1;
        double ko2c2o1 = 146.5;
        double phinco = 123.2;
        double knco = 132.7;
        double phicc1h1 = 110.1;
        double kcc1h1 = 74.6;
        double phic2c1h1 = 109.4;
        double kc2c1h1 = 69.6;
        double phicnh = 123.1;
        double kcnh = 72.0;
        double phic1nh = 114.6;
        double kc1nh = 68.3;
        double phic1n2h3 = 108.7;
        double kc1n2h3 = 71.7;
        double phih1c1h1 = 106.6;
        double kh1c1h1 = 48.3;
        double phih3n2h3 = 107.7;
        double kh3n2h3 = 45.2;
        double phicc1n = 107.4;
        double kcc1n = 145.4;
        double phicc1n2 = 109.0;
        double kcc1n2 = 139.8;
        double phic2c1n = 108.6;
        double kc2c1n = 129.0;
        double phic2o1h2 = 106.9;
        double kc2o1h2 = 72.0;
        double phinc1h1 = 111.1;
        double knc1h1 = 73.3;
        double phin2c1h1 = 112.6;
        double kn2c1h1 = 80.1;

        // Reset before filling so calling set_ff again overwrites instead of appending.
        indexb = 0;
        add_ffbond(0, 1, rc1n2, kc1n2); //N-C1
        add_ffbond(1, 2, rcc1, kcc1);
        add_ffbond(2, 3, rcn, kcn);
        add_ffbond(3, 4, rc1n, kc1n);
        add_ffbond(4, 5, rc2c1, kc2c1);
        add_ffbond(5, 7, rc2o2, kc2o2);
        add_ffbond(5, 8, rc2o1, kc2o1);
        add_ffbond(2, 6, rco, kco);
        add_ffbond(0, 9, rn2h3, kn2h3);
        add_ffbond(0, 10, rn2h3, kn2h3);
        add_ffbond(1, 11, rc1h1, kc1h1);
        add_ffbond(1, 12, rc1h1, kc1h1);
        add_ffbond(3, 13, rnh, knh);
        add_ffbond(4, 14, rc1h1, kc1h1);
        add_ffbond(4, 15, rc1h1, kc1h1);
        add_ffbond(8, 16, ro1h2, ko1h2);

        // Energy loops run to these counts, not to the array capacity.
        nffbond = indexb;

        indexa = 0;
        add_ffang(0, 1, 2, phicc1n2, kcc1n2); //N-C1-C2
        add_ffang(1, 2, 3, phincc1, kncc1);
        add_ffang(2, 3, 4, phic1nc, kc1nc);
        add_ffang(3, 4, 5, phic2c1n, kc2c1n);
        add_ffang(4, 5, 7, phic1c2o2, kc1c2o2);
        add_ffang(4, 5, 8, phic1c2o1, kc1c2o1);
        add_ffang(7, 5, 8, phio2c2o1, ko2c2o1);
        add_ffang(1, 2, 6, phic1co, kc1co);
        add_ffang(3, 2, 6, phinco, knco);
        add_ffang(9, 0, 1, phic1n2h3, kc1n2h3);
        add_ffang(10, 0, 1, phic1n2h3, kc1n2h3);
        add_ffang(9, 0, 10, phih3n2h3, kh3n2h3);
        add_ffang(15, 4, 3, phinc1h1, knc1h1);
        add_ffang(14, 4, 3, phinc1h1, knc1h1);
        add_ffang(15, 4, 5, phic2c1h1, kc2c1h1);
        add_ffang(14, 4, 5, phic2c1h1, kc2c1h1);
        add_ffang(16, 8, 5, phic2o1h2, kc2o1h2);
        add_ffang(13, 3, 2, phicnh, kcnh);
        add_ffang(12, 1, 0, phin2c1h1, kn2c1h1);
        add_ffang(11, 1, 0, phin2c1h1, kn2c1h1);
        add_ffang(11, 1, 2, phicc1h1, kcc1h1);
        add_ffang(12, 1, 2, phicc1h1, kcc1h1);
        add_ffang(12, 1, 11, phih1c1h1, kh1c1h1);
        add_ffang(14, 4, 15, phih1c1h1, kh1c1h1);
        add_ffang(4, 3, 13, phic1nh, kc1nh);

        nffang = indexa;

        indexc = 0;
        add_ffthet(9, 0, 1, 2, -67.6, 1.0);
        add_ffthet(13, 3, 2, 1, 27.5, 1.0);
        add_ffthet(16, 8, 5, 4, -147.4, 1.0);

        add_ffthet(3, 2, 1, 0, 160.74, 1.0);
        add_ffthet(4, 3, 2, 1, -152.3, 1.0);
        add_ffthet(5, 4, 3, 2, -153.1, 1.0);
        add_ffthet(7, 5, 4, 3, 123.7, 1.0);
        add_ffthet(8, 5, 4, 3, -56.5, 1.0);
        add_ffthet(14, 4, 3, 2, -32.5, 1.0);
        add_ffthet(15, 4, 3, 2, 86.3, 1.0);
        add_ffthet(6, 2, 1, 0, -26.3, 1.0);

        // There are 11 torsion terms, each with force constant 1.0 kcal/mol.
        nffthet = indexc;

    }

    /* this method will make cartesian structure with improved internal coordinates */
    public void ic2cart() {
    }

    /* this method will calculate internal coordinates for current structure */
    public void cart2ic() {
    }

    /* this method calculates current bond distance between atoms i and j */
    public double getbondl(int i, int j) {
        // Euclidean distance between two atoms from current coordinates; symmetric, and 0 when i
        // equals j.
        double r, dx, dy, dz;
        dx = xc[i] - xc[j];
        dy = yc[i] - yc[j];
        dz = zc[i] - zc[j];
        r = dx * dx + dy * dy + dz * dz;
        r = Math.sqrt(r);
        return r;
    }

    /**
     * Angle i-j-k at vertex j in degrees, from the normalised dot product of j->i and j->k; both
     * vectors must be non-zero.
     */
    public double getphi(int i, int j, int k) {
        double x1, y1, z1, x2, y2, z2, cc;
        double b1, b2;
        x1 = xc[i] - xc[j];
        y1 = yc[i] - yc[j];
        z1 = zc[i] - zc[j];
        x2 = xc[k] - xc[j];
        y2 = yc[k] - yc[j];
        z2 = zc[k] - zc[j];
        b1 = x1 * x1 + y1 * y1 + z1 * z1;
        b2 = x2 * x2 + y2 * y2 + z2 * z2;
        cc = (x1 * x2 + y1 * y2 + z1 * z2) / Math.sqrt(b1 * b2);
        // Rounding can push the cosine just past +/-1 for straight or folded angles, and acos
        // would then return NaN; clamping yields 0 or 180 instead.
        if (cc > 1.0) {
            cc = 1.0;
        }
        if (cc < -1.0) {
            cc = -1.0;
        }
        cc = Math.acos(cc) * 180 / Math.PI;
        return cc;
    }

    /* calculates dihedral angle (torsional angle) defined by atoms i,j,k,l; */
    public double gettheta(int i, int j, int k, int l) {
        double x12;
        double y12;
        double z12;
        double x23;
        double y23;
        double z23;
        double x34;
        double y34;
        double z34;
        double nx;
        double ny;
        double nz;
        double mx;
        double my;
        double mz;
        double b12;
        double b23;
        double b34;
        double bm;
        double bn;
        double det;
        double sp;
        // Vectors j->i, j->k and l->k; each is normalised so only directions enter the angle.
        x12 = xc[i] - xc[j];
        y12 = yc[i] - yc[j];
        z12 = zc[i] - zc[j];
        x23 = xc[k] - xc[j];
        y23 = yc[k] - yc[j];
        z23 = zc[k] - zc[j];
        x34 = xc[k] - xc[l];
        y34 = yc[k] - yc[l];
        z34 = zc[k] - zc[l];
        b12 = x12 * x12 + y12 * y12 + z12 * z12;
        b12 = Math.sqrt(b12);
        b23 = x23 * x23 + y23 * y23 + z23 * z23;
        b23 = Math.sqrt(b23);
        b34 = x34 * x34 + y34 * y34 + z34 * z34;
        b34 = Math.sqrt(b34);
        x12 = x12 / b12;
        y12 = y12 / b12;
        z12 = z12 / b12;
        x23 = x23 / b23;
        y23 = y23 / b23;
        z23 = z23 / b23;
        x34 = x34 / b34;
        y34 = y34 / b34;
        z34 = z34 / b34;

        // n = (i-j) cross (k-j) is normal to the plane i-j-k.
        nx = y12 * z23 - z12 * y23; //vector product
        ny = z12 * x23 - x12 * z23;
        nz = x12 * y23 - y12 * x23;

        // m = (k-j) cross (k-l) is normal to the plane j-k-l.
        mx = -y34 * z23 + z34 * y23; //vector product
        my = -z34 * x23 + x34 * z23;
        mz = -x34 * y23 + y34 * x23;

        bn = nx * nx + ny * ny + nz * nz;
        bm = mx * mx + my * my + mz * mz;
        // The angle between the two plane normals gives the dihedral size from 0 to 180; the clamp
        // guards acos as in getphi.
        sp = (nx * mx + ny * my + nz * mz) / Math.sqrt(bn * bm);
        if (sp > 1) {
            sp = 1;
        }
        if (sp < -1) {
            sp = -1;
        }
        sp = Math.acos(sp) * 180 / Math.PI;

        // det is the triple product (k-j) . (n cross m), whose sign says which way the second
        // plane is turned about the j-k axis.
        det = x23 * ny * mz + y23 * nz * mx + z23 * nx * my - x23 * my * nz - y23 * mz * nx - z23 * mx * ny;
        // The sign is set from det, so results run from -180 to 180; when det is exactly 0 the
        // angle (0 or 180) stays positive.
        if (det != 0) sp = -sp * Math.signum(det);
        return sp;
    }


    /* this method shifts cartesian coordinates along a given mode */
    public void mode_shift(double cp, int imode) {
        // Permanently moves xc/yc/zc along mode column imode by cp times modf, scaled by
        // 1/sqrt(mass) as in animate_modes; it needs modes() to have run first.
        int i;
        for (i = 0; i < natoms; i++) {
            double fm = cp / Math.sqrt(amass[i]);
            xc[i] = xc[i] + Hessian[3 * i][imode] * modf * fm;
            yc[i] = yc[i] + Hessian[3 * i + 1][imode] * modf * fm;
            zc[i] = zc[i] + Hessian[3 * i + 2][imode] * modf * fm;
        }
    }

    /* energy of the structure displaced along a given mode; coordinates are restored afterwards */
    public double mode_energy(double cp, int imode) {
        // Applies the same displacement as mode_shift, evaluates energy() and subtracts the
        // displacement again, so coordinates return to their start up to rounding.
        int i;
        for (i = 0; i < natoms; i++) {
            double fm = cp / Math.sqrt(amass[i]);
            xc[i] = xc[i] + Hessian[3 * i][imode] * modf * fm;
            yc[i] = yc[i] + Hessian[3 * i + 1][imode] * modf * fm;
            zc[i] = zc[i] + Hessian[3 * i + 2][imode] * modf * fm;
        }
        double e = energy();
        for (i = 0; i < natoms; i++) {
            double fm = cp / Math.sqrt(amass[i]);
            xc[i] = xc[i] - Hessian[3 * i][imode] * modf * fm;
            yc[i] = yc[i] - Hessian[3 * i + 1][imode] * modf * fm;
            zc[i] = zc[i] - Hessian[3 * i + 2][imode] * modf * fm;
        }
        return e;
    }

    /**
     * Energy at distance xla along the search direction; the second linestep undoes the move, so
     * both coordinates and linepos come back.
     */
    public double line_energy(double xla) {
        double el;
        linestep(xla);
        el = energy();
        linestep(-xla);
        return el;
    }


    /* force field energy which always includes the torsion terms */
    public double check_energy() {
        // Same sum as energy() but the torsion loop runs whatever dihedrals_on holds.
        int i;
        double b, b0, k, e1;
        double e = 0.0;
        for (i = 0; i < nffbond; i++) {
            b = getbondl(ffbondats[i][0], ffbondats[i][1]);
            b0 = ffbond[i][0];
            k = ffbond[i][1];
            e1 = b - b0;
            e1 = e1 * e1 * k * 0.5;
            e = e + e1;
        }//bonds energy
        for (i = 0; i < nffang; i++) {
            b = getphi(ffangats[i][0], ffangats[i][1], ffangats[i][2]); //get required angle in degrees
            b0 = ffang[i][0]; // get ref angle in degrees also
            k = ffang[i][1]; // get force field parameter
            e1 = b - b0;
            e1 = e1 * e1 * k;
            e = e + e1;
        }//angle energy
        for (i = 0; i < nffthet; i++) {
            b = gettheta(ffthetats[i][0], ffthetats[i][1], ffthetats[i][2], ffthetats[i][3]); //get required angle in degrees
            b0 = ffthet[i][0]; // get ref angle in degrees also
            k = ffthet[i][1]; // get force field parameter
            e1 = b - b0;
            e1 = k * (1 - Math.cos(e1 * Math.PI / 180.0));
            e = e + e1;
        }//torsion energy
        return e;
    }

    /**
     * Total force-field energy of the current coordinates: 0.5*k*(r-r0)^2 per bond, k*(phi-phi0)^2
     * per angle in degrees, and k*(1-cos(theta-theta0)) per torsion when dihedrals_on is set.
     */
    public double energy() {
        int i;
        double b, b0, k, e1;
        double e = 0.0;
        for (i = 0; i < nffbond; i++) {
            b = getbondl(ffbondats[i][0], ffbondats[i][1]);
            b0 = ffbond[i][0];
            k = ffbond[i][1];
            e1 = b - b0;
            // Example: r = 1.500 against r0 = 1.452 with k = 887.7 gives 0.5*887.7*0.048^2, about
            // 1.023.
            e1 = e1 * e1 * k * 0.5;
            e = e + e1;
        }//bonds energy
        for (i = 0; i < nffang; i++) {
            b = getphi(ffangats[i][0], ffangats[i][1], ffangats[i][2]); //get required angle in degrees
            b0 = ffang[i][0]; // get ref angle in degrees also
            k = ffang[i][1]; // get force field parameter
            e1 = b - b0;
            // No factor 0.5 here; add_ffang already converted k to per-degree-squared units.
            e1 = e1 * e1 * k;
            e = e + e1;
        }//angle energy
        // The toggle button sets this flag; because gradients are numerical differences of
        // energy(), they follow the toggle automatically.
        if (dihedrals_on) {
            for (i = 0; i < nffthet; i++) {
                b = gettheta(ffthetats[i][0], ffthetats[i][1], ffthetats[i][2], ffthetats[i][3]); //get required angle in degrees
                b0 = ffthet[i][0]; // get ref angle in degrees also
                k = ffthet[i][1]; // get force field parameter
                e1 = b - b0;
                // A torsion term is 0 at its reference and reaches 2k when the dihedral is 180
                // degrees away from it.
                e1 = k * (1 - Math.cos(e1 * Math.PI / 180.0));
                e = e + e1;
            }//torsion energy
        }
        return e;
    }


    /**
     * Every caller that needs gradients goes through here, so the numerical calc_grad sets
     * gradx/grady/gradz.
     */
    public void gradients() {
        calc_grad();
    }

    /* analytical gradients of the bond and angle terms */
    public void ana_gradients() {
        // Zeroes all natmax entries, then adds each term's contribution to every atom it involves.
        int i;
        for (i = 0; i < natmax; i++) {
            gradx[i] = grady[i] = gradz[i] = 0;
        }
        double b, b0, k;
        int n1, n2, n3;
        double f, f0, f2, gx, gy, gz, gx2, gy2, gz2, c, s, dx, dy, dz, dx2, dy2, dz2, sp, b1, b2;
        for (i = 0; i < nffbond; i++) {
            n1 = ffbondats[i][0];
            n2 = ffbondats[i][1];
            b0 = ffbond[i][0];
            k = ffbond[i][1];
            dx = xc[n1] - xc[n2];
            dy = yc[n1] - yc[n2];
            dz = zc[n1] - zc[n2];
            b = getbondl(n1, n2);
            // dE/dr = k(r - r0) and dr/dx1 = dx/r, so the gradient on atom n1 is k(1 - r0/r)*dx,
            // and atom n2 gets the opposite.
            f = k * (1 - b0 / b);
            gx = f * dx;
            gy = f * dy;
            gz = f * dz;
            gradx[n1] = gradx[n1] + gx;
            grady[n1] = grady[n1] + gy;
            gradz[n1] = gradz[n1] + gz;
            gradx[n2] = gradx[n2] - gx;
            grady[n2] = grady[n2] - gy;
            gradz[n2] = gradz[n2] - gz;
        }//bonds gradient
        for (i = 0; i < nffang; i++) {
            n1 = ffangats[i][0];
            n2 = ffangats[i][1];
            n3 = ffangats[i][2];
            b0 = ffang[i][0]; // get ref angle in degrees also
            k = ffang[i][1]; // get force field parameter
            b = getphi(n1, n2, n3); //get required angle in degrees
            dx = xc[n1] - xc[n2];
            dy = yc[n1] - yc[n2];
            dz = zc[n1] - zc[n2];
            dx2 = xc[n3] - xc[n2];
            dy2 = yc[n3] - yc[n2];
            dz2 = zc[n3] - zc[n2];
            b1 = dx * dx + dy * dy + dz * dz;
            b2 = dx2 * dx2 + dy2 * dy2 + dz2 * dz2;
            b1 = Math.sqrt(b1);
            b2 = Math.sqrt(b2);
            // sp is the dot product, c the cosine of the angle and s its sine; s is 0 for a
            // straight angle, which makes f0 below divide by zero.
            sp = dx * dx2 + dy * dy2 + dz * dz2;
            c = sp / (b1 * b2);
            s = Math.sqrt(1 - c * c);
            f = 1 / (b1 * b2);
            f2 = sp / (b1 * b1 * b1 * b2);
            // derivative of cos(angle) with respect to atom n1
            gx = f * dx2 - f2 * dx;
            gy = f * dy2 - f2 * dy;
            gz = f * dz2 - f2 * dz;
            f2 = sp / (b2 * b2 * b2 * b1);
            // derivative of cos(angle) with respect to atom n3
            gx2 = f * dx - f2 * dx2;
            gy2 = f * dy - f2 * dy2;
            gz2 = f * dz - f2 * dz2;

            // Chain rule: dE/dphi = 2k(phi-phi0) in degrees, dphi/dcos = -(180/pi)/sin, multiplied
            // by the cosine derivatives above.
            f0 = -2.0 * k * (b - b0) * (180.0 / Math.PI) / s;
            gradx[n1] = gradx[n1] + f0 * gx;
            grady[n1] = grady[n1] + f0 * gy;
            gradz[n1] = gradz[n1] + f0 * gz;
            gradx[n3] = gradx[n3] + f0 * gx2;
            grady[n3] = grady[n3] + f0 * gy2;
            gradz[n3] = gradz[n3] + f0 * gz2;
            // The cosine does not change under translation, so the vertex atom gets minus the sum
            // of the two end-atom terms and the three add up to zero.
            gradx[n2] = gradx[n2] - f0 * (gx + gx2);
            grady[n2] = grady[n2] - f0 * (gy + gy2);
            gradz[n2] = gradz[n2] - f0 * (gz + gz2);
        }
    }

    /**
     * Minimizer state shared between prepare_minim and steepest: current energy h, gradient norms
     * now and one iteration back, the last g.(g-g0), and the final energy and norm.
     */
    double h, gnorm, gnorm0, lasth, lastgrad, gnormd;

    /**
     * Must run after set_ic and set_ff: it seeds energy, gradient, search directions and gnorm0,
     * and steepest's first conjugate factor divides by gnorm0 squared.
     */
    public void prepare_minim() {
        int i;
        h = energy();
        gradients();
        for (i = 0; i < natoms; i++) {
            s0x[i] = sx[i] = -gradx[i];
            s0y[i] = sy[i] = -grady[i];
            s0z[i] = sz[i] = -gradz[i];
            grad0x[i] = gradx[i];
            grad0y[i] = grady[i];
            grad0z[i] = gradz[i];
        }
        gnorm = Math.sqrt(gradbet());
        gnorm0 = gnorm;
    }

    /**
     * Each call does at most two line-search iterations (i200 runs 1 and 2 against nmax - 2 = 3),
     * so a timer tick does a bounded amount of work. With conjug the direction mixes in the
     * previous one; without it the direction is the plain negative gradient.
     */
    public void steepest(boolean conjug) {
        int i, i200, countl;
        double xl;
        double beta, xa, xb, xc, xd, f0, f1, f2, fc, fd;
        double gnorm2;
        int nmax = 5;
        i200 = 1;
        while (i200 < (nmax - 2) && gnorm > 1e-14) {
            // The previous direction is saved before being overwritten, for the conjugate
            // combination below.
            for (i = 0; i < natoms; i++) {
                s0x[i] = sx[i];
                s0y[i] = sy[i];
                s0z[i] = sz[i];
            }
            h = energy();
            gradients();
            gnorm = Math.sqrt(gradbet());
            gnormd = gradbet2();
            if (conjug) {
                // beta = g.(g - g0)/|g0|^2, from gradbet2 and the norm kept from the last
                // iteration.
                beta = gnormd / (gnorm0 * gnorm0);
                for (i = 0; i < natoms; i++) {
                    sx[i] = beta * s0x[i] - gradx[i];
                    sy[i] = beta * s0y[i] - grady[i];
                    sz[i] = beta * s0z[i] - gradz[i];
                }
            } else {
                for (i = 0; i < natoms; i++) {
                    sx[i] = -gradx[i];
                    sy[i] = -grady[i];
                    sz[i] = -gradz[i];
                }
            }
            gnorm2 = gradbet();
            f0 = h;
            // Initial trial step scaled by 1/|g|^2; for h = 10 and |g|^2 = 100 it is about
            // 1.01e-15, which the clamp below raises to 1e-8.
            xl = (1e-15 + 1e-14 * h) / gnorm2;
            if (xl > 0 && xl < 1.00e-008) {
                xl = 1.00e-008;
            }
            if (xl < 0 && xl > -1.00e-008) {
                xl = -1.00e-008;
            }
            f1 = line_energy(xl);
            f2 = f1;
            // The first trial went uphill: halve the step until energy falls below f0, up to 100
            // times.
            if (f1 > f0) {
                xa = xl;
                countl = 0;
                do {
                    xl = 0.5 * xl;
                    f1 = line_energy(xl);
                    countl++;
                } while (countl < 100 && f1 > f0);
                // If no smaller step helps, leave the iteration loop; copycoo and the final
                // bookkeeping below still run.
                if (f1 > f0) break;
                xb = xl;
                // Order the bracket so xa < xb before the ternary search.
                if (xb < xa) {
                    xb = xa;
                    xa = xl;
                }
                // Ternary search: the probes sit at one-third and two-thirds; the side holding the
                // higher probe is dropped, until the bracket is narrower than 1e-14 or the two
                // energies tie.
                do {
                    xc = (2 * xa + xb) / 3.0;
                    xd = (xa + 2 * xb) / 3.0;
                    fc = line_energy(xc);
                    fd = line_energy(xd);
                    if (fc < fd) {
                        xb = xd;
                    } else {
                        xa = xc;
                    }
                } while (((Math.abs(xb - xa) > 1e-14) && (fc != fd)));
                xl = (xa + xb) / 2.0;
            } else {
                // Downhill or flat: keep doubling while energy keeps falling, up to 100 times, so
                // xl ends at the first step that rose again.
                f2 = f1;
                if (f1 < f0) {
                    countl = 0;
                    do {
                        f1 = f2;
                        xl = 2 * xl;
                        f2 = line_energy(xl);
                        countl++;
                    } while (countl < 100 && f2 < f1);
                }
                // The bracket runs from half the last step to the last step, ordered so xa < xb
                // for either sign.
                if (xl < 0) {
                    xa = xl;
                    xb = xl * 0.5;
                } else {
                    xa = xl * 0.5;
                    xb = xl;
                }
                do {
                    xc = (2 * xa + xb) / 3.0;
                    xd = (xa + 2 * xb) / 3.0;
                    fc = line_energy(xc);
                    fd = line_energy(xd);
                    if (fc < fd) {
                        xb = xd;
                    } else {
                        xa = xc;
                    }
                } while (((Math.abs(xb - xa) > 1e-14) && (fc != fd)));
                xl = (xa + xb) / 2.0;
            }
            // Move to the chosen point; line_energy left the coordinates at the start, so this is
            // the only lasting move.
            linestep(xl);

            // line_energy never recomputes gradients, so gradx still holds the gradient from the
            // start of this iteration and becomes g0 for the next.
            for (i = 0; i < natoms; i++) {
                grad0x[i] = gradx[i];
                grad0y[i] = grady[i];
                grad0z[i] = gradz[i];
            }
            gnorm0 = gnorm;
            h = energy();
            gradients();
            // The energy label and the label from sqrt(gradbet()) reflect the point just reached.
            jLabel4.setText(" Energy:  " + energy());
            jLabel3.setText(" RMS grad: " + Math.sqrt(gradbet()));
            i200++;
            countsteps++;
            jLabel1.setText("steps " + countsteps);
        }
        // Final energy and gradient norm are kept in lasth and lastgrad.
        xl = 0;
        h = energy();
        gnorm = Math.sqrt(gradbet());
        lastgrad = gnorm;
        lasth = h;
        // Syncing previous positions makes a switch to Verlet start at rest from the relaxed
        // geometry.
        copycoo();
    }

    /**
     * Adds step times the search direction to every atom and records it in linepos; a negative
     * step moves back.
     */
    public void linestep(double step) {
        int i;
        for (i = 0; i < natoms; i++) {
            xc[i] = xc[i] + sx[i] * step;
            yc[i] = yc[i] + sy[i] * step;
            zc[i] = zc[i] + sz[i] * step;
        }
        linepos = linepos + step;
    }

    /**
     * Line minimisation along the negative gradient by the sign of the directional derivative;
     * gradx must be current when called. Steps double from 1e-6 until the derivative turns
     * non-negative, then bisection halves the bracket.
     */
    public void followgrad() {
        int i, count;
        count = 0;
        double stepsize = 1.000e-006;
        double left, right, step;
        for (i = 0; i < natoms; i++) {
            sx[i] = -gradx[i];
            sy[i] = -grady[i];
            sz[i] = -gradz[i];
        }
        double fm;
        // Stops at the first step whose derivative is >= 0, meaning the minimum was passed, or
        // after 20 doublings.
        do {
            linestep(stepsize);
            fm = analytgrad();
            stepsize = 2 * stepsize;
            count++;
        } while (fm < 0 && count < 20);
        // stepsize was doubled after the last move, so stepsize*0.5 is that last move; example:
        // moves of 1, 2 and 4 (e-6) from linepos 0 give right = 7e-6, left = 3e-6, and backing up
        // 2e-6 lands on the midpoint 5e-6.
        right = linepos;
        left = linepos - stepsize * 0.5;
        linestep(-0.25 * stepsize);
        count = 0;
        // Bisection: a negative derivative means the minimum lies ahead, so left moves up; moving
        // a quarter of the old width lands on the midpoint of the new half.
        do {
            fm = analytgrad() * 1.0e7;
            if (fm < 0.0) {
                step = 0.25 * (right - left);
                left = linepos;
                linestep(step);
            } else {
                step = -0.25 * (right - left);
                right = linepos;
                linestep(step);
            }
            gradients();
            // Stops when the derivative magnitude is at most 1e-15 (1e-8 after the 1e7 scale) or
            // after 30 halvings.
            count++;
        } while (count < 30 && Math.abs(fm) > 1e-8);
    }

    /**
     * Conjugate-gradient step. The first call uses the negative gradient; later calls form beta
     * from the current gradient and the stored negated previous gradient, then run the same
     * bracket-and-bisect line search as followgrad.
     */
    public void conjgrad() {
        int i, count;
        count = 0;
        double beta;
        double stepsize = 1.000e-006;
        double left, right, step;
        // First call: compute the gradient and its squared norm and start along -g.
        if (isfirst) {
            gbetold = 0;
            isfirst = false;
            gradients();
            gbetold = gbet = gradbet();
            for (i = 0; i < natoms; i++) {
                s0x[i] = sx[i] = -gradx[i];
                s0y[i] = sy[i] = -grady[i];
                s0z[i] = sz[i] = -gradz[i];
            }
        } else {
            // s0 holds -g_prev, so g.(g + s0) equals g.(g - g_prev), divided by the previous
            // squared norm.
            beta = 0;
            for (i = 0; i < natoms; i++) {
                beta += gradx[i] * (gradx[i] + s0x[i]) + grady[i] * (grady[i] + s0y[i]) + gradz[i] * (gradz[i] + s0z[i]);
            }
            beta = beta / (gbetold);
            for (i = 0; i < natoms; i++) {
                sx[i] = beta * sx[i] - gradx[i];
                sy[i] = beta * sy[i] - grady[i];
                sz[i] = beta * sz[i] - gradz[i];
            }
        }
        // The negated gradient at this point is stored for the next call's beta.
        for (i = 0; i < natoms; i++) {
            s0x[i] = -gradx[i];
            s0y[i] = -grady[i];
            s0z[i] = -gradz[i];
        }
        // gbet was last updated at the end of the previous search, so gbetold now holds |g|^2 at
        // the current start point.
        gbetold = gbet;
        double fm;
        do {
            linestep(stepsize);
            fm = analytgrad();
            stepsize = 2 * stepsize;
            count++;
        } while (fm < 0 && count < 20);
        right = linepos;
        left = linepos - stepsize * 0.5;
        linestep(-0.25 * stepsize);
        count = 0;
        do {
            fm = analytgrad() * 1.0e7;
            if (fm < 0.0) {
                step = 0.25 * (right - left);
                left = linepos;
                linestep(step);
            } else {
                step = -0.25 * (right - left);
                right = linepos;
                linestep(step);
            }
            gradients();
            // Kept up to date so the next call can use it as gbetold.
            gbet = gradbet();
            count++;
        } while (count < 30 && Math.abs(fm) > 1e-8);
    }

    /**
     * Checks the gradient along s: the energy difference over +/-1e-8 is compared with g.s times
     * 2e-8, both are appended to the text area, and the coordinates end where they began.
     */
    public double numgrad() {
        double ng;
        double stepsize0 = 1.000e-008;
        linestep(-stepsize0);
        double e1 = energy();
        linestep(2 * stepsize0);
        double e2 = energy();
        ng = e2 - e1;
        linestep(-stepsize0);
        // Scaling by 2*stepsize0 puts the analytic value in the same units as the raw energy
        // difference.
        double ag = analytgrad() * 2.0 * stepsize0;
        jTextArea3.append(" " + ng + "  " + ag + "\n");
        return ng;
    }

    /**
     * Directional derivative of the energy along s at the current coordinates; it recomputes
     * gradients first, and a negative value means energy falls moving forward.
     */
    public double analytgrad() {
        int i;
        double s;
        gradients();
        s = 0;
        for (i = 0; i < natoms; i++) {
            s = s + gradx[i] * sx[i] + grady[i] * sy[i] + gradz[i] * sz[i];
        }
        return s;
    }

    /**
     * Squared gradient norm over all atoms.
     */
    public double gradbet() {
        int i;
        double s;
        s = 0;
        for (i = 0; i < natoms; i++) {
            s = s + gradx[i] * gradx[i] + grady[i] * grady[i] + gradz[i] * gradz[i];
        }
        return s;
    }

    /**
     * g.(g - g0), the numerator of steepest's conjugate factor; it needs grad0 from the previous
     * iteration.
     */
    public double gradbet2() {
        int i;
        double s;
        s = 0;
        for (i = 0; i < natoms; i++) {
            s = s + gradx[i] * (gradx[i] - grad0x[i]) + grady[i] * (grady[i] - grad0y[i]) + gradz[i] * (gradz[i] - grad0z[i]);
        }
        return s;
    }

    /**
     * Largest absolute gradient component; 0 when natoms is 0.
     */
    public double maxgrad() {
        int i;
        double m = 0.0;
        for (i = 0; i < natoms; i++) {
            if (Math.abs(gradx[i]) > m) m = Math.abs(gradx[i]);
            if (Math.abs(grady[i]) > m) m = Math.abs(grady[i]);
            if (Math.abs(gradz[i]) > m) m = Math.abs(gradz[i]);
        }
        return m;
    }

    /**
     * Energy with one coordinate of atom n moved by dx, c = 0, 1 or 2 for x, y or z; the
     * coordinate is restored and any other c returns 0 without evaluating.
     */
    public double eshift(int n, int c, double dx) {
        double e = 0;
        switch (c) {
            case 0:
                xc[n] += dx;
                e = energy();
                xc[n] -= dx;
                break;
            case 1:
                yc[n] += dx;
                e = energy();
                yc[n] -= dx;
                break;
            case 2:
                zc[n] += dx;
                e = energy();
                zc[n] -= dx;
                break;
        }
        return e;
    }

    /**
     * Energy with coordinate c of atom n moved by dx and coordinate c2 of atom n2 moved by dy,
     * both restored afterwards.
     */
    public double eshift12(int n, int c, int n2, int c2, double dx, double dy) {
        int sel = 0;
        double e = 0;
        // sel encodes the pair: c = 1 (y) with c2 = 2 (z) gives 5; with n == n2 and c == c2 both
        // shifts land on one coordinate, which calc_H avoids.
        sel = c * 3 + c2;
        switch (sel) {
            case 0:
                xc[n] += dx;
                xc[n2] += dy;
                e = energy();
                xc[n] -= dx;
                xc[n2] -= dy;
                break;
            case 1:
                xc[n] += dx;
                yc[n2] += dy;
                e = energy();
                xc[n] -= dx;
                yc[n2] -= dy;
                break;
            case 2:
                xc[n] += dx;
                zc[n2] += dy;
                e = energy();
                xc[n] -= dx;
                zc[n2] -= dy;
                break;
            case 3:
                yc[n] += dx;
                xc[n2] += dy;
                e = energy();
                yc[n] -= dx;
                xc[n2] -= dy;
                break;
            case 4:
                yc[n] += dx;
                yc[n2] += dy;
                e = energy();
                yc[n] -= dx;
                yc[n2] -= dy;
                break;
            case 5:
                yc[n] += dx;
                zc[n2] += dy;
                e = energy();
                yc[n] -= dx;
                zc[n2] -= dy;
                break;
            case 6:
                zc[n] += dx;
                xc[n2] += dy;
                e = energy();
                zc[n] -= dx;
                xc[n2] -= dy;
                break;
            case 7:
                zc[n] += dx;
                yc[n2] += dy;
                e = energy();
                zc[n] -= dx;
                yc[n2] -= dy;
                break;
            case 8:
                zc[n] += dx;
                zc[n2] += dy;
                e = energy();
                zc[n] -= dx;
                zc[n2] -= dy;
                break;
        }
        return e;
    }

    /**
     * Fills the Cartesian Hessian by finite differences of energy() with step 1e-6. For 17 atoms
     * that is 1 + 17*30 + 136*9*4 = 5407 energy evaluations.
     */
    public void calc_H() {
        int i, j;
        double e0 = energy();
        double de, e1, e2, e3, e4;
        int n1, n2, c1, c2, ind1, ind2;
        double xstep = 1e-6;
        for (i = 0; i < 3 * natoms; i++) {
            for (j = 0; j < 3 * natoms; j++) {
                Hessian[i][j] = 0;
            }
        }
        for (n1 = 0; n1 < natoms; n1++) {
            for (c1 = 0; c1 < 3; c1++) {
                for (c2 = 0; c2 < 3; c2++) {
                    ind1 = 3 * n1 + c1;
                    ind2 = 3 * n1 + c2;
                    // Diagonal element (E(+h) - 2E0 + E(-h))/h^2.
                    if (ind1 == ind2) {
                        e1 = eshift(n1, c1, xstep);
                        e2 = eshift(n1, c1, -xstep);
                        de = e1 - e0 + (e2 - e0);
                        de = de / (xstep * xstep);
                    } else {
                        e1 = eshift12(n1, c1, n1, c2, xstep, xstep);
                        e2 = eshift12(n1, c1, n1, c2, -xstep, -xstep);
                        e3 = eshift12(n1, c1, n1, c2, xstep, -xstep);
                        e4 = eshift12(n1, c1, n1, c2, -xstep, xstep);
                        de = e1 + e2 - e3 - e4;
                        de = 0.25 * de / (xstep * xstep);
                    }
                    Hessian[ind1][ind2] = de;
                }
            }
        }
        // Blocks between different atoms are computed once for n2 > n1 and mirrored, which keeps
        // the matrix symmetric as tred2 requires.
        for (n1 = 0; n1 < natoms; n1++) {
            for (n2 = n1 + 1; n2 < natoms; n2++) {
                for (c1 = 0; c1 < 3; c1++) {
                    for (c2 = 0; c2 < 3; c2++) {
                        ind1 = 3 * n1 + c1;
                        ind2 = 3 * n2 + c2;
                        e1 = eshift12(n1, c1, n2, c2, xstep, xstep);
                        e2 = eshift12(n1, c1, n2, c2, -xstep, -xstep);
                        e3 = eshift12(n1, c1, n2, c2, xstep, -xstep);
                        e4 = eshift12(n1, c1, n2, c2, -xstep, xstep);
                        de = e1 + e2 - e3 - e4;
                        de = 0.25 * de / (xstep * xstep);
                        Hessian[ind1][ind2] = de;
                        Hessian[ind2][ind1] = de;
                    }
                }
            }
        }
    }

    /**
     * Central-difference gradient: each coordinate's energy at +1e-6 minus that at -1e-6, divided
     * by 2e-6, written into gradx/grady/gradz.
     */
    public void calc_grad() {
        int i;
        energy();
        double de, e1, e2;
        int n1, c1;
        double xstep = 1e-6;
        for (i = 0; i < natoms; i++) {
        }
        for (n1 = 0; n1 < natoms; n1++) {
            for (c1 = 0; c1 < 3; c1++) {
                e1 = eshift(n1, c1, xstep);
                e2 = eshift(n1, c1, -xstep);
                de = e1 - e2;
                de = de / (xstep * 2.0);
                if (c1 == 0) gradx[n1] = de;
                if (c1 == 1) grady[n1] = de;
                if (c1 == 2) gradz[n1] = de;
            }
        }
    }

    /**
     * Computes, mass-weights and diagonalises the Hessian, appends each mode's wavenumber to the
     * text area and refreshes the mode label. Afterwards Hessian holds eigenvectors, not second
     * derivatives.
     */
    public void modes() {
        int i;
        int j;
        int ierr = 0;
        calc_H();
        // Dividing by sqrt(m_i*m_j) mass-weights the matrix; an N-H element is divided by
        // sqrt(14*1), about 3.742.
        for (i = 0; i < natoms; i++) {
            for (j = 0; j < natoms; j++) {
                for (int c1 = 0; c1 < 3; c1++) {
                    for (int c2 = 0; c2 < 3; c2++) {
                        int ind1 = i * 3 + c1;
                        int ind2 = j * 3 + c2;
                        Hessian[ind1][ind2] /= Math.sqrt(amass[i] * amass[j]);
                    }
                }
            }
        }
        i = 0;
        // tred2 reduces the 3*natoms block in place, leaving diagonal and subdiagonal in dvec and
        // evec and the transformation in Hessian; zmat is passed through but not read.
        tred2(3 * natoms, Hessian, dvec, evec, zmat);
        i = 0;
        // tql2 turns dvec into ascending eigenvalues and rotates Hessian's columns into the
        // matching eigenvectors.
        ierr = tql2(3 * natoms, dvec, evec, Hessian, ierr);
        // Non-positive eigenvalues are printed with an "I" marker from the square root of their
        // negation.
        for (i = 0; i < 3 * natoms; i++) {
            if (dvec[i] > 0) {
                jTextArea3.append("mode" + i + "    " + ierr + " " + s2cm * Math.sqrt(fac * dvec[i]) + "\n");
            } else {
                jTextArea3.append("mode" + i + " I  " + ierr + " " + s2cm * Math.sqrt(-fac * dvec[i]) + "\n");
            }
        }
        labelmode();
        modes_available = true;
    }

    /**
     * Shows the selected mode index and its wavenumber to one decimal; before modes() has run dvec
     * holds zeros, so the label reads "I 0.0".
     */
    private void labelmode() {
        if (dvec[plotmode] > 0) {
            jLabel2.setText("" + plotmode + " " + df.format(s2cm * Math.sqrt(fac * dvec[plotmode])));
        } else {
            jLabel2.setText("" + plotmode + " I " + df.format(s2cm * Math.sqrt(-fac * dvec[plotmode])));
        }
    }

    int animation_mode = 3; //0-mode animation, 1-verlet, 2-CG, 3-SD
    /**
     * Mirrors the toggle button, which starts selected.
     */
    boolean dihedrals_on = true;

    /**
     * Position Verlet: x_new = 2x - x_prev - g*tst2/m, using the current numerical gradient as
     * minus the force.
     */
    public void verlet() {
        double tst2 = 0.00041867469879518075; // scaled squared time step
        gradients();
        int i;
        double xn, yn, zn;
        for (i = 0; i < natoms; i++) {
            // The step starts at rest when x_prev equals x, because the 2x - x_prev part then adds
            // no motion.
            xn = 2.0 * xc[i] - xc0[i] - gradx[i] * tst2 / amass[i];
            yn = 2.0 * yc[i] - yc0[i] - grady[i] * tst2 / amass[i];
            zn = 2.0 * zc[i] - zc0[i] - gradz[i] * tst2 / amass[i];
            // The old position is shifted into the previous slot before the new one is stored,
            // keeping both ready for the next tick.
            xc0[i] = xc[i];
            xc[i] = xn;
            yc0[i] = yc[i];
            yc[i] = yn;
            zc0[i] = zc[i];
            zc[i] = zn;
        }
    }

    /**
     * Copies current coordinates into the previous-position arrays, which zeroes the velocity seen
     * by verlet.
     */
    public void copycoo() {
        int i;
        for (i = 0; i < natoms; i++) {
            xc0[i] = xc[i];
            yc0[i] = yc[i];
            zc0[i] = zc[i];
        }
    }

    /**
     * Moves atom 9 away from atom 0 along their line by half the current separation, making the
     * distance 1.5 times larger; right after Reset 1.008 becomes 1.512.
     */
    public void stretch() {
        double x0, y0, z0, x9, y9, z9, dx, dy, dz;
        x0 = xc[0];
        y0 = yc[0];
        z0 = zc[0];
        x9 = xc[9];
        y9 = yc[9];
        z9 = zc[9];
        dx = (x9 - x0) * 0.5;
        dy = (y9 - y0) * 0.5;
        dz = (z9 - z0) * 0.5;
        xc[9] = xc[9] + dx;
        yc[9] = yc[9] + dy;
        zc[9] = zc[9] + dz;
        copycoo();
    }

    /**
     * Moves atom 6 away from atom 2 by 30 percent of their separation; right after Reset 1.22
     * becomes 1.586.
     */
    public void stretch2() {
        double x2, y2, z2, x6, y6, z6, dx, dy, dz;
        x2 = xc[2];
        y2 = yc[2];
        z2 = zc[2];
        x6 = xc[6];
        y6 = yc[6];
        z6 = zc[6];
        dx = (x6 - x2) * 0.3;
        dy = (y6 - y2) * 0.3;
        dz = (z6 - z2) * 0.3;
        xc[6] = xc[6] + dx;
        yc[6] = yc[6] + dy;
        zc[6] = zc[6] + dz;
        copycoo();
    }

    /**
     * Shifts every coordinate by a uniform random amount in [-0.1, 0.1), then resets velocities
     * through copycoo.
     */
    public void addnoise() {
        int i;
        for (i = 0; i < natoms; i++) {
            xc[i] += 0.2 * (Math.random() - 0.5);
            yc[i] += 0.2 * (Math.random() - 0.5);
            zc[i] += 0.2 * (Math.random() - 0.5);
        }
        copycoo();
    }


    /**
     * Creates the controls, wires each to its handler, and lays out the drawing panel and the text
     * area side by side.
     */
    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();
        buttonGroup1 = new ButtonGroup();
        // The drawing panel is a myPanel, so its paintComponent draws the molecule beneath the
        // buttons laid out on it.
        jPanel1 = new myPanel();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jButton3 = new JButton();
        jButton4 = new JButton();
        jButton5 = new JButton();
        jToggleButton1 = new JToggleButton();
        jButton6 = new JButton();
        jButton7 = new JButton();
        jLabel2 = new JLabel();
        jSlider2 = new JSlider();
        jButton8 = new JButton();
        jButton9 = new JButton();
        jButton10 = new JButton();
        jButton11 = new JButton();
        jButton12 = new JButton();
        jButton13 = new JButton();
        jLabel5 = new JLabel();
        jScrollPane3 = new JScrollPane();
        jTextArea3 = new JTextArea();
        jLabel4 = new JLabel();
        jLabel3 = new JLabel();
        jLabel1 = new JLabel();

        jTextArea1.setColumns(20);
        jTextArea1.setRows(5);
        jScrollPane1.setViewportView(jTextArea1);

        // Press records the start point and drag rotates the view; click and release do nothing.
        jPanel1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                jPanel1MouseClicked(evt);
            }
            @Override
            public void mousePressed(MouseEvent evt) {
                jPanel1MousePressed(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                jPanel1MouseReleased(evt);
            }
        });
        jPanel1.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent evt) {
                jPanel1MouseDragged(evt);
            }
        });

        jButton1.setText("SD");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setText("print zmat");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jButton3.setText("CG");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton4.setText("Reset");
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });

        jButton5.setText("calc Hessian");
        jButton5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton5ActionPerformed(evt);
            }
        });

        jToggleButton1.setSelected(true);
        jToggleButton1.setText("dihedrals on");
        jToggleButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jToggleButton1ActionPerformed(evt);
            }
        });

        jButton6.setText("dwn");
        jButton6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton6ActionPerformed(evt);
            }
        });

        jButton7.setText("up");
        jButton7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton7ActionPerformed(evt);
            }
        });

        jSlider2.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent evt) {
                jSlider2MouseDragged(evt);
            }
        });

        jButton8.setText("stretch");
        jButton8.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton8ActionPerformed(evt);
            }
        });

        jButton9.setText("animate modes");
        jButton9.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton9ActionPerformed(evt);
            }
        });

        jButton10.setText("Verlet");
        jButton10.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton10ActionPerformed(evt);
            }
        });

        jButton11.setText("STOP");
        jButton11.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton11ActionPerformed(evt);
            }
        });

        jButton12.setText("stretch");
        jButton12.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton12ActionPerformed(evt);
            }
        });

        jButton13.setText("rand");
        jButton13.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton13ActionPerformed(evt);
            }
        });

        jLabel5.setText("click to rotate");

        // The buttons live inside the drawing panel; the 317-pixel gap above the first button
        // leaves room for the picture.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 305, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(jButton7)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jButton6))
                            .addComponent(jButton9))
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGap(20, 20, 20)
                                .addComponent(jButton4)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jButton8)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jButton12))
                            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jButton3)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jButton1)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jButton10)))))
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 37, Short.MAX_VALUE)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jButton2, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jButton5, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jToggleButton1, GroupLayout.Alignment.TRAILING))
                        .addGap(6, 6, 6))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jButton11)
                            .addComponent(jButton13, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jSlider2, GroupLayout.PREFERRED_SIZE, 131, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(206, 206, 206)
                        .addComponent(jLabel5)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Gives the three right-hand buttons the same width.
        jPanel1Layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jButton2, jButton5, jToggleButton1});

        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jLabel5)
                .addGap(317, 317, 317)
                .addComponent(jButton2)
                .addGap(18, 18, 18)
                .addComponent(jButton5)
                .addGap(18, 18, 18)
                .addComponent(jToggleButton1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSlider2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                .addGap(8, 8, 8)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton7)
                    .addComponent(jButton6)
                    .addComponent(jButton4)
                    .addComponent(jButton8)
                    .addComponent(jButton12)
                    .addComponent(jButton13))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton9)
                    .addComponent(jButton3)
                    .addComponent(jButton1)
                    .addComponent(jButton10)
                    .addComponent(jButton11, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(183, 183, 183))
        );

        jTextArea3.setColumns(20);
        jTextArea3.setRows(5);
        jScrollPane3.setViewportView(jTextArea3);

        // The content pane holds the panel with the energy, gradient and step labels below it, and
        // the text area to the right.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 470, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 358, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(19, 19, 19)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jScrollPane3)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 571, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLabel1)))
                .addContainerGap(186, Short.MAX_VALUE))
        );
    }


    /**
     * Selects plain steepest descent (mode 3) and highlights its button red.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        animation_mode = 3;
        animation = true;
        jButton1.setBackground(Color.red);
        jButton3.setBackground(Color.LIGHT_GRAY);
        jButton9.setBackground(Color.LIGHT_GRAY);
        jButton10.setBackground(Color.LIGHT_GRAY);
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
        zmat();
    }

    // rotates the view by the mouse movement
    private void jPanel1MouseDragged(MouseEvent evt) {
        xfrom = xto;
        yfrom = yto;
        xto = evt.getX();
        yto = evt.getY();
        int dx = xto - xfrom;
        int dy = yto - yfrom;
        // One pixel of horizontal drag rotates the view by one degree, mixing rows x and z, which
        // turns the picture about the screen's vertical axis.
        double c = Math.cos(dx * Math.PI / 180.0);
        double s = Math.sin(dx * Math.PI / 180.0);
        double a1 = c * xx + s * zx;
        double b1 = -s * xx + c * zx;
        double a2 = c * xz + s * zz;
        double b2 = -s * xz + c * zz;
        double a3 = c * xy + s * zy;
        double b3 = -s * xy + c * zy;
        xx = a1;
        xz = a2;
        zx = b1;
        zz = b2;
        xy = a3;
        zy = b3;
        // Vertical drag mixes rows y and z, turning the picture about the screen's horizontal
        // axis.
        c = Math.cos(dy * Math.PI / 180.0);
        s = Math.sin(dy * Math.PI / 180.0);
        a1 = c * yy + s * zy;
        b1 = -s * yy + c * zy;
        a2 = c * yz + s * zz;
        b2 = -s * yz + c * zz;
        a3 = c * yx + s * zx;
        b3 = -s * yx + c * zx;
        yy = a1;
        yz = a2;
        zy = b1;
        zz = b2;
        yx = a3;
        zx = b3;
        jPanel1.repaint();
    }

    private void jPanel1MouseClicked(MouseEvent evt) {
    }

    /**
     * Selects mode 2, which runs steepest with the conjugate direction.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {
        animation_mode = 2;
        animation = true;
        jButton1.setBackground(Color.LIGHT_GRAY);
        jButton3.setBackground(Color.red);
        jButton9.setBackground(Color.LIGHT_GRAY);
        jButton10.setBackground(Color.LIGHT_GRAY);

    }

    /**
     * Ignored while a procedure runs; otherwise it rebuilds the geometry, resets the step counter
     * and conjgrad start, and reseeds the minimizer.
     */
    private void jButton4ActionPerformed(ActionEvent evt) {
        if (!animation) {
            isfirst = true;
            countsteps = 0;
            set_ic();
            prepare_minim();
            jPanel1.repaint();
        }
    }

    /**
     * Ignored while animating, since modes() overwrites Hessian, which mode animation reads.
     */
    private void jButton5ActionPerformed(ActionEvent evt) {
        if (!animation) {
            this.modes();
        }
    }

    private void jToggleButton1ActionPerformed(ActionEvent evt) {
        this.dihedrals_on = jToggleButton1.isSelected();
    }

    /**
     * Upper bound 3*natoms - 1 keeps plotmode inside the computed columns.
     */
    private void jButton7ActionPerformed(ActionEvent evt) {
        if (plotmode < 3 * natoms - 1) {
            plotmode++;
            labelmode();
        }

    }

    private void jButton6ActionPerformed(ActionEvent evt) {
        if (plotmode > 0) {
            plotmode--;
            labelmode();
        }

    }

    /**
     * Runs only on drag, so modf keeps its starting 1.0 until the slider is first dragged.
     */
    private void jSlider2MouseDragged(MouseEvent evt) {
        modf = jSlider2.getValue() * 0.01;
    }

    private void jButton8ActionPerformed(ActionEvent evt) {
        stretch();
    }

    private void jPanel1MouseReleased(MouseEvent evt) {
    }

    /**
     * Setting both ends to the press point makes the first drag delta start here.
     */
    private void jPanel1MousePressed(MouseEvent evt) {
        xto = xfrom = evt.getX();
        yto = yfrom = evt.getY();
    }

    /**
     * Starts mode animation with the current plotmode and modf.
     */
    private void jButton9ActionPerformed(ActionEvent evt) {
        animation_mode = 0;
        animation = true;
        jButton1.setBackground(Color.LIGHT_GRAY);
        jButton3.setBackground(Color.LIGHT_GRAY);
        jButton9.setBackground(Color.red);
        jButton10.setBackground(Color.LIGHT_GRAY);
    }

    private void jButton10ActionPerformed(ActionEvent evt) {
        animation_mode = 1;
        animation = true;
        jButton1.setBackground(Color.LIGHT_GRAY);
        jButton3.setBackground(Color.LIGHT_GRAY);
        jButton10.setBackground(Color.red);
        jButton9.setBackground(Color.LIGHT_GRAY);

    }

    /**
     * Clears animation so ticks only repaint; the geometry stays where the last step left it.
     */
    private void jButton11ActionPerformed(ActionEvent evt) {
        animation = false;
        jButton1.setBackground(Color.LIGHT_GRAY);
        jButton3.setBackground(Color.LIGHT_GRAY);
        jButton9.setBackground(Color.LIGHT_GRAY);
        jButton10.setBackground(Color.LIGHT_GRAY);
    }

    private void jButton12ActionPerformed(ActionEvent evt) {
        stretch2();
    }

    private void jButton13ActionPerformed(ActionEvent evt) {
        addnoise();
    }

    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButton4;
    private JButton jButton5;
    private JButton jButton6;
    private JButton jButton7;
    private JButton jButton8;
    private JButton jButton9;
    private JButton jButton10;
    private JButton jButton11;
    private JButton jButton12;
    private JButton jButton13;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JSlider jSlider2;
    private JScrollPane jScrollPane3;
    private JTextArea jTextArea3;
    private JToggleButton jToggleButton1;

    /**
     * Draws bonds as lines and atoms as 10-pixel discs, projecting each atom to 50 pixels per
     * coordinate unit through rows x and y of the view matrix, offset to (230, 210). An atom at
     * (1, 0, 0) with the identity view lands at pixel (280, 210).
     */
    public class myPanel extends JPanel {
        int i;
        int ia;
        int ix1;
        int ix2;
        int iy1;
        int iy2;
        int n1, n2;
        double stepsize = 1e-6;
        double en;
        double energy_0;
        double mg;
        double cz, sz;
        int ixor = 230;
        int iyor = 210;

        @Override
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            mg = maxgrad();
            cz = Math.cos(rotz * Math.PI / 180.0);
            sz = Math.sin(rotz * Math.PI / 180.0);

            // During mode animation the displaced copy xcc is drawn; every other case draws the
            // live coordinates.
            if (animation && animation_mode == 0) {
                for (i = 0; i < nbonds; i++) { //plot bonds
                    n1 = bondats[i][0];
                    n2 = bondats[i][1];
                    // Bond lines come from bondats, the construction topology, not from the
                    // force-field bond list.
                    ix1 = (int) (50 * (xx * xcc[n1] + xy * ycc[n1] + xz * zcc[n1]));
                    iy1 = (int) (50 * (yx * xcc[n1] + yy * ycc[n1] + yz * zcc[n1]));
                    ix2 = (int) (50 * (xx * xcc[n2] + xy * ycc[n2] + xz * zcc[n2]));
                    iy2 = (int) (50 * (yx * xcc[n2] + yy * ycc[n2] + yz * zcc[n2]));
                    g.drawLine(ix1 + ixor, iy1 + iyor, ix2 + ixor, iy2 + iyor);
                }
                for (i = 0; i < natoms; i++) { //plot atoms
                    ix1 = (int) (50 * (xx * xcc[i] + xy * ycc[i] + xz * zcc[i]));
                    iy1 = (int) (50 * (yx * xcc[i] + yy * ycc[i] + yz * zcc[i]));
                    // Only atomic numbers 8, 7, 6 and 1 set a colour; any other atom keeps the
                    // colour of the atom before it.
                    if (nat[i] == 8) g.setColor(Color.red);
                    if (nat[i] == 7) g.setColor(Color.blue);
                    if (nat[i] == 6) g.setColor(Color.green);
                    if (nat[i] == 1) g.setColor(Color.black);
                    // Atoms are drawn after bonds so each disc covers the line ends at its centre.
                    g.fillOval(ix1 + ixor - 5, iy1 + iyor - 5, 10, 10); //plot atom i
                }
            } else {
                for (i = 0; i < nbonds; i++) { //plot bonds
                    n1 = bondats[i][0];
                    n2 = bondats[i][1];
                    ix1 = (int) (50 * (xx * xc[n1] + xy * yc[n1] + xz * zc[n1]));
                    iy1 = (int) (50 * (yx * xc[n1] + yy * yc[n1] + yz * zc[n1]));
                    ix2 = (int) (50 * (xx * xc[n2] + xy * yc[n2] + xz * zc[n2]));
                    iy2 = (int) (50 * (yx * xc[n2] + yy * yc[n2] + yz * zc[n2]));
                    g.drawLine(ix1 + ixor, iy1 + iyor, ix2 + ixor, iy2 + iyor);
                }
                for (i = 0; i < natoms; i++) { //plot atoms
                    ix1 = (int) (50 * (xx * xc[i] + xy * yc[i] + xz * zc[i]));
                    iy1 = (int) (50 * (yx * xc[i] + yy * yc[i] + yz * zc[i]));
                    if (nat[i] == 8) g.setColor(Color.red);
                    if (nat[i] == 7) g.setColor(Color.blue);
                    if (nat[i] == 6) g.setColor(Color.green);
                    if (nat[i] == 1) g.setColor(Color.black);
                    g.fillOval(ix1 + ixor - 5, iy1 + iyor - 5, 10, 10); //plot atom i
                }
            }
        }
    }

    /*      TQL2
C     THIS SUBROUTINE FINDS THE EIGENVALUES AND EIGENVECTORS
C     OF A SYMMETRIC TRIDIAGONAL MATRIX BY THE QL METHOD.
C     THE EIGENVECTORS OF A FULL SYMMETRIC MATRIX CAN ALSO
C     BE FOUND IF  TRED2  HAS BEEN USED TO REDUCE THIS
C     FULL MATRIX TO TRIDIAGONAL FORM.
C
C     ON INPUT-
C        N IS THE ORDER OF THE MATRIX,
C        D CONTAINS THE DIAGONAL ELEMENTS OF THE INPUT MATRIX,
C        E CONTAINS THE SUBDIAGONAL ELEMENTS OF THE INPUT MATRIX
C          IN ITS LAST N-1 POSITIONS.  E(1) IS ARBITRARY,
C        Z CONTAINS THE TRANSFORMATION MATRIX PRODUCED IN THE
C          REDUCTION BY  TRED2.
C
C      ON OUTPUT-
C        D CONTAINS THE EIGENVALUES IN ASCENDING ORDER.
C        Z CONTAINS ORTHONORMAL EIGENVECTORS (COLUMNS).
*/

    public int tql2(int N, double[] D, double[] E, double[][] Z, int IERR) {
        double C, C2, C3;

        double TST1, TST2;

        double F, G, H, P, R, S, S2, DL1, EL1;

        int I, J, K, L, M;
        int count;
        boolean iterate;

        // IERR returns 0 on success or the index L whose eigenvalue did not converge in 30
        // iterations; the passed-in value is ignored.
        IERR = 0;

        if (N <= 1) return IERR;

        // Shifts the subdiagonal down so E[i] couples D[i] and D[i+1], because tred2 stores it
        // from index 1.
        for (I = 1; I < N; I++){
            E[I - 1] = E[I];
        }

        F = 0.0;
        TST1 = 0.0;
        // F accumulates the shifts subtracted from the diagonal; E[N-1] = 0 ensures the scan below
        // stops at N-1.
        E[N - 1] = 0.0;
        for (L = 0; L < N; L++) {

            count = 0;
            // TST1 is the running maximum of |D|+|E|; an off-diagonal is negligible when adding it
            // to TST1 leaves TST1 unchanged.
            H = Math.abs(D[L]) + Math.abs(E[L]);
            if (TST1 < H) TST1 = H;
            // look for small sub-diagonal element
            M = L;
            // Finds the first M >= L where E[M] is negligible, which splits the matrix into an
            // independent block L..M.
            iterate = true;
            while (iterate) {
                TST2 = TST1 + Math.abs(E[M]);
                if (TST2 == TST1) iterate = false;
                if (M >= (N - 1)) iterate = false;
                if (iterate && (M < (N - 1))) M++;
            }
            // M == L means D[L] is already an eigenvalue and needs no iteration.
            if (M > L) {
                count = 0;
                iterate = true;
                do {
                    count++;
                    // form shift
                    G = D[L];
                    // The shift is the eigenvalue of the leading 2x2 block near D[L]; copySign
                    // picks the root that avoids cancellation.
                    P = (D[L + 1] - G) / (2.0 * E[L]);
                    R = pythag(P, 1.0);
                    D[L] = E[L] / (P + Math.copySign(R, P));
                    D[L + 1] = E[L] * (P + Math.copySign(R, P));
                    DL1 = D[L + 1];
                    H = G - D[L];
                    // The same shift H is taken from the rest of the diagonal and added to F, so
                    // D[L] += F later restores the true value.
                    for (I = L + 2; I < N; I++) D[I] -= H;

                    F += H;

                    P = D[M];
                    C = 1.0;
                    C2 = C;
                    C3 = C;
                    EL1 = E[L + 1];
                    S = 0.0;
                    S2 = 0.0;

                    // QL transformation
                    for (I = M - 1; I >= L; I--) {
                        C3 = C2;
                        C2 = C;
                        S2 = S;
                        G = C * E[I];
                        H = C * P;
                        R = pythag(P, E[I]);
                        E[I + 1] = S * R;
                        S = E[I] / R;
                        C = P / R;
                        P = C * D[I] - S * G;
                        D[I + 1] = H + S * (C * G + S * D[I]);

                        // form vector
                        for (K = 0; K < N; K++) {
                            H = Z[K][I + 1];
                            Z[K][I + 1] = S * Z[K][I] + C * H;
                            Z[K][I] = C * Z[K][I] - S * H;
                        }
                    }

                    // Final rotation adjustment for the top of the block; when the new E[L]
                    // becomes negligible against TST1, D[L] has converged.
                    P = -S * S2 * C3 * EL1 * E[L] / DL1;
                    E[L] = S * P;
                    D[L] = C * P;
                    TST2 = TST1 + Math.abs(E[L]);
                    if(TST2 <= TST1) iterate = false;
                    if(count >= 30) iterate = false;
                } while (iterate);
                // After 30 sweeps without convergence the loop over L stops; the sort below still
                // runs over all N entries.
                if (count >= 30) {
                    // no convergence to an eigenvalue after 30 iterations
                    IERR = L;
                    break;
                }
            }

            D[L] += F;
            E[L] = 0.0;
        }

        // order eigenvalues and eigenvectors
        for (I = 0; I < N - 1; I++) {
            K = I;
            P = D[I];
            for (J = I + 1; J < N; J++) {
                if (D[J] < P) {
                    K = J;
                    P = D[J];
                }
            }

            if (K != I) {
                D[K] = D[I];
                D[I] = P;
                for (J = 0; J < N; J++) {
                    P = Z[J][I];
                    Z[J][I] = Z[J][K];
                    Z[J][K] = P;
                }
            }
        }
        return IERR;
    }

    /**
     * Length of the vector (x, y), computed directly as sqrt(x^2 + y^2).
     */
    private double pythag(double x, double y) {
        double r;
        r = Math.sqrt(x * x + y * y);
        return r;
    }

       /*
C     THIS SUBROUTINE REDUCES A REAL SYMMETRIC MATRIX
C     TO A SYMMETRIC TRIDIAGONAL MATRIX USING
C     AND ACCUMULATING ORTHOGONAL SIMILARITY TRANSFORMATIONS.
C
C     ON INPUT-
C        N IS THE ORDER OF THE MATRIX,
C        A CONTAINS THE REAL SYMMETRIC INPUT MATRIX.
C
C     ON OUTPUT-
C        D CONTAINS THE DIAGONAL ELEMENTS OF THE TRIDIAGONAL MATRIX,
C        E CONTAINS THE SUBDIAGONAL ELEMENTS OF THE TRIDIAGONAL
C          MATRIX IN ITS LAST N-1 POSITIONS.  E(1) IS SET TO ZERO.
C        A IS REPLACED BY THE ORTHOGONAL TRANSFORMATION MATRIX.
C        Z IS NOT USED.
     */

    public void tred2(int N, double[][] A, double[] D, double[] E, double[][] Z) {
        int I, J, K;
        double F, G, H, SC, HH;
        // Starts with D as the last row; only the lower triangle of A is read, so A must be
        // symmetric.
        for(I = 0; I < N; I++) {
            D[I] = A[N-1][I];
        }
        if(N > 1) {
            for(I = N - 1; I > 0; I--) {
                H = 0.0;
                SC = 0.0;
                // SC scales the row so squaring its entries cannot overflow or underflow; a zero
                // row is already tridiagonal and skips the reflection.
                for(K = 0; K < I; K++) {
                    SC += Math.abs(D[K]);
                }
                if(SC == 0.0) {
                    E[I] = D[I-1];
                    for(J = 0; J < I; J++) {
                        D[J] = A[I-1][J];
                        A[I][J] = 0.0;
                        A[J][I] = 0.0;
                    }
                } else {
                    for(K = 0; K < I; K++) {
                        D[K] /= SC;
                        H += D[K] * D[K];
                    }
                    F = D[I-1];
                    G = Math.sqrt(H);
                    // G takes the sign opposite to F, so F - G adds magnitudes and avoids
                    // cancellation when forming the reflection vector.
                    if(F > 0.0) G = -G;
                    // The subdiagonal entry for row I, scaled back by SC.
                    E[I] = SC * G;
                    H -= F * G;
                    D[I-1] = F - G;
/*      FORM A*U ********** */
                    for(J = 0; J < I; J++) {
                        E[J] = 0.0;
                    }

                    for(J = 0; J < I; J++) {
                        F = D[J];
                        A[J][I] = F;
                        G = E[J] + A[J][J] * F;
                        for(K = J+1; K < I; K++) {
                            G += A[K][J] * D[K];
                            E[K] += A[K][J] * F;
                        }
                        E[J] = G;
                    }

/*      FORM P ********** */
                    F = 0.0;
                    // p = A*u/H; F ends as u.p.
                    for(J = 0; J < I; J++) {
                        E[J] /= H;
                        F += E[J] * D[J];
                    }

                    // HH = u.p/(2H), so q = p - HH*u; the lower triangle then gets A - u*q' -
                    // q*u'.
                    HH = F / (H + H);
/*      FORM Q ********** */
                    for(J = 0; J < I; J++) {
                        E[J] -= HH * D[J];
                    }

/*      FORM REDUCED A ********** */
                    for(J = 0; J < I; J++) {
                        F = D[J];
                        G = E[J];
                        for(K = J; K < I; K++) {
                            A[K][J] = A[K][J] - F * E[K] - G * D[K];
                        }
                        D[J] = A[I-1][J];
                        A[I][J] = 0.0;
                    }
                }
                // H is kept in D[I]; the accumulation pass skips rows where it is 0, which marks a
                // skipped reflection.
                D[I] = H;
            }

            // accumulate the transformation matrix in A
            for(I = 0; I < N-1; I++)
            {
                // Each diagonal element is parked in the last row while the transformation matrix
                // is built in the upper-left block.
                A[N-1][I] = A[I][I];
                A[I][I] = 1.0;
                H = D[I+1];
                // Applies reflection I+1 to the columns built so far, using the u saved in column
                // I+1 divided by H.
                if(H != 0.0)
                {
                    for(K = 0; K <= I; K++)
                    {
                        D[K] = A[K][I+1]/H;
                    }
                    for(J = 0; J <= I; J++)
                    {
                        G = 0.0;
                        for(K = 0; K <= I; K++)
                        {
                            G += A[K][I+1] * A[K][J];
                        }
                        for(K = 0; K <= I; K++)
                        {
                            A[K][J] = A[K][J]-G*D[K];
                        }
                    }
                }
                for(K = 0; K <= I; K++)
                {
                    A[K][I+1] = 0.0;
                }
            }
        }
        // Reads the parked diagonal back into D and resets the last row to a unit row, so A holds
        // the orthogonal matrix tql2 rotates.
        for(I = 0; I < N; I++)
        {
            D[I] = A[N-1][I];
            A[N-1][I] = 0.0;
        }
        A[N-1][N-1] = 1.0;
        E[0] = 0.0;
    }
}
