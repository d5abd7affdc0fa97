/*
 * Measures how the final error of several step-by-step integrators for a circular orbit shrinks as
 * the time step shrinks, and plots each result as a dot on a log–log chart. init builds the Swing
 * controls, allocates the arrays and the off-screen image, and sets the starting orbit; start then
 * launches a worker thread whose run calls scan once. scan draws the grid into the shared image
 * and, for each of 39 step sizes, calls reset, repeats advance, compares the end state with the
 * exact circle and plots one red dot. Changing the method or the total time stops the worker,
 * clears the image, resets and starts a new sweep. Dragging on the panel draws a line whose slope
 * and intercept are shown in the chart's units.
 */
package ode;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;

import javax.swing.JPanel;

/**
 * The applet is also the Runnable its worker thread runs, so the worker and the event thread share
 * every field below.
 */
public class NewJApplet extends javax.swing.JApplet implements Runnable {
    
    
    /**
     * Holds the current worker; it is volatile because stop on the event thread clears it while
     * run's loop reads it.
     */
    private volatile Thread calculatorThread;
  
    DecimalFormat df,df1;
    BufferedImage image;
    
    Graphics2D gb;
    Point point1,point2;
    /**
     * Past derivatives indexed [component][age]; column 0 is the newest, and eight columns let
     * cycle(7) shift into column 7.
     */
    double[][] history;
    /**
     * lastcoor keeps the position one step back, which verlet needs because it never reads
     * velocity.
     */
    double[] predict,deriv,current,lastcoor;
    int maxorder = 8;
    /**
     * The step size; scan overwrites it for each pass, so the value here only shapes the history
     * that init's reset builds.
     */
    double deltat = .01;
    double time;
    double [] exact;
    double totalerror;
    /**
     * method is set by the combo box; mymethod is the copy that run takes, so a sweep keeps one
     * method even if the box changes during it.
     */
    int method = 0;
    int mymethod=0;
    double totaltime=5;
    double mytotaltime = 5;
    /**
     * Pixel row that maps an error of 1 (10^0); each decade below it moves 20 pixels down.
     */
    int ybas=50;

    @Override
    public void init() {
        try {
            java.awt.EventQueue.invokeAndWait(new Runnable() {

                public void run() {
                    initComponents();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // init_variables must run before reset, because reset writes into the arrays it allocates.
        init_variables();
        reset();
       
    }
    
   @Override
    public void run() {
    // save the current thread
    Thread thisThread = Thread.currentThread();
    
    while (calculatorThread == thisThread)
    {
        // keep running until stop() clears calculatorThread
     
       try {
           // brief pause before starting the scan
           Thread.sleep(1);
           }
       // a stop() that lands in the pause ends the loop here, as it ends scan() below
       catch( InterruptedException e ) { continue; }
        // Copying the chosen settings here fixes them for the whole sweep that follows.
        mymethod = method;  
       mytotaltime = totaltime;
      scan(); 
      // Clears calculatorThread so the loop ends after one sweep and the next start() can create a
      // fresh thread; a sweep that stop() ended leaves alone the thread that start() made since.
      if (calculatorThread == thisThread) stop();
      }	  
}
   
   @Override
    public void start() {
        // A worker is created only when none is registered; stop clears the field first, so a
        // stop-then-start pair from a handler yields a fresh thread.
        if( calculatorThread == null ) {
            // create a thread for this animation
            // the current instance implements runnable,
            // so the thread can run inside this instance
            calculatorThread = new Thread( this );
            calculatorThread.start();
            }
    }
   
    @Override
    public void stop() {
        // get a reference to the thread and set the
        // calculatorThread instance variable to null
        
        Thread tmpcalculatorThread = calculatorThread;
        calculatorThread = null;
        
        // interrupt the thread so a running scan() returns early
        
        if( tmpcalculatorThread != null ) {
            tmpcalculatorThread.interrupt();
            }
    }

    /** This method is called from within the init() method to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jButton1 = new javax.swing.JButton();
        jPanel1 = new myPanel();
        jComboBox1 = new javax.swing.JComboBox<>();
        jSlider1 = new javax.swing.JSlider();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();

        jButton1.setText("STOP");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jPanel1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanel1MouseClicked(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jPanel1MousePressed(evt);
            }
        });
        jPanel1.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                jPanel1MouseDragged(evt);
            }
        });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 467, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 474, Short.MAX_VALUE)
        );

        // The list order matches the cases in advance: index 0 is Euler, indices 1 to 6 are
        // Adams–Bashforth of order 2 to 7, and index 7 is Verlet.
        jComboBox1.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Euler", "ab2", "ab3", "ab4", "ab5", "ab6", "ab7", "verlet" }));
        jComboBox1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBox1ActionPerformed(evt);
            }
        });

        // With JSlider's default maximum of 100, the value times 0.1 gives a total time from 0.1
        // to 10; the starting value 50 gives the initial 5.0.
        jSlider1.setMinimum(1);
        jSlider1.setValue(50);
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

        jLabel1.setText("total time = 5.0");

        jLabel2.setText("jLabel2");

        jLabel3.setText("prefactor");

        jLabel4.setText("slope");

        jLabel5.setText("click and draw a line");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jButton1)
                    .addComponent(jSlider1, javax.swing.GroupLayout.PREFERRED_SIZE, 133, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3)
                    .addComponent(jLabel4)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(12, 12, 12)
                        .addComponent(jComboBox1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jLabel5))
                .addContainerGap(293, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(21, 21, 21)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(20, 20, 20)
                        .addComponent(jLabel2)
                        .addGap(18, 18, 18)
                        .addComponent(jButton1)
                        .addGap(31, 31, 31)
                        .addComponent(jLabel1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSlider1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(57, 57, 57)
                        .addComponent(jComboBox1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(65, 65, 65)
                        .addComponent(jLabel3)
                        .addGap(42, 42, 42)
                        .addComponent(jLabel4)
                        .addGap(37, 37, 37)
                        .addComponent(jLabel5))
                    .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(79, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        stop();
    }//GEN-LAST:event_jButton1ActionPerformed

    private void jComboBox1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jComboBox1ActionPerformed
        // The old sweep is stopped before the image is cleared and reset runs, so a new one starts
        // from a blank chart and the initial orbit.
        stop();
        method = jComboBox1.getSelectedIndex();
        gb.clearRect(0,0,550,650);
        reset();
        start();       
        
    }//GEN-LAST:event_jComboBox1ActionPerformed

    private void jSlider1MouseDragged(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jSlider1MouseDragged
        // Dragging only previews the total time in the label; the sweep restarts on release.
        jLabel1.setText("total time ="+df1.format(jSlider1.getValue()*.1));
    }//GEN-LAST:event_jSlider1MouseDragged

    private void jSlider1MouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jSlider1MouseReleased
        stop();
        // For example, a slider value of 37 gives a total time of 3.7.
        totaltime = jSlider1.getValue()*0.1;      
        jLabel1.setText("total time ="+df1.format(totaltime));
        gb.clearRect(0,0,550,650);
        reset();
        start();
    }//GEN-LAST:event_jSlider1MouseReleased

    private void jPanel1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jPanel1MouseClicked
               
    }//GEN-LAST:event_jPanel1MouseClicked

    private void jPanel1MouseDragged(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jPanel1MouseDragged
   Graphics g = jPanel1.getGraphics();
		Graphics2D g2 = (Graphics2D)g;
		
		     // the drag event keeps its position even when the mouse leaves the panel
		     point2 = evt.getPoint();
                     
      // These four lines invert the plot mapping: x is −log10 of the step size (pixel/50) and y is
      // −log10 of the error ((pixel−ybas)/20).
      double x = point2.getX()/50.;
      double y = (point2.getY()-ybas)/20.;
      double x0 = point1.getX()/50.;
      double y0 = (point1.getY()-ybas)/20.;
                      
		// Redrawing the stored chart first erases the previous rubber-band line, because the line
		// is drawn only on the panel and never into the image.
		g2.drawImage(image,0,0,null);
		g2.drawLine((int)point1.getX(),(int)point1.getY(),(int)point2.getX(),(int)point2.getY());
                
         // 0.01 units is half a pixel, so an almost vertical line is skipped rather than producing
         // a huge slope. Example: a drag from (100,110) to (300,150) gives x0=2, y0=3, x=6, y=5,
         // so the slope is 0.5 and the prefactor is 5−6·0.5=2.
         if (Math.abs(x-x0)>.01){
         // Since the error ≈ C·dt^p gives −log10(error) = −log10 C + p·(−log10 dt), the slope
         // reads as the order p and the prefactor reads as −log10 C.
         double slope = (y-y0)/(x-x0);
         double pref =  y - x*slope;
         jLabel3.setText("prefactor="+df1.format(pref));
         jLabel4.setText("slope="+df1.format(slope));
         }      
         g.dispose();
    }//GEN-LAST:event_jPanel1MouseDragged

    private void jPanel1MousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jPanel1MousePressed
      point1 = jPanel1.getMousePosition();
      // Starting both ends at the press point gives a zero-length line until the first drag.
      point2 = point1;
      
    }//GEN-LAST:event_jPanel1MousePressed

       void init_variables(){
            history = new double[4][maxorder];
            current = new double[4];
            predict = new double[4];
            deriv = new double[4];
            exact = new double[4];
            lastcoor = new double[2];
            df = new DecimalFormat("0.000000E00");
            df1 = new DecimalFormat("0.0");
     
            point1 = new Point(0,0);
            point2 = new Point(0,0);
            
            // The 550×650 off-screen image keeps the plotted chart, so the panel can repaint it,
            // and handlers clear exactly this area.
            image = new BufferedImage(550, 650, BufferedImage.TYPE_INT_RGB);
            gb = image.createGraphics();
            gb.setBackground(Color.white);                                                          
           gb.clearRect(0,0,550,650);
       }
       
       void reset(){
           // Fills history with the exact derivatives at the past times −i·deltat for i=1..7.
           // Velocity is (−sin t, cos t) and acceleration is (−cos t, −sin t), so the multistep
           // methods start without a warm-up.
           for (int i = 1;i<maxorder;i++){
               history[0][i-1] = -Math.sin(-i*deltat);
               history[1][i-1] = Math.cos(-i*deltat);
               history[2][i-1] = -history[1][i-1];
               history[3][i-1] = history[0][i-1];
           }
          // The position at t = −deltat, which serves as Verlet's previous point.
          lastcoor[0] = Math.cos(-deltat);
          lastcoor[1] = Math.sin(-deltat);
          // Position (1,0) with velocity (0,1) gives a unit circle with unit angular speed when
          // the pull is 1/r², so the exact solution has period 2π.
          current[0] = 1.;
          current[1] = 0.;
          current[2] = 0.;
          current[3] = 1.;
          time = 0;

       }
      
       /**
        * Fills deriv with the time derivative of the state: velocity for entries 0–1 and the
        * inverse-square acceleration −r/|r|³ for entries 2–3.
        */
       void calc_forces(){
           double x = current[0];
           double y = current[1];
           double vx = current[2];
           double vy = current[3];
           double r2 = x*x+y*y;
           double r = Math.sqrt(r2);
           deriv[2] = -x/(r*r2);
           deriv[3] = -y/(r*r2);
           deriv[0] = vx;
           deriv[1] = vy;

       }
       
       /**
        * Shifts columns 0..norder−1 one place older and stores the new deriv in column 0; for
        * example, after cycle(3), columns 0, 1 and 2 hold the derivatives at steps n, n−1 and n−2.
        */
       void cycle(int norder){
          int dimen = 4;
          for (int j = 0;j<dimen;j++){
          for (int i = norder-1;i>=0;i--){
              history[j][i+1] = history[j][i];
          }
          history[j][0] = deriv[j];
          }
       }
       
      /**
       * The exact state at the current time on the unit circle, using the same layout as current.
       */
      void exact_values(){
          exact[0] = Math.cos(time);
          exact[1] = Math.sin(time);
          exact[2] = -exact[1];
          exact[3] = exact[0];
      }
      
       /**
        * calc_forces must run first, because every method reads deriv; time advances by the same
        * deltat so exact_values matches the step count.
        */
       void advance(){
       calc_forces();
       switch (mymethod){
           case 0:
                   Euler();
                   break;
           case 1:
                   ab2();
                   break;
           case 2:
                   ab3();
                   break;
           case 3:
                   ab4();
                   break;
           case 4:
                   ab5();
                   break;
           case 5:
                   ab6();
                   break;
           case 6:
                   ab7();
                   break;
               
           case 7: 
                   verlet();
                   break;
       }
       time += deltat;
        
       }
       
       /**
        * x(n+1) = 2x(n) − x(n−1) + a(n)·dt². Only the positions change; the velocity entries of
        * current stay at their initial values.
        */
       void verlet(){
         double newval = 0;
          for (int i = 0;i<2;i++){
              newval = 2*current[i]-lastcoor[i]+deriv[i+2]*deltat*deltat;
              lastcoor[i] = current[i];
              current[i] = newval;
          }
          
       }
       
       /**
        * Each abN method weights the newest N derivatives with Adams–Bashforth coefficients whose
        * sum equals the divisor. Here they sum to 60480, so a constant derivative advances by
        * exactly deltat times that value.
        */
       void ab7(){
       cycle(7);  
       for (int i = 0; i<4;i++){
       current[i] += deltat*(198721.*history[i][0]-
       447288.*history[i][1]+
       705549.*history[i][2]-
       688256.*history[i][3]+
       407139.*history[i][4]-
       134472.*history[i][5]+
        19087.*history[i][6])/60480.;
       }   
       }
       
       void ab6(){
       cycle(6);  
       for (int i = 0; i<4;i++){
       current[i] += deltat*(4277.*history[i][0]-
        7923.*history[i][1]+
        9982.*history[i][2]-
        7298.*history[i][3]+
        2877.*history[i][4]-
         475.*history[i][5])/1440.;
       }   
       }
       
       void ab5(){
       cycle(5);  
       for (int i = 0; i<4;i++){
       current[i] += deltat*(1901.*history[i][0]-
        2774.*history[i][1]+
        2616.*history[i][2]-
        1274.*history[i][3]+
         251.*history[i][4])/720.;

       }   
       }
       
       /**
        * 55 − 59 + 37 − 9 = 24, the divisor.
        */
       void ab4(){
       cycle(4);  
       for (int i = 0; i<4;i++){
       current[i] += deltat*(
        55.*history[i][0]-
        59.*history[i][1]+
        37.*history[i][2]-
         9.*history[i][3])/24.;

       }   
       }
       
       void ab3(){
       cycle(3);  
       for (int i = 0; i<4;i++){
       current[i] += deltat*(23.*history[i][0]-16.*history[i][1]+5.*history[i][2])/12.;

       }   
       }
       
       /**
        * The weights 3/2 and −1/2 apply to the current and the previous derivative.
        */
       void ab2(){
       cycle(2);  
       for (int i = 0; i<4;i++){
       current[i] += .5*deltat*(3.*history[i][0]-history[i][1]);

       }   
       }
       
       /**
        * Uses only the current derivative and never touches history.
        */
       void Euler(){
       for (int i = 0; i<4;i++){
       current[i] = current[i] + deltat*deriv[i];
       }
       }
       
       /**
        * Sums the absolute differences of all four components against the exact state at the
        * current time.
        */
       void calc_error(){     //called when current has the next sequence
           exact_values();
           totalerror = 0;
           for (int i = 0;i<4;i++)
             totalerror += Math.abs(current[i]-exact[i]);
       }
       
       /**
        * Used for Verlet, which does not advance velocities, so only the two position components
        * count.
        */
       void calc_error_v(){     //called when current has the next sequence
           exact_values();
           totalerror = 0;
           for (int i = 0;i<2;i++)
             totalerror += Math.abs(current[i]-exact[i]);
       }
       
       /**
        * Draws the grid and labels into the image, then runs one integration per step size and
        * plots the error at the end time. It returns early if the thread is interrupted.
        */
       void scan(){
                Graphics g = jPanel1.getGraphics();
		Graphics2D g2 = (Graphics2D)g;
                gb.setColor(Color.black);
                double yc = 1;
                int i;
                // Horizontal lines for errors 1 down to 1e−15, placed at pixel rows 50, 70, … 350.
                for (i = 0;i<16;i++){
                hline(yc);
                yc = .1*yc;
                }
                yc = .1;
                // Every other decade is labeled: 10^−1, 10^−3, … 10^−15.
                for (i = 1;i<16;i+=2){
                hlab(i,yc);
                yc = .01*yc;
                }
                yc = .1;
                // Vertical lines for step sizes 0.1 down to 1e−8, at x = 50, 100, … 400.
                for (i = 0;i<8;i++){
                vline(yc);
                vlab(i+1,yc);
                yc = .1*yc;
                }
                gb.drawString("time step", 200, 400);
                gb.drawString("sum of absolute coordinate errors", 100, 20);
                
                
                gb.setColor(Color.red);    
                
		// Each sweep starts from the coarsest step, and reset inside the loop then rebuilds
		// history for each new deltat.
		deltat = .1;
                
          // k runs from 1 to 39, so 39 step sizes are tried and the label counts from 2 to 40.
          for (int k = 1;k<40;k++){ 
              jLabel2.setText(""+(k+1)+" of 40");
             
          reset();
          // The step count is truncated, but time accumulates the steps actually taken, so the
          // exact values are taken at that same time. With a total of 5 and dt ≈ 1.3e−7, this is
          // about 3.9e7 steps.
          int nsteps = (int)(mytotaltime/deltat);
          for (i = 0;i<nsteps;i++){
          advance();
          // Thread.interrupted also clears the flag; checking it every step lets stop end even the
          // longest pass quickly.
          if(Thread.interrupted()) {    
          g.dispose();
          return;
          }
          }
                    
          if (mymethod == 7 )
              calc_error_v();
          else
              calc_error();

          // Example: dt = 0.01 maps to x = 100, and an error of 1e−6 maps to y = 50 + 120 = 170.
          int ix0 = -(int)(50*(Math.log10(deltat)));
          int iy0 = ybas-(int)(20*(Math.log10(totalerror)));
          gb.fillOval(ix0-4,iy0-4,8,8);

          // Copies the updated chart to the screen and redraws the user's line, which the image
          // does not contain.
          g2.drawImage(image,0,0,null);
          g2.drawLine((int)point1.getX(),(int)point1.getY(),(int)point2.getX(),(int)point2.getY());
          // After 38 reductions, dt = 0.1·0.7^38 ≈ 1.3e−7, which lands near x = 344.
          deltat = deltat*.7;
          }
          g.dispose();
          
       }
       
        /**
         * Maps an error value y to the row ybas − 20·log10(y) and spans the plot width.
         */
        void hline(double y){
        int iy0 = ybas-(int)(20*(Math.log10(y)));
         gb.drawLine(50,iy0,400,iy0);
        
       }
        
               /**
                * Writes the base "10" and a raised exponent "−om" to the left of the line for y.
                */
               void hlab(int om,double y){   //draws labels for the horizontal lines
        int iy0 = ybas-(int)(20*(Math.log10(y)));
        int ix0 = 20;
        gb.drawString("10",ix0-10,iy0+5);
        gb.drawString("-"+om,ix0+5,iy0);
       }
       
        /**
         * Maps a step size x to the column −50·log10(x) and spans rows ybas to 360.
         */
        void vline(double x){
        int ix0 = -(int)(50*(Math.log10(x)));
        gb.drawLine(ix0,ybas,ix0,360);
       }
       
       
       /**
        * Labels the column for x below the plot as 10 raised to −om.
        */
       void vlab(int om,double x){   //draws labels for the vertical lines
        int ix0 = -(int)(50*(Math.log10(x)));
        int iy0 = 380;
        gb.drawString("10",ix0-10,iy0);
        gb.drawString("-"+om,ix0+5,iy0-5);
       }
       
       // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;
    private javax.swing.JComboBox jComboBox1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JSlider jSlider1;
    // End of variables declaration//GEN-END:variables
    
       public class myPanel extends JPanel 
			{
                        int iy0,iy1,ix0,ix1;   
			/**
			 * Overriding paint so that window repaints restore the chart from the image; the
			 * dragged line is not restored because it lives only on screen.
			 */
			public void paint(Graphics g)
			{   
			Graphics2D g2 = (Graphics2D)g;
			super.paintComponent(g);
			g2.drawImage(image,0,0,null);
                        }
                          
                        } 
}
