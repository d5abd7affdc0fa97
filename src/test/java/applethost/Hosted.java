package applethost;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

/**
 * Hosts an applet through the AppletViewer stand-in (frame shown, init(), start()) and drives its
 * components as a user does.
 */
public class Hosted {

    public final JApplet applet;
    public final JFrame frame;

    public Hosted(JApplet applet) throws Exception {
        Method open = Class.forName("AppletViewer").getDeclaredMethod("open", JApplet.class, String.class);
        open.setAccessible(true);
        this.applet = applet;
        this.frame = (JFrame) open.invoke(null, applet, applet.getClass().getName());
    }

    /** A field of the applet by its name, private ones included. */
    @SuppressWarnings("unchecked")
    public <T> T get(String name) throws Exception {
        Field f = applet.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(applet);
    }

    /** The text that a label, button or text component shows. */
    public String text(String name) throws Exception {
        Component c = get(name);
        return read(() -> c instanceof JLabel ? ((JLabel) c).getText()
                : c instanceof AbstractButton ? ((AbstractButton) c).getText() : ((JTextComponent) c).getText());
    }

    /** The number that a label shows after this prefix; fails where the text has another start. */
    public double shown(String name, String prefix) throws Exception {
        String text = text(name);
        if (!text.startsWith(prefix)) throw new AssertionError(name + " shows " + text);
        return Double.parseDouble(text.substring(prefix.length()).trim().split(" ")[0]);
    }

    public void type(String name, String text) throws Exception {
        JTextComponent c = get(name);
        onEdt(() -> c.setText(text));
    }

    /** The button, toggle or radio button that shows this text. */
    public AbstractButton button(String text) {
        AbstractButton b = find(applet, text);
        if (b == null) throw new AssertionError("no button " + text);
        return b;
    }

    private static AbstractButton find(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) return (AbstractButton) child;
            if (child instanceof Container) {
                AbstractButton b = find((Container) child, text);
                if (b != null) return b;
            }
        }
        return null;
    }

    /** A click on a button wired with an ActionListener. */
    public void click(String text) throws Exception {
        AbstractButton b = button(text);
        onEdt(b::doClick);
    }

    /** Sends a mouse event of this id (MOUSE_CLICKED, MOUSE_RELEASED, MOUSE_DRAGGED) to c. */
    public static void mouse(Component c, int id) throws Exception {
        onEdt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
    }

    /** Moves a slider to value, then sends the mouse event that its listener reacts to. */
    public void slide(String name, int value, int id) throws Exception {
        JSlider s = get(name);
        onEdt(() -> s.setValue(value));
        mouse(s, id);
    }

    /** A real press, drag and release on c with the system pointer, from (x0, y0) to (x1, y1). */
    public static void drag(Component c, int x0, int y0, int x1, int y1) throws Exception {
        Point p = read(c::getLocationOnScreen);
        Robot robot = new Robot();
        robot.setAutoDelay(50);
        robot.mouseMove(p.x + x0, p.y + y0);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseMove(p.x + (x0 + x1) / 2, p.y + (y0 + y1) / 2);
        robot.mouseMove(p.x + x1, p.y + y1);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
    }

    public static void onEdt(Runnable r) throws Exception {
        if (EventQueue.isDispatchThread()) {
            r.run();
            return;
        }
        try {
            EventQueue.invokeAndWait(r);
        } catch (InvocationTargetException e) {
            throw (Exception) (e.getCause() instanceof Exception ? e.getCause() : e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T read(Callable<T> c) throws Exception {
        Object[] result = new Object[1];
        onEdt(() -> {
            try {
                result[0] = c.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return (T) result[0];
    }

    /** Waits until the condition holds, checked on the event thread, or fails after seconds. */
    public static void waitUntil(double seconds, Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (!read(condition)) {
            if (System.nanoTime() > end) throw new AssertionError("condition not met in " + seconds + " s");
            Thread.sleep(20);
        }
    }

    /** Stops the applet and its timer, which would go on drawing into the closed frame. */
    public void close() throws Exception {
        applet.stop();
        for (Field f : applet.getClass().getDeclaredFields()) {
            if (f.getType() == Timer.class) {
                f.setAccessible(true);
                Timer timer = (Timer) f.get(applet);
                if (timer != null) onEdt(timer::stop);
            }
        }
        onEdt(frame::dispose);
    }
}
