/*
 * Computes a definite integral with Romberg extrapolation inside an applet and plots how fast the
 * error shrinks. The GO button runs romberg(), which fills column 0 of the table p with a
 * composite trapezoidal or midpoint value for 4, 8, 16, ... subintervals. It then builds each
 * further column by Richardson extrapolation from the column before. Errors against a known exact
 * value go to err2 (plain rule) and err1 (extrapolated), are drawn as dots on a log10 grid and
 * listed in the text area. Radio buttons and the slider set the shared fields funcsel, metsel,
 * epsilon and the range, and romberg() and f read them; the inner panel redraws the first ndone
 * points from the same arrays on every repaint.
 */
package romberg;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

public class NewJApplet extends javax.swing.JApplet {

    double xx = 0.3;
    int nmax = 25;                 // total number of iterations
    double lower = 0.0, upper = Math.PI * Math.PI;
    double x, y, h, h2, h3, d1, d2, d3, d0, d00, dex, denom, fi0, fik;
    /**
     * Extrapolation table: p[i][0] is the base rule with 4*2^i subintervals, and column j holds
     * the j-th extrapolation, valid for rows 0 to nmax-1-j.
     */
    double p[][];
    /**
     * pow2[i] = 2^i, filled at the start of each run.
     */
    double pow2[];
    /**
     * Error of the top extrapolated value p[0][j], indexed by column j.
     */
    double err1[];
    /**
     * Error of the plain composite rule, indexed by row i.
     */
    double err2[];
    int i, j, k, i0, ik;
    /**
     * count is the number of f calls in the current run; nb is the subinterval count of the row
     * being filled.
     */
    long count, nb;
    /**
     * Number of entries of err1 and err2 that paintComponent redraws; while it is 0 the arrays are
     * never read.
     */
    int ndone = 0;
    /**
     * funcsel 0 selects sin(x^2), 1 selects x^-1/2; metsel 0 selects trapez, 1 selects midpoint.
     */
    int funcsel = 0, metsel = 0;
    /**
     * Lower limit for the x^-1/2 integrand, set to 10^n by the slider.
     */
    double epsilon = 0.1;

    public void init() {
        try {
            // invokeAndWait builds the components on the event thread and blocks until they exist,
            // so the label updates below can rely on them.
            EventQueue.invokeAndWait(new Runnable() {

                public void run() {
                    initComponents();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Arrays are sized by nmax after the GUI is built; since ndone is still 0, a repaint
        // before this point reads none of them.
        p = new double[nmax][nmax];
        pow2 = new double[nmax];
        err1 = new double[nmax];
        err2 = new double[nmax];
        jLabel1.setText("iter=0 f values=0");
        jLabel2.setText("eps=10^ 0");
    }

    /** This method is called from within the init() method to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        buttonGroup2 = new javax.swing.ButtonGroup();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea();
        jButton1 = new javax.swing.JButton();
        jPanel1 = new myPanel();
        jLabel1 = new javax.swing.JLabel();
        jRadioButton1 = new javax.swing.JRadioButton();
        jRadioButton2 = new javax.swing.JRadioButton();
        jRadioButton3 = new javax.swing.JRadioButton();
        jSlider1 = new javax.swing.JSlider();
        jLabel2 = new javax.swing.JLabel();
        jRadioButton4 = new javax.swing.JRadioButton();
        jLabel3 = new javax.swing.JLabel();

        jTextArea1.setColumns(20);
        jTextArea1.setRows(5);
        jTextArea1.setPreferredSize(new java.awt.Dimension(202, 200));
        jScrollPane1.setViewportView(jTextArea1);

        jButton1.setText("GO!");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 577, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 413, Short.MAX_VALUE)
        );

        jLabel1.setText("jLabel1");

        buttonGroup1.add(jRadioButton1);
        jRadioButton1.setSelected(true);
        jRadioButton1.setText("int(sin(x^2),0,pi^2)");
        jRadioButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButton1ActionPerformed(evt);
            }
        });

        buttonGroup1.add(jRadioButton2);
        jRadioButton2.setText("int(x^ -1/2 ,epsilon,1)");
        jRadioButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButton2ActionPerformed(evt);
            }
        });

        buttonGroup2.add(jRadioButton3);
        jRadioButton3.setSelected(true);
        jRadioButton3.setText("trapezoidal");
        jRadioButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButton3ActionPerformed(evt);
            }
        });

        jSlider1.setMajorTickSpacing(1);
        jSlider1.setMaximum(0);
        jSlider1.setMinimum(-10);
        jSlider1.setPaintLabels(true);
        jSlider1.setPaintTicks(true);
        jSlider1.setSnapToTicks(true);

        // The slider reacts to mouse drags rather than value changes, so moving it with the
        // keyboard does not update epsilon.
        jSlider1.addMouseMotionListener(new java.awt.event.MouseMotionAdapter(){
            public void mouseDragged(java.awt.event.MouseEvent evt){
                jSlider1MouseDragged(evt);
            }
        });

        jLabel2.setText("jLabel2");

        buttonGroup2.add(jRadioButton4);
        jRadioButton4.setText("midpoint");
        jRadioButton4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButton4ActionPerformed(evt);
            }
        });

        jLabel3.setText("error of numerical integration");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButton1)
                        .addGap(22, 22, 22)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jRadioButton1)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jRadioButton2))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jRadioButton3)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jRadioButton4, GroupLayout.PREFERRED_SIZE, 170, GroupLayout.PREFERRED_SIZE)))
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addGap(18, 18, 18)
                                .addComponent(jSlider1, GroupLayout.PREFERRED_SIZE, 286, GroupLayout.PREFERRED_SIZE))
                            .addGroup(layout.createSequentialGroup()
                                .addGap(133, 133, 133)
                                .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 704, GroupLayout.PREFERRED_SIZE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 389, GroupLayout.PREFERRED_SIZE)))
                        .addGap(0, 133, Short.MAX_VALUE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addGap(239, 239, 239)
                .addComponent(jLabel3)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel3)
                .addGap(2, 2, 2)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 413, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jButton1)
                            .addComponent(jRadioButton1)
                            .addComponent(jRadioButton2))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jRadioButton3)
                            .addComponent(jRadioButton4)))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jSlider1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel2)))
                .addGap(66, 66, 66))
        );
    }// </editor-fold>//GEN-END:initComponents

/**
 * romberg() runs on the event thread, which is why it pushes progress out with paintImmediately;
 * repaint() afterwards lets myPanel redraw the stored points.
 */
private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
    romberg();
    jPanel1.repaint();
}//GEN-LAST:event_jButton1ActionPerformed

private void jRadioButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButton1ActionPerformed
    funcsel = 0;
    lower = 0;
    upper = Math.PI * Math.PI;
}//GEN-LAST:event_jRadioButton1ActionPerformed

/**
 * Slider values run from -10 to 0, so epsilon becomes 10^n: for n = -3, Math.pow(10, 3) = 1000 and
 * epsilon = 0.001. The change reaches the range only at the next romberg() call.
 */
private void jSlider1MouseDragged(java.awt.event.MouseEvent evt){
    int n = jSlider1.getValue();
    epsilon = 1/Math.pow(10,-n);
    jLabel2.setText("eps=10^ "+n);
}

private void jRadioButton2ActionPerformed(java.awt.event.ActionEvent evt) {
    funcsel = 1;
    // romberg() recomputes lower from epsilon anyway, so a slider change made after this click
    // still applies.
    lower = epsilon;
    upper = 1;
}

private void jRadioButton3ActionPerformed(java.awt.event.ActionEvent evt) {
    metsel = 0;
}

private void jRadioButton4ActionPerformed(java.awt.event.ActionEvent evt) {
    metsel = 1;
}

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.ButtonGroup buttonGroup2;
    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JRadioButton jRadioButton1;
    private javax.swing.JRadioButton jRadioButton2;
    private javax.swing.JRadioButton jRadioButton3;
    private javax.swing.JRadioButton jRadioButton4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSlider jSlider1;
    private javax.swing.JTextArea jTextArea1;
    // End of variables declaration//GEN-END:variables
    /**
     * Implements the function in which we are interested
     * @param x - sampling point
     * @return - function value at x
     */
    public double f(double x) {
        double y;
        // Each call is counted so the label can show the cost of a run in function values.
        count++;
        if (funcsel == 0) {             // exact value = 0.6773...
            y = Math.sin(x * x);
        } else {                        // exact value = 2*sqrt(1)-2*sqrt(epsilon)
            y = 1 / Math.sqrt(x);
        }
        return y;
    }

    double tr(long nb) {
        return 0;
    }

    /**
     * Implements the composite mid-point rule
     * a simple variant of the trapezoidal rule:
     * y_c=f(x_c)(x_R-x_L)+(x_R-x_L)^3/24 f''(x_c) where x_c=(x_R+x_L)/2
     * slightly better accuracy compared to trapezoidal but same cost.
     * for equidistant distributions x_n=a+n*h, h=(b-a)/n
     * y = sum_(k=1,k=n)h*f(x_k-0.5*h)  for k=1...n
     * @param numb - number of subintervals
     * @return - value of mid-point rule
     */
    public double midpoint(long numb) {

        double x_t;
        double y_t;

        double sum = 0.0;
        // h is the shared field, not a local, so it keeps the last step size after return. With
        // numb = 4 on [0, pi^2], h is about 2.467 and samples lie at 0.5h, 1.5h, 2.5h and 3.5h;
        // the end points are never evaluated.
        h = (upper - lower) / numb;  // equidistant steps
        for (int i = 0; i < numb; i++) {  // sum over equidistant midpoints

            x_t = lower + (i + 0.5) * h;
            y_t = f(x_t);

            sum = sum + y_t;
            // simple summation,
            // could be improved using compensated summation!
        }
        sum = sum * h;       // scale with stepsize and return
        return sum;
    }

    /**
     * composite trapezoidal rule
     * scaling of inner sum of function values and supplement
     * by those for the left and right boundary values.
     * @param nb  - number of subintervals
     * @return  - value of trapezoidal rule
     */
    double trapez(long nb) {
        // Endpoints get weight one half and interior points weight one: for nb = 4 the result is
        // h*(0.5(f(a)+f(b)) + f(a+h) + f(a+2h) + f(a+3h)), using nb + 1 calls to f.
        double sum = 0.5 * (f(lower) + f(upper));
        double h = (upper - lower) / nb;
        double x_t = lower + h;
        double y_t; // local variables

        for (int i = 1; i < nb; i++) {
            // Each abscissa is computed from i rather than by adding h repeatedly, so rounding in
            // the sampling points does not build up along the loop.
            x_t = lower + i * h; // equidistant sampling points
            y_t = f(x_t);
            sum = sum + y_t;    // simple summation,
            // could be improved using compensated summation!
        }

        sum = sum * h;      //scale with step size and return
        return sum;
    }

    public void romberg() {
        // Replacing the whole selection clears the previous run's output.
        jTextArea1.selectAll();
        jTextArea1.replaceSelection("romberg integration" + "\n");
        // The range is re-derived from funcsel and the current epsilon on every run, overriding
        // whatever the radio buttons set.
        if (funcsel == 0) {
            lower = 0;
            upper = Math.PI * Math.PI;
        } else {
            lower = epsilon;
            upper = 1;
        }
        jTextArea1.append("function= " + funcsel + "  method= " + metsel + " range " + lower + "  " + upper + "\n");
        // Dots drawn through this Graphics are not kept; err1, err2 and ndone are what let
        // paintComponent draw them again later.
        Graphics g = jPanel1.getGraphics();
        int ah = jPanel1.getHeight();
        int aw = jPanel1.getWidth();
        clearcanvas();
        double dex;
        if (funcsel == 0) {
            dex = 0.677308937046889;// exact value
        } else {
            dex = 2 * Math.sqrt(1) - 2 * Math.sqrt(epsilon);
        }

        // count restarts so the label shows f calls for this run only; nb starts at 4 and doubles
        // per row, so row i uses 4*2^i subintervals, up to 4*2^24 = 67,108,864 in the last row.
        count = 0;
        ndone = 0;
        nb = 4;
        pow2[0] = 1;
        i = 1;
        while (i < nmax) {
            // pow2[j]*pow2[j] later gives the 4^j factor of the extrapolation.
            pow2[i] = pow2[i - 1] * 2;
            i++;
        }
        jTextArea1.append(" exact value =" + dex + "  " + "\n");
        if (metsel == 0) {
            jTextArea1.append("iter   error of extrapolation   of comp. trapezoidal rule " + "\n");
        } else {
            jTextArea1.append("iter   error of extrapolation   of comp. midpoint rule " + "\n");
        }

        // The whole table is zeroed, so entries outside the triangle filled below read as 0
        // instead of values from an earlier run.
        i = 0;
        while (i < nmax) {
            j = 0;
            while (j < nmax) {
                p[i][j] = 0;
                j++;
            }
            i++;
        }
        i = 0;
        while (i < nmax) {               // preset extrapolation table

            if (metsel == 0) {
                p[i][0] = trapez(nb);    // trapezoidal 4,8,16,...
            } else {
                p[i][0] = midpoint(nb);
            }
            err2[i] = p[i][0] - dex;          // error of the non-extrapolated rule

            // paintImmediately shows the label at once, because the loop holds the event thread
            // and a normal repaint would wait until the run ends.
            jLabel1.setText("iter=" + i + " f values=" + count);
            // repaint the label right away while the computation is running
            jLabel1.paintImmediately(0, 0, 400, 20);

            g.setColor(Color.BLUE);
            // Row i maps to x = 40 + 20i and error e to y = 40 - 20*log10|e|, matching the grid in
            // clearcanvas: an error of 1e-5 gives log10 = -5 and y = 140, the line labelled E-5.
            int ix = 40+ (i * 20);
            int iy = (40) - (int) (Math.log10(Math.abs(err2[i])) * 20);// log10 scale, 20 pixels per decade
            g.fillOval(ix - 3, iy - 3, 6, 6);
            nb *= 2;
            i++;
        }
        // Column j combines neighbouring entries of column j-1, so it has nmax - j rows; p[0][j]
        // draws on rows 0 to j, that is up to 4*2^j subintervals.
        j = 1;
        while (j < nmax) {
            i = 0;
            while (i < nmax - j) {
                // For j = 1, denom = 1/(1-4) = -1/3 and the update gives (4*p[i+1][0] -
                // p[i][0])/3, which cancels the h^2 error term of the base rule; each higher
                // column cancels the next even power.
                denom = 1 / (1 - pow2[j] * pow2[j]); // is $\dfrac{1}{1-4^{j}}$
                p[i][j] = p[i + 1][j - 1] + (p[i][j - 1] - p[i + 1][j - 1]) * denom; // $\qquad p[i][j]=p[i+1][j-1]+(p[i][j-1]-p[i+1][j-1])\dfrac{1}{1-4^{j}}$
                i++; // equivalent to $\qquad p[i][j]=\dfrac{4^{j}p[i+1][j-1]-p[i][j-1]}{4^{j}-1}$
            }
            // Only the top entry of each column, the most refined value of that column, is
            // compared with dex.
            err1[j] = p[0][j] - dex;
            // plot the error of the extrapolated value
            g.setColor(Color.RED);

            int ix = 40+ (j * 20);
            int iy = (40) - (int) (Math.log10(Math.abs(err1[j])) * 20);
            // An error of exactly zero would give log10(0) = -infinity, so such points are not
            // plotted.
            if (Math.abs(err1[j]) > 0) {
                g.fillOval(ix - 3, iy - 3, 6, 6);
            }
            // update textarea
            ndone = j + 1;
            // Each row lists the extrapolated error and err2[j], the plain rule with 4*2^j
            // subintervals, the same finest grid p[0][j] draws on; ndone, set just above, tells
            // paintComponent how many points to redraw.
            jTextArea1.append("" + j + "  " + err1[j] + "  " + err2[j] + "\n");
            ah = jTextArea1.getHeight();
            aw = jTextArea1.getWidth();
            // Forces the new row onto the screen while the loop still holds the event thread.
            jTextArea1.paintImmediately(0, 0, aw, ah);

            j++;
        }
        // The Graphics from getGraphics is released here; clearcanvas releases its own separately.
        g.dispose();
    }

    /**
     * Wipes the panel and draws axes: vertical lines at x = 40 + 20i for each row index, and
     * horizontal lines at y = 40 + 20i for i = -1 to 16 labelled E+1 down to E-16, so one grid
     * step is one decade of error.
     */
    public void clearcanvas() {
        Graphics g = jPanel1.getGraphics();
        g.setColor(java.awt.Color.lightGray);
        int ah = jPanel1.getHeight();
        int aw = jPanel1.getWidth();
        g.clearRect(0, 0, aw, ah);

        g.setColor(Color.BLACK);
        for (int i = 0; i < nmax; i++) {
            int ix = 40+ (i * 20);
            g.drawLine(ix, 20, ix, 360);
            g.drawString("" + i, ix - 4, 360 + 20);
        }

        for (int i = -1; i < 17; i++) {
            int iy = 40+ (i * 20);
            g.drawLine(40, iy, 520, iy);
            // Labels for i = -1 and 0 read E+1 and E+0; positive i gives E-i.
            if (i <= 0) {
                g.drawString("E+" + (-i), 0, iy);
            } else {
                g.drawString("E-" + i, 0, iy);
            }
        }
        g.drawString("iterations", 250, 400);
        g.drawString("red=extrapolation", 300, 420);
        if (metsel == 0) {
            g.drawString("blue=composite trapezoidal", 50, 420);
        } else {
            g.drawString("blue=composite midpoint", 50, 420);
        }
        g.dispose();
    }

    /**
     * Inner class, so it can read the applet's arrays, ndone and selectors directly; it redraws
     * the stored points whenever Swing repaints the panel, such as after the GO handler's
     * repaint() or a resize.
     */
    public class myPanel extends JPanel {

        int i, ix, iy, aw, ah;

        public void paintComponent(java.awt.Graphics g) {
            super.paintComponent(g);
            g.setColor(java.awt.Color.lightGray);
            ah = jPanel1.getHeight();
            aw = jPanel1.getWidth();
            g.clearRect(0, 0, aw, ah);
            // clearcanvas paints through a separate Graphics of the same panel; the grid is then
            // drawn again further down on g itself.
            clearcanvas();
            g.setColor(Color.RED);

            // j is the applet's field, also a loop counter in romberg(); both methods run on the
            // event thread, so their use of it does not overlap.
            j = 0;
            while (j < ndone) {
                ix = 40 + (j * 20);
                iy = (40) - (int) (Math.log10(Math.abs(err1[j])) * 20);
                if (Math.abs(err1[j]) > 0) {
                    g.fillOval(ix - 3, iy - 3, 6, 6);
                }
                j++;
            }
            g.setColor(Color.BLUE);
            j = 0;
            while (j < ndone) {
                ix = 40 + (j * 20);
                // Blue points use the same mapping as in romberg(), so a repaint reproduces the
                // dots drawn during the run.
                iy = (40) - (int) (Math.log10(Math.abs(err2[j])) * 20);
                g.fillOval(ix - 3, iy - 3, 6, 6);
                j++;
            }

            g.setColor(Color.BLACK);
            i = 0;
            // Redraws the grid of clearcanvas with the same coordinates, so axes and dots agree on
            // x = 40 + 20i and one decade per 20 pixels.
            while (i < nmax) {
                ix = 40 + (i * 20);
                g.drawLine(ix, 20, ix, 360);
                g.drawString("" + i, ix - 4, 360 + 20);
                i++;
            }

            i = -1;
            while (i < 17) {
                iy = 40+ (i * 20);
                g.drawLine(40, iy, 520, iy);
                if (i <= 0) {
                    g.drawString("E+" + (-i), 0, iy);
                } else {
                    g.drawString("E-" + i, 0, iy);
                }
                i++;
            }

            g.drawString("iterations", 250, 400);
            if (metsel == 0) {
                g.drawString("blue=composite trapezoidal", 50, 420);
            } else {
                g.drawString("blue=composite midpoint", 50, 420);
            }
            g.drawString("red=extrapolation", 300, 420);
        }
    }
}
