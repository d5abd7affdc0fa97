/*
 * Builds a square test system A·x = b of adjustable size in a Swing applet and solves it in one of
 * four ways: Gaussian elimination with or without partial pivoting, or QR decomposition by
 * classical Gram-Schmidt (with an optional second pass) or by Householder reflections. The
 * matrices, solution and errors are printed to a text area. setmat fills the working arrays a and
 * b, with b built so that the exact solution is 0,1,...,n-1, and copymat saves them into a0 and
 * b0. Each solver entry point first calls setL to restore a and b from those copies and reset L to
 * the identity, because each decomposition overwrites a, b, L and R in place. check and
 * printmaxdev then measure x against the saved originals and the known exact solution.
 */
package linear;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.DecimalFormat;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;

/**
 * All arrays are allocated once at nmax size in init, and only the leading ndim rows and columns
 * are used. Methods share these fields instead of passing arguments, so one solver run must finish
 * before another starts, as the single-threaded button handlers ensure.
 */
public class NewJApplet extends JApplet {
   /**
    * Capacity of every array; ndim must stay at or below it, which the slider maximum of 60 keeps.
    */
   int nmax = 100;
   /**
    * Active system size n, starting at 5 and later set by the slider in the range 2 to 60.
    */
   int ndim = 5;

// iindex: row permutation recorded while pivoting

   int iindex[];

   /**
    * Working matrix: holds A after setL, then LU or LUpiv overwrite it with the upper triangular
    * factor U; QR only reads it and QRHH copies it into R.
    */
   double a[][];
   /**
    * Second factor, reset to the identity by setL. After LU it holds the unit lower triangular
    * multipliers. After LUpiv it holds the accumulated row operations, so L times the original A
    * equals the final a. After QR or QRHH it holds the orthogonal Q.
    */
   double L[][];
   /**
    * Saved copy of the generated matrix, written only by copymat; setL restores from it and check
    * multiplies with it.
    */
   double a0[][];
   /**
    * Upper triangular factor of both QR methods; solvQR reads only entries on or above the
    * diagonal.
    */
   double R[][];
   double x[];
   /**
    * Working right-hand side, transformed in place by LUpiv and swap.
    */
   double b[];
   /**
    * Intermediate result of the forward substitution in solv.
    */
   double y[];
   /**
    * Saved right-hand side paired with a0.
    */
   double b0[];
   /**
    * Column currently being orthogonalized in QR.
    */
   double bk[];
   /**
    * Q transposed times b, computed by solvQR.
    */
   double qb[];
   double deltar[];
   /**
    * Unit Householder vector of the current QRHH step; only entries from the step index downward
    * belong to that step.
    */
   double uvec[];
   /**
    * Scratch copy of one column of R or one row of L while it is reflected in QRHH.
    */
   double aicol[];
   double p;
   double z;
   int i;
   int j;
   int k;
   /**
    * df prints matrices and Ax sums with six decimals; df2 prints solutions and residuals with
    * fifteen.
    */
   DecimalFormat df;
   DecimalFormat df2;
   /**
    * Test matrix selector read by setmat: 0 Hilbert, 1 well conditioned, 2 random, 3 ill
    * conditioned. The start value 1 matches the radio button preselected in initComponents.
    */
   int matrix = 1;
   double rx = 0.0;
   /**
    * When true, QR makes a second Gram-Schmidt pass over each column; the two Gram-Schmidt buttons
    * set it just before calling doQR.
    */
   boolean reort = false;

    // Variables declaration
    private ButtonGroup buttonGroup1;
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButton4;
    private JButton jButton5;
    private JButton jButton6;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JRadioButton jRadioButton1;
    private JRadioButton jRadioButton2;
    private JRadioButton jRadioButton3;
    private JRadioButton jRadioButton5;
    private JScrollPane jScrollPane1;
    private JSlider jSlider1;
    private JTextArea jTextArea1;
    // End of variables declaration                   

   
  // Called when this applet is loaded into the browser.
   public void init() {
       // Create the applet's GUI on the event-dispatching thread.
       try {
           // invokeAndWait blocks until the components exist, which the slider and label calls
           // below rely on; an exception here is only printed.
           java.awt.EventQueue.invokeAndWait(new Runnable() {
               public void run() {
                   initComponents();
               }
           });
       } catch (Exception ex) {
           ex.printStackTrace();
       }
      
      // Arrays are sized once at nmax, so later changes of ndim never reallocate them.
      a = new double[nmax][nmax];
      a0 = new double[nmax][nmax];
      R = new double[nmax][nmax];
      L = new double[nmax][nmax];
      x = new double[nmax];
      b = new double[nmax];
      b0 = new double[nmax];
      y = new double[nmax];
      bk = new double[nmax];
      qb = new double[nmax];
      deltar = new double[nmax];
      uvec = new double[nmax];
      aicol = new double[nmax];
      iindex = new int[nmax];

      df  = new DecimalFormat("##0.000000");
      df2 = new DecimalFormat("##0.000000000000000");
      // setValue does not fire the drag listener, so the label and the system are set explicitly
      // here.
      jSlider1.setValue(ndim);
      jLabel3.setText("dimension "+ndim);
      matrix = 1;
      // Builds and saves the default well conditioned system of size 5, so a solver pressed before
      // any other control has data for setL to restore.
      setmat();
      copymat();
   }
   
    /** This method is called from within the init() method to
     * initialize the form.
     */
    private void initComponents() {

        // jPanel1 is a myPanel holding every control; its GroupLayout below puts the text area on
        // the left and the matrix choices, solver buttons and slider on the right.
        buttonGroup1 = new ButtonGroup();
        jPanel1 = new myPanel();
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jRadioButton1 = new JRadioButton();
        jRadioButton3 = new JRadioButton();
        jRadioButton2 = new JRadioButton();
        jSlider1 = new JSlider();
        jButton3 = new JButton();
        jRadioButton5 = new JRadioButton();
        jButton4 = new JButton();
        jButton5 = new JButton();
        jButton6 = new JButton();
        jLabel3 = new JLabel();

        jTextArea1.setColumns(20);
        jTextArea1.setRows(5);
        jScrollPane1.setViewportView(jTextArea1);

        jButton1.setText("Gauss");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setText("Gauss  pivot");
        jButton2.setMaximumSize(new Dimension(40, 25));
        jButton2.setMinimumSize(new Dimension(40, 25));
        jButton2.setPreferredSize(new Dimension(40, 25));
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        // All four matrix choices share buttonGroup1, so only one is selected at a time, and each
        // handler acts only when its own button is the selected one.
        buttonGroup1.add(jRadioButton1);
        jRadioButton1.setText("Hilbert");
        jRadioButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton1ActionPerformed(evt);
            }
        });

        buttonGroup1.add(jRadioButton3);
        jRadioButton3.setText("random");
        jRadioButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton3ActionPerformed(evt);
            }
        });

        buttonGroup1.add(jRadioButton2);
        jRadioButton2.setSelected(true);
        jRadioButton2.setText("well conditioned");
        jRadioButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton2ActionPerformed(evt);
            }
        });

        // A tick spacing of 1 with snapping yields integer sizes from 2 to 60, which stays below
        // nmax.
        jSlider1.setMajorTickSpacing(1);
        jSlider1.setMaximum(60);
        jSlider1.setMinimum(2);
        jSlider1.setOrientation(JSlider.VERTICAL);
        jSlider1.setPaintTicks(true);
        jSlider1.setSnapToTicks(true);
        // Only mouse drags are listened to; on every drag event ndim is reread and the system
        // rebuilt.
        jSlider1.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent evt) {
                jSlider1MouseDragged(evt);
            }
        });

        jButton3.setText("QR w GS");
        jButton3.setMaximumSize(new Dimension(40, 25));
        jButton3.setMinimumSize(new Dimension(40, 25));
        jButton3.setPreferredSize(new Dimension(40, 25));
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        buttonGroup1.add(jRadioButton5);
        jRadioButton5.setText("ill conditioned");
        jRadioButton5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton5ActionPerformed(evt);
            }
        });

        jButton4.setText("QR w HH");
        jButton4.setMaximumSize(new Dimension(40, 25));
        jButton4.setMinimumSize(new Dimension(40, 25));
        jButton4.setPreferredSize(new Dimension(40, 25));
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });

        jButton5.setText("QR w GSr");
        jButton5.setMaximumSize(new Dimension(40, 25));
        jButton5.setMinimumSize(new Dimension(40, 25));
        jButton5.setPreferredSize(new Dimension(40, 25));
        jButton5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton5ActionPerformed(evt);
            }
        });

        jButton6.setText("new");
        jButton6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton6ActionPerformed(evt);
            }
        });

        jLabel3.setText("jLabel3");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(41, 41, 41)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 549, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jRadioButton2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addComponent(jRadioButton3)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jButton6))
                                    .addComponent(jRadioButton1)
                                    .addComponent(jRadioButton5)
                                    .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                            .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(jButton4, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(jButton5, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(jButton3, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE))
                                        .addGap(41, 41, 41)
                                        .addComponent(jSlider1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                                .addGap(0, 0, Short.MAX_VALUE)))
                        .addGap(60, 60, 60))
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addGap(0, 83, Short.MAX_VALUE)
                        .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 131, GroupLayout.PREFERRED_SIZE)
                        .addGap(1125, 1125, 1125))))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 524, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jRadioButton1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jRadioButton5)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jRadioButton2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jRadioButton3)
                            .addComponent(jButton6))
                        .addGap(41, 41, 41)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                .addComponent(jButton5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jButton3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jButton4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jButton1))
                            .addComponent(jSlider1, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGap(18, 18, 18)
                        .addComponent(jLabel3)))
                .addGap(554, 554, 554))
        );

        // The content pane holds only jPanel1 at its preferred size, with fixed and stretchable
        // margins around it.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(14, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(63, 63, 63)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(201, Short.MAX_VALUE))
        );
    }

    private void jButton1ActionPerformed(ActionEvent evt) {                                         
      Gauss();
    }                                        

    private void jButton2ActionPerformed(ActionEvent evt) {                                         
      Gausspiv();
    }                                        

    /**
     * Each matrix choice sets the selector code, regenerates a and b, and saves them to a0 and b0.
     * copymat must follow setmat because the solvers restore from the saved copies, not from a and
     * b.
     */
    private void jRadioButton1ActionPerformed(ActionEvent evt) {                                              
      if (jRadioButton1.isSelected()){
         matrix = 0;
         setmat();
         copymat();
      }
    }                                             

    private void jRadioButton2ActionPerformed(ActionEvent evt) {                                              
      if (jRadioButton2.isSelected()){
         matrix = 1;
         setmat();
         copymat();
      }
    }                                             

    private void jRadioButton3ActionPerformed(ActionEvent evt) {                                              
      if (jRadioButton3.isSelected()){
         matrix = 2;
         setmat();
         copymat();
      }
    }                                             

    /**
     * The new size takes effect at once: the system is regenerated at ndim and saved for the next
     * solver run.
     */
    private void jSlider1MouseDragged(MouseEvent evt) {                                      
      ndim = jSlider1.getValue();
      jLabel3.setText("dimension "+ndim);
      setmat();
      copymat();
    }                                     

    /**
     * Classical Gram-Schmidt without the second projection pass.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {                                         
      reort = false;
      doQR();
    }                                        

    private void jRadioButton5ActionPerformed(ActionEvent evt) {                                              
      if (jRadioButton5.isSelected()){
         matrix = 3;
         setmat();
         copymat();
      }
    }                                             

    private void jButton4ActionPerformed(ActionEvent evt) {                                         
      doQRHH();
    }                                        

    /**
     * Same Gram-Schmidt QR, but with the reorthogonalization pass enabled.
     */
    private void jButton5ActionPerformed(ActionEvent evt) {                                         
      reort = true;
      doQR();
    }                                        

    /**
     * Regenerates only for the random matrix, since the other choices would produce the same
     * matrix again at the same size.
     */
    private void jButton6ActionPerformed(ActionEvent evt) {                                         
      if (matrix == 2){
         setmat();
         copymat();
      }
    }                                        

// initialization

    public void setL(){
      int i;
      int j;
      // Resets L to the identity and restores a and b from the saved copies, undoing the in-place
      // changes of any earlier solver run; every solver entry point calls this first.
      for (i=0;i<ndim;i++){
         for (j=0;j<ndim;j++){
            L[i][j] = (i==j) ? 1.0 : 0.0;
         }
      }
      for (i=0;i<ndim;i++){
         for (j=0;j<ndim;j++){
           a[i][j] = a0[i][j];
         }
      }
      for (i=0;i<ndim;i++){
           b[i] = b0[i];
      }
    }

// setup matrix and RHS

    public void setmat(){
      int i;
      int j;

      // Clears the active block, so a selector value that matches no branch leaves a zero matrix.
      for (i=0;i<ndim;i++){
         for (j=0;j<ndim;j++){
            a[i][j] = 0.0;
         }
      }

      // Hilbert matrix
      if (matrix == 0){
         for (i=0;i<ndim;i++){
            for (j=0;j<ndim;j++){
               // Hilbert entries 1/(i+j+1); for n=2 this gives rows 1, 0.5 and 0.5, 0.333...
               a[i][j] = 1.0/(i+j+1);
            }
         }
      }

      // random matrix
      if (matrix == 2){
         for (i=0;i<ndim;i++){
            for (j=0;j<ndim;j++){
                // Math.random lies in [0,1), so entries lie in [-1,1), and each call produces a
                // new matrix.
                a[i][j] = 2.0*(Math.random()-0.5);
            }
         }
      }

      // well conditioned test matrix
      if (matrix == 1){
         for (i=0;i<ndim;i++){
            for (j=0;j<ndim;j++){
                if (i==j){
                   // Diagonal n with ones elsewhere makes every row strictly diagonally dominant
                   // (n against n-1); for n=2 this gives rows 2 1 and 1 2.
                   a[i][j] = ndim;
                }else{
                   a[i][j] = 1.0;
                }
            }
         }
      }

      // ill conditioned matrix: 1 on the diagonal and in the last column, -1 below the diagonal
      if (matrix == 3){
         for (i=0;i<ndim;i++){
            for (j=0;j<ndim;j++){
               a[i][j] = 0.0;
            }
         }
         for (i=0;i<ndim;i++){
            a[i][i] = 1.0;
            a[i][ndim-1] = 1.0;
            for (j=i+1;j<ndim;j++){
               a[j][i] = -1.0;
            }
         }
      }
      // rhs
      double s;
      // b[i] is row i of A times the vector 0,1,...,n-1, so that vector is the exact solution
      // printmaxdev compares against; for rows 2 1 and 1 2 this gives b = (1, 2).
      for (i=0;i<ndim;i++){
         s = 0.0;
         for (j=0;j<ndim;j++){
            s += a[i][j]*j;
         }
         b[i] = s;
      }
    }

// save a and b

    public void copymat(){
      int i;
      int j;
      // Saves the freshly generated system; setL and check depend on these copies staying
      // unchanged while the solvers run.
      for (i=0;i<ndim;i++){
         for (j=0;j<ndim;j++){
            a0[i][j] = a[i][j];
         }
      }
      for (i=0;i<ndim;i++){
           b0[i] = b[i];
      }
    }

// for pivoting

    public void swap(int i, int j){
      // Exchanges whole rows i and j of a and L, plus the matching entries of b and iindex.
      // Applying the same swap to all of them keeps L times A0 equal to a, and L times b0 equal to
      // b, through pivoting.
      for (int k=0;k<ndim;k++){
         double tmp;
         tmp = a[i][k];
         a[i][k] = a[j][k];
         a[j][k] = tmp;
         tmp = L[i][k];
         L[i][k] = L[j][k];
         L[j][k] = tmp;
      }
      double tmp;
      tmp = b[i];
      b[i]= b[j];
      b[j] = tmp;
      int jj;
      jj = iindex[i];
      iindex[i] = iindex[j];
      iindex[j] = jj;
    }

// print for QR

    public void printmatQR(int np){
       int i;
       int j;
       int k;
       int npp = np;
       // Only the leading np by np block is printed, capped at ndim.
       if (npp>ndim) npp = ndim;
       jTextArea1.append(" \n AMAT \n");
       for (i=0;i<npp;i++){
          for (j=0;j<npp;j++){
            jTextArea1.append(df.format(a[i][j])+"  ");
          }
          jTextArea1.append("\n");
       }
       jTextArea1.append(" \n QMAT \n");
       for (i=0;i<npp;i++){
          for (j=0;j<npp;j++){
            jTextArea1.append(df.format(L[i][j])+"  ");
          }
          jTextArea1.append("\n");
       }
       jTextArea1.append(" \n RMAT \n");
       for (i=0;i<npp;i++){
          for (j=0;j<npp;j++){
            jTextArea1.append(df.format(R[i][j])+"  ");
          }
          jTextArea1.append("\n");
       }

       jTextArea1.append(" \n Testing orthogonality \n");
       double s;
       double smax = 0.0;
       // Orthogonality test: takes the largest |(Q transposed Q)[i][j] minus 1 if i equals j, else
       // 0| over the printed block, with each dot product summed over all ndim rows; 0 means
       // orthonormal columns.
       for (i=0;i<npp;i++){
          for (j=0;j<npp;j++){
             s = 0.0;
             for (k=0;k<ndim;k++){
                s = s+L[k][i]*L[k][j];
             }
             s = (i==j) ?  s-1.0 : s;
             s = Math.abs(s);
             if (s>smax)smax = s;
          }
       }
       jTextArea1.append("maximum deviation : "+smax+"\n"+"\n");

    }

// print

    public void printmat(int np){
       int i;
       int j;
       int npp = np;
       if (npp>ndim) npp = ndim;
       jTextArea1.append(" \n LMAT \n");
       for (i=0;i<npp;i++){
          for (j=0;j<npp;j++){
            jTextArea1.append(df.format(L[i][j])+"  ");
          }
          jTextArea1.append("\n");
       }
       // Prints the working matrix with b beside it, showing U and the transformed right-hand side
       // once elimination has run.
       jTextArea1.append(" \n AMAT  | b\n");
       for (i=0;i<npp;i++){
          for (j=0;j<npp;j++){
            jTextArea1.append(df.format(a[i][j])+"  ");
          }
          jTextArea1.append(" | "+df.format(b[i]));
          jTextArea1.append("\n");
       }
    }

// print pivot

    void printmatpiv(int np){
       int i;
       int j;
       int npp = np;
       if (npp>ndim) npp = ndim;
       jTextArea1.append(" \n LMAT \n");
       for (i=0;i<npp;i++){
          for (j=0;j<npp;j++){
            // Columns of L are shown reordered by iindex, so printed column j is stored column
            // iindex[j].
            jTextArea1.append(df.format(L[i][iindex[j]])+"  ");
          }
          jTextArea1.append("\n");
       }
       jTextArea1.append(" \n AMAT  | b\n");
       for (i=0;i<npp;i++){
          for (j=0;j<npp;j++){
            jTextArea1.append(df.format(a[i][j])+"  ");
          }
          jTextArea1.append(" | "+df.format(b[i]));
          jTextArea1.append("\n");
       }
    }

// Gauss elimination with partial pivoting

    void LUpiv(boolean verbose){
        int i;
        int j;
        int k;

        // generate index array

        for (k=0;k<ndim;k++){
            // iindex starts as the identity; swap then permutes it to record which original row
            // sits in each position.
            iindex[k] = k;
        }

        for (k=0;k<ndim-1;k++){

            // find maximum abs value in column k at or below diagonal
            double amax = Math.abs(a[k][k]);
            // Partial pivoting picks the row at or below k with the largest |a[l][k]|, keeping the
            // first such row on ties since only a strictly larger value replaces it. For rows 1 2
            // and 3 4, lmax=1, so the rows are swapped, iindex becomes 1,0 and the multiplier is
            // 1/3.
            int lmax = k;
            for (int l=k+1;l<ndim;l++){
               if (Math.abs(a[l][k])>amax){
                  amax = Math.abs(a[l][k]);
                  lmax = l;
               }
            }
            if (verbose)jTextArea1.append(" step "+k+"  pivot a["+lmax+","+k+"] \n");
            // interchange rows to bring max abs value on diagonal
            if (lmax != k){
              if (verbose)jTextArea1.append(" exchange"+lmax+"  "+k+" \n");
              swap(lmax,k);
            }
            // After the swap the pivot is the largest in its subcolumn, so zero here means that
            // whole subcolumn is zero. The exception ends the button's run after the message is
            // printed.
            if (a[k][k] == 0.0) {
                jTextArea1.append(" matrix singular or pivoting needed! \n");
                throw new RuntimeException();
            }
            // The same row operation is applied to b and to every column of L, so L accumulates
            // the whole elimination and b already is the transformed right-hand side; solvpiv
            // therefore needs no forward substitution.
            for (i=k+1;i<ndim;i++){
                double lik = a[i][k]/a[k][k];
                b[i] = b[i]-lik*b[k];
                // Columns left of k are already zero in these rows, so they are skipped.
                for (j=k;j<ndim;j++){
                   a[i][j] = a[i][j]-lik*a[k][j];
                }
                for (j=0;j<ndim;j++){
                   L[i][j] = L[i][j]-lik*L[k][j];
                }
            }
        }

    }

// solve Ux=y
    void solvpiv(boolean verbose){
        int i;
        int j;
        // Solves from the last row upward: x[i] = (b[i] minus the sum of a[i][j]·x[j] for j>i)
        // divided by a[i][i].
        x[ndim-1] = b[ndim-1]/a[ndim-1][ndim-1];
        for (i=ndim-2;i>=0;i--){
            x[i] = b[i];
            for (j=i+1;j<ndim;j++){
               x[i] = x[i]-x[j]*a[i][j];
            }
            x[i] = x[i]/a[i][i];
        }
    }

// Gauss elimination

    public void LU(boolean verbose){
        int i;
        int j;
        int k;
        // Elimination without row exchanges: multipliers go into L below its unit diagonal and a
        // becomes U. A zero pivot stops the run even where a row swap would help. For rows 2 1 and
        // 1 2, L[1][0]=0.5 and row 1 becomes 0 1.5.
        for (k=0;k<ndim-1;k++){
            for (i=k+1;i<ndim;i++){
               if (a[k][k]==0.0){
                  jTextArea1.append(" matrix singular or pivoting needed! \n");
                  throw new RuntimeException();
               }
               L[i][k] = a[i][k]/a[k][k];
               // Starting at j=k also drives a[i][k] to (near) zero, so a displays U after the
               // run.
               for (j=k;j<ndim;j++){
                  a[i][j] = a[i][j]-L[i][k]*a[k][j];
               }
            }
        }
    }

// solve
    public void solv(boolean verbose){
        int i;
        int j;
        // Forward substitution L·y = b; the diagonal of L is 1 from setL, so no division is
        // needed.
        y[0] = b[0];
        for (i=1;i<ndim;i++){
            y[i] = b[i];
            for (j=0;j<=i-1;j++){
               y[i] = y[i]-L[i][j]*y[j];
            }
        }
        // Back substitution U·x = y using a. With L[1][0]=0.5 and b=(1,2), y=(1,1.5), then
        // x1=1.5/1.5=1 and x0=(1−1·1)/2=0.
        x[ndim-1] = y[ndim-1]/a[ndim-1][ndim-1];
        for (i=ndim-2;i>=0;i--){
            x[i] = y[i];
            for (j=i+1;j<ndim;j++){
               x[i] = x[i]-x[j]*a[i][j];
            }
            x[i] = x[i]/a[i][i];
        }
    }

// print solution

    public void printx(){
       int i;
       jTextArea1.append("\n");
       jTextArea1.append(" solution x \n");
       jTextArea1.append(" i          x   \n");
       for (i=0;i<ndim;i++){
            jTextArea1.append(""+i+"  "+df2.format(x[i])+"\n");
       }
    }

// print error (if correct solution is a vector 0,1,...,n-1)

    public void printmaxdev(){
       int i;
       double dev = 0.0;
       for (i=0;i<ndim;i++){
           // Largest |x[i] − i|, meaningful because setmat builds b from the exact solution
           // 0,1,...,n-1.
           if (Math.abs(x[i]-i)>dev) dev = Math.abs(x[i]-i);
       }
       jTextArea1.append("max deviation of x  "+dev+"\n");
    }

// check solution

    public void check(){
       int i;
       int j;
       jTextArea1.append("\n");
       jTextArea1.append(" i      Ax            Ax-b  \n");
       for (i=0;i<ndim;i++){
            double s = 0.0;
            for (j=0;j<ndim;j++){
               // The residual uses the saved a0 and b0, since a and b were overwritten during the
               // solve.
               s = s+a0[i][j]*x[j];
            }
            jTextArea1.append(""+i+"  "+df.format(s)+"  "+df2.format(b0[i]-s)+"\n");
       }
    }

// Gauss

    public void Gauss(){
       // selectAll followed by replaceSelection clears earlier output and writes the heading in
       // its place.
       jTextArea1.selectAll();
       jTextArea1.replaceSelection(" Gauss elimination \n");

       // setL must come first, so a repeated run starts from the original system and not from the
       // previous U.
       setL();
       jTextArea1.append(" \n  initial values \n");
       printmat(ndim);
       LU(true);   // decompose matrix
       jTextArea1.append("  \n  after LU decomposition \n");
       printmat(ndim);
       solv(true); // solve linear system
       printx();   // print solution
       check();    // check solution
       printmaxdev(); // print maximum error (assumes correct solution is a vector 0,1,...,n-1 )

    }

// Gauss with pivoting

    public void Gausspiv(){
       jTextArea1.selectAll();
       jTextArea1.replaceSelection(" Gauss elimination with partial pivoting\n");

       // Same sequence as Gauss, but printmatpiv shows L with the pivot ordering; a
       // RuntimeException from LUpiv skips the remaining steps.
       setL();
       jTextArea1.append(" \n  initial values \n");
       printmat(ndim);
       LUpiv(true);   // decompose matrix with pivoting
       jTextArea1.append("  \n  after LU decomposition \n");
       printmatpiv(ndim);
       solvpiv(true); // solve linear system
       printx();      // print solution
       check();       // check solution
       printmaxdev(); // print max error (assumes correct solution is a vector containing 0,1,...,n-1 )

    }

// QR with Gram-Schmidt

    public void doQR(){
       jTextArea1.selectAll();
       jTextArea1.replaceSelection(" QR decomposition with Gram-Schmid orthogonalization \n");
       // No matrix is printed before QR, because QR leaves a untouched, so printmatQR afterwards
       // still shows the original matrix.
       setL();
       QR(true);   // decompose matrix
       printmatQR(ndim);
       solvQR(true); // solve linear system
       printx();   // print solution
       check();    // check solution
       printmaxdev(); // print maximum error
    }
        
// QR with Householder

    public void doQRHH(){
       jTextArea1.selectAll();
       jTextArea1.replaceSelection(" QR decomposition with Householder reflections \n");
       // The Householder path never reads reort, so it does not depend on which Gram-Schmidt
       // button was pressed last.
       setL();
       QRHH();   // decompose matrix
       printmatQR(ndim);
       solvQR(true); // solve linear system
       printx();   // print solution
       check();    // check solution
       printmaxdev(); // print maximum error
    }

// Decomposition with Householder reflections

    public void QRHH(){
       int i;
       int j;
       double s;
       double ukol;

       // R starts as a copy of A and L as the identity. Each step reflects R from the left and L
       // from the right, so L times R equals A throughout and L ends orthogonal.
       for (i=0;i<ndim;i++){
           for (j=0;j<ndim;j++){
              R[i][j] = a[i][j];
              L[i][j] = (i==j) ? 1.0 : 0.0;
           }
       }

       for (int irow=0;irow<ndim;irow++){
           // find size of vector from col irow to end
           s = 0.0;
           for (i=irow;i<ndim;i++){
               s = s + R[i][irow]*R[i][irow];
           }
           s = Math.sqrt(s);
           // ukol takes the sign opposite to the diagonal entry, so uvec[irow] adds magnitudes
           // instead of cancelling. For column (3,4): s=5, ukol=−5, uvec=(8,4) before scaling, and
           // the reflection maps (3,4) to (−5,0).
           ukol  = (R[irow][irow]>0.0) ? -s : s;
           // create unit vector
           for (i=irow;i<ndim;i++){
               uvec[i] = R[i][irow];
           }
           uvec[irow] = uvec[irow]-ukol;
           s = 0.0;
           for (i=irow;i<ndim;i++){
               s = s + uvec[i]*uvec[i];
           }
           s = Math.sqrt(s);
           // With u of unit length, each reflection is simply v minus 2(v·u)u.
           for (i=irow;i<ndim;i++){
               uvec[i] = uvec[i]/s;
           }
           // transform R
           for (int icol=irow;icol<ndim;icol++){
              for (i=irow;i<ndim;i++){
                  aicol[i] = R[i][icol];
              }
              s = 0.0;
              for (i=irow;i<ndim;i++){
                  s = s + aicol[i]*uvec[i];
              }
              for (i=irow;i<ndim;i++){
                  R[i][icol] = aicol[i]-2.0*s*uvec[i];
              }
           }
           // transform L
           for (int icol=0;icol<ndim;icol++){
              for (i=irow;i<ndim;i++){
                  aicol[i] = L[icol][i];
              }
              s = 0.0;
              for (i=irow;i<ndim;i++){
                  s = s + aicol[i]*uvec[i];
              }
              for (i=irow;i<ndim;i++){
                  L[icol][i] = aicol[i]-2.0*s*uvec[i];
              }
           }
       }
    }

// Decomposition with Gram-Schmidt

    public void QR(boolean verbose){
       int i;
       int j;
       double s;

       // first column of L

       s = 0.0;
       // The first column of Q is column 0 of A scaled to unit length; that length becomes
       // R[0][0].
       for (i=0;i<ndim;i++){
           s += a[i][0]*a[i][0];
       }

       s = Math.sqrt(s);
       R[0][0] = s;
       for (i=0;i<ndim;i++){
           L[i][0] = a[i][0]/s;
       }

       // all other columns

       for (int k=1;k<ndim;k++){
           for (i=0;i<ndim;i++){
               bk[i] = a[i][k];
           }
           // subtract components parallel to previous columns
           for (i=0;i<k;i++){
               s = 0.0;
               for (j=0;j<ndim;j++){
                  s = s + a[j][k]*L[j][i];
               }

               R[i][k] = s;

               for (j=0;j<ndim;j++){
                  bk[j] = bk[j]-s*L[j][i];
               }
           }
           // reorthogonalize
           if (reort){
           // The second pass projects the already reduced bk again and adds the small coefficients
           // to R, so A = QR still holds while orthogonality lost to rounding is recovered.
           for (i=0;i<k;i++){
               s = 0.0;
               for (j=0;j<ndim;j++){
                  s = s + bk[j]*L[j][i];
               }

               R[i][k] = R[i][k] + s;

               for (j=0;j<ndim;j++){
                  bk[j] = bk[j]-s*L[j][i];
               }
           }
           }
           // size of bk vector
           s = 0.0;
           // The remaining length becomes the diagonal entry of R, and bk scaled to unit length
           // becomes the next column of Q.
           for (i=0;i<ndim;i++){
               s += bk[i]*bk[i];
           }
           s = Math.sqrt(s);
           R[k][k] = s;
           for (i=0;i<ndim;i++){
               L[i][k] = bk[i]/s;
           }
       }
    }

    void solvQR(boolean verbose){
       int i;
       int j;
// calculate transformed rhs L'b
       for (i=0;i<ndim;i++){
            double s = 0.0;
            for (j=0;j<ndim;j++){
               s = s+L[j][i]*b[j];
            }
            qb[i] = s;
       }
// print transformed rhs
       if (verbose){
           jTextArea1.append(" transformed rhs vector \n");
           for (i=0;i<ndim;i++){
              jTextArea1.append(""+df.format(qb[i]));
           }
           jTextArea1.append("\n");
       }
// solve

        x[ndim-1] = qb[ndim-1]/R[ndim-1][ndim-1];
        double s;
        for (i=ndim-2;i>=0;i--){
          s = qb[i];
          for (j=i+1;j<ndim;j++){
             s = s-x[j]*R[i][j];
          }
          s = s/R[i][i];
          x[i] = s;
        }
    }


    /**
     * Panel used as jPanel1; its painting only delegates to JPanel.
     */
    public class myPanel extends JPanel{
    public void paintComponent(Graphics g){
        super.paintComponent(g);
    }
    }
   

    
}
