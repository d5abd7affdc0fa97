/*
 * Computes the electrostatic potential of a charged sphere inside a dielectric on a cubic NSIZE³
 * grid, using successive over-relaxation, and plots the result as it converges. init builds the
 * Swing form, allocates the arrays and calls reset, which fills the grid with the sphere's
 * permittivity and charge and then a starting potential. A Swing timer then calls iterate once per
 * tick; each call makes one in-place sweep over the interior cells, records the largest change,
 * sums an energy and redraws an offscreen image. The image shows the potential along the centre
 * line and the convergence history. Slider releases store a new parameter and call reset, which
 * restarts the count. Loop indices such as i, j, k and l are shared fields, so methods that loop
 * must not run interleaved.
 */
import static java.lang.Math.abs;
import static java.lang.Math.log;
import static java.lang.Math.sqrt;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.Timer;

/**
 * All simulation state lives in instance fields shared by reset, the sphere builders and iterate;
 * iterate depends on set_variables having set grid, fac and hscale first.
 */
public class poissonapplet extends JApplet implements ActionListener {

    /**
     * Formats slider values for labels with two decimals and no forced integer digit, so 80 prints
     * as "80.00" and 0.5 as ".50".
     */
    DecimalFormat df;
    DecimalFormat df1;
    /**
     * Swing timer whose ticks drive iterate; its listener is this applet's actionPerformed.
     */
    Timer timer;
    Thread calculatorThread;
    /**
     * Drawing context of image; every plot is drawn here first and then copied to the panel in one
     * step.
     */
    Graphics2D gb; 
    BufferedImage image;   
    
    /**
     * NMAX fixes the allocated size of each array dimension, so NSIZE, the part of the grid in
     * use, must stay at or below it; the NSIZE slider's maximum is left at JSlider's default of
     * 100.
     */
    int NMAX=100;
    int NSIZE=100;
    /**
     * grid is the cell edge length, derived in set_variables as grid0*hscale*0.1 = 5/NSIZE. The
     * cube therefore always spans 5 length units, and only the resolution changes with NSIZE.
     */
    double grid0=0.1;
    double grid;
    /**
     * DK is the permittivity outside the sphere (cells fully inside get 1.0), kappa enters the
     * analytic estimate and shielding, omega is the over-relaxation factor, and radius is in the
     * same length units as grid.
     */
    double DK=80.,kappa=0.,omega=1.8,radius=0.25; 
    /**
     * Potential per cell, updated in place by iterate; index order is [x][y][z].
     */
    double [] [] [] U;
    /**
     * Relative permittivity per cell; boundary cells get a blend of 1 and DK.
     */
    double [] [] [] eps;
    /**
     * Charge per cell; sphere12 scales it so the whole sphere holds about one unit.
     */
    double [] [] [] qg;
    /**
     * 1 for cells fully or partly inside the sphere, 0 outside.
     */
    int [] [] [] inside;
    
    /**
     * Largest potential change of each sweep, indexed by sweep number, for the convergence plot;
     * 1000 slots cover sweeps 0..998.
     */
    double [] maxdev;
    /**
     * Potential along the centre x-line at reset time, drawn in blue as the reference curve.
     */
    double [] uzer;
    
    /**
     * Scratch values shared between methods: csum holds the total charge or energy sum, fac is the
     * charge scale factor, su is the relaxed target value, and smax is the largest change in the
     * current sweep.
     */
    double csum,vol,r,fac,su,se,smax;
    double e000,e100,e010,e001,em100,e0m10,e00m1;
    /**
     * loop counts completed sweeps. i, j, k, l, i1, jj1 and k1 are loop indices kept as fields, so
     * any method that loops overwrites them.
     */
    int ipp,loop,i_m,j_m,k_m,i,j,k,l,m,n,imax,i1,jj1,k1;
    double x,y,z,dx,dy,dz,q,shielding,hscale;
    /**
     * Selects the starting potential in reset: 0 starts from zero and 1 from the analytic
     * estimate.
     */
    int initial=0;
    
    
    
    /**
     * init runs in the applet's own thread. The form is built first on the event thread, then
     * arrays are allocated, reset fills them, and only then does the timer start, so iterate never
     * sees unallocated arrays.
     */
    @Override
     public void init() {
       //Invoke GUI in Swing's event dispatching thread
         try {
             // invokeAndWait blocks until initComponents has finished, so the components exist
             // before init_variables sets their values.
             EventQueue.invokeAndWait(new Runnable() {
                 @Override
                 public void run() {
                     initComponents();
                 }
             });
         } catch (Exception ex) {
             // A failure here is only printed, and init continues.
             ex.printStackTrace();
         }
         // Must follow initComponents because it sets slider values, and must precede reset
         // because set_variables uses df and the labels.
         init_variables();
         reset();
         
       //start timer
         timer = new Timer(10, this);
         // The first tick fires 10 ms after start; actionPerformed later cuts both delays to 1 ms.
         timer.setInitialDelay(10);
         timer.start();
      } 
     @Override
     public void destroy() {
         // Stopping the timer ends all further sweeps when the applet is torn down.
         timer.stop();
     }
     /**
      * Runs on the event thread for each timer tick and performs one sweep, so the form does not
      * respond while a sweep is running. iterate itself stops sweeping once loop reaches 999.
      */
     public void actionPerformed(ActionEvent e) {
         
         if (loop>1000) return;
         iterate();
         
         // Restarting with 1 ms delays makes the next sweep follow almost at once.
         timer.setInitialDelay(1);
         timer.setDelay(1);
         timer.restart();
     }
     
     /**
      * Panel whose paint redraws the last offscreen plot, so the picture survives a repaint
      * between sweeps.
      */
     public class myPanel extends JPanel {
         
       int iy0,iy1,ix0,ix1;
       double tscale;

       @Override
        public void paint(Graphics g) {
         Graphics2D g2 = (Graphics2D) g;
         // Clears the panel background before the image is drawn over it.
         super.paintComponent(g);
         
         
         
         g2.drawImage(image,0,0,null);
       }
       
    }
     
     
     /** This method is called from within the init() method to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds the controls. The sliders set DK, kappa, omega and NSIZE, the button restarts,
        // the combo box picks the starting potential, and the text area lists the sphere's cell
        // counts.
        jPanel1 = new myPanel();
        jLabel1 = new JLabel();
        jButton1 = new JButton();
        jSlider1 = new JSlider();
        jSlider2 = new JSlider();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jSlider3 = new JSlider();
        jLabel4 = new JLabel();
        jSlider4 = new JSlider();
        jComboBox1 = new JComboBox<>();
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 482, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 571, Short.MAX_VALUE)
        );

        jLabel1.setText("NSIZE");

        jButton1.setText("Restart");
        // The Restart button rebuilds the grid with the current parameters.
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        // Slider range 10..800 maps to DK 1.0..80.0 through the factor 0.1, so the default DK of
        // 80 sits at 800.
        jSlider1.setMaximum(800);
        jSlider1.setMinimum(10);
        jSlider1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent evt) {
                jSlider1MouseReleased(evt);
            }
        });
        jSlider1.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent evt) {
                jSlider1MouseDragged(evt);
            }
        });

        // Keeps JSlider's default range 0..100, which maps to kappa 0.0..10.0.
        jSlider2.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent evt) {
                jSlider2MouseReleased(evt);
            }
        });
        jSlider2.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent evt) {
                jSlider2MouseDragged(evt);
            }
        });

        jLabel2.setText("jLabel2");

        jLabel3.setText("jLabel3");

        // Range 100..200 maps to omega 1.00..2.00, the over-relaxation range.
        jSlider3.setMaximum(200);
        jSlider3.setMinimum(100);
        jSlider3.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent evt) {
                jSlider3MouseReleased(evt);
            }
        });
        jSlider3.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent evt) {
                jSlider3MouseDragged(evt);
            }
        });

        jLabel4.setText("jLabel3");

        // NSIZE slider from 20 up to the default maximum of 100, snapping to the 10-step ticks.
        // Its drag handler is empty, so the value only takes effect on release.
        jSlider4.setMajorTickSpacing(20);
        jSlider4.setMinimum(20);
        jSlider4.setMinorTickSpacing(10);
        jSlider4.setPaintLabels(true);
        jSlider4.setPaintTicks(true);
        jSlider4.setSnapToTicks(true);
        jSlider4.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent evt) {
                jSlider4MouseReleased(evt);
            }
        });
        jSlider4.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent evt) {
                jSlider4MouseDragged(evt);
            }
        });

        // Combo index 0 ("zero") and 1 ("guess") is copied directly into initial.
        jComboBox1.setModel(new DefaultComboBoxModel<>(new String[] { "zero", "guess" }));
        jComboBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBox1ActionPerformed(evt);
            }
        });

        jTextArea1.setColumns(20);
        jTextArea1.setRows(5);
        jScrollPane1.setViewportView(jTextArea1);

        jLabel5.setText("jLabel5");

        jLabel6.setText("initial values:");

        // Places the plot panel on the left, with the controls and the text area in a column to
        // its right.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(21, 21, 21)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 261, Short.MAX_VALUE)
                            .addComponent(jLabel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(layout.createSequentialGroup()
                                        .addGap(109, 109, 109)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                            .addComponent(jButton1)
                                            .addComponent(jLabel2)))
                                    .addGroup(layout.createSequentialGroup()
                                        .addGap(110, 110, 110)
                                        .addComponent(jLabel3))
                                    .addGroup(layout.createSequentialGroup()
                                        .addGap(114, 114, 114)
                                        .addComponent(jLabel4))
                                    .addGroup(layout.createSequentialGroup()
                                        .addGap(54, 54, 54)
                                        .addComponent(jSlider4, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE))
                                    .addGroup(layout.createSequentialGroup()
                                        .addGap(62, 62, 62)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                            .addComponent(jSlider2, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE)
                                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                .addComponent(jSlider1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 159, Short.MAX_VALUE)
                                                .addComponent(jSlider3, GroupLayout.Alignment.TRAILING, 0, 0, Short.MAX_VALUE))
                                            .addGroup(layout.createSequentialGroup()
                                                .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(118, 118, 118)
                        .addComponent(jLabel1)))
                .addContainerGap(308, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(21, 21, 21)
                .addComponent(jButton1)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(27, 27, 27)
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSlider1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(26, 26, 26)
                        .addComponent(jLabel3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSlider2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel4)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jSlider3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(32, 32, 32)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel6))
                        .addGap(34, 34, 34)
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSlider4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(50, 50, 50)
                        .addComponent(jLabel5)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 116, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Rebuilds the grid and the starting potential with the current parameters, restarting the
     * sweep count.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
       reset();
       loop=0;
    }//GEN-LAST:event_jButton1ActionPerformed

    private void jSlider1MouseDragged(MouseEvent evt) {//GEN-FIRST:event_jSlider1MouseDragged
    // While dragging, only the label changes; DK itself is set on release, so no reset happens
    // mid-drag.
    jLabel2.setText("DK="+df.format(jSlider1.getValue()*0.1));
    }//GEN-LAST:event_jSlider1MouseDragged

    private void jSlider1MouseReleased(MouseEvent evt) {//GEN-FIRST:event_jSlider1MouseReleased
      // Example: a slider value of 250 gives DK = 25.0, and the grid is rebuilt with that outside
      // permittivity.
      DK=jSlider1.getValue()*0.1;
        reset();
       loop=0;
    }//GEN-LAST:event_jSlider1MouseReleased

    private void jSlider2MouseReleased(MouseEvent evt) {//GEN-FIRST:event_jSlider2MouseReleased
       // Example: a slider value of 15 gives kappa = 1.5.
       kappa=(jSlider2.getValue()*0.1);
       reset();
       loop=0;
    }//GEN-LAST:event_jSlider2MouseReleased

    private void jSlider3MouseReleased(MouseEvent evt) {//GEN-FIRST:event_jSlider3MouseReleased
       // Example: a slider value of 180 gives omega = 1.80. reset also zeroes loop, so the
       // convergence plot restarts.
       omega=(jSlider3.getValue()*0.01);
       reset();
    }//GEN-LAST:event_jSlider3MouseReleased

    private void jSlider2MouseDragged(MouseEvent evt) {//GEN-FIRST:event_jSlider2MouseDragged
    jLabel3.setText("kappa="+df.format(jSlider2.getValue()*0.1));
    }//GEN-LAST:event_jSlider2MouseDragged

    private void jSlider3MouseDragged(MouseEvent evt) {//GEN-FIRST:event_jSlider3MouseDragged
    jLabel4.setText("omega="+df.format(jSlider3.getValue()*0.01));
    }//GEN-LAST:event_jSlider3MouseDragged

    private void jSlider4MouseReleased(MouseEvent evt) {//GEN-FIRST:event_jSlider4MouseReleased
         // NSIZE changes the resolution, not the physical box, because grid = 5/NSIZE is
         // recomputed in set_variables.
         NSIZE=jSlider4.getValue();
         reset();
       loop=0;
    }//GEN-LAST:event_jSlider4MouseReleased

    private void jSlider4MouseDragged(MouseEvent evt) {//GEN-FIRST:event_jSlider4MouseDragged
       
    }//GEN-LAST:event_jSlider4MouseDragged

    private void jComboBox1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jComboBox1ActionPerformed
       // Only stores the choice; the new starting potential takes effect at the next reset.
       initial=jComboBox1.getSelectedIndex();
    }//GEN-LAST:event_jComboBox1ActionPerformed
    

    // Variables declaration//GEN-BEGIN:variables
    private JButton jButton1;
    private JComboBox jComboBox1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JSlider jSlider1;
    private JSlider jSlider2;
    private JSlider jSlider3;
    private JSlider jSlider4;
    private JTextArea jTextArea1;
    // End of variables declaration//GEN-END:variables

    void init_variables() {
      // Arrays are sized to NMAX once, so NSIZE changes only use a smaller corner of them and
      // never reallocate.
      U=new double[NMAX][NMAX][NMAX];
      eps=new double[NMAX][NMAX][NMAX];
      qg=new double[NMAX][NMAX][NMAX];
      inside=new int[NMAX][NMAX][NMAX];
      uzer=new double[NMAX];
      maxdev=new double[1000];
      // The offscreen canvas is 550×650 pixels with a white background; iterate clears and redraws
      // it on every sweep.
      image=new BufferedImage(550,650,BufferedImage.TYPE_INT_RGB);
       
       gb=image.createGraphics();
       gb.setBackground(Color.white);
       gb.clearRect(0, 0, 550, 650);
       df=new DecimalFormat("##.00");
       // setValue does not fire the mouse listeners, so syncing the sliders to the defaults
       // triggers no reset here.
       jSlider2.setValue((int)(10.*kappa));
       jLabel3.setText("kappa="+df.format(kappa));
       jSlider3.setValue((int)(omega*100));
       jLabel4.setText("omega="+df.format(omega));
       jSlider1.setValue((int)(10.*DK));
       jLabel2.setText("DK="+df.format(DK));
       jSlider4.setValue(NSIZE); 
      
   }
   
   /**
    * Order matters: set_variables sets grid and fac and clears the arrays, sphere12 then needs
    * grid to place the sphere, and the starting potential is written last over the cleared U.
    */
   void reset(){
     set_variables();
     sphere12();
     if (initial==1) estimate(); else initialzero();
     loop=0;
     smax=1.0;
   }

         
   void set_variables(){
      // hscale is the number of pixels per cell on the x-axis. Example: NSIZE = 100 gives hscale =
      // 5 and grid = 0.05; NSIZE = 20 gives hscale = 25 and grid = 0.25.
      hscale=500.0/NSIZE;
      grid=(grid0*hscale)*0.1;
      jLabel1.setText("NSIZE , grid="+df.format(grid));
      // Scales the per-cell charge using the elementary charge and the vacuum permittivity,
      // divided by grid. For grid = 0.05 it is about 3619.
      fac=1.602176e-19*1.0e10/(8.8542e-12*grid);
      // Squared kappa in cell units. Example: kappa = 1 and grid = 0.05 give 0.0025.
      shielding=kappa*kappa*grid*grid; 
      // Clears only the NSIZE³ corner in use, resetting every cell to empty space with
      // permittivity DK.
      for (i=0;i<NSIZE;i++){
           for (j=0;j<NSIZE;j++){
              for (k=0;k<NSIZE;k++){
                        U[i][j][k]=0. ;
                        eps[i][j][k]=DK;
                        inside[i][j][k]=0;
                        qg[l][j][k]=0.0;
              }
            }
            smax=1.0;
     }
        // Reset to 1.0 so that stale deviations from an earlier run are never plotted as small
        // values.
        for(i=0;i<1000;i++)maxdev[i]=1.0;
   }
   
   /**
    * Marks the sphere cell by cell using exact partial volumes. Each cell is classified as fully
    * inside, boundary or outside. Boundary cells get a volume fraction from a 21³ subsample, which
    * sets both their charge and a blended permittivity.
    */
   void sphere12() {
       // The sphere centre is stored in the shared fields l, j and k. The cell loops use i1, jj1
       // and k1 so the centre is not overwritten until the final charge sum.
       l=NSIZE/2;j=NSIZE/2;k=NSIZE/2;
       // cellvol is the sphere volume counted in cells. With radius 0.25 and grid 0.05 that is
       // about 523.6 cells.
       double cellvol=4.0*Math.PI/3.0*radius*radius*radius/(grid*grid*grid);
       // Subsamples per axis for boundary cells, giving 9261 test points per cell.
       int nreso=21;
       int nin=0,nout=0,nbound=0,nall=0;
        
       for (i1=0;i1<NSIZE;i1++){
           for (jj1=0;jj1<NSIZE;jj1++){
               for (k1=0;k1<NSIZE;k1++){
                  // maxd is the distance from the centre to the far corner of the cell (offset
                  // plus half a cell on each axis). If it is within radius, the whole cell is
                  // inside.
                  double dx=(abs(i1-l)+0.5)*grid  ;   double dy=(abs(jj1-j)+0.5)*grid;double dz=(abs(k1-k)+0.5)*grid;
                  double maxd=sqrt(dx*dx+dy*dy+dz*dz);
                  // mind uses offsets reduced by half a cell. If it exceeds radius, the cell
                  // counts as fully outside.
                  dx=(abs(i1-l)-0.5)*grid  ;   dy=(abs(jj1-j)-0.5)*grid;dz=(abs(k1-k)-0.5)*grid;
                  double mind=sqrt(dx*dx+dy*dy+dz*dz);
                       // Charge per full cell is 1/cellvol, so a sphere of about 523.6 cells
                       // totals about one unit.
                       if (maxd<=radius){  inside[i1][jj1][k1]=1; eps[i1][jj1][k1]=1.0; qg[i1][jj1][k1]=1/cellvol; nin++;}  
                  
                       // boundary cell: estimate the filled fraction by subsampling
                       if (mind<=radius && maxd>radius){
                       int iv=0;
                              for (int il=0;il<nreso;il++){
                                  for (int jl=0;jl<nreso;jl++){
                                      for (int kl=0;kl<nreso;kl++){
                                           // nsub = 10, so sample offsets run from −10/21 to
                                           // +10/21 of a cell around the cell centre.
                                           int nsub=(nreso-1)/2;
                                           dx=(i1-l)*grid+    (il-nsub)*grid/nreso;
                                           dy=(jj1-j)*grid+   (jl-nsub)*grid/nreso;
                                           dz=(k1-k)*grid+    (kl-nsub)*grid/nreso;
                                           double dist=sqrt(dx*dx+dy*dy+dz*dz);
                                           if (dist<=radius)iv++;
                                      }     
                                  } 
                              } 
                        
                               // Fraction of sample points inside the sphere, from 0 to 1.
                               double vol=(double)iv/(nreso*nreso*nreso);
                              inside[i1][jj1][k1]=1; 
                              // Series (harmonic) blend of permittivity 1 and DK weighted by the
                              // fraction. Example: vol = 0.5 and DK = 80 give 1/(0.5 + 0.00625) ≈
                              // 1.975.
                              eps[i1][jj1][k1]=1/(vol+(1-vol)/DK);
                              qg[i1][jj1][k1]=vol/cellvol;
                              nbound++;
                              
                       }
                  // Cells fully outside get the outside values; the three cases never overlap,
                  // because each depends on where maxd and mind fall relative to radius.
                  if (mind>radius) {inside[i1][jj1][k1]=0; eps[i1][jj1][k1]=DK; qg[i1][jj1][k1]=0.0; nout++;}
                  nall++;
              } 
           }
       }
       
       jTextArea1.setText("");
       jTextArea1.append("radius of sphere:"+radius+"\n");
       jTextArea1.append("cells:"+nall+"\n");
       jTextArea1.append("inside: "+nin+"\n");
       jTextArea1.append("boundary: "+nbound+"\n");
       jTextArea1.append("outside: "+nout+"\n");
      
      // Sums the charge placed; it should come out close to 1 because of the 1/cellvol scaling.
      csum=0.0;
       for (i=0;i<NSIZE;i++){
           for (j=0;j<NSIZE;j++){
               for (k=0;k<NSIZE;k++){
                   csum+=qg[i][j][k];
               }
           }
       }
       jTextArea1.append("total charge "+csum+"\n");      
   }
   
   /**
    * Alternative builder that marks cells whose integer offset from the centre lies within
    * radius/grid. It gives each marked cell charge 1, then divides by the total so the charges sum
    * to exactly 1.
    */
   void sphere() {
       l=NSIZE/2;j=NSIZE/2;k=NSIZE/2;
       // imax is the radius in whole cells; imax2 is its square, used for the distance test.
       imax=(int)(radius/grid);
       int imax2=(int)(radius*radius/(grid*grid));
       for (i1=-imax;i1<imax+1;i1++){
           for (jj1=-imax;jj1<imax+1;jj1++){
               for (k1=-imax;k1<imax+1;k1++){
                   if (i1*i1+jj1*jj1+k1*k1<=imax2
                           &&(l+i1>=0)    && (l+i1<NSIZE)
                           &&(j+jj1>=0)   && (j+1<NSIZE)
                           &&(k+k1>=0)    && (k+k1<NSIZE) 
                           ){
                      inside[l+i1][j+jj1][k+k1]=1;
                      eps[l+i1][j+jj1][k+k1]=1.0;
                      qg[l+i1][j+jj1][k+k1]=1.0;
                   }
               }
           }
       }
       csum=0.0;
       for (i=0;i<NSIZE;i++){
           for (j=0;j<NSIZE;j++){
               for (k=0;k<NSIZE;k++){
                   csum+=qg[i][j][k];
               }
           }
       }
        // Normalises so the total charge is 1 whatever number of cells were marked.
        for (i=0;i<NSIZE;i++){
           for (j=0;j<NSIZE;j++){
               for (k=0;k<NSIZE;k++){
                  qg[i][j][k]=qg[i][j][k]/csum;
               }
           }
       }
   }

   /**
    * Zero start: clears both the potential and the blue reference curve.
    */
   void initialzero(){
       for (i=0;i<NSIZE;i++){
           uzer[i]=0.0;
           for(j=0;j<NSIZE;j++){
              for (k=0;k<NSIZE;k++){
               U[i][j][k]=0.0;
              }
           }
       }
   }
    
   /**
    * Analytic starting guess: a parabola inside the sphere and a screened 1/r decay outside, using
    * DK and kappa. Both pieces give 14.4/(DK·erad·(1 + kappa·erad)) at r = erad, so the guess is
    * continuous at the surface.
    */
   void estimate(){
        double erad=radius;
        // V0 is the centre value. Subtracting 7.2/erad at r = erad leaves 14.4/(DK·erad·(1 +
        // kappa·erad)), which matches the outer formula there.
        double V0=(7.2*(DK*kappa*erad+DK+2)/(DK*erad*(1.0+kappa*erad)));
        for(i=0;i<NSIZE;i++){
           for (j=0;j<NSIZE;j++){
              for (k=0;k<NSIZE;k++){
                  // Distances are measured from the centre cell's index without a half-cell shift,
                  // so the centre cell has r = 0.
                  x=grid*(i-NSIZE/2);y=grid*(j-NSIZE/2);z=grid*(k-NSIZE/2);
                  r=sqrt(x*x+y*y+z*z);
                  
                   if (r<erad) U[i][j][k]=(V0-(7.2*r*r)/(erad*erad*erad));
                   else        U[i][j][k]=(14.4*Math.exp(kappa*(erad-r))/(DK*r*(1+kappa*erad)));
              }
           }
        }
       // Stores the guess along the centre x-line for the blue reference curve.
       for(i=0;i<NSIZE;i++) uzer[i]=U[i][NSIZE/2][NSIZE/2];
   
   }
    
   /**
    * One SOR sweep, then the energy, then a full redraw. The outermost layer of cells is never
    * updated, so it keeps its starting value and acts as a fixed boundary.
    */
   void iterate(){
          Graphics g = jPanel1.getGraphics();
          Graphics2D g2 = (Graphics2D)g;
          
            // Sweeps stop once loop reaches 999, which keeps maxdev[loop] inside its 1000 slots.
            if (loop<999){
           smax=0.0;
           // Cells are updated in place, so later cells already see this sweep's new neighbour
           // values.
           for(i=1;i<NSIZE-1;i++){
              for(j=1;j<NSIZE-1;j++){
                   for(k=1;k<NSIZE-1;k++){
                         // Each face weight such as e100 is the harmonic mean 2ab/(a+b) of the two
                         // cells' permittivities. Example: an inside cell (1) next to DK = 80
                         // gives 160/81 ≈ 1.975.
                         e000=eps[i][j][k];        
                         //get charge density
                         su=qg[i][j][k]*fac;
                         //get neighbour potentials
                         e100=2*(eps[i+1][j][k]*eps[i][j][k])/(eps[i+1][j][k]+eps[i][j][k]);
                         double s1=U[i+1][j][k]*e100;
                         
                         double e200=2*(eps[i-1][j][k]*eps[i][j][k])/(eps[i-1][j][k]+eps[i][j][k]);
                         double s2=U[i-1][j][k]*e200;
                          
                         e010=2*(eps[i][j+1][k]*eps[i][j][k])/(eps[i][j+1][k]+eps[i][j][k]);
                         double s3=U[i][j+1][k]*e010;
                         
                         double e020=2*(eps[i][j-1][k]*eps[i][j][k])/(eps[i][j-1][k]+eps[i][j][k]);
                         double s4= U[i][j-1][k]*e020;
                         
                         e001=2*(eps[i][j][k+1]*eps[i][j][k])/(eps[i][j][k+1]+eps[i][j][k]);
                         double s5=U[i][j][k+1]*e001;
                         
                         double e002=2*(eps[i][j][k-1]*eps[i][j][k])/(eps[i][j][k-1]+eps[i][j][k]);
                         double s6=U[i][j][k-1]*e002;
                         
                         // Sum of the six face weights; it normalises the weighted neighbour
                         // average.
                         double em=e100+e200+e010+e020+e001+e002;
                         
                         // Target value: the source term plus the weighted neighbour potentials,
                         // divided by the weight sum, which solves the discrete balance of fluxes
                         // for this cell.
                         su=(su+s1+s2+s3+s4+s5+s6)/em;
                         
                         // Records the largest change and where it happened. The change is
                         // measured before relaxation, so it is independent of omega.
                         if (abs(U[i][j][k]-su)>smax){i_m=i;j_m=j;k_m=k;smax=abs(U[i][j][k]-su);}
                         // Over-relaxation: omega = 1 takes su exactly, while 1.8 overshoots by
                         // 80% of the step to speed convergence.
                         U[i][j][k]=(omega*su+(1-omega)*U[i][j][k]) ;
                         
                    }
               }
           }
           
           // Stores this sweep's largest change for the convergence curve.
           maxdev[loop]=smax;
           //calculate energy
           csum=0.0;
           // Energy is half the sum of potential times charge over the interior cells.
           for(i=1;i<NSIZE-1;i++){
              for(j=1;j<NSIZE-1;j++){
                   for(k=1;k<NSIZE-1;k++){
                       csum+=(U[i][j][k]*qg[i][j][k]);
                   }
               }
            }
           
           jLabel5.setText("Energy: "+csum*0.5);
           //plot
           
            loop++;  
            
            // The image is cleared and fully redrawn on every sweep.
            gb.setBackground(Color.white);
            gb.clearRect(0, 0, 550, 650);
            gb.setColor(Color.black);    
            gb.drawString("x",400, 330);
            
            //draw x-axis
             gb.drawString("maximum potential change",10, 330);
            // The potential plot's zero line is at pixel y = 300; potential is plotted upward from
            // it.
            gb.drawLine(0, 300,400, 300);
          //tick marks
            for (i=0;i<=NSIZE/10;i++){
                // Major ticks every 10 cells. Example: hscale = 5 puts label 20 at pixel x = 100.
                int  iy0=(int)(10*i*hscale);
                gb.drawLine(iy0,300,iy0,307);
                gb.drawString(""+i*10,iy0-4,320);
            }
            for (i=0;i<NSIZE;i++){
                int iy0=(int)(i*hscale);
                gb.drawLine(iy0,300,iy0,304); 
            }     
            //draw lines
            gb.setColor(Color.red);
            gb.drawString("red=potential",160, 20);
            for (i=1;i<NSIZE;i++){
                // Potential along the centre x-line at 2 pixels per unit; the segment for points
                // i−1 and i is drawn from x = hscale·i to hscale·(i+1).
                int iy0=300-(int)(2.0*U[i-1][NSIZE/2][NSIZE/2]);
                int iy1=300-(int)(2.0*U[i][NSIZE/2][NSIZE/2]);
                gb.drawLine((int)(hscale*i),iy0,(int)(hscale*(i+1)),iy1);
            }    
           
            gb.setColor(Color.blue);
            gb.drawString("blue=initial values",20, 20);
            for (i=1;i<NSIZE;i++){
                // Same scaling for the starting values saved in uzer.
                int iy0=300-(int)(2.0*uzer[i-1]);
                int iy1=300-(int)(2.0*uzer[i]);
                gb.drawLine((int)(hscale*i),iy0,(int)(hscale*(i+1)),iy1);
            }    
               
               
               
           //draw convergence
           gb.setColor(Color.green);
               
           // Log–log convergence curve: x = 50·ln(sweep) and y = 350 − 5·ln(change). Example:
           // sweep 100 at change 1e-3 lands near (230, 384). Points with a change at or below
           // 1e-15 are skipped.
           for (i=1;i<loop;i++){
                   if (maxdev[i]>1e-15) gb.drawLine((int)(50*log(i)),(int)(350-5.0*log(maxdev[i-1])),(int)(50*log(i+1)),(int)(350-5.0*log(maxdev[i])));
           }
            
           //draw grid
           gb.setColor(Color.black);
           // Vertical grid lines at sweeps 10..90 and 100..1000 on the same 50·ln scale.
           for(i=1;i<10;i++)gb.drawLine((int)(50*log(10*i)),350,(int)(50*log(10*i)),500);
           for(i=1;i<11;i++)gb.drawLine((int)(50*log(100*i)),350,(int)(50*log(100*i)),500);
                  
           // Horizontal grid lines at changes 1e-1 to 1e-11 on the 5·ln scale.
           gb.drawLine(1,(int)(350-5.0*log(1e-1)),400,(int)(350-5.0*log(1e-1)));
           gb.drawLine(1,(int)(350-5.0*log(1e-3)),400,(int)(350-5.0*log(1e-3)));
           gb.drawLine(1,(int)(350-5.0*log(1e-5)),400,(int)(350-5.0*log(1e-5)));
           gb.drawLine(1,(int)(350-5.0*log(1e-7)),400,(int)(350-5.0*log(1e-7)));
           gb.drawLine(1,(int)(350-5.0*log(1e-9)),400,(int)(350-5.0*log(1e-9)));
           gb.drawLine(1,(int)(350-5.0*log(1e-11)),400,(int)(350-5.0*log(1e-11)));
                   
           gb.drawString("10",(int)(50*log(10))-5,510);
           gb.drawString("100",(int)(50*log(100))-5,510);
           gb.drawString("1000",(int)(50*log(1000))-5,510);
           gb.drawString("iterations", 200, 520);
           gb.drawString("10^-3",420,(int)(350-5.0*log(1e-3)));
           gb.drawString("10^-7",420,(int)(350-5.0*log(1e-7)));
           gb.drawString("10^-11",420,(int)(350-5.0*log(1e-11)));
           
           // Copies the finished image to the panel in one step; myPanel.paint repeats the copy on
           // later repaints.
           g2.drawImage(image,0,0,null);
       }
          // The graphics context from getGraphics is released after every call, including the
          // calls that skip the sweep.
          g.dispose();
         
      
           
   }
         
}
