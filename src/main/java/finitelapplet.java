/*
 * Models a sphere whose surface is cut into a φ×θ grid of patches, and solves iteratively for a
 * per-area value qi on each patch, driven by a point source offset from the centre by distance.
 * init builds the Swing form on the event thread, sizes the shared arrays, generates the patch
 * geometry through reset, and starts a Swing Timer. Each timer tick calls iterate, which runs one
 * damped update of qi, sums the patch values into rf, and redraws the sphere plus an rf-per-pass
 * curve into one offscreen image. The sliders, toggle and radio buttons change DK, grid size,
 * damping, distance, patch spacing or view axis, then regenerate the patches and zero loop so the
 * solve starts over. Because the Timer and all listeners run on the event thread, the shared
 * fields are never touched by two threads at once.
 */
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;

import javax.swing.ButtonGroup;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.Timer;

/**
 * Holds the solver state, the UI widgets and the timer callback in one applet; every method reads
 * and writes the same fields.
 */
public class finitelapplet extends JApplet
        implements ActionListener {

    DecimalFormat df;
    DecimalFormat df1;
    Timer timer;
    Thread calculatorThread;

    Graphics2D gb;
    BufferedImage image;

    int iy0, iy1, ix0, ix1;
    double tscale;
    int NMAX = 1800, points_phi = 12, points_theta = 12, points = 12;
    double radius = 1, DK = 20, damp = 1.0, distance = 0.0;
    /**
     * i and j are shared loop counters used by generate_elements, generate_equal_elements and
     * iterate; loop counts finished solver passes since the last reset.
     */
    int loop, i, j, k, l, indx, nelements;
    double rfex, ss, c1, c2, phi, theta, rf, dx, dy, dz, d2, d3, ww, x, y, z, grid, f_value;

    /**
     * Patch centres scaled by radius, the per-area value solved on each patch, and each patch's
     * surface area, all indexed as i*points_theta+j.
     */
    double xi[], yi[], zi[], qi[], area[]; // elements
    /**
     * xn, ynn, zn hold each patch's unit outward normal (its centre on the unit sphere); B holds
     * the source term computed once per run when loop is 0.
     */
    double xn[], ynn[], zn[], B[];
    /**
     * W[i][j] holds the contribution of patch j to patch i for the current pass, already
     * multiplied by qi[j], so it is rebuilt on every pass.
     */
    double[][] W;

    /**
     * Screen corners of the one quadrilateral being drawn, reused for every patch by both draw
     * methods.
     */
    int xpoints[], ypoints[];
    boolean equal_area = false, horizontal = true;

    private ButtonGroup buttonGroup1;
    private JButton jButton1;
    private JLabel jLabel1, jLabel2, jLabel3, jLabel4, jLabel5, jLabel6;
    private JPanel jPanel1;
    private JRadioButton jRadioButton1, jRadioButton2;
    private JSlider jSlider1, jSlider2, jSlider3, jSlider4;
    private JToggleButton jToggleButton1;

    public class myPanel extends JPanel {

        /**
         * Clears the panel and blits the shared offscreen image, so a repaint shows whatever
         * iterate drew last.
         */
        @Override
        public void paint(Graphics g) {
            Graphics2D g2 = (Graphics2D) g;
            super.paintComponent(g);
            g2.drawImage(image, 0, 0, null);
        }
    }

    /**
     * initComponents must run first, on the event thread, because init_variables writes slider
     * values and labels into the widgets it creates. reset then needs the arrays from
     * init_variables. The timer is started last so its first tick finds the geometry ready.
     */
    @Override
    public void init() {
        try {
            EventQueue.invokeAndWait(new Runnable() {

                public void run() {
                    initComponents();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        init_variables();
        reset();
        timer = new Timer(100, this);
        timer.setInitialDelay(100);
        timer.start();
    }

    @Override
    public void destroy() {
        timer.stop();
    }

    /**
     * Runs on the event thread for every Swing Timer tick. After the first tick both delays drop
     * from 100 ms to 10 ms, and restart applies the shorter delay at once.
     */
    public void actionPerformed(ActionEvent e) {
        if (loop > 1000) {
            return;
        }
        iterate();
        timer.setInitialDelay(10);
        timer.setDelay(10);
        timer.restart();
    }

    /** This method is called from within the init() method to
     * initialize the form.
     */
    private void initComponents() {

        // The ButtonGroup makes the two radio buttons mutually exclusive. jPanel1 is a myPanel, so
        // it paints the offscreen image.
        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanel1 = new myPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jSlider1 = new javax.swing.JSlider();
        jSlider2 = new javax.swing.JSlider();
        jLabel3 = new javax.swing.JLabel();
        jSlider3 = new javax.swing.JSlider();
        jLabel4 = new javax.swing.JLabel();
        jSlider4 = new javax.swing.JSlider();
        jLabel5 = new javax.swing.JLabel();
        jButton1 = new javax.swing.JButton();
        jToggleButton1 = new javax.swing.JToggleButton();
        jLabel6 = new javax.swing.JLabel();
        jRadioButton1 = new javax.swing.JRadioButton();
        jRadioButton2 = new javax.swing.JRadioButton();

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 385, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 488, Short.MAX_VALUE)
        );

        jLabel1.setText("jLabel1");

        jLabel2.setText("jLabel2");

        // Slider values 100–900 map to DK=(v·0.01)², a range of 1 to 81. For example, v=447 gives
        // 4.47²≈19.98.
        jSlider1.setMaximum(900);
        jSlider1.setMinimum(100);
        jSlider1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jSlider1MouseReleased(evt);
            }
        });
        jSlider1.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                jSlider1MouseDragged(evt);
            }
        });

        // Allows 6, 12, …, 42 patches per axis. The largest grid, 42×42=1764 patches, still fits
        // within NMAX=1800.
        jSlider2.setMajorTickSpacing(6);
        jSlider2.setMaximum(42);
        jSlider2.setMinimum(6);
        jSlider2.setPaintLabels(true);
        jSlider2.setPaintTicks(true);
        jSlider2.setSnapToTicks(true);
        jSlider2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jSlider2MouseReleased(evt);
            }
        });
        jSlider2.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                jSlider2MouseDragged(evt);
            }
        });

        jLabel3.setText("jLabel2");

        // No range is set here, so this slider uses the JSlider default of 0–100, which maps to
        // damping values 0.00–1.00.
        jSlider3.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jSlider3MouseReleased(evt);
            }
        });
        jSlider3.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                jSlider3MouseDragged(evt);
            }
        });

        jLabel4.setText("jLabel2");

        // Values 0–90 map to a source distance of 0.00–0.90, which keeps the offset inside the
        // unit sphere where the exact_value series is summed.
        jSlider4.setMaximum(90);
        jSlider4.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jSlider4MouseReleased(evt);
            }
        });
        jSlider4.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                jSlider4MouseDragged(evt);
            }
        });

        jLabel5.setText("jLabel2");

        jButton1.setText("restart");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jToggleButton1.setText("equal area");
        jToggleButton1.setHideActionText(true);
        jToggleButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButton1ActionPerformed(evt);
            }
        });

        jLabel6.setText("jLabel1");

        buttonGroup1.add(jRadioButton1);
        jRadioButton1.setSelected(true);
        jRadioButton1.setText("horizontal");
        jRadioButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButton1ActionPerformed(evt);
            }
        });

        buttonGroup1.add(jRadioButton2);
        jRadioButton2.setText("vertical");
        jRadioButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButton2ActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2)
                    .addComponent(jSlider1, javax.swing.GroupLayout.PREFERRED_SIZE, 156, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButton1)
                        .addGap(18, 18, 18)
                        .addComponent(jToggleButton1))
                    .addComponent(jLabel1)
                    .addComponent(jLabel6)
                    .addComponent(jLabel4)
                    .addComponent(jSlider3, javax.swing.GroupLayout.PREFERRED_SIZE, 156, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3)
                    .addComponent(jSlider2, javax.swing.GroupLayout.PREFERRED_SIZE, 156, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5)
                    .addComponent(jSlider4, javax.swing.GroupLayout.PREFERRED_SIZE, 156, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jRadioButton1)
                        .addGap(18, 18, 18)
                        .addComponent(jRadioButton2)))
                .addContainerGap(172, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(23, 23, 23)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel6)
                        .addGap(33, 33, 33)
                        .addComponent(jLabel2)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jSlider1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLabel4)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSlider3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel3)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSlider2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(26, 26, 26)
                        .addComponent(jLabel5)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jSlider4, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(jRadioButton1)
                            .addComponent(jRadioButton2))
                        .addGap(28, 28, 28)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(jButton1)
                            .addComponent(jToggleButton1))))
                .addContainerGap(54, Short.MAX_VALUE))
        );
    }

    /**
     * While dragging, only the label changes. DK itself is updated on release, so no regeneration
     * runs mid-drag.
     */
    private void jSlider1MouseDragged(java.awt.event.MouseEvent evt) {
        jLabel2.setText("DK=" + df.format(Math.pow(jSlider1.getValue() * 0.01, 2.0)));
    }

    /**
     * Each release rebuilds the patches with the new DK, because generate_* derives f_value from
     * DK, and restarts the solve.
     */
    private void jSlider1MouseReleased(java.awt.event.MouseEvent evt) {
        DK = Math.pow(jSlider1.getValue() * 0.01, 2.0);
        reset();
        loop = 0;
    }

    /**
     * points_phi and points_theta are set equal, so the patch count becomes points². With 18, for
     * example, there are 324 patches.
     */
    private void jSlider2MouseReleased(java.awt.event.MouseEvent evt) {
        points = jSlider2.getValue();
        points_phi = points;
        points_theta = points;
        reset();
        loop = 0;
    }

    /**
     * This updates only points. The grid is unchanged until release copies the value into
     * points_phi and points_theta.
     */
    private void jSlider2MouseDragged(java.awt.event.MouseEvent evt) {
        points = jSlider2.getValue();
    }

    /**
     * The slider shows 1−damp, so 0 gives damp=1, which replaces qi fully each pass. 30 gives
     * damp=0.7, so each pass keeps 30% of the old qi.
     */
    private void jSlider3MouseReleased(java.awt.event.MouseEvent evt) {
        double damp1 = jSlider3.getValue() * 0.01;
        jLabel4.setText("damping=" + df.format(damp1));
        damp = 1.0 - damp1;
        reset();
        loop = 0;
    }

    private void jSlider3MouseDragged(java.awt.event.MouseEvent evt) {
        jLabel4.setText("damping=" + df.format(jSlider3.getValue() * 0.01));
    }

    /**
     * The new distance is read by iterate on loop 0 when it builds B, so reset and loop=0 are
     * needed for the change to take effect.
     */
    private void jSlider4MouseReleased(java.awt.event.MouseEvent evt) {
        distance = jSlider4.getValue() * 0.01;
        jLabel5.setText("distance=" + df.format(distance));
        reset();
        loop = 0;
    }

    private void jSlider4MouseDragged(java.awt.event.MouseEvent evt) {
        jLabel5.setText("distance=" + df.format(jSlider4.getValue() * 0.01));
    }

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        reset();
        loop = 0;
    }

    /**
     * Chooses between the two generate and draw variants: one with even θ steps and one with even
     * cos θ steps.
     */
    private void jToggleButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        equal_area = jToggleButton1.isSelected();
        reset();
        loop = 0;
    }

    /**
     * Either radio handler yields horizontal=true only when the first button is selected. The flag
     * chooses which axis the source is offset along and which axis the picture uses as the pole.
     */
    private void jRadioButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        horizontal = jRadioButton1.isSelected();
        reset();
        loop = 0;
    }

    /**
     * Selecting this button sets horizontal to false, which matches the value the first button's
     * handler would produce.
     */
    private void jRadioButton2ActionPerformed(java.awt.event.ActionEvent evt) {
       horizontal = !jRadioButton2.isSelected();
        reset();
        loop = 0;
    }

    /**
     * Allocates every array at NMAX size once, so later grid changes reuse them without
     * reallocating. It then writes the current parameters back into the sliders.
     */
    void init_variables() {

        xi = new double[NMAX];
        yi = new double[NMAX];
        zi = new double[NMAX];
        qi = new double[NMAX];
        area = new double[NMAX];
        xn = new double[NMAX];
        ynn = new double[NMAX];
        zn = new double[NMAX];
        B = new double[NMAX];

        // NMAX×NMAX doubles is 1800·1800·8 bytes, about 25.9 MB, allocated whether or not the grid
        // uses all of it.
        W = new double[NMAX][NMAX];

        xpoints = new int[4];
        ypoints = new int[4];

        // The offscreen image is larger than the panel's 385×488 layout size. The sphere, curve
        // and grid lines are all drawn into it.
        image = new BufferedImage(550, 650, BufferedImage.TYPE_INT_RGB);
        gb = image.createGraphics();
        gb.setBackground(Color.white);
        gb.clearRect(0, 0, 550, 650);

        df = new DecimalFormat("#0.00");
        df1 = new DecimalFormat("#0.000000000000");

        // With DK=20 the slider goes to (int)(100·√20)=447. A programmatic setValue fires no mouse
        // event, so DK keeps its exact value of 20.
        jSlider1.setValue((int) (100.0 * Math.sqrt(DK)));
        jLabel2.setText("DK=" + df.format(DK));

        jSlider2.setValue(points);

        // With the starting damp of 1.0, this places the slider at 0.
        jSlider3.setValue((int) ((1.0 - damp) * 100.0));

        jLabel4.setText("damping=" + df.format(1.0 - damp));

        jSlider4.setValue((int) (distance * 100.0));

        jLabel5.setText("distance=" + df.format(distance));
    }

    /**
     * Sums the series 1/DK + Σ_{i=1..29} (s²/r²)^i·(i+1)/(i+(i+1)DK), then multiplies by
     * (1−DK)·7.2. For s=0 and DK=20 only 1/DK remains, giving 0.05·(−19)·7.2 = −6.84.
     */
    double exact_value(double s) {
        double sum = 1.0 / DK, sn = s * s / (radius * radius), s2 = sn;
        // sn starts at (s/r)² and is multiplied by it again each step, giving the i-th power for
        // term i. With s≤0.9 and r=1 the terms shrink geometrically.
        for (int i = 1; i < 30; i++) {
            sum += sn * (i + 1) / (i + (i + 1) * DK);
            sn *= s2;
        }
        sum = sum * (1.0 - DK) * 7.2;
        return sum;
    }

    /**
     * Draws each patch as a quadrilateral between its θ,φ grid lines on the unit sphere, coloured
     * by qi. index follows the same i*points_theta+j order as generate_elements, so qi[index]
     * belongs to this patch.
     */
    void draw_elements() {
        int ic;
        int index = 0;
        for (int i = 0; i < points_phi; i++) {
            for (int j = 0; j < points_theta; j++) {
                double phi1 = i * 2.0 * Math.PI / points_phi;
                double theta1 = j * Math.PI / points_theta;
                double phi2 = (i + 1) * 2.0 * Math.PI / points_phi;
                double theta2 = (j + 1) * Math.PI / points_theta;
                double x1, y1, z1, x2, y2, z2, x3, y3, z3, x4, y4, z4;
                // In horizontal mode the pole is the z axis. Otherwise y and z are swapped, so the
                // picture uses y as the pole.
                if (horizontal) {
                    x1 = Math.sin(theta1) * Math.cos(phi1);
                    y1 = Math.sin(theta1) * Math.sin(phi1);
                    z1 = Math.cos(theta1);
                    x2 = Math.sin(theta1) * Math.cos(phi2);
                    y2 = Math.sin(theta1) * Math.sin(phi2);
                    z2 = Math.cos(theta1);
                    x3 = Math.sin(theta2) * Math.cos(phi2);
                    y3 = Math.sin(theta2) * Math.sin(phi2);
                    z3 = Math.cos(theta2);
                    x4 = Math.sin(theta2) * Math.cos(phi1);
                    y4 = Math.sin(theta2) * Math.sin(phi1);
                    z4 = Math.cos(theta2);
                } else {
                    x1 = Math.sin(theta1) * Math.cos(phi1);
                    z1 = Math.sin(theta1) * Math.sin(phi1);
                    y1 = Math.cos(theta1);
                    x2 = Math.sin(theta1) * Math.cos(phi2);
                    z2 = Math.sin(theta1) * Math.sin(phi2);
                    y2 = Math.cos(theta1);
                    x3 = Math.sin(theta2) * Math.cos(phi2);
                    z3 = Math.sin(theta2) * Math.sin(phi2);
                    y3 = Math.cos(theta2);
                    x4 = Math.sin(theta2) * Math.cos(phi1);
                    z4 = Math.sin(theta2) * Math.sin(phi1);
                    y4 = Math.cos(theta2);
                }
                // Only patches whose four corners have negative y on average are drawn. The
                // picture is then projected onto the x–z plane, at 100 px per unit, centred on
                // (150,350).
                if (y1 + y2 + y3 + y4 < 0.0) {
                    xpoints[0] = (int) (100.0 * x1) + 150;
                    ypoints[0] = (int) (100.0 * z1) + 350;

                    xpoints[1] = (int) (100.0 * x2) + 150;
                    ypoints[1] = (int) (100.0 * z2) + 350;

                    xpoints[2] = (int) (100.0 * x3) + 150;
                    ypoints[2] = (int) (100.0 * z3) + 350;

                    xpoints[3] = (int) (100.0 * x4) + 150;
                    ypoints[3] = (int) (100.0 * z4) + 350;

                    Color col;
                    // Negative values are scaled by 250 and positive values by 500, then clamped
                    // at 255. For example, qi=−0.2 gives Color(50,205,205), qi=0.1 gives
                    // Color(205,205,50), and qi=0 gives Color(255,255,0).
                    if (qi[index] < 0.0) {
                        ic = (int) (-qi[index] * 250.0);
                        if (ic > 255) {
                            ic = 255;
                        }
                        col = new Color(ic, 255 - ic, 255 - ic);
                    } else {
                        ic = (int) (qi[index] * 500.0);
                        if (ic > 255) {
                            ic = 255;
                        }
                        col = new Color(255 - ic, 255 - ic, ic);
                    }
                    gb.setColor(col);
                    gb.fillPolygon(xpoints, ypoints, 4);
                    gb.setColor(Color.black);
                    gb.drawPolygon(xpoints, ypoints, 4);
                }
                // index advances for hidden patches too, so it stays aligned with the element
                // arrays.
                index++;
            }
        }
    }

    /**
     * Same drawing as draw_elements, but the corner rows are spaced evenly in cos θ, matching
     * generate_equal_elements.
     */
    void draw_equal_elements() {
        int index = 0;
        for (int i = 0; i < points_phi; i++) {
            for (int j = 0; j < points_theta; j++) {
                double phi1 = i * 2.0 * Math.PI / points_phi;
                // c runs from 1 down to −1 in steps of 2/points_theta. s=√(1−c²) is the ring
                // radius at that height.
                double c1 = 1.0 - j * 2.0 / points_theta;
                double s1 = Math.sqrt(1.0 - c1 * c1);
                double phi2 = (i + 1) * 2.0 * Math.PI / points_phi;
                double c2 = 1.0 - (j + 1) * 2.0 / points_theta;
                double s2 = Math.sqrt(1.0 - c2 * c2);
                double x1, y1, z1, x2, y2, z2, x3, y3, z3, x4, y4, z4;
                if (horizontal) {
                    x1 = s1 * Math.cos(phi1);
                    y1 = s1 * Math.sin(phi1);
                    z1 = c1;
                    x2 = s1 * Math.cos(phi2);
                    y2 = s1 * Math.sin(phi2);
                    z2 = c1;
                    x3 = s2 * Math.cos(phi2);
                    y3 = s2 * Math.sin(phi2);
                    z3 = c2;
                    x4 = s2 * Math.cos(phi1);
                    y4 = s2 * Math.sin(phi1);
                    z4 = c2;
                } else {
                    x1 = s1 * Math.cos(phi1);
                    z1 = s1 * Math.sin(phi1);
                    y1 = c1;
                    x2 = s1 * Math.cos(phi2);
                    z2 = s1 * Math.sin(phi2);
                    y2 = c1;
                    x3 = s2 * Math.cos(phi2);
                    z3 = s2 * Math.sin(phi2);
                    y3 = c2;
                    x4 = s2 * Math.cos(phi1);
                    z4 = s2 * Math.sin(phi1);
                    y4 = c2;
                }
                if (y1 + y2 + y3 + y4 < 0.0) {
                    xpoints[0] = (int) (100.0 * x1) + 150;
                    ypoints[0] = (int) (100.0 * z1) + 350;

                    xpoints[1] = (int) (100.0 * x2) + 150;
                    ypoints[1] = (int) (100.0 * z2) + 350;

                    xpoints[2] = (int) (100.0 * x3) + 150;
                    ypoints[2] = (int) (100.0 * z3) + 350;

                    xpoints[3] = (int) (100.0 * x4) + 150;
                    ypoints[3] = (int) (100.0 * z4) + 350;

                    Color col;
                    if (qi[index] < 0.0) {
                        int ic = (int) (-qi[index] * 250.0);
                        if (ic > 255) {
                            ic = 255;
                        }
                        col = new Color(ic, 255 - ic, 255 - ic);
                    } else {
                        int ic = (int) (qi[index] * 500.0);
                        if (ic > 255) {
                            ic = 255;
                        }
                        col = new Color(255 - ic, 255 - ic, ic);
                    }
                    gb.setColor(col);
                    gb.fillPolygon(xpoints, ypoints, 4);
                    gb.setColor(Color.black);
                    gb.drawPolygon(xpoints, ypoints, 4);
                }
                index++;
            }
        }
    }

    /**
     * Places one patch centre at the midpoint (i+0.5, j+0.5) of each φ,θ cell and stores its
     * normal and exact band area. It leaves nelements=points_phi·points_theta.
     */
    void generate_elements() {
        indx = 0;
        rfex = -14.4 * (1.0 - 1.0 / DK) / radius;
        // f_value=2(1−DK)/((1+DK)·4π) scales every source and pair term. For DK=20 it is
        // 2·(−19)/21/4π ≈ −0.144.
        f_value = 2.0 * (1 - DK) / (1 + DK);
        f_value /= 4.0 * Math.PI;
        ss = 0.0;
        for (i = 0; i < points_phi; i++) {
            for (j = 0; j < points_theta; j++) {
                phi = (i + 0.5) * 2.0 * Math.PI / points_phi;
                theta = (j + 0.5) * Math.PI / points_theta;
                xi[indx] = Math.sin(theta) * Math.cos(phi);
                yi[indx] = Math.sin(theta) * Math.sin(phi);
                zi[indx] = Math.cos(theta);
                xn[indx] = xi[indx];
                ynn[indx] = yi[indx];
                zn[indx] = zi[indx];
                xi[indx] = xi[indx] * radius;
                yi[indx] = yi[indx] * radius;
                zi[indx] = zi[indx] * radius;
                // Each patch gets r²(cos θ_j − cos θ_{j+1})·2π/points_phi. Summed over all patches
                // this is 4πr². With a 12×12 grid, the first θ row gives (1−0.9659)·2π/12 ≈
                // 0.0179.
                c1 = Math.cos(j * Math.PI / points_theta);
                c2 = Math.cos((j + 1) * Math.PI / points_theta);
                area[indx] = radius * radius * (c1 - c2) * 2.0 * Math.PI / points_phi;
                ss += area[indx];
                indx++;
            }
        }
        // nelements bounds every loop in iterate. The index order used here must match the draw
        // methods.
        nelements = indx;
        jLabel3.setText("elements=" + nelements);
    }

    /**
     * Places patch centres at evenly spaced heights in cos θ, so every patch has the same area,
     * 4πr²/(points_phi·points_theta). For a 12×12 grid that is 4π/144 ≈ 0.0873.
     */
    void generate_equal_elements() {
        indx = 0;
        rfex = -14.4 * (1.0 - 1.0 / DK) / radius;
        f_value = 2.0 * (1 - DK) / (1 + DK);
        f_value /= 4.0 * Math.PI;
        ss = 0.0;
        for (i = 0; i < points_phi; i++) {
            for (j = 0; j < points_theta; j++) {
                phi = (i + 0.5) * 2.0 * Math.PI / points_phi;
                // c is the cell-midpoint height in cos θ, and the centre sits on the ring of
                // radius √(1−c²) at that height.
                double c = 1.0 - (j + 0.5) * 2.0 / points_theta;
                theta = (j + 0.5) * Math.PI / points_theta;
                xi[indx] = Math.sqrt(1.0 - c * c) * Math.cos(phi);
                yi[indx] = Math.sqrt(1.0 - c * c) * Math.sin(phi);
                zi[indx] = c;
                xn[indx] = xi[indx];
                ynn[indx] = yi[indx];
                zn[indx] = zi[indx];
                xi[indx] = xi[indx] * radius;
                yi[indx] = yi[indx] * radius;
                zi[indx] = zi[indx] * radius;
                // c1−c2 is always 2/points_theta, which is what makes all the areas equal.
                c1 = 1.0 - j * 2.0 / points_theta;
                c2 = 1.0 - (j + 1) * 2.0 / points_theta;
                area[indx] = radius * radius * (c1 - c2) * 2.0 * Math.PI / points_phi;
                ss += area[indx];
                indx++;
            }
        }
        nelements = indx;
        jLabel3.setText("elements=" + nelements);
    }

    /**
     * Rebuilds the geometry for the current mode and zeroes qi across all NMAX entries, not just
     * nelements. This ensures no values from a larger earlier grid remain when the grid shrinks.
     */
    void reset() {
        if (equal_area) {
            generate_equal_elements();
        } else {
            generate_elements();
        }
        loop = 0;
        for (int i = 0; i < NMAX; i++) {
            qi[i] = 0.0;
        }
    }

    /**
     * Runs one solver pass per call while loop<100, then draws the result both to the offscreen
     * image and straight onto the panel. After loop reaches 100 it only takes and disposes the
     * panel's Graphics.
     */
    void iterate() {
        Graphics g = jPanel1.getGraphics();
        Graphics2D g2 = (Graphics2D) g;
        // On the first pass of a run the image is cleared and B is built. B depends only on
        // geometry, distance and f_value, so it is computed once per run.
        if (loop == 0) {
            gb.setBackground(Color.white);
            gb.clearRect(0, 0, 550, 650);
            for (i = 0; i < nelements; i++) {
                dx = xi[i];
                dy = yi[i];
                dz = zi[i];
                // The source sits at (0,−distance,0) in horizontal mode and at (0,0,−distance)
                // otherwise. d is the vector from the source to the patch centre.
                if (horizontal) {
                    dy = dy + distance;
                } else {
                    dz = dz + distance;
                }
                d2 = (dx * dx + dy * dy + dz * dz);
                d3 = Math.sqrt(d2) * d2;
                // B[i]=f_value·(n_i·d)/|d|³. With distance=0 and r=1, n·d=1 and |d|³=1, so
                // B[i]=f_value for every patch.
                ww = xn[i] * dx + ynn[i] * dy + zn[i] * dz;
                B[i] = f_value * ww / d3;
            }
        }
        // Within the first 100 passes of a run, W is built from the qi of the previous pass. The
        // update below therefore applies Jacobi-style, even though qi[i] is overwritten in place.
        if (loop < 100) {
            for (i = 0; i < nelements; i++) {
                for (j = 0; j < nelements; j++) {
                    // The diagonal is set to 1.0 but is never added, because the update skips
                    // i==j. A patch's own term would otherwise divide by a zero distance.
                    if (i == j) {
                        W[i][j] = 1.0;
                    } else {
                        dx = xi[i] - xi[j];
                        dy = yi[i] - yi[j];
                        dz = zi[i] - zi[j];
                        d2 = (dx * dx + dy * dy + dz * dz);
                        d3 = Math.sqrt(d2) * d2;
                        ww = xn[i] * dx + ynn[i] * dy + zn[i] * dz;
                        // Patch j contributes f_value·(n_i·(r_i−r_j))·area_j·qi[j]/|r_i−r_j|³ to
                        // patch i.
                        W[i][j] = f_value * ww * area[j] * qi[j] / d3;
                    }
                }
            }
            for (i = 0; i < nelements; i++) {
                // Blends in the new estimate: qi ← (1−damp)·qi + damp·(B + Σ_{j≠i} W[i][j]). With
                // damp=1, the previous qi is dropped entirely.
                qi[i] = (1.0 - damp) * qi[i] + damp * B[i];
                for (j = 0; j < nelements; j++) {
                    if (i != j) {
                        qi[i] = qi[i] + damp * W[i][j];
                    }
                }
            }
            // The previous pass's rf is kept so the curve can draw a segment from the last point
            // to the new one.
            double rf0 = rf;
            rf = 0.0;
            // rf = Σ qi·area_i/|r_i − source|, using the same source offset as B.
            for (i = 0; i < nelements; i++) {
                if (horizontal) {
                    d2 = (xi[i] * xi[i] + (yi[i] + distance) * (yi[i] + distance) + zi[i] * zi[i]);
                } else {
                    d2 = (xi[i] * xi[i] + (zi[i] + distance) * (zi[i] + distance) + yi[i] * yi[i]);
                }
                // The energy shown is 7.2·rf in eV.
                rf = rf + qi[i] * area[i] / (Math.sqrt(d2));
            }

            gb.setColor(Color.black);
            if (equal_area) {
                draw_equal_elements();
            } else {
                draw_elements();
            }

            gb.setColor(Color.red);
            // Plots at x=2·loop, so 100 passes span 198 px, and y=50−36·rf, which is
            // 50−5·(7.2·rf). No segment is drawn on loop 0, because rf0 would still hold the
            // previous run's value.
            if (loop > 0) {
                gb.drawLine(2 * (loop - 1), 50 - (int) (36.0 * rf0), 2 * (loop), 50 - (int) (36.0 * rf));
            }
            gb.setColor(Color.blue);
            // Uses the same scale of 50−5·E px as the red curve. For E=−6.84 the blue line sits at
            // y=84.
            gb.drawLine(0, 50 - (int) (5.0 * exact_value(distance)), 300, 50 - (int) (5.0 * exact_value(distance)));

            // The grid lines follow y=50−5·E: −5 eV gives 75, and each further −5 eV adds 25 px,
            // down to −35 eV at 225.
            gb.setColor(Color.black);
            gb.drawLine(0, 75, 300, 75);
            gb.drawLine(0, 100, 300, 100);
            gb.drawLine(0, 125, 300, 125);
            gb.drawLine(0, 150, 300, 150);
            gb.drawLine(0, 175, 300, 175);
            gb.drawLine(0, 200, 300, 200);
            gb.drawLine(0, 225, 300, 225);
            gb.drawString("-5eV", 310, 75);
            gb.drawString("-10eV", 310, 100);
            gb.drawString("-15eV", 310, 125);
            gb.drawString("-20eV", 310, 150);
            gb.drawString("-25eV", 310, 175);
            gb.drawString("-30eV", 310, 200);
            gb.drawString("-35eV", 310, 225);

            jLabel1.setText("red:solvation energy=" + df1.format(7.2 * rf) + " eV ");
            jLabel6.setText("blue:analytical value=" + df1.format(exact_value(distance)) + " eV");
            // Pushes the updated image to the panel at once rather than waiting for a repaint;
            // myPanel.paint shows the same image later.
            g2.drawImage(image, 0, 0, null);
            loop++;
        }
        // The Graphics from getGraphics is disposed on every call, including calls after loop has
        // reached 100.
        g.dispose();
    }
}
