/*
 * Stand-in for the applet host (the browser plug-in or the JDK's applet viewer), which no longer
 * exists. It is not part of the applets: it creates one by its class name, shows it in a frame,
 * calls init() and start(), and stop() and destroy() when the window closes.
 */
import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JApplet;
import javax.swing.JFrame;

public class AppletViewer {

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.out.println("usage: java -jar target/scientific-computing.jar CLASS, where CLASS is one of"
                    + " ode.NewJApplet romberg.NewJApplet linear.NewJApplet diffusion.NewJApplet"
                    + " molecule.NewJApplet rigidbody.NewJApplet finitelapplet poissonapplet");
            return;
        }
        JApplet applet = (JApplet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        open(applet, args[0]);
    }

    /**
     * Must run off the event thread, because the applets' init() builds their components with
     * invokeAndWait. The frame is showing before init(), since some applets draw through
     * getGraphics() from their first timer tick on; the applet itself stays hidden until start(),
     * so that nothing paints it half initialised.
     */
    static JFrame open(JApplet applet, String title) throws Exception {
        JFrame[] frame = new JFrame[1];
        EventQueue.invokeAndWait(() -> {
            frame[0] = new JFrame(title);
            frame[0].setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame[0].addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    applet.stop();
                    applet.destroy();
                }
            });
            applet.setVisible(false);
            frame[0].add(applet);
            frame[0].setSize(400, 300);
            frame[0].setVisible(true);
        });
        applet.init();
        EventQueue.invokeAndWait(() -> {
            applet.setVisible(true);
            frame[0].pack();
        });
        applet.start();
        return frame[0];
    }
}
