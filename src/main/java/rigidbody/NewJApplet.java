/*
 * Simulates a rigid body with diagonal inertia that carries a fixed dipole in a uniform field, and
 * animates the body's axes in a Swing applet. init builds the form on the event thread, starts a
 * Swing timer, sets the starting inertia, angular momentum and field, and calls initialize to
 * reset the orientation. On each timer tick, actionPerformed repaints the inner myPanel. Its
 * paintComponent calls iterate to advance STEPSIZE integration steps, then draws the axes and
 * writes the energies, momentum and angular velocity into labels. All simulation state lives in
 * fields of the outer class that these methods share, and the Start button rereads the text fields
 * and calls initialize to begin a new run.
 */
package rigidbody;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * The applet is also the timer's listener, so actionPerformed runs on the Swing event thread for
 * every tick.
 */
public class NewJApplet extends JApplet implements ActionListener {
    /**
     * Repeating Swing timer that drives the animation; actionPerformed restarts it on every tick.
     */
    Timer timer;
    /**
     * Integration time step dt; initialize derives tst2 and the run length from it, so any change
     * must be followed by initialize.
     */
    double tstep=0.001;
    /**
     * Integration steps run per repaint, so one tick advances STEPSIZE*tstep time units, 0.01 with
     * the defaults.
     */
    int STEPSIZE=10;
    /**
     * Simulated time a run lasts; with the defaults, iterations is 1 + 500/(0.001*10) = 50001
     * ticks.
     */
    double TOTAL_TIME=500.0;
    double maxdev=100.0;
    /**
     * a_mat maps body-frame vectors to the space frame, so its columns are the body axes in space
     * coordinates and its transpose maps space to body; i_tens holds only diagonal principal
     * moments, which iterate divides by.
     */
    double a_mat[][],i_tens[][],w_mat[][],a_mat_der[][],w_mat_b[][];
    double a_inv_der[][],wat_der_b[][],a_mat_der2[][],t_mat[][],r_vec[];
    /**
     * Names ending in _b are body-frame vectors; l_vec is angular momentum in the space frame,
     * p_vec_b is the fixed dipole in the body frame and p_vec is its space-frame image.
     */
    double l_vec[],w_vec[],l_vec_b[],w_vec_b[],w_der_b[],p_vec[],dL_b[],p_vec_b[];
    /**
     * ekin, epot and deta hold the last step's kinetic energy, potential energy and det(a_mat) for
     * display; tst2 is tstep*tstep/2, and iterations is the tick count at which actionPerformed
     * stops repainting.
     */
    double sum,ekin,deta,dett,w_b_sq,time_now,iterations,tst2,epot,denom;
    /**
     * Fx, Fy, Fz is the uniform field; dLx..dLz is the torque p x F before a step and dLx1..dLz1
     * the torque after it, and their mean advances l_vec.
     */
    double Fx,Fy,Fz,dLx,dLy,dLz,dLx1,dLy1,dLz1;
    /**
     * The loop counters are fields shared by init, initialize and iterate; outer_loop counts ticks
     * since the last initialize.
     */
    int outer_loop,i,j,k,step;
    DecimalFormat df;

    /**
     * @see java.applet.Applet#init().
     */
    @Override public void init() {
        // The form is built on the event thread with invokeAndWait, so every component exists
        // before the lines below set their texts; a failure is only printed and init carries on.
        try {
            EventQueue.invokeAndWait(new Runnable() {
                @Override public void run() {
                    initComponents();
                }
            });
        } catch (Exception ex) {
           ex.printStackTrace();
       }
       // A 1 ms first delay starts ticking at once; actionPerformed then raises the initial delay
       // to 10 ms and restarts the timer, which spaces the later ticks.
       timer=new Timer(1,this);
       timer.setInitialDelay(1);
       timer.start();
       // These texts replace the placeholders set in initComponents and show the starting values
       // that the Start button will parse again.
       jTextField1.setText(""+tstep);
       a_mat=new double[3][3];
       i_tens = new double[3][3];  //rotational tensor of inertia
       w_mat = new double[3][3];   //spin rotation matrix
       a_mat_der = new double[3][3];
       w_mat_b = new double[3][3]; //spin rotation matrix in body frame
       a_inv_der = new double[3][3];
       wat_der_b = new double[3][3];
       a_mat_der2 = new double[3][3];
       t_mat = new double[3][3];
       r_vec  = new double[3];
       l_vec = new double[3];
       w_vec = new double[3];
       l_vec_b = new double[3];
       w_vec_b = new double[3];
       w_der_b = new double[3];
       p_vec = new double[3];
       dL_b = new double[3];
       p_vec_b =new double[3] ;
       df = new DecimalFormat("0.000000") ;
       // The inertia tensor is kept diagonal: only the three diagonal entries are set here and by
       // the Start button, and iterate reads only those.
       for(i=0;i<3;i++) {
           for(j=0;j<3;j++){
               i_tens[i][j]=0.0;
             }
        }
        i_tens[0][0]=1.; i_tens[1][1]=2.; i_tens[2][2]=3.;
        // Starting angular momentum is (1,1,1) and the field points along z; with the identity
        // orientation, body omega is L_i/I_i = (1, 0.5, 0.333).
        l_vec[0]=1.; l_vec[1]=1.; l_vec[2]=1.;
        Fx=0.;   Fy=0.; Fz=1.0;
        // initialize resets orientation and counters but leaves l_vec, the field and the inertia
        // as set above.
        initialize();
        jTextField2.setText(""+l_vec[0]);
        jTextField3.setText(""+l_vec[1]);
        jTextField4.setText(""+l_vec[2]);
        jTextField5.setText(""+Fx);
        jTextField9.setText(""+Fy);
        jTextField10.setText(""+Fz);
        jTextField6.setText(""+i_tens[0][0]);
        jTextField7.setText(""+i_tens[1][1]);
        jTextField8.setText(""+i_tens[2][2]);
    }

    @Override
    public void destroy() {
        // Stops the timer so no further ticks repaint the panel.
        timer.stop();
    }

    /**
     * Resets orientation, dipole, run length and tick counter for a new run; l_vec, the field and
     * the inertia are left as the caller set them.
     */
    public void initialize() {
      // Identity orientation: the body and space frames start aligned, so p_vec starts equal to
      // p_vec_b.
      for(i=0;i<3;i++)
        for(j=0;j<3;j++)
        a_mat[i][j]=(i==j)?1:0;            // initial transf-matrix
        // The dipole is fixed with unit length along body x; iterate only reads p_vec_b and never
        // writes it.
        p_vec_b[0]=1.0;p_vec_b[1]=0.0;p_vec_b[2]=0.0;
        w_mat[0][0]=0.;w_mat[1][1]=0.;w_mat[2][2]=0.;
        // Ticks needed to cover TOTAL_TIME, since each tick runs STEPSIZE steps of tstep; e.g.
        // tstep 0.002 gives 1 + 500/0.02 = 25001. A tstep of zero makes this Infinity, so the run
        // does not end, and a negative tstep makes it negative, so no tick repaints.
        iterations=1.+TOTAL_TIME/(tstep*STEPSIZE);
        outer_loop=0;
        // tst2 = dt^2/2 feeds the second-order terms of the rotation update in iterate, so it must
        // be recomputed whenever tstep changes.
        tst2=tstep*tstep*0.5;
        dLx=0.; dLy=0.;
    }

     @Override
    public void actionPerformed(ActionEvent e){
        // Once outer_loop reaches iterations, the panel is not repainted and the timer is not
        // restarted. The timer keeps repeating, though, so after the Start button resets
        // outer_loop through initialize, the next tick repaints again.
        if(outer_loop>=iterations) return;
        // Repainting is what advances the simulation: paintComponent calls iterate, so each tick,
        // and any other repaint of the panel, adds STEPSIZE steps.
        jPanel1.repaint();
        // restart applies the new 10 ms initial delay, so the next tick follows this one after
        // that delay rather than the 1 ms repeat delay.
        timer.setInitialDelay(10);
        timer.restart();
    }

     /**
     * This method is called from within the init() method to
     * initialize the form.
     */
    private void initComponents() {

      // Builds and lays out the form: jPanel2 holds the input fields, result labels and energy
      // bars, and jPanel1 is the drawing panel.
      jPanel2 = new JPanel();
        jButton1 = new JButton();
        jTextField1 = new JTextField();
        jTextField2 = new JTextField();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jTextField3 = new JTextField();
        jTextField4 = new JTextField();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jTextField5 = new JTextField();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        jLabel9 = new JLabel();
        jLabel10 = new JLabel();
        jLabel11 = new JLabel();
        jLabel12 = new JLabel();
        jTextField6 = new JTextField();
        jTextField7 = new JTextField();
        jTextField8 = new JTextField();
        jLabel13 = new JLabel();
        jLabel14 = new JLabel();
        jLabel15 = new JLabel();
        jProgressBar1 = new JProgressBar();
        jProgressBar2 = new JProgressBar();
        jLabel16 = new JLabel();
        jLabel17 = new JLabel();
        jLabel18 = new JLabel();
        jTextField9 = new JTextField();
        jTextField10 = new JTextField();
        jLabel19 = new JLabel();
        jLabel20 = new JLabel();
        // jPanel1 is the inner myPanel, so its repaints run the integration.
        jPanel1 = new myPanel();
        jLabel21 = new JLabel();

        jButton1.setText("Start");
        // Start is wired through a mouse listener, so only mouse clicks on it begin a new run.
        jButton1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                jButton1MouseClicked(evt);
            }
        });

        // The placeholder texts below are overwritten in init with the current values.
        jTextField1.setText("jTextField1");

        jTextField2.setText("jTextField2");
        jTextField2.setMinimumSize(new Dimension(60, 18));
        jTextField2.setPreferredSize(new Dimension(60, 18));

        jLabel1.setText("jLabel1");

        jLabel2.setText("jLabel2");

        jTextField3.setText("jTextField3");
        jTextField3.setMinimumSize(new Dimension(60, 18));
        jTextField3.setPreferredSize(new Dimension(60, 18));

        jTextField4.setText("jTextField4");
        jTextField4.setMinimumSize(new Dimension(60, 18));
        jTextField4.setPreferredSize(new Dimension(60, 18));

        jLabel3.setText("jLabel3");

        jLabel4.setText("jLabel4");

        jTextField5.setText("jTextField5");

        jLabel5.setText("jLabel5");

        jLabel6.setText("jLabel6");

        jLabel7.setText("jLabel7");

        jLabel8.setText("timestep");

        jLabel9.setText("Fx");

        jLabel10.setText("Lx");

        jLabel11.setText("Ly");

        jLabel12.setText("Lz");

        jTextField6.setText("jTextField6");

        jTextField7.setText("jTextField7");

        jTextField8.setText("jTextField8");

        jLabel13.setText("Ix");

        jLabel14.setText("Iy");

        jLabel15.setText("Iz");

        jLabel16.setText("kinetic");

        jLabel17.setText("potential");

        jLabel18.setText("jLabel18");

        jTextField9.setText("jTextField9");

        jTextField10.setText("jTextField10");

        jLabel19.setText("Fy");

        jLabel20.setText("Fz");

        // GroupLayout for the control panel; sizes and gaps are fixed pixel values.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, 396, Short.MAX_VALUE)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel13)
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jProgressBar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jProgressBar2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGap(4, 4, 4)
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabel17)
                                    .addComponent(jLabel16)))
                        .addGroup(jPanel2Layout.createSequentialGroup()
                            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jTextField6, 0, 1, Short.MAX_VALUE)
                                .addComponent(jTextField2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jLabel10)
                                .addComponent(jTextField5, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel9))
                            .addGap(45, 45, 45)
                            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jTextField7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jTextField3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel11)
                                .addComponent(jLabel14)
                                .addComponent(jTextField9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel19))
                            .addGap(42, 42, 42)
                            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jLabel20)
                                .addComponent(jLabel15)
                                .addComponent(jTextField8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addComponent(jTextField10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jTextField4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addComponent(jLabel12)))
                        .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 146, GroupLayout.PREFERRED_SIZE)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                            .addGap(80, 80, 80)
                            .addComponent(jLabel8)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, 116, GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanel2Layout.createSequentialGroup()
                            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(jLabel5, GroupLayout.DEFAULT_SIZE, 111, Short.MAX_VALUE)
                                .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(jButton1, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE)
                                .addGroup(GroupLayout.Alignment.LEADING, jPanel2Layout.createSequentialGroup()
                                    .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                        .addComponent(jLabel6, GroupLayout.DEFAULT_SIZE, 111, Short.MAX_VALUE)
                                        .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                    .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel18, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE))))))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );

        // All nine numeric input fields share one width, and the six Lx..Lz and Ox..Oz result
        // labels share another.
        jPanel2Layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jTextField10, jTextField2, jTextField3, jTextField4, jTextField5, jTextField6, jTextField7, jTextField8, jTextField9});

        jPanel2Layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jLabel1, jLabel18, jLabel3, jLabel5, jLabel6, jLabel7});

        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel9)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextField5, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(24, 24, 24)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel8))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel20)
                            .addComponent(jLabel19))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jTextField9, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jTextField10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel10)
                    .addComponent(jLabel11)
                    .addComponent(jLabel12))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jTextField4, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jTextField2, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jTextField3, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel13)
                    .addComponent(jLabel14)
                    .addComponent(jLabel15))
                .addGap(3, 3, 3)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextField6, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextField7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextField8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 31, Short.MAX_VALUE)
                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jProgressBar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel16))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jProgressBar2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel17))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel4)
                .addGap(35, 35, 35)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel7)
                    .addComponent(jLabel6))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(jLabel18)
                    .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addGap(23, 23, 23)
                .addComponent(jButton1)
                .addContainerGap())
        );

        // The same input fields share one height; the Lx/Ly/Lz labels and the Ox/Oy/Oz labels are
        // each linked in height as rows.
        jPanel2Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jTextField10, jTextField2, jTextField3, jTextField4, jTextField5, jTextField6, jTextField7, jTextField8, jTextField9});

        jPanel2Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel5, jLabel6, jLabel7});

        jPanel2Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel1, jLabel18, jLabel3});

        // Double buffering is off for the drawing panel; paintComponent clears its area before
        // drawing.
        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        jPanel1.setDoubleBuffered(false);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // These gaps give the drawing panel a preferred size of 429 by 363 pixels, which fits the
        // axes drawn around (200,200).
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 429, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 363, Short.MAX_VALUE)
        );

        // Caption for the blue line, which paintComponent draws along the body x axis where
        // p_vec_b points.
        jLabel21.setText("dipole moment along x-axis (blue)");

        // Places the drawing panel with its caption on the left and the control panel on the
        // right.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(36, 36, 36)
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(59, 59, 59)
                        .addComponent(jLabel21, GroupLayout.PREFERRED_SIZE, 365, GroupLayout.PREFERRED_SIZE)))
                .addGap(40, 40, 40)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(23, 23, 23)
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel21))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(43, Short.MAX_VALUE))
        );
    }

    /**
     * Reads every input from the form and starts a new run from the identity orientation with the
     * parsed momentum, field and inertia.
     */
    private void jButton1MouseClicked(MouseEvent evt) {
        // Each field is parsed in turn. Text that does not parse throws NumberFormatException, so
        // the fields before it stay applied and initialize() is not run. The time step is set only
        // with initialize(), which derives tst2 and iterations from it.
        double ts=Double.parseDouble(jTextField1.getText());
        l_vec[0]= Double.parseDouble(jTextField2.getText());
        l_vec[1]= Double.parseDouble(jTextField3.getText());
        l_vec[2]= Double.parseDouble(jTextField4.getText());
        Fx=Double.parseDouble(jTextField5.getText());
        Fy=Double.parseDouble(jTextField9.getText());
        Fz=Double.parseDouble(jTextField10.getText());
        // A zero inertia entry is ignored and the previous value kept, because iterate divides by
        // each diagonal entry; NaN also fails this test, while negative values are accepted.
        double d= Double.parseDouble(jTextField6.getText());
        if(Math.abs(d)>0.) i_tens[0][0]=d;
        d=Double.parseDouble(jTextField7.getText());
        if(Math.abs(d)>0.) i_tens[1][1]=d;
        d=Double.parseDouble(jTextField8.getText());
        if(Math.abs(d)>0.) i_tens[2][2]=d;
        tstep=ts;
        // initialize also resets outer_loop, so repainting resumes even after a finished run.
        initialize();
    }

/**
 * Drawing panel that also owns the integrator: each paint advances the body and then draws its
 * axes, so drawing and simulation stay in step on the event thread.
 */
public class myPanel extends JPanel {

    /**
     * Runs STEPSIZE steps. Each step maps angular momentum into the body frame, gets omega and its
     * rate from Euler's equations, and moves omega half a step. A Cayley rotation built from that
     * omega then turns a_mat, and l_vec is advanced by the mean of the dipole torque before and
     * after the turn.
     */
    public void iterate(){
        // Tick counter that actionPerformed compares against iterations.
        outer_loop++;
        for(step=0;step<STEPSIZE;step++){
          // The space-to-body mapping uses the transpose of a_mat: L_b[i] is the sum over k of
          // a_mat[k][i]*L[k].
          for(i=0;i<3;i++){                                         //L -> Lbody
           l_vec_b[i]=a_mat[0][i]*l_vec[0]
           +a_mat[1][i]*l_vec[1]
           +a_mat[2][i]*l_vec[2];
           }

           // With a diagonal tensor, body omega is L_b divided by each principal moment; e.g.
           // L_b=(1,1,1) with I=(1,2,3) gives (1, 0.5, 0.333).
           for(i=0;i<3;i++){
               w_vec_b[i]=l_vec_b[i]/i_tens[i][i];
           }
            // Cross-product matrix of omega, so w_mat_b times v equals omega x v; its diagonal is
            // never written and stays at the 0.0 it was allocated with.
            w_mat_b[0][1]=-w_vec_b[2];w_mat_b[0][2]=w_vec_b[1];
            w_mat_b[1][0]=w_vec_b[2];w_mat_b[1][2]=-w_vec_b[0];
            w_mat_b[2][0]=-w_vec_b[1];w_mat_b[2][1]=w_vec_b[0];

              // Dipole in space coordinates before the rotation, used for the starting torque.
              for(i=0;i<3;i++) {
                   p_vec[i]=a_mat[i][0]*p_vec_b[0]
                   +a_mat[i][1]*p_vec_b[1]
                   +a_mat[i][2]*p_vec_b[2];
               }
            // Torque of the field on the dipole, p x F; e.g. p=(1,0,0) with F=(0,0,1) gives
            // (0,-1,0).
            dLx=p_vec[1]*Fz-p_vec[2]*Fy;
            dLy=p_vec[2]*Fx-p_vec[0]*Fz;
            dLz=p_vec[0]*Fy-p_vec[1]*Fx;

            for(i=0;i<3;i++){

                // sum becomes component i of omega x L_b, through the cross-product matrix.
                sum=0;
                for(k=0;k<3;k++){
                sum=sum+w_mat_b[i][k]*l_vec_b[k];
            }
            dL_b[0]=a_mat[0][0]*dLx+a_mat[1][0]*dLy+a_mat[2][0]*dLz;       //dL to body frame as well
            dL_b[1]=a_mat[0][1]*dLx+a_mat[1][1]*dLy+a_mat[2][1]*dLz;
            dL_b[2]=a_mat[0][2]*dLx+a_mat[1][2]*dLy+a_mat[2][2]*dLz;
            // Euler's equations: the body-frame torque minus w x L_body, divided by the principal
            // moment, is the rate of change of omega.
            w_der_b[i]=(-sum+dL_b[i])/i_tens[i][i];
           }

           // Omega moves half a step, to the midpoint value the rotation update uses. It is
           // recomputed from l_vec at the top of the next step, so this value only feeds the
           // rotation, ekin and the displayed omega.
           for(i=0;i<3;i++){
               w_vec_b[i]=w_vec_b[i]+w_der_b[i]*tstep*0.5;
           }

            // t_mat and denom form the Cayley transform R = (I + W dt/2)(I - W dt/2)^-1 of the
            // midpoint omega, written as (I + t_mat)/denom. Diagonal entries are (w_i^2 minus the
            // other squares)*dt^2/4, and off-diagonal entries are +-w*dt + w_i*w_j*dt^2/2. R is
            // orthogonal for any omega, so a_mat stays a rotation apart from rounding.
            t_mat[0][0]=(w_vec_b[0]*w_vec_b[0]-w_vec_b[1]*w_vec_b[1]-w_vec_b[2]*w_vec_b[2])*tst2*0.5;
           t_mat[1][1]=(-w_vec_b[0]*w_vec_b[0]+w_vec_b[1]*w_vec_b[1]-w_vec_b[2]*w_vec_b[2])*tst2*0.5;
           t_mat[2][2]=(-w_vec_b[0]*w_vec_b[0]-w_vec_b[1]*w_vec_b[1]+w_vec_b[2]*w_vec_b[2])*tst2*0.5;

           t_mat[0][1]=-w_vec_b[2]*tstep+w_vec_b[0]*w_vec_b[1]*tst2;
           t_mat[1][0]=w_vec_b[2]*tstep+w_vec_b[0]*w_vec_b[1]*tst2;
           t_mat[0][2]=w_vec_b[1]*tstep+w_vec_b[0]*w_vec_b[2]*tst2;
           t_mat[2][0]=-w_vec_b[1]*tstep+w_vec_b[0]*w_vec_b[2]*tst2;
           t_mat[1][2]=-w_vec_b[0]*tstep+w_vec_b[1]*w_vec_b[2]*tst2;
           t_mat[2][1]=w_vec_b[0]*tstep+w_vec_b[1]*w_vec_b[2]*tst2;

           // denom = 1 + |w|^2 dt^2/4; for omega (0,0,1) and dt 0.001, R[0][0] = (1 - 2.5e-7)/(1 +
           // 2.5e-7) and R[1][0] = 0.001/(1 + 2.5e-7), about the cosine and sine of a 0.001 rad
           // turn about z.
           denom=1.0+(w_vec_b[0]*w_vec_b[0]+w_vec_b[1]*w_vec_b[1]+w_vec_b[2]*w_vec_b[2])*tst2*0.5;

           // Multiplying on the right applies the turn in body coordinates, matching the
           // body-frame omega: a_mat_der = a_mat * t_mat.
           for(i=0;i<3;i++)
                for(j=0;j<3;j++){
                    sum=0.0;
                    for(k=0;k<3;k++)
                        sum=sum+a_mat[i][k]*t_mat[k][j];
                    a_mat_der[i][j]=sum;      //a_mat - transform from body frame to space frame
                }
           
           // a_mat becomes (a_mat + a_mat*t_mat)/denom = a_mat*R; a_mat_der has to be complete
           // first because it is built from the old a_mat.
           for(i=0;i<3;i++)
                for(j=0;j<3;j++){
                    a_mat[i][j]=(a_mat[i][j]+a_mat_der[i][j])/denom;
                }

           for(i=0;i<3;i++){
                  t_mat[i][i] += 1.0;
           }
           // Determinant of the new a_mat, shown as Det; for a rotation it is 1, so its distance
           // from 1 shows accumulated rounding.
           deta = deter3(a_mat);

            // The dipole is recomputed with the rotated a_mat, so the second torque is the
            // end-of-step value.
            for(i=0;i<3;i++) {                          //dipole moment
                p_vec[i]=a_mat[i][0]*p_vec_b[0]
                +a_mat[i][1]*p_vec_b[1]
                +a_mat[i][2]*p_vec_b[2];
            }

           dLx1=p_vec[1]*Fz-p_vec[2]*Fy;
           dLy1=p_vec[2]*Fx-p_vec[0]*Fz;
           dLz1=p_vec[0]*Fy-p_vec[1]*Fx;

           // Trapezoidal rule: l_vec gains dt times the mean of the torques before and after the
           // rotation.
           l_vec[0]=l_vec[0]+(dLx1+dLx)*0.5*tstep;
           l_vec[1]=l_vec[1]+(dLy1+dLy)*0.5*tstep;
           l_vec[2]=l_vec[2]+(dLz1+dLz)*0.5*tstep;

           // Kinetic energy is the sum of I_i*w_i^2/2 over the midpoint body omega; with
           // w_b=(1,0.5,0.333) and I=(1,2,3) it is about 0.917.
           ekin=0;

           for(i=0;i<3;i++){
               ekin=ekin+0.5*w_vec_b[i]*w_vec_b[i]*i_tens[i][i];
           }

           // Potential energy of the dipole in the field, -p.F; it starts at 0, where p=(1,0,0) is
           // perpendicular to F=(0,0,1), and reaches -|F| when p lines up with F.
           epot=-p_vec[0]*Fx-p_vec[1]*Fy-p_vec[2]*Fz;
           time_now=(double)outer_loop*STEPSIZE*tstep;

//           evaluate omega in space frame

           for(i=0;i<3;i++) {                          //w
                // Space-frame omega from the body omega through a_mat; only the last step's value
                // reaches the Ox/Oy/Oz labels.
                w_vec[i]=a_mat[i][0]*w_vec_b[0]
                +a_mat[i][1]*w_vec_b[1]
                +a_mat[i][2]*w_vec_b[2];
           }
        }
    }

  /**
   * Determinant of a 3x3 matrix by the rule of Sarrus; the identity gives 1.
   */
  public double deter3(double m[][]) {
    double d;
    d = m[0][0]*m[1][1]*m[2][2] + m[0][1]*m[1][2]*m[2][0]
      + m[0][2]*m[1][0]*m[2][1] - m[0][2]*m[1][1]*m[2][0]
      - m[0][1]*m[1][0]*m[2][2] - m[0][0]*m[1][2]*m[2][1];
    return d;
  }

    @Override
  public void paintComponent(Graphics g){
    super.paintComponent(g);
    // Clears a fixed 500 by 700 pixel region from the top-left corner before drawing.
    g.clearRect(0,0,500,700);
    // The simulation advances here, once per paint, before the labels and axes are updated from
    // the new state.
    iterate();

    jLabel2.setText("Det= "+deta);
    // Energies map onto the bars as value*10 + 50, truncated to int; e.g. ekin 0.917 gives 59 and
    // epot 0 gives 50. JProgressBar's default model spans 0 to 100 and clamps values outside it,
    // so only energies between -5 and 5 move a bar.
    jProgressBar1.setValue( (int) (ekin*10+50.) );
    jProgressBar2.setValue( (int) (epot*10+50.) );
    // Etot is ekin + epot from the same step, formatted to six decimals.
    jLabel4.setText("Etot="+df.format(epot+ekin));
    jLabel5.setText("Lx="+df.format(l_vec[0]));
    jLabel6.setText("Ly="+df.format(l_vec[1]));
    jLabel7.setText("Lz="+df.format(l_vec[2]));
    // The O labels show the space-frame omega.
    jLabel1.setText("Ox="+df.format(w_vec[0]));
    jLabel3.setText("Oy="+df.format(w_vec[1]));
    jLabel18.setText("Oz="+df.format(w_vec[2]));
    int ix0,ix1,ix2,iy0,iy1,iy2;
    // Each column of a_mat is a body axis in space coordinates; its x and y components times 100
    // give the screen projection, so a unit axis reaches at most 100 pixels from the centre and
    // its z component is dropped.
    ix0 = (int)(a_mat[0][0]*100.);iy0 = (int)(a_mat[1][0]*100.);
    ix1 = (int)(a_mat[0][1]*100.);iy1 = (int)(a_mat[1][1]*100.);
    ix2 = (int)(a_mat[0][2]*100.);iy2 = (int)(a_mat[1][2]*100.);
    g.setColor(Color.blue);
    // Each axis is drawn as a line through the centre (200,200) from minus to plus its projection;
    // e.g. the identity orientation draws the blue x axis from (100,200) to (300,200) and shrinks
    // the green z axis to a point.
    g.drawLine(200-ix0, 200-iy0, 200+ix0, 200+iy0);
    // The 8-pixel circles start 4 pixels before each end so they sit centred on it: an open circle
    // at the plus end of the dipole axis and a filled one at the minus end.
    g.drawOval(196+ix0, 196+iy0, 8,8);
    g.fillOval(196-ix0, 196-iy0, 8,8);
    // Red is the body y axis and green the body z axis, drawn the same way without end markers.
    g.setColor(Color.red);
    g.drawLine(200-ix1, 200-iy1, 200+ix1, 200+iy1);
    g.setColor(Color.green);
    g.drawLine(200-ix2, 200-iy2, 200+ix2, 200+iy2);
  }
}

    // Variables declaration - do not modify
    private JButton jButton1;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel2;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JProgressBar jProgressBar1;
    private JProgressBar jProgressBar2;
    private JTextField jTextField1;
    private JTextField jTextField10;
    private JTextField jTextField2;
    private JTextField jTextField3;
    private JTextField jTextField4;
    private JTextField jTextField5;
    private JTextField jTextField6;
    private JTextField jTextField7;
    private JTextField jTextField8;
    private JTextField jTextField9;
    // End of variables declaration
}
