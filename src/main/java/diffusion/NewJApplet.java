/*
 * Simulates heat spreading from a single 5.0 spike at the center of a 100-by-100 grid and draws
 * each state as an oblique wire plot inside a Swing applet. A Swing Timer fires every 10 ms and
 * repaints the drawing panel. That panel's paintComponent first advances the grid one step, using
 * the explicit, implicit or Crank-Nicolson scheme picked in the first combo box, and then draws
 * the grid. The grid arrays, the solver coefficients and even the loop indices i and j live in
 * applet fields, so the step methods, the tridiagonal solver and the painter share them and must
 * run one at a time on the event thread. The restart button rebuilds the grid and reads a new
 * timestep, and the second combo box chooses between a freely spreading peak and a center cell
 * held at 5.0.
 */
package diffusion;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;

public class NewJApplet extends JApplet implements ActionListener {

    /**
     * Drives the animation; it is created in init after the components exist and stopped in
     * destroy.
     */
    Timer timer;
    /**
     * Grid side length; every array is sized from it in initialize, and the center cell is
     * u[nmax/2][nmax/2], index 50 for 100.
     */
    int nmax = 100;
    /**
     * u holds the field indexed [row][column]; du holds one explicit step's increments, so every
     * cell is updated from its neighbors' old values.
     */
    double[][] u,du,checksum;
    double[] alpha,beta,rs,xsol,u_c,gam_c;
    double x,y,z,x1,x2,y1,y2;
    /**
     * dumax is the largest absolute change of any counted cell in the last step, and the panel
     * shows it as a base-10 logarithm.
     */
    double dumax,ddu,csmax;
    /**
     * DELTAXSQ is written by hand as DELTAX squared rather than computed, and only DELTAXSQ is
     * read by the steps, so a new spacing must change it. DELTAT is reread from the text field on
     * restart.
     */
    double DELTAT,DELTAX = 0.1, DELTAXSQ = 0.01;
    /**
     * Line-solve coefficients that implicit and cn set before each solve; tred reads a0 and a1
     * from here.
     */
    double a0,a1,gam1,duij;
    int count,iloop,iter;
    /**
     * i and j are fields shared by every method, not locals.
     */
    int i,j,k,n;
    int color;
    /**
     * window_w is pixels per grid unit, set to 3 in initialize; w_h is the pixel baseline, set to
     * 400 on each paint.
     */
    int window_w,w_h;
    /**
     * selector is the first combo box index: 0 explicit, 1 implicit, 2 Crank-Nicolson. ivalues is
     * the second: 0 lets the peak spread, 1 resets the center to 5.0 after each step.
     */
    int selector,ivalues;
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    private JButton jButton1;
    private JComboBox jComboBox1;
    private JComboBox jComboBox2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JTextField jTextField1;

    /**
     * Each tick repaints the plot panel, which also advances the simulation one step; restart
     * makes the next tick wait a full 10 ms from now.
     */
    public void actionPerformed(ActionEvent e){
        jPanel1.repaint();
        timer.restart();
    }
    @Override
    public void init() {
        try {
            // Builds the components and the grid on the event thread and waits, so the timer below
            // starts only after the grid arrays exist.
            EventQueue.invokeAndWait(new Runnable() {

                public void run() {
                    initComponents();
                    // initialize does not touch DELTAT, so it is set here for the text field to
                    // show.
                    DELTAT = 0.001;
                    initialize();
                    jTextField1.setText(""+DELTAT);
                    selector = 0;
                    ivalues = 0;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        jTextField1.setText(""+DELTAT);
        // Ticks come every 10 ms after a 1 ms first delay and run on the event thread, the same
        // thread that paints.
        timer = new Timer(10, this);timer.setInitialDelay(1); timer.start();
    }

    @Override
    public void destroy() {
        timer.stop();
    }
    /**
     * Allocates new arrays on each call, so restart drops the old state entirely; DELTAT, selector
     * and ivalues are kept.
     */
    public void initialize(){
        alpha = new double[nmax]; beta = new double[nmax];
        rs = new double[nmax]; xsol = new double[nmax];u_c = new double[nmax];gam_c = new double[nmax];
        u = new double[nmax][nmax];du = new double[nmax][nmax]; checksum = new double[nmax][nmax];
        for(i = 0;i < nmax;i++){
            for(j = 0;j < nmax;j++){
                u[i][j] = 0.0;du[i][j] = 0.0;
            }
        }
        // Initial condition: one spike of 5.0 at the center, zero everywhere else.
        u[nmax/2][nmax/2] = 5.0;
        // count numbers the steps since the last reset.
        count = 0; window_w = 3;
    }
    
    /**
     * Creates the controls and lays them out with GroupLayout; the drawing panel is a myPanel
     * whose layout gaps give it a preferred size of 441 by 409 pixels.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        buttonGroup2 = new ButtonGroup();
        jPanel1 = new myPanel();
        jPanel2 = new JPanel();
        jButton1 = new JButton();
        jLabel2 = new JLabel();
        jTextField1 = new JTextField();
        jLabel3 = new JLabel();
        jLabel1 = new JLabel();
        jComboBox1 = new JComboBox<>();
        jComboBox2 = new JComboBox<>();
        jLabel4 = new JLabel();
        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 441, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 409, Short.MAX_VALUE)
        );
        jPanel2.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        jButton1.setText("restart");
        jButton1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jButton1MouseClicked(evt);
            }
        });
        jLabel2.setText("Timestep");
        // Placeholder text; init replaces it with the starting timestep.
        jTextField1.setText("jTextField1");
        jLabel3.setText("max log change");
        jLabel1.setText("jLabel1");
        // Item order must match the selector values tested in paintComponent: 0, 1 and 2.
        jComboBox1.setModel(new DefaultComboBoxModel<>(new String[] { "explicit method", "implicit method", "crank-nicolson" }));
        jComboBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBox1ActionPerformed(evt);
            }
        });
        // Index 0 lets the peak diffuse freely; index 1 turns the center into a fixed source.
        jComboBox2.setModel(new DefaultComboBoxModel<>(new String[] { "T peak", "source" }));
        jComboBox2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBox2ActionPerformed(evt);
            }
        });
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jLabel3)
            .addComponent(jLabel2, javax.swing.GroupLayout.DEFAULT_SIZE, 85, Short.MAX_VALUE))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jTextField1, javax.swing.GroupLayout.PREFERRED_SIZE, 117, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE)))
            .addGroup(jPanel2Layout.createSequentialGroup()
            .addGap(90, 90, 90)
            .addComponent(jButton1))
            .addGroup(jPanel2Layout.createSequentialGroup()
            .addGap(76, 76, 76)
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
            .addComponent(jComboBox2, GroupLayout.Alignment.LEADING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jComboBox1, GroupLayout.Alignment.LEADING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))).addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
            .addGap(12, 12, 12)
            .addComponent(jButton1)
            .addGap(18, 18, 18)
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(jLabel2, javax.swing.GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE)
            .addComponent(jTextField1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(jLabel3)
            .addComponent(jLabel1))
            .addGap(18, 18, 18)
            .addComponent(jComboBox1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addGap(18, 18, 18)
            .addComponent(jComboBox2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addGap(44, 44, 44))
        );
        jLabel4.setText("Diffusion");
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
            .addGap(27, 27, 27)
            .addComponent(jLabel4))
            .addGroup(layout.createSequentialGroup()
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))).addContainerGap(89, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
            .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
            .addGap(27, 27, 27)
            .addComponent(jLabel4)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
            .addContainerGap()
            .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))).addContainerGap(27, Short.MAX_VALUE))
        );
    }
    /**
     * The grid is reset before the field is parsed, so non-numeric text throws
     * NumberFormatException after the reset and leaves DELTAT as it was.
     */
    private void jButton1MouseClicked(MouseEvent evt) {                                      
        initialize();
        DELTAT=Double.parseDouble(jTextField1.getText());
    }                                     
    /**
     * Takes effect on the next tick without resetting the grid, so the current state continues
     * under the new scheme.
     */
    private void jComboBox1ActionPerformed(ActionEvent evt) {                                           
        selector=jComboBox1.getSelectedIndex();
    }                                          

    /**
     * Switching to 1 pins the center back to 5.0 from the next step on; switching back to 0 leaves
     * whatever value the center has.
     */
    private void jComboBox2ActionPerformed(ActionEvent evt) {                                           
        ivalues=jComboBox2.getSelectedIndex();
    }  
    
    /**
     * As an inner class it reads and writes the applet's fields directly. a0r and a1r are the cell
     * and neighbor weights on the Crank-Nicolson right side.
     */
    public class myPanel extends JPanel{
        double a0r,a1r;
        // solves the tridiagonal system with diagonal a0 and off-diagonals a1 for right side rs
        void tred(){
            double bet;
            // Uses its own index jc, so it leaves alone the shared i and j that cn's loops hold
            // while calling it.
            int jc;
            // Thomas algorithm with constant coefficients: the forward pass eliminates the
            // subdiagonal, stores each ratio in gam_c and keeps the remaining pivot in bet.
            bet = a0;
            u_c[0] = rs[0]/bet;
            // For cn's a0 = 1 + r and a1 = -r/2, with r = DELTAT/DELTAXSQ, the pivot stays above 1
            // + r/2 for any positive r. With r = 0.1, bet goes 1.1, then 1.1 - 0.05*0.04545 =
            // 1.0977.
            for(jc = 1;jc < nmax;jc++){
                gam_c[jc] = a1/bet;
                bet = a0 - a1*gam_c[jc];
                u_c[jc] = (rs[jc] - a1*u_c[jc-1])/bet;
            }
            // Back substitution runs from the end, because each unknown needs the already-final
            // one after it.
            for(jc = nmax-2;jc >= 0;jc--)
                u_c[jc] = u_c[jc] - gam_c[jc+1]*u_c[jc+1];
            // Callers read xsol; u_c and gam_c are scratch that every call reuses.
            for(jc = 0;jc < nmax;jc++)
                xsol[jc] = u_c[jc];
        }
        /**
         * Crank-Nicolson step done as a column pass and then a row pass, each line weighting the
         * cell by 1 ± r and each neighbor by r/2. With DELTAT = 0.001 that gives a0 = 1.1, a1 =
         * -0.05, a0r = 0.9 and a1r = 0.05.
         */
        void cn(){
            count = count + 1;
            dumax = 0.0;
            j = 1;
            while(j < nmax-1){
                a0 = 1.0 + DELTAT/DELTAXSQ; a1 = -0.5*DELTAT/DELTAXSQ;
                a0r = 1.0 - DELTAT/DELTAXSQ; a1r = -a1;
                // End cells have one neighbor, so each solve covers all nmax cells as if the
                // outside neighbor were zero; unlike the other schemes, this one rewrites edge
                // cells, though never corners.
                rs[0] = a0r*u[0][j] + a1r*u[1][j];
                rs[nmax-1] = a1r*u[nmax-2][j] + a0r*u[nmax-1][j];
                i = 1;
                while(i < nmax-1){
                    rs[i] = a1r*u[i-1][j] + a0r*u[i][j] + a1r*u[i+1][j];
                    i++;
                }
                // The right side already holds the old column values, so overwriting u afterward
                // is safe.
                tred();                
                i = 0;
                while(i < nmax){
                    duij = Math.abs(xsol[i] - u[i][j]);
                    // With ivalues nonzero the center cell is left out, so a held source does not
                    // keep dumax large.
                    if(!((ivalues != 0) && (i == nmax/2) && (j == nmax/2)))
                        if(duij > dumax)dumax = duij;
                    i++;
                }  
                i = 0;
                while(i < nmax){
                    u[i][j] = xsol[i];
                    i++;
                }                 
                j++;
            }
            i = 1;
            while(i < nmax-1){
                a0 = 1.0 + DELTAT/DELTAXSQ; a1 = -0.5*DELTAT/DELTAXSQ;
                a0r = 1.0 - DELTAT/DELTAXSQ; a1r = -a1;
                rs[0] = a0r*u[i][0] + a1r*u[i][1];
                rs[nmax-1] = a1r*u[i][nmax-2] + a0r*u[i][nmax-1];
                j = 1;
                while(j < nmax-1){
                    rs[j] = a1r*u[i][j-1] + a0r*u[i][j] + a1r*u[i][j+1];
                    j++;
                }
                tred();                
                // Only interior cells count toward dumax here, though the loop below writes the
                // whole row, edges included.
                j = 1;
                while(j < nmax-1){
                    duij = Math.abs(xsol[j] - u[i][j]);
                    if(!((ivalues != 0) && (i == nmax/2) && (j == nmax/2)))
                        if(duij > dumax)dumax = duij;
                    j++;
                }  
                j = 0;
                while(j < nmax){
                    u[i][j] = xsol[j];
                    j++;
                }
                // Pins the center back to 5.0 when the source option is on; the column pass does
                // not reset it.
                if(ivalues == 1)u[nmax/2][nmax/2] = 5.0;
                i++;
            }            
        }        
        /**
         * Fully implicit step, again a column pass followed by a row pass, each line solved with
         * a0 = 1 + 2r and a1 = -r, which is 1.2 and -0.1 for DELTAT = 0.001. Only interior cells
         * are rewritten, so edges keep their current values.
         */
        void implicit(){
            count = count + 1;
            dumax = 0.0;
            j = 1;
            while(j < nmax-1){
                a0 = 1.0 + 2.0*DELTAT/DELTAXSQ; a1 = -DELTAT/DELTAXSQ;
                // The backward sweep builds alpha and beta so that u[i+1][j] = alpha[i]*u[i][j] +
                // beta[i], reading only old column values, because nothing is overwritten until
                // the loop below.
                alpha[nmax-1] = 0.0; beta[nmax-1] = u[nmax-1][j];
                i = nmax-2;
                while(i >= 0){
                    // gam1 is minus the reciprocal of the pivot left after eliminating the cell
                    // below.
                    gam1 = -1.0/(a0 + a1*alpha[i+1]);
                    alpha[i] = gam1*a1;
                    beta[i] = gam1*(a1*beta[i+1] - u[i+1][j]);
                    i--;
                }
                // Forward substitution starts from u[0][j], which this method never rewrites, and
                // feeds each freshly computed cell into the next, as the recurrence needs.
                i = 1;
                while(i < nmax-1){
                    // duij holds the old value first and then becomes the change.
                    duij = u[i][j];
                    u[i][j] = alpha[i-1]*u[i-1][j] + beta[i-1];
                    duij = Math.abs(duij - u[i][j]);
                    if(!((ivalues != 0) && (i == nmax/2) && (j == nmax/2)))
                        if(duij > dumax)dumax = duij;
                    i++;
                }                
                j++;
            }
            i = 1;
            while(i < nmax-1){
                a0 = 1.0 + 2.0*DELTAT/DELTAXSQ; a1 = -DELTAT/DELTAXSQ;
                // beta starts from the row's boundary cell u[i][nmax-1].
                alpha[nmax-1] = 0.0; beta[nmax-1] = u[i][nmax-1];
                j = nmax-2;
                while(j >= 0){
                    gam1 = -1.0/(a0 + a1*alpha[j+1]);
                    alpha[j] = gam1*a1;
                    beta[j] = gam1*(a1*beta[j+1] - u[i][j+1]);
                    j--;
                }
                j = 1;
                while(j < nmax-1){
                    duij = u[i][j];
                    u[i][j] = alpha[j-1]*u[i][j-1] + beta[j-1];
                    duij = Math.abs(duij - u[i][j]);
                    if(!((ivalues != 0) && (i == nmax/2) && (j == nmax/2)))
                        if(duij > dumax)dumax = duij;
                    j++;
                }                
                i++;
            }
            // The source is pinned only after both passes, so the row pass uses whatever the
            // column pass left at the center.
            if(ivalues == 1)u[nmax/2][nmax/2] = 5.0;
        }        
        /**
         * Forward-Euler step of the five-point Laplacian over interior cells; edges keep their
         * values.
         */
        public void explicit(){
            count = count + 1;
            i = 1;
            while(i < nmax-1){
                j = 1;
                while(j < nmax-1){
                    // The scale 0.25*DELTAT/DELTAXSQ is 0.025 at the default step, so a cell keeps
                    // 0.9 of its old value plus 0.025 of each neighbor. That own weight, 1 -
                    // DELTAT/DELTAXSQ, turns negative once DELTAT exceeds 0.01.
                    du[i][j] = (u[i+1][j] + u[i-1][j] + u[i][j+1] + u[i][j-1] - 4.0*u[i][j])*0.25*DELTAT/DELTAXSQ;
                    j = j + 1;
                }
                i = i + 1;
            }   
            dumax = 0.0;
            csmax = 0.0;
            i = 0;
            while(i < nmax){j = 0;
                while(j < nmax){
                    checksum[i][j] = 0.0;
                    j++;
                }
                i++;
            }
            // Increments are applied only after all are computed, so each new value depends on old
            // neighbors alone.
            i = 1;
            while(i < nmax-1){
                j = 1;
                while(j < nmax-1){
                    ddu = Math.abs(du[i][j]);
                    u[i][j] = u[i][j] + du[i][j];
                    if(!((ivalues != 0) && (i == nmax/2) && (j == nmax/2)))
                        if(ddu > dumax)dumax = ddu;
                    j = j + 1;
                }
                i = i + 1;
            }       
            if(ivalues == 1)u[nmax/2][nmax/2] = 5.0;
        }
        @Override
        public void paintComponent(Graphics g){
            super.paintComponent(g);
            // The label is set before stepping, so it shows the previous step's change; on the
            // first paint dumax is 0 and the label reads -Infinity.
            jLabel1.setText(""+Math.log10(dumax));
            w_h = 400;
            
            // Painting advances the simulation, so any repaint, not only a timer tick, runs one
            // more step.
            if(selector == 0)explicit();
            if(selector == 1)implicit();
            if(selector == 2)cn();
            i = 0;
            while(i < nmax){
                j = 0;
                // Each row is drawn as nmax-1 segments joining column j to j+1.
                while(j < nmax-1){
                    // Black where u is positive, red where it is zero or negative, so the flat
                    // zero plane draws red.
                    color = u[i][j] > 0.0?1:2;
                    // Oblique view: row i is shifted right by i/2 (integer division, so once every
                    // second row) and up by i, and height is u times 30. The center at u = 5 gives
                    // x1 = 75 and y1 = 200, that is pixel x 225 and y 400 - 600 = -200, above the
                    // panel's top.
                    x1 = j + i/2;y1 = i + 30.0*u[i][j];
                    x2 = j + 1 + i/2;y2 = i + 30.0*u[i][j+1];
                    int ix1 = (int)(x1*window_w);
                    // Screen y grows downward, so scaled heights are subtracted from the baseline
                    // w_h.
                    int iy1 = w_h - (int)(y1*window_w);
                    int ix2 = (int)(x2*window_w);
                    int iy2 = w_h - (int)(y2*window_w);
                    if(color == 1)g.setColor(Color.black);
                    if(color == 2)g.setColor(Color.red);
                    g.drawLine(ix1,iy1,ix2,iy2);
                    j = j + 1;
                }
                i = i + 1;
            }
        }
    } 
}
